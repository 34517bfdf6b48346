package com.alrirex.btcamping;

public final class R {
    public static final class attr {
        /**  can be used to override font attribute to specify the font file directly. Note that usually, you should use font_family attribute instead.
         */
        public static final int font = 0x7f010000;
        public static final int fontProviderAuthority = 0x7f010001;
        public static final int fontProviderCerts = 0x7f010002;
        public static final int fontProviderFetchStrategy = 0x7f010003;
        public static final int fontProviderFetchTimeout = 0x7f010004;
        public static final int fontProviderPackage = 0x7f010005;
        public static final int fontProviderQuery = 0x7f010006;
        /**  The style used by this font. <p>Must be one of the following constant values.
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         <tr><td><code>normal</code></td><td>0</td><td></td></tr>
         <tr><td><code>italic</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int fontStyle = 0x7f010007;
        /**  The weight of the font. <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int fontWeight = 0x7f010008;
    }
    public static final class bool {
        /**  Embed tabs in the action bar?
         */
        public static final int abc_action_bar_embed_tabs = 0x7f020000;
    }
    public static final class color {
        public static final int listview = 0x7f030000;
        public static final int listview_over = 0x7f030001;
        /**  Material-Action color
         */
        public static final int notification_action_color_filter = 0x7f030002;
        public static final int notification_icon_bg_color = 0x7f030003;
        public static final int notification_material_background_media_default_color = 0x7f030004;
        public static final int primary_text_default_material_dark = 0x7f030005;
        public static final int ripple_material_light = 0x7f030006;
        public static final int secondary_text_default_material_dark = 0x7f030007;
        public static final int secondary_text_default_material_light = 0x7f030008;
    }
    public static final class dimen {
        /**  Default screen margins.
         */
        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;
        /**  Compat button
         */
        public static final int compat_button_inset_horizontal_material = 0x7f040002;
        public static final int compat_button_inset_vertical_material = 0x7f040003;
        /**  TextViews in compat layout need Padding.
         */
        public static final int compat_button_padding_horizontal_material = 0x7f040004;
        public static final int compat_button_padding_vertical_material = 0x7f040005;
        public static final int compat_control_corner_material = 0x7f040006;
        /**  Notification layout dimensions
         */
        public static final int notification_action_icon_size = 0x7f040007;
        public static final int notification_action_text_size = 0x7f040008;
        public static final int notification_big_circle_margin = 0x7f040009;
        public static final int notification_content_margin_start = 0x7f04000a;
        public static final int notification_large_icon_height = 0x7f04000b;
        public static final int notification_large_icon_width = 0x7f04000c;
        public static final int notification_main_column_padding_top = 0x7f04000d;
        public static final int notification_media_narrow_margin = 0x7f04000e;
        public static final int notification_right_icon_size = 0x7f04000f;
        public static final int notification_right_side_padding_top = 0x7f040010;
        public static final int notification_small_icon_background_padding = 0x7f040011;
        public static final int notification_small_icon_size_as_large = 0x7f040012;
        public static final int notification_subtext_size = 0x7f040013;
        public static final int notification_top_pad = 0x7f040014;
        public static final int notification_top_pad_large_text = 0x7f040015;
    }
    public static final class drawable {
        public static final int bg = 0x7f050000;
        public static final int bg_intro = 0x7f050001;
        public static final int bg_top = 0x7f050002;
        public static final int bt_bluetooth_1 = 0x7f050003;
        public static final int bt_bluetooth_2 = 0x7f050004;
        public static final int bt_light_1 = 0x7f050005;
        public static final int bt_light_1_on = 0x7f050006;
        public static final int bt_light_2 = 0x7f050007;
        public static final int bt_light_2_on = 0x7f050008;
        public static final int bt_light_3 = 0x7f050009;
        public static final int bt_light_3_on = 0x7f05000a;
        public static final int bt_light_level_high = 0x7f05000b;
        public static final int bt_light_level_high_on = 0x7f05000c;
        public static final int bt_light_level_low = 0x7f05000d;
        public static final int bt_light_level_low_on = 0x7f05000e;
        public static final int bt_power = 0x7f05000f;
        public static final int bt_power_on = 0x7f050010;
        public static final int bt_sos = 0x7f050011;
        public static final int bt_sos_on = 0x7f050012;
        public static final int bt_timer_off = 0x7f050013;
        public static final int bt_timer_on = 0x7f050014;
        public static final int bt_timer_set = 0x7f050015;
        public static final int btn_bt_light_1 = 0x7f050016;
        public static final int btn_bt_light_2 = 0x7f050017;
        public static final int btn_bt_light_3 = 0x7f050018;
        public static final int btn_bt_light_level_high = 0x7f050019;
        public static final int btn_bt_light_level_low = 0x7f05001a;
        public static final int btn_bt_power = 0x7f05001b;
        public static final int btn_bt_sos = 0x7f05001c;
        public static final int btn_bt_timer = 0x7f05001d;
        public static final int control_bg = 0x7f05001e;
        public static final int control_cover = 0x7f05001f;
        public static final int domain = 0x7f050020;
        public static final int ic_launcher = 0x7f050021;
        public static final int light_level_0 = 0x7f050022;
        public static final int light_level_1 = 0x7f050023;
        public static final int light_level_2 = 0x7f050024;
        public static final int light_level_3 = 0x7f050025;
        public static final int light_level_4 = 0x7f050026;
        public static final int light_level_5 = 0x7f050027;
        public static final int light_level_6 = 0x7f050028;
        public static final int light_level_7 = 0x7f050029;
        public static final int light_level_8 = 0x7f05002a;
        public static final int light_level_9 = 0x7f05002b;
        public static final int light_white = 0x7f05002c;
        public static final int light_yellow = 0x7f05002d;
        public static final int listview_bluetooth_row = 0x7f05002e;
        public static final int logo_center = 0x7f05002f;
        public static final int logo_center_on = 0x7f050030;
        public static final int logo_top = 0x7f050031;
        public static final int notification_action_background = 0x7f050032;
        public static final int notification_bg = 0x7f050033;
        public static final int notification_bg_low = 0x7f050034;
        public static final int notification_bg_low_normal = 0x7f050035;
        public static final int notification_bg_low_pressed = 0x7f050036;
        public static final int notification_bg_normal = 0x7f050037;
        public static final int notification_bg_normal_pressed = 0x7f050038;
        public static final int notification_icon_background = 0x7f050039;
        public static final int notification_template_icon_bg = 0x7f05003a;
        public static final int notification_template_icon_low_bg = 0x7f05003b;
        public static final int notification_tile_bg = 0x7f05003c;
        public static final int notify_panel_notification_icon_bg = 0x7f05003d;
        public static final int txt_light = 0x7f05003e;
        public static final int txt_light_on = 0x7f05003f;
    }
    public static final class id {
        public static final int action0 = 0x7f060000;
        public static final int action_container = 0x7f060001;
        public static final int action_divider = 0x7f060002;
        public static final int action_image = 0x7f060003;
        public static final int action_text = 0x7f060004;
        public static final int actions = 0x7f060005;
        public static final int async = 0x7f060006;
        public static final int blocking = 0x7f060007;
        public static final int cancel_action = 0x7f060008;
        public static final int chronometer = 0x7f060009;
        public static final int end_padder = 0x7f06000a;
        public static final int forever = 0x7f06000b;
        public static final int ib_bluetooth = 0x7f06000c;
        public static final int ib_bluetooth_scan = 0x7f06000d;
        public static final int ib_light_1 = 0x7f06000e;
        public static final int ib_light_2 = 0x7f06000f;
        public static final int ib_light_3 = 0x7f060010;
        public static final int ib_light_level_high = 0x7f060011;
        public static final int ib_light_level_low = 0x7f060012;
        public static final int ib_power = 0x7f060013;
        public static final int ib_sos = 0x7f060014;
        public static final int ib_timer = 0x7f060015;
        public static final int icon = 0x7f060016;
        public static final int icon_group = 0x7f060017;
        public static final int info = 0x7f060018;
        public static final int italic = 0x7f060019;
        public static final int iv_center_logo = 0x7f06001a;
        public static final int iv_light_level = 0x7f06001b;
        public static final int iv_light_white = 0x7f06001c;
        public static final int iv_light_yellow = 0x7f06001d;
        public static final int iv_txt_light = 0x7f06001e;
        public static final int layout_bluetooths = 0x7f06001f;
        public static final int layout_body = 0x7f060020;
        public static final int layout_device_info = 0x7f060021;
        public static final int line1 = 0x7f060022;
        public static final int line3 = 0x7f060023;
        public static final int llBottom = 0x7f060024;
        public static final int llTop = 0x7f060025;
        public static final int lv_bluetooth_device_list = 0x7f060026;
        public static final int media_actions = 0x7f060027;
        public static final int normal = 0x7f060028;
        public static final int notification_background = 0x7f060029;
        public static final int notification_main_column = 0x7f06002a;
        public static final int notification_main_column_container = 0x7f06002b;
        public static final int right_icon = 0x7f06002c;
        public static final int right_side = 0x7f06002d;
        public static final int status_bar_latest_event_content = 0x7f06002e;
        public static final int text = 0x7f06002f;
        public static final int text2 = 0x7f060030;
        public static final int time = 0x7f060031;
        public static final int title = 0x7f060032;
        public static final int tv_bluetooth_devices = 0x7f060033;
        public static final int tv_bluetooth_devices_uid = 0x7f060034;
        public static final int tv_bluetooth_rssi = 0x7f060035;
        public static final int tv_scanning = 0x7f060036;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f070000;
        public static final int status_bar_notification_info_maxnum = 0x7f070001;
    }
    public static final class layout {
        public static final int act_bluetooth = 0x7f080000;
        public static final int act_intro = 0x7f080001;
        public static final int act_main = 0x7f080002;
        public static final int act_new_main = 0x7f080003;
        public static final int layout_listview_bluetooth_devices = 0x7f080004;
        public static final int notification_action = 0x7f080005;
        public static final int notification_action_tombstone = 0x7f080006;
        public static final int notification_media_action = 0x7f080007;
        public static final int notification_media_cancel_action = 0x7f080008;
        public static final int notification_template_big_media = 0x7f080009;
        public static final int notification_template_big_media_custom = 0x7f08000a;
        public static final int notification_template_big_media_narrow = 0x7f08000b;
        public static final int notification_template_big_media_narrow_custom = 0x7f08000c;
        public static final int notification_template_custom_big = 0x7f08000d;
        public static final int notification_template_icon_group = 0x7f08000e;
        public static final int notification_template_lines_media = 0x7f08000f;
        public static final int notification_template_media = 0x7f080010;
        public static final int notification_template_media_custom = 0x7f080011;
        public static final int notification_template_part_chronometer = 0x7f080012;
        public static final int notification_template_part_time = 0x7f080013;
    }
    public static final class string {
        /**  App Strings
         */
        public static final int app_name = 0x7f090000;
        public static final int ble_not_support = 0x7f090001;
        public static final int connected = 0x7f090002;
        public static final int disconnected = 0x7f090003;
        public static final int not_bluetooth_supported = 0x7f090004;
        public static final int not_device = 0x7f090005;
        public static final int req_connect = 0x7f090006;
        public static final int scan_discription = 0x7f090007;
        public static final int scanning = 0x7f090008;
        public static final int status_bar_notification_info_overflow = 0x7f090009;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderAuthority}
          attribute's value can be found in the {@link #FontFamily} array.


          @attr name com.alrirex.btcamping:fontProviderAuthority
        */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderCerts}
          attribute's value can be found in the {@link #FontFamily} array.


          @attr name com.alrirex.btcamping:fontProviderCerts
        */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderFetchStrategy}
          attribute's value can be found in the {@link #FontFamily} array.

          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>blocking</code></td><td>0</td><td></td></tr>
          <tr><td><code>async</code></td><td>1</td><td></td></tr>
          </table>

          @attr name com.alrirex.btcamping:fontProviderFetchStrategy
        */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderFetchTimeout}
          attribute's value can be found in the {@link #FontFamily} array.


          @attr name com.alrirex.btcamping:fontProviderFetchTimeout
        */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderPackage}
          attribute's value can be found in the {@link #FontFamily} array.


          @attr name com.alrirex.btcamping:fontProviderPackage
        */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontProviderQuery}
          attribute's value can be found in the {@link #FontFamily} array.


          @attr name com.alrirex.btcamping:fontProviderQuery
        */
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 0x7f010000, 0x7f010007, 0x7f010008 };
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          @attr name com.alrirex.btcamping:font
        */
        public static final int FontFamilyFont_font = 0;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.

          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>normal</code></td><td>0</td><td></td></tr>
          <tr><td><code>italic</code></td><td>1</td><td></td></tr>
          </table>

          @attr name com.alrirex.btcamping:fontStyle
        */
        public static final int FontFamilyFont_fontStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.alrirex.btcamping.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          @attr name com.alrirex.btcamping:fontWeight
        */
        public static final int FontFamilyFont_fontWeight = 2;
    };
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0a0000;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0001;
        /**  Text size of the time and info areas in media-style notifications.
         */
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0002;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0003;
        /**  Text size of the second line in media-style notifications.
         */
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0004;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0007;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0008;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a0009;
        /**  Actionbar container in a notification
         */
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000a;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a000b;
    };
}
