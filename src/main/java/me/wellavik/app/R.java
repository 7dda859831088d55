package me.wellavik.app;

public final class R {

  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060033;
    public static int colorPrimaryDark = 0x7f060034;
    public static int iconBackground = 0x7f060078;
    public static int splashscreen_background = 0x7f060264;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_brand_nocamportrait = 0x7f080055;
    public static int assets_fx_fencemesh = 0x7f080056;
    public static int ic_launcher_background = 0x7f0800d7;
    public static int node_modules_exporouter_assets_error = 0x7f0800fd;
    public static int node_modules_exporouter_assets_file = 0x7f0800fe;
    public static int node_modules_exporouter_assets_forward = 0x7f0800ff;
    public static int node_modules_exporouter_assets_pkg = 0x7f080100;
    public static int node_modules_exporouter_assets_sitemap = 0x7f080101;
    public static int node_modules_exporouter_assets_unmatched = 0x7f080102;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080103;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080104;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080105;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080106;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f080107;
    public static int rn_edit_text_material = 0x7f080119;
    public static int splashscreen_logo = 0x7f08011b;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0036;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_foreground = 0x7f0e0001;
    public static int ic_launcher_round = 0x7f0e0002;
  }

  public static final class raw {
    private raw() {}

    public static int assets_brand_loadingscreen = 0x7f100000;
    public static int assets_sounds_christmasstars = 0x7f100001;
    public static int assets_sounds_flame = 0x7f100002;
    public static int assets_sounds_gift = 0x7f100003;
    public static int assets_sounds_goodjob = 0x7f100004;
    public static int assets_sounds_identify = 0x7f100005;
    public static int assets_sounds_itemused = 0x7f100006;
    public static int assets_sounds_legendarydrop = 0x7f100007;
    public static int assets_sounds_match = 0x7f100008;
    public static int assets_sounds_oops = 0x7f100009;
    public static int assets_sounds_portalenter = 0x7f10000a;
    public static int assets_sounds_pressing = 0x7f10000b;
    public static int assets_sounds_repair = 0x7f10000c;
    public static int assets_sounds_ring = 0x7f10000d;
    public static int assets_sounds_riz = 0x7f10000e;
    public static int assets_sounds_royal = 0x7f10000f;
    public static int assets_sounds_starclick = 0x7f100010;
    public static int assets_sounds_ticktock = 0x7f100011;
    public static int assets_sounds_turn = 0x7f100012;
    public static int assets_sounds_undertakerbell = 0x7f100013;
    public static int assets_sounds_urgent = 0x7f100014;
    public static int assets_sounds_wish = 0x7f100015;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f100017;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f100018;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f100019;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f10001a;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f10001b;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f10001c;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f10001d;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f10001e;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f10001f;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f100020;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f100021;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f100022;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f100023;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f100024;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f100025;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f100026;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f100027;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f100028;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f100029;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001d;
    public static int expo_splash_screen_resize_mode = 0x7f11009b;
    public static int expo_splash_screen_status_bar_translucent = 0x7f11009c;
    public static int expo_system_ui_user_interface_style = 0x7f11009d;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f12000a;
    public static int ResetEditText = 0x7f12015d;
    public static int Theme_App_SplashScreen = 0x7f12022c;
  }
}
