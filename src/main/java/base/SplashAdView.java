package base;

/**
 * One splash item as SplashAd drives it (SplashAdLoader, SplashImageAd, the GDT splash of g.o.a.s):
 * pause when the splash is destroyed, destroy when it times out.
 */
public interface SplashAdView {

    void pause();

    void destroy();
}
