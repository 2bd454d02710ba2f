/*
 * Declares Android view ids as int constants, mixing inline initializers with blank finals set in
 * the static block. No two fields share a value. Several names also appear in StringResources with
 * other values, so the class prefix decides which kind of id is read.
 */
package valrarix._engine30;

/**
 * View ids, mirroring R.id.
 */
public final class ViewIds {
	/**
	 * These are blank finals assigned in the static block. They are not compile-time constants, so
	 * switch case labels cannot use them.
	 */
	public static final int swatch;
	public static final int ringtone_preview_btn;
	public static final int ringtone_install_btn;
	public static final int ringtone_done_btn;
	/**
	 * An inline constant, so the compiler copies its value into classes that reference it.
	 */
	public static final int gamesurfaceview = 0x7f0b003c;

	public static final int label_main = 0x7f0b0036;
	public static final int label_summary = 0x7f0b0037;
	public static final int main_summary_layout = 0x7f0b0035;
	public static final int widget_frame = 0x7f0b0034;

	/**
	 * preview, hue, saturation and value, together with alpha further down, are blank finals set
	 * in the static block.
	 */
	public static final int preview;
	public static final int hue;
	public static final int saturation;
	public static final int value;
	public static final int button_1 = 0x7f0b003e;
	public static final int button_2 = 0x7f0b003f;
	public static final int button_3 = 0x7f0b0040;
	public static final int button_4 = 0x7f0b0041;
	public static final int button_5 = 0x7f0b0042;
	public static final int button_close = 0x7f0b001f;
	public static final int button_settings = 0x7f0b001e;
	public static final int LinearLayout01 = 0x7f0b0044;
	public static final int horizlayout3 = 0x7f0b0031;
	
	
	/**
	 * The four slider ids are blank finals, while ButtonLayoutBottom below is inline.
	 */
	public static final int SliderBar;
	public static final int SliderLabelRight;
	public static final int SliderLabelLeft;
	public static final int SliderLabelCenter;
	public static final int ButtonLayoutBottom = 0x7f0b003d;
	
	/**
	 * Blank finals set in the static block, unlike the TextView ids that follow.
	 */
	public static final int button_upgrade;
	public static final int button_otherproducts;
	public static final int button_takeme;
	
	public static final int TextView01 = 0x7f0b0020;
	public static final int TextView02 = 0x7f0b0015;
	public static final int TextView03 = 0x7f0b0016;
	public static final int TextView04 = 0x7f0b0017;
	
	public static final int TextView06 = 0x7f0b0013;
	
	public static final int howto_description;
	public static final int howto_linearlayout = 0x7f0b0012;
	
	public static final int dialog_image_editor_image_layout = 0x7f0b000f;
	/**
	 * Shares its name with StringResources.dialog_image_editor_reset but holds a view id with a
	 * different value. The same is true of the rotate and help ids below.
	 */
	public static final int dialog_image_editor_reset = 0x7f0b000b;
	public static final int dialog_image_editor_rotate_ccw = 0x7f0b000c;
	public static final int dialog_image_editor_rotate_cw = 0x7f0b000d;
	public static final int dialog_image_editor_help = 0x7f0b000e;
	public static final int dialog_image_editor_cancel = 0x7f0b0010;
	public static final int dialog_image_editor_ok = 0x7f0b0011;
	
	public static final int horizlayout = 0x7f0b002f;
	public static final int horizlayout2 = 0x7f0b0030;
	public static final int buttons_linearlayout = 0x7f0b002b;
	public static final int howto_landscape_columncontainer = 0x7f0b001b;
	public static final int howto_landscape_column1 = 0x7f0b001c;
	public static final int howto_landscape_column2 = 0x7f0b001d;
	public static final int button_web = 0x7f0b002d;
	
	public static final int calendarview_title = 0x7f0b0003;
	public static final int calendarview_previous = 0x7f0b0002;
	public static final int calendarview_next = 0x7f0b0004;
	public static final int calendarview_date = 0x7f0b0005;
	
	public static final int alpha;
	
	public static final int baseappwidget_configurationactivity_cancel_button = 0x7f0b0000;
	public static final int baseappwidget_configurationactivity_ok_button = 0x7f0b0001;
	
	public static final int preferencecheckboxlistwithicon_listitem_icon = 0x7f0b0033;
	
	public static final int radio_button = 0x7f0b0032;
	
	public static final int listpreference_icon = 0x7f0b0023;
	public static final int listpreferencewithicon_listitem_text = 0x7f0b0021;
	public static final int listpreferencewithicon_listitem_icon = 0x7f0b0022;
	
	public static final int upsell_header = 0x7f0b0024;
	public static final int upsell_desc = 0x7f0b0025;
	public static final int upsell_bullet1 = 0x7f0b0026;
	public static final int upsell_bullet2 = 0x7f0b0027;
	public static final int upsell_bullet3 = 0x7f0b0028;
	public static final int upsell_bullet4 = 0x7f0b0029;
	public static final int upsell_bullet5 = 0x7f0b002a;
	/**
	 * Has the same name as StringResources.upsell_title but a different value.
	 */
	public static final int upsell_title = 0x7f0b002e;

	static {
		// Runs once at class initialization. Each blank final above must be assigned here exactly
		// once, or the class fails to compile.
		swatch = 0x7f0b0038;
		ringtone_preview_btn = 0x7f0b0039;
		ringtone_install_btn = 0x7f0b003a;
		ringtone_done_btn = 0x7f0b003b;
		preview = 0x7f0b0006;
		hue = 0x7f0b0007;
		saturation = 0x7f0b0008;
		value = 0x7f0b0009;
		SliderBar = 0x7f0b0046;
		SliderLabelRight = 0x7f0b0047;
		SliderLabelLeft = 0x7f0b0045;
		SliderLabelCenter = 0x7f0b0043;
		button_upgrade = 0x7f0b0019;
		button_otherproducts = 0x7f0b001a;
		button_takeme = 0x7f0b0018;
		howto_description = 0x7f0b0014;
		alpha = 0x7f0b000a;
	}

}
