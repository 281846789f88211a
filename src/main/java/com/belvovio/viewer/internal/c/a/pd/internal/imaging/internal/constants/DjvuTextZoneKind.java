/*
 * Defines DjVu text zone kinds as int codes from 1 to 7 and registers each one under a name with
 * EnumBase in a static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DjvuTextZoneKind extends EnumBase {

    /**
     * Codes increase from PAGE at 1 to CHARACTER at 7. No kind is defined for 0, so a zero value
     * has no registered name.
     */
    public final static int PAGE = 1;
    public final static int COLUMN = 2;
    public final static int REGION = 3;
    public final static int PARAGRAPH = 4;
    public final static int LINE = 5;
    public final static int WORD = 6;
    public final static int CHARACTER = 7;

    static {
        // All seven kinds must be defined here before EnumBase.register runs for their names to be
        // registered.
        final TextZoneKindConstantBuilder builder = new TextZoneKindConstantBuilder();
        builder.define("Page", PAGE);
        builder.define("Column", COLUMN);
        builder.define("Region", REGION);
        builder.define("Paragraph", PARAGRAPH);
        builder.define("Line", LINE);
        builder.define("Word", WORD);
        builder.define("Character", CHARACTER);
        EnumBase.register(builder);
    }

    private DjvuTextZoneKind() {
    }

    private final static class TextZoneKindConstantBuilder extends ConstantEnumBuilder {
        TextZoneKindConstantBuilder() {
            super(DjvuTextZoneKind.class, Integer.class);
        }

        void define(String name, int constant) {
            super.addConstant(name, constant);
        }
    }
}
