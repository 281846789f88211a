package com.belvovio.viewer.internal.thirdparty.office.diagram;

import com.belvovio.viewer.internal.thirdparty.office.diagram.system.lang.MessageFormatter;

/**
 * Base class for complex field formulas.
 */
abstract class AbstractFieldFormula extends Formula {
    private byte[] data;
    private int offset;
    private ComplexFieldsFactory factory;
    private StringListReader stringList;

    /**
     * Initializes a new instance of the {@link AbstractFieldFormula} class.
     *
     * @param data    The record data.
     * @param offset  The data offset.
     * @param factory The factory for creating complex field of this formula.
     */
    public AbstractFieldFormula(byte[] data, int offset, ComplexFieldsFactory factory) {
        super(8);

        this.data = data;
        this.offset = offset;
        this.factory = factory;
        this.stringList = factory.getContext().getStringList();
    }

    /**
     * Formats the formula text using the specified placement arguments.
     *
     * @param args The placement arguments for the text formatting.
     */
    @Override
    public String format(String... args) throws Exception {
        // Masking with 0xFF reads both bytes as unsigned values in the range 0 to 255.
        int dataFieldCount = data[offset + 5] & 0xFF;
        // The record holds a 16-bit string list index at offset + 1, the data field count at
        // offset + 5 and the field key at offset + 6.
        String label = readString();
        int field = data[offset + 6] & 0xFF;
        String dataFieldName = factory.fieldNameFromKey(dataFieldCount, field);

        // The label fills {0} and the data field name fills {1} in the pattern.
        return MessageFormatter.format(getPattern(), new Object[]{label, dataFieldName});
    }

    /**
     * Gets the string pattern for formatting.
     */
    protected abstract String getPattern();

    private String readString() throws Exception {
        short index = BytesReader.readInt16(data, offset + 1);

        String label = "";
        // An index at or beyond the list size gives an empty label.
        if (index < stringList.getStrings().size()) {
            label = stringList.getStrings().get(index);
        }
        return label;
    }
}
