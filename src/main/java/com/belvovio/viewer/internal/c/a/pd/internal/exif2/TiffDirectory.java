/*
 * Exposes EXIF/TIFF tag values as typed properties and serializes them into TIFF-structured bytes.
 * Each getter and setter forwards a fixed tag number to the inherited typed accessors, so the
 * values live in ExifMetadata state rather than in fields here. toBytes first adds default entries
 * through addMissingEntries. It then writes the header and main directory to an in-memory
 * DataStream. When exifData is set, it also writes a thumbnail directory whose image data starts
 * at a 4-byte-aligned offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif2;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.RationalArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UnsignedLongArrayValue;

public final class TiffDirectory extends ExifMetadata
{
    public static final int MaxDataLength = 65528;

    /**
     * Optional thumbnail image and the only instance field. When it is non-null, toBytes writes a
     * second directory pointing at its data, and the main directory is written with its final flag
     * false.
     */
    private RasterImage4 exifData;

    public TiffDirectory() {}

    public TiffDirectory(TiffDataType2[] ifd0) {super(ifd0);}

    public TiffDirectory(TiffDataType2[] ifd0, TiffDataType2[] subIfd0, TiffDataType2[] ifd1)
    {
        super(ifd0, subIfd0, ifd1);
    }

    /**
     * Each accessor pair below passes its tag number to the inherited typed getter or setter, and
     * every setter forwards -1 as its last argument unchanged.
     */
    public String getArtist() {return getString(315); }

    public void setArtist(String value) {setString(315, value, -1);}

    public int[] getBitsPerSample() {return getInts(258); }

    public void setBitsPerSample(int[] value) {setInts(258, value, -1); }

    public int getCompression() {return getInt(259, 0); }

    public void setCompression(int value) {setInt(259, value, -1); }

    public String getCopyright() {return getString(33432); }

    public void setCopyright(String value) {setString(33432, value, -1);}

    public String getDateTime() {return getString(306);}

    public void setDateTime(String value) {setString(306, value, -1); }

    public String getImageDescription() {return getString(270); }

    public void setImageDescription(String value) {setString(270, value, -1);}

    public long getImageLength() {return readLongValue(257); }

    public void setImageLength(long value) {setLong(257, value, -1);}

    public long getImageWidth() {return readLongValue(256);}

    public void setImageWidth(long value) {setLong(256, value, -1); }

    public String getMake() {return getString(271);}

    public void setMake(String value) {setString(271, value, -1);}

    public String getModel() {return getString(272); }

    public void setModel(String value) {setString(272, value, -1); }

    public int getOrientation() {return TypeHelper.truncateBits(getInt(274, 1), 8); }

    public void setOrientation(int value) {setInt(274, value, -1); }

    public int getPhotometricInterpretation() {return getInt(262, 0);}

    public void setPhotometricInterpretation(int value) {setInt(262, value, -1); }

    public int getPlanarConfiguration() {return getInt(284, 0);}

    public void setPlanarConfiguration(int value) {setInt(284, value, -1); }

    public Rational[] getPrimaryChromaticities() {return getUnsignedRationals(319); }

    public void setPrimaryChromaticities(Rational[] value) {setUnsignedRationals(319, value, -1); }

    public Rational[] getReferenceBlackWhite() { return getUnsignedRationals(532); }

    public void setReferenceBlackWhite(Rational[] value) {setUnsignedRationals(532, value, -1); }

    public int getResolutionUnit() {return TypeHelper.truncateBits(getInt(296, 2), 8); }

    public void setResolutionUnit(int value) {setInt(296, value, -1); }

    public int getSamplesPerPixel() {return getInt(277, 0);}

    public void setSamplesPerPixel(int value) {setInt(277, value, -1); }

    public String getSoftware() {return getString(305); }

    public void setSoftware(String value) {setString(305, value, -1);}

    public RasterImage4 getExifData() {return exifData; }

    public void setExifData(RasterImage4 value) {exifData = value; }

    public int[] getTransferFunction() {return getInts(301);}

    public void setTransferFunction(int[] value) {setInts(301, value, -1); }

    public Rational getXResolution() {return getUnsignedRational(282);}

    public void setXResolution(Rational value) {setUnsignedRational(282, value, -1); }

    public Rational[] getYCbCrCoefficients() {return getUnsignedRationals(529); }

    public void setYCbCrCoefficients(Rational[] value) {setUnsignedRationals(529, value, -1); }

    public int getYCbCrPositioning() {return TypeHelper.truncateBits(getInt(531, 1), 8); }

    public void setYCbCrPositioning(int value) {setInt(531, value, -1); }

    public int[] getYCbCrSubSampling() {return getInts(530); }

    public void setYCbCrSubSampling(int[] value) {setInts(530, value, -1); }

    public Rational getYResolution() {return getUnsignedRational(283);}

    public void setYResolution(Rational value) {setUnsignedRational(283, value, -1);}

    public byte[] toBytes()
    {
        // All output goes into this in-memory stream and is read back at the end, so every
        // position used as an offset is a position within the returned bytes.
        DataStream inited = new DataStream(new MemoryStream2());
        GenericList ifd0 = new GenericList<>(ArrayUtil.asList((getSubIfd0())));
        GenericList ifd1 = new GenericList<>(ArrayUtil.asList((getSubIfd1())));

        TiffDataType2[] ifd2 = getSubIfd2();

        // Defaults must be added before the codec directory is built, because the arrays handed to
        // it are taken from these two lists.
        addMissingEntries(ifd0, ifd1);

        com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDirectory directory = new com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDirectory(
                (TiffDataType2[]) ifd0.toArray(new TiffDataType2[0]),
                (TiffDataType2[]) ifd1.toArray(new TiffDataType2[0]), ifd2);

        com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDirectory.writeHeader(inited);

        long dataSize = directory.getDataSize();
        // The offset passed to write is the stream position plus the directory's data size; for
        // example, position 8 with getDataSize 100 gives 108. The last argument is true only when
        // no thumbnail follows.
        directory.write( inited, TypeHelper.wrapLong(Long.valueOf(TypeHelper.wrapLong(Long.valueOf(TypeHelper.wrapLong(Long.valueOf(inited.getPosition()), 11)), 10) + TypeHelper.wrapLong(Long.valueOf(dataSize), 10)), 10), exifData == null);
        if (exifData != null)
        {
            // The thumbnail directory has exactly six fixed entries, and only the offset and
            // length entries are changed later.
            ShortArrayField compressionField = new ShortArrayField(259);
            compressionField.setValues(new int[]{6});

            RationalArrayValue2 xResolutionField = new RationalArrayValue2(282);
            xResolutionField.setRationals(new Rational[]{new Rational(72L, 1L)});

            RationalArrayValue2 yResolutionField = new RationalArrayValue2(283);
            yResolutionField.setRationals(new Rational[]{new Rational(72L, 1L)});

            ShortArrayField resolutionUnitField = new ShortArrayField(296);
            resolutionUnitField.setValues(new int[] {2});

            UnsignedLongArrayValue jpegOffset = new UnsignedLongArrayValue(513);

            // Offset and length start as 0 placeholders because their real values are known only
            // after the image data is written. They are replaced before the directory itself is
            // written.
            jpegOffset.setValues(new long[] {0L});

            UnsignedLongArrayValue jpegLength =new UnsignedLongArrayValue(514); jpegLength.setValues(new long[] {0L});

            TiffDataType2[] thumbnailFields = new TiffDataType2[] {
                    compressionField,
                    xResolutionField,
                    yResolutionField,
                    resolutionUnitField,
                    jpegOffset,
                    jpegLength
            };

            com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDirectory thumbnailDirectory = new com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDirectory(thumbnailFields, null, null);

            // The size is measured while the placeholders are still in place, so the image data
            // can be placed after the space the directory will need.
            dataSize = thumbnailDirectory.getDataSize();

            long position = TypeHelper.wrapLong(inited.getPosition(), 11);

            long offset = TypeHelper.wrapLong(TypeHelper.wrapLong(position, 10) + TypeHelper.wrapLong(dataSize, 10), 10);

            // align the thumbnail data to a 4-byte boundary
            long padding = 4L - TypeHelper.wrapLong(TypeHelper.wrapLong(offset, 10) % 4L, 10);
            // padding is 4 when offset is already a multiple of 4, and then nothing is added. For
            // example, 1002 % 4 = 2 gives padding 2 and a new offset of 1004, while 1000 gives
            // padding 4 and stays at 1000.
            if (TypeHelper.wrapLong(Long.valueOf(padding), 10) != 4L)
                offset = TypeHelper.wrapLong(TypeHelper.wrapLong(offset, 10) + TypeHelper.wrapLong(padding, 10), 10);

            inited.seek(TypeHelper.toLong(Long.valueOf(offset), 10), 0);
            // The thumbnail goes through a wrapper of the output stream starting at the aligned
            // offset. The stream position afterwards marks the end of its data, which yields
            // dataLength below.
            exifData.setStream(OffsetStream.wrap(inited));

            long dataLength = TypeHelper.wrapLong(TypeHelper.wrapLong(TypeHelper.wrapLong(inited.getPosition(), 11), 10) - TypeHelper.wrapLong(offset, 10), 10);

            jpegOffset.setValues(new long[] {offset});

            jpegLength.setValues(new long[] {dataLength});

            long thumbnailOffset = TypeHelper.wrapLong(TypeHelper.wrapLong(offset, 10) + TypeHelper.wrapLong(dataLength, 10), 10);

            // This seeks back to the gap left before the image data, so the directory is written
            // there holding the real offset and length. thumbnailOffset, the end of the image
            // data, is passed as write's offset.
            inited.seek(TypeHelper.toLong(Long.valueOf(position), 10), 0);

            thumbnailDirectory.write(inited, thumbnailOffset, true);
        }

        // Returns the contents of the whole in-memory stream, including the header, main directory
        // and any thumbnail.
        return inited.readAll();
    }

    /**
     * Adds defaults for tags this metadata lacks: resolution 96 with unit 2 and YCbCrPositioning 1
     * go into the first list, while ExifVersion and ComponentsConfiguration (empty byte arrays)
     * and ColorSpace 1 go into the second. Presence is checked with hasTag on this object, not by
     * scanning the lists. toBytes passes the list built from getSubIfd1 as subIfd0.
     */
    private void addMissingEntries(GenericList<TiffDataType2> ifd0, GenericList<TiffDataType2> subIfd0)
    {
        if (!hasTag(282))
        {
            RationalArrayValue2 xResolutionValue = new RationalArrayValue2(282);
            xResolutionValue.setRationals(new Rational[] {new Rational(96L)});
            ifd0.addItem(xResolutionValue);
        }

        if (!hasTag(283))
        {
            RationalArrayValue2 yResolutionValue = new RationalArrayValue2(283);
            yResolutionValue.setRationals(new Rational[] {new Rational(96L)});
            ifd0.addItem(yResolutionValue);
        }

        if (!hasTag(296))
        {
            ShortArrayField resolutionUnitValue = new ShortArrayField(296);
            resolutionUnitValue.setValues(new int[] {2});
            ifd0.addItem(resolutionUnitValue);
        }

        if (!hasTag(531))
        {
            ShortArrayField yCbCrPositioningValue = new ShortArrayField(531);
            yCbCrPositioningValue.setValues(new int[] {1});
            ifd0.addItem(yCbCrPositioningValue);
        }

        if (!hasTag(36864))
        {
            ByteArrayValue2 exifVersionValue = new ByteArrayValue2(36864);
            exifVersionValue.setBytes(new byte[0]);
            subIfd0.addItem(exifVersionValue);
        }

        if (!hasTag(37121))
        {
            ByteArrayValue2 componentsConfigurationValue = new ByteArrayValue2(37121);
            componentsConfigurationValue.setBytes(new byte[0]);
            subIfd0.addItem(componentsConfigurationValue);
        }

        if (!hasTag(40961))
        {
            ShortArrayField colorSpaceValue = new ShortArrayField(40961);
            colorSpaceValue.setValues(new int[] {1});
            subIfd0.addItem(colorSpaceValue);
        }
    }
}
