/*
 * Fills a FontFace from a font file in a fixed order. It reads a small header and then four tables
 * in sequence, and lineStyle parses the top table's first entry into the default GraphicsState.
 * That parse yields charStringsOffset and fontDictOffset, so it must run before the later seeks.
 * When face.isItalic() is true, each font dict entry is parsed into its own GraphicsState and the
 * encoding is not read. The subroutine bias is set last, from the subroutine table's count.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class FontFileBuilder {
    private FontDataReader reader;
    private FontFace face;
    private TableWriter2 tableWriter;
    private LineStyle lineStyle;
    private HuffmanTreeBuilder huffmanTreeBuilder;
    private GlyphDecoder glyphDecoder;
    private LabelSize labelSize;
    private byte headerSize;

    public FontFileBuilder(FontDataReader fontDataReader, FontFace fontFace) {
        this.reader = fontDataReader;
        this.face = fontFace;
        this.tableWriter = new TableWriter2(fontDataReader);
        this.lineStyle = new LineStyle(this, fontDataReader);
        this.huffmanTreeBuilder = new HuffmanTreeBuilder(fontFace, fontDataReader);
        this.glyphDecoder = new GlyphDecoder(fontFace, fontDataReader);
        this.labelSize = new LabelSize(fontFace, fontDataReader);
    }

    public final FontFace build() {
        int start = 0;
        int end = 0;
        // The first two bytes are skipped, the third gives the header size, and the fourth is read
        // and discarded.
        this.reader.readByte();
        this.reader.readByte();
        this.headerSize = this.reader.readByte();
        this.reader.readUInt8();
        // The tables begin right after the header, so the reader jumps to headerSize.
        this.reader.seek(TypeUtil.toLong(this.headerSize, 6));
        this.face.getMetrics().getHeader().setHeaderSize(TypeUtil.toInt(this.headerSize, 6));
        this.tableWriter.read(this.face.getMetrics().getNameTable());
        this.tableWriter.read(this.face.getMetrics().getTopTable());
        this.tableWriter.read(this.face.getMetrics().getStringTable());
        this.tableWriter.read(this.face.getMetrics().getSubroutineTable());
        this.face.setDefaultBlock(new GraphicsState(true));
        // Single-element arrays serve as out parameters for getRange's start and end.
        int[] startOut = new int[]{0};
        int[] endOut = new int[]{0};
        this.face.getMetrics().getTopTable().getRange(0, startOut, endOut);
        start = startOut[0];
        end = endOut[0];
        this.lineStyle.parse(this.face.getDefaultBlock(), this.face.getMetrics().getTopTable().getData(), start, end);
        // This offset is only known after the parse above has filled the default block's
        // transform.
        this.reader.seek(this.face.getDefaultBlock().getTransform().charStringsOffset);
        this.tableWriter.read(this.face.getMetrics().getCharStringTable());
        this.huffmanTreeBuilder.read(this.face.getMetrics().getCharset());
        if (!this.face.isItalic()) {
            this.glyphDecoder.read(this.face.getMetrics().getEncoding());
        }

        if (this.face.isItalic()) {
            this.reader.seek(this.face.getDefaultBlock().getTransform().fontDictOffset);
            this.tableWriter.read(this.face.getMetrics().getFontDictTable());
            // One GraphicsState slot is made for each entry in the font dict table.
            this.face.setGlyphBlocks(new GraphicsState[this.face.getMetrics().getFontDictTable().getCount()]);

            for (int i = 0; i < this.face.getMetrics().getFontDictTable().getCount(); ++i) {
                this.face.getGlyphBlocks()[i] = new GraphicsState(false);
                // Each pass seeds the out arrays with the previous range before getRange
                // overwrites them with entry i's range.
                startOut[0] = start;
                endOut[0] = end;
                this.face.getMetrics().getFontDictTable().getRange(i, startOut, endOut);
                start = startOut[0];
                end = endOut[0];
                this.lineStyle.parse(this.face.getGlyphBlocks()[i], this.face.getMetrics().getFontDictTable().getData(), start, end);
            }

            this.labelSize.read(this.face.getMetrics().getFontDictSelect());
        }

        // The bias is derived from the subroutine count, so the subroutine table must already be
        // read.
        this.face.getMetrics().getHeader().setSubroutineBias(this.computeLimit(TypeUtil.castToInt(this.face.getMetrics().getSubroutineTable().getCount(), 9)));
        return this.face;
    }

    // The bias depends on the charstring type and the number of subroutines.
    final int computeLimit(int count) {
        int limit;
        // With a charStringType of 1 the bias is 0. Otherwise a count of 500 gives 107, a count of
        // 2000 gives 1131, and a count of 40000 gives 32768.
        if (this.face.getDefaultBlock().getTransform().charStringType == 1) {
            limit = 0;
        } else if (TypeUtil.castToInt(count, 8) < 1240) {
            limit = 107;
        } else if (TypeUtil.castToInt(count, 8) < 33900) {
            limit = 1131;
        } else {
            limit = 32768;
        }

        return limit;
    }
}
