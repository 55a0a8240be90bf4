package com.calsalio.bluetoothbind;

public final class R {

	public static final class anim {
		public static final int seacher_animation = 2130968585;
	}

	public static final class array {
		public static final int house_item = 2131361792;
	}

	public static final class color {
		public static final int air_bg_color = 2131296441;
		public static final int aliceblue = 2131296303;
		public static final int antiquewhite = 2131296293;
		public static final int aqua = 2131296389;
		public static final int aquamarine = 2131296358;
		public static final int aroma_bg_color = 2131296434;
		public static final int azure = 2131296301;
		public static final int backcolor_d9 = 2131296478;
		public static final int background_color = 2131296417;
		public static final int beige = 2131296298;
		public static final int bg_color_a5 = 2131296481;
		public static final int bg_color_fa = 2131296482;
		public static final int bind_bg = 2131296486;
		public static final int bind_fault_bg_color = 2131296514;
		public static final int bind_fault_title_bg = 2131296515;
		public static final int bind_fault_tv_color = 2131296512;
		public static final int bind_fault_view_line = 2131296513;
		public static final int bisque = 2131296271;
		public static final int black = 2131296404;
		public static final int black_line = 2131296488;
		public static final int black_text = 2131296445;
		public static final int blanchedalmond = 2131296269;
		public static final int blank_bg_color = 2131296447;
		public static final int blue = 2131296400;
		public static final int blue_03 = 2131296414;
		public static final int bluethooth_bind_bg_color = 2131296438;
		public static final int blueviolet = 2131296350;
		public static final int brown = 2131296339;
		public static final int btn_bg_gray1 = 2131296480;
		public static final int btn_green_color = 2131296422;
		public static final int burlywood = 2131296311;
		public static final int button_selected = 2131296419;
		public static final int cadetblue = 2131296372;
		public static final int chartreuse = 2131296359;
		public static final int chocolate = 2131296322;
		public static final int circle_bg_color = 2131296423;
		public static final int circle_warning_back = 2131296455;
		public static final int close_bg_color = 2131296436;
		public static final int commont_click_bg_color = 2131296461;
		public static final int coral = 2131296281;
		public static final int cornflowerblue = 2131296371;
		public static final int cornsilk = 2131296265;
		public static final int crimson = 2131296314;
		public static final int curtain_bg_color = 2131296440;
		public static final int cyan = 2131296390;
		public static final int dahu_area_color = 2131296483;
		public static final int darkblue = 2131296402;
		public static final int darkcyan = 2131296396;
		public static final int darkgoldenrod = 2131296330;
		public static final int darkgray = 2131296337;
		public static final int darkgreen = 2131296399;
		public static final int darkgrey = 2131296338;
		public static final int darkkhaki = 2131296327;
		public static final int darkmagenta = 2131296348;
		public static final int darkolivegreen = 2131296373;
		public static final int darkorange = 2131296280;
		public static final int darkorchid = 2131296341;
		public static final int darkred = 2131296349;
		public static final int darksalmon = 2131296308;
		public static final int darkseagreen = 2131296346;
		public static final int darkslateblue = 2131296376;
		public static final int darkslategray = 2131296382;
		public static final int darkslategrey = 2131296383;
		public static final int darkturquoise = 2131296394;
		public static final int darkviolet = 2131296343;
		public static final int deeppink = 2131296285;
		public static final int deepskyblue = 2131296395;
		public static final int default_textColor = 2131296459;
		public static final int deviced_details_bg = 2131296509;
		public static final int deviced_details_text1 = 2131296510;
		public static final int diliverColor = 2131296458;
		public static final int dimgray = 2131296368;
		public static final int dimgrey = 2131296369;
		public static final int discover_seekbar = 2131296479;
		public static final int dodgerblue = 2131296387;
		public static final int environment_bg_color = 2131296429;
		public static final int firebrick = 2131296331;
		public static final int floralwhite = 2131296263;
		public static final int food_bg_color = 2131296431;
		public static final int forest_bg_color = 2131296432;
		public static final int forestgreen = 2131296385;
		public static final int fuchsia = 2131296286;
		public static final int gainsboro = 2131296313;
		public static final int ghostwhite = 2131296295;
		public static final int gold = 2131296275;
		public static final int goldenrod = 2131296316;
		public static final int grav_me = 2131296408;
		public static final int gray = 2131296353;
		public static final int gray_line = 2131296442;
		public static final int green = 2131296398;
		public static final int green1 = 2131296493;
		public static final int green_03 = 2131296412;
		public static final int green_me = 2131296409;
		public static final int green_text = 2131296446;
		public static final int greencircle = 2131296497;
		public static final int greenline = 2131296496;
		public static final int greenyellow = 2131296335;
		public static final int grey = 2131296354;
		public static final int half_black = 2131296405;
		public static final int hanhan_bg_color = 2131296437;
		public static final int head_background_color = 2131296415;
		public static final int head_bd_color = 2131296425;
		public static final int honeydew = 2131296302;
		public static final int hotpink = 2131296282;
		public static final int humidifier_bg_color = 2131296433;
		public static final int huxi_area_color = 2131296484;
		public static final int indianred = 2131296324;
		public static final int indigo = 2131296374;
		public static final int interact_d8 = 2131296428;
		public static final int interact_item_text_color = 2131296421;
		public static final int ivory = 2131296259;
		public static final int keke_bg_color = 2131296439;
		public static final int khaki = 2131296304;
		public static final int lavender = 2131296309;
		public static final int lavenderblush = 2131296267;
		public static final int lawngreen = 2131296360;
		public static final int led_bg_color = 2131296435;
		public static final int lemonchiffon = 2131296264;
		public static final int lightblue = 2131296336;
		public static final int lightcoral = 2131296305;
		public static final int lightcyan = 2131296310;
		public static final int lightgoldenrodyellow = 2131296291;
		public static final int lightgray = 2131296319;
		public static final int lightgreen = 2131296345;
		public static final int lightgrey = 2131296320;
		public static final int lightpink = 2131296277;
		public static final int lightsalmon = 2131296279;
		public static final int lightseagreen = 2131296386;
		public static final int lightskyblue = 2131296351;
		public static final int lightslategray = 2131296362;
		public static final int lightslategrey = 2131296363;
		public static final int lightsteelblue = 2131296333;
		public static final int lightyellow = 2131296260;
		public static final int lime = 2131296392;
		public static final int limegreen = 2131296381;
		public static final int line_color = 2131296418;
		public static final int linebg = 2131296494;
		public static final int linecolor = 2131296489;
		public static final int linen = 2131296292;
		public static final int login_btnBgBlue = 2131296453;
		public static final int login_page_bgColor = 2131296451;
		public static final int login_titleblueColor = 2131296452;
		public static final int magenta = 2131296287;
		public static final int maroon = 2131296357;
		public static final int mattress01 = 2131296410;
		public static final int mattress02 = 2131296411;
		public static final int mediumaquamarine = 2131296370;
		public static final int mediumblue = 2131296401;
		public static final int mediumorchid = 2131296329;
		public static final int mediumpurple = 2131296344;
		public static final int mediumseagreen = 2131296380;
		public static final int mediumslateblue = 2131296361;
		public static final int mediumspringgreen = 2131296393;
		public static final int mediumturquoise = 2131296375;
		public static final int mediumvioletred = 2131296325;
		public static final int menu_background_color = 2131296420;
		public static final int message_content = 2131296508;
		public static final int message_detials = 2131296506;
		public static final int message_line = 2131296504;
		public static final int message_name = 2131296507;
		public static final int message_time = 2131296505;
		public static final int midnightblue = 2131296388;
		public static final int mintcream = 2131296296;
		public static final int mistyrose = 2131296270;
		public static final int moccasin = 2131296272;
		public static final int navajowhite = 2131296273;
		public static final int navy = 2131296403;
		public static final int ocean_bg_color = 2131296430;
		public static final int oldlace = 2131296290;
		public static final int olive = 2131296355;
		public static final int olivedrab = 2131296366;
		public static final int onlineservice_chat = 2131296503;
		public static final int onlineservice_line = 2131296502;
		public static final int onlineservice_qianhui = 2131296499;
		public static final int onlineservice_qianhui_hint = 2131296498;
		public static final int onlineservice_qinahei = 2131296500;
		public static final int onlineservice_qinalan = 2131296501;
		public static final int orange = 2131296278;
		public static final int orange1 = 2131296492;
		public static final int orangered = 2131296284;
		public static final int orchid = 2131296317;
		public static final int palegoldenrod = 2131296306;
		public static final int palegreen = 2131296342;
		public static final int paleturquoise = 2131296334;
		public static final int palevioletred = 2131296315;
		public static final int papayawhip = 2131296268;
		public static final int peachpuff = 2131296274;
		public static final int peru = 2131296323;
		public static final int pink = 2131296276;
		public static final int plum = 2131296312;
		public static final int powderblue = 2131296332;
		public static final int power_color = 2131296424;
		public static final int purple = 2131296356;
		public static final int radio_selected_text_color = 2131296511;
		public static final int rectbg = 2131296495;
		public static final int red = 2131296288;
		public static final int red_03 = 2131296413;
		public static final int red_ec5962 = 2131296289;
		public static final int register_serverTextColor = 2131296456;
		public static final int rosybrown = 2131296328;
		public static final int royalblue = 2131296378;
		public static final int saddlebrown = 2131296347;
		public static final int salmon = 2131296294;
		public static final int sandybrown = 2131296300;
		public static final int seagreen = 2131296384;
		public static final int seashell = 2131296266;
		public static final int sex_woman_pressColor = 2131296454;
		public static final int shuizhu_date_n = 2131296426;
		public static final int shuizhu_date_y = 2131296427;
		public static final int sienna = 2131296340;
		public static final int silver = 2131296326;
		public static final int simple_blue = 2131296406;
		public static final int simple_green = 2131296407;
		public static final int skyblue = 2131296352;
		public static final int slateblue = 2131296367;
		public static final int slategray = 2131296364;
		public static final int slategrey = 2131296365;
		public static final int snow = 2131296262;
		public static final int springgreen = 2131296391;
		public static final int steelblue = 2131296377;
		public static final int subword = 2131296491;
		public static final int tan = 2131296321;
		public static final int teal = 2131296397;
		public static final int text_color = 2131296416;
		public static final int textcolor_36 = 2131296465;
		public static final int textcolor_3e = 2131296476;
		public static final int textcolor_3f = 2131296473;
		public static final int textcolor_45 = 2131296470;
		public static final int textcolor_4d = 2131296457;
		public static final int textcolor_57 = 2131296468;
		public static final int textcolor_5f = 2131296469;
		public static final int textcolor_66 = 2131296466;
		public static final int textcolor_6e = 2131296467;
		public static final int textcolor_7d = 2131296462;
		public static final int textcolor_7e = 2131296471;
		public static final int textcolor_99 = 2131296477;
		public static final int textcolor_a6 = 2131296463;
		public static final int textcolor_a9 = 2131296472;
		public static final int textcolor_ad = 2131296464;
		public static final int textcolor_b4 = 2131296474;
		public static final int textcolor_bb = 2131296475;
		public static final int textcolor_d5 = 2131296460;
		public static final int ther_timer_green = 2131296485;
		public static final int thistle = 2131296318;
		public static final int tomato = 2131296283;
		public static final int turquoise = 2131296379;
		public static final int violet = 2131296307;
		public static final int welcome_page_bgColor = 2131296448;
		public static final int welcome_page_btnTextColor = 2131296450;
		public static final int welcome_page_textBlue = 2131296449;
		public static final int wheat = 2131296299;
		public static final int white = 2131296258;
		public static final int whitesmoke = 2131296297;
		public static final int word = 2131296490;
		public static final int work_green = 2131296487;
		public static final int yellow = 2131296261;
		public static final int yellow_line = 2131296443;
		public static final int yellow_text = 2131296444;
	}

	public static final class dimen {
		public static final int textSize10 = 2131099652;
		public static final int textSize12 = 2131099653;
		public static final int textSize14 = 2131099654;
		public static final int textSize15 = 2131099655;
		public static final int textSize16 = 2131099656;
		public static final int textSize17 = 2131099657;
		public static final int textSize18 = 2131099658;
		public static final int textSize20 = 2131099659;
		public static final int textSize22 = 2131099660;

		public static final int dimens5 = 2131099661;
		public static final int dimens7 = 2131099662;
		public static final int dimens10 = 2131099663;
		public static final int dimens12 = 2131099664;
		public static final int dimens14 = 2131099665;
		public static final int dimens15 = 2131099666;
		public static final int dimens16 = 2131099667;
		public static final int dimens18 = 2131099668;
		public static final int dimens20 = 2131099669;
		public static final int dimens25 = 2131099670;
		public static final int dimens28 = 2131099671;
		public static final int dimens30 = 2131099672;
		public static final int dimens35 = 2131099673;
		public static final int dimens37 = 2131099674;
		public static final int dimens40 = 2131099675;
		public static final int dimens44 = 2131099676;
		public static final int dimens45 = 2131099677;
		public static final int dimens46 = 2131099678;
		public static final int dimens50 = 2131099679;
		public static final int dimens55 = 2131099680;
		public static final int dimens60 = 2131099681;
		public static final int dimens64 = 2131099682;
		public static final int dimens70 = 2131099683;
		public static final int dimens73 = 2131099684;
		public static final int dimens80 = 2131099685;
		public static final int dimens88 = 2131099686;
		public static final int dimens100 = 2131099687;
		public static final int dimens110 = 2131099688;
		public static final int dimens115 = 2131099689;
		public static final int dimens138 = 2131099690;
		public static final int dimens150 = 2131099691;
		public static final int dimens157 = 2131099692;
		public static final int dimens180 = 2131099693;
		public static final int dimens200 = 2131099694;
		public static final int dimens34 = 2131099695;
		public static final int dimens85 = 2131099696;
		public static final int dimens129 = 2131099697;
		public static final int dimens179 = 2131099698;
		public static final int dimens330 = 2131099699;
	}

	public static final class drawable {
		public static final int back = 2130837535;
		public static final int bind_bg = 2130837544;
		public static final int blue_bind_icon = 2130837546;
		public static final int bluetooth_bg = 2130837548;
		public static final int btn_login_gray_focused = 2130837559;
		public static final int btn_next_green_bind = 2130837567;
		public static final int btn_next_green_normal = 2130837568;
		public static final int btn_next_green_pressed = 2130837569;
		public static final int buckle_icon = 2130837577;
		public static final int buckle_success_icon = 2130837578;
		public static final int circle = 2130837590;
		public static final int circle1 = 2130837591;
		public static final int cough_icon = 2130837605;
		public static final int cough_success_icon = 2130837606;
		public static final int dev1 = 2130837619;
		public static final int dev10 = 2130837620;
		public static final int dev11 = 2130837621;
		public static final int dev2 = 2130837622;
		public static final int dev3 = 2130837623;
		public static final int dev4 = 2130837624;
		public static final int dev5 = 2130837625;
		public static final int dev6 = 2130837626;
		public static final int dev7 = 2130837627;
		public static final int dev8 = 2130837628;
		public static final int dev9 = 2130837629;
		public static final int dialog_btn_bg_selector = 2130837632;
		public static final int fault = 2130837657;
		public static final int het_dialog_bg = 2130837671;
		public static final int het_toast = 2130837672;
		public static final int ic_launcher = 2130837688;
		public static final int iv_back = 2130837729;
		public static final int iv_circle_outside = 2130837740;
		public static final int layout_bind = 2130837847;
		public static final int loading = 2130837853;
		public static final int mattress_icon = 2130837882;
		public static final int mattress_success_icon = 2130837884;
		public static final int p_flag = 2130837904;
		public static final int phone = 2130837913;
		public static final int silly_icon = 2130837993;
		public static final int silly_success_icon = 2130837994;
	}

	public static final class id {
		public static final int dev_bindsuccess_icon = 2131492921;

		public static final int dev_bindsuccess_name = 2131492922;

		public static final int bind_fault_reset = 2131492920;

		public static final int bind_fault_iv_tel = 2131492918;

		public static final int bind_fault_iknow = 2131492919;
		public static final int blue_bind_btn = 2131492913;
		public static final int blue_bind_imageView1 = 2131492907;

		public static final int blue_bind_imageView2 = 2131492908;

		public static final int blue_bind_imageView3 = 2131492909;

		public static final int blue_bind_imageView4 = 2131492910;

		public static final int blue_bind_imageView5 = 2131492911;

		public static final int blue_bind_imageView6 = 2131492912;

		public static final int oneTv = 2131492915;

		public static final int twoTv = 2131492916;

		public static final int threeTv = 2131492917;

		public static final int blue_bind_prompt = 2131492914;

		public static final int tvToast = 2131493452;
		public static final int line = 2131493241;
		public static final int btn_positive = 2131493242;
		public static final int btn_negative = 2131493240;
		public static final int content = 2131493238;

		public static final int txt_title = 2131492874;
		public static final int txt_back = 2131492873;
		public static final int ll_dialog_title = 2131493236;
		public static final int tv_message = 2131493239;
		public static final int tv_title = 2131493237;
		public static final int loading_root = 2131493243;

		public static final int process_loading_view = 2131493244;
	
		public static final int process_loading_view_text = 2131493246;
		public static final int process_loading_view_circle = 2131493245;
		public static final int img_1 = 2131492877;
		public static final int img_back = 2131492872;
		public static final int llayout_back = 2131492871;
		public static final int llayout_right = 2131492875;
		public static final int rlayout_root = 2131492870;
		public static final int txt_1 = 2131492876;
		public static final int txt_2 = 2131492878;
		public static final int txt_tip = 2131492923;

		public static final int blue_bind_house_rl = 2131492924;

		public static final int blue_bind_house_tv = 2131492925;
	}

	public static final class layout {
		public static final int actionbar_header = 2130903040;
		public static final int activity_bluetooth_bind_device = 2130903047;
		public static final int activity_bluetooth_bind_fail = 2130903048;
		public static final int activity_bluetooth_bind_success = 2130903049;
		public static final int common_dialog_layout = 2130903111;
		public static final int common_process_loading_view = 2130903113;
		public static final int layout_toast = 2130903163;
	}

	public static final class string {
		public static final int app_name = 2131165184;
		public static final int hello_world = 2131165186;
		public static final int blue_bind_next = 2131165209;
		public static final int blue_start_bind = 2131165207;
		public static final int blue_bind_prompt = 2131165208;
		public static final int blue_bind_load = 2131165210;
		public static final int blue_bind_fault = 2131165211;
		public static final int blue_bind_fault_one = 2131165212;
		public static final int blue_bind_fault_two = 2131165213;
		public static final int blue_bind_fault_thr = 2131165214;
		public static final int blue_bind_fault_content = 2131165215;
		public static final int blue_bind_fault_service = 2131165216;
		public static final int blue_bind_fault_iknow = 2131165217;
		public static final int blue_bind_fault_reset = 2131165218;
		public static final int default_process_loading_text = 2131165219;
		public static final int mattress_prompt = 2131165220;
		public static final int keke_prompt = 2131165221;
		public static final int hanhan_prompt = 2131165222;
		public static final int buckle_prompt = 2131165223;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;

		public static final int AppTheme = 2131230721;
		public static final int dialog = 2131230722;
		public static final int DialogFadeIn = 2131230723;

		public static final int fade_animation = 2131230724;
		public static final int DialogText = 2131230725;
		public static final int DialogText_Title = 2131230726;
	}
}
