/*
 * Gives each name a fixed int value as a public static final field of an abstract class, so other
 * code can refer to a drawable by field name instead of by number. Most fields get their value
 * inline, which makes them compile-time constants that the compiler copies into any class reading
 * them. Fourteen fields are blank finals filled in by the static block at the end, so readers
 * fetch them at run time after this class is initialized. In declaration order, counting the
 * static-block fields in their declared places, the values strictly increase, so no two fields
 * share a value.
 */
package app.resources;

/**
 * Drawable resource IDs.
 */
public abstract class DrawableIds {
    
    /**
     * The inline initializer makes this a constant variable. A class that reads it compiles the
     * number into itself, so a changed value here only reaches that class once it is recompiled.
     * Reading it does not trigger initialization of this class, and it can serve as a switch case
     * label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;

    /**
     * The value jumps from 2131230761 to 2131230763, and no field here holds 2131230762. The
     * values are ordered but not consecutive, so adding 1 to one field's value does not reliably
     * give another field's value.
     */
    public static final int abc_action_bar_item_background_material = 2131230763;

    /**
     * From this field through abc_btn_switch_to_on_mtrl_00012 the values run from 2131230785 to
     * 2131230797 with no gap. The next field, abc_cab_background_internal_bg, skips to 2131230799.
     */
    public static final int abc_btn_borderless_material = 2131230785;

    public static final int abc_btn_check_material = 2131230786;

    public static final int abc_btn_check_material_anim = 2131230787;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230788;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230789;

    public static final int abc_btn_colored_material = 2131230790;

    public static final int abc_btn_default_mtrl_shape = 2131230791;

    public static final int abc_btn_radio_material = 2131230792;

    public static final int abc_btn_radio_material_anim = 2131230793;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230794;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230795;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230796;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230797;

    public static final int abc_cab_background_internal_bg = 2131230799;

    public static final int abc_cab_background_top_material = 2131230800;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230801;

    public static final int abc_control_background_material = 2131230802;

    public static final int abc_dialog_material_background = 2131230803;

    public static final int abc_edit_text_material = 2131230804;

    public static final int abc_ic_ab_back_material = 2131230805;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230807;

    public static final int abc_ic_clear_material = 2131230808;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230809;

    public static final int abc_ic_go_search_api_material = 2131230810;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230811;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230812;

    public static final int abc_ic_menu_overflow_material = 2131230813;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230814;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230815;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230816;

    public static final int abc_ic_search_api_material = 2131230817;

    public static final int abc_ic_voice_search_api_material = 2131230818;

    public static final int abc_item_background_holo_dark = 2131230819;

    public static final int abc_item_background_holo_light = 2131230820;

    public static final int abc_list_divider_material = 2131230821;

    public static final int abc_list_divider_mtrl_alpha = 2131230822;

    public static final int abc_list_focused_holo = 2131230823;

    public static final int abc_list_longpressed_holo = 2131230824;

    public static final int abc_list_pressed_holo_dark = 2131230825;

    public static final int abc_list_pressed_holo_light = 2131230826;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230827;

    public static final int abc_list_selector_background_transition_holo_light = 2131230828;

    public static final int abc_list_selector_disabled_holo_dark = 2131230829;

    public static final int abc_list_selector_disabled_holo_light = 2131230830;

    public static final int abc_list_selector_holo_dark = 2131230831;

    public static final int abc_list_selector_holo_light = 2131230832;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230833;

    public static final int abc_popup_background_mtrl_mult = 2131230834;

    public static final int abc_ratingbar_indicator_material = 2131230835;

    public static final int abc_ratingbar_material = 2131230836;

    public static final int abc_ratingbar_small_material = 2131230837;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230840;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230841;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230842;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230843;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230844;

    public static final int abc_seekbar_thumb_material = 2131230845;

    public static final int abc_seekbar_tick_mark_material = 2131230846;

    public static final int abc_seekbar_track_material = 2131230847;

    public static final int abc_spinner_mtrl_am_alpha = 2131230848;

    public static final int abc_spinner_textfield_background_material = 2131230849;

    public static final int abc_star_black_48dp = 2131230850;

    public static final int abc_star_half_black_48dp = 2131230851;

    public static final int abc_switch_thumb_material = 2131230852;

    public static final int abc_switch_track_mtrl_alpha = 2131230853;

    public static final int abc_tab_indicator_material = 2131230854;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230855;

    public static final int abc_text_cursor_material = 2131230856;

    public static final int abc_text_select_handle_left_mtrl = 2131230857;

    public static final int abc_text_select_handle_middle_mtrl = 2131230858;

    public static final int abc_text_select_handle_right_mtrl = 2131230859;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230860;

    public static final int abc_textfield_default_mtrl_alpha = 2131230861;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230862;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230863;

    public static final int abc_textfield_search_material = 2131230864;

    public static final int abc_vector_test = 2131230866;

    public static final int avd_hide_password = 2131230870;

    public static final int avd_show_password = 2131230871;

    public static final int btn_checkbox_checked_mtrl = 2131230876;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230877;

    public static final int btn_checkbox_unchecked_mtrl = 2131230878;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230879;

    public static final int btn_radio_off_mtrl = 2131230880;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230881;

    public static final int btn_radio_on_mtrl = 2131230882;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230883;

    /**
     * The values jump from 2131230883 for btn_radio_on_to_off_mtrl_animation to 2131230929 here,
     * leaving 45 numbers, 2131230884 to 2131230928, that no field here holds.
     */
    public static final int design_fab_background = 2131230929;

    public static final int design_ic_visibility = 2131230930;

    public static final int design_ic_visibility_off = 2131230931;

    /**
     * This blank final has no initializer, so Java requires the static block to assign it exactly
     * once. It gets 2131230932 there, which sits between design_ic_visibility_off (2131230931) and
     * design_snackbar_background (2131230933) and keeps the ascending order.
     */
    public static final int design_password_eye;

    public static final int design_snackbar_background = 2131230933;

    /**
     * This field is also assigned in the static block, to 2131230948, so a class reading it gets
     * the value at run time. Because it is not a constant variable, it cannot be used as a switch
     * case label or an annotation element value.
     */
    public static final int ic_arrow_back_black_24;

    public static final int ic_call_answer = 2131230962;

    public static final int ic_call_answer_low = 2131230963;

    public static final int ic_call_answer_video = 2131230964;

    public static final int ic_call_answer_video_low = 2131230965;

    public static final int ic_call_decline = 2131230966;

    public static final int ic_call_decline_low = 2131230967;

    public static final int ic_clear_black_24 = 2131230972;

    public static final int ic_clock_black_24dp = 2131230974;

    public static final int ic_keyboard_black_24dp = 2131230997;

    public static final int ic_m3_chip_check = 2131230999;

    public static final int ic_m3_chip_checked_circle = 2131231000;

    public static final int ic_m3_chip_close = 2131231001;

    public static final int ic_mtrl_checked_circle = 2131231006;

    public static final int ic_mtrl_chip_checked_black = 2131231007;

    public static final int ic_mtrl_chip_checked_circle = 2131231008;

    public static final int ic_mtrl_chip_close_circle = 2131231009;

    /**
     * The static block assigns 2131231018, which falls between ic_mtrl_chip_close_circle
     * (2131231009) and indeterminate_static (2131231040) and keeps the ascending order.
     */
    public static final int ic_search_black_24;

    /**
     * The static block assigns 2131231040. The next inline value, 2131231045 for
     * m3_avd_hide_password, leaves 2131231041 to 2131231044 held by no field here.
     */
    public static final int indeterminate_static;

    public static final int m3_avd_hide_password = 2131231045;

    public static final int m3_avd_show_password = 2131231046;

    public static final int m3_bottom_sheet_drag_handle = 2131231047;

    public static final int m3_password_eye = 2131231048;

    public static final int m3_popupmenu_background_overlay = 2131231049;

    public static final int m3_radiobutton_ripple = 2131231050;

    public static final int m3_selection_control_ripple = 2131231051;

    public static final int m3_tabs_background = 2131231052;

    public static final int m3_tabs_line_indicator = 2131231053;

    public static final int m3_tabs_rounded_line_indicator = 2131231054;

    public static final int m3_tabs_transparent_background = 2131231055;

    public static final int material_cursor_drawable = 2131231056;

    /**
     * The static block sets this to 2131231057, filling the one slot between
     * material_cursor_drawable (2131231056) and material_ic_clear_black_24dp (2131231058).
     * material_ic_edit_black_24dp below does the same at 2131231059.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_clear_black_24dp = 2131231058;

    public static final int material_ic_edit_black_24dp;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231060;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231061;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231062;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231063;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231064;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231065;

    public static final int mtrl_bottomsheet_drag_handle = 2131231066;

    /**
     * This field and the next two are blank finals that the static block sets to 2131231067,
     * 2131231068 and 2131231069. With them in place, the values from mtrl_bottomsheet_drag_handle
     * (2131231066) to mtrl_dialog_background (2131231077) are consecutive.
     */
    public static final int mtrl_checkbox_button;

    public static final int mtrl_checkbox_button_checked_unchecked;

    public static final int mtrl_checkbox_button_icon;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231070;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231071;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231072;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231073;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231074;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231075;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131231076;

    public static final int mtrl_dialog_background = 2131231077;

    /**
     * mtrl_dropdown_arrow, mtrl_ic_arrow_drop_down and mtrl_ic_cancel get 2131231078, 2131231079
     * and 2131231081 in the static block. These interleave with the inline 2131231080 and
     * 2131231082, so inline and block-assigned fields alternate without breaking the order.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int mtrl_ic_arrow_drop_up = 2131231080;

    public static final int mtrl_ic_cancel;

    public static final int mtrl_ic_check_mark = 2131231082;

    public static final int mtrl_ic_checkbox_checked = 2131231083;

    public static final int mtrl_ic_checkbox_unchecked = 2131231084;

    public static final int mtrl_ic_error = 2131231085;

    public static final int mtrl_ic_indeterminate = 2131231086;

    /**
     * The static block sets this to 2131231087, between mtrl_ic_indeterminate (2131231086) and
     * mtrl_popupmenu_background (2131231088).
     */
    public static final int mtrl_navigation_bar_item_background;

    public static final int mtrl_popupmenu_background = 2131231088;

    public static final int mtrl_popupmenu_background_overlay = 2131231089;

    public static final int mtrl_switch_thumb = 2131231090;

    public static final int mtrl_switch_thumb_checked = 2131231091;

    public static final int mtrl_switch_thumb_checked_pressed = 2131231092;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131231093;

    public static final int mtrl_switch_thumb_pressed = 2131231094;

    public static final int mtrl_switch_thumb_pressed_checked = 2131231095;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231096;

    public static final int mtrl_switch_thumb_unchecked = 2131231097;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131231098;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231099;

    public static final int mtrl_switch_track = 2131231100;

    public static final int mtrl_switch_track_decoration = 2131231101;

    public static final int mtrl_tabs_default_indicator = 2131231102;

    /**
     * The static block assigns 2131231103. mtrl_tabs_default_indicator holds 2131231102 and the
     * next inline value is 2131231107, so 2131231104 to 2131231106 belong to no field here.
     */
    public static final int navigation_empty_icon;

    /**
     * From here through notify_panel_notification_icon_bg the inline values run from 2131231107 to
     * 2131231119 without a gap.
     */
    public static final int notification_action_background = 2131231107;

    public static final int notification_bg = 2131231108;

    public static final int notification_bg_low = 2131231109;

    public static final int notification_bg_low_normal = 2131231110;

    public static final int notification_bg_low_pressed = 2131231111;

    public static final int notification_bg_normal = 2131231112;

    public static final int notification_bg_normal_pressed = 2131231113;

    public static final int notification_icon_background = 2131231114;

    public static final int notification_oversize_large_icon_bg = 2131231115;

    public static final int notification_template_icon_bg = 2131231116;

    public static final int notification_template_icon_low_bg = 2131231117;

    public static final int notification_tile_bg = 2131231118;

    public static final int notify_panel_notification_icon_bg = 2131231119;

    /**
     * After notify_panel_notification_icon_bg (2131231119) the values jump to 2131231132 here and
     * then to 2131231134. That leaves gaps of 12 numbers and 1 number.
     */
    public static final int test_level_drawable = 2131231132;

    public static final int tooltip_frame_dark = 2131231134;

    /**
     * This is the highest value in the class, 2131231135. The lowest is
     * abc_ab_share_pack_mtrl_alpha at 2131230761, a span of 374 across the declared fields.
     */
    public static final int tooltip_frame_light = 2131231135;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // The block runs once, when the class is initialized, for example on the first read of one
        // of these blank finals from another class. That read waits for initialization to finish,
        // so outside code sees the assigned numbers. Each assignment goes to a different field and
        // none reads another field, so reordering the lines inside the block does not change any
        // result.
        design_password_eye = 2131230932;
        ic_arrow_back_black_24 = 2131230948;
        ic_search_black_24 = 2131231018;
        indeterminate_static = 2131231040;
        material_ic_calendar_black_24dp = 2131231057;
        material_ic_edit_black_24dp = 2131231059;
        mtrl_checkbox_button = 2131231067;
        mtrl_checkbox_button_checked_unchecked = 2131231068;
        mtrl_checkbox_button_icon = 2131231069;
        mtrl_dropdown_arrow = 2131231078;
        mtrl_ic_arrow_drop_down = 2131231079;
        mtrl_ic_cancel = 2131231081;
        mtrl_navigation_bar_item_background = 2131231087;
        // This is the last of the fourteen assignments. Removing any one of them, or assigning a
        // field twice, makes the class fail to compile, because each blank final static field must
        // be definitely assigned exactly once in a static initializer.
        navigation_empty_icon = 2131231103;
    }
}
