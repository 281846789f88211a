/*
 * Converts the two keywords "flat" and "preserve-3d" to and from EnumSet07 constants. parse stores
 * the constant matching the normalized text's table position in value[0]. toKeyword maps numeric
 * codes back to text, and the BitFlags overrides cast and forward to the typed methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet07;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ConnectorShape extends KeywordConverter {
    /**
     * Here the positions match the codes in toKeyword: "flat" is 0 and "preserve-3d" is 1.
     */
    private static final StringIndexMap keywords = new StringIndexMap("flat",
            "preserve-3d"
    );

    /**
     * Any code other than 0 or 1 throws ArgumentException2.
     */
    public String toKeyword(EnumSet07 value) {
        switch (value.getValue()) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Position 0 gives Value0 and position 1 gives Value1. Unrecognized text throws
     * ArgumentException2 rather than returning false.
     */
    public boolean parse(String text, EnumSet07[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet07.Value0;
                return true;
            case 1:
                value[0] = EnumSet07.Value1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        return parse(text, (EnumSet07[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        // Throws ClassCastException if the flags object is not an EnumSet07.
        return toKeyword((EnumSet07)value);
    }



}
