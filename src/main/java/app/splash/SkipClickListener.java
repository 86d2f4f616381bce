package app.splash;

import app.model.AdEvent;
import app.model.AdItem;
import android.view.View;

public class SkipClickListener implements View.OnClickListener {
        public final SplashImageAd owner;
        public final AdItem adItem;

        public SkipClickListener(SplashImageAd owner, AdItem adItem) {
            this.owner = owner;
            this.adItem = adItem;
        }

        @Override
        public void onClick(View v) {

            // The item reports the close before the type 12 close event is sent.
            if (null != adItem) adItem.reportClose(v);
            // The countdown stops, so it sends no second close.
            owner.pause();

            if (null != owner.callback) {
                AdEvent ev = new AdEvent();
                ev.type = 12;
                owner.callback.onEvent(ev);
            }
        }
    }
