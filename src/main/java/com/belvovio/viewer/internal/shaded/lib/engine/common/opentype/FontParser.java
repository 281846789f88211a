/*
 * Reads a single font or a font collection from a byte array into FontFace objects, keeping only
 * each face's name table. parseFonts checks the leading four bytes and sends single fonts to
 * parseFontFace and collections to parseCollection. parseCollection copies each member's header
 * and table directory into a standalone array before calling parseFontFace. Finally parseFonts
 * copies each kept table's bytes out of the whole input and calls onLoad so the table can parse
 * itself.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.opentype;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.shaded.lib.engine.common.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FontParser {
    /**
     * createTable treats index 0 from this lookup as the name table and builds a NameTable for it.
     */
    public static final StringIndexMap NAME_TAG = new StringIndexMap("name");

    public FontFace[] parseFonts(byte[] data) {
        FontFace[] fonts = new FontFace[0];
        // Null input, or input of four bytes or fewer, returns an empty array.
        if (data != null && data.length > 4) {
            long version = ByteConverter2.readUInt32(data, 0);
            // The version is masked to read it as unsigned 32 bits before comparing it with the
            // two accepted single-font values.
            if ((version & 0xFFFFFFFFL) == 65536 || (version & 0xFFFFFFFFL) == 1330926671)
                fonts = new FontFace[]{this.parseFontFace(data)};
            else if ("ttcf"
                    .equals(Charsets.getAscii().getString(data, 0, 4)))
                fonts = this.parseCollection(data);
        }
        // Table offsets are taken from the start of the whole input, even for collection members,
        // so the bytes are copied from data rather than from the per-face slice.
        for (FontFace face : fonts) {
            Iterator<FontTable> tablesIterator = face.tables.iterator();
            try {
                while (tablesIterator.hasNext()) {
                    FontTable table = tablesIterator.next();
                    long tableOffset = table.getOffset() & 0xFFFFFFFFL;
                    long tableLength = table.getLength() & 0xFFFFFFFFL;
                    // Tables with a zero offset or length, or that run past the end, are skipped
                    // and keep null data with onLoad uncalled; offset 100 with length 50 needs at
                    // least 150 bytes.
                    if (tableOffset > 0 && tableLength > 0 && tableOffset + tableLength <= data.length) {
                        table.setData(new byte[(int) tableLength]);
                        System.arraycopy(data, (int) tableOffset, table.getData(), 0,
                                (int) tableLength);
                        table.onLoad();
                    }
                }
            } finally {
                // The iterator is disposed if it implements Disposable, even when onLoad throws.
                if (TypeHelper.isInstanceOf(tablesIterator, Disposable.class))
                    ((Disposable)tablesIterator).dispose();
            }
        }
        return fonts;
    }

    private FontFace parseFontFace(byte[] data) {
        // The table count sits at byte 4 and directory records start at byte 12, 16 bytes each, so
        // record 2 starts at byte 44.
        int tableCount = ByteConverter2.readUInt16(data, 4);
        FontFace face = new FontFace();
        byte[] tableDefinitionData = new byte[16];
        for (int tableIndex = 0; (tableIndex & 0xFFFF) < ((tableCount) & 0xFFFF); tableIndex++) {
            System.arraycopy(data, (12 + (((tableIndex) & 0xFFFF) * 16)), tableDefinitionData, 0, 16);
            FontTable table = createTable(tableDefinitionData);
            // The loop stops at the first name table and drops the other tables, so a face holds
            // at most one table.
            if ("name".equals(table.getTag())) {
                face.tables.addItem(table);
                break;
            }
        }
        return face;
    }

    private FontFace[] parseCollection(byte[] data) {
        // The collection header stores the font count at byte 8, followed from byte 12 by one
        // 4-byte offset per font.
        long fontCount = ByteConverter2.readUInt32(data, 8);
        // Rejects counts whose offset array would overrun the input; a 20-byte input allows at
        // most (20 - 12) / 4 = 2 fonts.
        if (data.length < 12 || (fontCount & 0xFFFFFFFFL) > (data.length - 12) / 4)
            return new FontFace[0];
        FontFace[] fontFaces = new FontFace[(int)((fontCount & 0xFFFFFFFFL))];
        for (int fontIndex = 0; fontIndex < (fontCount & 0xFFFFFFFFL); fontIndex++) {
            long fontOffset = ByteConverter2.readUInt32(data, (12 + (fontIndex * 4)));
            // The slice covers the member's 12-byte header plus 16 bytes per table record, so a
            // font with 10 tables gives 12 + 160 = 172 bytes.
            int length = 12 + ((ByteConverter2.readUInt16(data,
                    (int)((4 + (fontOffset & 0xFFFFFFFFL)))) & 0xFFFF) * 16);
            byte[] fontFaceData = new byte[length];
            System.arraycopy(data, (int)((fontOffset & 0xFFFFFFFFL)), fontFaceData, 0, length);
            fontFaces[fontIndex] = this.parseFontFace(fontFaceData);
        }
        return fontFaces;
    }

    /**
     * Reads one 16-byte directory record: the tag from bytes 0 to 3, the offset from byte 8 and
     * the length from byte 12.
     */
    private FontTable createTable(byte[] data) {
        byte[] tagBytes = new byte[4];
        System.arraycopy(data, 0, tagBytes, 0, 4);
        String tag = Charsets.getAscii().getString(tagBytes, 0, 4);
        long offset = ByteConverter2.readUInt32(data, 8);
        long length = ByteConverter2.readUInt32(data, 12);
        FontTable table;
        switch (NAME_TAG.indexOf(tag)) {
            case 0:
                table = new NameTable(tagBytes, offset, length);
                break;
            default:
                table = new FontTable(tagBytes, offset, length);
                break;
        }
        return table;
    }
}
