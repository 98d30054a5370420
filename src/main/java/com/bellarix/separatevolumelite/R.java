package com.bellarix.separatevolumelite;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int swEnable = 2131231003;
        public static int sbCalls = 2131230953;
        public static int tvEnable = 2131231037;
        public static int tvHint = 2131231038;
        public static int tvCallsLabel = 2131231034;
        public static int tvVersion = 2131231049;
        public static int divider = 2131230859;
        public static int tvBatteryText = 2131231033;
        public static int vMuteCircle = 2131231056;
        public static int vVibrateCircle = 2131231057;
        public static int ivMuteIcon = 2131230902;
        public static int clCallsSlider = 2131230834;
        public static int ivVibrateIcon = 2131230903;
        public static int ivLogoLink = 2131230901;
        public static int bannerBatteryOpt = 2131230801;
        public static int bannerDetectedBrand = 2131230802;
        public static int btnAutostartSettings = 2131230814;
        public static int btnBack = 2131230815;
        public static int btnBackgroundSettings = 2131230816;
        public static int btnBatterySettings = 2131230817;
        public static int btnClose = 2131230818;
        public static int btnOpenBatterySettings = 2131230819;
        public static int btnRecentsDemo = 2131230820;
        public static int btnStabilityGuide = 2131230821;
        public static int stepAutostart = 2131230995;
        public static int stepBackground = 2131230996;
        public static int stepBattery = 2131230997;
        public static int stepRecents = 2131230998;
        public static int swIgnoreDND = 2131231004;
        public static int tvDetectedBrand = 2131231035;
        public static int tvDetectedModel = 2131231036;
        public static int tvIgnoreDND = 2131231039;
        public static int tvStepAutostartDesc = 2131231040;
        public static int tvStepAutostartTitle = 2131231041;
        public static int tvStepBackgroundDesc = 2131231042;
        public static int tvStepBackgroundTitle = 2131231043;
        public static int tvStepBatteryDesc = 2131231044;
        public static int tvStepBatteryTitle = 2131231045;
        public static int tvStepRecentsDesc = 2131231046;
        public static int tvStepRecentsTitle = 2131231047;
        public static int tvTitle = 2131231048;
        public static int vCustomProgress = 2131231054;
        public static int vCustomTrack = 2131231055;
        public static int videoView = 2131231059;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_notification_snail = 2131165273;
        public static int bg_logo_circle = 2131165263;
        public static int shape_gray_circle = 2131165288;
        public static int ic_mute = 2131165272;
        public static int ic_stat_service = 2131165274;
        public static int ic_vibrate = 2131165275;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int activity_recents_lock_demo = 2131427357;
        public static int activity_stability_guide = 2131427358;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
    }

    public static final class raw {
        private raw() {}

        public static int recents_lock_demo = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int label_ignore_dnd = 2131623972;
        public static int notification_call_title = 2131623978;
        public static int label_calls_volume = 2131623970;
        public static int hint_description = 2131623969;
        public static int notification_main_channel_name = 2131623980;
        public static int version_footer = 2131624032;
        public static int notification_call_channel_name = 2131623976;
        public static int app_title = 2131623965;
        public static int notification_main_text = 2131623981;
        public static int battery_opt_warning = 2131623966;
        public static int app_name = 2131623964;
        public static int notification_main_channel_desc = 2131623979;
        public static int notification_call_channel_desc = 2131623975;
        public static int label_enable = 2131623971;
        public static int notification_call_text = 2131623977;
        public static int btn_open_settings = 2131623967;
        public static int btn_stability_guide = 2131623968;
        public static int logo_link_content_description = 2131623973;
        public static int no_compatible_settings_screen = 2131623974;
        public static int notification_main_title = 2131623982;
        public static int open_website_failed = 2131623983;
        public static int silent_mode_requires_dnd = 2131623985;
        public static int stability_autostart_huawei = 2131623986;
        public static int stability_autostart_oneplus = 2131623987;
        public static int stability_autostart_oppo = 2131623988;
        public static int stability_autostart_other = 2131623989;
        public static int stability_autostart_samsung = 2131623990;
        public static int stability_autostart_vivo = 2131623991;
        public static int stability_autostart_xiaomi = 2131623992;
        public static int stability_background_google = 2131623993;
        public static int stability_background_huawei = 2131623994;
        public static int stability_background_oneplus = 2131623995;
        public static int stability_background_oppo = 2131623996;
        public static int stability_background_other = 2131623997;
        public static int stability_background_samsung = 2131623998;
        public static int stability_background_vivo = 2131623999;
        public static int stability_background_xiaomi = 2131624000;
        public static int stability_battery_google = 2131624001;
        public static int stability_battery_huawei = 2131624002;
        public static int stability_battery_oneplus = 2131624003;
        public static int stability_battery_oppo = 2131624004;
        public static int stability_battery_other = 2131624005;
        public static int stability_battery_samsung = 2131624006;
        public static int stability_battery_vivo = 2131624007;
        public static int stability_battery_xiaomi = 2131624008;
        public static int stability_btn_app_info = 2131624009;
        public static int stability_btn_autostart = 2131624010;
        public static int stability_btn_battery = 2131624011;
        public static int stability_btn_recents_demo = 2131624012;
        public static int stability_close = 2131624013;
        public static int stability_detected_brand = 2131624014;
        public static int stability_footer_hint = 2131624015;
        public static int stability_guide_title = 2131624016;
        public static int stability_recents_demo_title = 2131624017;
        public static int stability_recents_google = 2131624018;
        public static int stability_recents_huawei = 2131624019;
        public static int stability_recents_oppo = 2131624020;
        public static int stability_recents_other = 2131624021;
        public static int stability_recents_samsung = 2131624022;
        public static int stability_recents_vivo = 2131624023;
        public static int stability_recents_xiaomi = 2131624024;
        public static int stability_step_autostart_title = 2131624025;
        public static int stability_step_background_title = 2131624026;
        public static int stability_step_battery_title = 2131624027;
        public static int stability_step_recents_title = 2131624028;
        public static int stability_universal_header = 2131624029;
        public static int stability_video_unavailable = 2131624030;
    }

    public static final class style {
        private style() {}

        public static int Theme_BellaRixLite = 2131689738;
    }
}
