package com.syrezo.luyou.sdk.audiotransform;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100056;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int alter_cart_attestation = 0x7f0e0000;
        public static final int certification_demo_icon = 0x7f0e0001;
        public static final int click_put_icon = 0x7f0e0002;
        public static final int driver_license_icon = 0x7f0e0003;
        public static final int female_icon = 0x7f0e0004;
        public static final int filter_icon = 0x7f0e0005;
        public static final int home_mask = 0x7f0e0006;
        public static final int ic_app = 0x7f0e0007;
        public static final int ic_launcher = 0x7f0e0008;
        public static final int ic_launcher_round = 0x7f0e0009;
        public static final int male_icon = 0x7f0e000c;
        public static final int pass_car_icon = 0x7f0e000d;
        public static final int pass_icon = 0x7f0e000e;
        public static final int put_success_icon = 0x7f0e000f;
        public static final int search_icon = 0x7f0e0010;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c0039;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f080102;
        public static final int ic_launcher_foreground = 0x7f080103;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f060054;
        public static final int colorPrimary = 0x7f060061;
        public static final int colorPrimaryDark = 0x7f060062;

        private color() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f110007;

        private style() {
        }
    }

}
