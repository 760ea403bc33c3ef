package com.baoyz.swipemenulistview;

public final class R {
    public static final class drawable {
        public static final int lib_dir_choose = 2130837870;
        public static final int lib_friends_sends_pictures_no = 2130837871;
        public static final int lib_pic_dir = 2130837872;
        public static final int lib_picture_unselected = 2130837873;
        public static final int lib_pictures_selected = 2130837874;
        public static final int sm_loading_logo = 2130838348;
        public static final int sm_wait_loading_logo = 2130838349;
        public static final int sm_xlistview_arrow = 2130838350;
        public static final int sm_xlistview_footer_reflesh_bg = 2130838351;
    }

    public static final class id {
        public static final int action_settings = 2131428454;
        public static final int id_dir_item_count = 2131428105;
        public static final int id_dir_item_image = 2131428103;
        public static final int id_dir_item_name = 2131428104;
        public static final int id_item_image = 2131427985;
        public static final int id_item_select = 2131427986;
        public static final int id_list_dir = 2131428102;
        public static final int xlistview_footer_content = 2131428402;
        public static final int xlistview_footer_hint_imageview = 2131428404;
        public static final int xlistview_footer_hint_textview = 2131428405;
        public static final int xlistview_footer_progressbar = 2131428403;
        public static final int xlistview_header_arrow = 2131428409;
        public static final int xlistview_header_content = 2131428406;
        public static final int xlistview_header_hint_textview = 2131428407;
        public static final int xlistview_header_progressbar = 2131428410;
        public static final int xlistview_header_text = 2131428280;
        public static final int xlistview_header_time = 2131428408;
    }

    public static final class layout {
        public static final int activity_main = 2130903099;
        public static final int grid_item = 2130903207;
        public static final int list_dir_items = 2130903266;
        public static final int list_dir_layout = 2130903267;
        public static final int sm_xlistview_footer = 2130903365;
        public static final int sm_xlistview_header = 2130903366;
    }

    public static final class menu {
        public static final int main = 2131623939;
    }

    public static final class string {
        public static final int action_settings = 2131099650;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099649;
        public static final int xlistview_footer_hint_loading = 2131099656;
        public static final int xlistview_footer_hint_normal = 2131099655;
        public static final int xlistview_footer_hint_ready = 2131099657;
        public static final int xlistview_header_hint_normal = 2131099651;
        public static final int xlistview_header_hint_ready = 2131099652;
        public static final int xlistview_header_hint_refleshing = 2131099653;
        public static final int xlistview_header_last_time = 2131099654;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
