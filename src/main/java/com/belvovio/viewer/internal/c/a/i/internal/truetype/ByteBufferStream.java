package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

/**
 * Определяет реализацию <see cref="ByteBuffer2"/>,
 * использующую массив объектов <see cref="Byte"/> в качестве
 * хранилища. Если, при записи в поток количество байтов превысит
 * максимальный размер потока, то в поток будет добавлено
 * необходимое количество байтов.
 */
class ByteBufferStream extends ByteBuffer2 {
    /**
     * Определяет первоначальный размер буфера. Значение 0
     * позволяет создавать поток с нулевым размером.
     */
    private static int initialCapacity = 256;


    /**
     * Определяет массив байтов, хранящий значения.
     */
    private byte[] buffer;

    /**
     * Инициализирует новый пустой экземпляр потока.
     */
    public ByteBufferStream() {
        super(0, Integer.MAX_VALUE, true);
        // Starts at 256 bytes and grows on demand. Reads never grow the buffer.
        buffer = new byte[initialCapacity];
    }

    /**
     * Размещает байт по указанной позиции.
     *
     * @param p_offset Смещение от начала потока.
     * @param p_b      Размещаемый байт.
     */
    @Override
    protected void storeByte(int p_offset, byte p_b) {
        // Writing one byte past the current end grows the buffer first, so writes at any
        // non-negative offset succeed.
        ensureCapacity(p_offset + 1);
        buffer[p_offset] = p_b;
    }

    /**
     * Записывает байты по указанной позиции.
     *
     * @param p_offset Смещение от начала потока.
     * @param p_bytes  Возвращает массив, откуда необходимо записать данные.
     * @param p_begin  Позиция в указанном массиве, откуда начинаются данные.
     * @param p_length Количество записываемых байтов.
     * @return Возвращает количество записанных байтов.
     */
    @Override
    protected int writeInto(int p_offset, byte[] p_bytes, int p_begin, int p_length) {
        // The buffer grows to cover offset plus length before copying. For example, writing 100
        // bytes at 200 into a 256-byte buffer grows it to 512.
        ensureCapacity(p_offset + p_length);
        Array2.copy(Array2.wrap(p_bytes), p_begin, Array2.wrap(buffer), p_offset, p_length);
        return p_length;
    }

    /**
     * Возвращает байт по указанной позиции.
     *
     * @param p_offset Смещение от начала потока.
     * @return Возвращает байт как беззнаковое число.
     */
    @Override
    protected int readAt(int p_offset) {
        // Masking returns bytes 0x80 to 0xFF as 128 to 255 instead of negative values.
        return (buffer[p_offset] & 0xFF);
    }

    /**
     * Считывает байты по указанной позиции.
     *
     * @param p_offset Смещение от начала потока.
     * @param p_bytes  Массив, в который необходимо записать данные.
     * @param p_begin  Позиция в указанном массиве, с которой начинается запись данных.
     * @param p_length Количество считываемых байтов.
     * @return Возвращает количество считанных байтов.
     */
    @Override
    protected int readInto(int p_offset, byte[] p_bytes, int p_begin, int p_length) {
        // No growth happens here, so the requested range must lie within the current buffer.
        Array2.copy(Array2.wrap(buffer), p_offset, Array2.wrap(p_bytes), p_begin, p_length);
        return p_length;
    }


    /**
     * Освобождает ресурсы, связанные с потоком, не используемые сборщиком мусора.
     */
    @Override
    public void release() {
        // After release the buffer is null, so any later read, write or capacity check throws
        // NullPointerException.
        buffer = null;
    }

    /**
     * Записывает захваченный байт поток.
     *
     * @param p_stream Конечный поток.
     * @return Возвращает количество записанных байтов.
     */
    @Override
    public int writeTo(StreamWriter2 p_stream, int p_begin, int p_length) {
        // Copies straight from the backing array, so the range must fall within its current
        // length.
        p_stream.getBaseStream().write(buffer, p_begin, p_length);
        return p_length;
    }


    /**
     * Обеспечивает необходимую вместимость буфера.
     *
     * @param p_value Минимальная вместимость буфера.
     */
    private void ensureCapacity(int p_value) {
        if (p_value <= buffer.length) {
            return;
        }
        // Grows to the larger of the requested size and twice the current length. With 256 bytes,
        // a need of 300 gives 512 and a need of 1000 gives 1000. Only the old contents are copied;
        // the new tail stays zero.
        byte[] newBuffer = new byte[MathHelper.max(p_value, buffer.length * 2)];
        Array2.copy(Array2.wrap(buffer), 0, Array2.wrap(newBuffer), 0, buffer.length);
        buffer = newBuffer;
    }
}
