package com.calvidex.cloudtools;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public final static class attr{

        public final static int ambientEnabled=0x7f010075;

        public final static int border_color=0x7f01008a;

        public final static int border_width=0x7f010089;

        public final static int buttonSize=0x7f01009f;

        public final static int cameraBearing=0x7f010066;

        public final static int cameraTargetLat=0x7f010067;

        public final static int cameraTargetLng=0x7f010068;

        public final static int cameraTilt=0x7f010069;

        public final static int cameraZoom=0x7f01006a;

        public final static int centered=0x7f010000;

        public final static int circleCrop=0x7f010064;

        public final static int clipPadding=0x7f01012e;

        public final static int colorScheme=0x7f0100a0;

        public final static int corner_radius=0x7f01008d;

        public final static int dropDownHeight=0x7f01009e;

        public final static int fadeDelay=0x7f010149;

        public final static int fadeLength=0x7f01014a;

        public final static int fades=0x7f010148;

        public final static int fillColor=0x7f010032;

        public final static int footerColor=0x7f01012f;

        public final static int footerIndicatorHeight=0x7f010132;

        public final static int footerIndicatorStyle=0x7f010131;

        public final static int footerIndicatorUnderlinePadding=0x7f010133;

        public final static int footerLineHeight=0x7f010130;

        public final static int footerPadding=0x7f010134;

        public final static int gapWidth=0x7f01005e;

        public final static int imageAspectRatio=0x7f010063;

        public final static int imageAspectRatioAdjust=0x7f010062;

        public final static int is_oval=0x7f01008c;

        public final static int linePosition=0x7f010135;

        public final static int lineWidth=0x7f01005d;

        public final static int liteMode=0x7f01006b;

        public final static int mapType=0x7f010065;

        public final static int maxDisplayedItems=0x7f01009d;

        public final static int pageColor=0x7f010033;

        public final static int radius=0x7f010034;

        public final static int round_background=0x7f01008b;

        public final static int scopeUris=0x7f0100a1;

        public final static int selectedBold=0x7f010136;

        public final static int selectedColor=0x7f010004;

        public final static int snap=0x7f010035;

        public final static int strokeColor=0x7f010036;

        public final static int strokeWidth=0x7f010005;

        public final static int swipeable=0x7f010150;

        public final static int titlePadding=0x7f010137;

        public final static int topPadding=0x7f010138;

        public final static int uiCompass=0x7f01006c;

        public final static int uiMapToolbar=0x7f010074;

        public final static int uiRotateGestures=0x7f01006d;

        public final static int uiScrollGestures=0x7f01006e;

        public final static int uiTiltGestures=0x7f01006f;

        public final static int uiZoomControls=0x7f010070;

        public final static int uiZoomGestures=0x7f010071;

        public final static int unselectedColor=0x7f010008;

        public final static int useViewLifecycle=0x7f010072;

        public final static int vpiCirclePageIndicatorStyle=0x7f010151;

        public final static int vpiIconPageIndicatorStyle=0x7f010152;

        public final static int vpiLinePageIndicatorStyle=0x7f010153;

        public final static int vpiTabPageIndicatorStyle=0x7f010155;

        public final static int vpiTitlePageIndicatorStyle=0x7f010154;

        public final static int vpiUnderlinePageIndicatorStyle=0x7f010156;

        public final static int zOrderOnTop=0x7f010073;

	}
	
	public final static class bool{

        public final static int default_circle_indicator_centered=0x7f080008;

        public final static int default_circle_indicator_snap=0x7f080009;

        public final static int default_line_indicator_centered=0x7f08000a;

        public final static int default_title_indicator_selected_bold=0x7f08000b;

        public final static int default_underline_indicator_fades=0x7f08000c;
	
	}
	
	public final static class color {

        public final static int background_tab_pressed=0x7f0d0019;

        public final static int com_facebook_picker_search_bar_background=0x7f0d0029;

        public final static int com_facebook_picker_search_bar_text=0x7f0d002a;

        public final static int common_action_bar_splitter=0x7f0d002c;

        public final static int common_google_signin_btn_text_dark=0x7f0d0139;

        public final static int common_google_signin_btn_text_dark_default=0x7f0d002d;

        public final static int common_google_signin_btn_text_dark_disabled=0x7f0d002e;

        public final static int common_google_signin_btn_text_dark_focused=0x7f0d002f;

        public final static int common_google_signin_btn_text_dark_pressed=0x7f0d0030;

        public final static int common_google_signin_btn_text_light=0x7f0d013a;

        public final static int common_google_signin_btn_text_light_default=0x7f0d0031;

        public final static int common_google_signin_btn_text_light_disabled=0x7f0d0032;

        public final static int common_google_signin_btn_text_light_focused=0x7f0d0033;

        public final static int common_google_signin_btn_text_light_pressed=0x7f0d0034;

        public final static int common_plus_signin_btn_text_dark=0x7f0d013b;

        public final static int common_plus_signin_btn_text_dark_default=0x7f0d0035;

        public final static int common_plus_signin_btn_text_dark_disabled=0x7f0d0036;

        public final static int common_plus_signin_btn_text_dark_focused=0x7f0d0037;

        public final static int common_plus_signin_btn_text_dark_pressed=0x7f0d0038;

        public final static int common_plus_signin_btn_text_light=0x7f0d013c;

        public final static int common_plus_signin_btn_text_light_default=0x7f0d0039;

        public final static int common_plus_signin_btn_text_light_disabled=0x7f0d003a;

        public final static int common_plus_signin_btn_text_light_focused=0x7f0d003b;

        public final static int common_plus_signin_btn_text_light_pressed=0x7f0d003c;

        public final static int default_circle_indicator_fill_color=0x7f0d003e;

        public final static int default_circle_indicator_page_color=0x7f0d003f;

        public final static int default_circle_indicator_stroke_color=0x7f0d0040;

        public final static int default_line_indicator_selected_color=0x7f0d0041;

        public final static int default_line_indicator_unselected_color=0x7f0d0042;

        public final static int default_title_indicator_footer_color=0x7f0d0043;

        public final static int default_title_indicator_selected_color=0x7f0d0044;

        public final static int default_title_indicator_text_color=0x7f0d0045;

        public final static int default_underline_indicator_selected_color=0x7f0d0046;

        public final static int vpi__background_holo_dark=0x7f0d0118;

        public final static int vpi__background_holo_light=0x7f0d0119;

        public final static int vpi__bright_foreground_disabled_holo_dark=0x7f0d011a;

        public final static int vpi__bright_foreground_disabled_holo_light=0x7f0d011b;

        public final static int vpi__bright_foreground_holo_dark=0x7f0d011c;

        public final static int vpi__bright_foreground_holo_light=0x7f0d011d;

        public final static int vpi__bright_foreground_inverse_holo_dark=0x7f0d011e;

        public final static int vpi__bright_foreground_inverse_holo_light=0x7f0d011f;

        public final static int vpi__dark_theme=0x7f0d0140;

        public final static int vpi__light_theme=0x7f0d0141;
	
	}
	
	public final static class dimen {

        public final static int com_facebook_picker_place_image_size=0x7f09004f;

        public final static int default_circle_indicator_radius=0x7f090051;

        public final static int default_circle_indicator_stroke_width=0x7f090052;

        public final static int default_line_indicator_gap_width=0x7f090053;

        public final static int default_line_indicator_line_width=0x7f090054;

        public final static int default_line_indicator_stroke_width=0x7f090055;

        public final static int default_title_indicator_clip_padding=0x7f090056;

        public final static int default_title_indicator_footer_indicator_height=0x7f090057;

        public final static int default_title_indicator_footer_indicator_underline_padding=0x7f090058;

        public final static int default_title_indicator_footer_line_height=0x7f090059;

        public final static int default_title_indicator_footer_padding=0x7f09005a;

        public final static int default_title_indicator_text_size=0x7f09005b;

        public final static int default_title_indicator_title_padding=0x7f09005c;

        public final static int default_title_indicator_top_padding=0x7f09005d;

        public final static int image_thumbnail_size=0x7f09009a;

        public final static int image_thumbnail_spacing=0x7f09009b;

        public final static int margin_flash=0x7f09009d;

        public final static int min_flash_dimen=0x7f0900a2;
		
	}
	
	public final static class drawable {
		
		public final static int ic_launcher = 0x7f0200a1;

        public final static int background_tab=0x7f02004a;

        public final static int com_facebook_picker_default_separator_color=0x7f020119;

        public final static int common_full_open_on_phone=0x7f020056;

        public final static int common_google_signin_btn_icon_dark=0x7f020057;

        public final static int common_google_signin_btn_icon_dark_disabled=0x7f020058;

        public final static int common_google_signin_btn_icon_dark_focused=0x7f020059;

        public final static int common_google_signin_btn_icon_dark_normal=0x7f02005a;

        public final static int common_google_signin_btn_icon_dark_pressed=0x7f02005b;

        public final static int common_google_signin_btn_icon_light=0x7f02005c;

        public final static int common_google_signin_btn_icon_light_disabled=0x7f02005d;

        public final static int common_google_signin_btn_icon_light_focused=0x7f02005e;

        public final static int common_google_signin_btn_icon_light_normal=0x7f02005f;

        public final static int common_google_signin_btn_icon_light_pressed=0x7f020060;

        public final static int common_google_signin_btn_text_dark=0x7f020061;

        public final static int common_google_signin_btn_text_dark_disabled=0x7f020062;

        public final static int common_google_signin_btn_text_dark_focused=0x7f020063;

        public final static int common_google_signin_btn_text_dark_normal=0x7f020064;

        public final static int common_google_signin_btn_text_dark_pressed=0x7f020065;

        public final static int common_google_signin_btn_text_light=0x7f020066;

        public final static int common_google_signin_btn_text_light_disabled=0x7f020067;

        public final static int common_google_signin_btn_text_light_focused=0x7f020068;

        public final static int common_google_signin_btn_text_light_normal=0x7f020069;

        public final static int common_google_signin_btn_text_light_pressed=0x7f02006a;

        public final static int common_ic_googleplayservices=0x7f02006b;

        public final static int common_plus_signin_btn_icon_dark=0x7f02006c;

        public final static int common_plus_signin_btn_icon_dark_disabled=0x7f02006d;

        public final static int common_plus_signin_btn_icon_dark_focused=0x7f02006e;

        public final static int common_plus_signin_btn_icon_dark_normal=0x7f02006f;

        public final static int common_plus_signin_btn_icon_dark_pressed=0x7f020070;

        public final static int common_plus_signin_btn_icon_light=0x7f020071;

        public final static int common_plus_signin_btn_icon_light_disabled=0x7f020072;

        public final static int common_plus_signin_btn_icon_light_focused=0x7f020073;

        public final static int common_plus_signin_btn_icon_light_normal=0x7f020074;

        public final static int common_plus_signin_btn_icon_light_pressed=0x7f020075;

        public final static int common_plus_signin_btn_text_dark=0x7f020076;

        public final static int common_plus_signin_btn_text_dark_disabled=0x7f020077;

        public final static int common_plus_signin_btn_text_dark_focused=0x7f020078;

        public final static int common_plus_signin_btn_text_dark_normal=0x7f020079;

        public final static int common_plus_signin_btn_text_dark_pressed=0x7f02007a;

        public final static int common_plus_signin_btn_text_light=0x7f02007b;

        public final static int common_plus_signin_btn_text_light_disabled=0x7f02007c;

        public final static int common_plus_signin_btn_text_light_focused=0x7f02007d;

        public final static int common_plus_signin_btn_text_light_normal=0x7f02007e;

        public final static int common_plus_signin_btn_text_light_pressed=0x7f02007f;

        public final static int powered_by_google_dark=0x7f0200c3;

        public final static int powered_by_google_light=0x7f0200c4;

        public final static int progress_medium_holo=0x7f0200ca;

        public final static int spinner_48_inner_holo=0x7f0200e4;

        public final static int spinner_48_outer_holo=0x7f0200e5;

        public final static int vpi__tab_indicator=0x7f020111;

        public final static int vpi__tab_selected_focused_holo=0x7f020112;

        public final static int vpi__tab_selected_holo=0x7f020113;

        public final static int vpi__tab_selected_pressed_holo=0x7f020114;

        public final static int vpi__tab_unselected_focused_holo=0x7f020115;

        public final static int vpi__tab_unselected_holo=0x7f020116;

        public final static int vpi__tab_unselected_pressed_holo=0x7f020117;
	
	}
	
	public final static class id {

        public final static int adjust_height=0x7f0e0037;

        public final static int adjust_width=0x7f0e0038;

        public final static int auto=0x7f0e0046;

        public final static int bottom=0x7f0e0020;

        public final static int dark=0x7f0e0047;

        public final static int frame_fragment=0x7f0e00d2;

        public final static int grid_view=0x7f0e0113;

        public final static int grid_view_container=0x7f0e0112;

        public final static int hybrid=0x7f0e0039;

        public final static int icon_only=0x7f0e0043;

        public final static int light=0x7f0e0048;

        public final static int none=0x7f0e0014;

        public final static int normal=0x7f0e0010;

        public final static int progress_container=0x7f0e0111;

        public final static int satellite=0x7f0e003a;

        public final static int standard=0x7f0e0044;

        public final static int terrain=0x7f0e003b;

        public final static int top=0x7f0e0029;

        public final static int tv_header_grid=0x7f0e0110;

        public final static int triangle=0x7f0e004c;

        public final static int underline=0x7f0e004d;

        public final static int wide=0x7f0e0045;
	
	}
	
	public final static class integer {

        public final static int default_circle_indicator_orientation=0x7f0b0005;

        public final static int default_title_indicator_footer_indicator_style=0x7f0b0006;

        public final static int default_title_indicator_line_position=0x7f0b0007;

        public final static int default_underline_indicator_fade_delay=0x7f0b0008;

        public final static int default_underline_indicator_fade_length=0x7f0b0009;

        public final static int google_play_services_version=0x7f0b000a;
		
	}
	
	public final static class layout {

        public final static int gallery_content=0x7f04003f;
		
		public final static int fragment_layout = 0x7f040037;

	}

    public static final class string{

        public final static int auth_google_play_services_client_facebook_display_name=0x7f070040;

        public final static int auth_google_play_services_client_google_display_name=0x7f070041;

        public final static int common_google_play_services_api_unavailable_text=0x7f070013;

        public final static int common_google_play_services_enable_button=0x7f070014;

        public final static int common_google_play_services_enable_text=0x7f070015;

        public final static int common_google_play_services_enable_title=0x7f070016;

        public final static int common_google_play_services_install_button=0x7f070017;

        public final static int common_google_play_services_install_text_phone=0x7f070018;

        public final static int common_google_play_services_install_text_tablet=0x7f070019;

        public final static int common_google_play_services_install_title=0x7f07001a;

        public final static int common_google_play_services_invalid_account_text=0x7f07001b;

        public final static int common_google_play_services_invalid_account_title=0x7f07001c;

        public final static int common_google_play_services_network_error_text=0x7f07001d;

        public final static int common_google_play_services_network_error_title=0x7f07001e;

        public final static int common_google_play_services_notification_ticker=0x7f07001f;

        public final static int common_google_play_services_sign_in_failed_text=0x7f070022;

        public final static int common_google_play_services_sign_in_failed_title=0x7f070023;

        public final static int common_google_play_services_unknown_issue=0x7f070024;

        public final static int common_google_play_services_unsupported_text=0x7f070025;

        public final static int common_google_play_services_unsupported_title=0x7f070026;

        public final static int common_google_play_services_update_button=0x7f070027;

        public final static int common_google_play_services_update_text=0x7f070028;

        public final static int common_google_play_services_update_title=0x7f070029;

        public final static int common_google_play_services_updating_text=0x7f07002a;

        public final static int common_google_play_services_updating_title=0x7f07002b;

        public final static int common_open_on_phone=0x7f07002d;

        public final static int common_signin_button_text=0x7f07002e;

        public final static int common_signin_button_text_long=0x7f07002f;

        public final static int connection_error_code=0x7f070046;

        public final static int connection_error_disabled=0x7f070047;

        public final static int connection_error_internal=0x7f070048;

        public final static int connection_error_invalid=0x7f070049;

        public final static int connection_error_invalid_account=0x7f07004a;

        public final static int connection_error_license_check_failed=0x7f07004b;

        public final static int connection_error_message=0x7f07004c;

        public final static int connection_error_misconfigured=0x7f07004d;

        public final static int connection_error_missing=0x7f07004e;

        public final static int connection_error_needs_resolution=0x7f07004f;

        public final static int connection_error_network=0x7f070050;

        public final static int connection_error_outdated=0x7f070051;

        public final static int connection_error_sign_in_required=0x7f070052;

        public final static int connection_error_unknown=0x7f070053;

        public final static int default_content_description=0x7f07005b;

        public final static int latitude_longitude=0x7f07007c;

        public final static int loading=0x7f07007e;

        public final static int no_internet=0x7f0700a2;

        public final static int no_internet_first_run=0x7f0700a4;

        public final static int no_internet_old_data=0x7f0700a5;

        public final static int no_items=0x7f0700a6;

        public final static int no_location_detected=0x7f0700a8;

        public final static int no_location_enabled=0x7f0700a9;

        public final static int no_location_recent=0x7f0700aa;

        public final static int panic_sd_unmounted=0x7f0700b9;

        public final static int play_services_available=0x7f0700ba;
	
	}
	

	public final static class style{

        public final static int GridLayout=0x7f0a00c4;

        public final static int TextAppearance_TabPageIndicator=0x7f0a0101;

        public final static int Theme_PageIndicatorDefaults=0x7f0a0114;

        public final static int Widget=0x7f0a0122;

        public final static int Widget_IconPageIndicator=0x7f0a016f;

        public final static int Widget_TabPageIndicator=0x7f0a0170;

	}
	
	public final static class styleable {

        public final static int[] CirclePageIndicator={
                0x010100c4, 0x010100d4, 0x7f010000, 0x7f010005,
                0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036
        };

        public final static int CirclePageIndicator_android_background=1;

        public final static int CirclePageIndicator_android_orientation=0;

        public final static int CirclePageIndicator_centered=2;

        public final static int CirclePageIndicator_fillColor=4;

        public final static int CirclePageIndicator_pageColor=5;

        public final static int CirclePageIndicator_radius=6;

        public final static int CirclePageIndicator_snap=7;

        public final static int CirclePageIndicator_strokeColor=8;

        public final static int CirclePageIndicator_strokeWidth=3;

        public final static int[] LinePageIndicator={
                0x010100d4, 0x7f010000, 0x7f010004,
                0x7f010005, 0x7f010008, 0x7f01005d, 0x7f01005e
        };

        public final static int LinePageIndicator_android_background=0;

        public final static int LinePageIndicator_centered=1;

        public final static int LinePageIndicator_gapWidth=6;

        public final static int LinePageIndicator_lineWidth=5;

        public final static int LinePageIndicator_selectedColor=2;

        public final static int LinePageIndicator_strokeWidth=3;

        public final static int LinePageIndicator_unselectedColor=4;

        public final static int[] LoadingImageView={
                0x7f010062, 0x7f010063, 0x7f010064
        };

        public final static int LoadingImageView_circleCrop=2;

        public final static int LoadingImageView_imageAspectRatio=1;

        public final static int LoadingImageView_imageAspectRatioAdjust=0;

        public final static int[] MapAttrs={
                0x7f010065, 0x7f010066, 0x7f010067,
                0x7f010068, 0x7f010069, 0x7f01006a,
                0x7f01006b, 0x7f01006c, 0x7f01006d,
                0x7f01006e, 0x7f01006f, 0x7f010070,
                0x7f010071, 0x7f010072, 0x7f010073,
                0x7f010074, 0x7f010075
        };

        public final static int MapAttrs_ambientEnabled=16;

        public final static int MapAttrs_cameraBearing=1;

        public final static int MapAttrs_cameraTargetLat=2;

        public final static int MapAttrs_cameraTargetLng=3;

        public final static int MapAttrs_cameraTilt=4;

        public final static int MapAttrs_cameraZoom=5;

        public final static int MapAttrs_liteMode=6;

        public final static int MapAttrs_mapType=0;

        public final static int MapAttrs_uiCompass=7;

        public final static int MapAttrs_uiMapToolbar=15;

        public final static int MapAttrs_uiRotateGestures=8;

        public final static int MapAttrs_uiScrollGestures=9;

        public final static int MapAttrs_uiTiltGestures=10;

        public final static int MapAttrs_uiZoomControls=11;

        public final static int MapAttrs_uiZoomGestures=12;

        public final static int MapAttrs_useViewLifecycle=13;

        public final static int MapAttrs_zOrderOnTop=14;

        public final static int[] RoundedImageView={
                0x0101011d, 0x7f010089, 0x7f01008a,
                0x7f01008b, 0x7f01008c
        };

        public final static int RoundedImageView_android_scaleType=0;

        public final static int RoundedImageView_border_color=2;

        public final static int RoundedImageView_border_width=1;

        public final static int RoundedImageView_is_oval=4;

        public final static int RoundedImageView_round_background=3;

        public final static int[] RoundedView={
                0x7f01008d
        };

        public final static int RoundedView_corner_radius=0;

        public final static int[] SherlockSpinner={
                0x010100af, 0x01010175, 0x01010176,
                0x0101017b, 0x01010262, 0x010102ac,
                0x010102ad, 0x0116005f, 0x7f01009d,
                0x7f01009e
        };

        public final static int SherlockSpinner_android_dropDownHorizontalOffset=5;

        public final static int SherlockSpinner_android_dropDownSelector=1;

        public final static int SherlockSpinner_android_dropDownVerticalOffset=6;

        public final static int SherlockSpinner_android_dropDownWidth=4;

        public final static int SherlockSpinner_android_gravity=0;

        public final static int SherlockSpinner_android_popupBackground=2;

        public final static int SherlockSpinner_android_popupPromptView=7;

        public final static int SherlockSpinner_android_prompt=3;

        public final static int SherlockSpinner_dropDownHeight=9;

        public final static int SherlockSpinner_maxDisplayedItems=8;

        public final static int[] SignInButton={
                0x7f01009f, 0x7f0100a0, 0x7f0100a1
        };

        public final static int SignInButton_buttonSize=0;

        public final static int SignInButton_colorScheme=1;

        public final static int SignInButton_scopeUris=2;

        public final static int[] TitlePageIndicator={
                0x01010095, 0x01010098, 0x010100d4, 0x7f010004, 0x7f01012e,
                0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133,
                0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138
        };

        public final static int TitlePageIndicator_android_background=2;

        public final static int TitlePageIndicator_android_textColor=1;

        public final static int TitlePageIndicator_android_textSize=0;

        public final static int TitlePageIndicator_clipPadding=4;

        public final static int TitlePageIndicator_footerColor=5;

        public final static int TitlePageIndicator_footerIndicatorHeight=8;

        public final static int TitlePageIndicator_footerIndicatorStyle=7;

        public final static int TitlePageIndicator_footerIndicatorUnderlinePadding=9;

        public final static int TitlePageIndicator_footerLineHeight=6;

        public final static int TitlePageIndicator_footerPadding=10;

        public final static int TitlePageIndicator_linePosition=11;

        public final static int TitlePageIndicator_selectedBold=12;

        public final static int TitlePageIndicator_selectedColor=3;

        public final static int TitlePageIndicator_titlePadding=13;

        public final static int TitlePageIndicator_topPadding=14;

        public final static int[] UnderlinePageIndicator={
                0x010100d4, 0x7f010004, 0x7f010148,
                0x7f010149, 0x7f01014a
        };

        public final static int UnderlinePageIndicator_android_background=0;

        public final static int UnderlinePageIndicator_fadeDelay=3;

        public final static int UnderlinePageIndicator_fadeLength=4;

        public final static int UnderlinePageIndicator_fades=2;

        public final static int UnderlinePageIndicator_selectedColor=1;

        public final static int[] ViewPager={
                0x7f010150
        };

        public final static int ViewPager_swipeable=0;

        public final static int[] ViewPagerIndicator={
                0x7f010151, 0x7f010152, 0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156
        };

        public final static int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;

        public final static int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;

        public final static int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;

        public final static int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;

        public final static int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;

        public final static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
	
	}

}
