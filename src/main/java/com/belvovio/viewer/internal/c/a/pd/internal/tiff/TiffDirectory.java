/*
 * Exposes TIFF directory tags as typed properties, each getter and setter reading or writing one
 * numeric tag through the inherited typed accessors, and holds an optional image that the
 * directory owns. toBytes serializes everything into a standalone TIFF byte array: header, main
 * IFD with its EXIF and GPS sub-directories, then, when an image is set, a second IFD describing
 * it followed by the image bytes. Missing resolution, positioning and EXIF tags are filled with
 * defaults before writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.RationalArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UndefinedTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Represents TIFF directory.
 */
public final class TiffDirectory extends ExifIfd {

    /**
     * Max tag mask (0xFFF8).
     */
    public static final int MaxTagMask = 0xFFF8;
    /**
     * Written after the second IFD in toBytes; setImageData disposes the previous one when it is
     * replaced.
     */
    private RasterImage2 imageData;

    public TiffDirectory() {
    }

    public TiffDirectory(TiffDataType2[] entries) {
        super(entries);
    }

    public TiffDirectory(TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries, TiffDataType2[] interopEntries) {
        super(exifEntries, gpsEntries, interopEntries);
    }

    public String getArtist() {
        return getString(315);
    }

    public void setArtist(String value) {
        setString(315, value, -1);
    }

    public int[] getBitsPerSample() {
        return getInts(258);
    }

    public void setBitsPerSample(int[] values) {
        setInts(258, values, -1);
    }

    public int getCompression() {
        return getInt(259, 0);
    }

    public void setCompression(int value) {
        setInt(259, value, -1);
    }


    public String getCopyright() {
        return getString(33432);
    }

    public void setCopyright(String value) {
        setString(33432, value, -1);
    }

    public String getDateTime() {
        return getString(306);
    }

    public void setDateTime(String value) {
        setString(306, value, -1);
    }

    public String getImageDescription() {
        return getString(270);
    }

    public void setImageDescription(String value) {
        setString(270, value, -1);
    }

    public long getImageLength() {
        return getLongValue(257);
    }

    public void setImageLength(long value) {
        setLongValue(257, value, -1);
    }

    public long getImageWidth() {
        return getLongValue(256);
    }

    public void setImageWidth(long value) {
        setLongValue(256, value, -1);
    }

    public String getModel() {
        return getString(272);
    }

    public void setModel(String value) {
        setString(272, value, -1);
    }

    public int getOrientation() {
        // Masks to the low 16 bits so the value reads unsigned, 0 to 65535; 1 is passed as
        // getInt's second argument.
        return 0xFFFF & getInt(274, 1);
    }

    public void setOrientation(int value) {
        setInt(274, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getInt(262, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setInt(262, value, -1);
    }


    public int getPlanarConfiguration() {
        return getInt(284, 0);
    }

    public void setPlanarConfiguration(int value) {
        setInt(284, value, -1);
    }


    public Rational[] getPrimaryChromaticities2() {
        return getSignedRationals(319);
    }

    public void setPrimaryChromaticities2(Rational[] values) {
        setSignedRationals(319, values, -1);
    }

    public Rational[] getReferenceBlackWhite() {
        return getSignedRationals(532);
    }

    public void setReferenceBlackWhite(Rational[] values) {
        setSignedRationals(532, values, -1);
    }


    public int getResolutionUnit() {
        // Same unsigned masking, with 2 as the second argument.
        return 0xFFFF & getInt(296, 2);
    }

    public void setResolutionUnit(int value) {
        setInt(296, value, -1);
    }

    public int getSamplesPerPixel() {
        return getInt(277, 0);
    }

    public void setSamplesPerPixel(int value) {
        setInt(277, value, -1);
    }

    public String getSoftware() {
        return getString(305);
    }

    public void setSoftware(String value) {
        setString(305, value, -1);
    }

    public RasterImage2 getImageData() {
        return imageData;
    }

    public void setImageData(RasterImage2 imageData) {
        // Setting the same instance again does nothing, which keeps it from being disposed while
        // still in use.
        if (this.imageData == imageData)
            return;
        // The outgoing image is disposed if it is Disposable, so callers must not keep using it;
        // passing null disposes it and clears the field.
        Disposable disposable = TypeHelper.tryCast(this.imageData, Disposable.class);
        if (disposable != null)
            disposable.dispose();
        this.imageData = imageData;
    }




    public int[] getTransferFunction() {
        return getInts(301);
    }

    public void setTransferFunction(int[] values) {
        setInts(301, values, -1);
    }


    public Rational getXResolution() {
        return getSignedRational(282);
    }

    public void setXResolution(Rational value) {
        setSignedRational(282, value, -1);
    }

    public Rational[] getYCbCrCoefficients() {
        return getSignedRationals(529);
    }

    public void setYCbCrCoefficients(Rational[] values) {
        setSignedRationals(529, values, -1);
    }


    public int getYCbCrPositioning() {
        return 0xFFFF & getInt(531, 1);
    }

    public void setYCbCrPositioning(int value) {
        setInt(531, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getInts(530);
    }

    public void setYCbCrSubSampling(int[] values) {
        setInts(530, values, -1);
    }


    public Rational getYResolution() {
        return getSignedRational(283);
    }

    public void setYResolution(Rational value) {
        setSignedRational(283, value, -1);
    }

    public byte[] toBytes() {
        // Everything is written to an in-memory stream that the finally block disposes, whether
        // serialization completes or throws.
        OffsetStream stream = new OffsetStream(new MemoryStream2(), true);
        try {
            StreamWriter2 writer = new StreamWriter2(stream);
            // Defaults from addRequiredEntries are appended to these lists, which feed the IFD
            // written below; GPS entries are used as they are.
            ItemList<TiffDataType2> mainEntries = new ItemList(this.getSubIfd0());
            ItemList<TiffDataType2> exifEntries = new ItemList(this.getSubIfd1());
            TiffDataType2[] gpsEntries = this.getSubIfd2();
            this.addRequiredEntries(mainEntries, exifEntries);
            TiffIfd mainIfd = new TiffIfd(mainEntries.toArray(new TiffDataType2[0]), exifEntries.toArray(new TiffDataType2[0]), gpsEntries, null);
            // The header goes first, then the main IFD, given the position just past its own bytes
            // as its offset argument.
            TiffIfd.writeHeader(writer);
            long offset = mainIfd.getByteSize();
            // The last argument is true only when no image follows.
            mainIfd.write(writer, writer.getPosition() + offset, this.imageData == null);
            if (this.imageData != null) {
                // The second IFD uses fixed values: compression 6, 72/1 resolution on both axes
                // and unit 2, with offset tag 513 and length tag 514 left at 0 until the image is
                // written and its position and size are known.
                TiffShortTag compressionTag = new TiffShortTag(259);
                compressionTag.setValues(new int[]{6});
                RationalArrayTag xResolutionTag = new RationalArrayTag(282);
                xResolutionTag.setValues(new Rational[]{new Rational((long) 72, 1)});
                RationalArrayTag yResolutionTag = new RationalArrayTag(283);
                yResolutionTag.setValues(new Rational[]{new Rational((long) 72, 1)});
                TiffShortTag resolutionUnitTag = new TiffShortTag(296);
                resolutionUnitTag.setValues(new int[]{2});
                TiffLongTag offsetTag = new TiffLongTag(513);
                offsetTag.setValues(new long[]{0});
                TiffLongTag lengthTag = new TiffLongTag(514);
                lengthTag.setValues(new long[]{0});
                TiffDataType2[] entries = new TiffDataType2[]{compressionTag, xResolutionTag, yResolutionTag, resolutionUnitTag, offsetTag, lengthTag};
                TiffIfd compresionDetailsIFD = new TiffIfd(entries, null, null, null);
                long exifSize = compresionDetailsIFD.getByteSize();
                long streamPosition = writer.getPosition();
                // Image bytes start after the space reserved for this IFD, rounded up to a
                // multiple of 4: position 200 plus size 90 gives 290, padded by 2 to 292; when
                // already aligned, alignOffset is 4 and nothing is added.
                long pos = streamPosition + exifSize;
                long alignOffset = 4 - pos % 4;
                if (alignOffset != 4) {
                    pos += alignOffset;
                }
                stream.setPosition(pos);
                // The image goes straight to the base stream, and its length is the distance the
                // stream advanced from pos.
                this.imageData.save(stream.getBaseStream());
                long jpegDataLength = stream.getPosition() - pos;
                offsetTag.setValues(new long[]{TypeHelper.convert(pos, 11)});
                lengthTag.setValues(new long[]{TypeHelper.convert(jpegDataLength, 11)});
                pos += jpegDataLength;
                // Rewinds to the reserved gap and writes the IFD there now that offset and length
                // hold real values; pos, already past the image, is its offset argument.
                writer.setPosition(streamPosition);
                compresionDetailsIFD.write(writer, pos, true);
            }
            // The buffer holds the header, the main IFD, the second IFD and the image, in that
            // order of position.
            byte[] resultBytes = stream.toBytes();
            return resultBytes;
        } finally {
            stream.dispose();
        }
    }

    private void addRequiredEntries(ItemList<TiffDataType2> mainEntries, ItemList<TiffDataType2> exifEntries) {
        // Each default is added only when hasItem reports the tag absent, so existing values are
        // never overwritten; resolution, resolution unit and YCbCr positioning go to the main
        // list, the rest to the EXIF list.
        if (!this.hasItem(282)) {
            RationalArrayTag xResolutionTag = new RationalArrayTag(282);
            // Built with the single-argument Rational constructor from 96, unlike the explicit
            // 72/1 used for the image IFD.
            xResolutionTag.setValues(new Rational[]{new Rational((long) 96)});
            mainEntries.addItem(xResolutionTag);
        }
        if (!this.hasItem(283)) {
            RationalArrayTag yResolutionTag = new RationalArrayTag(283);
            yResolutionTag.setValues(new Rational[]{new Rational((long) 96)});
            mainEntries.addItem(yResolutionTag);
        }
        if (!this.hasItem(296)) {
            TiffShortTag resolutionUnitTag = new TiffShortTag(296);
            resolutionUnitTag.setValues(new int[]{2});
            mainEntries.addItem(resolutionUnitTag);
        }
        if (!this.hasItem(531)) {
            TiffShortTag yCbCrPositioningTag = new TiffShortTag(531);
            yCbCrPositioningTag.setValues(new int[]{1});
            mainEntries.addItem(yCbCrPositioningTag);
        }
        if (!this.hasItem(36864)) {
            UndefinedTag exifVersionTag = new UndefinedTag(36864);
            // Four ASCII digit bytes, the form in which the EXIF version tag stores its value.
            exifVersionTag.setData(new byte[]{'0', '2', '3', '0'});
            exifEntries.addItem(exifVersionTag);
        }
        if (!this.hasItem(37121)) {
            UndefinedTag componentsConfigurationTag = new UndefinedTag(37121);
            componentsConfigurationTag.setData(new byte[]{1, 2, 3, 0});
            exifEntries.addItem(componentsConfigurationTag);
        }
        // 0xA001 and 40961 are the same tag number, so the check and the added tag agree.
        if (!this.hasItem(0xA001)) {
            TiffShortTag colorSpace = new TiffShortTag(40961);
            colorSpace.setValues(new int[]{1});
            exifEntries.addItem(colorSpace);
        }
    }
}
