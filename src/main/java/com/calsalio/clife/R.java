package com.calsalio.clife;

public final class R {

    public static final class attr {
        public static final int data = 2130771971;
        public static final int info = 2130771969;
        public static final int info2 = 2130771970;
        public static final int picon = 2130771968;
    }

    public static final class color {
        public static final int global_bg_color_white = 2131296256;
        public static final int global_bg_color_white_hover = 2131296257;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int default_divide_height = 2131099651;
        public static final int plugin_item_default_height = 2131099650;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837688;
        public static final int iv_back = 2130837729;
        public static final int iv_more = 2130837812;
        public static final int main_location = 2130837871;
    }

    public static final class id {
        public static final int action_settings = 2131493670;
        public static final int apk_name = 2131493586;
        public static final int app_icon = 2131493584;
        public static final int app_name = 2131493585;
        public static final int button1 = 2131493041;
        public static final int button2 = 2131493042;
        public static final int no_plugin = 2131493040;
        public static final int package_name = 2131493587;
        public static final int plugin_list = 2131493043;
        public static final int rlayout_root = 2131492870;
        public static final int txt_2 = 2131492878;
    }

    public static final class layout {
        public static final int actionbar_header = 2130903040;
        public static final int activity_fresco = 2130903064;
        public static final int activity_main = 2130903070;
        public static final int activity_main_activityaa = 2130903071;
        public static final int plugin_item = 2130903184;
    }

    public static final class menu {
        public static final int main = 2131427329;
        public static final int main_activityaa = 2131427330;
        public static final int menu_main = 2131427331;
    }

    public static final class string {
        public static final int action_about = 2131165201;
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int hello_blank_fragment = 2131165206;
        public static final int hello_world = 2131165186;
        public static final int introducation = 2131165203;
        public static final int isDebug = 2131165198;
        public static final int no_plugin = 2131165202;
        public static final int phone_or_email_null = 2131165204;
        public static final int plugin_after_service = 2131165196;
        public static final int plugin_bing_date = 2131165190;
        public static final int plugin_cumulative_power = 2131165194;
        public static final int plugin_history = 2131165195;
        public static final int plugin_location = 2131165191;
        public static final int plugin_mac = 2131165189;
        public static final int plugin_name = 2131165188;
        public static final int plugin_nick_name = 2131165192;
        public static final int plugin_record = 2131165193;
        public static final int plugin_style_num = 2131165187;
        public static final int plugin_version = 2131165197;
        public static final int title_activity_login_base = 2131165205;
        public static final int title_activity_main = 2131165199;
        public static final int title_activity_main_activityaa = 2131165200;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class styleable {
        public static final int plugin_item_data = 3;
        public static final int plugin_item_info = 1;
        public static final int plugin_item_info2 = 2;
        public static final int plugin_item_picon = 0;
        public static final int[] plugin_item = {R.attr.picon, R.attr.info, R.attr.info2, R.attr.data};
    }
}
