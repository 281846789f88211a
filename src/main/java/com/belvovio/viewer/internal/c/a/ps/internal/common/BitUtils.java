package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Required;

/**
 * Bit manipulation utility class.
 *
 */
public final class BitUtils {

    /**
     * Изменяет порядок следования байтов, например для того, чтобы преобразовать число из big-endian в little-endian,
     * и обратно.
     *
     * @param value Исходное значение.
     * @return Изменённое значение.
     */
    public static int swapInt32(int value) {
        // Example: 0x11223344 becomes 0x44332211.
        return (int) swapInt64(value & 0xffffffffL);
    }

    /**
     * Изменяет порядок следования байтов, например для того, чтобы преобразовать число из big-endian в little-endian,
     * и обратно.
     *
     * @param value Исходное значение.
     * @return Изменённое значение.
     */
    @Required(false)
    public static long swapInt64(long value) {
        return ((value & 0x00000000000000FFL) << 24) | ((value & 0x000000000000FF00L) << 8)
                | ((value & 0x0000000000FF0000L) >> 8) | ((value & 0x00000000FF000000L) >> 24);
    }

    /**
     * Изменяет порядок следования байтов, например для того, чтобы преобразовать число из big-endian в little-endian,
     * и обратно.
     *
     * @param value Исходное значение.
     * @return Изменённое значение.
     */
    public static short swapInt16(short value) {
        // Masking with 0xFFFF keeps the swap within 16 bits, and the cast restores the sign.
        // Example: 0x1234 becomes 0x3412.
        return (short) swapInt16(value & 0xFFFF);
    }

    /**
     * Изменяет порядок следования байтов, например для того, чтобы преобразовать число из big-endian в little-endian,
     * и обратно.
     *
     * @param value Исходное значение.
     * @return Изменённое значение.
     */
    @Required(false)
    public static int swapInt16(int value) {
        // Only the low 16 bits are used, and bits 16 to 31 of the result are always zero.
        return ((value & 0x000000FF) << 8) | ((value & 0x0000FF00) >> 8);
    }

    /**
     * Сбрасывает или выставляет указанные битовые маски.
     *
     * @param value Исходное значение.
     * @param mask  Маска для изменения указанных битов.
     * @param state Режим работы: true - выставить указанные биты, false - сбросить указанные биты.
     * @return Изменённое значение
     */
    public static int setBits(int value, int mask, boolean state) {
        if (state) {
            // выставить указанные биты
            return (value | mask);
        } else {
            // сбросить указанные биты
            return (value & ~mask);
        }
    }

    /**
     * Определяет включены ли в указанное число биты, соответствующие маске.
     *
     * @param value Исходное значение.
     * @param mask  Маска для проверки.
     * @return true, если хотя бы один из битов, установленных в маске, также установлен в value, иначе, false.
     */
    public static boolean hasBits(int value, int mask) {
        // This is true when any masked bit is set, not only when all of them are. A mask of 0
        // always gives false.
        int res = value & mask;
        return res != 0;
    }

    /**
     * Возвращает результат операции XOR заданных значений.
     *
     * @param first  Первое значение.
     * @param second Второе значение.
     * @return Результат операции XOR заданных значений.
     */
    public static int xorBits(int first, int second) {
        return first ^ second;
    }

    /**
     * Оценивает количество выставленных битов в целом числе.
     *
     * @param i Исходное значение.
     * @return Количесто выставленных битов.
     */
    public static int bitCount32(int i) {
        final int m1 = 0x55555555;
        final int m2 = 0x33333333;
        final int m4 = 0x0f0f0f0f;
        final int m8 = 0x00ff00ff;
        final int m16 = 0x0000ffff;
        // Pairs, then nibbles, bytes and halves are summed in place. Every shifted term is masked,
        // so sign-extended bits drop out and -1 yields 32, e.g. 0xFF yields 8.
        i = (i & m1) + (i >> 1 & m1);
        i = (i & m2) + (i >> 2 & m2);
        i = (i & m4) + (i >> 4 & m4);
        i = (i & m8) + (i >> 8 & m8);
        i = (i & m16) + (i >> 16 & m16);
        return i;
    }

    /**
     * Оценивает количество выставленных битов в длинном целом числе.
     *
     * @param i Исходное значение.
     * @return Количесто выставленных битов.
     */
    public static int bitCount64(long i) {
        final long m1 = 0x5555555555555555L;
        final long m2 = 0x3333333333333333L;
        final long m4 = 0x0f0f0f0f0f0f0f0fL;
        final long m8 = 0x00ff00ff00ff00ffL;
        final long m16 = 0x0000ffff0000ffffL;
        final long m32 = 0x00000000ffffffffL;
        // This works like bitCount32 with one more 32-bit fold. -1L yields 64.
        i = (i & m1) + (i >> 1 & m1);
        i = (i & m2) + (i >> 2 & m2);
        i = (i & m4) + (i >> 4 & m4);
        i = (i & m8) + (i >> 8 & m8);
        i = (i & m16) + (i >> 16 & m16);
        i = (i & m32) + (i >> 32 & m32);

        return (int) i;
    }

    private BitUtils() {
    }

}
