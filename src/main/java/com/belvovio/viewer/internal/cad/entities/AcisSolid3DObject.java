/*
 * Reads the body of a 3D solid entity from a bit stream and collects its ACIS bytes into the
 * attached data object, recording whether they are text or binary. isDeferred drives the read. It
 * checks a leading bit, then picks a layout from a version short: version 1 gathers
 * length-prefixed chunks, and version 2 scans with readAcisStream until an end marker appears. The
 * bytes are then copied into a byte array on the data object, and for entities other than regions
 * an optional point, solid records and solid headers are read. The handle overrides seek to the
 * stored handle before the base read and update it before extended data is handled.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectWithAcisData;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.solid.SolidHeader;
import com.belvovio.viewer.internal.cad.solid.SolidRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class AcisSolid3DObject extends CadReferencedEntity {
    /**
     * Receives the ACIS bytes, the text flag, and the solid records and headers. It is set once in
     * the constructor.
     */
    private CadObjectWithAcisData acisData;

    protected final CadObjectWithAcisData getAcisData() {
        return acisData;
    }

    protected final void setAcisData(CadObjectWithAcisData value) {
        acisData = value;
    }

    // Header of binary ACIS data, followed by the markers that end binary, ASM and text ACIS data
    private final byte[] binaryFileHeader = new byte[]{65, 67, 73, 83, 32, 66, 105, 110, 97, 114, 121, 70, 105, 108, 101};
    /**
     * readAcisStream matches each marker byte by byte, and the scan ends only once every byte of
     * one marker has matched in an unbroken run.
     */
    private final byte[] sabEndMarker = new byte[]{69, 110, 100, 14, 2, 111, 102, 14, 4, 65, 67, 73, 83, 13, 4, 100, 97, 116, 97};
    private final byte[] asmEndMarker = new byte[]{69, 110, 100, 45, 111, 102, 45, 65, 83, 77, 45, 100, 97, 116, 97};
    private final byte[] acisEndMarker = new byte[]{69, 110, 100, 45, 111, 102, 45, 65, 67, 73, 83, 45, 100, 97, 116, 97};


    public AcisSolid3DObject(CadObjectWithAcisData data, int objectIndex, DrawingHeader header) {
        super(data, objectIndex, header);
        // Keeps a typed reference beside the one handed to the superclass, so the ACIS-specific
        // members can be reached without casting.
        this.setAcisData(data);
    }

    /**
     * Returns true at once when the first bit is set, which leaves the ACIS block unread.
     * Otherwise it consumes the whole block and returns the entity's final bit. Every read
     * advances the shared stream position, so the order of reads here must match the stored layout
     * exactly.
     */
    @Override
    public boolean isDeferred() {
        long supBitPos = getBitPosition();
        setBitPosition(supBitPos + 1);

        if (getStream().readBitAt(supBitPos)) {
            return true;
        }

        supBitPos = getBitPosition();
        setBitPosition(supBitPos + 1);

        long tempBitPos = supBitPos;
        getStream().readBitAt(tempBitPos);

        // Version 1 is read as chunks and version 2 is scanned for a terminating marker. Any other
        // value throws an error that names the data object's type.
        short version = readBitShort();
        IndexedTermList<Byte> bytes = new ItemList<Byte>();
        long isFullData = 0;

        boolean isAcisSat;
        switch (version) {
            case 1:
                do {
                    // Each chunk is a bit-long count followed by that many bytes, and a count of
                    // zero or less ends the run.
                    isFullData = readBitLong();

                    // Example: chunk counts 3, 2 and 0 read five bytes in two passes, then stop on
                    // the zero.
                    for (long index = 0; index < isFullData; index++) {
                        bytes.addItem(readByteCompact());
                    }
                } while (isFullData > 0);

                // Chunked data is always flagged as text.
                isAcisSat = true;
                break;
            case 2:
                isAcisSat = readAcisStream(bytes);
                break;
            default:
                throw new BaseException(Strings.concat(new String[]{"Unknown object version for ",
                        DelegateUtils.getTypeInfo(getAcisData()).getName()}));
        }
        // Allocates an array of the collected size on the data object, then fills the array
        // returned by r() in list order. An empty list gives a zero-length array.
        getAcisData().a(new byte[bytes.size()]);
        byte[] indexBytes = getAcisData().r();
        int index = 0;
        Iterator itrTmp = bytes.iterator();
        while (itrTmp.hasNext()) {
            byte current = (Byte) itrTmp.next();
            indexBytes[index++] = current;
        }

        getAcisData().b(isAcisSat);

        // Regions stop here and report true, skipping the trailing optional fields.
        if (TypeHelper.isInstanceOf(this, RegionEntity.class)) {
            return true;
        }

        // The optional block holds an optional point, read into a throwaway object so only the
        // cursor moves, and a bit-long that is discarded. Behind a further flag come a count of
        // solid records and a count of solid headers, and each entry is constructed from this
        // reader.
        if (readBit()) {
            if (readBit()) {
                readPoint3D(new Cad3DPoint());
            }
            readBitLong();

            if (readBit()) {
                int countAcis = readBitLong();
                for (int i = 0; i < countAcis; i++) {
                    getAcisData().a.addItem(new SolidRecord(this));
                }
                countAcis = readBitLong();
                for (int i = 0; i < countAcis; i++) {
                    getAcisData().h.addItem(new SolidHeader(this));
                }
            }
        }

        // The entity's last bit becomes the result.
        return readBit() ? true : false;
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    @Override
    protected void beforeRead() {
        // The stream must sit at the stored handle position before the base read begins.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        // Pending strings are flushed and the handle is moved past the writer position before
        // extended data is processed.
        advanceHandle();
        super.readXdata(buffer);
    }

    // Reads ACIS bytes up to the end marker; returns true for text data, false for binary data
    private boolean readAcisStream(IndexedTermList<Byte> storage) {
        // Each of the first bytes is compared with the binary header, and any mismatch there marks
        // the data as text for the rest of the scan. After the header, text data ends on either
        // the text or the ASM marker, and binary data ends on the binary marker. A byte that
        // continues no marker resets the match count to zero. Every byte read, including header
        // and marker bytes, is stored.
        boolean isAcisSat = false;
        try {
            int id = 0;
            int endMarkerPos = 0;

            boolean isRead = true;
            do {
                byte value = this.readByteCompact();
                if (id < binaryFileHeader.length) {
                    if (!isAcisSat) {
                        if (binaryFileHeader[id] != value) {
                            isAcisSat = true;
                        }
                    }
                } else {
                    if (isAcisSat) {
                        if (value != acisEndMarker[endMarkerPos]) {
                            if (value != asmEndMarker[endMarkerPos]) {
                                endMarkerPos = 0;
                            } else {
                                endMarkerPos++;
                                if (endMarkerPos == asmEndMarker.length) {
                                    isRead = false;
                                }
                            }
                        } else {
                            endMarkerPos++;
                            if (endMarkerPos == acisEndMarker.length) {
                                isRead = false;
                            }
                        }
                    } else {
                        if (value != sabEndMarker[endMarkerPos]) {
                            endMarkerPos = 0;
                        } else {
                            endMarkerPos++;
                            if (endMarkerPos == sabEndMarker.length) {
                                isRead = false;
                            }
                        }
                    }
                }
                id++;
                storage.addItem(value);
            } while (isRead);
        } catch (IndexOutOfRangeException2 ex) {
            throw new BaseException("Unknown Solid3D data structure, must be ACIS SAB/SAT data");
        }
        return isAcisSat;
    }

}
