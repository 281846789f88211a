/*
 * Writes the body of a ToUnicode CMap for a simple or Type 0 font into a byte array. generateCMap
 * collects the keys and stores them in glyphs. It then writes bfchar blocks for single-code
 * mappings and bfrange blocks for ranges, in groups of at most 100 entries each.
 * writeCodeSpaceRange builds the codespace section from the CMap's one- to four-byte ranges. When
 * the CMap has none, it falls back to buildCodeSpaceString, which reads glyphs, a field only
 * generateCMap sets. Code widths come from the Type 0 font's embedded CMap when there is one, and
 * otherwise from the byte lengths of the collected keys.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tounicode;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapKey;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CodePoints;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class ToUnicodeCMapWriter extends CMapWriter {
    private SimpleFont font;
    /**
     * Keys from the latest generateCMap call; buildCodeSpaceString reads them to decide which code
     * widths to declare.
     */
    private CMapKey[] glyphs;
    /**
     * Used as the bfrange line pattern, as the lower-bound digit text in codespace ranges, and as
     * the value formatUnicode returns; emptySuffix is the upper-bound digit text.
     */
    private static final String emptyPrefix;
    private static final String emptySuffix;

    public ToUnicodeCMapWriter(SimpleFont font) {
        this.font = font;
    }

    @Override
    protected byte[] generateCMap(CMapBase2 cmap, int[] encodingType) {
        byte[] result;
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            StreamWriter2 streamWriter = new StreamWriter2(memoryStream);
            try {
                UnicodeMapping[][] mappingsArray = new UnicodeMapping[1][];
                // collectKeys returns the range keys and passes the single-code mappings back
                // through the one-element array.
                CMapKey[] map = this.collectKeys(cmap, mappingsArray);
                UnicodeMapping[] mappings = mappingsArray[0];
                this.glyphs = map;
                if (mappings.length != 0) {
                    writeBfCharSections(streamWriter, mappings);
                }
                // encodingType passes the number of bfrange blocks back to the caller; 250 keys
                // give 3 blocks of 100, 100 and 50, while exactly 200 keys give a third block
                // written with a count of 0.
                encodingType[0] = map.length / 100 + 1;
                int position = map.length % 100;
                int index = 0;
                for (int n = 0; n < encodingType[0]; ++n) {
                    CMapKey mapKey;
                    int n2 = (n == encodingType[0] - 1) ? position : 100;
                    streamWriter.write(n2);
                    streamWriter.write(" ");
                    streamWriter.writeLine("beginbfrange");
                    for (int j = 0; j < n2; ++j) {
                        // index runs across all blocks, and each key is copied before its two
                        // codes and its name are formatted.
                        mapKey = map[index++].copy();
                        streamWriter.writeLine(StringHelper.format(emptyPrefix, new Object[]{Int64Formatter.format(mapKey.getCodeA(), this.formatUnicode(mapKey.getCodeA())), Int64Formatter.format(mapKey.getCodeB(), this.formatUnicode(mapKey.getCodeB())), mapKey.getName()}));
                    }
                    streamWriter.writeLine("endbfrange");
                }
                streamWriter.flush();
                memoryStream.seek(0L, 0);
                result = memoryStream.toArray();
            }
            finally {
                // The writer is disposed before the stream, in nested finally blocks that run even
                // when writing throws.
                if (streamWriter != null) {
                    streamWriter.dispose();
                }
            }
        }
        finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        return result;
    }

    @Override
    protected void writeBfCharSections(StreamWriter2 writer, UnicodeMapping[] unicodeMap) {
        // Same grouping as the bfrange blocks: length / 100 + 1 blocks, the last holding length %
        // 100; 130 mappings give blocks of 100 and 30.
        int n = 100;
        int n2 = unicodeMap.length / n + 1;
        int n3 = unicodeMap.length % n;
        int n4 = 0;
        for (int i = 0; i < n2; ++i) {
            int n5 = (i == n2 - 1) ? n3 : n;
            writer.write(n5);
            writer.write(" ");
            writer.writeLine("beginbfchar");
            for (int j = 0; j < n5; ++j) {
                UnicodeMapping mapping = unicodeMap[n4++];
                // Each line pairs the formatted source code with the mapping's Unicode name, each
                // in angle brackets.
                writer.writeLine(StringHelper.format("<{0}> <{1}>", new Object[]{Int64Formatter.format(mapping.getCode(), this.formatUnicode(mapping.getCode())), mapping.getUnicodeName()}));
            }
            writer.writeLine("endbfchar");
        }
    }

    @Override
    protected void writeCodeSpaceRange(CMapBase2 cmap, StreamWriter2 writer) {
        // n2 is reused as the count output for each byte width, and n3 sums the ranges over all
        // four widths.
        int n3 = 0;
        String string = StringHelper.Empty;
        int[] n2 = new int[]{0};
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getOneByteRanges()), n2));
        n3 += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getTwoByteRanges()), n2));
        n3 += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getThreeByteRanges()), n2));
        n3 += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getFourByteRanges()), n2));
        n3 += n2[0];
        // With no explicit ranges in the CMap, buildCodeSpaceString supplies both the text and the
        // count.
        if (n3 == 0) {
            string = this.buildCodeSpaceString(cmap, n2);
            n3 = n2[0];
        }
        writer.writeLine();
        // The count has to come before begincodespacerange, which is why the ranges are collected
        // into a string first.
        writer.write(StringHelper.concat(new String[]{IntParser.toString(n3), " ", "begincodespacerange"}));
        writer.writeLine(string);
        writer.writeLine("endcodespacerange");
        writer.writeLine();
    }

    /**
     * Prefers the Type 0 font's encoding; otherwise it marks each width that the upper codes in
     * glyphs fall into, then writes one range per marked width in ascending order and counts them,
     * so keys that are all single bytes give one one-byte range and a count of 1.
     */
    protected String buildCodeSpaceString(CMapBase2 cmap, int[] count) {
        TextBuilder builder = new TextBuilder(100);
        if (this.appendEncodingRange(builder, count)) {
            return builder.toString();
        }
        count[0] = 0;
        boolean[] rangeInUse = new boolean[4];
        CMapKey[] array = this.glyphs;
        for (CMapKey key : array) {
            if (CodePoints.isByteRange( key.getCodeB())) {
                rangeInUse[0] = true;
                continue;
            }
            if (CodePoints.isTwoByteRange( key.getCodeB())) {
                rangeInUse[1] = true;
                continue;
            }
            if (CodePoints.isThreeByteRange( key.getCodeB())) {
                rangeInUse[2] = true;
                continue;
            }
            if (CodePoints.isThreeByteRange( key.getCodeB())) {
                rangeInUse[3] = true;
                continue;
            }
        }
        for (int i = 0; i < 4; ++i) {
            if (!rangeInUse[i]) continue;
            this.appendCodeRange(builder, i + 1);
            int[] arr = count;
            ++arr[0];
        }
        return builder.toString();
    }

    /**
     * Appends the CMap's own ranges and counts them; when the CMap has none, defaultCodeSpace
     * supplies one and the count becomes 1.
     */
    protected void appendCodeSpace(CMapBase2 cmap, TextBuilder builder, int[] count) {
        count[0] = 0;
        String string = StringHelper.Empty;
        int[] n2 = new int[]{0};
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getOneByteRanges()), n2));
        count[0] += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getTwoByteRanges()), n2));
        count[0] += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getThreeByteRanges()), n2));
        count[0] += n2[0];
        string = StringHelper.concat(string, this.rangeToString(CodePoints.castList(cmap.getFourByteRanges()), n2));
        count[0] += n2[0];
        if (count[0] == 0) {
            string = this.defaultCodeSpace(cmap);
            count[0] = 1;
        }
        builder.appendLine();
        builder.appendLine(string);
    }

    /**
     * Writes n copies of the given text between angle brackets, giving a bound that is n units
     * wide.
     */
    private void appendRepeated(TextBuilder builder, int n, String lf) {
        builder.append('<');
        for (int i = 0; i < n; ++i) {
            builder.append(lf);
        }
        builder.append('>');
    }

    /**
     * One codespace line: a lower bound built from emptyPrefix and an upper bound built from
     * emptySuffix, each repeated length times.
     */
    private void appendCodeRange(TextBuilder builder, int length) {
        builder.appendLine();
        builder.append("  ");
        this.appendRepeated(builder, length, emptyPrefix);
        this.appendRepeated(builder, length, emptySuffix);
    }

    /**
     * Returns true only for a Type 0 font whose computeEmbedFlags result has kind 0, 1 or 2. Kind
     * 0 writes a one-byte range and kind 1 a two-byte range, each with count 1, and kind 2 copies
     * that CMap's own ranges. Every other case sets count to 0 and returns false.
     */
    private boolean appendEncodingRange(TextBuilder builder, int[] count) {
        if (!(TypeHelper.is(this.font, Type0Font.class))) {
            count[0] = 0;
            return false;
        }
        Type0Font font = TypeHelper.as(this.font, Type0Font.class);
        if (font.computeEmbedFlags() == null) {
            count[0] = 0;
            return false;
        }
        switch (font.computeEmbedFlags().getKind()) {
            case 0: {
                this.appendCodeRange(builder, 1);
                count[0] = 1;
                return true;
            }
            case 1: {
                count[0] = 1;
                this.appendCodeRange(builder, 2);
                return true;
            }
            case 2: {
                this.appendCodeSpace(font.computeEmbedFlags(), builder, count);
                return true;
            }
        }
        count[0] = 0;
        return false;
    }

    /**
     * Supplies the format hint passed to Int64Formatter for each code; for a Type 0 font it checks
     * the code against the embedded CMap's one-byte ranges, and each branch returns emptyPrefix.
     */
    private String formatUnicode(long become) {
        if (TypeHelper.is(this.font, Type0Font.class)) {
            Type0Font font = TypeHelper.as(this.font, Type0Font.class);
            if (font.computeEmbedFlags() == null || font.computeEmbedFlags().getOneByteRanges().size() == 0) {
                return emptyPrefix;
            }
            if (!(CodePoints.isByteRange(become))) {
                return emptyPrefix;
            }
            Iterator iterator = font.computeEmbedFlags().getOneByteRanges().iterator();
            while (iterator.hasNext()) {
                if (!((CMapBase2.IOneByteRange) iterator.next()).matchesByte(TypeHelper.convertTo(Long.valueOf(become), 10))) continue;
                return emptyPrefix;
            }
            return emptyPrefix;
        }
        return emptyPrefix;
    }

    static {
        // Both patterns are set once when the class loads and are shared by all instances.
        emptyPrefix = "";
        emptySuffix = "";
    }
}
