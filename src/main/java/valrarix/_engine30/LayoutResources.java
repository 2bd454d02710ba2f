/*
 * Declares Android layout resource ids as int constants. Some are set at their declaration and the
 * rest in the static block. No two fields share a value, and a new id must keep it that way.
 */
package valrarix._engine30;

/**
 * Layout resource ids, mirroring R.layout.
 */
public final class LayoutResources {
	public static final int preferencecolor_layout = 0x7f030012;
	public static final int color_picker = 0x7f030004;
	public static final int preferencecolor_layout23 = 0x7f030013;
	public static final int upsell = 0x7f030018;
	/**
	 * This is a blank final, so it is not a compile-time constant. Other classes read it at run
	 * time instead of copying the value, and a switch case label cannot use it.
	 */
	public static final int value_slider;
	public static final int upsell_landscape = 0x7f030019;
	public static final int listpreferencewithicon_listitem = 0x7f03000a;
	public static final int baseappwidget_configurationactivity = 0x7f030000;
	public static final int preferencecheckboxlistwithicon_listitem = 0x7f030010;
	public static final int listpreferencewithicon_listitem_23 = 0x7f03000b;
	public static final int preferencecheckboxlistwithicon_listitem_23 = 0x7f030011;
	public static final int preference_radio_widget = 0x7f03000f;
	public static final int listpreferencewithicon_widget_23 = 0x7f03000d;
	public static final int listpreferencewithicon_widget = 0x7f03000c;
	public static final int preferencecolor_widget;
	public static final int preferencecolor_widget_23;
	public static final int ringtone_preview_dialog;
	public static final int dialog_image_editor = 0x7f030005;
	public static final int howto;
	public static final int howto_landscape;
	public static final int calendarview_item = 0x7f030003;
	public static final int calendarview_header = 0x7f030002;
	public static final int calendarview_calendar = 0x7f030001;
	public static final int howto_nosupport;
	public static final int howto_nook = 0x7f030008;
	public static final int testactivitylayout = 0x7f030017;

	static {
		// Each blank final above must be assigned here exactly once, or the class does not
		// compile. howto_nosupport is a separate field from StringResources.howto_nosupport and
		// holds another value.
		value_slider = 0x7f03001a;
		preferencecolor_widget = 0x7f030014;
		preferencecolor_widget_23 = 0x7f030015;
		ringtone_preview_dialog = 0x7f030016;
		howto = 0x7f030006;
		howto_landscape = 0x7f030007;
		howto_nosupport = 0x7f030009;
	}
	
}
