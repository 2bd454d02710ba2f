/*
 * Declares Android string resource ids as int constants, grouped by the screens and preferences
 * that use them. Some are set at their declaration; the rest are declared blank and get their
 * value in the static block when the class initializes. No two fields share a value, and a new id
 * must keep it that way.
 */
package valrarix._engine30;

/**
 * String resource ids, mirroring R.string.
 */
public final class StringResources {
	
	// Preference Checkbox List
	public static final int preference_checkboxlist_min_length;
	/**
	 * Paired with the field above; both are blank finals assigned in the static block.
	 */
	public static final int preference_checkboxlist_min_length_1;
	
	
	public static final int howto_namedefault;
	
	
	public static final int ringtone_default_artist;
	public static final int ringtone_default_set_error_message;
	public static final int howto_text1_paid;
	public static final int howto_setforme;
	public static final int color_dialog_title = 0x7f06000b;
	public static final int color_h;
	public static final int color_s;
	public static final int color_v;
	public static final int color_a;
	public static final int dialog_image_editor_title = 0x7f060010;
	public static final int dialog_image_editor_reset = 0x7f060011;
	/**
	 * The initializer continues on the next line, and the value is still a compile-time constant.
	 */
	public static final int dialog_image_editor_system_chooser_title =
			0x7f060012;
	public static final int dialog_image_editor_rotate_ccw = 0x7f060013;
	public static final int dialog_image_editor_rotate_cw = 0x7f060014;
	public static final int dialog_image_editor_help = 0x7f060015;
	public static final int dialog_image_editor_help_content = 0x7f060016;
	public static final int howto_title = 0x7f060017;
	public static final int howto_text1;

	
	public static final int build_revision = 0x7f060009;
	public static final int build_date = 0x7f06000a;
	public static final int howto_text2= 0x7f06001a;
	public static final int howto_text3= 0x7f06001b;
	public static final int howto_text4= 0x7f06001c;
	public static final int howto_getdonation= 0x7f06001d;
	public static final int howto_otherproducts= 0x7f06001e;
	public static final int howto_takeme= 0x7f06001f;
	public static final int howto_close= 0x7f060021;
	public static final int dialog_saveload_title =
			0x7f06002e;
	public static final int dialog_saveload_save = 0x7f06002f;
	public static final int dialog_saveload_load = 0x7f060030;
	public static final int dialog_saveload_cancel = 0x7f060031;
	public static final int dialog_saveload_empty = 0x7f060032;
	/**
	 * ringtone_preview and ringtone_stop are blank finals, while ringtone_install and
	 * ringtone_done beside them are inline constants. Only the inline ones are copied into
	 * referencing classes at compile time.
	 */
	public static final int ringtone_preview;
	public static final int ringtone_stop;
	public static final int ringtone_install= 0x7f060035;
	public static final int ringtone_done= 0x7f060036;
	public static final int shortcut_links= 0x7f060039;
	public static final int shortcut_review= 0x7f06003a;
	public static final int shortcut_review_desc= 0x7f06003b;
	public static final int shortcut_otherproducts= 0x7f06003c;
	public static final int shortcut_otherproducts_desc= 0x7f06003d;
	public static final int creating_shortcuts_message= 0x7f06003e;
	public static final int creating_shortcuts_error= 0x7f06003f;
	public static final int loading_dialog_message;
	public static final int build_info= 0x7f060045;
	public static final int calendarview_day_format= 0x7f060044;
	public static final int calendarview_title_format= 0x7f060043;
	public static final int calendarview_month_previous= 0x7f060041;
	public static final int calendarview_month_next= 0x7f060042;
	
	public static final int rate_enjoy=0x7f06004e;
	
	/**
	 * Has the same name as LayoutResources.howto_nosupport but is a separate field with a
	 * different value. The class prefix decides which id is read.
	 */
	public static final int howto_nosupport = 0x7f060029;
	public static final int howto_nosupport_title = 0x7f06002a;
	
public static final int howto_nook_title = 0x7f060046;
public static final int howto_nook_description = 0x7f060047;
public static final int howto_nook_how1 = 0x7f060048;
public static final int howto_nook_how2 = 0x7f060049;
public static final int howto_nook_how3 = 0x7f06004a;
public static final int howto_nook_takeme = 0x7f06004b;
public static final int howto_nook_settings = 0x7f06004c;
public static final int howto_nook_close = 0x7f06004d;

	/** Upsell strings */
	public static final int upsell_title = 0x7f060024;
	public static final int upsell_getfull = 0x7f060025;
	public static final int upsell_visitwebpage = 0x7f060026;
	public static final int upsell_close = 0x7f060027;
	public static final int upsell_products = 0x7f060028;
	
	public static final int rate_support= 0x7f06004f;
	public static final int rate_remind= 0x7f060050;
	public static final int rate_no= 0x7f060051;

	/**
	 * Like every blank final here, these two must be assigned exactly once in the static block
	 * below, or compilation fails.
	 */
	public static final int howto_toast1;
	public static final int howto_toast2;

	static {
		// Runs once when the class initializes. Fields assigned here are not compile-time
		// constants, so switch case labels cannot use them and other classes read them at run
		// time. Moving a value onto its declaration would make it a constant.
		preference_checkboxlist_min_length = 0x7f06002c;
		preference_checkboxlist_min_length_1 = 0x7f06002d;
		howto_namedefault = 0x7f06002b;
		ringtone_default_artist = 0x7f060037;
		ringtone_default_set_error_message = 0x7f060038;
		howto_text1_paid = 0x7f060019;
		howto_setforme = 0x7f060020;
		color_h = 0x7f06000c;
		color_s = 0x7f06000d;
		color_v = 0x7f06000e;
		color_a = 0x7f06000f;
		howto_text1 = 0x7f060018;
		ringtone_preview = 0x7f060033;
		ringtone_stop = 0x7f060034;
		loading_dialog_message = 0x7f060040;
		howto_toast1 = 0x7f060022;
		howto_toast2 = 0x7f060023;
	}

}
