package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Color in the DWF stream.
 */
public class ColorValue extends TextValue {
    private Color2 color;

    /**
     * Parsed 4-bytes color value to the ARGB color object. 1-Byte for the opacity and 3-bytes for color.
     */
    public final Color2 getColor() {
        return this.color;
    }

    private void setColor(Color2 value) {
        this.color = value;
    }

    /**
     * Parse 4-bytes color value in the string to the ARGB color object.
     *
     * @param svalue    Value to parse.
     * @return Returns True, when value can be converted to color from hex value. Returns False in other cases.
     */
    @Override
    public boolean parse(String svalue)
    {
        try
        {
            // The base parse stores the raw text first, and that text stays set even if the
            // conversion below fails.
            if (!super.parse(svalue))
            {
                return false;
            }
            // Spaces and '#' are trimmed from both ends, so "#FF0000" becomes "FF0000".
            String hexValue = Strings.trim(getText(), new char[]{' ', '#'});
            //Handle 6-digit hex-value color without opacity.
            if (hexValue.length() == 6)
            {
                // Six digits get an "FF" prefix, so "FF0000" becomes "FFFF0000". Other lengths are
                // passed on unchanged.
                hexValue = Strings.format("FF{0}", new Object[]{hexValue});
            }
            int[] referencedValue = new int[]{0};
            // Parsed with invariant number format info, so the result does not depend on the
            // current culture.
            final boolean result = IntFormatter.tryParseInt(hexValue, 515, NumberFormatInfo2.getInvariantInfo(), referencedValue);
            int colorInt = referencedValue[0];
            if (result == false)
            {
                return false;
            }
            // color is set only when the integer parses. A failed parse keeps any earlier color.
            setColor(Color2.fromSystemColor(ArgbColor.fromPacked(colorInt).copy()));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
