/*
 * Holds fixed integer resource ids and the launch activity class in one place, grouped by resource
 * type like Android's generated R class. Other code can refer to them by name without depending on
 * the generated class. Because the values are literals, they must stay in step with the ids the
 * build assigns to the resources listed below.
 */
package com.ixnotia.android;

import com.ixnotia.android.colorio.UnityPlayerNativeActivity;

/**
 * Class Activity
 * 1.class UnityPlayerNativeActivity
 *
 * Layout
 * 1.notification
 *
 * Xml
 * 1.remote_config_defaults
 *
 * Id
 * 1.notification_contentView
 *
 * String
 * 1.app_name
 * 2.tip_waiting
 * 3.dlg_iab_not_support
 * 4.dlg_iab_notice
 * 5.dlg_iab_ok
 * 6.default_notification_channel_id
 * 7.default_notification_channel_name
 * 8.ic_color_notification_small
 *
 * Drawable
 * 1.ic_notification_small
 * 2.app_icon
 */

public final class  Res {
    public final static Class<?> launchActivityCls = UnityPlayerNativeActivity.class;
    /**
     * The nested class names mirror R's resource types, so references read as
     * Res.drawable.app_icon.
     */
    public static final class drawable {
        public static final int app_icon=0x7f0f0000;

        public static final int ic_notification_small=0x7f080160;
    }
    public static final class id {
        public static final int notification_contentView=0x7f0a025d;
    }
    public static final class layout {
        public static final int notification=0x7f0d00b3;
    }
    public static final class xml {
        public static final int remote_config_defaults=0x7f150003;
    }
    /**
     * These are resource ids, not the text itself; resolve them through Context.getString or
     * Resources.
     */
    public static final class string {
        public static final int app_name=0x7f120043;

        public static final int tip_waiting=0x7f12012d;

        public static final int dlg_iab_not_support=0x7f120094;

        public static final int dlg_iab_notice=0x7f120095;

        public static final int dlg_iab_ok=0x7f120096;

        public static final int default_notification_channel_id=0x7f12008e;

        public static final int default_notification_channel_name=0x7f12008f;

        public static final int ic_color_notification_small=0x7f1200e4;
    }
}
