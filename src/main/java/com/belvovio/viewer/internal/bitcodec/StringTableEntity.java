package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.core.bits.StringTable;

/**
 * Класс для чтения из флагированной структуры с использованием таблицы строк
 */
public class StringTableEntity extends FlaggedStyledEntity {
    private final StringTable stringTable;
    private int index;

    public StringTableEntity(BitArray2 array, long offset, StringTable stringTable, int currentIndex, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader style) {
        super(array, offset, style);
        this.stringTable = stringTable;
        this.index = currentIndex;
    }

    @Override
    public int readCount() {
        // Index of the next string that readName will take.
        return index;
    }

    /**
     * Чтение строки
     *
     * @return Следующая строка из таблицы строк
     */
    @Override
    protected String readName() {
        // Takes strings in order from the table and advances the index by one per call. No bits
        // are consumed.
        return stringTable.getString(index++);
    }

    /**
     * Запись строки
     *
     * @param value Строка
     */
    @Override
    protected void writeName(String value) {
        // Goes to the string table rather than the bit stream.
        stringTable.writeString(value);
    }
}
