package com.lanbero.gamesdk.plugin.tracker;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int freezesAnimation = 0x7f03008c;
        public static final int gifSource = 0x7f03008e;
        public static final int isOpaque = 0x7f03009c;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0e0022;
        public static final int just_now = 0x7f0e008f;
        public static final int hours_ago = 0x7f0e0085;
        public static final int minutes_ago = 0x7f0e00cf;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GifView = {
                0x7f03008c
        };
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {
                0x7f03008e, 0x7f03009c
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
    }
}
