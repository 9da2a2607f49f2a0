package com.quamedex.dofuncommon;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
        
        public static final int dayNightBackground = 2130903050;
        public static final int dayNightBackgroundAttr = 2130903051;
        public static final int dayNightBackgroundDrawable = 2130903052;
        public static final int dayNightBackgroundDrawableAttr = 2130903053;
        public static final int dayNightOneTextColor = 2130903054;
        public static final int dayNightOneTextColorAttr = 2130903055;
        public static final int dayNightThreeTextColor = 2130903056;
        public static final int dayNightThreeTextColorAttr = 2130903057;
        public static final int dayNightTwoTextColor = 2130903058;
        public static final int dayNightTwoTextColorAttr = 2130903059;

        public static final int layoutManager = 2130903062;
        public static final int reverseLayout = 2130903067;
        public static final int spanCount = 2130903088;
        public static final int stackFromEnd = 2130903089;
    }

    public static final class color {
        private color() {
        }

        public static final int md_amber_100 = 2130968585;
        public static final int md_amber_200 = 2130968586;
        public static final int md_amber_300 = 2130968587;
        public static final int md_amber_400 = 2130968588;
        public static final int md_amber_50 = 2130968589;
        public static final int md_amber_500 = 2130968590;
        public static final int md_amber_600 = 2130968591;
        public static final int md_amber_700 = 2130968592;
        public static final int md_amber_800 = 2130968593;
        public static final int md_amber_900 = 2130968594;
        public static final int md_amber_A100 = 2130968595;
        public static final int md_amber_A200 = 2130968596;
        public static final int md_amber_A400 = 2130968597;
        public static final int md_amber_A700 = 2130968598;
        public static final int md_black_1000 = 2130968599;
        public static final int md_blue_100 = 2130968600;
        public static final int md_blue_200 = 2130968601;
        public static final int md_blue_300 = 2130968602;
        public static final int md_blue_400 = 2130968603;
        public static final int md_blue_50 = 2130968604;
        public static final int md_blue_500 = 2130968605;
        public static final int md_blue_600 = 2130968606;
        public static final int md_blue_700 = 2130968607;
        public static final int md_blue_800 = 2130968608;
        public static final int md_blue_900 = 2130968609;
        public static final int md_blue_A100 = 2130968610;
        public static final int md_blue_A200 = 2130968611;
        public static final int md_blue_A400 = 2130968612;
        public static final int md_blue_A700 = 2130968613;
        public static final int md_blue_grey_100 = 2130968614;
        public static final int md_blue_grey_200 = 2130968615;
        public static final int md_blue_grey_300 = 2130968616;
        public static final int md_blue_grey_400 = 2130968617;
        public static final int md_blue_grey_50 = 2130968618;
        public static final int md_blue_grey_500 = 2130968619;
        public static final int md_blue_grey_600 = 2130968620;
        public static final int md_blue_grey_700 = 2130968621;
        public static final int md_blue_grey_800 = 2130968622;
        public static final int md_blue_grey_900 = 2130968623;
        public static final int md_brown_100 = 2130968624;
        public static final int md_brown_200 = 2130968625;
        public static final int md_brown_300 = 2130968626;
        public static final int md_brown_400 = 2130968627;
        public static final int md_brown_50 = 2130968628;
        public static final int md_brown_500 = 2130968629;
        public static final int md_brown_600 = 2130968630;
        public static final int md_brown_700 = 2130968631;
        public static final int md_brown_800 = 2130968632;
        public static final int md_brown_900 = 2130968633;
        public static final int md_cyan_100 = 2130968634;
        public static final int md_cyan_200 = 2130968635;
        public static final int md_cyan_300 = 2130968636;
        public static final int md_cyan_400 = 2130968637;
        public static final int md_cyan_50 = 2130968638;
        public static final int md_cyan_500 = 2130968639;
        public static final int md_cyan_600 = 2130968640;
        public static final int md_cyan_700 = 2130968641;
        public static final int md_cyan_800 = 2130968642;
        public static final int md_cyan_900 = 2130968643;
        public static final int md_cyan_A100 = 2130968644;
        public static final int md_cyan_A200 = 2130968645;
        public static final int md_cyan_A400 = 2130968646;
        public static final int md_cyan_A700 = 2130968647;
        public static final int md_deep_orange_100 = 2130968648;
        public static final int md_deep_orange_200 = 2130968649;
        public static final int md_deep_orange_300 = 2130968650;
        public static final int md_deep_orange_400 = 2130968651;
        public static final int md_deep_orange_50 = 2130968652;
        public static final int md_deep_orange_500 = 2130968653;
        public static final int md_deep_orange_600 = 2130968654;
        public static final int md_deep_orange_700 = 2130968655;
        public static final int md_deep_orange_800 = 2130968656;
        public static final int md_deep_orange_900 = 2130968657;
        public static final int md_deep_orange_A100 = 2130968658;
        public static final int md_deep_orange_A200 = 2130968659;
        public static final int md_deep_orange_A400 = 2130968660;
        public static final int md_deep_orange_A700 = 2130968661;
        public static final int md_deep_purple_100 = 2130968662;
        public static final int md_deep_purple_200 = 2130968663;
        public static final int md_deep_purple_300 = 2130968664;
        public static final int md_deep_purple_400 = 2130968665;
        public static final int md_deep_purple_50 = 2130968666;
        public static final int md_deep_purple_500 = 2130968667;
        public static final int md_deep_purple_600 = 2130968668;
        public static final int md_deep_purple_700 = 2130968669;
        public static final int md_deep_purple_800 = 2130968670;
        public static final int md_deep_purple_900 = 2130968671;
        public static final int md_deep_purple_A100 = 2130968672;
        public static final int md_deep_purple_A200 = 2130968673;
        public static final int md_deep_purple_A400 = 2130968674;
        public static final int md_deep_purple_A700 = 2130968675;
        public static final int md_green_100 = 2130968676;
        public static final int md_green_200 = 2130968677;
        public static final int md_green_300 = 2130968678;
        public static final int md_green_400 = 2130968679;
        public static final int md_green_50 = 2130968680;
        public static final int md_green_500 = 2130968681;
        public static final int md_green_600 = 2130968682;
        public static final int md_green_700 = 2130968683;
        public static final int md_green_800 = 2130968684;
        public static final int md_green_900 = 2130968685;
        public static final int md_green_A100 = 2130968686;
        public static final int md_green_A200 = 2130968687;
        public static final int md_green_A400 = 2130968688;
        public static final int md_green_A700 = 2130968689;
        public static final int md_grey_100 = 2130968690;
        public static final int md_grey_200 = 2130968691;
        public static final int md_grey_300 = 2130968692;
        public static final int md_grey_400 = 2130968693;
        public static final int md_grey_50 = 2130968694;
        public static final int md_grey_500 = 2130968695;
        public static final int md_grey_600 = 2130968696;
        public static final int md_grey_700 = 2130968697;
        public static final int md_grey_800 = 2130968698;
        public static final int md_grey_900 = 2130968699;
        public static final int md_indigo_100 = 2130968700;
        public static final int md_indigo_200 = 2130968701;
        public static final int md_indigo_300 = 2130968702;
        public static final int md_indigo_400 = 2130968703;
        public static final int md_indigo_50 = 2130968704;
        public static final int md_indigo_500 = 2130968705;
        public static final int md_indigo_600 = 2130968706;
        public static final int md_indigo_700 = 2130968707;
        public static final int md_indigo_800 = 2130968708;
        public static final int md_indigo_900 = 2130968709;
        public static final int md_indigo_A100 = 2130968710;
        public static final int md_indigo_A200 = 2130968711;
        public static final int md_indigo_A400 = 2130968712;
        public static final int md_indigo_A700 = 2130968713;
        public static final int md_light_blue_100 = 2130968714;
        public static final int md_light_blue_200 = 2130968715;
        public static final int md_light_blue_300 = 2130968716;
        public static final int md_light_blue_400 = 2130968717;
        public static final int md_light_blue_50 = 2130968718;
        public static final int md_light_blue_500 = 2130968719;
        public static final int md_light_blue_600 = 2130968720;
        public static final int md_light_blue_700 = 2130968721;
        public static final int md_light_blue_800 = 2130968722;
        public static final int md_light_blue_900 = 2130968723;
        public static final int md_light_blue_A100 = 2130968724;
        public static final int md_light_blue_A200 = 2130968725;
        public static final int md_light_blue_A400 = 2130968726;
        public static final int md_light_blue_A700 = 2130968727;
        public static final int md_light_green_100 = 2130968728;
        public static final int md_light_green_200 = 2130968729;
        public static final int md_light_green_300 = 2130968730;
        public static final int md_light_green_400 = 2130968731;
        public static final int md_light_green_50 = 2130968732;
        public static final int md_light_green_500 = 2130968733;
        public static final int md_light_green_600 = 2130968734;
        public static final int md_light_green_700 = 2130968735;
        public static final int md_light_green_800 = 2130968736;
        public static final int md_light_green_900 = 2130968737;
        public static final int md_light_green_A100 = 2130968738;
        public static final int md_light_green_A200 = 2130968739;
        public static final int md_light_green_A400 = 2130968740;
        public static final int md_light_green_A700 = 2130968741;
        public static final int md_lime_100 = 2130968742;
        public static final int md_lime_200 = 2130968743;
        public static final int md_lime_300 = 2130968744;
        public static final int md_lime_400 = 2130968745;
        public static final int md_lime_50 = 2130968746;
        public static final int md_lime_500 = 2130968747;
        public static final int md_lime_600 = 2130968748;
        public static final int md_lime_700 = 2130968749;
        public static final int md_lime_800 = 2130968750;
        public static final int md_lime_900 = 2130968751;
        public static final int md_lime_A100 = 2130968752;
        public static final int md_lime_A200 = 2130968753;
        public static final int md_lime_A400 = 2130968754;
        public static final int md_lime_A700 = 2130968755;
        public static final int md_orange_100 = 2130968756;
        public static final int md_orange_200 = 2130968757;
        public static final int md_orange_300 = 2130968758;
        public static final int md_orange_400 = 2130968759;
        public static final int md_orange_50 = 2130968760;
        public static final int md_orange_500 = 2130968761;
        public static final int md_orange_600 = 2130968762;
        public static final int md_orange_700 = 2130968763;
        public static final int md_orange_800 = 2130968764;
        public static final int md_orange_900 = 2130968765;
        public static final int md_orange_A100 = 2130968766;
        public static final int md_orange_A200 = 2130968767;
        public static final int md_orange_A400 = 2130968768;
        public static final int md_orange_A700 = 2130968769;
        public static final int md_pink_100 = 2130968770;
        public static final int md_pink_200 = 2130968771;
        public static final int md_pink_300 = 2130968772;
        public static final int md_pink_400 = 2130968773;
        public static final int md_pink_50 = 2130968774;
        public static final int md_pink_500 = 2130968775;
        public static final int md_pink_600 = 2130968776;
        public static final int md_pink_700 = 2130968777;
        public static final int md_pink_800 = 2130968778;
        public static final int md_pink_900 = 2130968779;
        public static final int md_pink_A100 = 2130968780;
        public static final int md_pink_A200 = 2130968781;
        public static final int md_pink_A400 = 2130968782;
        public static final int md_pink_A700 = 2130968783;
        public static final int md_purple_100 = 2130968784;
        public static final int md_purple_200 = 2130968785;
        public static final int md_purple_300 = 2130968786;
        public static final int md_purple_400 = 2130968787;
        public static final int md_purple_50 = 2130968788;
        public static final int md_purple_500 = 2130968789;
        public static final int md_purple_600 = 2130968790;
        public static final int md_purple_700 = 2130968791;
        public static final int md_purple_800 = 2130968792;
        public static final int md_purple_900 = 2130968793;
        public static final int md_purple_A100 = 2130968794;
        public static final int md_purple_A200 = 2130968795;
        public static final int md_purple_A400 = 2130968796;
        public static final int md_purple_A700 = 2130968797;
        public static final int md_red_100 = 2130968798;
        public static final int md_red_200 = 2130968799;
        public static final int md_red_300 = 2130968800;
        public static final int md_red_400 = 2130968801;
        public static final int md_red_50 = 2130968802;
        public static final int md_red_500 = 2130968803;
        public static final int md_red_600 = 2130968804;
        public static final int md_red_700 = 2130968805;
        public static final int md_red_800 = 2130968806;
        public static final int md_red_900 = 2130968807;
        public static final int md_red_A100 = 2130968808;
        public static final int md_red_A200 = 2130968809;
        public static final int md_red_A400 = 2130968810;
        public static final int md_red_A700 = 2130968811;
        public static final int md_teal_100 = 2130968812;
        public static final int md_teal_200 = 2130968813;
        public static final int md_teal_300 = 2130968814;
        public static final int md_teal_400 = 2130968815;
        public static final int md_teal_50 = 2130968816;
        public static final int md_teal_500 = 2130968817;
        public static final int md_teal_600 = 2130968818;
        public static final int md_teal_700 = 2130968819;
        public static final int md_teal_800 = 2130968820;
        public static final int md_teal_900 = 2130968821;
        public static final int md_teal_A100 = 2130968822;
        public static final int md_teal_A200 = 2130968823;
        public static final int md_teal_A400 = 2130968824;
        public static final int md_teal_A700 = 2130968825;
        public static final int md_white_1000 = 2130968826;
        public static final int md_yellow_100 = 2130968827;
        public static final int md_yellow_200 = 2130968828;
        public static final int md_yellow_300 = 2130968829;
        public static final int md_yellow_400 = 2130968830;
        public static final int md_yellow_50 = 2130968831;
        public static final int md_yellow_500 = 2130968832;
        public static final int md_yellow_600 = 2130968833;
        public static final int md_yellow_700 = 2130968834;
        public static final int md_yellow_800 = 2130968835;
        public static final int md_yellow_900 = 2130968836;
        public static final int md_yellow_A100 = 2130968837;
        public static final int md_yellow_A200 = 2130968838;
        public static final int md_yellow_A400 = 2130968839;
        public static final int md_yellow_A700 = 2130968840;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int quamedex_base_common_margin_0 = 2131034186;
        public static final int quamedex_base_common_margin_1 = 2131034187;
        public static final int quamedex_base_common_margin_10 = 2131034188;
        public static final int quamedex_base_common_margin_100 = 2131034189;
        public static final int quamedex_base_common_margin_106 = 2131034190;
        public static final int quamedex_base_common_margin_110 = 2131034191;
        public static final int quamedex_base_common_margin_12 = 2131034192;
        public static final int quamedex_base_common_margin_120 = 2131034193;
        public static final int quamedex_base_common_margin_136 = 2131034194;
        public static final int quamedex_base_common_margin_14 = 2131034195;
        public static final int quamedex_base_common_margin_140 = 2131034196;
        public static final int quamedex_base_common_margin_142 = 2131034197;
        public static final int quamedex_base_common_margin_16 = 2131034198;
        public static final int quamedex_base_common_margin_160 = 2131034199;
        public static final int quamedex_base_common_margin_18 = 2131034200;
        public static final int quamedex_base_common_margin_180 = 2131034201;
        public static final int quamedex_base_common_margin_2 = 2131034202;
        public static final int quamedex_base_common_margin_20 = 2131034203;
        public static final int quamedex_base_common_margin_200 = 2131034204;
        public static final int quamedex_base_common_margin_210 = 2131034205;
        public static final int quamedex_base_common_margin_22 = 2131034206;
        public static final int quamedex_base_common_margin_220 = 2131034207;
        public static final int quamedex_base_common_margin_224 = 2131034208;
        public static final int quamedex_base_common_margin_230 = 2131034209;
        public static final int quamedex_base_common_margin_24 = 2131034210;
        public static final int quamedex_base_common_margin_240 = 2131034211;
        public static final int quamedex_base_common_margin_26 = 2131034212;
        public static final int quamedex_base_common_margin_270 = 2131034213;
        public static final int quamedex_base_common_margin_28 = 2131034214;
        public static final int quamedex_base_common_margin_30 = 2131034215;
        public static final int quamedex_base_common_margin_300 = 2131034216;
        public static final int quamedex_base_common_margin_32 = 2131034217;
        public static final int quamedex_base_common_margin_320 = 2131034218;
        public static final int quamedex_base_common_margin_34 = 2131034219;
        public static final int quamedex_base_common_margin_340 = 2131034220;
        public static final int quamedex_base_common_margin_36 = 2131034221;
        public static final int quamedex_base_common_margin_38 = 2131034222;
        public static final int quamedex_base_common_margin_4 = 2131034223;
        public static final int quamedex_base_common_margin_40 = 2131034224;
        public static final int quamedex_base_common_margin_42 = 2131034225;
        public static final int quamedex_base_common_margin_44 = 2131034226;
        public static final int quamedex_base_common_margin_46 = 2131034227;
        public static final int quamedex_base_common_margin_48 = 2131034228;
        public static final int quamedex_base_common_margin_50 = 2131034229;
        public static final int quamedex_base_common_margin_52 = 2131034230;
        public static final int quamedex_base_common_margin_54 = 2131034231;
        public static final int quamedex_base_common_margin_56 = 2131034232;
        public static final int quamedex_base_common_margin_58 = 2131034233;
        public static final int quamedex_base_common_margin_6 = 2131034234;
        public static final int quamedex_base_common_margin_60 = 2131034235;
        public static final int quamedex_base_common_margin_62 = 2131034236;
        public static final int quamedex_base_common_margin_64 = 2131034237;
        public static final int quamedex_base_common_margin_640 = 2131034238;
        public static final int quamedex_base_common_margin_66 = 2131034239;
        public static final int quamedex_base_common_margin_68 = 2131034240;
        public static final int quamedex_base_common_margin_680 = 2131034241;
        public static final int quamedex_base_common_margin_70 = 2131034242;
        public static final int quamedex_base_common_margin_72 = 2131034243;
        public static final int quamedex_base_common_margin_720 = 2131034244;
        public static final int quamedex_base_common_margin_74 = 2131034245;
        public static final int quamedex_base_common_margin_76 = 2131034246;
        public static final int quamedex_base_common_margin_78 = 2131034247;
        public static final int quamedex_base_common_margin_8 = 2131034248;
        public static final int quamedex_base_common_margin_80 = 2131034249;
        public static final int quamedex_base_common_margin_82 = 2131034250;
        public static final int quamedex_base_common_margin_84 = 2131034251;
        public static final int quamedex_base_common_margin_86 = 2131034252;
        public static final int quamedex_base_common_margin_88 = 2131034253;
        public static final int quamedex_base_common_margin_90 = 2131034254;
        public static final int quamedex_base_common_margin_92 = 2131034255;
        public static final int quamedex_base_common_margin_94 = 2131034256;
        public static final int quamedex_base_common_margin_96 = 2131034257;
        public static final int quamedex_base_common_margin_98 = 2131034258;
        public static final int quamedex_base_common_text_size_10 = 2131034259;
        public static final int quamedex_base_common_text_size_12 = 2131034260;
        public static final int quamedex_base_common_text_size_14 = 2131034261;
        public static final int quamedex_base_common_text_size_16 = 2131034262;
        public static final int quamedex_base_common_text_size_18 = 2131034263;
        public static final int quamedex_base_common_text_size_20 = 2131034264;
        public static final int quamedex_base_common_text_size_22 = 2131034265;
        public static final int quamedex_base_common_text_size_24 = 2131034266;
        public static final int quamedex_base_common_text_size_26 = 2131034267;
        public static final int quamedex_base_common_text_size_28 = 2131034268;
        public static final int quamedex_base_common_text_size_30 = 2131034269;
        public static final int quamedex_base_common_text_size_32 = 2131034270;
        public static final int quamedex_base_common_text_size_34 = 2131034271;
        public static final int quamedex_base_common_text_size_36 = 2131034272;
        public static final int quamedex_base_common_text_size_38 = 2131034273;
        public static final int quamedex_base_common_text_size_40 = 2131034274;
        public static final int quamedex_base_common_text_size_42 = 2131034275;
        public static final int quamedex_base_common_text_size_44 = 2131034276;
        public static final int quamedex_base_common_text_size_46 = 2131034277;
        public static final int quamedex_base_common_text_size_48 = 2131034278;
        public static final int quamedex_base_common_text_size_50 = 2131034279;
        public static final int quamedex_base_common_text_size_8 = 2131034280;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034920;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034921;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034922;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int loading_dialog_progressbar = 2131099672;
        public static final int selector_gray = 2131099698;
        public static final int shape_loading_dialog = 2131099705;
        public static final int tv_rounded_corners = 2131099737;
    }

    public static final class id {
        private id() {
        }

        public static final int bt_operate = 2131165193;
        public static final int id_tv_loading_dialog_text = 2131165247;
        public static final int img_tip_logo = 2131165289;
        public static final int item_touch_helper_previous_elevation = 2131165302;
        public static final int progress = 2131165371;
        public static final int toast_custom_iv = 2131165506;
        public static final int toast_custom_tv = 2131165507;
        public static final int tv_tips = 2131165577;
    }

    public static final class layout {
        private layout() {
        }


        public static final int dialog_loading = 2131230731;
        public static final int dialog_loading_tip = 2131230732;
        public static final int toast_custom = 2131230766;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_success = 2131296287;
        public static final int ic_wifi_off = 2131296288;
        public static final int loading_progress = 2131296341;
        public static final int no_content_tip = 2131296347;
    }

    public static final class string {
        private string() {
        }

        public static final int loading = 2131361953;
        public static final int net_error = 2131362004;
        public static final int no_net = 2131362014;
        public static final int app_name = 2131361797;
        public static final int quamedex_id_card_not_legal = 2131361847;
        public static final int quamedex_region_anhui = 2131361848;
        public static final int quamedex_region_aomen = 2131361849;
        public static final int quamedex_region_beijing = 2131361850;
        public static final int quamedex_region_chongqing = 2131361851;
        public static final int quamedex_region_gansu = 2131361852;
        public static final int quamedex_region_guangdong = 2131361853;
        public static final int quamedex_region_guangxi = 2131361854;
        public static final int quamedex_region_guizhou = 2131361855;
        public static final int quamedex_region_guowai = 2131361856;
        public static final int quamedex_region_hainan = 2131361857;
        public static final int quamedex_region_hebei = 2131361858;
        public static final int quamedex_region_heilongjiang = 2131361859;
        public static final int quamedex_region_henan = 2131361860;
        public static final int quamedex_region_hubei = 2131361861;
        public static final int quamedex_region_hujian = 2131361862;
        public static final int quamedex_region_hunan = 2131361863;
        public static final int quamedex_region_jiangsu = 2131361864;
        public static final int quamedex_region_jiangxi = 2131361865;
        public static final int quamedex_region_jilin = 2131361866;
        public static final int quamedex_region_liaoning = 2131361867;
        public static final int quamedex_region_neimenggu = 2131361868;
        public static final int quamedex_region_ningxia = 2131361869;
        public static final int quamedex_region_qinghai = 2131361870;
        public static final int quamedex_region_shandong = 2131361871;
        public static final int quamedex_region_shanghai = 2131361872;
        public static final int quamedex_region_shanxi = 2131361873;
        public static final int quamedex_region_shanxi_t = 2131361874;
        public static final int quamedex_region_sichuan = 2131361875;
        public static final int quamedex_region_taiwang = 2131361876;
        public static final int quamedex_region_tianjin = 2131361877;
        public static final int quamedex_region_xianggang = 2131361878;
        public static final int quamedex_region_xinjiang = 2131361879;
        public static final int quamedex_region_xizang = 2131361880;
        public static final int quamedex_region_yunnan = 2131361881;
        public static final int quamedex_region_zhejiang = 2131361882;
        public static final int empty = 2131361901;
        public static final int reload = 2131362064;
    }

    public static final class style {
        private style() {
        }


        public static final int Animation_Popup = 2131427329;
        public static final int AppTheme_Launcher = 2131427331;
        public static final int CustomDialog = 2131427333;
        public static final int CustomProgressDialog = 2131427334;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] DayNightMode = {
                com.quamedex.dofuncommon.R.attr.dayNightBackgroundAttr, com.quamedex.dofuncommon.R.attr.dayNightBackgroundDrawableAttr, com.quamedex.dofuncommon.R.attr.dayNightOneTextColorAttr, com.quamedex.dofuncommon.R.attr.dayNightThreeTextColorAttr, com.quamedex.dofuncommon.R.attr.dayNightTwoTextColorAttr
        };
        public static final int DayNightMode_dayNightBackgroundAttr = 0;
        public static final int DayNightMode_dayNightBackgroundDrawableAttr = 1;
        public static final int DayNightMode_dayNightOneTextColorAttr = 2;
        public static final int DayNightMode_dayNightThreeTextColorAttr = 3;
        public static final int DayNightMode_dayNightTwoTextColorAttr = 4;

        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, com.quamedex.dofuncommon.R.attr.layoutManager, com.quamedex.dofuncommon.R.attr.reverseLayout, com.quamedex.dofuncommon.R.attr.spanCount, com.quamedex.dofuncommon.R.attr.stackFromEnd};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
