package com.lanbero.gamesdk.plugin.recordlogin;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int rlogin_bg = 2131231362;
        public static final int rlogin_btn_login = 2131231363;
        public static final int rlogin_et_psw = 2131231364;
        public static final int rlogin_et_username = 2131231365;
        public static final int rlogin_layout_force_realname_bottom_view = 2131231366;
        public static final int rlogin_layout_realname_bottom_view = 2131231367;
        public static final int rlogin_rn_btn_close = 2131231368;
        public static final int rlogin_rn_btn_submit = 2131231369;
        public static final int rlogin_rn_btn_submit2 = 2131231370;
        public static final int rlogin_rn_et_idcard = 2131231371;
        public static final int rlogin_rn_et_realname = 2131231372;
    }

    public static final class layout {
        private layout() {}

        public static final int recordlogin_login_layout = 2131427519;
        public static final int recordlogin_realname_layout = 2131427520;
    }

    public static final class drawable {
        private drawable() {}

        public static final int rlogin_bg = 2131165650;
        public static final int rlogin_btnlogin = 2131165651;
        public static final int rlogin_input_bg = 2131165652;
        public static final int rlogin_line_gray_b_gray = 2131165653;
        public static final int rlogin_line_gray_b_white = 2131165654;
        public static final int rlogin_loginbg = 2131165655;
        public static final int rlogin_rounded_edittext = 2131165656;
        public static final int rlogin_rounded_rn_gray = 2131165657;
        public static final int rlogin_rounded_rn_white = 2131165658;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623970;
    }

    public static final class color {
        private color() {}

        public static final int text_color = 2131034256;
    }
}
