/*
 * Builds the 16-byte payload of a record that encodes a format's fill: foreground and background
 * RGB bytes, their palette indexes, and pattern and flag bytes. The constructor writes defaults,
 * and setFormat must then be called, because it stores the format and runs buildHeader.
 * buildHeader reads the format's colors, alpha, formatting mode, fill type, pattern and invert
 * flag, and overwrites the bytes in a fixed order. The shared palette turns colors into indexes,
 * and isTransparent reports whether any step marked the fill as transparent or not exactly found
 * in the palette.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

/**
 * Represents a record holding the fill color parameters of a format.
 * 
 */
class FillRecord extends DataRecord2
{
    /**
     * Used for exact color lookups, and for the foreground only, a nearest-color lookup as well.
     */
    private ColorPalette3 palette;
    /**
     * Only ever set to true in buildHeader and never cleared, so once one format sets it, later
     * setFormat calls leave it true.
     */
    private boolean transparent = false;
    /**
     * Null until setFormat is called, so getFormat returns null before then.
     */
    private AxisTitle format;

    FillRecord(ColorPalette3 palette)
    {
        this.palette = palette;
        // The declared data length of 16 matches the array allocated next.
        setTypeFromInt(4106);
        setDataLengthFromInt(16);
        this.data = new byte[16];
        // These defaults equal what buildHeader writes when no color can be mapped: foreground
        // bytes 0xff with 0x4e at byte 12, and background bytes left at 0 with 0x4d at byte 14.
        this.data[0] = (byte) 0xff;
        this.data[1] = (byte) 0xff;
        this.data[2] = (byte) 0xff;
        // Byte 10 starts at 1, the same value that case 0 of the formatting switch assigns.
        this.data[8] = 1;
        this.data[10] = 1;
        this.data[12] = 0x4e;
        this.data[14] = 0x4d;

    }

    /**
     * Gets the format whose fill this record describes.
     */
    AxisTitle getFormat()
    {
        return format;
    }

    /**
     * Sets the format whose fill this record describes and rebuilds the record data.
     * 
     * @param value
     *            The value.
     */
    void setFormat(AxisTitle value)
    {
        this.format = value;
        // Rebuilding here keeps the bytes in step with the latest format; a null argument makes
        // buildHeader throw NullPointerException.
        buildHeader();
    }

    /**
     * Returns true if the fill is partly transparent or its colors are not fully represented by the palette.
     */
    boolean isTransparent()
    {
        return transparent;
    }

    private void buildHeader()
    {
        // A formatting value of 1 skips both color lookups, so the foreground and background keep
        // their default bytes.
        boolean simpleCell = format.getFormatting() == (short) 1;
        ArgbColor foregroundColor = format.getForegroundColor();
        ArgbColor backgroundColor = format.getBackgroundColor();
        double alpha = format.getAlpha();

        // A background with no foreground gets white as the foreground, so the branch below looks
        // white up in the palette instead of writing defaults.
        if (SystemColors.isNullOrEmpty(foregroundColor) && !SystemColors.isNullOrEmpty(backgroundColor))
        {
            foregroundColor = ArgbColor.white();
        }
        // Only an alpha strictly between 0 and 1 marks transparency: 0.5 sets the flag, while 0
        // and 1 leave it as it is.
        if (alpha > 0 && alpha < 1)
        {
            transparent = true;
        }

        if (!simpleCell && !SystemColors.isNullOrEmpty(foregroundColor))
        {
            // An exact match writes the color's own RGB and its index. Indexes below 9 still mark
            // the fill transparent, so a match at index 3 sets the flag and a match at index 20
            // does not.
            int index = palette.indexOfColor(foregroundColor);
            if (index != -1)
            {
                // Each component is narrowed to a byte, so 200 is stored as -56, which has the
                // same bits as unsigned 200.
                this.data[0] = (byte) (int) (foregroundColor.getR());
                this.data[1] = (byte) (int) (foregroundColor.getG());
                this.data[2] = (byte) (int) (foregroundColor.getB());
                this.data[12] = (byte) index;
                // Clearing bit 0 of byte 10 lasts only when the formatting value is outside 0 to
                // 2, because the switch below reassigns byte 10 in those cases.
                this.data[10] &= 0xfe;

                if (index < 9)
                {
                    transparent = true;
                }
            }
            else
            {

                transparent = true;

                // With no exact match, the nearest palette entry supplies the index while the
                // exact RGB is still written. If that lookup also fails, the defaults are used.
                index = palette.findNearestIndex(foregroundColor);

                if (index != -1)
                {
                    this.data[0] = (byte) (int) (foregroundColor.getR());
                    this.data[1] = (byte) (int) (foregroundColor.getG());
                    this.data[2] = (byte) (int) (foregroundColor.getB());
                    this.data[12] = (byte) index;
                    this.data[10] &= 0xfe;
                }
                else
                {
                    this.data[0] = (byte) 0xff;
                    this.data[1] = (byte) 0xff;
                    this.data[2] = (byte) 0xff;
                    this.data[12] = 0x4e;
                }
            }
        }
        else
        {
            this.data[0] = (byte) 0xff;
            this.data[1] = (byte) 0xff;
            this.data[2] = (byte) 0xff;
            this.data[12] = 0x4e;
        }

        if (!simpleCell && !SystemColors.isNullOrEmpty(backgroundColor))
        {
            // The background has no nearest-color fallback. Any color not found exactly marks the
            // fill transparent and gets zero RGB with 0x4d as its index.
            int index = palette.indexOfColor(backgroundColor);
            if (index != -1)
            {
                this.data[4] = (byte) (int) (backgroundColor.getR());
                this.data[5] = (byte) (int) (backgroundColor.getG());
                this.data[6] = (byte) (int) (backgroundColor.getB());
                this.data[14] = (byte) index;
                this.data[10] &= 0xfe;
            }
            else
            {
                transparent = true;
                this.data[4] = (byte) 0;
                this.data[5] = (byte) 0;
                this.data[6] = (byte) 0;
                this.data[14] = 0x4d;
            }
        }
        else
        {
            this.data[4] = (byte) 0;
            this.data[5] = (byte) 0;
            this.data[6] = (byte) 0;
            this.data[14] = 0x4d;
        }

        // Runs after the color steps, so it decides byte 10 for formatting 0, 1 and 2. Case 1
        // zeroes byte 8 and case 2 sets its bit 0; other values leave both bytes as the color
        // steps left them.
        switch (format.getFormatting())
        {
            case 0:
                this.data[10] = 1;
                break;
            case 1:
                this.data[8] &= 0;
                this.data[10] = 0;
                break;
            case 2:
                this.data[8] |= 1;
                this.data[10] = 0;
                break;
        }

        // For fill type 5, applyPattern overwrites byte 8 entirely, replacing whatever the
        // formatting switch set.
        if (format.getFillData() != null && format.getFill().getFillType() == 5)
        {
            applyPattern();
        }

        // Set last so the assignments to byte 10 above cannot erase it; with formatting 0, byte 10
        // becomes 1 and then 3.
        if (format.isInvertIfNegative())
        {
            this.data[10] |= 2; // Invert Negative
        }

    }

    /**
     * Maps the pattern type of the fill to the pattern code stored in the record.
     */
    void applyPattern()
    {
        // Repeats the fill-type check, so a direct call on any other fill type changes nothing; it
        // needs setFormat first, since format is read here.
        if (format.getFillData() != null && format.getFill().getFillType() == 5)
        {
            // Several pattern types share one code, for example 8 through 12 all give 3. Types not
            // listed, such as 0, 1 or anything above 49, leave byte 8 unchanged.
            switch (format.getFill().getPatternType())
            {
                case 2:
                case 3:
                    this.data[8] = 18;
                    break;
                case 4:
                    this.data[8] = 17;
                    break;
                case 5:
                case 6:
                    this.data[8] = 16;
                    break;
                case 7:
                    this.data[8] = 2;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    this.data[8] = 3;
                    break;
                case 13:
                    this.data[8] = 4;
                    break;
                case 14:
                    this.data[8] = 13;
                    break;
                case 15:
                    this.data[8] = 14;
                    break;
                case 16:
                case 18:
                    this.data[8] = 7;
                    break;
                case 17:
                case 19:
                    this.data[8] = 8;
                    break;
                case 20:
                case 22:
                    this.data[8] = 12;
                    break;
                case 21:
                case 23:
                    this.data[8] = 11;
                    break;
                case 24:
                    this.data[8] = 6;
                    break;
                case 25:
                    this.data[8] = 5;
                    break;
                case 26:
                    this.data[8] = 13;
                    break;
                case 27:
                    this.data[8] = 14;
                    break;
                case 28:
                    this.data[8] = 12;
                    break;
                case 29:
                    this.data[8] = 11;
                    break;
                case 30:
                    this.data[8] = 17;
                    break;
                case 31:
                    this.data[8] = 16;
                    break;
                case 32:
                case 33:
                    this.data[8] = 13;
                    break;
                case 34:
                    this.data[8] = 13;
                    break;
                case 35:
                    this.data[8] = 15;
                    break;
                case 36:
                    this.data[8] = 14;
                    break;
                case 37:
                    this.data[8] = 9;
                    break;
                case 38:
                    this.data[8] = 14;
                    break;
                case 39:
                    this.data[8] = 13;
                    break;
                case 40:
                    this.data[8] = 17;
                    break;
                case 41:
                    this.data[8] = 13;
                    break;
                case 42:
                    this.data[8] = 10;
                    break;
                case 43:
                    this.data[8] = 9;
                    break;
                case 44:
                case 45:
                    this.data[8] = 15;
                    break;
                case 46:
                case 47:
                    this.data[8] = 9;
                    break;
                case 48:
                    this.data[8] = 13;
                    break;
                case 49:
                    this.data[8] = 9;
                    break;
            }
        }
    }
}
