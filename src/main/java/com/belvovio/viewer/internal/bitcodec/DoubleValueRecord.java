package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;

/**
 * Поле со значением типа double
 */
public class DoubleValueRecord extends RealField {
    public DoubleValueRecord(BitArray2 array, long offset) {
        super(array, offset);
    }

    /**
     * Чтение значения типа double
     *
     * @return Значение
     */
    @Override
    public double readReal() {
        // Decodes at the current bit offset. Copying the codec position back makes the next field
        // start right after this double.
        BitDoubleCodec reader = new BitDoubleCodec(bits, getPosition());
        double result = reader.readDouble();
        position = reader.getPosition();
        return result;
    }

    /**
     * Записывает значение типа double
     *
     * @param value Значение
     */
    @Override
    public void writeReal(double value) {
        // Writes through the shared writer, so the read position stays where it was.
        BitDoubleCodec codec = new BitDoubleCodec(getWriter());
        codec.writeDouble(value);
    }
}
