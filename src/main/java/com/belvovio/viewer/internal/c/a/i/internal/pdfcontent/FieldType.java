/*
 * Lists the four form field kinds as sequential integers and registers each under its short PDF
 * field-type name. WidgetAnnotation passes these values to PdfNameTables.getFieldTypeName to get
 * the /FT entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

final class FieldType extends EnumBase {

    public static final int BUTTON = 0;

    public static final int TEXT = 1;

    public static final int CHOICE = 2;

    public static final int SIGNATURE = 3;

    private FieldType() {
    }

    static {
        register(new FieldTypeBinder());
    }

    private static final class FieldTypeBinder extends PlainEnumInfo {
        FieldTypeBinder() {
            super(FieldType.class, Integer.class);
            addConstant("Btn", BUTTON);
            addConstant("Tx", TEXT);
            addConstant("Ch", CHOICE);
            addConstant("Sig", SIGNATURE);
        }
    }
}
