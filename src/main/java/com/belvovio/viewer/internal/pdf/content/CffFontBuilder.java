/*
 * Produces a standalone CFF font for one entry of a parsed multi-font CFF by queuing blocks in
 * operations: copied source byte ranges, literal operands, offset placeholders and position
 * markers. encodeGlyph rebuilds the Name and Top DICT INDEXes and copies the String and Global
 * Subrs INDEXes. It then appends encoding, charset, FDSelect, CharStrings, FDArray and Private
 * data, each preceded by a block that aims the matching Top DICT placeholder at it. The helpers
 * append to the same list and move the shared reader position, so callers seek back where needed.
 * A final three-pass walk measures, resolves and writes every block.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.collections.ListUtils;
import com.belvovio.viewer.internal.system.io.ByteStream;
import java.util.ArrayList;

public class CffFontBuilder
    extends CffFontParser
{
    /**
     * Decides in buildIndex which CharStrings keep their data; the rest shrink to a one-byte
     * endchar.
     */
    private GlyphMapping glyphSelector;
    /**
     * Blocks in output order, replaced at the start of each encodeGlyph call; the private helpers
     * append to whichever list is current.
     */
    private ArrayList operations;
    /**
     * First block of every output, so RelativeOffsetBlock entries that refer to it give offsets
     * from the start of the new font.
     */
    private CffFontParser.MarkerBlock endLabel;

    public CffFontBuilder(BinaryReader el, int fontOffset, int gFlags, GlyphMapping gSelector)
        throws Exception
    {
        super(el, fontOffset, gFlags);
        glyphSelector = gSelector;
        parse();

        // Reads a value at each font's CharStrings offset and stores it with setFlags; encodeGlyph
        // later passes it to the charset and FDSelect size readers.
        for (int i = 0; i < fonts.length; i++)
        {
            seek(fonts[i].getCharStringsOffset());
            fonts[i].setFlags(reader.readLong());
        }
    }

    public byte[] readHeaderOffset()
        throws Exception
    {
        return encodeGlyph(0);
    }

    /**
     * The index selects the entry in fonts, nameOffsets and topDictOffsets, so glyph + 1 must also
     * be valid in both offset arrays; the result array is sized by the measure pass.
     */
    public byte[] encodeGlyph(int glyph)
        throws Exception
    {
        CffFontParser.FontInfo font = fonts[glyph];
        operations = new ArrayList();
        endLabel = new CffFontParser.MarkerBlock();
        ListUtils.add(operations, endLabel);
        // Copies the source header verbatim, every byte before the Name INDEX.
        ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, 0, nameIndexOffset));
        // Starts a one-entry Name INDEX: count 1, offset size 1, first offset 1; nameBlock1 then
        // receives the end offset, which EndOffsetBlock derives from nameLabel1 and the name bytes
        // after it.
        writeReference(1, 1);

        CffFontParser.SizedOffsetPlaceholder nameBlock1 = new CffFontParser.SizedOffsetPlaceholder(1);

        ListUtils.add(operations, nameBlock1);
        CffFontParser.MarkerBlock nameLabel1 = new CffFontParser.MarkerBlock();
        ListUtils.add(operations, nameLabel1);
        ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, nameOffsets[glyph], nameOffsets[(glyph + 1)] - nameOffsets[glyph]));

        CffFontParser.EndOffsetBlock nameBlock = new CffFontParser.EndOffsetBlock(nameBlock1, nameLabel1);

        ListUtils.add(operations, nameBlock);
        // Same layout for the one-entry Top DICT INDEX, but with 2-byte offsets so the rewritten
        // dictionary can exceed 255 bytes.
        writeReference(1, 2);

        CffFontParser.SizedOffsetPlaceholder topDictBlock1 = new CffFontParser.SizedOffsetPlaceholder(2);

        ListUtils.add(operations, topDictBlock1);
        CffFontParser.MarkerBlock topDictLabel2 = new CffFontParser.MarkerBlock();
        ListUtils.add(operations, topDictLabel2);

        CffFontParser.Int32Placeholder charsetBlock = null;
        CffFontParser.Int32Placeholder encodingBlock = null;
        CffFontParser.Int32Placeholder privateBlock = null;
        CffFontParser.Int32Placeholder fdArrayBlock = null;
        CffFontParser.Int32Placeholder fdSelectBlock = null;
        CffFontParser.Int32Placeholder charstringsBlock = null;

        // Walks the source Top DICT entry by entry; entries whose operand is an offset get an
        // Int32Placeholder plus the operator byte, and everything else is copied as raw bytes.
        seek(topDictOffsets[glyph]);
        while (position() < topDictOffsets[(glyph + 1)])
        {
            int cdIn = position();
            CffFontParser.DictEntry cff = readOperator();
            int cdOut = position();
            if ("charset".equals(cff.name))
            {
                // Operand values 0 to 2 select a predefined charset with no data to move, so the
                // entry is copied; larger values are offsets to charset data that must be
                // relocated.
                if (((Integer) cff.operands.get(0)) > 2)
                {
                    charsetBlock = new CffFontParser.Int32Placeholder();
                    ListUtils.add(operations, charsetBlock);
                    ListUtils.add(operations, new CffFontParser.Int8Operand(15));
                }
                else
                {
                    ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, cdIn, cdOut - cdIn));
                }
            }
            else if ("Encoding".equals(cff.name))
            {
                // Likewise 0 and 1 name predefined encodings; only larger values point at data.
                if (((Integer) cff.operands.get(0)) > 1)
                {
                    encodingBlock = new CffFontParser.Int32Placeholder();
                    ListUtils.add(operations, encodingBlock);
                    ListUtils.add(operations, new CffFontParser.Int8Operand(16));
                }
                else
                {
                    ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, cdIn, cdOut - cdIn));
                }
            }
            else if ("CharStrings".equals(cff.name))
            {
                charstringsBlock = new CffFontParser.Int32Placeholder();
                ListUtils.add(operations, charstringsBlock);
                ListUtils.add(operations, new CffFontParser.Int8Operand(17));
            }
            else if ("Private".equals(cff.name))
            {
                // Private takes a size and an offset: the size is recomputed for the enlarged
                // Subrs operand, and the seek restores the reader after computePrivateLength moved
                // it.
                int length = computePrivateLength(font.getPrivateOffset(), font.getPrivateSize());
                ListUtils.add(operations, new CffFontParser.Int32Operand(length));
                seek(cdOut);
                privateBlock = new CffFontParser.Int32Placeholder();
                ListUtils.add(operations, privateBlock);
                ListUtils.add(operations, new CffFontParser.Int8Operand(18));
            }
            else if ("FDArray".equals(cff.name))
            {
                fdArrayBlock = new CffFontParser.Int32Placeholder();
                ListUtils.add(operations, fdArrayBlock);
                ListUtils.add(operations, new CffFontParser.Int8Operand(12));
                ListUtils.add(operations, new CffFontParser.Int8Operand(36));
            }
            else if ("FDSelect".equals(cff.name))
            {
                fdSelectBlock = new CffFontParser.Int32Placeholder();
                ListUtils.add(operations, fdSelectBlock);
                ListUtils.add(operations, new CffFontParser.Int8Operand(12));
                ListUtils.add(operations, new CffFontParser.Int8Operand(37));
            }
            else
            {
                ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, cdIn, cdOut - cdIn));
            }
        }
        // Closes the Top DICT INDEX after all entries are queued, so its end offset covers the
        // rewritten dictionary.
        ListUtils.add(operations, new CffFontParser.EndOffsetBlock(topDictBlock1, topDictLabel2));

        // The String and Global Subrs INDEXes are copied whole; readIndexSize gives each one's
        // byte length.
        ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, stringIndexOffset, readIndexSize(stringIndexOffset)));
        ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, globalSubrOffset, readIndexSize(globalSubrOffset)));
        CffFontParser.BytesBlock block;
        // Each optional table is emitted only if its Top DICT entry became a placeholder; the
        // RelativeOffsetBlock before it fills that placeholder with the table's position relative
        // to endLabel.
        if (encodingBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(encodingBlock, endLabel));
            ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, font.getEncodingOffset(), readEncodingSize(font.getEncodingOffset())));
        }

        if (charsetBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(charsetBlock, endLabel));
            ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, font.getCharsetOffset(), readCharsetRangesSize(font.getCharsetOffset(), font.getFlags())));
        }

        if (fdSelectBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(fdSelectBlock, endLabel));
            ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, font.getFdSelectOffset(), readCharsetSize(font.getFdSelectOffset(), font.getFlags())));
        }

        byte[] tmp2;
        if (charstringsBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(charstringsBlock, endLabel));
            // CharStrings are rebuilt rather than copied, so excluded glyphs take one byte each.
            tmp2 = buildIndex(readIndexOffsets(font.getCharStringsOffset()));
            block = new CffFontParser.BytesBlock(tmp2);
            ListUtils.add(operations, block);
        }

        if (fdArrayBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(fdArrayBlock, endLabel));
            // The FDArray is rebuilt because every font dict's Private offset moves in the new
            // layout.
            writeLocalSubrs(readIndexOffsets(font.getFdArrayOffset()));
        }

        if (privateBlock != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(privateBlock, endLabel));
            // The Top DICT's own Private DICT is written last, followed by its local Subrs.
            writeSubrsIndex(font.getPrivateOffset(), font.getPrivateSize());
        }

        // three passes: total size, offset resolution, then output
        int[] size = new int[]{0};
        // measure adds each block's length into size[0], an array so blocks can update it; resolve
        // runs only after every block is measured because placeholders need final positions, and
        // writeTo then fills fe.
        for (int i = 0; i < operations.size(); i++)
        {
            ((CffFontParser.Block) operations.get(i)).measure(size);
        }

        for (int i = 0; i < operations.size(); i++)
        {
            ((CffFontParser.Block) operations.get(i)).resolve();
        }

        byte[] fe = new byte[size[0]];
        for (int i = 0; i < operations.size(); i++)
        {
            ((CffFontParser.Block) operations.get(i)).writeTo(fe);
        }

        return fe;
    }

    /**
     * Appends value as a 16-bit operand and, unless it is zero, the operator byte after it;
     * writeReference uses this for an INDEX count followed by its offset size.
     */
    private void writeOperand(int value, int operator)
    {
        ListUtils.add(operations, new CffFontParser.Int16Operand(value));
        if (value == 0)
        {
            return;
        }
        ListUtils.add(operations, new CffFontParser.Int8Operand(operator));
    }

    /**
     * Appends an offset placeholder of width value fixed at 1, the first offset of every non-empty
     * INDEX.
     */
    private void writeOffset(int value)
    {
        CffFontParser.OffsetPlaceholder block = new CffFontParser.SizedOffsetPlaceholder(value);
        block.setValue(1);
        ListUtils.add(operations, block);
    }

    /**
     * For value 0 only the zero count is emitted, which forms an empty INDEX; otherwise count,
     * offset size and first offset, so writeReference(3, 4) gives count 3, size 4, offset 1.
     */
    private void writeReference(int value, int operator)
    {
        writeOperand(value, operator);
        if (value > 0)
        {
            writeOffset(operator);
        }
    }

    /**
     * Returns len plus the growth of the Subrs operand, and leaves the reader at the end of the
     * dictionary.
     */
    private int computePrivateLength(int offset, int len)
        throws Exception
    {
        int x = len;

        seek(offset);
        while (position() < offset + len)
        {
            int in = position();
            CffFontParser.DictEntry entry = readOperator();
            int out = position();

            if ("Subrs".equals(entry.name))
            {
                // the Subrs operand is rewritten as a 5-byte integer
                x += 5 - (out - in - 1);
            }
        }
        return x;
    }

    /**
     * offsets holds count + 1 source positions; all font dicts are emitted first, each with its
     * Private entry rewritten, then each referenced Private DICT and its Subrs follow in the same
     * order.
     */
    private void writeLocalSubrs(int[] offsets)
        throws Exception
    {
        int count = offsets.length - 1;
        writeReference(count, 4);

        // All count offset placeholders must precede fdLabel2 so the dict data starts right after
        // the offset array.
        CffFontParser.SizedOffsetPlaceholder[] fdLabel1 = new CffFontParser.SizedOffsetPlaceholder[count];
        CffFontParser.MarkerBlock fdLabel2 = new CffFontParser.MarkerBlock();
        for (int i = 0; i < count; i++)
        {
            fdLabel1[i] = new CffFontParser.SizedOffsetPlaceholder(4);
            ListUtils.add(operations, fdLabel1[i]);
        }
        ListUtils.add(operations, fdLabel2);

        CffFontParser.Int32Placeholder[] pvtOut = new CffFontParser.Int32Placeholder[count];
        int[] pvtSize = new int[count];
        int[] pvtOffset = new int[count];

        for (int i = 0; i < count; i++)
        {
            seek(offsets[i]);
            while (position() < offsets[(i + 1)])
            {
                int in = position();
                CffFontParser.DictEntry entry = readOperator();
                int out = position();
                if ("Private".equals(entry.name))
                {
                    pvtSize[i] = (Integer) entry.operands.get(0);
                    pvtOffset[i] = (Integer) entry.operands.get(1);

                    // Same rewrite as the Top DICT Private entry: adjusted size, reader restored,
                    // placeholder for the offset.
                    ListUtils.add(operations, new CffFontParser.Int32Operand(computePrivateLength(pvtOffset[i], pvtSize[i])));
                    seek(out);

                    pvtOut[i] = new CffFontParser.Int32Placeholder();
                    ListUtils.add(operations, pvtOut[i]);

                    ListUtils.add(operations, new CffFontParser.Int8Operand(18));
                }
                else
                {
                    ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, in, out - in));
                }
            }
            // Closes entry i; its end offset is taken relative to fdLabel2 once all earlier dicts
            // are queued.
            ListUtils.add(operations, new CffFontParser.EndOffsetBlock(fdLabel1[i], fdLabel2));
        }

        for (int i = 0; i < count; i++)
        {
            // Dicts without a Private entry leave pvtOut[i] null and get no Private DICT.
            if (pvtOut[i] != null)
            {
                ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(pvtOut[i], endLabel));
                writeSubrsIndex(pvtOffset[i], pvtSize[i]);
            }
        }
    }

    /**
     * Copies a Private DICT starting at marker fd, replacing the Subrs operand with a placeholder,
     * then copies the local Subrs INDEX right after the dictionary.
     */
    private void writeSubrsIndex(int curveLocal, int privateSize)
        throws Exception
    {
        CffFontParser.MarkerBlock fd = new CffFontParser.MarkerBlock();
        ListUtils.add(operations, fd);
        int size = -1;
        CffFontParser.Int32Placeholder block = null;

        seek(curveLocal);
        while (position() < curveLocal + privateSize)
        {
            int in = position();
            CffFontParser.DictEntry e = readOperator();
            int out = position();

            if ("Subrs".equals(e.name))
            {
                block = new CffFontParser.Int32Placeholder();
                ListUtils.add(operations, block);
                ListUtils.add(operations, new CffFontParser.Int8Operand(19));
                // The Subrs operand is relative to the Private DICT start, so adding curveLocal
                // gives the absolute source position; the new placeholder likewise resolves
                // relative to fd.
                size = curveLocal + ((Integer) e.operands.get(0));
            }
            else
            {
                ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, in, out - in));
            }
        }

        if (block != null)
        {
            ListUtils.add(operations, new CffFontParser.RelativeOffsetBlock(block, fd));
            ListUtils.add(operations, new CffFontParser.RepeatedByteBlock(reader, size, readIndexSize(size)));
        }
    }

    /**
     * Builds an INDEX with the same glyph count: count as two big-endian bytes, the smallest
     * offset size that fits total, count + 1 offsets starting at 1, then the data; lengths 10, 20,
     * 5 with glyph 1 excluded give offsets 1, 11, 12, 17 and offset size 1.
     */
    private byte[] buildIndex(int[] offsets)
        throws Exception
    {
        int[] newOffsets = new int[offsets.length];
        ArrayList x = new ArrayList();
        int total = 1;

        for (int i = 0; i < newOffsets.length - 1; i++)
        {
            newOffsets[i] = total;
            if (glyphSelector.isIncluded(i))
            {
                int length = offsets[(i + 1)] - offsets[i];
                // Rejects negative or decreasing source offsets, and totals that would overflow
                // int, before this glyph's bytes are read.
                if ((offsets[i] < 0) || (offsets[(i + 1)] < offsets[i]) || (length > Integer.MAX_VALUE - total))
                {
                    throw new IllegalArgumentException("Invalid CharStrings INDEX offsets");
                }
                total += length;
                seek(offsets[i]);
                ListUtils.add(x, reader.readBlock(length));
            }
            else
            {
                // unused glyphs are replaced by a single endchar operator
                total++;
                ListUtils.add(x, new byte[]{14});
            }
        }
        newOffsets[(newOffsets.length - 1)] = total;

        ByteStream s = new ByteStream();
        int count = newOffsets.length - 1;

        s.writeByte((byte) (count >> 8 & 0xFF));
        s.writeByte((byte) (count & 0xFF));

        byte size;
        // total is the last offset and so bounds every offset written; 70000, for example, needs 3
        // bytes.
        if (total <= 255)
        {
            size = 1;
        }
        else if (total <= 65535)
        {
            size = 2;
        }
        else if (total <= 16777215)
        {
            size = 3;
        }
        else
        {
            size = 4;
        }

        s.writeByte(size);

        for (int i = 0; i < newOffsets.length; i++)
        {
            for (int j = 0; j < (size & 0xFF); j++)
            {
                // Writes each offset big-endian in exactly size bytes.
                s.writeByte((byte) (newOffsets[i] >> ((size & 0xFF) - 1 - j) * 8 & 0xFF));
            }
        }

        for (int i = 0; i < x.size(); i++)
        {
            byte[] d = (byte[]) x.get(i);
            s.write(d, 0, d.length);
        }

        return s.toArray();
    }
}
