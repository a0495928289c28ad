package com.welvavex.pool;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2131230720;
        public static final int push_left_out = 2131230721;
        public static final int push_right_in = 2131230722;
        public static final int push_right_out = 2131230723;
        public static final int slide_in_right = 2131230724;
        public static final int slide_out_left = 2131230725;
    }

    public static final class attr {
        public static final int backgroundColor = 2130771970;
        public static final int backgroundTransparent = 2130771972;
        public static final int leftSpace = 2130771969;
        public static final int textColor = 2130771971;
        public static final int topSpace = 2130771968;
    }

    public static final class drawable {
        public static final int b = 2130837518;
        public static final int back = 2130837504;
        public static final int btn_background = 2130837519;
        public static final int btn_background1 = 2130837520;
        public static final int btn_text_color = 2130837583;
        public static final int content_loading = 2130837521;
        public static final int f10 = 2130837505;
        public static final int f11 = 2130837506;
        public static final int f12 = 2130837507;
        public static final int f13 = 2130837508;
        public static final int f14 = 2130837509;
        public static final int f2 = 2130837510;
        public static final int f3 = 2130837511;
        public static final int f4 = 2130837512;
        public static final int f5 = 2130837513;
        public static final int f6 = 2130837514;
        public static final int f7 = 2130837515;
        public static final int f8 = 2130837516;
        public static final int f9 = 2130837517;
        public static final int fifty = 2130837535;
        public static final int five = 2130837562;
        public static final int green = 2130837580;
        public static final int h10 = 2130837522;
        public static final int h11 = 2130837523;
        public static final int h12 = 2130837524;
        public static final int h13 = 2130837525;
        public static final int h14 = 2130837526;
        public static final int h2 = 2130837527;
        public static final int h3 = 2130837528;
        public static final int h4 = 2130837529;
        public static final int h5 = 2130837530;
        public static final int h6 = 2130837531;
        public static final int h7 = 2130837532;
        public static final int h8 = 2130837533;
        public static final int h9 = 2130837534;
        public static final int ic_launcher = 2130837563;
        public static final int image_button_background = 2130837581;
        public static final int m10 = 2130837536;
        public static final int m11 = 2130837537;
        public static final int m12 = 2130837538;
        public static final int m13 = 2130837539;
        public static final int m14 = 2130837540;
        public static final int m2 = 2130837541;
        public static final int m3 = 2130837542;
        public static final int m4 = 2130837543;
        public static final int m5 = 2130837544;
        public static final int m6 = 2130837545;
        public static final int m7 = 2130837546;
        public static final int m8 = 2130837547;
        public static final int m9 = 2130837548;
        public static final int one = 2130837564;
        public static final int pressed = 2130837565;
        public static final int r10 = 2130837549;
        public static final int r11 = 2130837550;
        public static final int r12 = 2130837551;
        public static final int r13 = 2130837552;
        public static final int r14 = 2130837553;
        public static final int r2 = 2130837554;
        public static final int r3 = 2130837555;
        public static final int r4 = 2130837556;
        public static final int r5 = 2130837557;
        public static final int r6 = 2130837558;
        public static final int r7 = 2130837559;
        public static final int r8 = 2130837560;
        public static final int r9 = 2130837561;
        public static final int reset = 2130837568;
        public static final int reset1 = 2130837569;
        public static final int selector_btn = 2130837570;
        public static final int selector_btn_text = 2130837571;
        public static final int selector_fifty = 2130837572;
        public static final int selector_five = 2130837573;
        public static final int selector_one = 2130837574;
        public static final int selector_reset = 2130837566;
        public static final int selector_start = 2130837567;
        public static final int selector_ten = 2130837575;
        public static final int shape = 2130837576;
        public static final int start = 2130837577;
        public static final int start1 = 2130837578;
        public static final int ten = 2130837579;
        public static final int text_color = 2130837582;
    }

    public static final class id {
        public static final int Blackjack = 2131165197;
        public static final int adView = 2131165184;
        public static final int ad_one = 2131165217;
        public static final int ad_two = 2131165213;
        public static final int again_card = 2131165189;
        public static final int aplash_l = 2131165211;
        public static final int banker_point = 2131165212;
        public static final int blackjack_tableLayout = 2131165186;
        public static final int card = 2131165185;
        public static final int clip_in = 2131165195;
        public static final int exit = 2131165210;
        public static final int fifty = 2131165202;
        public static final int five = 2131165199;
        public static final int help = 2131165209;
        public static final int huadong = 2131165228;
        public static final int image = 2131165205;
        public static final int img_btn_luckytime = 2131165220;
        public static final int img_btn_mytu = 2131165218;
        public static final int img_btn_tasktime = 2131165221;
        public static final int img_btn_tustore = 2131165219;
        public static final int lose = 2131165192;
        public static final int lose_count = 2131165193;
        public static final int max_score = 2131165194;
        public static final int message = 2131165198;
        public static final int miniAdLinearLayout = 2131165214;
        public static final int money = 2131165196;
        public static final int my_point = 2131165188;
        public static final int no_card = 2131165187;
        public static final int one = 2131165216;
        public static final int prop = 2131165207;
        public static final int relativeLayout3 = 2131165215;
        public static final int reset = 2131165203;
        public static final int restart = 2131165208;
        public static final int start = 2131165204;
        public static final int ten = 2131165200;
        public static final int text = 2131165206;
        public static final int text_no_lu = 2131165232;
        public static final int titleScore = 2131165223;
        public static final int title_textview = 2131165222;
        public static final int tu_five = 2131165229;
        public static final int tu_four = 2131165227;
        public static final int tu_one = 2131165224;
        public static final int tu_seven = 2131165231;
        public static final int tu_six = 2131165230;
        public static final int tu_three = 2131165226;
        public static final int tu_two = 2131165225;
        public static final int twenty = 2131165201;
        public static final int viewFlipper = 2131165233;
        public static final int win = 2131165190;
        public static final int win_count = 2131165191;
    }

    public static final class layout {
        public static final int aplash = 2130903043;
        public static final int blackjack = 2130903040;
        public static final int main = 2130903041;
        public static final int mainmenu = 2130903044;
        public static final int titlebar = 2130903045;
        public static final int toast = 2130903042;
        public static final int tustore = 2130903046;
        public static final int tustore_filpper = 2130903047;
        public static final int tuviewer = 2130903048;
    }

    public static final class menu {
        public static final int menu = 2131099648;
    }

    public static final class string {
        public static final int again = 2130968602;
        public static final int again_card = 2130968605;
        public static final int alertdialog_title = 2130968610;
        public static final int app_name = 2130968590;
        public static final int banker = 2130968608;
        public static final int banker_desk_point = 2130968578;
        public static final int blackjack = 2130968607;
        public static final int burst = 2130968612;
        public static final int clip_in = 2130968593;
        public static final int count_unit = 2130968617;
        public static final int double_score_button = 2130968577;
        public static final int equal = 2130968614;
        public static final int exit = 2130968603;
        public static final int gain_zc = 2130968586;
        public static final int help_message = 2130968584;
        public static final int help_title = 2130968582;
        public static final int lack_money = 2130968601;
        public static final int little_money = 2130968600;
        public static final int lose = 2130968596;
        public static final int max_card = 2130968611;
        public static final int max_clip_in = 2130968616;
        public static final int max_score = 2130968592;
        public static final int menu_exit = 2130968581;
        public static final int menu_help = 2130968580;
        public static final int menu_prop = 2130968619;
        public static final int menu_restart = 2130968579;
        public static final int money = 2130968594;
        public static final int no_card = 2130968604;
        public static final int no_money = 2130968599;
        public static final int play_game = 2130968583;
        public static final int player = 2130968609;
        public static final int player_point = 2130968606;
        public static final int point = 2130968615;
        public static final int score = 2130968576;
        public static final int start = 2130968591;
        public static final int test = 2130968588;
        public static final int thank_you = 2130968620;
        public static final int toast = 2130968589;
        public static final int unit = 2130968598;
        public static final int use_zc = 2130968587;
        public static final int wager = 2130968597;
        public static final int who_win = 2130968613;
        public static final int win = 2130968595;
        public static final int you_nb = 2130968618;
        public static final int zc = 2130968585;
    }

    public static final class style {
        public static final int CustomWindowTitleBackground = 2131034114;
        public static final int ThemeButton = 2131034115;
        public static final int toast = 2131034112;
        public static final int transparent = 2131034113;
    }
}
