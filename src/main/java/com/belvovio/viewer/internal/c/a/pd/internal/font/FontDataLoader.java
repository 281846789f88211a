/*
 * Reads a font's offset table and table directory from the page held by a path node, registers
 * each directory entry with the font, then reads a set of tables that depends on the outline
 * format. The constructor takes the table store from the node's context, and loadFontTables fills
 * that store through readTable calls. The reader opened for this is disposed before the font is
 * marked loaded, and the marking happens only after every read has finished.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class FontDataLoader extends FontLoadTask {
    public FontDataLoader(FontProgram2 fontProgram2, TrueTypeFont tt,
                          PathNode pathNode) {
        fontProgram = fontProgram2;
        font = tt;
        node = pathNode;
        // The table store is whatever the node's context returns, so every table read by this
        // loader ends up in that object.
        tables = pathNode.getContext();
    }

    @Override
    protected void loadFontTables() {
        FontDataReader fontReader =
                new FontDataReader(node.getPage());
        try {
            // Reading starts at the page's base offset rather than at position zero, and the table
            // record read next must come from that point.
            fontReader.seek(node.getPage().getBaseOffset());
            tables
                    .setTableRecord(fontReader.readTableRecord());

            // Each directory entry is 16 bytes: a 4-character tag, then unsigned 32-bit checksum,
            // offset and length. A table count of zero registers nothing and goes straight to the
            // table reads.
            for (int n = 0; n < tables
                    .getTableRecord().getTableCount(); n++) {
                String tag = fontReader.readTag(4);
                long checksum = fontReader.readUInt32();
                long offset = fontReader.readUInt32();
                long length = fontReader.readUInt32();
                font.registerTable(tag, node, checksum, offset, length);
            }
            // Outline type 0 selects the TrueType table set, and every other value falls to the
            // CFF set.
            switch (TypeHelper.castTo(fontProgram, OutlineFormat.class).getOutlineType()) {
                case 0:
                    writeTrueTypeTables(fontReader);
                    break;
                default:
                    writeCffTables(fontReader);
                    break;
            }
        } finally {
            if (fontReader != null) {
                fontReader.dispose();
            }
        }
        // This line runs only when no exception escaped the reads, so a failed load leaves the
        // font unmarked.
        font.setLoaded(true);
    }

    protected void writeTrueTypeTables(FontDataReader fontReader) {
        // The calls differ only in tag, target and the final flag, which is true for head through
        // glyf and false for cvt, fpgm and prep.
        readTable("head",
                tables.getHead(), fontReader, true);
        readTable("maxp",
                tables.getMaxp(), fontReader, true);
        readTable("loca",
                tables.getLoca(), fontReader, true);
        readTable("hhea",
                tables.getHhea(), fontReader, true);
        readTable("hmtx",
                tables.getHmtx(), fontReader, true);
        readTable("glyf",
                tables.getGlyf(), fontReader, true);
        readTable("cvt",
                tables.getCvt(),
                fontReader, false);
        readTable("fpgm",
                tables.getFpgm(), fontReader, false);
        readTable("prep",
                tables.getPrep(),
                fontReader, false);
    }

    protected void writeCffTables(FontDataReader fontReader) {
        // The tag keeps its trailing space so that it stays four characters long. The flag is true
        // for cff and cmap and false for the other seven tables.
        readTable("cff ",
                tables.getCff(), fontReader, true);
        readTable("cmap",
                tables.getCmap(), fontReader,
                true);
        readTable("head",
                tables.getHead(), fontReader, false);
        readTable("maxp",
                tables.getMaxp(), fontReader, false);
        readTable("hhea",
                tables.getHhea(), fontReader,
                false);
        readTable("hmtx",
                tables.getHmtx(), fontReader,
                false);
        readTable("OS/2",
                tables.getOs2(), fontReader, false);
        readTable("name",
                tables.getName(), fontReader, false);
        readTable("post",
                tables.getPost(), fontReader, false);
    }
}
