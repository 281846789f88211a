/*
 * Builds every record and node parser used while reading the document's file node lists, and hands
 * itself to most of them so they can ask for further parsers. It holds three values fixed at
 * construction: a name, a pair table and a checksum transform. The fragment walker reads the name
 * back as the password for a decryption session. The pair table goes only to parsers that produce
 * a BodyBlock, and the checksum goes to six parsers. Every create or parse call returns a new
 * instance, so parsers never share state through this factory.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclarationWithRefCount;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.ResourceProvider;

public class AsyncResult implements FileNodeParserFactory {
    /**
     * Returned by getName. AbstractTextWalker passes it as the password when a type 176 record
     * needs decryption, so a null name makes that record fail with the password error.
     */
    private String name;
    /**
     * Passed by reference to every BodyBlock parser created here; nothing here replaces it after
     * construction.
     */
    private PairTable pairTable;
    /**
     * Handed unchanged to the six parsers that take a checksum, including MaskSpec, which passes
     * it to the verifier for its nested fragment.
     */
    private CryptoTransform checksum;
    /**
     * Stores the three values through private setters, so callers cannot change them after
     * construction; none of them is checked for null here.
     */
    public AsyncResult(String name, PairTable pairTable, CryptoTransform checksum) {
        setName(name);
        setPairTable(pairTable);
        setChecksum(checksum);
    }
    @Override
    public String getName() {
        return name;
    }
    private void setName(String value) {
        name = value;
    }
    public PairTable getPairTable() {
        return pairTable;
    }
    private void setPairTable(PairTable value) {
        pairTable = value;
    }
    public CryptoTransform getChecksum() {
        return checksum;
    }
    private void setChecksum(CryptoTransform value) {
        checksum = value;
    }

    /**
     * Each record parser below receives the header whose type selected it, plus this factory;
     * extra arguments appear only where a session or checksum is needed.
     */
    @Override
    public RecordParser<Element2> createByteRecord(CommandHeader block) {
        return new ByteRecord(this, block);
    }

    @Override
    public RecordParser<Element2> createConnectionState(CommandHeader block) {
        return new ConnectionState(this, block);
    }

    @Override
    public RecordParser<Element2> createPaintFill(CommandHeader block) {
        return new PaintFill(this, block);
    }

    @Override
    public RecordParser<Element2> createButtonAppearance(CommandHeader block) {
        return new ButtonAppearance(this, block);
    }

    @Override
    public RecordParser<Element2> createBitWriter(CommandHeader block) {
        return new BitWriter(this, block);
    }

    @Override
    public RecordParser<Element2> createReferenceCommand(CommandHeader block) {
        return new ReferenceCommand(this, block);
    }

    @Override
    public RecordParser<Element2> createConnectionFilter(CommandHeader block) {
        return new ConnectionFilter(this, block);
    }

    /**
     * The parser built here is the one AbstractTextWalker keeps as its trailer source when it
     * meets a type 124 record.
     */
    @Override
    public RecordParser<Element2> createObjectGroupParser(CommandHeader block) {
        return new ObjectGroupParser(this, block);
    }

    @Override
    public RecordParser<Element2> createNestedPropertyReader(CommandHeader block) {
        return new NestedPropertyReader(this, block);
    }

    /**
     * Chosen for type 176 records when the same fragment walker has not yet seen a type 124
     * record.
     */
    @Override
    public RecordParser<Element2> createObjectPropertyReader(CommandHeader commandHeader) {
        return new ObjectPropertyReader(this, commandHeader);
    }

    /**
     * Chosen for type 176 records after a type 124 record. The decryption session comes from the
     * walker's openSession and is passed through unchanged.
     */
    @Override
    public RecordParser<Element2> createCompositeRecordReader(CommandHeader block, ResourceProvider decryption) {
        return new CompositeRecordReader(this, block, decryption);
    }

    @Override
    public RecordParser<Element2> createStorageCommand(CommandHeader block) {
        return new StorageCommand(this, block);
    }

    @Override
    public RecordParser<Element2> createIndexedCommand(CommandHeader block) {
        return new IndexedCommand(this, block);
    }

    @Override
    public RecordParser<Element2> createStreamPropertyReader(CommandHeader block) {
        return new StreamPropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createEmptyPropertyReader(CommandHeader block) {
        return new EmptyPropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createObjectDeclarationWithBytesParser(CommandHeader block) {
        return new ObjectDeclarationWithBytesParser(this, block);
    }

    /**
     * Creators that take a decryption session get it from their caller; this factory holds no
     * session of its own.
     */
    @Override
    public RecordParser<Element2> createByteFlagCommand(CommandHeader block, ResourceProvider decryption) {
        return new ByteFlagCommand(this, block, decryption);
    }

    @Override
    public RecordParser<Element2> createObjectDeclarationParser(CommandHeader block) {
        return new ObjectDeclarationParser(this, block);
    }

    @Override
    public RecordParser<Element2> createListCommand(CommandHeader block, ResourceProvider decryption) {
        return new ListCommand(this, block, decryption);
    }

    /**
     * Adds the factory's checksum to the parser, unlike most creators here, which pass only the
     * factory and the header.
     */
    @Override
    public RecordParser<Element2> createByteRecordLoader(CommandHeader block) {
        return new ByteRecordLoader(this, block, getChecksum());
    }

    /**
     * Receives both the caller's decryption session and this factory's checksum; the image reader
     * below is built the same way.
     */
    @Override
    public RecordParser<Element2> createShapeRecordReader(CommandHeader block, ResourceProvider decryption) {
        return new ShapeRecordReader(this, block, decryption, getChecksum());
    }

    @Override
    public RecordParser<Element2> createChunkRecordLoader(CommandHeader block) {
        return new ChunkRecordLoader(this, block, getChecksum());
    }

    @Override
    public RecordParser<Element2> createImageRecordReader(CommandHeader block, ResourceProvider decryption) {
        return new ImageRecordReader(this, block, decryption, getChecksum());
    }

    @Override
    public RecordParser<Element2> createLargeDataNodeParser(CommandHeader block) {
        return new LargeDataNodeParser(this, block);
    }

    @Override
    public RecordParser<Element2> createFlaggedStringCommand(CommandHeader block, ResourceProvider decryption) {
        return new FlaggedStringCommand(this, block, decryption);
    }

    @Override
    public RecordParser<Element2> createDataNodeParser(CommandHeader block) {
        return new DataNodeParser(this, block);
    }

    @Override
    public RecordParser<Element2> createStringCommand(CommandHeader block, ResourceProvider decryption) {
        return new StringCommand(this, block, decryption);
    }

    @Override
    public RecordParser<Element2> createBytePropertyReader(CommandHeader block) {
        return new BytePropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createLongPropertyReader(CommandHeader block) {
        return new LongPropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createFlaggedPropertyReader(CommandHeader block) {
        return new FlaggedPropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createBitArrayPropertyReader(CommandHeader block) {
        return new BitArrayPropertyReader(this, block);
    }

    @Override
    public RecordParser<Element2> createItemRecordReader(CommandHeader block) {
        return new ItemRecordReader(this, block);
    }

    /**
     * Also receives the factory checksum.
     */
    @Override
    public RecordParser<Element2> createChecksumCommand(CommandHeader block) {
        return new ChecksumCommand(this, block, getChecksum());
    }

    @Override
    public RecordParser<Element2> createStreamRecordLoader(CommandHeader block) {
        return new StreamRecordLoader(this, block);
    }

    /**
     * MaskSpec gets the checksum so that, after parsing its nested fragment, it can pass those
     * nodes to a verifier before building its record.
     */
    @Override
    public RecordParser<Element2> createMaskSpec(CommandHeader block) {
        return new MaskSpec(this, block, getChecksum());
    }

    @Override
    public RecordParser<Element2> createBitmapRecordLoader(CommandHeader block) {
        return new BitmapRecordLoader(this, block);
    }

    @Override
    public RecordParser<Element2> createExtendedRecordLoader(CommandHeader block) {
        return new ExtendedRecordLoader(this, block);
    }

    @Override
    public RecordParser<Element2> createPointRecordReader(CommandHeader block) {
        return new PointRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createByteRecordReader(CommandHeader block) {
        return new ByteRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createMarkerRecordReader(CommandHeader block) {
        return new MarkerRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createLongRefRecordReader(CommandHeader block) {
        return new LongRefRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createTwoLongRecordReader(CommandHeader block) {
        return new TwoLongRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createThreeLongRecordReader(CommandHeader block) {
        return new ThreeLongRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createEmptyRecordReader(CommandHeader block) {
        return new EmptyRecordReader(this, block);
    }

    @Override
    public RecordParser<Element2> createStreamCommand(CommandHeader block) {
        return new StreamCommand(this, block);
    }

    @Override
    public RecordParser<Element2> createEmptyCommand(CommandHeader block) {
        return new EmptyCommand(this, block);
    }

    /**
     * Builds a BodyBlock parser that shares the pair table. Like the other list-level parsers
     * below, it takes no command header.
     */
    public RecordParser<BodyBlock> createExtendedRecordFactory() {
        return new ExtendedRecordFactory(this, getPairTable());
    }

    public RecordParser<BodyBlock> createPairTableRecordReader() {
        return new PairTableRecordReader(this, getPairTable());
    }

    @Override
    public RecordParser<BodyBlock> parseFileNodeList() {
        return new FileNodeListParser(this, getPairTable());
    }

    /**
     * Returns a fresh AbstractTextWalker on each call, so each one starts with no trailer source
     * or session. A nested fragment read by MaskSpec therefore does not see type 124 records met
     * by an outer walker.
     */
    @Override
    public RecordParser<BodyBlock> parseFileNodeListFragment() {
        return new AbstractTextWalker(this, getPairTable());
    }

    @Override
    public RecordParser<BodyBlock> parseFileNodeListHeaderData() {
        return new FileNodeListHeaderDataParser(this, getPairTable());
    }

    @Override
    public RecordParser<BodyBlock> parseFileNodeListTail() {
        return new PropertyIdDispatcher(this, getPairTable());
    }

    /**
     * The only BodyBlock parser here that also takes a decryption session.
     */
    @Override
    public RecordParser<BodyBlock> parseEncryptedFileNodeList(ResourceProvider decryption) {
        return new EncryptedFileNodeListParser(this, getPairTable(), decryption);
    }

    /**
     * The node parsers from here to the end return declaration, object-set or raw types instead of
     * Element2 records, and none takes a command header.
     */
    @Override
    public RecordParser<ObjectDeclaration2> parsePropertyNode() {
        return new PropertyDataParser(this);
    }

    @Override
    public RecordParser<ObjectDeclarationWithRefCount> parsePropertySetNode() {
        return new HeaderFlagsReader(this);
    }

    /**
     * PropertyReader, CompressedRecordReader and ByteArrayReader are the only parsers here built
     * without a reference to this factory.
     */
    @Override
    public RecordParser<ObjectSpaceObjectPropSet> parseObjectNode() {
        return new PropertyReader();
    }

    @Override
    public RecordParser<ObjectSpaceObjectPropSet> createCompressedRecordReader(ResourceProvider decryption) {
        return new CompressedRecordReader(decryption);
    }

    @Override
    public RecordParser<FileDataStoreObject> parseObjectSpaceNode() {
        return new HeaderRecordReader(this);
    }

    @Override
    public RecordParser<RawData> parseObjectGroupNode() {
        return new TrailerReader(this);
    }

    @Override
    public RecordParser<ObjectGroupDeclaration> parseRevisionNode() {
        return new PropertyArrayReader(this);
    }

    @Override
    public RecordParser<byte[]> parseRawBytes() {
        return new ByteArrayReader();
    }
}
