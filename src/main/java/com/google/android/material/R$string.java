/*
 * Integer identifiers, one per named string resource, are kept as public static final int fields,
 * with no logic or shared state beyond them. Most fields get their value from a literal
 * initializer. Four are declared without one and are set in the static block at the end, which
 * runs once when the class is initialized.
 */
package com.google.android.material;

/**
 * Declared final so it cannot be subclassed, and every member is a static constant.
 */
public final class R$string {
    /**
     * A field with a literal initializer is a compile-time constant, so Java copies its value into
     * each class compiled against it, and a changed value here reaches those classes only after
     * they are recompiled.
     */
    public static final int abc_action_bar_home_description = 0x7f0f0101;
    public static final int abc_action_bar_up_description = 0x7f0f0102;
    public static final int abc_action_menu_overflow_description = 0x7f0f0103;
    public static final int abc_action_mode_done = 0x7f0f0104;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0105;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0106;
    public static final int abc_capital_off = 0x7f0f0107;
    public static final int abc_capital_on = 0x7f0f0108;
    public static final int abc_menu_alt_shortcut_label = 0x7f0f0109;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0f010a;
    public static final int abc_menu_delete_shortcut_label = 0x7f0f010b;
    public static final int abc_menu_enter_shortcut_label = 0x7f0f010c;
    public static final int abc_menu_function_shortcut_label = 0x7f0f010d;
    public static final int abc_menu_meta_shortcut_label = 0x7f0f010e;
    public static final int abc_menu_shift_shortcut_label = 0x7f0f010f;
    public static final int abc_menu_space_shortcut_label = 0x7f0f0110;
    public static final int abc_menu_sym_shortcut_label = 0x7f0f0111;
    public static final int abc_prepend_shortcut_label = 0x7f0f0112;
    public static final int abc_search_hint = 0x7f0f0113;
    public static final int abc_searchview_description_clear = 0x7f0f0114;
    public static final int abc_searchview_description_query = 0x7f0f0115;
    public static final int abc_searchview_description_search = 0x7f0f0116;
    public static final int abc_searchview_description_submit = 0x7f0f0117;
    public static final int abc_searchview_description_voice = 0x7f0f0118;
    public static final int abc_shareactionprovider_share_with = 0x7f0f0119;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f011a;
    public static final int abc_toolbar_collapse_description = 0x7f0f011b;
    public static final int appbar_scrolling_view_behavior = 0x7f0f0159;
    public static final int bottom_sheet_behavior = 0x7f0f0170;
    /**
     * This blank final has no initializer and takes its value in the static block, so it is not a
     * compile-time constant and readers fetch it at run time instead of inlining it.
     */
    public static final int character_counter_content_description;
    public static final int character_counter_overflowed_content_description;
    public static final int character_counter_pattern;
    public static final int chip_text = 0x7f0f0182;
    public static final int fab_transformation_scrim_behavior = 0x7f0f023e;
    public static final int fab_transformation_sheet_behavior = 0x7f0f023f;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f025f;
    public static final int icon_content_description = 0x7f0f0269;
    /**
     * Like the character counter fields above, this is a blank final that the static block
     * assigns.
     */
    public static final int mtrl_chip_close_icon_content_description;
    public static final int password_toggle_content_description = 0x7f0f029c;
    public static final int path_password_eye = 0x7f0f029d;
    public static final int path_password_eye_mask_strike_through = 0x7f0f029e;
    public static final int path_password_eye_mask_visible = 0x7f0f029f;
    public static final int path_password_strike_through = 0x7f0f02a0;
    public static final int search_menu_title = 0x7f0f02c7;
    public static final int status_bar_notification_info_overflow = 0x7f0f02d7;

    static {
        // Java requires each blank final to be assigned exactly once in this block or the class
        // fails to compile, and the values stay fixed after class initialization.
        character_counter_content_description = 0x7f0f017f;
        character_counter_overflowed_content_description = 0x7f0f0180;
        character_counter_pattern = 0x7f0f0181;
        mtrl_chip_close_icon_content_description = 0x7f0f0292;
    }
}
