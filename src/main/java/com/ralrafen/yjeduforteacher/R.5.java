package com.ralrafen.yjeduforteacher;

public final class R {
    public static final class string {
        public static final int yixin_client_inavailable=0x7f06009d;
    public static final int yixinmoments=0x7f0600c0;
    public static final int youdao=0x7f0600b3;
    }

    public static final class style {
        public static final int AnimBottom=0x7f070022;
        public static final int AnimFade=0x7f070020;
        public static final int AnimFade2=0x7f070021;
        public static final int AnimHead=0x7f070025;
        public static final int AnimTop=0x7f070023;
        public static final int AnimTop2=0x7f070024;
        public static final int Anim_style=0x7f070026;
        public static final int Anim_style2=0x7f070027;
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int Crop=0x7f07003b;
        public static final int Crop_ActionButton=0x7f07003d;
        public static final int Crop_ActionButtonText=0x7f07003e;
        public static final int Crop_ActionButtonText_Cancel=0x7f070040;
        public static final int Crop_ActionButtonText_Done=0x7f07003f;
        public static final int Crop_DoneCancelBar=0x7f07003c;
        public static final int Dialog=0x7f070032;
        public static final int HeadScale=0x7f07002e;
        public static final int MyAlertDialog=0x7f07002b;
        public static final int MyDialogStyle=0x7f07002a;
        public static final int MyDialogStyleBottom=0x7f07002c;
        public static final int MyDialogStyleTop=0x7f07002d;
        public static final int MyInfoviewAppTheme=0x7f070007;
        public static final int OAPopupStyle=0x7f070002;
        public static final int PopupStyle=0x7f070006;
        public static final int VoiceDialogStyle=0x7f07001b;
        public static final int activityAnimation=0x7f070008;
        public static final int anim_popup_dir=0x7f070031;
        public static final int bottom_line_edit_text_style=0x7f070030;
        public static final int chat_content_date_style=0x7f07001d;
        public static final int chat_text_date_style=0x7f07001f;
        public static final int chat_text_name_style=0x7f07001e;
        public static final int class_number_style=0x7f07003a;
        public static final int class_select_spinner_style=0x7f070034;
        public static final int commandl_text=0x7f070014;
        public static final int consume_layout_style=0x7f07001a;
        public static final int consume_line=0x7f07000f;
        public static final int consume_relative_style=0x7f070019;
        public static final int consume_text_hint_style=0x7f070017;
        public static final int consume_text_style=0x7f070015;
        public static final int consume_view_style=0x7f070010;
        public static final int devide_line_eee=0x7f07002f;
        public static final int examMyRatingBar=0x7f07000e;
        public static final int examRadioButton=0x7f07000c;
        public static final int filing_card_radio_button=0x7f070018;
        public static final int henxian_style=0x7f070039;
        public static final int horizontal_slide=0x7f070028;
        public static final int myDialog=0x7f07000d;
        public static final int myinfo_activityAnimation=0x7f070009;
        public static final int myinfo_text_style=0x7f070038;
        public static final int nornal_style=0x7f070029;
        public static final int oa_paper_loading_dialog=0x7f070004;
        public static final int oa_tab_bottoms=0x7f070005;
        public static final int oa_timepopwindow_anim_style=0x7f070003;
        public static final int object_select_spinner_style=0x7f070035;
        public static final int paper_loading_dialog=0x7f07000a;
        public static final int paper_tab_bottoms=0x7f070033;
        public static final int pay_linear_style=0x7f070011;
        public static final int pay_style=0x7f070013;
        public static final int pay_text_style=0x7f070012;
        public static final int popuStyle=0x7f07001c;
        public static final int radioButton=0x7f07000b;
        public static final int statistica_data_style=0x7f070037;
        public static final int statistica_style_text=0x7f070036;
        public static final int student_crad_style=0x7f070016;
    }

    public static final class styleable {
        public static final int CirclePageIndicator_android_background=0x00000001;
        public static final int CirclePageIndicator_android_orientation=0x00000000;
        public static final int CirclePageIndicator_centered=0x00000002;
        public static final int CirclePageIndicator_fillColor=0x00000003;
        public static final int CirclePageIndicator_pageColor=0x00000004;
        public static final int CirclePageIndicator_radius=0x00000005;
        public static final int CirclePageIndicator_snap=0x00000006;
        public static final int CirclePageIndicator_strokeColor=0x00000007;
        public static final int CirclePageIndicator_strokeWidth=0x00000008;
        public static final int CropImageView_highlightColor=0x00000000;
        public static final int CropImageView_showCircle=0x00000002;
        public static final int CropImageView_showHandles=0x00000003;
        public static final int CropImageView_showThirds=0x00000001;

        public static final int Emojicon_emojiconSize=0x00000000;
        public static final int Emojicon_emojiconTextLength=0x00000002;
        public static final int Emojicon_emojiconTextStart=0x00000001;


        public static final int LinePageIndicator_android_background=0x00000000;
        public static final int LinePageIndicator_centered=0x00000001;
        public static final int LinePageIndicator_gapWidth=0x00000006;
        public static final int LinePageIndicator_lineWidth=0x00000005;
        public static final int LinePageIndicator_selectedColor=0x00000003;
        public static final int LinePageIndicator_strokeWidth=0x00000002;
        public static final int LinePageIndicator_unselectedColor=0x00000004;

        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
        public static final int PullToRefresh_ptrDrawable = 0x00000006;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
        public static final int PullToRefresh_ptrMode = 0x00000004;
        public static final int PullToRefresh_ptrOverScroll = 0x00000009;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;


        public static final int SlidingLayer_close_on_tapEnabled=0x00000002;
        public static final int SlidingLayer_shadow_drawable=0x00000000;
        public static final int SlidingLayer_shadow_width=0x00000001;
        public static final int SlidingLayer_stickTo=0x00000003;


        public static final int SwipeBackLayout_edge_flag=0x00000001;
        public static final int SwipeBackLayout_edge_size=0x00000000;
        public static final int SwipeBackLayout_shadow_bottom=0x00000004;
        public static final int SwipeBackLayout_shadow_left=0x00000002;
        public static final int SwipeBackLayout_shadow_right=0x00000003;


        public static final int SwipeListView_swipeActionLeft=0x00000008;
        public static final int SwipeListView_swipeActionRight=0x00000009;
        public static final int SwipeListView_swipeAnimationTime=0x00000001;
        public static final int SwipeListView_swipeBackView=0x00000006;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=0x00000004;
        public static final int SwipeListView_swipeFrontView=0x00000005;
        public static final int SwipeListView_swipeMode=0x00000007;
        public static final int SwipeListView_swipeOffsetLeft=0x00000002;
        public static final int SwipeListView_swipeOffsetRight=0x00000003;
        public static final int SwipeListView_swipeOpenOnLongPress=0x00000000;


        public static final int Switch_switchMinWidth=0x00000006;
        public static final int Switch_switchPadding=0x00000007;
        public static final int Switch_switchTextAppearance=0x00000005;
        public static final int Switch_textOff=0x00000003;
        public static final int Switch_textOn=0x00000002;
        public static final int Switch_thumb=0x00000000;
        public static final int Switch_thumbTextPadding=0x00000004;
        public static final int Switch_track=0x00000001;


        public static final int SwitchButton_bmHeight=0x00000001;
        public static final int SwitchButton_bmWidth=0x00000000;


        public static final int SwitchTextAppearance_android_textColor=0x00000003;
        public static final int SwitchTextAppearance_android_textColorHighlight=0x00000004;
        public static final int SwitchTextAppearance_android_textColorHint=0x00000005;
        public static final int SwitchTextAppearance_android_textColorLink=0x00000006;
        public static final int SwitchTextAppearance_android_textSize=0x00000000;
        public static final int SwitchTextAppearance_android_textStyle=0x00000002;
        public static final int SwitchTextAppearance_android_typeface=0x00000001;


        public static final int TitlePageIndicator_android_background=0x00000002;
        public static final int TitlePageIndicator_android_textColor=0x00000001;
        public static final int TitlePageIndicator_android_textSize=0x00000000;
        public static final int TitlePageIndicator_clipPadding=0x00000004;
        public static final int TitlePageIndicator_footerColor=0x00000005;
        public static final int TitlePageIndicator_footerIndicatorHeight=0x00000008;
        public static final int TitlePageIndicator_footerIndicatorStyle=0x00000007;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=0x00000009;
        public static final int TitlePageIndicator_footerLineHeight=0x00000006;
        public static final int TitlePageIndicator_footerPadding=0x0000000a;
        public static final int TitlePageIndicator_linePosition=0x0000000b;
        public static final int TitlePageIndicator_selectedBold=0x0000000c;
        public static final int TitlePageIndicator_selectedColor=0x00000003;
        public static final int TitlePageIndicator_titlePadding=0x0000000d;
        public static final int TitlePageIndicator_topPadding=0x0000000e;

        public static final int UbbView_bgColor=0x00000000;
        public static final int UbbView_fontColor=0x00000001;
        public static final int UbbView_fontSize=0x00000002;
        public static final int UbbView_linePaddingBottom=0x00000004;
        public static final int UbbView_linePaddingTop=0x00000003;
        public static final int UbbView_marginOfEQ=0x00000005;
        public static final int UbbView_marginOfLatex=0x00000006;
        public static final int UbbView_text=0x00000007;



        public static final int UnderlinePageIndicator_android_background=0x00000000;
        public static final int UnderlinePageIndicator_fadeDelay=0x00000003;
        public static final int UnderlinePageIndicator_fadeLength=0x00000004;
        public static final int UnderlinePageIndicator_fades=0x00000002;
        public static final int UnderlinePageIndicator_selectedColor=0x00000001;


        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=0x00000000;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=0x00000001;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=0x00000003;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=0x00000002;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=0x00000004;
        public static final int[] CirclePageIndicator={
                0x010100c4, 0x010100d4, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d
        };

        public static final int[] CropImageView={
                0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049
        };

        public static final int[] Emojicon={
                0x7f010040, 0x7f010041, 0x7f010042
        };

        public static final int[] LinePageIndicator={
                0x010100d4, 0x7f010017, 0x7f01001d, 0x7f01004f,
                0x7f010050, 0x7f010051, 0x7f010052
        };

        public static final int[] PullToRefresh={
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030, 0x7f010031
        };

        public static final int[] SlidingLayer={
                0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f
        };

        public static final int[] SwipeBackLayout={
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015
        };

        public static final int[] SwipeListView={
                0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
                0x7f01003a, 0x7f01003b
        };

        public static final int[] Switch={
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };

        public static final int[] SwitchButton={
                0x7f010043, 0x7f010044
        };

        public static final int[] SwitchTextAppearance={
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x01010099, 0x0101009a, 0x0101009b
        };

        public static final int[] TitlePageIndicator={
                0x01010095, 0x01010098, 0x010100d4, 0x7f01004f,
                0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
                0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
                0x7f01005b, 0x7f01005c, 0x7f01005d
        };

        public static final int[] UbbView={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };

        public static final int[] UnderlinePageIndicator={
                0x010100d4, 0x7f01004f, 0x7f01005e, 0x7f01005f,
                0x7f010060
        };


        public static final int[] ViewPagerIndicator={
                0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
                0x7f01004e
        };

    }
}
