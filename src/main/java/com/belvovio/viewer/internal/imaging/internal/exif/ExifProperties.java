/*
 * Holds EXIF image metadata as TIFF tag entries kept by ExifData2, offers typed accessors for
 * baseline tags, and serializes everything into a byte array. toByteArray copies the first and
 * second entry groups into lists, lets addMissingTags append default entries for tags the object
 * lacks, and writes all groups with TiffIfdWriter into an in-memory stream. When a RasterImage3
 * writer has been set, it then reserves room for a second small IFD, lets that writer emit its
 * bytes after it, and goes back to write that IFD with the real offset and length. setWriter must
 * therefore be called before toByteArray for that extra block to appear.
 */
package com.belvovio.viewer.internal.imaging.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UndefinedTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffIfdWriter;
import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.core.lib.pd.internal.collections.ItemList;

public final class ExifProperties extends ExifData2 {
    public static final int MaxDataLength = 65528;
    /**
     * Optional source of the extra data block in toByteArray; when null, only the main IFDs are
     * written and the last argument of the main write is true.
     */
    private RasterImage3 writer;

    public ExifProperties() {
        super();
    }

    public ExifProperties(TiffDataType2[] ifd0) {
        super(ifd0);
    }

    public ExifProperties(TiffDataType2[] ifd0, TiffDataType2[] interoperability, TiffDataType2[] ifd1) {
        super(ifd0, interoperability, ifd1);
    }

    /**
     * Each getter and setter pair below reads or writes one tag through the base class helpers,
     * and every setter passes -1 as the last argument.
     */
    public String getArtist() {
        return getString(ExifTags.Artist);
    }

    public void setArtist(String value) {
        this.setString(ExifTags.Artist, value, -1);
    }

    public int[] getBitsPerSample() {
        return getIntArray(ExifTags.BitsPerSample);
    }

    public void setBitsPerSample(int[] value) {
        setIntArray(ExifTags.BitsPerSample, value, -1);
    }

    /**
     * Returns 0 when the Compression tag is absent.
     */
    public int getCompression() {
        return getIntValue(ExifTags.Compression, 0);
    }

    public void setCompression(int value) {
        setIntValue(ExifTags.Compression, value, -1);
    }

    public String getCopyright() {
        return getString(ExifTags.Copyright);
    }

    public void setCopyright(String value) {
        setString(ExifTags.Copyright, value, -1);
    }

    public String getDateTime() {
        return getString(ExifTags.DateTime);
    }

    public void setDateTime(String value) {
        setString(ExifTags.DateTime, value, -1);
    }

    public String getImageDescription() {
        return getString(ExifTags.ImageDescription);
    }

    public void setImageDescription(String value) {
        setString(ExifTags.ImageDescription, value, -1);
    }

    public long getImageWidth() {
        return this.readLongTag(ExifTags.ImageWidth);
    }

    public void setImageWidth(long value) {
        writeLongTag(ExifTags.ImageWidth, value, -1);
    }

    public long getImageLength() {
        return this.readLongTag(ExifTags.ImageLength);
    }

    public void setImageLength(long value) {
        writeLongTag(ExifTags.ImageLength, value, -1);
    }

    public String getMake() {
        return getString(ExifTags.Make);
    }

    public void setMake(String value) {
        setString(ExifTags.Make, value, -1);
    }

    public String getModel() {
        return getString(ExifTags.Model);
    }

    public void setModel(String value) {
        setString(ExifTags.Model, value, -1);
    }

    /**
     * Defaults to 1 when absent, and the mask keeps only the low 16 bits, so a value of -1 from
     * getIntValue comes back as 65535.
     */
    public int getOrientation() {
        return getIntValue(ExifTags.Orientation, 1) & 0xFFFF;
    }

    public void setOrientation(int value) {
        setIntValue(ExifTags.Orientation, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getIntValue(ExifTags.PhotometricInterpretation, 0);
    }

    public void setPhotometricInterpretation(int photometricInterpretation) {
        setIntValue(ExifTags.PhotometricInterpretation, photometricInterpretation, -1);
    }

    public int getPlanarConfiguration() {
        return getIntValue(ExifTags.PlanarConfiguration, 0);
    }

    public void setPlanarConfiguration(int planarConfiguration) {
        setIntValue(ExifTags.PlanarConfiguration, planarConfiguration, -1);
    }

    /**
     * Reads the PrimaryChromaticities tag, the same tag setWhitePoint2 writes, so the two
     * round-trip.
     */
    public Rational[] getWhitePoint() {
        return getRationalArray(ExifTags.PrimaryChromaticities);
    }

    public void setWhitePoint2(Rational[] value) {
        setRationalArray(ExifTags.PrimaryChromaticities, value, -1);
    }

    public Rational[] getReferenceBlackWhite() {
        return getRationalArray(ExifTags.ReferenceBlackWhite);
    }

    public void setReferenceBlackWhite(Rational[] value) {
        setRationalArray(ExifTags.ReferenceBlackWhite, value, -1);
    }

    /**
     * Defaults to 2 when absent and is masked to an unsigned 16-bit value like getOrientation.
     */
    public int getResolutionUnit() {
        return getIntValue(ExifTags.ResolutionUnit, 2) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setIntValue(ExifTags.ResolutionUnit, value, -1);
    }

    public int getSamplesPerPixel() {
        return getIntValue(ExifTags.SamplesPerPixel, 0);
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        setIntValue(ExifTags.SamplesPerPixel, samplesPerPixel, -1);
    }

    public String getSoftware() {
        return getString(ExifTags.Software);
    }

    public void setSoftware(String value) {
        setString(ExifTags.Software, value, -1);
    }

    public RasterImage3 getWriter() {
        return this.writer;
    }

    public void setWriter(RasterImage3 writer) {
        this.writer = writer;
    }

    public int[] getTransferFunction() {
        return this.getIntArray(ExifTags.TransferFunction);
    }

    public void setTransferFunction(int[] value) {
        setIntArray(ExifTags.TransferFunction, value, -1);
    }

    public Rational getXResolution() {
        return getRational(ExifTags.XResolution);
    }

    public void setXResolution(Rational value) {
        setRational(ExifTags.XResolution, value, -1);
    }

    public Rational[] getYCbCrCoefficients() {
        return getRationalArray(ExifTags.YCbCrCoefficients);
    }

    public void setYCbCrCoefficients(Rational[] value) {
        setRationalArray(ExifTags.YCbCrCoefficients, value, -1);
    }

    /**
     * Defaults to 1 when absent, masked to the low 16 bits.
     */
    public int getYCbCrPositioning() {
        return getIntValue(ExifTags.YCbCrPositioning, 1) & 0xFFFF;
    }

    public void setYCbCrPositioning(int value) {
        setIntValue(ExifTags.YCbCrPositioning, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getIntArray(ExifTags.YCbCrSubSampling);
    }

    public void setYCbCrSubSampling(int[] value) {
        setIntArray(ExifTags.YCbCrSubSampling, value, -1);
    }

    public Rational getYResolution() {
        return getRational(ExifTags.YResolution);
    }

    public void setYResolution(Rational value) {
        setRational(ExifTags.YResolution, value, -1);
    }

    public byte[] toByteArray() {
        ByteStream stream = new ByteStream(new MemoryStream2());
        // Entries are placed in lists so addMissingTags can append defaults to what is handed to
        // the IFD writer.
        ItemList ifd0 = new ItemList(ArrayUtils.toList(getIfd0Entries()));
        ItemList ifd1 = new ItemList(ArrayUtils.toList(getIfd1Entries()));
        // The third entry group is passed through unchanged; no defaults are added to it.
        TiffDataType2[] interoperability = getIfd2Entries();
        // Defaults must be added before the TiffIfdWriter is built, since its size is derived from
        // the arrays it receives.
        addMissingTags(ifd0, ifd1);
        TiffIfdWriter iw = new TiffIfdWriter((TiffDataType2[]) ifd0.toArray(new TiffDataType2[0]), (TiffDataType2[]) ifd1.toArray(new TiffDataType2[0]), interoperability);
        TiffIfdWriter.prepare(stream);
        // The offset passed is the stream position after prepare plus the IFD block size, that is,
        // where data following the IFDs begins.
        iw.write(stream, TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(stream.getPosition(), 11), 10) + TypeHelper.toLong(iw.getSize(), 10), 10), this.writer == null);
        if (this.writer != null) {
            // These six entries form the thumbnail IFD; the offset and length entries start at 0
            // and are filled in once the data has been written.
            ShortArrayTagValue compressionTag = new ShortArrayTagValue(ExifTags.Compression);
            compressionTag.setValues(new int[]{6});
            RationalArrayValue xResolutionTag = new RationalArrayValue(ExifTags.XResolution);
            xResolutionTag.setValues(new Rational[]{new Rational(72L, 1L)});
            RationalArrayValue yResolutionTag = new RationalArrayValue(ExifTags.YResolution);
            yResolutionTag.setValues(new Rational[]{new Rational(72L, 1L)});
            ShortArrayTagValue resolutionUnitTag = new ShortArrayTagValue(ExifTags.ResolutionUnit);
            resolutionUnitTag.setValues(new int[]{2});
            UnsignedLongArrayValue jpegOffsetTag = new UnsignedLongArrayValue(ExifTags.JpegInterchangeFormat);
            jpegOffsetTag.setValues(new long[]{0});
            UnsignedLongArrayValue jpegLengthTag = new UnsignedLongArrayValue(ExifTags.JpegInterchangeFormatLength);
            jpegLengthTag.setValues(new long[]{0});
            TiffDataType2[] thumbTags = new TiffDataType2[]
                    {
                            compressionTag, xResolutionTag, yResolutionTag, resolutionUnitTag,
                            jpegOffsetTag, jpegLengthTag
                    };
            TiffIfdWriter thumbWriter = new TiffIfdWriter(thumbTags, null, null);
            // The size is taken while the offset and length still hold 0; each tag keeps one value
            // when updated, so the layout reserved here stays valid for the final write.
            long thumbIfdSize = thumbWriter.getSize();
            // The thumbnail IFD goes right where the main write ended, and its data follows it.
            long thumbIfdOffset = TypeHelper.toLong(stream.getPosition(), 11);
            long offset = TypeHelper.toLong(TypeHelper.toLong(thumbIfdOffset, 10) + TypeHelper.toLong(thumbIfdSize, 10), 10);
            // align the thumbnail data to a 4-byte boundary
            long paddingSize = 4L - TypeHelper.toLong(TypeHelper.toLong(offset, 10) % 4L, 10);
            if (TypeHelper.toLong(paddingSize, 10) != 4L) {
                offset = TypeHelper.toLong(TypeHelper.toLong(offset, 10) + TypeHelper.toLong(paddingSize, 10), 10);
            }
            // The mask keeps the low 32 bits of the offset before seeking; the skipped gap holds
            // the reserved IFD and any padding.
            stream.seek(offset & 0xFFFFFFFFL, 0);
            // The writer emits its data at the current position, and the length is measured
            // afterwards from how far the stream advanced.
            this.writer.setStream(BinaryStream.create(stream));
            // Example: offset 280 and a position of 1280 after writing give thumbSize 1000.
            long thumbSize = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(stream.getPosition(), 11), 10) - TypeHelper.toLong(offset, 10), 10);
            jpegOffsetTag.setValues(new long[]{offset});
            jpegLengthTag.setValues(new long[]{thumbSize});
            // Offset now points past the thumbnail data (1280 in the example) and is handed to the
            // thumbnail IFD write as the start of any further data.
            offset = TypeHelper.toLong(TypeHelper.toLong(offset, 10) + TypeHelper.toLong(thumbSize, 10), 10);
            // Seeking back to the reserved slot lets the IFD be written with the real offset and
            // length already set.
            stream.seek(thumbIfdOffset & 0xFFFFFFFFL, 0);
            thumbWriter.write(stream, offset, true);
        }
        // Returns every byte written, including the main IFDs and, when present, the thumbnail IFD
        // and its data.
        return stream.toArray();
    }

    /**
     * Presence is checked with this.hasItem on the object's own tags, not on the passed lists, and
     * each default is appended only when that tag is absent.
     */
    private void addMissingTags(ItemList<TiffDataType2> ifd0, ItemList<TiffDataType2> ifd1) {
        if (this.hasItem(ExifTags.XResolution) == false) {
            RationalArrayValue tag = new RationalArrayValue(ExifTags.XResolution);
            // Resolution defaults are 96 each for X and Y, placed in the first group.
            tag.setValues(new Rational[]{new Rational(96L)});
            ifd0.addItem(tag);
        }
        if (this.hasItem(ExifTags.YResolution) == false) {
            RationalArrayValue tag = new RationalArrayValue(ExifTags.YResolution);
            tag.setValues(new Rational[]{new Rational(96L)});
            ifd0.addItem(tag);
        }
        // ResolutionUnit and YCbCrPositioning defaults are added with empty value arrays to the
        // first group.
        if (this.hasItem(ExifTags.ResolutionUnit) == false) {
            ShortArrayTagValue tag = new ShortArrayTagValue(ExifTags.ResolutionUnit);
            tag.setValues(new int[0]);
            ifd0.addItem(tag);
        }
        if (this.hasItem(ExifTags.YCbCrPositioning) == false) {
            ShortArrayTagValue tag = new ShortArrayTagValue(ExifTags.YCbCrPositioning);
            tag.setValues(new int[0]);
            ifd0.addItem(tag);
        }
        // ExifVersion, ComponentsConfiguration and ColorSpace2 defaults go to the second group,
        // also with empty value arrays.
        if (this.hasItem(ExifTags.ExifVersion) == false) {
            UndefinedTagValue tag = new UndefinedTagValue(ExifTags.ExifVersion);
            tag.setValues(new byte[0]);
            ifd1.addItem(tag);
        }
        if (this.hasItem(ExifTags.ComponentsConfiguration) == false) {
            UndefinedTagValue tag = new UndefinedTagValue(ExifTags.ComponentsConfiguration);
            tag.setValues(new byte[0]);
            ifd1.addItem(tag);
        }
        if (this.hasItem(ExifTags.ColorSpace2) == false) {
            ShortArrayTagValue tag = new ShortArrayTagValue(ExifTags.ColorSpace2);
            tag.setValues(new int[0]);
            ifd1.addItem(tag);
        }
    }
}
