/*
 * Decodes one text portion from a byte array at a given offset. A leading flag byte says whether a
 * run table and a rich-format block follow the string. Each part is read in turn while one cursor
 * advances. Format indices are remapped through the textFormats map. The parts that are present
 * decide which DrawState2 subtype is returned.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.binary.util.ByteConverter2;
import java.util.HashMap;

class EncodingParser {
    // Парсинг фрагмента текста с необязательными данными о форматировании
    static DrawState2 parseTable(byte[] input, int offset, HashMap textFormats) throws Exception {
        int formatIndex = 0;
        // Bit 0 marks a run table and bit 1 marks a rich block, so a flag byte of 0x03 means both
        // follow.
        boolean runsAhead = (input[offset] & 0xFF & 1) != 0;
        boolean builderAhead = (input[offset] & 0xFF & 2) != 0;
        offset++;
        String text = null;
        // A one-element array serves as an in/out cursor, and readString leaves it just past the
        // string.
        int[] offsetEnd = new int[1];
        int maxChars = offset;
        offsetEnd[0] = maxChars;
        text = BinaryRecordCodec.readString(input, offsetEnd);
        maxChars = offsetEnd[0];

        byte[] bytes = null;
        RichFormat format = null;
        if (runsAhead) {
            int runsCount = ByteConverter2.readInt32(input, maxChars);
            // The count must be non-negative and fit in the bytes left after its own 4-byte field.
            // The long math keeps runsCount * 4 from overflowing.
            if (runsCount < 0 || (long) runsCount * 4 > (long) input.length - maxChars - 4) {
                throw new IllegalArgumentException("Invalid runs count: " + runsCount);
            }
            bytes = new byte[runsCount * 4];
            maxChars += 4;
            for (int i = 0; i < runsCount; i++) {
                System.arraycopy(input, maxChars, bytes, i * 4, 4);
                // Bytes 2–3 of each 4-byte entry hold an unsigned format index.
                formatIndex = ByteConverter2.readInt16(input, maxChars + 2) & 0xFFFF;
                if (formatIndex < textFormats.size()) {
                    // Индекс формата заменяется значением из словаря (копируются первые 2 байта)
                    int dicValue = (Integer) textFormats.get(formatIndex);

                    byte[] converted = ByteConverter2.getBytes(dicValue); // Получаем байты из int

                    // Only bytes 2–3 of the copied entry are replaced; bytes 0–1 keep their input
                    // values.
                    System.arraycopy(converted, 0, bytes, i * 4 + 2, 2);
                }

                maxChars += 4;
            }
        }

        if (builderAhead) {
            format = new RichFormat();
            format.runs = new PointList();
            int[] runOffset = new int[1];
            runOffset[0] = maxChars;
            String runText = BinaryRecordCodec.readString(input, runOffset);
            maxChars = runOffset[0];
            int runCount = ByteConverter2.readInt32(input, maxChars);
            maxChars += 4;
            int runIndex = 0;
            // The loop also stops when the input ends, even if runCount is not yet reached.
            while (runIndex < runCount && maxChars < input.length) {
                PathPoint run = new PathPoint();
                // Each 12-byte entry holds the start character at 0, x at 2, y at 4, format id at
                // 6 and flags at 8.
                int start = ByteConverter2.readInt16(input, maxChars) & 0xFFFF;
                // When no next entry fits, the run takes the rest of the text. Otherwise it ends
                // at the next entry's start plus one: start 0 and next 5 give substring(0, 6).
                if (maxChars + 12 >= input.length) {
                    run.text = runText.substring(start);
                } else {
                    run.text = runText.substring(start, start + ((ByteConverter2.readInt16(input, maxChars + 12) & 0xFFFF) - start) + 1);
                }

                run.x = ByteConverter2.readInt16(input, maxChars + 2) & 0xFFFF;
                run.y = ByteConverter2.readInt16(input, maxChars + 4) & 0xFFFF;
                // Only the first run supplies the format's position and flags.
                if (runIndex == 0) {
                    int formatId = ByteConverter2.readInt16(input, maxChars + 6) & 0xFFFF;
                    if (formatId < textFormats.size()) {
                        formatId = (Integer) textFormats.get(formatId);
                    }

                    format.position = formatId;
                    format.flags = input[maxChars + 8];
                }

                format.runs.add(run);
                runIndex++;
                maxChars += 12;
            }
        }

        // A rich block gives an EmbeddedBlob, which also carries the run bytes or null. A run
        // table alone gives a RunData, and neither gives a plain DrawState2.
        DrawState2 portion;
        if (format != null) {
            portion = new EmbeddedBlob(text, bytes, format);
        } else if (bytes != null) {
            portion = new RunData(text, bytes, 0);
        } else {
            portion = new DrawState2(text, 0);
        }

        return portion;
    }
}
