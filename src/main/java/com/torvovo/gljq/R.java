package com.torvovo.gljq;

public final class R {
    private R() {}

    public static final class drawable {
        public static int closed=0x7f070057;
        public static int icon=0x7f070058;
        public static int logo=0x7f070059;
        public static int qk_game_load01=0x7f070066;
        public static int qk_game_load02=0x7f070067;
        public static int qk_game_load03=0x7f070068;
        public static int qk_game_load04=0x7f070069;
        public static int qk_game_load05=0x7f07006a;
        public static int qk_game_load06=0x7f07006b;
        public static int qk_game_load07=0x7f07006c;
        public static int qk_game_load08=0x7f07006d;
        public static int qk_game_loadbg=0x7f07006e;
        public static int qk_game_loading=0x7f07006f;

        private drawable() {}
    }
    public static final class id {
        public static int backbutton=0x7f08003e;
        public static int button=0x7f080042;
        public static int button2=0x7f080043;
        public static int imageView=0x7f08005f;
        public static int qk_img_loading=0x7f080074;
        public static int webView=0x7f0800b9;

        private id() {}
    }
    public static final class layout {
        public static int activity_header_img_picker=0x7f0b001c;
        public static int activity_web=0x7f0b001d;
        public static int qk_game_view_loading=0x7f0b0025;

        private layout() {}
    }
    public static final class string {
        public static int app_name=0x7f0c001b;
        public static int app_tip=0x7f0c001c;
        public static int getting_prepayid=0x7f0c001d;

        private string() {}
    }
    public static final class style {
        public static int qk_game_style_loading=0x7f0d015f;

        private style() {}
    }
}
