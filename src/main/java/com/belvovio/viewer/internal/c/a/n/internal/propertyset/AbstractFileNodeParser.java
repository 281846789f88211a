/*
 * Reads a chain of node-list fragments from a RecordStream into a BodyBlock of PropertyLists.
 * parseFileNodeList seeks to each fragment and checks its magic through parseListHeader. It then
 * calls parseFileNode over and over; that method decodes a packed 4-byte header and asks
 * selectParser for a RecordParser from the FileNodeParserFactory given to the constructor. Node
 * ids with no parser are skipped by their size. The PairTable context gives the expected node
 * count for each list id, and the node counter runs on across every fragment of the chain.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.components.documents.notebook.internal.records3.FileNodeListHeader;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;
import com.belvovio.viewer.internal.components.documents.notebook.system.collections.Generic.List;

abstract class AbstractFileNodeParser extends AbstractPropertyReader {
    /**
     * Gives the node count for a list id; parseFileNodeList looks it up once per fragment.
     */
    private PairTable context;

    protected AbstractFileNodeParser(FileNodeParserFactory provider, PairTable context) {
        super(provider);
        setContext(context);
    }

    protected PairTable getContext() {
        return context;
    }

    private void setContext(PairTable value) {
        context = value;
    }

    public BodyBlock parseFileNodeList(RecordStream reader, ChunkReference reference) {
        List<PropertyList> nodes = new List<PropertyList>();
        // Counts nodes in all fragments so far, skipped ones included, and is compared with the
        // count for the latest list id.
        int counter = 0;
        // Starting at 4294967295, the largest unsigned 32-bit value, so the first loop test does
        // not depend on a count before any header has been read.
        long length = 4294967295L;

        ChunkReference currReference = reference;
        // The chain ends when the next reference is all zero, has a non-zero start and a zero end,
        // or the node total has been reached.
        while (!currReference.isStartNonZeroAndEndZero() && !currReference.isStartAndEndZero() && counter < TypeCast.castToInt(length, 10)) {
            int headerSize = 20;
            int trailerSize = 4;

            long endAddress = currReference.getStart().getOffset() + currReference.getEnd().getLength();
            reader.seek(currReference.getStart().getOffset(), 0);
            List<Element2> children = new List<Element2>();
            FileNodeListHeader header = parseListHeader(reader);
            boolean inextListNode = false;

            // Replaces the bound with the count stored for this list id, so the limit always
            // follows the most recently read header.
            length = getContext().getNodeCount(header.getListId());

            // The last 20 bytes of the fragment hold the next-fragment reference and the footer
            // read below, so nodes are parsed only before them, with at least 4 bytes (one node
            // header) left. Example: offset 1000 and length 200 give an endAddress of 1180, and
            // parsing stops once the position passes 1176.
            endAddress -= TypeCast.castToLong((byte) headerSize, 6);
            while (reader.getPosition() + TypeCast.castToLong((byte) trailerSize, 6) <= endAddress) {
                if (counter >= TypeCast.castToInt(length, 10)) {
                    break;
                }
                Element2 child = parseFileNode(reader);
                // A null child is a node with an unknown id whose body was skipped; it still
                // counts toward the total.
                if (child == null) {
                    counter++;
                } else {
                    // Id 255 ends the fragment early: it is parsed through parseNodeExtO but not
                    // kept, and the flag is stored in the PropertyList.
                    if (child.getHeader().getNodeId() == 255) {
                        inextListNode = true;
                        break;
                    }
                    children.addItem(child);
                    counter++;
                }
            }

            // Bytes left unparsed between the last node and the trailer, stored as an unsigned
            // 32-bit value.
            long paddingLength = endAddress - reader.getPosition();
            // Seeking to endAddress also skips whatever follows an early stop on id 255.
            reader.seek(endAddress, 0);
            ChunkReferenceByOffset nextList = reader.readChunkReference();
            long footer = reader.readUInt64();
            // The footer must equal a fixed constant, or the whole parse fails with a stream
            // error.
            if (footer != -8376108427508467125L) {
                throw ExceptionFactory.createStreamError("The file node list is not correct.");
            }

            PropertyList list = new PropertyList(header, children, paddingLength & 0xFFFFFFFFL, nextList, inextListNode);
            nodes.addItem(list);

            // The next fragment comes from the reference just read into the list.
            currReference = list.getNextReference();
        }

        return new BodyBlock(nodes);
    }

    /**
     * The header's size includes its own 4 bytes, so the body is size minus 4, masked to unsigned.
     * Example: size 24 gives a 20-byte body, which is either skipped or handed to the parser as a
     * reference starting at the current position.
     */
    public Element2 parseFileNode(RecordStream reader) {
        CommandHeader header = parseFileNodeHeader(reader);
        RecordParser<Element2> parser = selectParser(header);
        if (parser == null) {
            reader.seek(reader.getPosition() + ((header.getSize() - 4) & 0xFFFFFFFFL), 0);
            return null;
        }
        return (Element2) parser.parse(reader,
                new ChunkReferenceByOffset(reader.getPosition(), (header.getSize() - 4) & 0xFFFFFFFFL));
    }

    /**
     * Splits 32 bits, in order, into fields of 10, 13, 2, 2, 4 and 1 bits; start keeps the
     * header's own position.
     */
    public CommandHeader parseFileNodeHeader(RecordStream reader) {
        long start = reader.getPosition();
        BitReader bitReader = new BitReader(reader.readBytes(4L));
        return new CommandHeader(start, TypeCast.castToInt(bitReader.readBits(10), 10), bitReader.readBits(13), bitReader.readByteBits(2), bitReader.readByteBits(2), TypeCast.castToByte(bitReader.readBits(4), 10), bitReader.readBool());
    }

    public FileNodeListHeader parseListHeader(RecordStream reader) {
        // After the magic, two unsigned 32-bit fields follow; parseFileNodeList uses the list id
        // to look up its node count.
        if (reader.readUInt64() != -6604956898737785660L) {
            throw ExceptionFactory.createStreamError("FileNodeListHeader.UintMagic is not correct!");
        }
        return new FileNodeListHeader(reader.readUInt32(), reader.readUInt32());
    }

    /**
     * Only these eight ids get a parser here; any other id returns null and parseFileNode skips
     * that node's body.
     */
    protected RecordParser<Element2> selectParser(CommandHeader header) {
        switch ((int) header.getNodeId()) {
            case 0x00000021: // NodeExtH
                return getProvider().parseNodeExtH(header);
            case 0x00000022: // NodeExtI
                return getProvider().parseNodeExtI(header);
            case 0x00000024: // NodeExtJ
                return getProvider().parseNodeExtJ(header);
            case 0x00000025: // NodeExtK
                return getProvider().parseNodeExtK(header);
            case 0x00000026: // NodeExtL
                return getProvider().parseNodeExtL(header);
            case 0x00000028: // NodeExtM
                return getProvider().parseNodeExtM(header);
            case 0x0000008C: // NodeExtN
                return getProvider().parseNodeExtN(header);
            case 0x000000FF: // NodeExtO
                return getProvider().parseNodeExtO(header);
        }

        return null;
    }

    /**
     * Lets a list be read through the shared parse(reader, reference) entry point, returning a
     * BodyBlock.
     */
    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseFileNodeList(reader, reference);
    }
}
