package base;

/**
 * One splash item as SplashAd drives it (SplashAdLoader, SplashImageAd, the GDT splash of g.o.a.s):
 * pause before a GDT item replaces it, destroy when the splash is destroyed or times out.
 */
public interface SplashAdView {

    void pause();

    void destroy();
}
