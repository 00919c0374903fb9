package com.brirovo.coolgurukul;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int ic_action_next_item=0x7f020001;
        public static final int ic_action_previous_item=0x7f020002;
        public static final int ic_action_remove=0x7f020003;
        public static final int ic_stat_name=0x7f020004;
        public static final int next=0x7f020005;
        public static final int screen=0x7f020006;
    }
    public static final class id {
        public static final int closeBtn=0x7f080005;
        public static final int fullscreen_content_controls=0x7f080002;
        public static final int photoView=0x7f080001;
        public static final int progressBar1=0x7f080000;
        public static final int shareBtn=0x7f080003;
        public static final int titleTxt=0x7f080004;
    }
    public static final class layout {
        public static final int activity_photo=0x7f040000;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class mipmap {
        public static final int icon=0x7f030000;
        public static final int icon_transparent=0x7f030001;
    }
    public static final class string {
        public static final int activity_name=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int common_google_play_services_unknown_issue=0x7f060000;
        public static final int default_web_client_id=0x7f060003;
        public static final int firebase_database_url=0x7f060004;
        public static final int gcm_defaultSenderId=0x7f060005;
        public static final int google_api_key=0x7f060006;
        public static final int google_app_id=0x7f060007;
        public static final int google_crash_reporting_api_key=0x7f060008;
        public static final int google_storage_bucket=0x7f060009;
        public static final int launcher_name=0x7f06000a;
    }
    public static final class xml {
        public static final int config=0x7f050000;
    }
}
