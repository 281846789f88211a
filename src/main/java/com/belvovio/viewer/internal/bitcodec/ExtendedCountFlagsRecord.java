/*
 * Reads a count short whose low nine bits hold the count and whose top three bits announce
 * optional trailing 32-bit values, in the layout that ExtendedCodeWriter.writeExtended produces.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;

/**
 * Расширенная версия CountFlagsRecord
 */
public class ExtendedCountFlagsRecord extends CountFlagsRecord {
    /**
     * Конструктор
     *
     * @param array Битовый массив для чтения
     * @param offset Позиция для чтения в битах
     */
    public ExtendedCountFlagsRecord(BitArray2 array, long offset) {
        super(array, offset);
    }

    /**
     * Чтение количества
     *
     * @return Количество
     */
    @Override
    public int readCount() {
        DefaultShortCodec reader = new DefaultShortCodec(bits, getPosition());
        short data = reader.readShortBit();
        position = reader.getPosition();
        setMinCount(data & 511);

        // The addition binds before the mask, so this tests bits 15 and 14 together. When both are
        // set (a handle link), no max count follows; bit 15 alone means one int follows. Bit 13 is
        // checked on its own afterward, so its int is read after any max count.
        if ((data & 16384 + 32768) != 49152) {
            if ((data & 32768) == 32768) {
                setEnabledA(true);
                BitIntCodec reader2 = new BitIntCodec(bits, getPosition());
                setMaxCount(reader2.readInt());
                position = reader2.getPosition();
            }
        }

        if ((data & 8192) == 8192) {
            setEnabledB(true);
            BitIntCodec reader3 = new BitIntCodec(bits, getPosition());
            setLevelValue(reader3.readInt());
            position = reader3.getPosition();
        }
        return getMinCount();
    }
}
