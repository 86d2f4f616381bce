package render;

import android.content.Context;

import app.loader.MainAdLoader;
import app.loader2.AdLoadListener;

/**
 * Loads the ads a splash item's "tm" URL serves (a reply AdResponseParser reads), as MainAdLoader
 * loads a placement's, and hands itself to the listener once with them or the error.
 */
public class SplashDataLoader extends MainAdLoader {

    public SplashDataLoader(Context context, String slotId, AdLoadListener listener) {
        super(context, slotId, listener);
    }

    /** No load report: reports are about placements, and the URL is none. */
    @Override
    public void load(Object url) {
        super.load(url);
        // This runs after super.load, so once load returns the reporter is null, whatever the load
        // set it to.
        reporter = null;
    }

    /** The item's URL is the request itself. */
    @Override
    public String adUrl(String url) {
        // The URL is used unchanged; no placement parameters are added.
        return url;
    }
}
