package com.example.truelike;

public final class R {
    public static final class anim {
        public static final int slide_in_left=0x7f040000;
        public static final int slide_in_right=0x7f040001;
        public static final int slide_out_left=0x7f040002;
        public static final int slide_out_right=0x7f040003;
    }
    public static final class attr {
        public static final int isAutoLoadOnBottom=0x7f010015;
        public static final int isDropDownStyle=0x7f010013;
        public static final int isOnBottomStyle=0x7f010014;
        public static final int max=0x7f010010;
        public static final int pstsDividerColor=0x7f010002;
        public static final int pstsDividerPadding=0x7f010005;
        public static final int pstsIndicatorColor=0x7f010000;
        public static final int pstsIndicatorHeight=0x7f010003;
        public static final int pstsScrollOffset=0x7f010007;
        public static final int pstsShouldExpand=0x7f010009;
        public static final int pstsTabBackground=0x7f010008;
        public static final int pstsTabPaddingLeftRight=0x7f010006;
        public static final int pstsTextAllCaps=0x7f01000a;
        public static final int pstsUnderlineColor=0x7f010001;
        public static final int pstsUnderlineHeight=0x7f010004;
        public static final int roundColor=0x7f01000b;
        public static final int roundProgressColor=0x7f01000c;
        public static final int roundWidth=0x7f01000d;
        public static final int style=0x7f010012;
        public static final int textColor=0x7f01000e;
        public static final int textIsDisplayable=0x7f010011;
        public static final int textSize=0x7f01000f;
    }
    public static final class color {
        public static final int abc_search_url_text_holo=0x7f06004b;
        public static final int abc_search_url_text_normal=0x7f060000;
        public static final int abc_search_url_text_pressed=0x7f060002;
        public static final int abc_search_url_text_selected=0x7f060001;
        public static final int actionbar_tabtext_select=0x7f060033;
        public static final int alpha_grey=0x7f060021;
        public static final int background_tab_pressed=0x7f060009;
        public static final int black=0x7f06001e;
        public static final int black_font=0x7f060039;
        public static final int black_overlay=0x7f06000a;
        public static final int blue_grd=0x7f060022;
        public static final int brand_color=0x7f060004;
        public static final int chart_label_color=0x7f06002a;
        public static final int chart_title_color=0x7f060029;
        public static final int comm_bottom_menu_btn_bg_nor=0x7f06002c;
        public static final int comm_bottom_menu_btn_bg_pre=0x7f06002d;
        public static final int comm_divider_color=0x7f06002b;
        public static final int dark_gray=0x7f06000b;
        public static final int darkgrey=0x7f06001f;
        public static final int dim_gray=0x7f06000d;
        public static final int dot_gray=0x7f060032;
        public static final int dot_red=0x7f060031;
        public static final int drop_down_list_footer_font_color=0x7f06004a;
        public static final int drop_down_list_header_font_color=0x7f060048;
        public static final int drop_down_list_header_second_font_color=0x7f060049;
        public static final int gray=0x7f06000c;
        public static final int item_color=0x7f06003b;
        public static final int light_black=0x7f06001b;
        public static final int light_gray=0x7f06000e;
        public static final int light_grey=0x7f06000f;
        public static final int light_red=0x7f060016;
        public static final int lightgrey=0x7f060020;
        public static final int main_item_alarm_color=0x7f060040;
        public static final int main_item_disk_color=0x7f06003e;
        public static final int main_item_hear_color=0x7f06003d;
        public static final int main_item_park_color=0x7f060041;
        public static final int main_item_path_color=0x7f06003f;
        public static final int main_item_setting_color=0x7f060042;
        public static final int main_item_video_color=0x7f06003c;
        public static final int photo_crop_dim_color=0x7f060007;
        public static final int photo_crop_highlight_color=0x7f060008;
        public static final int possible_result_points=0x7f060047;
        public static final int red=0x7f060017;
        public static final int red_grd_color=0x7f06001a;
        public static final int red_pink=0x7f060018;
        public static final int red_plum=0x7f060019;
        public static final int result_view=0x7f060045;
        public static final int shape_press_color=0x7f060028;
        public static final int shape_solid_nor_color=0x7f060024;
        public static final int shape_solid_pre_color=0x7f060025;
        public static final int shape_stroke_color=0x7f060026;
        public static final int shape_stroke_color_1=0x7f060027;
        public static final int slider_bar_color=0x7f060005;
        public static final int slider_bar_color_pre=0x7f060006;
        public static final int status_text=0x7f060043;
        public static final int textcolor_sel_account_hyperlink=0x7f06004c;
        public static final int theme_color_light=0x7f06002f;
        public static final int theme_devinfo_color=0x7f06002e;
        public static final int theme_menu_color=0x7f060030;
        public static final int top_backgound_color=0x7f06003a;
        public static final int trans_dark_black=0x7f060023;
        public static final int transparent=0x7f060003;
        public static final int v_dark_orange=0x7f06001d;
        public static final int v_orange=0x7f06001c;
        public static final int viewfinder_laser=0x7f060046;
        public static final int viewfinder_mask=0x7f060044;
        public static final int white=0x7f060010;
        public static final int white_grey=0x7f060013;
        public static final int white_grey_1=0x7f060011;
        public static final int white_grey_2=0x7f060012;
        public static final int white_light=0x7f060014;
        public static final int white_tinge=0x7f060015;
        public static final int widget_dialog_waiting_cancel_btn_bg_pre_color=0x7f060036;
        public static final int widget_dialog_waiting_cancel_btn_text_color=0x7f060035;
        public static final int widget_dialog_waiting_cancel_divider_color=0x7f060034;
        public static final int widget_home_pager_tab_indicator=0x7f060037;
        public static final int widget_home_pager_tab_text_select_color=0x7f060038;
    }
    public static final class dimen {
        public static final int abc_action_bar_default_height=0x7f070004;
        public static final int abc_action_bar_icon_vertical_padding=0x7f070005;
        public static final int abc_action_bar_progress_bar_size=0x7f07000c;
        public static final int abc_action_bar_stacked_max_height=0x7f07000b;
        public static final int abc_action_bar_stacked_tab_max_width=0x7f070003;
        public static final int abc_action_bar_subtitle_bottom_margin=0x7f070009;
        public static final int abc_action_bar_subtitle_text_size=0x7f070007;
        public static final int abc_action_bar_subtitle_top_margin=0x7f070008;
        public static final int abc_action_bar_title_text_size=0x7f070006;
        public static final int abc_action_button_min_width=0x7f07000a;
        public static final int abc_config_prefDialogWidth=0x7f070002;
        public static final int abc_dropdownitem_icon_width=0x7f070012;
        public static final int abc_dropdownitem_text_padding_left=0x7f070010;
        public static final int abc_dropdownitem_text_padding_right=0x7f070011;
        public static final int abc_panel_menu_list_width=0x7f07000d;
        public static final int abc_search_view_preferred_width=0x7f07000f;
        public static final int abc_search_view_text_min_width=0x7f07000e;
        public static final int action_bar_menu_xoffset=0x7f07002e;
        public static final int action_bar_menu_yoffset=0x7f07002f;
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int album_file_item_vertical_spacing=0x7f070054;
        public static final int album_folder_item_cover_padding=0x7f070052;
        public static final int album_folder_item_vertical_spacing=0x7f070053;
        public static final int big_btn_height=0x7f070015;
        public static final int big_btn_radius=0x7f070016;
        public static final int brand_font_size_1=0x7f07004e;
        public static final int capture_thumb_height=0x7f070072;
        public static final int capture_thumb_width=0x7f070071;
        public static final int detail_play_title_height=0x7f07002a;
        public static final int detail_play_title_size=0x7f07002b;
        public static final int dev_dialog_height=0x7f070033;
        public static final int dev_dialog_width=0x7f070032;
        public static final int dev_dlg_pwd_hit_size=0x7f070044;
        public static final int dev_line_font_size=0x7f07002d;
        public static final int devinfo_logon_info_listitem_height=0x7f070055;
        public static final int dialog_btn_text_size=0x7f070027;
        public static final int dialog_height=0x7f070025;
        public static final int dialog_text_size=0x7f070026;
        public static final int dialog_title_text_size=0x7f070028;
        public static final int dialog_width=0x7f070024;
        public static final int drop_down_list_footer_button_height=0x7f070082;
        public static final int drop_down_list_footer_button_margin_left=0x7f070081;
        public static final int drop_down_list_footer_progress_bar_height=0x7f070080;
        public static final int drop_down_list_header_padding_bottom=0x7f07007d;
        public static final int drop_down_list_header_padding_top=0x7f07007c;
        public static final int drop_down_list_header_progress_bar_height=0x7f07007f;
        public static final int drop_down_list_header_release_min_distance=0x7f07007e;
        public static final int font_chart=0x7f070047;
        public static final int font_chart_title_large=0x7f070046;
        public static final int font_info_large=0x7f070045;
        public static final int font_setting_explain=0x7f07004a;
        public static final int font_size_10=0x7f07005a;
        public static final int font_size_11=0x7f07005b;
        public static final int font_size_12=0x7f07005c;
        public static final int font_size_13=0x7f07005d;
        public static final int font_size_14=0x7f07005e;
        public static final int font_size_15=0x7f07005f;
        public static final int font_size_16=0x7f070060;
        public static final int font_size_17=0x7f070061;
        public static final int font_size_18=0x7f070062;
        public static final int font_size_19=0x7f070063;
        public static final int font_size_20=0x7f070064;
        public static final int font_size_21=0x7f070065;
        public static final int font_size_22=0x7f070066;
        public static final int font_size_23=0x7f070067;
        public static final int font_size_24=0x7f070068;
        public static final int font_size_25=0x7f070069;
        public static final int font_size_26=0x7f07006a;
        public static final int font_size_27=0x7f07006b;
        public static final int font_size_28=0x7f07006c;
        public static final int font_size_29=0x7f07006d;
        public static final int font_size_30=0x7f07006e;
        public static final int font_size_31=0x7f07006f;
        public static final int font_size_32=0x7f070070;
        public static final int font_size_6=0x7f070056;
        public static final int font_size_7=0x7f070057;
        public static final int font_size_8=0x7f070058;
        public static final int font_size_9=0x7f070059;
        public static final int font_wheel=0x7f07004c;
        public static final int general_list_item_height=0x7f07003c;
        public static final int header_footer_left_right_padding=0x7f07007a;
        public static final int header_footer_top_bottom_padding=0x7f07007b;
        public static final int header_nav_height=0x7f070014;
        public static final int indicator_corner_radius=0x7f070078;
        public static final int indicator_internal_padding=0x7f070079;
        public static final int indicator_right_padding=0x7f070077;
        public static final int list_padding=0x7f07001a;
        public static final int main_above_tab_padding_height=0x7f070074;
        public static final int main_tab_height=0x7f070073;
        public static final int margin_base=0x7f070017;
        public static final int margin_mini=0x7f070019;
        public static final int margin_small=0x7f070018;
        public static final int menu_item_height=0x7f070029;
        public static final int notify_height=0x7f070049;
        public static final int notify_width=0x7f070048;
        public static final int padding_large=0x7f07003f;
        public static final int padding_medium=0x7f07003e;
        public static final int padding_small=0x7f07003d;
        public static final int pager_dot_length=0x7f070076;
        public static final int pager_dot_spacing=0x7f070075;
        public static final int photo_crop_stroke_width=0x7f070041;
        public static final int photo_crop_width=0x7f070040;
        public static final int photo_preview_size=0x7f070042;
        public static final int popupWindow_height=0x7f070021;
        public static final int popupWindow_margin=0x7f070022;
        public static final int popupWindow_menu_text_size=0x7f070023;
        public static final int popupWindow_width=0x7f070020;
        public static final int preference_icon_minWidth=0x7f07003a;
        public static final int preference_item_padding_inner=0x7f070039;
        public static final int preference_item_padding_side=0x7f070038;
        public static final int preference_widget_width=0x7f07003b;
        public static final int remote_contrl_touch_margin=0x7f07004d;
        public static final int res_grid_des_height=0x7f07004b;
        public static final int retry_button_size=0x7f070043;
        public static final int section_distance=0x7f070013;
        public static final int setting_edit_font_size=0x7f070037;
        public static final int setting_row_height=0x7f070034;
        public static final int setting_text_size=0x7f070035;
        public static final int shadow_width=0x7f07001b;
        public static final int sliderbar_font_size=0x7f070050;
        public static final int sliderbar_row_height=0x7f070051;
        public static final int tab_img_magin_bottom=0x7f07004f;
        public static final int toast_yoffset=0x7f07002c;
        public static final int unconnect_camera_height=0x7f07001d;
        public static final int unconnect_camera_width=0x7f07001c;
        public static final int unconnect_text_font=0x7f07001f;
        public static final int unconnect_text_height=0x7f07001e;
        public static final int update_line_font_size=0x7f070036;
        public static final int wait_dialog_height=0x7f070031;
        public static final int wait_dialog_width=0x7f070030;
    }
    public static final class drawable {
        public static final int abc_delete_nor=0x7f020000;
        public static final int abc_delete_pre=0x7f020001;
        public static final int abc_delete_selector=0x7f020002;
        public static final int actionBarColor=0x7f0200ca;
        public static final int actionbar_add_icon=0x7f020003;
        public static final int actionbar_bg_selector=0x7f020004;
        public static final int actionbar_item_normal=0x7f020005;
        public static final int actionbar_item_pressed=0x7f020006;
        public static final int actionbar_more_icon=0x7f020007;
        public static final int actionbar_search_icon=0x7f020008;
        public static final int album_file_thumb_null_img=0x7f020009;
        public static final int back_btn=0x7f02000a;
        public static final int background_tab=0x7f02000b;
        public static final int battery_0=0x7f02000c;
        public static final int battery_1=0x7f02000d;
        public static final int battery_2=0x7f02000e;
        public static final int battery_3=0x7f02000f;
        public static final int battery_4=0x7f020010;
        public static final int battery_empty=0x7f020011;
        public static final int bkcolor=0x7f0200c7;
        public static final int btn_dark_red=0x7f020012;
        public static final int checkswitch_bottom=0x7f020013;
        public static final int checkswitch_btn_pressed=0x7f020014;
        public static final int checkswitch_btn_unpressed=0x7f020015;
        public static final int checkswitch_frame=0x7f020016;
        public static final int checkswitch_mask=0x7f020017;
        public static final int comm_edittext_cursor=0x7f020018;
        public static final int comm_edittext_focused_nor=0x7f020019;
        public static final int comm_edittext_focused_pre=0x7f02001a;
        public static final int comm_img_actionbar_checkall_nor=0x7f02001b;
        public static final int comm_img_actionbar_checkall_not_nor=0x7f02001c;
        public static final int comm_img_checkbox_empty_gray=0x7f02001d;
        public static final int comm_img_checkbox_empty_white=0x7f02001e;
        public static final int comm_img_checkbox_full=0x7f02001f;
        public static final int comm_listitem_divider=0x7f020020;
        public static final int comm_new_tag_img=0x7f020021;
        public static final int comm_sel_board_list_bg_nor=0x7f020022;
        public static final int comm_sel_board_list_bg_pre=0x7f020023;
        public static final int comm_sel_edittext_bg=0x7f020024;
        public static final int comm_select_btn=0x7f020025;
        public static final int comm_unselect_btn=0x7f020026;
        public static final int comm_warn_img=0x7f020027;
        public static final int corners_btn_backgound=0x7f020028;
        public static final int custom_progress_bar=0x7f020029;
        public static final int default_bigmap=0x7f02002a;
        public static final int delete2_selector=0x7f02002b;
        public static final int delete_btn_img=0x7f02002c;
        public static final int delete_btn_img_highlight=0x7f02002d;
        public static final int device_add_icon=0x7f02002e;
        public static final int device_download_num_bg=0x7f02002f;
        public static final int device_img_addnew_btn=0x7f020030;
        public static final int device_img_btn_divider_line=0x7f020031;
        public static final int device_img_btn_normal=0x7f020032;
        public static final int device_img_btn_pressed=0x7f020033;
        public static final int device_img_del_btn=0x7f020034;
        public static final int device_img_download_btn=0x7f020035;
        public static final int device_img_online_status=0x7f020036;
        public static final int device_img_play_btn_nor=0x7f020037;
        public static final int device_img_play_btn_pre=0x7f020038;
        public static final int device_img_pwd_lock=0x7f020039;
        public static final int device_img_refresh=0x7f02003a;
        public static final int device_img_setting_btn=0x7f02003b;
        public static final int device_img_wifi_dev=0x7f02003c;
        public static final int device_online_no=0x7f02003d;
        public static final int device_online_yes=0x7f02003e;
        public static final int device_sel_add_btn_bg=0x7f02003f;
        public static final int device_sel_listitem_shape_bg=0x7f020040;
        public static final int device_sel_play_btn=0x7f020041;
        public static final int device_sel_seach_item_bg=0x7f020042;
        public static final int device_type_tag_img=0x7f020043;
        public static final int download_already_btn=0x7f020044;
        public static final int download_already_download_tag_img=0x7f020045;
        public static final int download_btn_img=0x7f020046;
        public static final int download_btn_img_highlight=0x7f020047;
        public static final int download_listitem_divider_line=0x7f020048;
        public static final int download_selector=0x7f020049;
        public static final int download_tag_image=0x7f02004a;
        public static final int download_tag_video=0x7f02004b;
        public static final int downloadfile_checked=0x7f02004c;
        public static final int downloadfile_checked_flag=0x7f02004d;
        public static final int drop_down_list_arrow=0x7f02004e;
        public static final int empty_photo=0x7f02004f;
        public static final int footicon1=0x7f020050;
        public static final int footicon1_press=0x7f020051;
        public static final int footicon2=0x7f020052;
        public static final int footicon2_press=0x7f020053;
        public static final int footicon3=0x7f020054;
        public static final int footicon3_press=0x7f020055;
        public static final int grayTextColor=0x7f0200cb;
        public static final int graylogo=0x7f020056;
        public static final int h_line=0x7f020057;
        public static final int ic_empty=0x7f020058;
        public static final int ic_error=0x7f020059;
        public static final int ic_launcher=0x7f02005a;
        public static final int ic_pulltorefresh_arrow=0x7f02005b;
        public static final int ic_seekbar_thumb=0x7f02005c;
        public static final int ic_stub=0x7f02005d;
        public static final int icon=0x7f02005e;
        public static final int img_shadow_sel=0x7f02005f;
        public static final int land_left_bar=0x7f020060;
        public static final int land_right_bar=0x7f020061;
        public static final int left_menu=0x7f020062;
        public static final int loading_0=0x7f020063;
        public static final int loading_1=0x7f020064;
        public static final int loading_2=0x7f020065;
        public static final int loading_3=0x7f020066;
        public static final int loading_4=0x7f020067;
        public static final int loading_5=0x7f020068;
        public static final int loading_6=0x7f020069;
        public static final int loading_7=0x7f02006a;
        public static final int localdelete_selector=0x7f02006b;
        public static final int locked=0x7f02006c;
        public static final int logo=0x7f02006d;
        public static final int luxiang_none=0x7f02006e;
        public static final int luxiang_press=0x7f02006f;
        public static final int main_alarm=0x7f020070;
        public static final int main_buttom_bar=0x7f020071;
        public static final int main_park=0x7f020072;
        public static final int main_setting=0x7f020073;
        public static final int main_video=0x7f020074;
        public static final int menu_fenbian=0x7f020075;
        public static final int menu_file=0x7f020076;
        public static final int menu_luyin=0x7f020077;
        public static final int menu_luyin_red=0x7f020078;
        public static final int menu_setting=0x7f020079;
        public static final int ofm_add_icon=0x7f02007a;
        public static final int ofm_camera_icon=0x7f02007b;
        public static final int ofm_card_icon=0x7f02007c;
        public static final int ofm_collect_icon=0x7f02007d;
        public static final int ofm_feedback_icon=0x7f02007e;
        public static final int ofm_group_chat_icon=0x7f02007f;
        public static final int ofm_photo_icon=0x7f020080;
        public static final int ofm_qrcode_icon=0x7f020081;
        public static final int ofm_setting_icon=0x7f020082;
        public static final int ofm_video_icon=0x7f020083;
        public static final int onlick_main_alarm_backgound=0x7f020084;
        public static final int onlick_main_park_backgound=0x7f020085;
        public static final int onlick_main_path_backgound=0x7f020086;
        public static final int onlick_main_setting_backgound=0x7f020087;
        public static final int onlick_main_video_backgound=0x7f020088;
        public static final int onlick_player_luxiang=0x7f020089;
        public static final int onlick_player_paizhao=0x7f02008a;
        public static final int onlick_video_capture_backgound=0x7f02008b;
        public static final int paizhao_none=0x7f02008c;
        public static final int paizhao_press=0x7f02008d;
        public static final int picture_no=0x7f02008e;
        public static final int play_preshow_bg=0x7f02008f;
        public static final int play_record_flag=0x7f020090;
        public static final int play_record_flag2=0x7f020091;
        public static final int player_back_btn=0x7f020092;
        public static final int player_data_imprint_off=0x7f020093;
        public static final int player_data_imprint_on=0x7f020094;
        public static final int player_motion_det_btn_off=0x7f020095;
        public static final int player_motion_det_btn_on=0x7f020096;
        public static final int player_videoandpic_btn_nor=0x7f020097;
        public static final int player_videoandpic_btn_pre=0x7f020098;
        public static final int player_videoquality_btn_nor=0x7f020099;
        public static final int player_videoquality_btn_pre=0x7f02009a;
        public static final int player_wdr_off=0x7f02009b;
        public static final int player_wdr_on=0x7f02009c;
        public static final int po_seekbar=0x7f02009d;
        public static final int pull_to_refresh_arrow=0x7f02009e;
        public static final int reddark_btn_n=0x7f02009f;
        public static final int reddark_btn_s=0x7f0200a0;
        public static final int seekbar_window_background=0x7f0200a1;
        public static final int setting_app_about_img=0x7f0200a2;
        public static final int setting_app_general_img=0x7f0200a3;
        public static final int setting_app_help_img=0x7f0200a4;
        public static final int setting_app_language_img=0x7f0200a5;
        public static final int setting_app_paiu_img=0x7f0200a6;
        public static final int setting_app_storag_img=0x7f0200a7;
        public static final int setting_app_traffic_img=0x7f0200a8;
        public static final int setting_next_img=0x7f0200a9;
        public static final int setting_sel_board_list_bg_flat_nor=0x7f0200aa;
        public static final int setting_sel_board_list_bg_flat_pre=0x7f0200ab;
        public static final int setting_sel_item_bg_flat=0x7f0200ac;
        public static final int share_normal=0x7f0200ad;
        public static final int simple_wait=0x7f0200ae;
        public static final int start=0x7f0200af;
        public static final int startup=0x7f0200b0;
        public static final int stop_btn_img=0x7f0200b1;
        public static final int toast_bg=0x7f0200b2;
        public static final int top_backgroud=0x7f0200b3;
        public static final int top_icon=0x7f0200b4;
        public static final int top_icon_red=0x7f0200b5;
        public static final int video_bright=0x7f0200b6;
        public static final int video_capture=0x7f0200b7;
        public static final int video_capture_s=0x7f0200b8;
        public static final int video_down=0x7f0200b9;
        public static final int video_down_s=0x7f0200ba;
        public static final int video_liseren=0x7f0200bb;
        public static final int video_liseren_s=0x7f0200bc;
        public static final int video_mic=0x7f0200bd;
        public static final int video_mic_s=0x7f0200be;
        public static final int video_photo=0x7f0200bf;
        public static final int video_photo_s=0x7f0200c0;
        public static final int video_play=0x7f0200c1;
        public static final int video_record_normal=0x7f0200c2;
        public static final int video_record_selected=0x7f0200c3;
        public static final int video_setting=0x7f0200c4;
        public static final int video_setting_s=0x7f0200c5;
        public static final int white_colo3r=0x7f0200c9;
        public static final int white_color=0x7f0200c8;
        public static final int widget_progressbar_simple=0x7f0200c6;
    }
    public static final class id {
        public static final int FILL=0x7f080007;
        public static final int GridView1=0x7f0800ca;
        public static final int Gsensor_img=0x7f080093;
        public static final int Gsensor_layout=0x7f080091;
        public static final int Gsensor_text=0x7f080092;
        public static final int LinearLayout01=0x7f080104;
        public static final int STROKE=0x7f080008;
        public static final int about_hint_img=0x7f0800ff;
        public static final int about_settting_layout=0x7f0800fd;
        public static final int about_table_row=0x7f0800fc;
        public static final int about_text=0x7f0800fe;
        public static final int action_device_add=0x7f080106;
        public static final int action_photo_select=0x7f080107;
        public static final int action_select_all=0x7f080108;
        public static final int action_select_cancer=0x7f080109;
        public static final int action_settings=0x7f08010c;
        public static final int app_storage_ly=0x7f0800d4;
        public static final int arrow=0x7f080095;
        public static final int binded_phone_content_layout=0x7f08003a;
        public static final int bottom_padding_view=0x7f080075;
        public static final int confirm_button=0x7f080022;
        public static final int content=0x7f080011;
        public static final int course_image=0x7f080013;
        public static final int course_layout=0x7f080012;
        public static final int course_text=0x7f080014;
        public static final int curr_dev_text=0x7f080020;
        public static final int decode=0x7f080000;
        public static final int decode_failed=0x7f080001;
        public static final int decode_succeeded=0x7f080002;
        public static final int deleteBtn=0x7f08007b;
        public static final int delete_btn_img=0x7f08002e;
        public static final int delete_listview=0x7f0800cc;
        public static final int delete_text=0x7f0800ce;
        public static final int detail_show_LL=0x7f0800e0;
        public static final int dev_choice_cb=0x7f080032;
        public static final int dev_line_img=0x7f080030;
        public static final int dev_line_text=0x7f080031;
        public static final int dev_password=0x7f08003e;
        public static final int device_bottom_padding_lay=0x7f08002f;
        public static final int device_connect_layout=0x7f080038;
        public static final int device_cover_lay=0x7f080026;
        public static final int device_name_text=0x7f08002a;
        public static final int device_online_img=0x7f080029;
        public static final int device_top_padding_lay=0x7f080025;
        public static final int devicelistview=0x7f080035;
        public static final int devs_list=0x7f080023;
        public static final int devs_list_error_text=0x7f080024;
        public static final int dialog_title1=0x7f0800c7;
        public static final int dialog_title2=0x7f0800c8;
        public static final int displayManagerView=0x7f0800a9;
        public static final int doorsill_alarm=0x7f0800d6;
        public static final int doorsill_hint=0x7f0800d7;
        public static final int down_delete_menu=0x7f0800cd;
        public static final int down_menu=0x7f080078;
        public static final int downloadBtn=0x7f080079;
        public static final int download_alreay_text=0x7f080071;
        public static final int download_btn_img=0x7f08002c;
        public static final int download_num_text=0x7f08002d;
        public static final int download_progressbar=0x7f080073;
        public static final int download_progress_layout=0x7f080072;
        public static final int download_progress_text=0x7f080074;
        public static final int download_selectall=0x7f08010b;
        public static final int downloadlistview=0x7f080077;
        public static final int downloadselectnumber=0x7f08007a;
        public static final int drop_down_list_footer_button=0x7f08007d;
        public static final int drop_down_list_footer_progress_bar=0x7f08007c;
        public static final int drop_down_list_header_default_text=0x7f080081;
        public static final int drop_down_list_header_default_text_layout=0x7f08007f;
        public static final int drop_down_list_header_image=0x7f080080;
        public static final int drop_down_list_header_progress_bar=0x7f08007e;
        public static final int drop_down_list_header_second_text=0x7f080082;
        public static final int edit_confire_password=0x7f080064;
        public static final int edit_name=0x7f08005d;
        public static final int edit_new_password=0x7f080062;
        public static final int emptyImage=0x7f080034;
        public static final int emptyLayout=0x7f080033;
        public static final int fac_test_layout=0x7f080101;
        public static final int fac_test_table_row=0x7f080100;
        public static final int fac_test_text=0x7f080102;
        public static final int fenbianlv_list=0x7f0800c6;
        public static final int fenbianlv_list_layout=0x7f0800c5;
        public static final int file_name_text=0x7f08006d;
        public static final int file_select_img=0x7f08009d;
        public static final int file_size_text=0x7f080070;
        public static final int file_tag_img=0x7f08006e;
        public static final int file_thumb_img=0x7f080069;
        public static final int file_time_text=0x7f08006f;
        public static final int found_image=0x7f080016;
        public static final int found_layout=0x7f080015;
        public static final int found_text=0x7f080017;
        public static final int fragment_area_layout=0x7f080036;
        public static final int fragment_container=0x7f0800ea;
        public static final int free_size_alarm=0x7f0800dc;
        public static final int fullEmptyView=0x7f0800a8;
        public static final int gap=0x7f08009b;
        public static final int general_alarm_img=0x7f0800f8;
        public static final int general_settting_layout=0x7f0800f7;
        public static final int general_table_row=0x7f0800f6;
        public static final int geshihua_layout=0x7f080059;
        public static final int graphiclistview=0x7f080094;
        public static final int gridTextView=0x7f0800c9;
        public static final int gwarn_clean=0x7f0800e9;
        public static final int gwarn_ly=0x7f0800e7;
        public static final int gwarn_promp=0x7f0800e8;
        public static final int iconImage=0x7f08000f;
        public static final int image=0x7f08009a;
        public static final int image_delete=0x7f08000b;
        public static final int image_lat=0x7f08000d;
        public static final int image_pre=0x7f08000c;
        public static final int image_share=0x7f08000e;
        public static final int img_arrows_name=0x7f08003c;
        public static final int img_arrows_pwd=0x7f08003f;
        public static final int lable_confire_password=0x7f080063;
        public static final int lable_name=0x7f08005c;
        public static final int lable_new_password=0x7f080061;
        public static final int language_alarm_img=0x7f0800fb;
        public static final int language_settting_layout=0x7f0800fa;
        public static final int language_table_row=0x7f0800f9;
        public static final int lastUpdate=0x7f0800d3;
        public static final int launch_product_query=0x7f080003;
        public static final int layout=0x7f0800d0;
        public static final int leftbar_item_img=0x7f0800a1;
        public static final int leftbar_item_text=0x7f0800a0;
        public static final int lignt_pinglv_img=0x7f08008d;
        public static final int lignt_pinglv_layout=0x7f08008b;
        public static final int lignt_pinglv_text=0x7f08008c;
        public static final int list_table=0x7f0800ec;
        public static final int listview=0x7f0800cb;
        public static final int loadFull=0x7f0800a2;
        public static final int loading=0x7f08009f;
        public static final int loading_pb=0x7f0800aa;
        public static final int local_sd_size=0x7f0800da;
        public static final int local_store_chart=0x7f0800dd;
        public static final int lock_img=0x7f08006b;
        public static final int luxiang_fenbianlv_img=0x7f080045;
        public static final int luxiang_fenbianlv_layout=0x7f080043;
        public static final int luxiang_fenbianlv_text=0x7f080044;
        public static final int main_record_flag2=0x7f0800ac;
        public static final int mainlayout=0x7f0800a7;
        public static final int menu_fenbian=0x7f0800b9;
        public static final int menu_fenbian_image=0x7f0800ba;
        public static final int menu_fenbian_text=0x7f0800bb;
        public static final int menu_file=0x7f0800b6;
        public static final int menu_file_image=0x7f0800b7;
        public static final int menu_file_text=0x7f0800b8;
        public static final int menu_luyin=0x7f0800bf;
        public static final int menu_luyin_image=0x7f0800c0;
        public static final int menu_luyin_text=0x7f0800c1;
        public static final int menu_setting=0x7f0800bc;
        public static final int menu_setting_image=0x7f0800bd;
        public static final int menu_setting_text=0x7f0800be;
        public static final int more=0x7f0800a4;
        public static final int muliti_select_touch_area_lay=0x7f08006c;
        public static final int noData=0x7f0800a3;
        public static final int nofileview=0x7f080076;
        public static final int on_line_status_img=0x7f080028;
        public static final int original_container_layout=0x7f0800eb;
        public static final int page_text=0x7f08000a;
        public static final int pager=0x7f080067;
        public static final int pagersssss=0x7f0800a6;
        public static final int paiu_alarm_img=0x7f0800ef;
        public static final int paiu_settting_layout=0x7f0800ee;
        public static final int paiu_table_row=0x7f0800ed;
        public static final int paizhao_fenbianlv_img=0x7f080042;
        public static final int paizhao_fenbianlv_layout=0x7f080040;
        public static final int paizhao_fenbianlv_text=0x7f080041;
        public static final int pic_clean=0x7f0800e3;
        public static final int pic_ly=0x7f0800e1;
        public static final int pic_promp=0x7f0800e2;
        public static final int play_btn_img=0x7f080027;
        public static final int player_back=0x7f0800b0;
        public static final int player_battery=0x7f0800b3;
        public static final int player_icon=0x7f0800b1;
        public static final int player_left_menu=0x7f0800b5;
        public static final int player_luxiang=0x7f0800c3;
        public static final int player_luxiang_time=0x7f0800b2;
        public static final int player_menu_layout=0x7f0800ae;
        public static final int player_paizhao=0x7f0800c4;
        public static final int player_play_layout=0x7f0800c2;
        public static final int player_time=0x7f0800b4;
        public static final int player_top_layout=0x7f0800af;
        public static final int ppager=0x7f080009;
        public static final int preview_view=0x7f08001b;
        public static final int progerssbar=0x7f080096;
        public static final int puguang_img=0x7f080085;
        public static final int puguang_layout=0x7f080083;
        public static final int puguang_text=0x7f080084;
        public static final int pwd_input=0x7f080021;
        public static final int quit=0x7f080004;
        public static final int record_flag_2=0x7f0800ab;
        public static final int record_flag_time2=0x7f0800ad;
        public static final int refresh_menu=0x7f08010a;
        public static final int refreshing=0x7f0800d1;
        public static final int res_path_text=0x7f0800df;
        public static final int restart_preview=0x7f080005;
        public static final int resumeSetting_layout=0x7f08005a;
        public static final int return_scan_result=0x7f080006;
        public static final int root=0x7f08001f;
        public static final int saveDeviceName=0x7f08005e;
        public static final int saveDevicepwd=0x7f080065;
        public static final int select_tag_img=0x7f08006a;
        public static final int setting_advanced_layout=0x7f080054;
        public static final int setting_btn_img=0x7f08002b;
        public static final int setting_device_name_layout=0x7f08005b;
        public static final int setting_device_password_layout=0x7f080060;
        public static final int setting_device_pwd_layout=0x7f08005f;
        public static final int setting_image=0x7f080019;
        public static final int setting_layout=0x7f080018;
        public static final int setting_logout_layout=0x7f080103;
        public static final int setting_name_layout=0x7f08003b;
        public static final int setting_password_layout=0x7f08003d;
        public static final int setting_text=0x7f08001a;
        public static final int shuiying_CheckSwith=0x7f08004e;
        public static final int shuiying_layout=0x7f08004d;
        public static final int single_operate_touch_area_lay=0x7f080068;
        public static final int size_sdcard_layout=0x7f0800d8;
        public static final int size_warn_promp_rl=0x7f0800db;
        public static final int status_view=0x7f08001d;
        public static final int stopcar_jiankong_img=0x7f080090;
        public static final int stopcar_jiankong_layout=0x7f08008e;
        public static final int stopcar_jiankong_text=0x7f08008f;
        public static final int storage_alarm_img=0x7f0800f2;
        public static final int storage_need_et=0x7f0800d5;
        public static final int storage_settting_layout=0x7f0800f1;
        public static final int storage_size_text=0x7f0800d9;
        public static final int storage_table_row=0x7f0800f0;
        public static final int table_list_scorll=0x7f080037;
        public static final int tabs=0x7f080066;
        public static final int tabsssssssssssss=0x7f0800a5;
        public static final int tf_card_free_layout=0x7f080057;
        public static final int tf_card_free_text=0x7f080058;
        public static final int tf_card_total_layout=0x7f080055;
        public static final int tf_card_total_text=0x7f080056;
        public static final int tip=0x7f0800d2;
        public static final int title=0x7f080097;
        public static final int traffic_settting_layout=0x7f0800f4;
        public static final int traffic_table_row=0x7f0800f3;
        public static final int trafice_alarm_img=0x7f0800f5;
        public static final int tvMsg=0x7f08001e;
        public static final int tv_zhishi_img=0x7f08008a;
        public static final int tv_zhishi_layout=0x7f080088;
        public static final int tv_zhishi_text=0x7f080089;
        public static final int updated=0x7f080098;
        public static final int versionText=0x7f080010;
        public static final int versionid_des_text=0x7f080053;
        public static final int versionid_layout=0x7f080052;
        public static final int vertical_padding_layout=0x7f080039;
        public static final int video_clean=0x7f0800e6;
        public static final int video_file_type_img=0x7f08009c;
        public static final int video_ly=0x7f0800e4;
        public static final int video_promp=0x7f0800e5;
        public static final int videoview=0x7f080105;
        public static final int view_pager=0x7f080099;
        public static final int viewfinder_view=0x7f08001c;
        public static final int wait_progress=0x7f0800de;
        public static final int wdr_CheckSwith=0x7f080087;
        public static final int wdr_layout=0x7f080086;
        public static final int xunhuanluying_img=0x7f080048;
        public static final int xunhuanluying_layout=0x7f080046;
        public static final int xunhuanluying_text=0x7f080047;
        public static final int yidongzence_CheckSwith=0x7f08004a;
        public static final int yidongzence_layout=0x7f080049;
        public static final int yinping_CheckSwith=0x7f08004c;
        public static final int yinping_layout=0x7f08004b;
        public static final int yuyan_img=0x7f080051;
        public static final int yuyan_layout=0x7f08004f;
        public static final int yuyan_text=0x7f080050;
        public static final int zoom_image_view=0x7f08009e;
        public static final int zoom_view=0x7f0800cf;
    }
    public static final class layout {
        public static final int ac_image_pager=0x7f030000;
        public static final int activity_about=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_text=0x7f030003;
        public static final int capture=0x7f030004;
        public static final int context_toast=0x7f030005;
        public static final int device_activity_search_layout=0x7f030006;
        public static final int device_listitem=0x7f030007;
        public static final int device_listitem_search_line=0x7f030008;
        public static final int device_listview=0x7f030009;
        public static final int device_setting=0x7f03000a;
        public static final int device_setting_devicename=0x7f03000b;
        public static final int device_setting_devicepwd=0x7f03000c;
        public static final int dialog_empty=0x7f03000d;
        public static final int download_activity=0x7f03000e;
        public static final int download_listitem=0x7f03000f;
        public static final int download_listview=0x7f030010;
        public static final int drop_down_list_footer=0x7f030011;
        public static final int drop_down_list_header=0x7f030012;
        public static final int fg1=0x7f030013;
        public static final int fg2=0x7f030014;
        public static final int fg3=0x7f030015;
        public static final int graphic_level2_line=0x7f030016;
        public static final int graphic_level_line=0x7f030017;
        public static final int graphic_listview=0x7f030018;
        public static final int header=0x7f030019;
        public static final int image_details=0x7f03001a;
        public static final int item_grid_image=0x7f03001b;
        public static final int item_pager_image=0x7f03001c;
        public static final int leftbar_item_list=0x7f03001d;
        public static final int listview_footer=0x7f03001e;
        public static final int localfile_layout=0x7f03001f;
        public static final int main_surface=0x7f030020;
        public static final int notice_dialog=0x7f030021;
        public static final int photo_gridview=0x7f030022;
        public static final int photo_listview=0x7f030023;
        public static final int photo_listview2=0x7f030024;
        public static final int photo_picture_preview=0x7f030025;
        public static final int pull_to_refresh_header=0x7f030026;
        public static final int setting_fragment_app_storage_layout=0x7f030027;
        public static final int slide_activity_setting_layout=0x7f030028;
        public static final int splashscreen=0x7f030029;
        public static final int videoplayer=0x7f03002a;
        public static final int view_startup=0x7f03002b;
        public static final int zoom_image_layout=0x7f03002c;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
        public static final int menu_refresh=0x7f0b0001;
        public static final int menu_selectall=0x7f0b0002;
        public static final int text=0x7f0b0003;
    }
    public static final class string {
        public static final int Camera_Settings=0x7f090078;
        public static final int Connecting=0x7f090073;
        public static final int Gsensor=0x7f090044;
        public static final int Nearby_camera=0x7f09006c;
        public static final int Refreshed=0x7f090090;
        public static final int WDR=0x7f090040;
        public static final int about=0x7f090099;
        public static final int action_settings=0x7f090002;
        public static final int activity_title_paiu_list=0x7f090012;
        public static final int already_selected=0x7f09008b;
        public static final int alreadydownload=0x7f090046;
        public static final int app_name=0x7f090000;
        public static final int cancer=0x7f09006e;
        public static final int card_error=0x7f0900a3;
        public static final int card_error_format=0x7f0900a4;
        public static final int card_full=0x7f0900a2;
        public static final int cofrim_format=0x7f09007a;
        public static final int comm_lable_refresh=0x7f090003;
        public static final int comm_other_device_not_connected=0x7f09002b;
        public static final int confirm=0x7f09006f;
        public static final int confirm_delete_device=0x7f090088;
        public static final int confirm_delete_file=0x7f090089;
        public static final int confirm_download_file=0x7f09008a;
        public static final int confirm_reset=0x7f09007b;
        public static final int connect_success=0x7f090072;
        public static final int d=0x7f090057;
        public static final int delete_fail=0x7f09008c;
        public static final int delete_protect_file=0x7f09009b;
        public static final int delete_success=0x7f09008d;
        public static final int descr_image=0x7f090048;
        public static final int device_add=0x7f090008;
        public static final int device_btn_add_device=0x7f090010;
        public static final int device_exp_wifi_permission_error=0x7f090011;
        public static final int device_hint_input_password=0x7f09000b;
        public static final int device_title_nearby_nofound_device=0x7f09000a;
        public static final int disconnect=0x7f090079;
        public static final int downloadIng=0x7f0900a0;
        public static final int drop_down_list_footer_default_text=0x7f09004d;
        public static final int drop_down_list_footer_loading_text=0x7f09004e;
        public static final int drop_down_list_footer_no_more_text=0x7f09004f;
        public static final int drop_down_list_header_default_text=0x7f090049;
        public static final int drop_down_list_header_loading_text=0x7f09004c;
        public static final int drop_down_list_header_pull_text=0x7f09004a;
        public static final int drop_down_list_header_release_text=0x7f09004b;
        public static final int emptynotice=0x7f090097;
        public static final int emptynotice2=0x7f090098;
        public static final int exit=0x7f09000c;
        public static final int file_download=0x7f090082;
        public static final int filenotdownload=0x7f0900a6;
        public static final int getfileinformation=0x7f090086;
        public static final int hello_world=0x7f090001;
        public static final int hiddenSSID=0x7f09003b;
        public static final int image_content=0x7f090050;
        public static final int image_file=0x7f090083;
        public static final int image_library=0x7f09009e;
        public static final int init_network_ing=0x7f09008e;
        public static final int init_wifi_ing=0x7f090076;
        public static final int last=0x7f090092;
        public static final int lastUpdateTime=0x7f090053;
        public static final int lignt_pinglv=0x7f090042;
        public static final int load_full=0x7f090054;
        public static final int lock_file=0x7f090085;
        public static final int lock_library=0x7f09009f;
        public static final int luxiang_fenbianlv=0x7f090035;
        public static final int main_alarm=0x7f09001b;
        public static final int main_audio=0x7f09001c;
        public static final int main_disk=0x7f09001e;
        public static final int main_gps=0x7f09001d;
        public static final int main_park=0x7f09001f;
        public static final int main_setting=0x7f090020;
        public static final int main_video=0x7f090009;
        public static final int menu_Gallery=0x7f090069;
        public static final int menu_Settings=0x7f09006a;
        public static final int menu_device=0x7f090068;
        public static final int menu_fenbian_text=0x7f090031;
        public static final int menu_file_text=0x7f090030;
        public static final int menu_luyin_text=0x7f090033;
        public static final int menu_setting_text=0x7f090032;
        public static final int more=0x7f090056;
        public static final int no_data=0x7f090055;
        public static final int no_sd_card=0x7f0900a1;
        public static final int nofile=0x7f0900a8;
        public static final int not_open_wifi=0x7f090070;
        public static final int operation_wait=0x7f090087;
        public static final int paizhao_fenbianlv=0x7f090034;
        public static final int password_length_error=0x7f090077;
        public static final int photo_delete=0x7f090007;
        public static final int photo_select=0x7f090004;
        public static final int photo_select_all=0x7f090006;
        public static final int photo_select_cancer=0x7f090005;
        public static final int please_enter_name=0x7f09007d;
        public static final int please_enter_password=0x7f090075;
        public static final int please_select_device=0x7f090074;
        public static final int please_settingWiFi=0x7f0900a7;
        public static final int preview=0x7f09009a;
        public static final int puguang_buchang=0x7f09003f;
        public static final int pull_to_refresh=0x7f090051;
        public static final int refresh_ing=0x7f09008f;
        public static final int release_to_refresh=0x7f090052;
        public static final int resumeSetting=0x7f09003d;
        public static final int sdcardfull=0x7f090058;
        public static final int search_Nearby_camera=0x7f09006d;
        public static final int setting_btn_account_logout=0x7f09001a;
        public static final int setting_btn_device_delete=0x7f09002a;
        public static final int setting_btn_device_update=0x7f090029;
        public static final int setting_lable_app_general=0x7f090015;
        public static final int setting_lable_app_language=0x7f090016;
        public static final int setting_lable_app_storage=0x7f090013;
        public static final int setting_lable_app_traffic=0x7f090014;
        public static final int setting_lable_camera_confirm_pwd=0x7f09002f;
        public static final int setting_lable_camera_name=0x7f09002c;
        public static final int setting_lable_camera_name_save=0x7f09002d;
        public static final int setting_lable_camera_new_pwd=0x7f09002e;
        public static final int setting_lable_device_advanced=0x7f090027;
        public static final int setting_lable_device_autorecord=0x7f090024;
        public static final int setting_lable_device_info=0x7f090028;
        public static final int setting_lable_device_name=0x7f090021;
        public static final int setting_lable_device_password=0x7f090022;
        public static final int setting_lable_device_record_size=0x7f090025;
        public static final int setting_lable_device_volume=0x7f090023;
        public static final int shuiying=0x7f090039;
        public static final int sliderbar_lab_about=0x7f090018;
        public static final int sliderbar_lab_factest=0x7f090019;
        public static final int sliderbar_lab_onlinehelp=0x7f090017;
        public static final int stopcar_jiankong=0x7f090043;
        public static final int storage_btn_dev_sdcard_format=0x7f090026;
        public static final int storage_con_size_clean_promp=0x7f09005e;
        public static final int storage_exp_doorsill_explain=0x7f09005b;
        public static final int storage_exp_doorsill_explain2=0x7f09005c;
        public static final int storage_lable_camera_allsize_pre=0x7f09005d;
        public static final int storage_lable_sdcard_avaliable=0x7f090059;
        public static final int storage_lable_sdcard_imagenumber=0x7f090060;
        public static final int storage_lable_sdcard_path=0x7f09005f;
        public static final int storage_lable_sdcard_videonumber=0x7f090061;
        public static final int storage_other_unit=0x7f09005a;
        public static final int tf_card_free=0x7f090096;
        public static final int tf_card_str=0x7f090094;
        public static final int tf_card_total=0x7f090095;
        public static final int tip_setting_fail=0x7f09000e;
        public static final int tip_setting_needstop=0x7f09000f;
        public static final int tip_setting_success=0x7f09000d;
        public static final int title_Gallery=0x7f090063;
        public static final int title_Setting=0x7f090064;
        public static final int title_activity_text=0x7f09003e;
        public static final int title_commSetting=0x7f090066;
        public static final int title_cuncu=0x7f090065;
        public static final int title_devicelist=0x7f090062;
        public static final int title_highSetting=0x7f09006b;
        public static final int title_language=0x7f090067;
        public static final int tv_zhishi=0x7f090041;
        public static final int undownload=0x7f090045;
        public static final int unselect_file=0x7f090093;
        public static final int update_password_error1=0x7f090080;
        public static final int update_password_error2=0x7f090081;
        public static final int updatefaild=0x7f09007f;
        public static final int updateing=0x7f09007c;
        public static final int updatesuccess=0x7f09007e;
        public static final int used=0x7f090091;
        public static final int versionID=0x7f09003c;
        public static final int video_file=0x7f090084;
        public static final int video_library=0x7f09009d;
        public static final int video_share=0x7f09009c;
        public static final int waitdownload=0x7f090047;
        public static final int wifi_init_fail=0x7f090071;
        public static final int wificonnectToSetting=0x7f0900a5;
        public static final int xunhuanluying=0x7f090036;
        public static final int yidongzence=0x7f090037;
        public static final int yinping=0x7f090038;
        public static final int yuyan=0x7f09003a;
    }
    public static final class style {
        public static final int ActionBarTitle=0x7f0a0004;
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int CustomActionBar=0x7f0a0003;
        public static final int Font_chart_des=0x7f0a0012;
        public static final int Font_res_des=0x7f0a0010;
        public static final int Font_setting_left=0x7f0a0008;
        public static final int LodingDialog=0x7f0a0013;
        public static final int MainMenuFontView=0x7f0a0005;
        public static final int MenuTextStyle=0x7f0a0002;
        public static final int customProgressBar=0x7f0a000f;
        public static final int drop_down_list_footer_font_style=0x7f0a000e;
        public static final int drop_down_list_footer_progress_bar_style=0x7f0a000b;
        public static final int drop_down_list_header_font_style=0x7f0a000c;
        public static final int drop_down_list_header_progress_bar_style=0x7f0a000a;
        public static final int drop_down_list_header_second_font_style=0x7f0a000d;
        public static final int leftTextFontView=0x7f0a0006;
        public static final int reset_btn_text=0x7f0a0009;
        public static final int setting_item_flat=0x7f0a0007;
        public static final int simple_progressbar_rotate=0x7f0a0011;
    }
    public static final class styleable {
        /**
           Attributes that can be used with a PagerSlidingTabStrip.
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsDividerColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsDividerPadding}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsIndicatorColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsIndicatorHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsScrollOffset}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsShouldExpand}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsTabBackground}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsTabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsTextAllCaps}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsUnderlineColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#pstsUnderlineHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
           Attributes that can be used with a RoundProgressBar.
           @see #RoundProgressBar_max
           @see #RoundProgressBar_roundColor
           @see #RoundProgressBar_roundProgressColor
           @see #RoundProgressBar_roundWidth
           @see #RoundProgressBar_style
           @see #RoundProgressBar_textColor
           @see #RoundProgressBar_textIsDisplayable
           @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar = {
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_max = 5;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_style = 7;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textSize = 4;
        /**
           Attributes of the drop_down_list_attr styleable.
           @see #drop_down_list_attr_isAutoLoadOnBottom
           @see #drop_down_list_attr_isDropDownStyle
           @see #drop_down_list_attr_isOnBottomStyle
         */
        public static final int[] drop_down_list_attr = {
            0x7f010013, 0x7f010014, 0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#isAutoLoadOnBottom}
          attribute's value can be found in the {@link #drop_down_list_attr} array.
        */
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#isDropDownStyle}
          attribute's value can be found in the {@link #drop_down_list_attr} array.
        */
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.truelike.R.attr#isOnBottomStyle}
          attribute's value can be found in the {@link #drop_down_list_attr} array.
        */
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
    };
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
