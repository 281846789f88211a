package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

import java.util.ArrayList;

/**
 * Таблица строк во внутреннем формате.
 */
final class StringTable3
{
    /**
     * Entries stay as encoded bytes, while getString and addString convert through CharsetInfo.
     */
    private ArrayList<byte[]> entries = new ArrayList<byte[]>();

    /**
     * Количество строк в таблице.
     */
    final int getCount()
    {
        return entries.size();
    }

    /**
     * Возвращает массив байтов, содержащий в себе строку в кодировке Unicode,
     * с нулевым индексом, находящийся по указанному индексу в таблице строк.
     *
     * @param index Индекс массива байтов, содержащего строку в кодировке Unicode,
     *              с нулевым индексом, для извлечения.
     *
     * @return Массив байтов, который содержит строку в кодировке Unicode,
     * с нулевым индексом, находящийся по указанному индексу в таблице строк.
     */
    final byte[] getEntry(int index)
    {
        return entries.get(index);
    }

    /**
     * Возвращает строку, находящуюся по указанному индексу в таблице строк.
     *
     * @param index Индекс строки для извлечения.
     *
     * @return Строка, находящаяся по указанному индексу в таблице строк.
     */
    final String getString(int index)
    {
        return CharsetInfo.getInstance().decode(getEntry(index));
    }

    final void addString(String str)
    {
        addEntry(CharsetInfo.getInstance().encode(str));
    }

    /**
     * Добавляет массив байтов, содержащий строку в кодировке Unicode,
     * с нулевым индексом, в таблицу строк.
     *
     * @param value Массив байтов, содержащий строку в кодировке Unicode,
     *              с нулевым индексом, для добавления в таблицу строк.
     */
    final void addEntry(byte[] value)
    {
        ListUtil.add(entries, value);
    }

    /**
     * Читает таблицу строк из указанного считывателя.
     *
     * @param reader Считыватель.
     * @param offset смещение в файле исходного документа, указывающее место,
     *               с которого начинается таблица строк.
     * @param size   Длина таблицы строк, в байтах.
     */
    final void read(BinaryReader reader, int offset, int size) throws Exception
    {
        reader.getStream().seek(offset);
        reader.skipPadding();
        // The count is a signed short. A negative value reads no entries.
        short count = reader.readShort();
        reader.skipPadding();
        for (int i = 0; i < count; i++)
        {
            // Lengths are stored in two-byte units, so a stored 5 reads 10 bytes.
            int length = reader.readShort() << 1;
            byte[] entry = reader.readBytes(length);
            reader.skipPadding();

            // Выравненное по слову
            ListUtil.add(entries, entry);
        }
    }

    /**
     * Записывает таблицу строк в писателя.
     *
     * @param writer Писатель.
     *
     * @return Количество записанных байтов.
     */
    final int write(BinaryOutput writer) throws Exception
    {
        int count = entries.size();

        // An empty table writes no header at all and reports 0 bytes.
        if (count == 0)
        {
            return 0;
        }

        // Layout: -1, count, 2, then for each entry its length in two-byte units, its bytes and a
        // trailing 1. One 6-byte entry gives 2+2+2+2+6+2 = 16 bytes.
        long startPosition = writer.getStream().getPosition();
        writer.writeInt16((short) -1);
        writer.writeShort((short) count);
        writer.writeShort((short) 2);
        for (int i = 0; i < count; i++)
        {
            byte[] entry = entries.get(i);

            // Halving drops an odd trailing byte from the recorded length: 7 bytes record 3.
            writer.writeShort((short) (entry.length / 2));
            writer.writeBytes(entry);
            writer.writeShort((short) 1);
        }

        long afterPosition = writer.getStream().getPosition();

        return (int) (afterPosition - startPosition);
    }
}
