/*
 * Keeps a Word binary document's text as a piece table held in parallel lists. For each piece they
 * record its starting character position, its byte position in the stream, whether it is stored as
 * one-byte code page 1252 or two-byte Unicode, and indexes into lists of distinct font properties;
 * one closing end position follows the last piece. read fills these lists and the text buffer,
 * insert and setText edit the buffer while moving boundaries and run offsets, and write re-encodes
 * each piece and writes the table back. baseOffset keeps offsets absolute after removeMarked drops
 * leading text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.CompressedSize;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PlcPcd;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrcData;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrcDataList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrmOne;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PrmTwo;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PropertyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ReferenceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StructureRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * High level text-related document content manager.
 * Allows to modify text content and read/write text to stream.
 */
public class TextContent {
    /**
     * Byte position of each piece's text in the stream, one entry per piece. write rebuilds it,
     * and toTextOffset and toStreamPosition binary search it.
     */
    private List<Long> streamPositions;
    /**
     * Starting character position of each piece plus a final end position, so it holds one more
     * entry than streamPositions; the binary searches assume it stays in ascending order.
     */
    private List<Long> textOffsets;
    /**
     * True when the piece at the same index is stored at one byte per character, and false when it
     * uses two bytes.
     */
    private List<Boolean> singleByteFlags;

    /**
     * Font resource lists taken from the record items in read and written back unchanged by write.
     */
    private List<PrcDataList> fontResources;
    /**
     * Distinct property entries, deduplicated by equals in read. trueTypeIndexes gives each
     * piece's index into this list, or -1, and the type1 pair works the same way.
     */
    private List<PrmTwo> trueTypeFonts;
    private List<Integer> trueTypeIndexes;

    private List<PrmOne> type1Fonts;
    private List<Integer> type1Indexes;

    private List<TextRun> runs;

    /**
     * While true, the next setText replaces the whole buffer; after that, each call appends.
     */
    public boolean firstWrite = true;

    private int markLength = 0;
    /**
     * Number of leading characters already deleted from textBuilder; the accessors subtract it so
     * callers can keep using absolute offsets.
     */
    private int baseOffset = 0;

    private String cachedText;
    private StringBuilder textBuilder = new StringBuilder();
    private boolean textCached = false;

    /**
     * The string is rebuilt only when textCached has been reset. Edits and removeMarked reset it.
     */
    private void cacheText() {
        if (!textCached) {
            cachedText = textBuilder.toString();
        }

        textCached = true;
    }

    /**
     * Gets character by its offset.
     * @param offset character offset
     * @return character at the offset
     */
    public char charAt(int offset) {
        cacheText();

        // The offset must be at least baseOffset; with baseOffset 100, offset 105 reads index 5 of
        // the cached string.
        return cachedText.charAt(offset - (int) baseOffset);
    }

    /**
     * Gets text length including the removed leading part.
     * @return text length
     */
    public int length() {
        cacheText();
        return cachedText.length() + (int) baseOffset;
    }

    /**
     * Gets char array by its offset and length.
     * @param offset start offset
     * @param length number of characters
     * @return characters of the range
     */

    public char[] getChars(int offset, int length) {
        cacheText();
        return StringHelper.getChars(cachedText, offset - (int) baseOffset, length);
    }

    public String substring(int offset, int length) {
        cacheText();
        return StringHelper.substring(cachedText, offset - (int) baseOffset, length);
    }

    public List<TextRun> getRuns() {
        return this.runs;
    }

    public String getText() {
        // Returns only the text still held, without the part removed by removeMarked, unlike
        // length.
        return new String(textBuilder.toString());
    }

    /**
     * @return Absolute text offset of last character of the text.
     */
    public long getLastPosition() {
        // Returns 0 before read has filled the lists; otherwise it returns the end position, which
        // setText and insert move forward.
        return textOffsets.size() == 0 ? 0 : textOffsets.get(textOffsets.size() - 1);
    }

    public TextContent() {
        this.streamPositions = new ArrayList<>();
        this.textOffsets = new ArrayList<>();
        this.singleByteFlags = new ArrayList<>();

        this.fontResources = new ArrayList<>();

        this.trueTypeFonts = new ArrayList<>();
        this.trueTypeIndexes = new ArrayList<>();
        this.type1Fonts = new ArrayList<>();
        this.type1Indexes = new ArrayList<>();

        this.runs = new ArrayList<>();
    }

    /**
     * Remembers the current text length for {@link #removeMarked()}.
     */
    public void mark() {
        markLength = textBuilder.length();
    }

    /**
     * Removes the marked leading characters and moves the base offset past them.
     */
    public void removeMarked() {
        baseOffset += markLength;
        textBuilder.delete(0, markLength);

        textCached = false;
    }

    private void clearLists() {
        this.streamPositions.clear();
        this.textOffsets.clear();

        this.singleByteFlags.clear();

        this.fontResources.clear();

        this.trueTypeFonts.clear();
        this.trueTypeIndexes.clear();

        this.type1Fonts.clear();
        this.type1Indexes.clear();
    }

    /**
     * Inserts text into the buffer and keeps piece boundaries and run offsets in step by shifting
     * every boundary after the insertion point by the text length.
     */
    public void insert(long position, String text, boolean singleByte) {
        textBuilder.insert((int) position, text);
        textCached = false;

        // A miss yields the piece that contains the position. With boundaries 0, 10, 20 and
        // position 15, the search returns -3, ~(-3) is 2, and id becomes piece 1.
        int id = Collections.binarySearch(textOffsets, position);
        if (id < 0)
            id = ~id - 1;

        // When the storage width is the same, the text joins this piece, so only the boundaries
        // after it move.
        if (singleByteFlags.get(id) == singleByte) {
            if (id + 1 < textOffsets.size() - 1) {
                for (int i = id + 1; i < textOffsets.size(); i++) {
                    textOffsets.set(i, textOffsets.get(i) + text.length());
                }
            } else {
                textOffsets.set(id + 1, textOffsets.get(id + 1) + text.length());
            }
        } else {
            // When the width differs and the piece is an inner one, a new boundary is inserted at
            // the position with copied font indexes, and the boundaries after it move.
            if (id + 1 < textOffsets.size() - 1) {
                if (trueTypeIndexes.get(id) != -1)
                    trueTypeIndexes.add(id, trueTypeIndexes.get(id));
                else
                    trueTypeIndexes.add(id, -1);

                if (type1Indexes.get(id) != -1)
                    type1Indexes.add(id, type1Indexes.get(id));
                else
                    type1Indexes.add(id, -1);

                textOffsets.add(id + 1, position);
                singleByteFlags.add(id + 1, singleByteFlags.get(id) ? singleByte : false); // If current portion is not single byte, then inserted portion is not single byte too
                for (int i = id + 2; i < textOffsets.size(); i++) {
                    textOffsets.set(i, textOffsets.get(i) + text.length());
                }
            } else {
                // On the last piece, a new end position is appended instead of splitting the
                // piece.
                textOffsets.add(textOffsets.get(id + 1) + text.length());
            }
        }

        // Shift positions stored by each run.
        for (TextRun run : runs) {
            shiftPositions(run.getOffsets(), position, text.length());
        }
    }

    /**
     * Adds shift to every entry after the one at or before position. With entries 0, 5, 9, 12 and
     * position 6, id is 1, so entries 9 and 12 move.
     */
    private static void shiftPositions(List<Long> list, long position, long shift) {
        int id = Collections.binarySearch(list, position);
        if (id < 0)
            id = ~id - 1;

        if (id + 1 >= list.size() - 1) {
            list.set(id + 1, list.get(id + 1) + shift);
        } else {
            for (int j = id + 1; j < list.size(); j++) {
                list.set(j, list.get(j) + shift);
            }
        }
    }

    /**
     * Needs read to have run so that an end position exists. The first call sets that position to
     * the new length plus baseOffset, and later calls extend it by each appended length.
     */
    public void setText(String text) {
        textCached = false;
        if (!firstWrite) {
            textBuilder.append(text);
            textOffsets.set(textOffsets.size() - 1, textOffsets.get(textOffsets.size() - 1) + text.length());
        } else {
            textBuilder.setLength(0);
            textBuilder.append(text);
            textOffsets.set(textOffsets.size() - 1, (long) text.length() + baseOffset);

            firstWrite = false;
        }
    }

    /**
     * Encodes the buffer as two-byte units, reads them as little-endian, and reports whether every
     * unit is at most 0xFF.
     */
    private boolean isSingleByteText() {
        byte[] bytes = Encoding2.getUnicode().getBytes(textBuilder.toString());

        for (int i = 0; i < bytes.length; i += 2) {
            int word = (bytes[i + 1] & 0xFF) << 8 | (bytes[i] & 0xFF);
            if (word > 0xFF) return false;
        }

        return true;
    }

    public void write(WordBinaryDocument doc) {
        // One character above 0xFF switches every piece to two-byte storage, so no piece is
        // written with code page 1252.
        if (!isSingleByteText()) {
            for (int i = 0; i < singleByteFlags.size(); i++) {
                singleByteFlags.set(i, false);
            }
        }

        ReferenceBlock pcd = new ReferenceBlock(0);
        // Writing restarts at the first piece's old position, and streamPositions is rebuilt as
        // each piece is written.
        doc.getHeaderStream().getStream().setPosition(streamPositions.get(0));
        streamPositions.clear();

        for (int i = 0; i < textOffsets.size() - 1; i++) {
            pcd.getKeys().add(textOffsets.get(i));
            streamPositions.add(doc.getHeaderStream().getStream().getPosition());

            // Clamping at baseOffset trims removed text. With baseOffset 10, a piece from 4 to 15
            // gives a slice starting at 0 with length 5, and a piece that ends before 10 writes
            // nothing.
            long baseTextPosition = Math.max(textOffsets.get(i), baseOffset) - baseOffset;
            long textRunLength = Math.max(textOffsets.get(i + 1), baseOffset) - baseOffset - baseTextPosition;
            String text = StringHelper.substring(textBuilder.toString(), (int) baseTextPosition, (int) textRunLength);

            if (singleByteFlags.get(i))
                doc.getHeaderStream().write(Encoding2.getCodePage(1252).getBytes(text));
            else
                doc.getHeaderStream().write(Encoding2.getUnicode().getBytes(text));

            CompressedSize position = new CompressedSize();
            position.setCompressed(singleByteFlags.get(i));
            // The stored value is the byte position, doubled for one-byte pieces; read halves it
            // again, so position 1024 is stored as 2048.
            position.setSize(streamPositions.get(i));

            if (position.isCompressed())
                position.setSize(position.getSize()*2);

            PropertyBlock prop = new PropertyBlock();
            prop.setComplex(false);
            prop.setTextPosition(position);

            if (trueTypeIndexes.get(i) != -1) {
                prop.setComplex(true);
                prop.setPrm(trueTypeFonts.get(trueTypeIndexes.get(i)));
            } else if (type1Indexes.get(i) != -1) {
                prop.setComplex(true);
                prop.setPrm(type1Fonts.get(type1Indexes.get(i)));
            }

            pcd.getChildren().add(prop);
        }

        // Pad the stream to a 512-byte boundary.
        if (doc.getHeaderStream().getStream().getPosition() % 512 != 0) {
            // At position 1300, 1300 / 512 is 2, rounded up to 3 blocks; 3 << 9 is 1536, so 236
            // zero bytes are written.
            int length = (int) (doc.getHeaderStream().getStream().getPosition() / 512);
            length++;
            doc.getHeaderStream().write(new byte[(short) (int) ((length << 9) - doc.getHeaderStream().getStream().getPosition())]);
        }

        // The end position closes the key list, which gives one more key than property children,
        // as read expects.
        pcd.getKeys().add(textOffsets.get(textOffsets.size() - 1));

        // Write fonts
        StructureRecord record = new StructureRecord();
        PlcPcd clx = new PlcPcd();
        clx.setPcdEntry(pcd);
        clx.setCpOffset(pcd.getSizeInBytes());
        record.tail = clx;

        for (PrcDataList entry : fontResources) {
            PrcData resource = new PrcData();
            resource.setList(entry);
            record.items.add(resource);
        }

        doc.writeRecord(record);
        // The length counts the removed leading part too, matching length().
        doc.getFib().textLength = textBuilder.length() + (int) baseOffset;
    }

    /**
     * Reads the piece table, font properties and text from Word Binary Format document.
     * @param doc source document
     */
    public void read(WordBinaryDocument doc) {
        // Only the piece and font lists are cleared; the text buffer and runs are kept, so the
        // text read is appended to whatever the buffer already holds.
        clearLists();
        doc.getTableStream().getStream().seek(doc.getFib().clxOffset, 0);

        StructureRecord record = new StructureRecord();
        record.read(doc.getTableStream());

        for (PrcData item : record.items)
        {
            fontResources.add(item.getList());
        }

        ReferenceBlock pcd = record.tail.getPcdEntry();

        for (int i = 0; i < pcd.getKeys().size() - 1; i++)
        {
            textOffsets.add(pcd.getKeys().get(i));

            PropertyBlock prop = (PropertyBlock)pcd.getChildren().get(i);
            singleByteFlags.add(prop.getTextPosition().isCompressed());

            if (prop.getPrm() != null) {
                // Properties whose runtime type accepts PrmTwo go to the TrueType list; any other
                // property is cast to PrmOne.
                if (ObjectHelper.getType(prop.getPrm()).isAssignableFrom(TypeHelper.getType(PrmTwo.class))) {
                    int index = indexOfTrueTypeFont((PrmTwo) prop.getPrm());

                    if (index == -1) {
                        index = trueTypeFonts.size();
                        trueTypeFonts.add((PrmTwo) prop.getPrm());
                    }

                    trueTypeIndexes.add(index);
                    type1Indexes.add(-1);
                } else {
                    int index = indexOfType1Font((PrmOne) prop.getPrm());

                    if (index == -1) {
                        index = type1Fonts.size();
                        type1Fonts.add((PrmOne) prop.getPrm());
                    }

                    type1Indexes.add(index);
                    trueTypeIndexes.add(-1);
                }
            } else {
                trueTypeIndexes.add(-1);
                type1Indexes.add(-1);
            }

            // A run's length is the gap to the next key. Two-byte runs are limited to half of
            // Integer.MAX_VALUE so that the doubled byte count still fits in an int.
            long runLength = (long) pcd.getKeys().get(i + 1) - (long) pcd.getKeys().get(i);

            if (runLength < 0 || runLength > (prop.getTextPosition().isCompressed() ? Integer.MAX_VALUE : Integer.MAX_VALUE / 2))
                throw new UnsupportedFormatException("Piece table is not valid");

            if (prop.getTextPosition().isCompressed()) {
                // One-byte pieces store the byte position doubled, so it is halved here, and each
                // character is one code page 1252 byte.
                doc.getWordDocumentStream().getStream().setPosition(prop.getTextPosition().getSize() / 2);
                streamPositions.add(doc.getWordDocumentStream().getStream().getPosition());
                // While no text start has been set, the stream position of the first piece read
                // becomes the document's text start.
                if (doc.getTextStart() == 0) {
                    doc.setTextStart(doc.getWordDocumentStream().getStream().getPosition());
                }
                byte[] bytes = doc.getWordDocumentStream().readBytes((int)runLength);
                textBuilder.append(Encoding2.getCodePage(1252).getString(bytes));
            } else {
                doc.getWordDocumentStream().getStream().setPosition(prop.getTextPosition().getSize());
                streamPositions.add(doc.getWordDocumentStream().getStream().getPosition());
                if (doc.getTextStart() == 0) {
                    doc.setTextStart(doc.getWordDocumentStream().getStream().getPosition());
                }
                byte[] bytes = doc.getWordDocumentStream().readBytes((int)runLength * 2);
                textBuilder.append(Encoding2.getUnicode().getString(bytes));
            }
        }

        // The last key is the end position, which completes the layout with one extra entry.
        textOffsets.add(pcd.getKeys().get(pcd.getKeys().size() - 1));
    }

    /**
     * Converts stream position to text offset (CP, Local Coordinate) system
     * @param streamPosition Stream position (CP, Stream position system).
     * @return text offset
     */
    public long toTextOffset(long streamPosition) {
        // An exact match returns the piece's start; otherwise the piece before is used, or the
        // first piece for positions before all pieces. With a two-byte piece at byte 2048 starting
        // at character 100, position 2060 gives 12 / 2 = 6, so the result is 106.
        int id = Collections.binarySearch(streamPositions, streamPosition);

        if (id >= 0)
            return textOffsets.get(id);

        id = ~id - 1;

        if (id < 0)
            id = 0;

        long offset = streamPosition - streamPositions.get(id);

        if (!singleByteFlags.get(id))
            offset = offset / 2;

        if (offset > textOffsets.get(id + 1))
            throw new ArgumentException3();

        return textOffsets.get(id) + offset;
    }

    /**
     * Converts text offset (CP, Local Coordinate system) to stream position
     * @param textOffset Text offset (CP, Local Coordinate system)
     * @return stream position
     */
    public long toStreamPosition(long textOffset) {
        // An exact hit on a piece start returns its byte position, while the end position falls
        // through and is measured from the last piece. With boundaries 0, 100, 300 and two-byte
        // piece 1 at byte 4096, character 150 gives id 1 and 4096 + 50 * 2 = 4196.
        int id = Collections.binarySearch(textOffsets, textOffset);

        if (id >= 0 && id < streamPositions.size())
            return streamPositions.get(id);

        if (id < 0) {
            id = ~id;
        }

        id--;

        long offset = textOffset - textOffsets.get(id);

        if (!singleByteFlags.get(id))
            offset = offset * 2;

        return streamPositions.get(id) + offset;
    }

    /**
     * Linear search by equals, which read uses so that identical properties share one index.
     */
    private int indexOfTrueTypeFont(PrmTwo font) {
        for (int i = 0; i < trueTypeFonts.size(); i++) {
            if (trueTypeFonts.get(i).equals(font)) {
                return i;
            }
        }

        return -1;
    }

    private int indexOfType1Font(PrmOne font) {
        for (int i = 0; i < type1Fonts.size(); i++) {
            if (type1Fonts.get(i).equals(font)) {
                return i;
            }
        }

        return -1;
    }
}
