package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;

/**
 * Вспомогательный класс для разбиения текстового представления массива байт на фрагменты.
 *
 */
public class ChunkReader {
    // максимальная длина фрагмента
    private static final int lineWidth = 76;
    private final String text;
    private int offset;

    public ChunkReader(byte[] mbuf, int offset, int len) {
        // The parameter offset only picks the source range. The field offset is not assigned and
        // starts at 0 in the converted text.
        this.text = DoubleBytes.toText(mbuf, offset, len);
    }

    /**
     * Считывает следующий фрагмент текста.
     */
    public String nextChunk() {
        // Each chunk holds at most 76 characters, and the last one is shorter. Past the end this
        // returns an empty string.
        int length = MathUtils.min(lineWidth, text.length() - offset);
        String chunk = StringFormatter.substring(text, offset, length);
        offset += length;
        return chunk;
    }

    /**
     * Возвращает true, если разбор окончен.
     */
    public boolean isEnd() {
        return offset >= text.length();
    }

    /**
     * Преобразует массив байт в строку, разделив фрагменты указанным разделителем.
     *
     * @param mbuf        Массив данных
     * @param newlineChar Разделитель строк
     */
    public static String join(byte[] mbuf, String newlineChar) {
        // Empty input still adds one empty chunk and returns "". The separator goes only between
        // chunks, e.g. 160 characters give 76, 76 and 8 with two separators.
        ChunkReader reader = new ChunkReader(mbuf, 0, mbuf.length);
        CharBuffer2 buf = new CharBuffer2();
        while (true) {
            buf.append(reader.nextChunk());
            if (reader.isEnd()) {
                break;
            }

            buf.append(newlineChar);
        }
        return buf.toString();
    }
}
