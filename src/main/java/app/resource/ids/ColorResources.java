/*
 * Holds integer identifiers for colors as public static final int constants, with no methods and
 * no shared state. Callers read a field and pass the number on; nothing here turns it into a
 * color. Each initializer is a compile-time constant, so javac copies the literal into every class
 * that reads it, and a changed value reaches those classes only after they are recompiled.
 */
package app.resource.ids;

/**
 * Final, so it cannot be subclassed. Its 41 values strictly increase from top to bottom while the
 * names run in alphabetical order, which makes every value unique within the class.
 */
public final class ColorResources {
    /**
     * The eleven cast_ constants take the consecutive values 2131099696 through 2131099706. The
     * next run starts at 2131099717, so ten values lie unused between the runs.
     */
    public static final int cast_expanded_controller_ad_container_white_stripe_color = 2131099696;
    public static final int cast_expanded_controller_ad_label_background_color = 2131099697;
    public static final int cast_expanded_controller_background_color = 2131099698;
    public static final int cast_expanded_controller_progress_text_color = 2131099699;
    public static final int cast_expanded_controller_seek_bar_progress_background_tint_color = 2131099700;
    public static final int cast_expanded_controller_text_color = 2131099701;
    public static final int cast_intro_overlay_background_color = 2131099702;
    public static final int cast_intro_overlay_button_background_color = 2131099703;
    public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = 2131099704;
    public static final int cast_libraries_material_featurehighlight_text_body_color = 2131099705;
    public static final int cast_libraries_material_featurehighlight_text_header_color = 2131099706;
    /**
     * The eleven common_ colors run from 2131099717 to 2131099727. The first of them also exists
     * in DrawableResources, with 2131230944 there, so any reference to it needs the class name to
     * get the intended number.
     */
    public static final int common_google_signin_btn_text_dark = 2131099717;
    public static final int common_google_signin_btn_text_dark_default = 2131099718;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099719;
    public static final int common_google_signin_btn_text_dark_focused = 2131099720;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099721;
    public static final int common_google_signin_btn_text_light = 2131099722;
    public static final int common_google_signin_btn_text_light_default = 2131099723;
    public static final int common_google_signin_btn_text_light_disabled = 2131099724;
    public static final int common_google_signin_btn_text_light_focused = 2131099725;
    public static final int common_google_signin_btn_text_light_pressed = 2131099726;
    public static final int common_google_signin_btn_tint = 2131099727;
    /**
     * Six consecutive place_autocomplete_ values, 2131099825 to 2131099830. No run has a spare
     * slot, so a value placed inside one would equal a neighbor.
     */
    public static final int place_autocomplete_prediction_primary_text = 2131099825;
    public static final int place_autocomplete_prediction_primary_text_highlight = 2131099826;
    public static final int place_autocomplete_prediction_secondary_text = 2131099827;
    public static final int place_autocomplete_search_hint = 2131099828;
    public static final int place_autocomplete_search_text = 2131099829;
    public static final int place_autocomplete_separator = 2131099830;
    /**
     * The thirteen wallet_ constants fill 2131099868 through 2131099880, after an unused gap of 37
     * values following 2131099830.
     */
    public static final int wallet_bright_foreground_disabled_holo_light = 2131099868;
    public static final int wallet_bright_foreground_holo_dark = 2131099869;
    public static final int wallet_bright_foreground_holo_light = 2131099870;
    public static final int wallet_dim_foreground_disabled_holo_dark = 2131099871;
    public static final int wallet_dim_foreground_holo_dark = 2131099872;
    public static final int wallet_highlighted_text_holo_dark = 2131099873;
    public static final int wallet_highlighted_text_holo_light = 2131099874;
    public static final int wallet_hint_foreground_holo_dark = 2131099875;
    public static final int wallet_hint_foreground_holo_light = 2131099876;
    public static final int wallet_holo_blue_light = 2131099877;
    public static final int wallet_link_text_light = 2131099878;
    public static final int wallet_primary_text_holo_light = 2131099879;
    public static final int wallet_secondary_text_holo_dark = 2131099880;
}
