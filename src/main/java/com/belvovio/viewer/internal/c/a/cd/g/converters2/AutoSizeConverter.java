/*
 * Converts auto-size values to and from the four keywords auto, font-size, text-size and max-size.
 * parse and format cast their BitFlags arguments to the auto-size types and delegate to
 * fromKeyword and toKeyword.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.AutoSizeValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AutoSizeConverter extends KeywordConverter {
    /**
     * The index order here must match the cases in fromKeyword; for example, 'text-size' sits at
     * position 2 and so yields TextSize.
     */
    private static final StringIndexMap autoSizeNames = new StringIndexMap("auto", "font-size", "text-size", "max-size");

    public String toKeyword(AutoSizeValue value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Returns true on each of the four matches; any other lookup result throws, so this never
     * returns false.
     */
    public boolean fromKeyword(String keyword, AutoSizeValue[] value) {
        switch (AutoSizeConverter.autoSizeNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = AutoSizeValue.Auto;
                return true;
            case 1:
                value[0] = AutoSizeValue.FontSize;
                return true;
            case 2:
                value[0] = AutoSizeValue.TextSize;
                return true;
            case 3:
                value[0] = AutoSizeValue.MaxSize;
                return true;
        }
        throw new ArgumentException2("value");
    }

    /**
     * The cast needs an array whose runtime type is AutoSizeValue[] or a subtype's; otherwise it
     * throws ClassCastException.
     */
    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (AutoSizeValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((AutoSizeValue) value);
    }
}
