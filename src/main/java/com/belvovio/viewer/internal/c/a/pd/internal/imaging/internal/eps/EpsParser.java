/*
 * Parses binary EPS containers. A 30-byte header that begins with the signature holds unsigned
 * 32-bit offset/length pairs for a PostScript, a WMF and a TIFF section, plus a 16-bit checksum.
 * parseBytes checks each section against the array size and verifies the checksum, then copies the
 * sections out. It reads DSC header comments from the PostScript text into a MetafileImage through
 * the inherited parseComment. It stores a regenerated PostScript header together with the raw WMF
 * and TIFF bytes. toPostScript rebuilds that header text from the image's fields, and parseStream
 * reads the whole stream into memory and hands it to parseBytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.StringLineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscDocumentParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.AbstractEpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/// Adobe Encapsulated PostScript file parser
public class EpsParser extends PostScriptImageParser {
    /**
     * Size of the fixed header: the six 32-bit fields at offsets 4 to 24 and the 16-bit checksum
     * at offset 28 end at byte 30, so a PostScript section starting earlier would overlap the
     * header.
     */
    private static final long HEADER_LENGTH = 30;
    public static final byte[] BINARY_HEADER_MAGIC = new byte[]{(byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6};

    @Override
    public byte[] getSignature() {
        return BINARY_HEADER_MAGIC;
    }

    public MetafileImage parsePostScript(String textData, MetafileImage dest) {
        StringLineReader reader = new StringLineReader(textData);
        try {
            String line;
            // parseComment returns true on every path that does not throw, so the loop reads every
            // line and stops only at the end of the text; the body is empty because all the work
            // happens in the condition.
            while ((line = reader.readLine()) != null && parseComment(line, dest)) {
            }
            // Text with no PS_HEADER_PREFIX line leaves the version empty and is rejected with
            // null instead of an image.
            if (StringUtils.isNullOrEmpty(dest.getPsVersion())) {
                return null;
            }
        } finally {
            // dispose runs in finally, so the reader is released both on the null return and when
            // parseComment throws.
            reader.dispose();
        }

        return dest;
    }

    public String toPostScript(MetafileImage src) {
        if (src == null) {
            initialize();
            throw new ArgumentNullException("Can't get PostScript string from null EPS binary object");
        }

        TextBuilder ps = new TextBuilder();
        if (!StringUtils.isNullOrEmpty(src.getPsVersion())) {
            ps.append(StringUtils.concat(new String[]{PS_HEADER_PREFIX, src.getPsVersion()}));
        }

        if (!StringUtils.isNullOrEmpty(src.getTitle())) {
            ps.append(StringUtils.concat(new String[]{TITLE_COMMENT, " ", src.getTitle()}));
        }

        if (!StringUtils.isNullOrEmpty(src.getCreator())) {
            ps.append(StringUtils.concat(new String[]{CREATOR_COMMENT, " ", src.getCreator()}));
        }

        if (!StringUtils.isNullOrEmpty(src.getCreationDateText())) {
            ps.append(StringUtils.concat(new String[]{CREATION_DATE_COMMENT, " ", src.getCreationDateText()}));
        }

        if (src.getSize() != null && src.getOrigin() != null) {
            // This overwrites the image's keywords with the origin and size as a side effect, e.g.
            // origin (0,0) and size (612,792) give "0 0 612 792", and that same text becomes the
            // BOUNDING_BOX_COMMENT line.
            src.setKeywords(StringUtils.format("{0} {1} {2} {3}", new Object[]{src.getOrigin().getX(), src.getOrigin().getY(),
                    src.getSize().getX(), src.getSize().getY()}));
            ps.append(StringUtils.concat(new String[]{BOUNDING_BOX_COMMENT, " ", src.getKeywords()}));
        }

        if (src.getPageNumber() != null) {
            ps.append(StringUtils.concat(new Object[]{PAGES_COMMENT, " ", src.getPageNumber()}));
        }

        // The structural comments are appended whether or not any header field was set.
        ps.append(END_COMMENTS);
        ps.append(BEGIN_PROLOG);
        ps.append(END_PROLOG);
        ps.append(BEGIN_SETUP);
        ps.append(END_SETUP);

        if (src.getFixedPageNumber() != null) {
            ps.append(StringUtils.concat(new Object[]{PAGE_COMMENT, " ", src.getFixedPageNumber()}));
        }

        return ps.toString();
    }

    @Override
    protected AbstractEpsImage parseBytes(byte[] bytes) {
        initialize();

        long epsPsOffset = readPostScriptOffset(bytes);
        // Offsets and lengths are read as unsigned 32-bit values and masked so comparisons stay
        // unsigned; the bounds checks below also ensure each length fits in an int before the
        // casts used for the array allocations.
        if ((epsPsOffset & 0xFFFFFFFFL) < HEADER_LENGTH) {
            throw new ArgumentException("EPS Binary PostScript offset is less than header size");
        }

        long epsPsLength = readPostScriptLength(bytes);
        // Example: offset 30 with length 1000 needs at least 1030 bytes; a shorter array is
        // rejected before any copy.
        if (bytes.length < (epsPsOffset & 0xFFFFFFFFL) + (epsPsLength & 0xFFFFFFFFL)) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed PostScript section size and offset");
        }

        long epsWmfOffset = readWmfOffset(bytes);
        long epsWmfLength = readWmfLength(bytes);
        if (bytes.length < (epsWmfOffset & 0xFFFFFFFFL) + (epsWmfLength & 0xFFFFFFFFL)) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed WMF section size and offset");
        }

        long epsTiffOffset = readTiffOffset(bytes);
        long epsTiffLength = readTiffLength(bytes);
        if (bytes.length < (epsTiffOffset & 0xFFFFFFFFL) + (epsTiffLength & 0xFFFFFFFFL)) {
            throw new ArgumentException("EPS Binary byte array size is less than needed for passed TIFF section size and offset");
        }

        int calculatedChecksum = computeChecksum(bytes);
        int parsedChecksum = readChecksum(bytes);

        // The stored checksum passes when it equals the computed one, or when its low 16 bits are
        // 0xFFFF or 0, so a header carrying either value skips the check.
        if ((parsedChecksum & 0xFFFF) != (calculatedChecksum & 0xFFFF) && ((parsedChecksum & 0xFFFF) != 0xFFFF) && ((parsedChecksum & 0xFFFF) != 0)) {
            throw new ArgumentException("EPS Binary header checksum is invalid");
        }

        MetafileImage ret = null;
        byte[] epsPs = new byte[(int) (epsPsLength & 0xFFFFFFFFL)];
        byte[] epsWmf = new byte[(int) (epsWmfLength & 0xFFFFFFFFL)];
        byte[] epsTiff = new byte[(int) (epsTiffLength & 0xFFFFFFFFL)];

        // A zero-length section is skipped and its array stays empty; the WMF and TIFF sections
        // below follow the same rule.
        if ((epsPsLength & 0xFFFFFFFFL) > 0L) {
            System.arraycopy(bytes, Base64Codec.toInt(epsPsOffset), epsPs, 0, Base64Codec.toInt(epsPsLength));

            // parse PostScript part of EPS
            String tmp = TextEncodingFactory.getDefaultEncoding().getString(epsPs, 0, epsPs.length);
            ret = parsePostScript(tmp, MetafileImage.create(false));

            // PostScript text without a version line makes the whole parse return null, even when
            // WMF or TIFF data is present.
            if (ret == null) {
                return null;
            }

            ret.applyDefaults();
            // DscDocumentParser parses the whole PostScript text again, separately from the header
            // comments that parsePostScript read.
            ret.setDocument(DscDocumentParser.parse(tmp));
        }

        if ((epsWmfLength & 0xFFFFFFFFL) > 0L) {
            System.arraycopy(bytes, Base64Codec.toInt(epsWmfOffset), epsWmf, 0, Base64Codec.toInt(epsWmfLength));
        }

        if ((epsTiffLength & 0xFFFFFFFFL) > 0L) {
            System.arraycopy(bytes, Base64Codec.toInt(epsTiffOffset), epsTiff, 0, Base64Codec.toInt(epsTiffLength));
        }

        // Without a PostScript section the image comes straight from MetafileImage.create, so its
        // header fields are not taken from any parsed text.
        if (ret == null) {
            ret = MetafileImage.create(true);
        }

        // The stored PostScript is regenerated from the parsed fields by toPostScript, not copied
        // from the input bytes.
        ret.setData(toPostScript(ret), epsWmf, epsTiff);
        return ret;
    }

    @Override
    protected AbstractEpsImage parseStream(Stream2 stream) {
        // The full stream length is allocated and read with one call from the current position;
        // parse(Stream2) rewinds to 0 and matchesSignature restores the position, so reading
        // starts at the signature.
        byte[] bytes = new byte[((int) stream.getLength())];
        stream.read(bytes, 0, bytes.length);
        return parseBytes(bytes);
    }

    private static long readPostScriptOffset(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 4);
    }

    private static long readPostScriptLength(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 8);
    }

    private static long readWmfOffset(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 12);
    }

    private static long readWmfLength(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 16);
    }

    private static long readTiffOffset(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 20);
    }

    private static long readTiffLength(byte[] bytes) {
        return ByteConverter2.readUInt32(bytes, 24);
    }

    private static int readChecksum(byte[] bytes) {
        return ByteConverter2.readUInt16(bytes, 28);
    }

    private static int computeChecksum(byte[] eps) {
        int ret = 0;
        for (int i = 0; i < 14; i += 2) {
            // XORs the seven 16-bit words at offsets 0, 2, ..., 12, that is, the first 14 header
            // bytes; e.g. words 0x0001 and 0x0003 plus five zero words give 0x0002.
            ret = (ret & 0xFFFF ^ (ByteConverter2.readUInt16(eps, i) & 0xFFFF)) & 0xFFFF;
        }

        return ret;
    }
}
