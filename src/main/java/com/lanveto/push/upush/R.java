package com.lanveto.push.upush;

public final class R {
    public static final class layout {
        public static final int upush_notification = 0x7f0400fd;
        public static final int upush_bar_image_notification = 0x7f0400fc;
    }

    public static final class id {
        public static final int upush_notification1 = 0x7f110367;
        public static final int notification_large_icon1 = 0x7f110368;
        public static final int notification_title = 0x7f110369;
        public static final int notification_text = 0x7f11036a;
        public static final int upush_notification2 = 0x7f11036b;
        public static final int notification_large_icon2 = 0x7f11036c;
        public static final int notification_bar_image = 0x7f110366;
    }
}
