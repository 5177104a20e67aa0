/*
 * Holds a fixed table of named integer constants that other code reads by field name instead of
 * repeating raw numbers, so each value is defined in one place. Most fields get their value in the
 * declaration and are compile-time constants, which the Java compiler copies into every class that
 * refers to them. A few are declared without an initializer and get their value in the static
 * block at the end, so they are set only when this class is initialized. There are no methods or
 * instance state, and no field changes after class initialization.
 */
package app.ui;

/**
 * Declared abstract, so it cannot be created with new; it has no behavior and serves only as a
 * holder for its public static fields.
 */
public abstract class DrawableIds
{
  /**
   * Values rise down the list, including the ones assigned in the static block, but they are not
   * contiguous: this one is 2131230761 and the next is 2131230763. A new entry needs a number that
   * no other field uses, otherwise the two names compare equal and cannot be told apart.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;
  public static final int abc_action_bar_item_background_material = 2131230763;
  public static final int abc_btn_borderless_material = 2131230785;
  public static final int abc_btn_check_material = 2131230786;
  /**
   * This field is a separate constant from abc_btn_check_material above even though their values
   * are adjacent (2131230786 and 2131230787); changing one does not move the other.
   */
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
  /**
   * Long names such as this one are accepted as they stand because callers refer to the field
   * name, so renaming a field breaks every reference to it at compile time.
   */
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
  /**
   * Entries from here on lack the abc_ prefix, but the rising order continues across that
   * boundary: 2131230866 above, 2131230867 here.
   */
  public static final int action_button_bg = 2131230867;
  public static final int action_gray_button = 2131230868;
  public static final int assist_background = 2131230869;
  public static final int baseline_remove_red_eye_black_18dp = 2131230873;
  public static final int bg_btn_saved_id = 2131230874;
  public static final int btn_checkbox_checked_mtrl = 2131230876;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230877;
  public static final int btn_checkbox_unchecked_mtrl = 2131230878;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230879;
  public static final int btn_radio_off_mtrl = 2131230880;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230881;
  public static final int btn_radio_on_mtrl = 2131230882;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230883;
  public static final int btn_submit_otp = 2131230884;
  public static final int button_brown = 2131230885;
  public static final int button_brown_disabled = 2131230886;
  public static final int button_grey = 2131230887;
  public static final int checked = 2131230888;
  public static final int checkmark_selected = 2131230889;
  public static final int custom_checkbox = 2131230927;
  public static final int down_arrow_hide = 2131230934;
  public static final int drop_shadow = 2131230935;
  public static final int ic_arrow_down_24px = 2131230949;
  public static final int ic_arrow_up_24px = 2131230950;
  public static final int ic_assist_banner = 2131230951;
  /**
   * Blank final: with no initializer this is not a compile-time constant, so readers get the value
   * set in the static block at run time. For the same reason it cannot be used as a switch case
   * label, unlike the initialized fields around it.
   */
  public static final int ic_checkbox_selected;
  public static final int ic_checkbox_unselected;
  public static final int ic_close_otp = 2131230976;
  public static final int ic_collapse_copy_2 = 2131230979;
  public static final int ic_collapse_copy_3 = 2131230980;
  /**
   * Also a blank final set in the static block; its value 2131230993 still falls between
   * ic_collapse_copy_3 (2131230980) and ic_pause_black_24dp (2131231011) in the rising order.
   */
  public static final int ic_hide_passcode;
  public static final int ic_pause_black_24dp = 2131231011;
  public static final int ic_paytm_assist_revamp = 2131231012;
  public static final int ic_paytm_logo = 2131231013;
  /**
   * Blank final whose value 2131231022 sits just before ic_slide_down_copy (2131231023), so the
   * order holds even though it is assigned away from its declaration.
   */
  public static final int ic_show_passcode;
  public static final int ic_slide_down_copy = 2131231023;
  public static final int ic_slide_up_copy = 2131231024;
  public static final int layout_progress_bg = 2131231041;
  public static final int layout_shadow = 2131231042;
  /**
   * Like every field here it is public static final int, so callers can read it but never reassign
   * it. Because initialized fields are copied into the classes that use them, a corrected value
   * only reaches those classes after they are recompiled too.
   */
  public static final int notification_action_background = 2131231107;
  public static final int notification_bg = 2131231108;
  public static final int notification_bg_low = 2131231109;
  public static final int notification_bg_low_normal = 2131231110;
  public static final int notification_bg_low_pressed = 2131231111;
  public static final int notification_bg_normal = 2131231112;
  public static final int notification_bg_normal_pressed = 2131231113;
  public static final int notification_icon_background = 2131231114;
  public static final int notification_template_icon_bg = 2131231116;
  public static final int notification_template_icon_low_bg = 2131231117;
  public static final int notification_tile_bg = 2131231118;
  public static final int notify_panel_notification_icon_bg = 2131231119;
  public static final int passcode_background = 2131231121;
  public static final int paytm_assist = 2131231122;
  public static final int paytm_assist_icon = 2131231123;
  public static final int paytm_assist_logo = 2131231124;
  public static final int progress_bar_states = 2131231126;
  public static final int test_level_drawable = 2131231132;
  public static final int tooltip_frame_dark = 2131231134;
  public static final int tooltip_frame_light = 2131231135;
  public static final int top_round_corner = 2131231136;
  public static final int unchecked = 2131231137;
  /**
   * Last declaration and the highest value, 2131231138; an entry with a larger number goes after
   * it to keep the rising order.
   */
  public static final int up_arrow_show = 2131231138;

  /**
   * Runs once, when the class is first initialized, before any outside code can read the blank
   * finals. Java requires each blank static final to be assigned exactly once here, so dropping an
   * assignment or adding a second one stops the class from compiling.
   */
  static
  {
    // The order of these assignments does not change any result, because no value depends on
    // another field.
    ic_checkbox_selected = 2131230970;
    ic_checkbox_unselected = 2131230971;
    ic_hide_passcode = 2131230993;
    // After this last assignment every field has its final value; the blank finals hold their
    // numbers from here on, just like the initialized ones.
    ic_show_passcode = 2131231022;
  }
}
