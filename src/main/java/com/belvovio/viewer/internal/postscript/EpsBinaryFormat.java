package com.belvovio.viewer.internal.postscript;

import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.postscript.PostScriptKeywords;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * EPS binary implementation
 */
public class EpsBinaryFormat extends EpsFormat {
    /**
     * Starting EPS binary header offset
     */
    private static final byte STARTING_OFFSET = 4;

    /**
     * Checksum offset
     */
    private static final byte CHECKSUM_OFFSET = 28;

    /**
     * Returns EPS binary header magic
     */
    @Override
    public byte[] getSignature() {
        return PostScriptKeywords.BINARY_HEADER_MAGIC;
    }

    /**
     * Returns encoding used in binary EPS files
     */
    @Override
    public Encoding2 getEncoding() {
        return Encoding2.getBinary();
    }

    /**
     * Reads EPS image from stream
     */
    @Override
    protected EpsImageBase readImage(Stream2 stream) {
        BinaryReader reader = new BinaryReader(stream);

        // setup initial position
        long streamSize = stream.getLength();
        stream.setPosition(STARTING_OFFSET);

        // get PostScript section parameters
        int psOffset = reader.readInt32();
        if (psOffset < 30) {
            throw new ArgumentOutOfRangeException("EPS Binary PostScript offset is less than header size");
        }
        int psSize = reader.readInt32();
        if (psSize < 0 || streamSize < (long) psOffset + psSize) {
            throw new ArgumentOutOfRangeException("EPS Binary byte array size is less than needed for passed PostScript section size and offset");
        }

        // get WMF section parameters
        int wmfOffset = reader.readInt32();
        int wmfSize = reader.readInt32();
        if (wmfOffset < 0 || wmfSize < 0 || streamSize < (long) wmfOffset + wmfSize) {
            throw new ArgumentOutOfRangeException("EPS Binary byte array size is less than needed for passed WMF section size and offset");
        }

        // get TIFF section parameters
        int tiffOffset = reader.readInt32();
        int tiffSize = reader.readInt32();
        if (tiffOffset < 0 || tiffSize < 0 || streamSize < (long) tiffOffset + tiffSize) {
            throw new ArgumentOutOfRangeException("EPS Binary byte array size is less than needed for passed TIFF section size and offset");
        }

        // calculate checksum and check with the one in header
        int checksum = computeChecksum(reader);
        stream.setPosition(CHECKSUM_OFFSET);
        int streamChecksum = reader.readUInt16();
        if ((streamChecksum & 0xFFFF) != (checksum & 0xFFFF) && (streamChecksum & 0xFFFF) != 0xFFFF && (streamChecksum & 0xFFFF) != 0) {
            throw new ArgumentException("EPS Binary header checksum is invalid");
        }

        // read PostScript section
        EpsImage epsImage = null;
        if (psSize > 0) {
            stream.setPosition(psOffset);

            epsImage = TypeHelper.as(EpsFormat.parseDocument(stream, EpsImage.create4()), EpsImage.class);
            if (epsImage == null) {
                return null;
            }

            epsImage.setStreamLocator(((long) psOffset << 32) | psSize);
        }

        // read WMF section
        byte[] wmfBytes = new byte[wmfSize];
        if (wmfSize > 0) {
            stream.setPosition(wmfOffset);
            stream.read(wmfBytes, 0, wmfSize);
        }

        // read TIFF section
        byte[] tiffBytes = new byte[tiffSize];
        if (tiffSize > 0) {
            stream.setPosition(tiffOffset);
            stream.read(tiffBytes, 0, tiffSize);
        }

        // create image instance if it's not been yet been created
        if (epsImage == null) {
            epsImage = EpsImage.create4();
        }

        // initialize image with comments, WMF and TIFF sections
        epsImage.initialize(epsImage.buildComments(), wmfBytes, tiffBytes);
        return epsImage;
    }

    /**
     * Computes checksum by XOR-ing 16-bit words from the start of the header
     */
    private static int computeChecksum(BinaryReader reader) {
        reader.getBaseStream().setPosition(0);
        int checksum = 0;
        for (int i = 0; i < 14; i += 2) {
            checksum ^= reader.readUInt16() & 0xFFFF;
            checksum &= 0xFFFF;
        }

        return checksum;
    }
}
