package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies mode which is used to select pages of the document.
 */
public final class PageSelectionMode extends EnumBase {
    /**
     * Selected specific pages
     */
    public static final int PAGES = 0;

    /**
     * Selected specific pages by sheet or page names
     */
    public static final int TITLES = 1;

    /**
     * Selected pages in specific range defined by first and last page
     */
    public static final int RANGE = 2;

    /**
     * Selected pages in specific time interval
     */
    public static final int TIME_INTERVAL = 3;

    /**
     * Selects all pages from document
     */
    public static final int ALL_PAGES = 4;

    /**
     * Do not instantiate. This is an enum body class.
     */
    private PageSelectionMode() {
    }

    static {
        // This runs once when the class is initialized. It pairs each name with the int constant
        // that PageSelection stores and switches on.
        register(new PageSelectionModeRegistrar());
    }

    private static final class PageSelectionModeRegistrar extends ConstantEnumBuilder {
        PageSelectionModeRegistrar() {
            super(PageSelectionMode.class, Integer.class);
            // The values must stay distinct, because validateMode dispatches on them.
            addConstant("Pages", PAGES);
            addConstant("Titles", TITLES);
            addConstant("Range", RANGE);
            addConstant("TimeInterval", TIME_INTERVAL);
            addConstant("AllPages", ALL_PAGES);
        }
    }
}
