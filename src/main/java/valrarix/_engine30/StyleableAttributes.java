package valrarix._engine30;

/**
 * Styleable attribute arrays and offsets, mirroring R.styleable.
 */
public final class StyleableAttributes {

	// CalendarView
	
	public static final int CalendarView_calendarLayout = 1;
	
	/**
	 * Offsets are not declared in array order. Each one must equal the position of its attribute
	 * id in the CalendarView array below.
	 */
	public static final int CalendarView_calendarHeaderLayout = 0;
	
	public static final int CalendarView_calendarItemLayout = 2;
	
	
	/**
	 * The order here is what the offsets index: calendarHeaderLayout = 0 reads the first id,
	 * calendarLayout = 1 the second and calendarItemLayout = 2 the third. Reordering the ids
	 * without renumbering the offsets makes obtainStyledAttributes results be read under the wrong
	 * names.
	 */
	public static final int[] CalendarView = {
		0x7f010000, 0x7f010001, 0x7f010002
	};
	
	
	
	//-------------
	// ListPreferenceWithIcon

	/** 
	 * <p>This symbol is the offset where the <code>prefix</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_prefix = 0;

	/** 
	 * <p>This symbol is the offset where the <code>widgetlayout</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_widgetlayout = 1;

	/** 
	 * <p>This symbol is the offset where the <code>widgetlayout23</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_widgetlayout23 = 2;

	/** 
	 * <p>This symbol is the offset where the <code>listitemlayout</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_listitemlayout = 3;

	/** 
	 * <p>This symbol is the offset where the <code>listitemlayout23</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_listitemlayout23 = 4;

	/** 
	 * <p>This symbol is the offset where the <code>listitemhighlightdrawable</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_listitemhighlightdrawable = 5;

	/** 
	 * <p>This symbol is the offset where the <code>listitemhighlighttextcolor</code>
	 * attribute's value can be found in the {@link #ListPreferenceWithIcon} array.
	 */
	public static final int ListPreferenceWithIcon_listitemhighlighttextcolor = 6;
	
	/**
	 * Seven ids, one per offset 0 to 6 above. An offset at or past the array length is out of
	 * range in the resulting TypedArray.
	 */
	public static final int[] ListPreferenceWithIcon = new int[] {
		 0x7f010004,  0x7f010005,  0x7f010006,  0x7f010007, 
		 0x7f010008,  0x7f010009,  0x7f01000a
	};
	
	
	//-------------
	// PreferenceCheckBoxList
	
	/** 
	 * <p>This symbol is the offset where the <code>entries</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_entries;

	/** 
	 * <p>This symbol is the offset where the <code>entryValues</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_entryValues;

	/** 
	 * <p>This symbol is the offset where the <code>defaultSelection</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_defaultSelection;

	/** 
	 * <p>This symbol is the offset where the <code>separator</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_separator;

	/** 
	 * <p>This symbol is the offset where the <code>minSelection</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_minSelection;

	/** 
	 * <p>This symbol is the offset where the <code>minSelectionText</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_minSelectionText;

	/** 
	 * <p>This symbol is the offset where the <code>minSelection1Text</code>
	 * attribute's value can be found in the {@link #preferenceCheckBoxList} array.
	 */
	public static final int preferenceCheckBoxList_minSelection1Text;

	/**
	 * The offsets for this array are assigned in the static block, 0 to 6 in declaration order,
	 * matching these seven ids. Because they are not compile-time constants, they cannot be switch
	 * case labels.
	 */
	public static final int[] preferenceCheckBoxList = new int[] {
		 0x7f01000b,  0x7f01000c,  0x7f01000d,  0x7f01000e, 
		 0x7f01000f,  0x7f010010,  0x7f010011
	};
	
	
	//-------------
	// preferenceColor
	
	/* This symbol is the offset where the <code>iconSrc</code>
       attribute's value can be found in the {@link #preferenceColor} array.
	  */
	public final static int preferenceColor_iconSrc = 0;
	
	/**
	 * A single attribute, read at offset preferenceColor_iconSrc = 0.
	 */
	public static final int[] preferenceColor = new int[] {0x7f010003};
	
	
	//-------------
	// preferenceCustomImage
	
	/**
	 * The aspect ratio of the edited image.
	 */
	public static final int preferenceCustomImage_aspectRatio = 0;
	
	/**
	 * The minimum scale that can be applied to the edited image.
	 */ 
	
	public static final int preferenceCustomImage_minScale = 1;
	
	/**
	 * The overall title of the dialog
	 */
	public static final int preferenceCustomImage_editorDialogTitle = 2;

	/**
	 * The theme of the editor dialog.
	 */
	public static final int preferenceCustomImage_editorDialogTheme = 3;
	/**
	 * Hide the window title of the editor dialog
	 */
	public static final int preferenceCustomImage_editorDialogHideWindowTitle = 4;
	
	/**
	 * Title used in the chooser for the image.
	 */
	public static final int preferenceCustomImage_imageChooserTitle = 5;
	/**
	 * Tooltip used in the image chooser.
	 */
	public static final int preferenceCustomImage_imageChooserToolTip = 6;
	/**
	 * The drawable used as an overlay.
	 */
	public static final int preferenceCustomImage_overlayImage = 7;
	
	/**
	 * Eight ids for offsets 0 to 7: aspectRatio reads the first and overlayImage the last.
	 */
	public static final int[] preferenceCustomImage = new int[] {
		 0x7f010012,  0x7f010013,  0x7f010014,  0x7f010015, 
		 0x7f010016,  0x7f010017,  0x7f010018,  0x7f010019
	};
	
	
	//-------------
	// PreferenceRadio
	
	/* This symbol is the offset where the <code>radioSharedKey</code>
      attribute's value can be found in the {@link #preferenceRadio} array.
	  */
	public static final int preferenceRadio_radioSharedKey = 0;

	/* This symbol is the offset where the <code>radioValue</code>
      attribute's value can be found in the {@link #preferenceRadio} array.
	  */
	public static final int preferenceRadio_radioValue = 1;
	
	/**
	 * radioSharedKey reads the first id and radioValue the second.
	 */
	public static final int[] preferenceRadio = new int[] {
		 0x7f010024,  0x7f010025
	};
	
	// preferenceSaveLoad
	
	/**
	 * The number of save / load slots.
	 */
	public static final int preferenceSaveLoad_saveSlots = 0;
	
	/**
	 * The preferences that are saved and loaded.
	 */
	public static final int preferenceSaveLoad_savePrefs = 1;
	
	
	/**
	 * The text for an empty slot.
	 */
	public static final int preferenceSaveLoad_emptyText = 2;
	
	public static final int preferenceSaveLoad_saveText = 3;
	
	public static final int preferenceSaveLoad_loadText = 4;
	
	public static final int preferenceSaveLoad_cancelText = 5;
	
	/**
	 * Six ids for offsets 0 to 5: saveSlots reads the first and cancelText the last.
	 */
	public static final int[] preferenceSaveLoad = new int[] {
		 0x7f01001a,  0x7f01001b,  0x7f01001c,  0x7f01001d, 
		 0x7f01001e,  0x7f01001f
	};
	
	//-------------
	// preferenceSlider
    
    /**
     * The minimum limit of the value
     */
    public static final int preferenceSlider_min;
    
    /**
     * The maximum limit of the value
     */
    public static final int preferenceSlider_max;
    
    /**
     * The label for the minimum
     */
    public static final int preferenceSlider_minLabel;
    
    /**
     * The label for the maximum
     */
    public static final int preferenceSlider_maxLabel;

    /**
     * Four ids for the slider offsets 0 to 3, which are assigned in the static block; min and max
     * read the first two.
     */
    public static final int[] preferenceSlider = new int[] {
		 0x7f010020,  0x7f010021,  0x7f010022,  0x7f010023
	};

    static {
        // These values must keep matching the positions in preferenceCheckBoxList and
        // preferenceSlider. Every blank final offset above is assigned once here.
        preferenceCheckBoxList_entries = 0;
        preferenceCheckBoxList_entryValues = 1;
        preferenceCheckBoxList_defaultSelection = 2;
        preferenceCheckBoxList_separator = 3;
        preferenceCheckBoxList_minSelection = 4;
        preferenceCheckBoxList_minSelectionText = 5;
        preferenceCheckBoxList_minSelection1Text = 6;
        preferenceSlider_min = 0;
        preferenceSlider_max = 1;
        preferenceSlider_minLabel = 2;
        preferenceSlider_maxLabel = 3;
    }

}
