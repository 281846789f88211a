/*
 * Serializes a TrueType font as a caller-supplied list of byte chunks, starting a new chunk when
 * the next table or glyph would exceed a size limit. collectTables gathers the tables with their
 * decoded bytes, lengths and checksums. writeFontTables emits the offset table and directory, then
 * the table bodies, and hands glyf to writeGlyphData, which splits glyph outlines into chunks of
 * even length. Chunks are appended in output order. A CFF font is replaced by its TrueType form at
 * construction, so everything after works on TrueType tables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;

public class TrueTypeFontWriter extends FontSaver {
    /**
     * This is the upper bound in bytes for a chunk, and the constructor overwrites the default
     * with the caller's value.
     */
    private int maxChunkSize = Short.MAX_VALUE;
    /**
     * The caller owns this list. Code in this class only appends to it, apart from zeroing four
     * bytes inside the chunk that holds head.
     */
    List<byte[]> chunks;
    boolean converted;

    public TrueTypeFontWriter(FontProgram fontProgram, List<byte[]> chunks,
                              int maxChunkSize) {
        this.fontProgram = fontProgram;
        stream = new MemoryStream2();
        this.chunks = chunks;
        setFontFileType(1);
        this.maxChunkSize = maxChunkSize;
        // The cast requires the given program to be a TrueTypeFont. For a CFF-kind font, the TTF
        // variant replaces fontProgram, so the later casts in this class act on that variant.
        if (((TrueTypeFont) fontProgram).getFontKind() == FontKind.CFF) {
            this.fontProgram = fontProgram.getFontTypeFor(FontFormat.TTF);
            converted = true;
        }
    }

    @Override
    public void beginWrite(WriteContext context) {
        // nothing to do
    }

    @Override
    public void endWrite(WriteContext context) {
        // nothing to do
    }

    @Override
    protected void writeFontTables(GenericDictionary<String, TableEntry> tables,
                                   FontSaver.TableReadTask task, long pageOffset,
                                   Stream readStream) {
        MemoryStream2 stream2 = new MemoryStream2();
        FontDataWriter writer = new FontDataWriter(stream2, true);
        try {
            // Generate the offset table.
            long headerOffset = 16 * tables.size() + 12;

            // headerOffset starts past the 12-byte offset table and one 16-byte directory record
            // per table, so with 9 tables the first table body begins at 16*9+12 = 156.
            TableRecord header = FontHinter.createHeader(tables.size(), pageOffset);
            // The header's offset is written as one 32-bit value, followed by the table count and
            // three 16-bit fields, which makes 12 bytes in all.
            writer.writeOffset32(header.getOffset());
            writer.writeUInt16(tables.size());
            writer.writeUInt16(header.getLength());
            writer.writeUInt16(header.getFormat());
            writer.writeUInt16(header.getFlags());

            // Generate table directory.
            GenericList<String> orderedKeys = new GenericList<String>(tables
                    .getKeys().size());
            // orderedKeys records the directory order, so the body loop writes tables in the same
            // order in which their offsets were assigned.
            int tenBytesOffset = 0;

            // Each record is 16 bytes: tag, checksum, offset and length. Offsets advance by the
            // size of each table's data array, so a 156 start and a 54-byte first table give the
            // second table offset 210.
            for (String key : tables.getKeys()) {
                TableEntry tab = tables.get_Item(key);

                // Write entry tag.
                String tableTag = tab.tag;
                if ("os/2".equals(tableTag)) {
                    tableTag = "OS/2";
                }

                // A three-character tag gets one trailing space, so cvt is written as "cvt " and
                // still fills four bytes.
                writer.writeString((tableTag.length() == 4) ? tableTag
                        : StringHelper.concat(new String[]{tableTag, " "}));

                // Write entry checksum.
                writer.writeOffset32(tab.checksum);

                // Write offset.
                writer.writeOffset32(headerOffset);

                // Write length.
                writer.writeOffset32(tab.length);

                // Next offset.
                headerOffset = (headerOffset & 0xFFFFFFFFL) + tab.data.length;
                orderedKeys.add(key);
            }

            // Without a head table, cs stays 0 and headTableChunkIndex stays -1, and the zeroing
            // step at the end is skipped.
            long cs = 0;
            int headTableChunkIndex = -1;
            TrueTypeFont saveFont = (TrueTypeFont) fontProgram;
            // totalSize starts from the bytes already buffered, which are the offset table plus
            // the directory.
            int totalSize = (int) stream2.getLength();
            for (String key : orderedKeys) {
                TableEntry table = tables.get_Item(key);
                // glyf breaks the chunk sequence. The buffered bytes are flushed as their own
                // chunk, writeGlyphData appends the glyph chunks, and a fresh buffer and writer
                // take over for the tables after glyf.
                if ("glyf".equals(table.tag)) {
                    chunks.add(stream2.toArray());
                    writer.dispose();
                    // The glyf data length is the exact byte count that writeGlyphData must
                    // reproduce.
                    int bodySize = writeGlyphData(saveFont, table.data.length);
                    totalSize += bodySize;
                    tenBytesOffset += table.length;
                    stream2 = new MemoryStream2();
                    writer = new FontDataWriter(stream2, true);
                    continue;
                }
                // A table that would push the buffer past maxChunkSize starts a new chunk. A
                // single table larger than the limit still goes into one chunk of its own.
                if (stream2.getLength() + table.data.length >
                        maxChunkSize) {
                    chunks.add(stream2.toArray());
                    writer.dispose();
                    stream2 = new MemoryStream2();
                    writer = new FontDataWriter(stream2, true);
                }
                // The size check above has already run, so the buffer that receives head is the
                // next one appended. chunks.size() is therefore its future index, and cs is the
                // checksum field's byte position inside it: the writer position plus the offset
                // that the task reports.
                if ("head".equals(table.tag)) {
                    headTableChunkIndex = chunks.size();
                    cs = writer.getPosition() + task.getChecksumOffset(table);
                }
                writer.writeBytes(table.data);
                totalSize += table.data.length;
                tenBytesOffset += table.length;
            }
            // Appends the final buffer, which holds the tables written after the last flush.
            chunks.add(stream2.toArray());
            writer.dispose();

            // Clear the four checksum bytes inside the head table.
            if (cs != 0 && headTableChunkIndex >= 0) {
                // The bytes are changed inside the array held in the list, so the caller's chunk
                // carries the cleared field.
                byte[] bytes = chunks.get(headTableChunkIndex);
                for (int i = 0; i < 4; i++) {
                    bytes[(int) (cs + i)] = 0;
                }
            }
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Copies each glyph's bytes, located through the loca offsets, from the font source into
     * chunks. It returns the number of bytes written, which must equal size, or fall short of it
     * by fewer than 4 bytes that are then padded with zeros.
     */
    private int writeGlyphData(TrueTypeFont font, int size) {
        IndexToLocationTable.GlyphOffsets offsets = font
                .getTables().getLoca().getChecksum();
        GlyfTable glyfTable = font.getTables().getGlyf();

        GenericList<Integer> glyphchunks = new GenericList<Integer>();
        MemoryStream2 stream2 = new MemoryStream2();
        FontDataWriter writer = new FontDataWriter(stream2, true);
        int counterSize = 0;

        FontStream fontStream = null;
        // With raw loca data, the glyph bytes come from the glyf table's font source, and any
        // failure there is reported as missing glyphs. Otherwise they come from the stream of the
        // glyf table's directory.
        if (font.getTables().getLoca()
                .isRawData()) {
            try {
                fontStream = glyfTable.getFontSource();
            } catch (Exception e) {
                throw new RuntimeException(
                        "Font \"" + getFont().getFontName() +
                                "\" doesn't contain necessary glyphs");
            }
        } else {
            fontStream = glyfTable.getDirectory().getStream();
        }
        FontDataReader fontReader = new FontDataReader(fontStream);
        for (long index = 0; index < font.getGlyphCount(); index++) {
            // Offsets are read as unsigned 32-bit values, and a glyph's length is the next offset
            // minus its own, so offsets 100 and 130 give a 30-byte glyph. Index + 1 is also read
            // for the last glyph, so loca needs glyph count + 1 entries.
            long offset = offsets.getOffset((int) index) & 0xFFFFFFFFL;
            long glyphLength = (offsets.getOffset(
                    (int) index + 1) & 0xFFFFFFFFL) -
                    offset;
            // A decreasing offset, or a running total beyond the glyf data length, aborts the
            // save.
            if (glyphLength < 0 || counterSize + glyphLength > size) {
                throw new RuntimeException("Error while saving GlyphsTable of TrueType font.");
            }
            int length = (int) glyphLength;
            // Empty glyphs are skipped entirely and add no entry to glyphchunks.
            if (MathHelper.abs(length) > 0) {
                // Glyph offsets are relative to the glyf table, so the table's own offset is added
                // before seeking.
                fontReader.seek(glyfTable.getOffset() + offset);
                byte[] bytes = fontReader.readBytes(length);
                // The flush happens before this glyph is written, so a glyph is never split across
                // two chunks.
                if (stream2.getLength() +
                        bytes.length > maxChunkSize) {
                    // Move trailing glyphs into the next chunk until the flushed part has an even length.
                    int cutSize = 0;
                    // Worked case: buffered glyphs of 10, 7 and 6 bytes make 23. Dropping 6 leaves
                    // 17, and dropping 7 more leaves 10, so glyphsCut is 2 and cutSize is 13. The
                    // loop ends because the tail entries it walks cover the whole current buffer,
                    // which started either empty or holding only carried glyphs.
                    int glyphsCut = 0;
                    while ((stream2.getLength() -
                            cutSize) % 2 != 0) {
                        cutSize += glyphchunks
                                .get(glyphchunks.size() -
                                        glyphsCut - 1);
                        glyphsCut++;
                    }
                    if ((stream2.getLength() -
                            cutSize) % 2 != 0) {
                        throw new IllegalStateException(
                                "No even glyphs chnunks are got.");
                    }
                    // A cutSize of 0 means the buffer is already even, so the else branch flushes
                    // it unchanged.
                    if (cutSize > 0) {
                        byte[] dt = stream2.toArray();
                        byte[] dt1 = new byte
                                [(int) stream2.getLength() -
                                cutSize];
                        System.arraycopy(dt, 0, dt1, 0,
                                (int) stream2.getLength()
                                        - cutSize);
                        chunks.add(dt1);
                        byte[] dt2 = new byte[cutSize
                                ];
                        System.arraycopy(dt, (int) stream2.getLength() - cutSize, dt2, 0, cutSize);
                        stream2 = new MemoryStream2();
                        stream2.write(dt2, 0, cutSize);
                        // glyphchunks is rebuilt with only the carried glyph lengths, kept in
                        // their original order, so the next cut walks just this buffer's glyphs.
                        GenericList<Integer> tmp = glyphchunks;
                        glyphchunks = new GenericList<Integer>();
                        for (int n = glyphsCut - 1; n > -1; n--) {
                            glyphchunks.add(tmp.get(
                                    tmp.size() - n - 1));
                        }
                    } else {
                        chunks.add(stream2.toArray());
                        stream2 = new MemoryStream2();
                    }
                    // Both branches replace stream2, so a new writer must be bound to the new
                    // buffer before writing continues.
                    writer = new FontDataWriter(stream2, true);
                }
                glyphchunks.add(length);
                writer.writeBytes(bytes);
                counterSize += bytes.length;
            }
        }
        // Padding example: a size of 1002 with 1000 glyph bytes written adds two zero bytes, while
        // a shortfall of 4 or more throws.
        if (counterSize != size) {
            int l = size - counterSize;
            if (l >= 0 && l < 4) {
                for (int i = 0; i < l; i++) {
                    writer.writeByte((byte) 0);
                    counterSize++;
                }
            } else {
                throw new RuntimeException("Error while saving GlyphsTable of TrueType font.");
            }
        }
        // The final buffer becomes the last glyph chunk, and writeFontTables opens a new buffer
        // for the tables after glyf.
        chunks.add(stream2.toArray());
        writer.dispose();
        return counterSize;
    }

    /**
     * Adds tables in the order cvt, fpgm, glyf, head, hhea, hmtx, loca, maxp, prep, name. A
     * missing cvt, fpgm, head, hhea, hmtx, maxp or prep prints a warning to standard error instead
     * of failing. glyf, loca and name get no warning, and addTable skips them when they are null.
     */
    @Override
    protected GenericDictionary<String, TableEntry> collectTables(
            TrueTypeFont font, int subsetTable) {
        GenericDictionary<String, TableEntry> gt =
                new GenericDictionary<String, TableEntry>();

        if (font.getTables().getCvt() != null) {
            // A zero offset skips load, so the table's existing data alone decides whether it is
            // added.
            if (TypeHelper.convertToLong(Long.valueOf(font.getTables().getCvt().getOffset()), 10)
                    != 0L) {
                font.getTables().getCvt().load();
            }
            if (font.getTables().getCvt().data != null &&
                    font.getTables().getCvt().data.length > 0) {
                addTable(gt, ControlValueTable.getTableTag(),
                        font.getTables().getCvt());
            }
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: cvt.");
        }
        if (font.getTables().getFpgm() != null) {
            if (TypeHelper.convertToLong(Long.valueOf(font.getTables().getFpgm().getOffset()), 10)
                    != 0L) {
                font.getTables().getFpgm().load();
            }
            if (font.getTables().getFpgm().data != null &&
                    font.getTables().getFpgm().data.length > 0) {
                addTable(gt, FontProgramTable.getTag(),
                        font.getTables().getFpgm());
            }
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: fpgm.");
        }
        addTable(gt, GlyfTable.getTag(),
                font.getTables().getGlyf());
        if (font.getTables().getHead() != null) {
            addTable(gt, HeadTable2.getTag(),
                    font.getTables().getHead());
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: head.");
        }
        if (font.getTables().getHhea() != null) {
            addTable(gt,
                    HorizontalHeaderTable2.getTag(),
                    font.getTables().getHhea());
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: hhea.");
        }
        if (font.getTables().getHmtx() != null) {
            addTable(gt, HmtxTable.getTag(),
                    font.getTables().getHmtx());
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: hmtx.");
        }
        addTable(gt, IndexToLocationTable.getTag(),
                font.getTables().getLoca());
        if (font.getTables().getMaxp() != null) {
            addTable(gt, MaxpTable.getTag(),
                    font.getTables().getMaxp());
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: maxp.");
        }
        if (font.getTables().getPrep() != null) {
            if (TypeHelper.convertToLong(Long.valueOf(font.getTables().getPrep().getOffset()), 10)
                    != 0L) {
                font.getTables().getPrep().load();
            }
            if (font.getTables().getPrep().data != null &&
                    font.getTables().getPrep().data.length > 0) {
                addTable(gt, PrepTable.getTag(),
                        font.getTables().getPrep());
            }
        } else {
            System.err.println("Used \"" + font.getFontName() +
                    "\" font doesn't contain TTF table, required by PostScript: prep.");
        }
        addTable(gt, NameTable.getTag(),
                font.getTables().getName());
        return gt;
    }

    /**
     * Single-element arrays act as out parameters. readDecoded receives the entry's starting data,
     * length and checksum and writes decoded values back, which are copied into the entry before
     * it is stored under name.
     */
    private void addTable(GenericDictionary<String, TableEntry> list, String name,
                          FontTable table) {
        if (table != null) {
            TableEntry entry = new TableEntry();
            entry.tag = name;
            byte[][] buffer = new byte[1][];
            buffer[0] = entry.data;
            long[] offset = new long[1];
            offset[0] = entry.length;
            long[] sum = new long[1];
            sum[0] = entry.checksum;
            table.readDecoded(buffer, offset, sum);
            entry.data = buffer[0];
            entry.length = offset[0];
            entry.checksum = sum[0];
            list.addItem(name, entry);
        }
    }

    private boolean isUpperCaseTag(String tag) {
        return (Character.isUpperCase(tag.charAt(tag.length() - 1)) &&
                !tag.equals("EBSC") &&
                !tag.equals("OS/2"));
    }

    /**
     * Returns the subtable of the first cmap record. An empty record array throws
     * ArrayIndexOutOfBoundsException, and a first record that is not a CmapEntry throws
     * ClassCastException.
     */
    public static CmapSubtable getFontTableEntries(
            TrueTypeFont font) {
        return ((CmapTable.CmapEntry) font.getTables().getCmap()
                .getRecords()[0]).subtable;
    }
}
