package com.melteno.common;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ui_progress_waiting = 2131886523;

        private string() {
        }
    }
}
