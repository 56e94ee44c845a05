package com.ad.crosspromo;

public final class R {
    public static final class string {
        public static final int app_name = 2131296256;
    }

    public static final class layout {
        public static final int interstitial_banner = 2131230720;
        public static final int video_banner = 2131230736;
    }

    public static final class id {
        public static final int activity_player = 2131099654;
        public static final int close_cross_image = 2131099659;
        public static final int imageView = 2131099664;
        public static final int interstitial = 2131099666;
        public static final int removeadsbtn = 2131099675;
        public static final int sound_button = 2131099678;
        public static final int video_downcounter = 2131099684;
        public static final int video_view = 2131099685;
    }

    public static final class drawable {
        public static final int mute_button = 2131034114;
        public static final int remove_ads_round = 2131034127;
        public static final int rounded_button = 2131034128;
        public static final int timer_back_1 = 2131034129;
        public static final int unmute_button = 2131034130;
    }
}
