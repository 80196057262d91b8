/*
 * Maps names to integer identifiers for drawable images through 124 public static final int
 * constants and nothing else: no methods, no mutable state and no calls between members. The names
 * fall into seven prefix groups, and within each group the values are consecutive. As in
 * ColorResources, every initializer is a compile-time constant. Readers of these fields therefore
 * hold copies of the literals and see a new value only after they are recompiled.
 */
package app.resource.ids;

/**
 * Final, so it has no subclasses. Values strictly increase from top to bottom, matching the
 * alphabetical order of the names, so no two fields share a value. All of them lie above the
 * largest value in ColorResources, 2131099880.
 */
public final class DrawableResources {
    /**
     * The 54 cast_ constants form one unbroken run from 2131230863 to 2131230916, so every value
     * between those two already belongs to one of them.
     */
    public static final int cast_abc_scrubber_control_off_mtrl_alpha = 2131230863;
    public static final int cast_abc_scrubber_control_to_pressed_mtrl_000 = 2131230864;
    public static final int cast_abc_scrubber_control_to_pressed_mtrl_005 = 2131230865;
    public static final int cast_abc_scrubber_primary_mtrl_alpha = 2131230866;
    public static final int cast_album_art_placeholder = 2131230867;
    public static final int cast_album_art_placeholder_large = 2131230868;
    public static final int cast_expanded_controller_actionbar_bg_gradient_light = 2131230869;
    public static final int cast_expanded_controller_bg_gradient_light = 2131230870;
    public static final int cast_expanded_controller_seekbar_thumb = 2131230871;
    public static final int cast_expanded_controller_seekbar_track = 2131230872;
    public static final int cast_ic_expanded_controller_closed_caption = 2131230873;
    public static final int cast_ic_expanded_controller_forward30 = 2131230874;
    public static final int cast_ic_expanded_controller_mute = 2131230875;
    public static final int cast_ic_expanded_controller_pause = 2131230876;
    public static final int cast_ic_expanded_controller_play = 2131230877;
    public static final int cast_ic_expanded_controller_rewind30 = 2131230878;
    public static final int cast_ic_expanded_controller_skip_next = 2131230879;
    public static final int cast_ic_expanded_controller_skip_previous = 2131230880;
    public static final int cast_ic_expanded_controller_stop = 2131230881;
    public static final int cast_ic_mini_controller_closed_caption = 2131230882;
    public static final int cast_ic_mini_controller_forward30 = 2131230883;
    public static final int cast_ic_mini_controller_mute = 2131230884;
    public static final int cast_ic_mini_controller_pause = 2131230885;
    public static final int cast_ic_mini_controller_pause_large = 2131230886;
    public static final int cast_ic_mini_controller_play = 2131230887;
    public static final int cast_ic_mini_controller_play_large = 2131230888;
    public static final int cast_ic_mini_controller_rewind30 = 2131230889;
    public static final int cast_ic_mini_controller_skip_next = 2131230890;
    public static final int cast_ic_mini_controller_skip_prev = 2131230891;
    public static final int cast_ic_mini_controller_stop = 2131230892;
    public static final int cast_ic_mini_controller_stop_large = 2131230893;
    /**
     * The trailing digits in cast_ic_notification_0, _1 and _2 are only part of the names. Their
     * values are 2131230894, 2131230895 and 2131230896, one step apart, simply because the names
     * sort in that order.
     */
    public static final int cast_ic_notification_0 = 2131230894;
    public static final int cast_ic_notification_1 = 2131230895;
    public static final int cast_ic_notification_2 = 2131230896;
    public static final int cast_ic_notification_connecting = 2131230897;
    public static final int cast_ic_notification_disconnect = 2131230898;
    public static final int cast_ic_notification_forward = 2131230899;
    public static final int cast_ic_notification_forward10 = 2131230900;
    public static final int cast_ic_notification_forward30 = 2131230901;
    public static final int cast_ic_notification_on = 2131230902;
    public static final int cast_ic_notification_pause = 2131230903;
    public static final int cast_ic_notification_play = 2131230904;
    public static final int cast_ic_notification_rewind = 2131230905;
    public static final int cast_ic_notification_rewind10 = 2131230906;
    public static final int cast_ic_notification_rewind30 = 2131230907;
    public static final int cast_ic_notification_skip_next = 2131230908;
    public static final int cast_ic_notification_skip_prev = 2131230909;
    public static final int cast_ic_notification_small_icon = 2131230910;
    public static final int cast_ic_notification_stop_live_stream = 2131230911;
    public static final int cast_ic_stop_circle_filled_grey600 = 2131230912;
    public static final int cast_ic_stop_circle_filled_white = 2131230913;
    public static final int cast_mini_controller_gradient_light = 2131230914;
    public static final int cast_mini_controller_progress_drawable = 2131230915;
    public static final int cast_skip_ad_label_border = 2131230916;
    /**
     * After 2131230916 the values skip 17 numbers, 2131230917 to 2131230933, before the common_
     * run of 19 constants from 2131230934 to 2131230952.
     */
    public static final int common_full_open_on_phone = 2131230934;
    public static final int common_google_signin_btn_icon_dark = 2131230935;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230936;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230937;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230938;
    public static final int common_google_signin_btn_icon_disabled = 2131230939;
    public static final int common_google_signin_btn_icon_light = 2131230940;
    public static final int common_google_signin_btn_icon_light_focused = 2131230941;
    public static final int common_google_signin_btn_icon_light_normal = 2131230942;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230943;
    /**
     * A field with this exact name also exists in ColorResources, holding 2131099717 instead of
     * 2131230944. The two fields are unrelated ints. If both classes are statically imported, the
     * simple name becomes ambiguous and the compiler rejects its use.
     */
    public static final int common_google_signin_btn_text_dark = 2131230944;
    public static final int common_google_signin_btn_text_dark_focused = 2131230945;
    public static final int common_google_signin_btn_text_dark_normal = 2131230946;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230947;
    public static final int common_google_signin_btn_text_disabled = 2131230948;
    public static final int common_google_signin_btn_text_light = 2131230949;
    public static final int common_google_signin_btn_text_light_focused = 2131230950;
    public static final int common_google_signin_btn_text_light_normal = 2131230951;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230952;
    /**
     * The two googleg_ constants, 2131231258 and 2131231259, come after 305 unused values
     * following 2131230952. That is the widest gap in this class.
     */
    public static final int googleg_disabled_color_18 = 2131231258;
    public static final int googleg_standard_color_18 = 2131231259;
    /**
     * Four ic_plusone_ constants, 2131231484 to 2131231487, follow an unused stretch of 224 values
     * after 2131231259.
     */
    public static final int ic_plusone_medium_off_client = 2131231484;
    public static final int ic_plusone_small_off_client = 2131231485;
    public static final int ic_plusone_standard_off_client = 2131231486;
    public static final int ic_plusone_tall_off_client = 2131231487;
    /**
     * The two places_ constants are adjacent at 2131231623 and 2131231624. Three values then go
     * unused before the powered_by_ pair.
     */
    public static final int places_ic_clear = 2131231623;
    public static final int places_ic_search = 2131231624;
    /**
     * The two powered_by_ constants hold 2131231628 and 2131231629. Eleven unused values,
     * 2131231630 to 2131231640, follow before the quantum_ run begins.
     */
    public static final int powered_by_google_dark = 2131231628;
    public static final int powered_by_google_light = 2131231629;
    /**
     * The 41 quantum_ constants fill 2131231641 through 2131231681 without a gap. The numbers
     * inside these names, such as 24, 36, 48 or 600, are name text only and take no part in the
     * values.
     */
    public static final int quantum_ic_art_track_grey600_48 = 2131231641;
    public static final int quantum_ic_bigtop_updates_white_24 = 2131231642;
    public static final int quantum_ic_cast_connected_white_24 = 2131231643;
    public static final int quantum_ic_cast_white_36 = 2131231644;
    public static final int quantum_ic_clear_white_24 = 2131231645;
    public static final int quantum_ic_closed_caption_grey600_36 = 2131231646;
    public static final int quantum_ic_closed_caption_white_36 = 2131231647;
    public static final int quantum_ic_forward_10_white_24 = 2131231648;
    public static final int quantum_ic_forward_30_grey600_36 = 2131231649;
    public static final int quantum_ic_forward_30_white_24 = 2131231650;
    public static final int quantum_ic_forward_30_white_36 = 2131231651;
    public static final int quantum_ic_keyboard_arrow_down_white_36 = 2131231652;
    public static final int quantum_ic_pause_circle_filled_grey600_36 = 2131231653;
    public static final int quantum_ic_pause_circle_filled_white_36 = 2131231654;
    public static final int quantum_ic_pause_grey600_36 = 2131231655;
    public static final int quantum_ic_pause_grey600_48 = 2131231656;
    public static final int quantum_ic_pause_white_24 = 2131231657;
    public static final int quantum_ic_play_arrow_grey600_36 = 2131231658;
    public static final int quantum_ic_play_arrow_grey600_48 = 2131231659;
    public static final int quantum_ic_play_arrow_white_24 = 2131231660;
    public static final int quantum_ic_play_circle_filled_grey600_36 = 2131231661;
    public static final int quantum_ic_play_circle_filled_white_36 = 2131231662;
    public static final int quantum_ic_refresh_white_24 = 2131231663;
    public static final int quantum_ic_replay_10_white_24 = 2131231664;
    public static final int quantum_ic_replay_30_grey600_36 = 2131231665;
    public static final int quantum_ic_replay_30_white_24 = 2131231666;
    public static final int quantum_ic_replay_30_white_36 = 2131231667;
    public static final int quantum_ic_replay_white_24 = 2131231668;
    public static final int quantum_ic_skip_next_grey600_36 = 2131231669;
    public static final int quantum_ic_skip_next_white_24 = 2131231670;
    public static final int quantum_ic_skip_next_white_36 = 2131231671;
    public static final int quantum_ic_skip_previous_grey600_36 = 2131231672;
    public static final int quantum_ic_skip_previous_white_24 = 2131231673;
    public static final int quantum_ic_skip_previous_white_36 = 2131231674;
    public static final int quantum_ic_stop_grey600_36 = 2131231675;
    public static final int quantum_ic_stop_grey600_48 = 2131231676;
    public static final int quantum_ic_stop_white_24 = 2131231677;
    public static final int quantum_ic_volume_off_grey600_36 = 2131231678;
    public static final int quantum_ic_volume_off_white_36 = 2131231679;
    public static final int quantum_ic_volume_up_grey600_36 = 2131231680;
    /**
     * This field holds 2131231681, the largest value in the class. A constant appended after it in
     * name order needs a value above that number to keep the ascending, duplicate-free pattern.
     */
    public static final int quantum_ic_volume_up_white_36 = 2131231681;
}
