package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.ColorParser;

public class IndexedColors {

    /**
     * Creates a color from the specified 32-bit color code.
     *
     * @param value the 32-bit color code
     * @return the color for the specified color code
     */
    public static ArgbColor fromColorCode(int value)
    {
        // code[31:24] value[23:0]
        int code = (value >> 24) & 0xff;
        // The top byte selects the interpretation. Codes 1 and 128 use the low 16 bits as a
        // palette index, so 0x01000005 gives white. Unknown codes give the empty color.
        switch (code) {
            case 1:
                return fromPaletteIndex(value & 0xffff);
            case 2:
            {
                // The top byte is cleared before conversion.
                return ArgbColor.fromArgb(value & 0x00ffffff);
            }
            case 0:// means ARGB color
            {
                // Red and blue are swapped before conversion.
                return ArgbColor.fromArgb(ColorPalette3.swapRedBlue(value));
            }
            case 128:
                return fromPaletteIndex(value & 0xffff);
            default:
                return ArgbColor.empty();
        }
    }

    /**
     * Returns the color for an indexed palette code.
     *
     * @param code the palette code.
     * @return the color value, or the empty color for an unknown code.
     */
    static ArgbColor fromPaletteIndex(int code) {
        // Only indices 0 to 24 are mapped; several share a color (1, 7, 8, 9, 18 and 23 are black;
        // 4 and 15 match). Others give the empty color.
        switch (code) {
            case 0:
                return ArgbColor.fromArgb(-3618616);
            case 1: // Black
                return ArgbColor.black();
            case 2:
                return ArgbColor.fromArgb(-6703919);
            case 3:
                return ArgbColor.fromArgb(-4207141);
            case 4:
                return ArgbColor.fromArgb(-986896);
            case 5: // White
                return ArgbColor.white();
            case 6:
                return ArgbColor.fromArgb(-10197916);
            case 7: // Black
                return ArgbColor.black();
            case 8: // Black
                return ArgbColor.black();
            case 9: // Black
                return ArgbColor.black();
            case 10:
                return ArgbColor.fromArgb(-4934476);
            case 11:
                return ArgbColor.fromArgb(-722948);
            case 12:
                return ArgbColor.fromArgb(-5526613);
            case 13:
                return ArgbColor.fromArgb(-13395457);
            case 14: // White
                return ArgbColor.white();
            case 15:
                return ArgbColor.fromArgb(-986896);
            case 16:
                return ArgbColor.fromArgb(-6250336);
            case 17:
                return ArgbColor.fromArgb(-9605779);
            case 18: // Black
                return ArgbColor.black();
            case 19:
                return ArgbColor.fromArgb(-12366252);
            case 20: // white
                return ArgbColor.white();
            case 21:
                return ArgbColor.fromArgb(-9868951);
            case 22:
                return ArgbColor.fromArgb(-1842205);
            case 23: // black
                return ArgbColor.black();
            case 24:
                return ArgbColor.fromArgb(-31);
            default:
                return ArgbColor.empty();
        }
    }

    static ArgbColor fromName(String value)
    {
        // Parsing, including invalid input, is left to ColorParser.
        return ColorParser.parse(value);
    }
}
