package com.google.android.gms.appindexing;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int circleCrop = 2130903116;
    public static final int imageAspectRatio = 2130903191;
    public static final int imageAspectRatioAdjust = 2130903192;
  }

  public static final class color {
    private color() {}

    public static final int common_action_bar_splitter = 2131034190;
    public static final int common_signin_btn_dark_text_default = 2131034199;
    public static final int common_signin_btn_dark_text_disabled = 2131034200;
    public static final int common_signin_btn_dark_text_focused = 2131034201;
    public static final int common_signin_btn_dark_text_pressed = 2131034202;
    public static final int common_signin_btn_default_background = 2131034203;
    public static final int common_signin_btn_light_text_default = 2131034204;
    public static final int common_signin_btn_light_text_disabled = 2131034205;
    public static final int common_signin_btn_light_text_focused = 2131034206;
    public static final int common_signin_btn_light_text_pressed = 2131034207;
    public static final int common_signin_btn_text_dark = 2131034208;
    public static final int common_signin_btn_text_light = 2131034209;
  }

  public static final class drawable {
    private drawable() {}

    public static final int common_full_open_on_phone = 2131165402;
    public static final int common_ic_googleplayservices = 2131165403;
  }

  public static final class id {
    private id() {}

    public static final int adjust_height = 2131230744;
    public static final int adjust_width = 2131230745;
    public static final int none = 2131231389;
    public static final int normal = 2131231390;
    public static final int slide = 2131231735;
    public static final int wrap_content = 2131232241;
  }

  public static final class integer {
    private integer() {}

    public static final int google_play_services_version = 2131296261;
  }

  public static final class string {
    private string() {}

    public static final int auth_google_play_services_client_facebook_display_name = 2131492903;
    public static final int auth_google_play_services_client_google_display_name = 2131492904;
    public static final int common_android_wear_notification_needs_update_text = 2131492916;
    public static final int common_android_wear_update_text = 2131492917;
    public static final int common_android_wear_update_title = 2131492918;
    public static final int common_google_play_services_api_unavailable_text = 2131492919;
    public static final int common_google_play_services_enable_button = 2131492920;
    public static final int common_google_play_services_enable_text = 2131492921;
    public static final int common_google_play_services_enable_title = 2131492922;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131492923;
    public static final int common_google_play_services_install_button = 2131492924;
    public static final int common_google_play_services_install_text_phone = 2131492925;
    public static final int common_google_play_services_install_text_tablet = 2131492926;
    public static final int common_google_play_services_install_title = 2131492927;
    public static final int common_google_play_services_invalid_account_text = 2131492928;
    public static final int common_google_play_services_invalid_account_title = 2131492929;
    public static final int common_google_play_services_needs_enabling_title = 2131492930;
    public static final int common_google_play_services_network_error_text = 2131492931;
    public static final int common_google_play_services_network_error_title = 2131492932;
    public static final int common_google_play_services_notification_needs_update_title = 2131492933;
    public static final int common_google_play_services_notification_ticker = 2131492934;
    public static final int common_google_play_services_sign_in_failed_text = 2131492935;
    public static final int common_google_play_services_sign_in_failed_title = 2131492936;
    public static final int common_google_play_services_unknown_issue = 2131492937;
    public static final int common_google_play_services_unsupported_text = 2131492938;
    public static final int common_google_play_services_unsupported_title = 2131492939;
    public static final int common_google_play_services_update_button = 2131492940;
    public static final int common_google_play_services_update_text = 2131492941;
    public static final int common_google_play_services_update_title = 2131492942;
    public static final int common_google_play_services_updating_text = 2131492943;
    public static final int common_google_play_services_updating_title = 2131492944;
    public static final int common_open_on_phone = 2131492945;
  }

  public static final class styleable {
    private styleable() {}

    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] LoadingImageView = new int[] {
      2130903116,
      2130903191,
      2130903192,
    };
  }
}
