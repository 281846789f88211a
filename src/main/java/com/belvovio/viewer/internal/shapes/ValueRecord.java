/*
 * Record of type 513 that carries three integer values in a six-byte body.
 */
package com.belvovio.viewer.internal.shapes;

class ValueRecord extends DataRecord2
{
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    
    ValueRecord(final int xreference, final int xprecedent, final int xvalue) {
        this.setTypeFromInt(513);
        this.setDataLengthFromInt(6);
        this.firstValue = xreference;
        this.secondValue = xprecedent;
        this.thirdValue = xvalue;
    }
    
    /**
     * Writes type and length as shorts, then each value as an unsigned short, so the body is
     * exactly the 6 bytes declared in the constructor.
     */
    @Override
    void writeTo(final RecordWriter13 writer) throws Exception {
        writer.writeShort(this.getType5());
        writer.writeShort(this.getDataLength());
        writer.writeUnsignedShort(this.firstValue);
        writer.writeUnsignedShort(this.secondValue);
        writer.writeUnsignedShort(this.thirdValue);
    }
}
