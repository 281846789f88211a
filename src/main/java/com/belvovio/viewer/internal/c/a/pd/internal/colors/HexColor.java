package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Contains hexadecimal integer color separation.
 */
public class HexColor extends ColorModifier {
    /**
     * Initializes a new instance of the HexColor class.
     */
    public HexColor() {
    }

    /**
     * Initializes a new instance of the HexColor class with given source color.
     *
     * @param value Source color as hexadecimal integer.
     */
    public HexColor(String value) {
        setHex(value);
    }

    /**
     * Parses the value of the current instance into a 32-bit value with alpha set to 1.0.
     *
     * @param context The context instance.
     * @return Not {@code null} color structure containing the resolved color.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // An empty or unset hex string gives the empty colour instead of reaching the parser.
        if (getHex().length() == 0)
            return DrColor.EMPTY;
        return parse(getHex());
    }

    /**
     * Creates a new HexColor instance with copied color parameters and modifier list.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        HexColor result = new HexColor();
        result.setHex(getHex());
        copyModifiersInto(result);
        return result;
    }

    /**
     * Parses value to the approximate color structure.
     *
     * @param value System.String containing hexadecimal number.
     * @return Color structure containing the corresponding color.
     * Alpha channel set to 255 (full non-transparent).
     */
    public static DrColor parse(String value) {
        // The OR sets the top byte to all ones, so any parsed alpha is replaced by 255. For
        // example, 0x00123456 becomes 0xFF123456.
        int argb = ValueFormatter.parseIntegerNumberStyle(value) | (0xFF << 24);
        return new DrColor(argb);
    }

    private String hex;

    public String getHex() {
        // A null value is turned into an empty string so that resolveColor can test its length.
        if (hex == null)
            hex = StringHelper.EMPTY;
        return hex;
    }

    public void setHex(String value) {
        hex = value;
    }
}
