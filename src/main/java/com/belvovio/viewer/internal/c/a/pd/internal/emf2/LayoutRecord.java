/*
 * Stores a single layout integer for a record, and the nested Layout class lists its known values.
 * The field is a plain int, so setLayout accepts any value, not only those constants. Layout
 * cannot be instantiated. Its static block passes register a builder that pairs each constant name
 * with the number of the matching int field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LayoutRecord extends PdfShapeBase {
    private int layout;

    public LayoutRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public static final class Layout extends EnumBase {
        public static final int LTR = 0;
        public static final int RTL = 1;
        public static final int BITMAP_ORIENTATION_PRESERVED = 8;

        private Layout() {
        }

        static {
            register(new LayoutConstantBuilder());
        }

        private static final class LayoutConstantBuilder extends ConstantEnumBuilder {
            LayoutConstantBuilder() {
                super(Layout.class, Integer.class);
                // These long values must stay equal to the int fields above, because nothing links
                // the two sets.
                addConstant("LAYOUT_LTR", 0L);
                addConstant("LAYOUT_RTL", 1L);
                addConstant("LAYOUT_BITMAPORIENTATIONPRESERVED", 8L);
            }
        }
    }
}
