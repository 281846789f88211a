/*
 * Reads a font's table directory and tables through a BinaryReader over the table source's
 * glyph-table stream. Each directory record is registered with the font dictionary, and then one
 * fixed set of tables is read, chosen by the source's outline format. The reader is disposed in a
 * finally block, and the font is marked loaded only after every read has returned without an
 * exception.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Loads the table directory and the tables of a glyf- or CFF-based font
 */
class TrueTypeTableWriter extends FontLoader2 {

    public TrueTypeTableWriter(FontProgram source, FontDictionary font, FontTableSource table) {
        this.source = source;
        this.font = font;
        this.table = table;
        // The context is taken from the table source's font data, so the header and tables read
        // below are stored on that shared object.
        this.context = table.getFontData();
    }

    @Override
    protected void readTables() {

        BinaryReader sr = new BinaryReader(table.getGlyphTable());
        try {
            // The reader starts at the stream's current position, which is where the header record
            // is read.
            sr.seek(table.getGlyphTable().getPosition());
            context.setFontFile(sr.readHeaderRecord());
            // The loop count comes from the header just read, and each record is a four-character
            // tag followed by offset, length and checksum, read as unsigned 32-bit values.
            for (int i = 0; i < context.getFontFile().getTableCount(); i++) {
                String tableName = sr.readDefaultString(4);
                long offset = sr.readUInt32();
                long length = sr.readUInt32();
                long checksum = sr.readUInt32();
                font.addTable(tableName, table, offset, length, checksum);
            }
            // 0 selects the glyf table set, anything else the CFF table set
            switch (TypeHelper.cast(source, OpenTypeFontProgram.class).getOutlineFormat()) {
                case 0:
                    writeGlyfTables(sr);
                    break;
                default:
                    writeCffTables(sr);
                    break;
            }
        } finally {
            // Disposing here releases the reader even when a read throws; in that case the
            // setLoaded call below is never reached.
            if (sr != null) sr.dispose();
        }
        font.setLoaded(true);
    }

    protected void writeGlyfTables(BinaryReader sr) {

        // The six outline and metric tables pass true, while the three listed after the comment
        // below pass false.
        readTable("head", context.getHead(), sr, true);
        readTable("maxp", context.getMaxp(), sr, true);
        readTable("loca", context.getLoca(), sr, true);
        readTable("hhea", context.getHhea(), sr, true);
        readTable("hmtx", context.getHmtx(), sr, true);
        readTable("glyf", context.getGlyf(), sr, true);
        // Tables cvt, fpgm, prep are optional
        readTable("cvt", context.getCvt(), sr, false);
        readTable("fpgm", context.getFpgm(), sr, false);
        readTable("prep", context.getPrep(), sr, false);
    }

    protected void writeCffTables(BinaryReader sr) {
        // Only "cff " and "cmap" pass true in this path; the remaining seven tables pass false.
        readTable("cff ", context.getCff(), sr, true);
        readTable("cmap", context.getCmap(), sr, true);
        readTable("head", context.getHead(), sr, false);
        readTable("maxp", context.getMaxp(), sr, false);
        readTable("hhea", context.getHhea(), sr, false);
        readTable("hmtx", context.getHmtx(), sr, false);
        readTable("OS/2", context.getOs2(), sr, false);
        readTable("name", context.getName(), sr, false);
        readTable("post", context.getPost(), sr, false);
    }
}
