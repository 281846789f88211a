package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.system.IntFormatter;
import com.belvovio.viewer.internal.visio.util.system.MessageFormatter;

/**
 * Represents a Visio geometry formulaEntry
 */
class GeometryFormulaEntry extends Formula
{
    /**
     * Initializes a new instance of the GeometryFormulaEntry class.
     */
    public GeometryFormulaEntry(byte[] data, int index, ComplexFieldsFactory dict)
    {
        // Holds the raw record bytes; format reads offsets index+1, index+5 and index+6.
        super(8);
        this.data = data;
        this.index = index;
        this.dict = dict;
    }

    /**
     * Formats the entry content as a Visio formula
     * @see Formula#format(String...)
     */
    @Override
    public String format(String... childs) throws Exception
    {
        // Bytes are masked to 0..255. A section byte of 10 gives Geometry1 and 12 gives Geometry3.
        int section = (data[index + 5] & 0xFF) - 10 + 1;
        int rowIndex = data[index + 1] & 0xFF;
        int fieldKey = data[index + 6] & 0xFF;
        String s = "";
        String fieldName = "";
        // Row 0 takes its name from fillFlagName and gets no row suffix. Other rows use dictionary
        // group 10 and append the row number, so section byte 11 with row 3 gives
        // "Geometry2.<name>3".
        if (rowIndex == 0)
        {
            fieldName = DrawingUtils.fillFlagName(fieldKey);
        }
        else
        {
            fieldName = dict.fieldNameFromKey(10, fieldKey);
        }
        return MessageFormatter.format("Geometry{0}.{1}{2}", new Object[] { section, fieldName, (rowIndex == 0) ? s : IntFormatter.format(rowIndex) });
    }

    /**
     * data array
     */
    private byte[] data;

    /**
     * Index this entry points to
     */
    private int index;

    /**
     * Fields dictionary
     */
    private ComplexFieldsFactory dict;
}
