/*
 * Buffers a binary serialization of font and node data in memory through a BitWriter, and passes
 * it to the given output stream only when dispose runs, so every write call must come before
 * dispose. writeNode emits a three-byte header and then, based on the node's primary kind, calls
 * the encoding, mapping, item-list, element or scalar writer. writeElement does the same on a
 * MathNode's kind and recurses through glue sets. objectCount and byteCount are running tallies
 * that only the encoding, mapping and item-list writers update.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;

import java.io.IOException;
import java.io.OutputStream;

class FontDataWriter implements Disposable {
    private final BitWriter buffer;
    private final NodeVisitor stringPool;
    private final OutputStream output;
    /**
     * Incremented once for each non-null encoding, mapping and item list written; null inputs and
     * all other writes leave it unchanged.
     */
    private int objectCount;
    /**
     * Grows by a fixed or size-derived amount per object (4 per encoding, 2 per mapping pair, half
     * the item count plus one per list), not by the bytes actually buffered.
     */
    private int byteCount;

    FontDataWriter(OutputStream stream, NodeVisitor visitor) {
        output = stream;
        // All writes land in this in-memory stream; output receives nothing until dispose copies
        // the whole buffer.
        buffer = new BitWriter(new MemoryStream2());
        stringPool = visitor;
    }

    int getObjectCount() {
        return objectCount;
    }

    int getByteCount() {
        return byteCount;
    }

    void writeInt(int value) {
        buffer.writeUnsignedShort(value);
    }

    void writeShort(int value) {
        buffer.writeInt(value);
    }

    void writeLong(long value) {
        buffer.writeLong(value);
    }

    void writeChar(int value) {
        buffer.writeUnsignedShort(value);
    }

    void writeByte(byte value) {
        buffer.writeByte(value);
    }

    void writeBytes(byte[] value) {
        buffer.writeBytes(value, 0, value.length);
    }

    /**
     * Each Byte is unboxed into a fresh primitive array first, so a null element throws
     * NullPointerException before anything reaches the buffer.
     */
    void writeBoxedBytes(Byte[] value) {
        byte[] buffer = new byte[value.length];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) value[i];
        }

        this.buffer.writeBytes(buffer, 0, value.length);
    }

    void writeString(String value) {
        writeLengthPrefixedString(value, true);
    }

    /**
     * The string is encoded with Encoding2's default encoding. The optional prefix, written
     * through the buffer's writeInt, counts encoded bytes, which can differ from the string's
     * character count.
     */
    void writeLengthPrefixedString(String value, boolean writeLength) {
        byte[] bytes = Encoding2.getDefault().getBytes(value);
        if (writeLength) {
            buffer.writeInt(bytes.length);
        }

        buffer.writeBytes(bytes, 0, bytes.length);
    }

    private void writeBigEndianInt(byte[] value) {
        int result = ((((value[0] << 24) + (value[1] << 16)) + (value[2] << 8)) + value[3]);
        writeShort(result);
    }

    /**
     * A non-null spec is written as the stretch and shrink level bytes, followed by width, stretch
     * count and shrink count through writeShort, in that order.
     */
    void writeEncoding(GlueSpec encoding) {
        if (encoding == null) {
            // Null is written as the single byte 4 with no further fields, and neither tally
            // changes.
            this.writeByte((byte) 4);
            return;
        }
        this.writeByte((byte) encoding.stretch.level);
        this.writeByte((byte) encoding.shrink.level);
        writeShort(encoding.width);
        writeShort(encoding.stretch.count);
        writeShort(encoding.shrink.count);
        objectCount++;
        byteCount += 4;
    }

    private void writeMapping(ResourcePair mapping) {
        if (mapping == null) {
            writeShort(0);
            return;
        }

        // The entry count is cast to a byte, so only its low eight bits are stored, while the loop
        // below still writes every pair, end first and then start.
        writeByte((byte) mapping.size());
        for (int i = 0; i < mapping.size(); i++) {
            writeShort(mapping.getEnds().get_Item(i));
            writeShort(mapping.getStarts().get_Item(i));
        }

        objectCount++;
        // Two per pair, so a mapping with 3 pairs adds 6.
        byteCount += 2 * mapping.size();
    }

    private void writeItemList(GenericList<CharToken2> list) {
        // The count is written before the entries; each entry is the token's code, written through
        // writeCharEntry.
        writeShort(list.size());
        for (CharToken2 item : list) {
            writeCharEntry(item.getCode());
        }

        objectCount++;
        // Integer division: a 5-item list adds 5 / 2 + 1 = 3, and an empty list still adds 1.
        byteCount += (list.size() / 2) + 1;
    }

    /**
     * Writes flag, secondary and primary as one byte each, then a payload chosen by primary. The
     * node's class must match that value, or the cast throws ClassCastException. A primary outside
     * 0 to 6 gets the header alone.
     */
    void writeNode(SizedNode node) {
        writeByte(node.getFlag());
        writeByte((byte) node.getSecondary());
        writeByte((byte) node.getPrimary());

        switch (node.getPrimary()) {
            case 0:
                TypedNode typedNode = (TypedNode) node;
                writeEncoding(typedNode.getKind());
                break;

            case 1:
                LinkAnnotation link = (LinkAnnotation) node;
                writeMapping(link.getMapping());
                break;

            case 2:
                TokenListNode listNode = (TokenListNode) node;
                writeItemList(listNode.getTokens());
                break;

            case 3:
                ElementNode elementNode = (ElementNode) node;
                // The element is cast to MathNode and passed to writeElement, so a null element
                // becomes the 0xff marker.
                writeElement((MathNode) elementNode.getElement());
                break;

            case 4:
                PenaltyNode penaltyNode = (PenaltyNode) node;
                writeShort(penaltyNode.getValue());
                break;

            case 5:
                AdjustNode adjustNode = (AdjustNode) node;
                writeShort(adjustNode.getIndex());
                break;

            case 6:
                ListNode2 listNode2 = (ListNode2) node;
                writeItemList(listNode2.getItems());
                break;
        }
    }

    /**
     * Only the low eight bits of the code are kept; the character follows through writeInt.
     */
    private void writeCharEntry(CharNode node) {
        writeByte((byte) node.code);
        writeInt(node.character);
    }

    /**
     * Writes width, height, depth and shift amount, then glue sign and order as bytes, a constant
     * 0, the glue-set size and each child element. Children that are themselves tables nest
     * depth-first through writeElement.
     */
    private void writeTable(GlueNode3 node) {
        writeShort(node.width);
        writeShort(node.height);
        writeShort(node.depth);

        writeShort(node.shiftAmount);
        writeByte((byte) node.glueSign);
        writeByte((byte) node.glueOrder);
        writeShort(0);

        writeShort(node.getGlueSet().size());
        for (MathNode tabTab : node.getGlueSet()) {
            writeElement(tabTab);
        }
    }

    private void writeTriple(TripleNode node) {
        writeShort(node.width);
        writeShort(node.height);
        writeShort(node.depth);
    }

    /**
     * Null becomes the single byte 0xff. Otherwise the kind byte comes first: kinds 0 and 1 both
     * take the table layout, 2 takes the three dimensions, and 100 takes a char entry. Any other
     * kind is followed by 0xff in place of a payload.
     */
    void writeElement(MathNode node) {
        if (node == null) {
            writeByte((byte) 0xff);
            return;
        }

        writeByte((byte) node.getKind());

        switch (node.getKind()) {
            case 0:
            case 1:
                writeTable((GlueNode3) node);
                break;

            case 2:
                writeTriple((TripleNode) node);
                break;

            case 100:
                writeCharEntry((CharNode) node);
                break;
            default:
                writeByte((byte) 0xff);
                break;
        }
    }

    void printPosition() {
        System.out.println(buffer.getStream().getPosition());
    }

    /**
     * An IOException on write is rethrown as a RuntimeException and the stream is still closed;
     * the buffer stream is disposed in every case.
     */
    @Override
    public void dispose() {
        byte[] bytes = ((MemoryStream2) buffer.getStream()).toByteArray();

        try {
            output.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when the write failed, after the close attempt, whose own IOException is
            // only printed.
            buffer.getStream().dispose();
        }
    }
}
