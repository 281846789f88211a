/*
 * Defines the five PDF page boundary boxes, MediaBox through ArtBox, as int constants 0 to 4. The
 * static initializer registers those names with the same values, and the private constructor keeps
 * the class a holder of constants only.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class XPathNode extends EnumBase {
    public static final int MEDIA_BOX = 0;
    public static final int CROP_BOX = 1;
    public static final int BLEED_BOX = 2;
    public static final int TRIM_BOX = 3;
    public static final int ART_BOX = 4;

    static {
        register(new Info());
    }

    private XPathNode() {

    }

    private static final class Info extends PlainEnumInfo {
        Info() {
            super(XPathNode.class, Integer.class);
            addConstant("MediaBox", (long) 0);
            addConstant("CropBox", (long) 1);
            addConstant("BleedBox", (long) 2);
            addConstant("TrimBox", (long) 3);
            addConstant("ArtBox", (long) 4);
        }
    }
}
