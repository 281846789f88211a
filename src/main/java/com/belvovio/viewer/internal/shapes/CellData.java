package com.belvovio.viewer.internal.shapes;

class CellData
{
    /**
     * Gets the position.
     *
     * @return The position.
     */
    int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param value The value.
     */
    void setPosition(final int value) {
        position = value;
        // Keeps the workbook's maxPosition at the highest position set so far; setting a lower
        // position never reduces it.
        if (_context.workbook.maxPosition < position) {
            _context.workbook.maxPosition = position;
        }
    }

    CellRange text;

    /**
     * Gets the text.
     *
     * @return The text.
     */
    String getText() {
        // Throws NullPointerException while text is null, e.g. before setText has been called.
        return text.toA1Reference();
    }

    /**
     * Sets the text.
     *
     * @param value The value.
     */
    void setText(final String value) {
        text = CellRange.parseArea(value);
    }

    /**
     * Gets the level.
     *
     * @return The level.
     */
    int getLevel() {
        return level;
    }

    /**
     * Sets the level.
     *
     * @param value The value.
     */
    void setLevel(final int value) {
        level = value;
    }

    private int level;

    /**
     * Gets the attributes.
     *
     * @return The attributes.
     */
    StyleRecord8 getAttributes() {
        return attributes;
    }

    /**
     * Sets the attributes.
     *
     * @param value The value.
     */
    void setAttributes(final StyleRecord8 value) {
        attributes = value;
    }

    private StyleRecord8 attributes;

    CellData(final ChartContext4 context) {
        level = 0;
        _context = context;
    }

    // Input offset and the movement attribute
    // Output if anything moved
    boolean adjustRange(CellRange offset, int count, int act) {
        boolean flag = false;
        // Acts 0 and 4 shift columns from offset.startColumn by +count and -count; acts 3 and 1
        // shift rows from offset.startRow by +count and -count. Any other act leaves text
        // unchanged and returns false.
        switch (act) {
            case 0:
            {
                // One-element array that receives whether the shift moved anything.
                boolean[] b = { false };
                text = CellRangeOps.shiftColumns(text, offset.startColumn, count, b);
                flag = b[0];
                break;
            }
            case 4:
            {
                boolean[] b = { false };
                text = CellRangeOps.shiftColumns(text, offset.startColumn, -count, b);
                flag = b[0];
                break;
            }
            case 1:
            {
                boolean[] b = { false };
                text = CellRangeOps.shiftRows(text, offset.startRow, -count, b);
                flag = b[0];
                break;
            }
            case 3:
            {
                boolean[] b = { false };
                text = CellRangeOps.shiftRows(text, offset.startRow, count, b);
                flag = b[0];
                break;
            }
        }
        return flag;
    }

    private int position;
    private ChartContext4 _context;
}
