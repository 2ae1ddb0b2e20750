package org.kymjs.kjlibrary;

public final class R {
    public static final class anim {
        public static final int alpha = 2130968586;
        public static final int in_from_left = 2130968593;
        public static final int in_from_right = 2130968594;
        public static final int out_to_left = 2130968599;
        public static final int out_to_right = 2130968600;
        public static final int slide_in_from_bottom = 2130968614;
        public static final int slide_in_from_top = 2130968615;
        public static final int slide_out_to_bottom = 2130968617;
        public static final int slide_out_to_top = 2130968618;
    }

    public static final class attr {
        public static final int dividerWidth = 2130772189;
        public static final int ptrAdapterViewBackground = 2130772234;
        public static final int ptrAnimationStyle = 2130772230;
        public static final int ptrDrawable = 2130772224;
        public static final int ptrDrawableBottom = 2130772236;
        public static final int ptrDrawableEnd = 2130772226;
        public static final int ptrDrawableStart = 2130772225;
        public static final int ptrDrawableTop = 2130772235;
        public static final int ptrHeaderBackground = 2130772219;
        public static final int ptrHeaderSubTextColor = 2130772221;
        public static final int ptrHeaderTextAppearance = 2130772228;
        public static final int ptrHeaderTextColor = 2130772220;
        public static final int ptrListViewExtrasEnabled = 2130772232;
        public static final int ptrMode = 2130772222;
        public static final int ptrOverScroll = 2130772227;
        public static final int ptrRefreshableViewBackground = 2130772218;
        public static final int ptrRotateDrawableWhilePulling = 2130772233;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772231;
        public static final int ptrShowIndicator = 2130772223;
        public static final int ptrSubHeaderTextAppearance = 2130772229;
    }

    public static final class color {
        public static final int alert = 2131492870;
        public static final int confirm = 2131492969;
        public static final int info = 2131493017;
    }

    public static final class dimen {
        public static final int header_footer_internal_padding = 2131230828;
        public static final int header_footer_left_right_padding = 2131230829;
        public static final int header_footer_top_bottom_padding = 2131230830;
        public static final int indicator_corner_radius = 2131230837;
        public static final int indicator_internal_padding = 2131230838;
        public static final int indicator_right_padding = 2131230839;
    }

    public static final class drawable {
        public static final int color_progressbar = 2130837693;
        public static final int default_indicator_arrow = 2130837704;
        public static final int default_indicator_rotate = 2130837705;
        public static final int ic_launcher = 2130837774;
        public static final int image_progress = 2130837873;
        public static final int indicator_bg_bottom = 2130837889;
        public static final int indicator_bg_top = 2130837890;
    }

    public static final class id {
        public static final int both = 2131558452;
        public static final int disabled = 2131558453;
        public static final int fl_inner = 2131559099;
        public static final int flip = 2131558459;
        public static final int gridview = 2131558412;
        public static final int manualOnly = 2131558454;
        public static final int pagination_footer_content = 2131559058;
        public static final int pagination_footer_hint_textview = 2131559059;
        public static final int pagination_footer_progressbar = 2131559060;
        public static final int pagination_header_arrow = 2131559065;
        public static final int pagination_header_content = 2131559061;
        public static final int pagination_header_hint_textview = 2131559063;
        public static final int pagination_header_progressbar = 2131559066;
        public static final int pagination_header_text = 2131559062;
        public static final int pagination_header_time = 2131559064;
        public static final int pullDownFromTop = 2131558455;
        public static final int pullFromEnd = 2131558456;
        public static final int pullFromStart = 2131558457;
        public static final int pullUpFromBottom = 2131558458;
        public static final int pull_to_refresh_image = 2131559095;
        public static final int pull_to_refresh_progress = 2131559096;
        public static final int pull_to_refresh_sub_text = 2131559098;
        public static final int pull_to_refresh_text = 2131559097;
        public static final int rotate = 2131558460;
        public static final int scrollview = 2131558420;
        public static final int splash = 2131558555;
        public static final int splash_ad = 2131558557;
        public static final int splash_back = 2131558556;
        public static final int splash_logo = 2131558558;
        public static final int webview = 2131558426;
    }

    public static final class layout {
        public static final int app_msg = 2130903077;
        public static final int base_splash = 2130903079;
        public static final int pagination_listview_footer = 2130903205;
        public static final int pagination_listview_header = 2130903206;
        public static final int pull_to_refresh_header = 2130903213;
        public static final int pull_to_refresh_header_horizontal = 2130903214;
        public static final int pull_to_refresh_header_vertical = 2130903215;
    }

    public static final class string {
        public static final int app_name = 2131165241;
        public static final int header_time = 2131165403;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165517;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165518;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165519;
        public static final int pull_to_refresh_pull_label = 2131165520;
        public static final int pull_to_refresh_refreshing_label = 2131165521;
        public static final int pull_to_refresh_release_label = 2131165522;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296267;
        public static final int AppTheme = 2131296403;
    }

    public static final class styleable {
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772189};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] PullToRefresh = {2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
