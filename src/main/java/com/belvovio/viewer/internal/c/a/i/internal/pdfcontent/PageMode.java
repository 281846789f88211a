/*
 * Defines the page mode choices as int constants 0 to 4. The static initializer registers the
 * matching PDF /PageMode names, such as UseOutlines and FullScreen, with the same values; the
 * private constructor blocks instances from outside.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PageMode extends EnumBase {
    public static final int USE_NONE = 0;
    public static final int USE_OUTLINES = 1;
    public static final int USE_THUMBS = 2;
    public static final int FULL_SCREEN = 3;
    public static final int USE_OC = 4;

    static {
        register(new Info());
    }

    private PageMode() {

    }

    private static final class Info extends PlainEnumInfo {
        Info() {
            super(PageMode.class, Integer.class);
            addConstant("UseNone", (long) 0);
            addConstant("UseOutlines", (long) 1);
            addConstant("UseThumbs", (long) 2);
            addConstant("FullScreen", (long) 3);
            addConstant("UseOC", (long) 4);
        }
    }
}
