package com.belvovio.viewer.internal.c.a.cd.g.stlfacet;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

/**
 * Reads binary STL: an 80-byte header, a 4-byte facet count, then 50-byte facets made of 12 normal
 * bytes, 36 vertex bytes and a 2-byte color attribute.
 */
public class StlFacetInterpreter implements StlReader {

    private int getHeaderLength() {
        return 80;
    }

    private int getFacetLength() {
        return 50;
    }

    private int getColorFlagShift() {
        return 15;
    }

    private int getRedShift() {
        return 0;
    }

    /**
     * The masks select 5-bit fields of the attribute: red is bits 0-4 (31), green is bits 5-9 (992
     * = 31 << 5) and blue is bits 10-14 (31744 = 31 << 10). Bit 15 is the flag.
     */
    private int getRedMask() {
        return 31;
    }

    private int getGreenShift() {
        return 5;
    }

    private int getGreenMask() {
        return 992;
    }

    private int getBlueShift() {
        return 10;
    }

    private int getBlueMask() {
        return 31744;
    }

    private int getFacetCountLength() {
        return 4;
    }

    private int getFloatSize() {
        return 4; // sizeof(System.Single);
    }

    private int getNormalComponentCount() {
        return 3;
    }

    private int getCoordinateSize() {
        return 4; // sizeof(System.Single);
    }

    private int getAttributeLength() {
        return 2; // sizeof(System.UInt16);
    }

    private int getVertexBlockLength() {
        return getCoordinateSize() * getCoordinateCount();
    }

    private int getVertexCount() {
        return 3;
    }

    private int getCoordinateCount() {
        return 3;
    }

    private String getColorPrefix() {
        return "color=";
    }

    @Override
    public final int getFacetCount() {
        // Equals the number of tests indexOf can pass, so InterpreterLoader picks this reader only
        // for a caption of exactly 80 characters that contains the color prefix.
        return 2;
    }

    /**
     * Holds the facet count read from the file header, not a position. Zero means the count has
     * not been read yet.
     */
    private int facetIndex;

    private int getFacetIndex() {
        return facetIndex;
    }

    private void setFacetIndex(int value) {
        facetIndex = value;
    }

    /**
     * Holds the total stream length once it is known. Zero means it has not been fetched yet.
     */
    private long dataOffset;

    private long getDataOffset() {
        return dataOffset;
    }

    private void setDataOffset(long value) {
        dataOffset = value;
    }

    /**
     * Byte offset of the next facet. It starts at 84 after load and grows by 50 for each facet
     * read.
     */
    private int readOffset;

    private int getReadOffset() {
        return readOffset;
    }

    private void setReadOffset(int value) {
        readOffset = value;
    }

    /**
     * Header default color components, already scaled to 0..31. They stay 0 when the header has no
     * color key.
     */
    private byte redColor;

    private byte getRedColor() {
        return redColor;
    }

    private void setRedColor(byte value) {
        redColor = value;
    }

    private byte greenColor;

    private byte getGreenColor() {
        return greenColor;
    }

    private void setGreenColor(byte value) {
        greenColor = value;
    }

    private byte blueColor;

    private byte getBlueColor() {
        return blueColor;
    }

    private void setBlueColor(byte value) {
        blueColor = value;
    }

    private RandomAccessSource stream;

    private RandomAccessSource getStream() {
        return stream;
    }

    private void setStream(RandomAccessSource value) {
        stream = value;
    }

    /**
     * Gets of the index of the format interpreter.
     *
     * @param interpreterCaption Interpreter caption to match.
     * @return Index of the format that allows to match with an index in the
     * set.
     */
    @Override
    public final int indexOf(String interpreterCaption) {
        int number = 0;
        // The score ranges from 0 to 2. A null caption throws NullPointerException from length().
        if (hasHeaderLength(interpreterCaption)) {
            number++;
        }
        if (containsColorKey(interpreterCaption)) {
            number++;
        }
        return number;
    }

    /**
     * Initializes the loader.
     *
     * @param source A random access source.
     * @param converter Text converter.
     */
    @Override
    public final void load(RandomAccessSource source, ByteTextConverter converter) {
        // The read offset, cached facet count, stream length and header colors are all reset
        // here, so nothing is kept from an earlier load of this instance.
        setReadOffset(getHeaderLength() + getFacetCountLength());
        setFacetIndex(0);
        setDataOffset(0);
        setRedColor((byte) 0);
        setGreenColor((byte) 0);
        setBlueColor((byte) 0);
        setStream(source);
        parseColorHeader(converter);
    }

    /**
     * Reads next facet.
     *
     * @param facet A facet object to read into.
     * @return True if a facet was read.
     */
    @Override
    public final boolean readFacet(TriangularFacet[] facet) {
        // read number of the facets and validate the stream length
        if (!loadFacetHeader()) {
            facet[0] = null;
            return false;
        }

        // read next facet line into bytes
        byte[] facetBytes;
        {
            // The read offset advances only on success, so a failed read leaves the position
            // unchanged.
            byte[][] outFacetBytes = new byte[1][];
            if (!readNextFacetBlock(outFacetBytes)) {
                facet[0] = null;
                return false;
            }
            facetBytes = outFacetBytes[0];
        }

        // split bytes into normal components
        byte[][] normalDigits;
        {
            byte[][][] outNormalDigits = new byte[1][][];
            if (!splitNormalBlocks(facetBytes, outNormalDigits)) {
                facet[0] = null;
                return false;
            }
            normalDigits = outNormalDigits[0];
        }
        // read numeric normal data from bytes
        NormalDataUnit normalData;
        {
            NormalDataUnit[] outNormalData = new NormalDataUnit[1];
            if (!decodeNormal(normalDigits, outNormalData)) {
                facet[0] = null;
                return false;
            }
            normalData = outNormalData[0];
        }

        // split bytes into vertex components
        byte[][] vd;
        {
            byte[][][] outVd = new byte[1][][];
            if (!splitVertexBlocks(facetBytes, outVd)) {
                facet[0] = null;
                return false;
            }
            vd = outVd[0];
        }

        // read numeric vertex data from bytes
        VertexDataUnit[] v = new VertexDataUnit[getVertexCount()];
        for (int i = 0; i < getVertexCount(); i++) {
            VertexDataUnit[] outV = new VertexDataUnit[1];
            outV[0] = v[i];
            if (!decodeVertex(vd[i], outV)) {
                v[i] = outV[0];
                facet[0] = null;
                return false;
            }
            v[i] = outV[0];
        }
        // The facet is built before its color is decoded. If color decoding fails, the facet is
        // discarded and the call reports false.
        facet[0] = new TriangularFacet();
        // set numeric normal coordinates
        facet[0].setNormal(normalData);
        // set numeric vertex coordinates
        facet[0].setVertex1(v[0]);
        facet[0].setVertex2(v[1]);
        facet[0].setVertex3(v[2]);
        // read color data and patch with default color if needed

        // read color attribute bytes
        byte[] c;
        {
            byte[][] refC = new byte[1][];
            if (!readAttributeBytes(facetBytes, refC)) {
                facet[0] = null;
                return false;
            }
            c = refC[0];
        }

        // load color data
        ColorDataUnit colorData;
        {
            ColorDataUnit[] refColorData = new ColorDataUnit[1];
            if (!decodeColorUnit(c, refColorData)) {
                facet[0] = null;
                return false;
            }
            colorData = refColorData[0];
        }
        facet[0].setColorData(colorData);
        return true;
    }

    /**
     * Search the stream for the default facet color
     *
     * @param iconv Converter used.
     */
    private void parseColorHeader(ByteTextConverter iconv) {
        if (getStream() == null) {
            return;
        }

        // 1. read the entire head
        byte[] data;
        {
            byte[][] outData = new byte[1][];
            // A header shorter than 80 bytes leaves the default color unset.
            if (getStream().readAt(0, getHeaderLength(), outData) != getHeaderLength()) {
                return;
            }
            data = outData[0];
        }

        // verify conversion method
        if (iconv == null) {
            return;
        }

        // 2. convert header block to the string
        String headerString;
        {
            String[] outHeaderString = new String[1];
            if (!iconv.convert(data, outHeaderString)) {
                return;
            }
            headerString = outHeaderString[0];
        }
        // 3. search for a color key
        int colorKeyIndex = Strings.indexOf(headerString, getColorPrefix(), (short) 5);
        // return if case keyword was not found
        if (colorKeyIndex == -1) {
            return;
        }

        // 4. read next symbols
        byte[] reds;
        {
            byte[][] refReds = new byte[1][];
            // The character index found in the decoded header is used directly as a byte offset,
            // so it lines up with the stream only when the converter yields one character per
            // byte.
            if (getStream().readAt(colorKeyIndex + getColorPrefix().length(), 1, refReds) != 1) {
                return;
            }
            reds = refReds[0];
        }

        // 5. set color data arguments, scaled by the factor 31/255
        setRedColor((byte) ((reds[0] & 0xff) * 31 / 255));
        // The byte just stored became red; the next two become green, then blue. A failed read
        // returns with the earlier components already set. Scaling example: 255 gives 31, and 128
        // gives 3968 / 255 = 15.
        byte[] greens;
        {
            byte[][] refGreens = new byte[1][];
            if (getStream().readAt(colorKeyIndex + getColorPrefix().length() + 1, 1, refGreens) != 1) {
                return;
            }
            greens = refGreens[0];
        }
        setGreenColor((byte) ((greens[0] & 0xff) * 31 / 255));
        byte[] blues;
        {
            byte[][] refBlues = new byte[1][];
            if (getStream().readAt(colorKeyIndex + getColorPrefix().length() + 2, 1, refBlues) != 1) {
                return;
            }
            blues = refBlues[0];
        }
        setBlueColor((byte) ((blues[0] & 0xff) * 31 / 255));
    }

    private boolean decodeColorUnit(byte[] c, ColorDataUnit[] cd) {
        if (c.length != getAttributeLength()) {
            cd[0] = null;
            return false;
        }
        // Example: 0x0421 gives red 1, green 1 and blue 1 with the flag clear. 0x8000 sets the
        // flag, so all three components come from the header defaults.
        int cs = BitConverter2.readUInt16(c, 0);
        int blue = ((int) cs & 0xffff & (getBlueMask() & 0xffff) & 0xffff & 0xffff) >> getBlueShift() & 0xffff;
        int green = ((int) cs & 0xffff & (getGreenMask() & 0xffff) & 0xffff & 0xffff) >> getGreenShift() & 0xffff;
        int red = ((int) cs & 0xffff & (getRedMask() & 0xffff) & 0xffff & 0xffff) >> getRedShift() & 0xffff;
        // Only bit 15 remains after the mask and shift, so the flag is 0 or 1.
        int direction = ((int) cs & 0xffff) >> getColorFlagShift() & 0xffff;
        cd[0] = new ColorDataUnit();
        cd[0].setValid(true);
        // blue component, or the default color when the flag bit is set
        cd[0].setBlue(((int) direction & 0xffff) == 1 ? getBlueColor() : (byte) blue);
        // green component, or the default color when the flag bit is set
        cd[0].setGreen(((int) direction & 0xffff) == 1 ? getGreenColor() : (byte) green);
        // red component, or the default color when the flag bit is set
        cd[0].setRed(((int) direction & 0xffff) == 1 ? getRedColor() : (byte) red);
        return true;
    }

    private boolean readAttributeBytes(byte[] dataBlock, byte[][] attributeTail) {
        // in case of the wrong block size
        if (dataBlock.length < getNormalComponentCount() * getFloatSize() + getVertexCount() * getVertexBlockLength() + getAttributeLength()) {
            attributeTail[0] = null;
            return false;
        }
        // The attribute starts at 12 + 3 * 12 = 48, so the block must hold at least 50 bytes.
        attributeTail[0] = new byte[getAttributeLength()];
        ArrayUtils2.copy(dataBlock, getNormalComponentCount() * getFloatSize() + getVertexCount() * getVertexBlockLength(), attributeTail[0], 0, getAttributeLength());
        return true;
    }

    private boolean decodeVertex(byte[] v, VertexDataUnit[] vd) {
        // the data block has wrong length
        if (v.length != getVertexBlockLength()) {
            vd[0] = null;
            return false;
        }

        // split data block into single coordinates
        byte[][] vertexDigits = new byte[getCoordinateCount()][];
        for (int i = 0; i < getCoordinateCount(); i++) {
            byte[] digit = new byte[getCoordinateSize()];
            ArrayUtils2.copy(v, i * getCoordinateSize(), digit, 0, getCoordinateSize());
            vertexDigits[i] = digit;
        }
        vd[0] = new VertexDataUnit();
        // read X coordinate
        vd[0].setX(BitConverter2.readSingle(vertexDigits[0], 0));
        // read Y coordinate
        vd[0].setY(BitConverter2.readSingle(vertexDigits[1], 0));
        // read Z coordinate
        vd[0].setZ(BitConverter2.readSingle(vertexDigits[2], 0));
        return true;
    }

    private boolean splitVertexBlocks(byte[] v, byte[][][] vd) {
        // in case of the wrong block size
        if (v.length < getNormalComponentCount() * getFloatSize() + getVertexCount() * getVertexBlockLength()) {
            vd[0] = null;
            return false;
        }
        // Vertex i starts at 12 + i * 12, giving offsets 12, 24 and 36. A block shorter than 48
        // bytes is rejected above.
        vd[0] = new byte[getVertexCount()][];
        for (int i = 0; i < getVertexCount(); i++) {
            byte[] coordinates = new byte[getVertexBlockLength()];
            ArrayUtils2.copy(v, getNormalComponentCount() * getFloatSize() + i * getVertexBlockLength(), coordinates, 0, getVertexBlockLength());
            vd[0][i] = coordinates;
        }
        return true;
    }

    private boolean decodeNormal(byte[][] n, NormalDataUnit[] nd) {
        // the data block has wrong length
        if (n.length != getNormalComponentCount()) {
            nd[0] = null;
            return false;
        }
        nd[0] = new NormalDataUnit();
        // read X coordinate
        nd[0].setX(BitConverter2.readSingle(n[0], 0));
        // read Y coordinate
        nd[0].setY(BitConverter2.readSingle(n[1], 0));
        // read Z coordinate
        nd[0].setZ(BitConverter2.readSingle(n[2], 0));
        return true;
    }

    private boolean splitNormalBlocks(byte[] dataBlock, byte[][][] normalDigits) {
        // The guard asks for 16 bytes (float size squared). The three normal components read only
        // the first 12.
        if (dataBlock.length < getFloatSize() * getFloatSize()) {
            normalDigits[0] = null;
            return false;
        }
        normalDigits[0] = new byte[getNormalComponentCount()][];
        for (int i = 0; i < getNormalComponentCount(); i++) {
            byte[] digit = new byte[getFloatSize()];
            ArrayUtils2.copy(dataBlock, i * getFloatSize(), digit, 0, getFloatSize());
            normalDigits[0][i] = digit;
        }
        return true;
    }

    private boolean loadFacetHeader() {
        // a. load facets count
        if (getFacetIndex() == 0) {
            // A header count of zero is read again on every call, since zero also marks the count
            // as unread.
            if (getStream() == null) {
                return false;
            }
            byte[] facetCountDigits;
            {
                byte[][] refFacetCountDigits = new byte[1][];
                if (getStream().readAt(getHeaderLength(), getFacetCountLength(), refFacetCountDigits) != getFacetCountLength()) {
                    return false;
                }
                facetCountDigits = refFacetCountDigits[0];
            }

            // read facets count
            setFacetIndex(BitConverter2.readInt32(facetCountDigits, 0));
        }
        // b. read stream length
        if (getDataOffset() == 0) {
            if (getStream() == null) {
                return false;
            }
            long length;
            {
                long[] refLength = new long[1];
                if (!getStream().getLength2(refLength)) {
                    return false;
                }
                length = refLength[0];
            }
            // The length is fetched only once. The checks below accept lengths from 84 + n * 50 to
            // 84 + (n + 1) * 50, allowing up to one facet's worth of trailing bytes; for n = 2
            // that is 184 to 234.
            setDataOffset(length);
        }
        // validate that stream data corresponds to the facets count
        // the data is smaller than the header says
        if (getDataOffset() < getHeaderLength() + getFacetCountLength() + getFacetIndex() * getFacetLength()) {
            return false;
        }
        // the data is larger than the header says
        if (getDataOffset() > getHeaderLength() + getFacetCountLength() + (getFacetIndex() + 1) * getFacetLength()) {
            return false;
        }
        return true;
    }

    private boolean hasHeaderLength(String interpreterCaption) {
        // Only an exact match passes: 79 or 81 characters fail this test.
        return interpreterCaption.length() == getHeaderLength();
    }

    /**
     * Check if string contains facet color key
     *
     * @param interpreterCaption The interpreter caption.
     * @return True if string contains facet color key
     */
    private boolean containsColorKey(String interpreterCaption) {
        return Strings.indexOf(interpreterCaption, getColorPrefix(), (short) 5) != -1;
    }

    private boolean readNextFacetBlock(byte[][] data) {
        if (getStream() == null) {
            data[0] = null;
            return false;
        }

        // prepare variables
        if (getDataOffset() == 0) {
            long length;
            {
                long[] refLength = new long[1];
                if (!getStream().getLength2(refLength)) {
                    data[0] = null;
                    return false;
                }
                length = refLength[0];
            }
            setDataOffset(length);
        }
        // verify the future offset
        if (getReadOffset() + getFacetLength() > getDataOffset()) {
            // Reading stops once the next 50 bytes would pass the end of the stream. For a
            // 184-byte stream, facets are read at 84 and 134; the next read is refused because 184
            // + 50 exceeds 184.
            data[0] = null;
            return false;
        }
        // read new block
        byte[] ret;
        {
            byte[][] refRet = new byte[1][];
            if (getStream().readAt(getReadOffset(), getFacetLength(), refRet) != getFacetLength()) {
                data[0] = null;
                return false;
            }
            ret = refRet[0];
        }
        data[0] = ret;
        // The offset advances only after a full block is read, so the next call after a short read
        // tries the same offset again.
        setReadOffset(getReadOffset() + getFacetLength());
        return true;
    }
}
