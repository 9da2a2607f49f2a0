package com.quamedex.bases.upgrade.impl.universal;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }
        public static final int kprogresshud_default_color = 0x7f040006;

    }
    public static final class dimen {
        private dimen() {
        }
        public static final int u_h_10 = 0x7f0503f7;
        public static final int u_h_15 = 0x7f0503f8;
        public static final int u_h_25 = 0x7f0503f9;
        public static final int u_h_300 = 0x7f0503fa;
        public static final int u_h_370 = 0x7f0503fb;
        public static final int u_h_40 = 0x7f0503fc;
        public static final int u_h_5 = 0x7f0503fd;
        public static final int u_h_8 = 0x7f0503fe;
        public static final int u_w_10 = 0x7f0503ff;
        public static final int u_w_110 = 0x7f050400;
        public static final int u_w_15 = 0x7f050401;
        public static final int u_w_150 = 0x7f050402;
        public static final int u_w_16 = 0x7f050403;
        public static final int u_w_17 = 0x7f050404;
        public static final int u_w_20 = 0x7f050405;
        public static final int u_w_28 = 0x7f050406;
        public static final int u_w_30 = 0x7f050407;
        public static final int u_w_40 = 0x7f050408;
        public static final int u_w_47 = 0x7f050409;
        public static final int u_w_5 = 0x7f05040a;
        public static final int u_w_622 = 0x7f05040b;

    }
    public static final class drawable {
        private drawable() {
        }
        public static final int upgrade_close_ = 0x7f06005a;
        public static final int upgrade_progress_spinner = 0x7f06005b;
        public static final int upgrade_progressbar_circle = 0x7f06005c;
        public static final int upgrade_progressbar_horizontal = 0x7f06005d;
        public static final int upgrade_selector_tv_update = 0x7f06005e;
        public static final int upgrade_textview_update = 0x7f06005f;
        public static final int upgrade_textview_update_grey = 0x7f060060;
        public static final int upgrade_tips_bg = 0x7f060061;
        public static final int upgrade_view_shape  = 0x7f060062;

    }
    public static final class id {
        private id() {
        }
        public static final int button_update = 0x7f070011;
        public static final int imageView_close = 0x7f070044;
        public static final int imageView_update_icon = 0x7f07004f;
        public static final int progress = 0x7f0700bb;
        public static final int textView_content = 0x7f0700fd;
        public static final int textView_title = 0x7f07011d;
        public static final int textView_update_hint = 0x7f070120;
        public static final int textView_version = 0x7f070121;
        public static final int tv_download_percent = 0x7f070157;
        public static final int tv_download_progress = 0x7f070158;
        public static final int tv_downloaded = 0x7f070159;
        public static final int tv_downloading = 0x7f07015a;
        public static final int tv_version_bottom = 0x7f070193;

    }
    public static final class layout {
        private layout() {
        }
        public static final int upgrade_app_layout = 0x7f08002f;
        public static final int upgrade_loading = 0x7f080030;

    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 0x7f0a0005;
        public static final int upgrade_address_error = 0x7f0a01b9;
        public static final int upgrade_current_version = 0x7f0a01ba;
        public static final int upgrade_data_parse_error = 0x7f0a01bb;
        public static final int upgrade_data_query_fail = 0x7f0a01bc;
        public static final int upgrade_download_failed = 0x7f0a01bd;
        public static final int upgrade_download_progress = 0x7f0a01be;
        public static final int upgrade_downloading = 0x7f0a01bf;
        public static final int upgrade_illegal_request = 0x7f0a01c0;
        public static final int upgrade_install_update_package_fail = 0x7f0a01c1;
        public static final int upgrade_invalid_request_url = 0x7f0a01c2;
        public static final int upgrade_loading = 0x7f0a01c3;
        public static final int upgrade_net_work_request_fail = 0x7f0a01c4;
        public static final int upgrade_network_error = 0x7f0a01c5;
        public static final int upgrade_network_error_check = 0x7f0a01c6;
        public static final int upgrade_no_updates_required = 0x7f0a01c7;
        public static final int upgrade_query_version_update_error = 0x7f0a01c8;
        public static final int upgrade_request_argument_error = 0x7f0a01c9;
        public static final int upgrade_request_argument_not_null = 0x7f0a01ca;
        public static final int upgrade_sd_error = 0x7f0a01cb;
        public static final int upgrade_tv_download_percent = 0x7f0a01cc;
        public static final int upgrade_tv_download_progress = 0x7f0a01cd;
        public static final int upgrade_update = 0x7f0a01ce;
        public static final int upgrade_update_address_illegal = 0x7f0a01cf;
        public static final int upgrade_update_desc = 0x7f0a01d0;
        public static final int upgrade_version = 0x7f0a01d1;
    }
        public static final class xml {
        private xml() {
    }
        public static final int provider_paths = 0x7f0d0001;
    }


    public static final class style {


        private style() {
        }
        public static final int UpgradeDialogStyle = 0x7f0b000b;
    }

}
