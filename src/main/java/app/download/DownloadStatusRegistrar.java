/*
 * Keeps one DownloadStatusListenerImpl and registers it with DownloadStatusManager so that
 * download callbacks reach the ad reporting in that listener.
 */
package app.download;

import com.commonbusiness.commponent.download.DownloadStatusManager;

public class DownloadStatusRegistrar {
    private DownloadStatusListenerImpl listener;

    public static DownloadStatusRegistrar getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (DownloadStatusRegistrar.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new DownloadStatusRegistrar();
                }
            }
        }
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static DownloadStatusRegistrar instance = new DownloadStatusRegistrar();
    }

    private DownloadStatusRegistrar() {
    }

    /**
     * The listener is created on the first call; later calls register that same instance again,
     * and how a repeat registration is treated is decided by DownloadStatusManager.
     */
    public void register() {
        if (listener == null) {
            listener = new DownloadStatusListenerImpl();
        }
        DownloadStatusManager.getInstance().register(listener);
    }


}
