/*
 * Exposes the main TIFF/EXIF directory's tags as typed properties and serializes the directory to
 * bytes. Each getter and setter forwards a tag constant to the inherited ExifIfd helpers, so tag
 * values live in the base class and only the data block is held as a field here. toBytes writes a
 * header and the primary directory, filling in default resolution, positioning, version and
 * colour-space entries for absent tags. When a data block is set, toBytes then emits a second
 * six-entry directory and hands the output stream to the block. The offset and length entries of
 * that second directory are patched once the block's extent is known.
 */
package com.belvovio.viewer.internal.imaging.exif;

import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.RationalTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UndefinedValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsignedIntTagValue;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.core.api.imaging.internal.tiff.TiffIfdWriter;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * EXIF tags in TIFF format comprising main directory. This class is not inheritable.
 */
public final class TiffDirectory extends ExifIfd {
    public static final int MAX_DATA_LENGTH = 65528;
    /**
     * Optional block emitted by toBytes after the primary directory; while it is null no second
     * directory is written and primary.write receives true as its final flag.
     */
    private RasterImage3 dataBlock;

    /**
     * Initializes a new instance of the {@link TiffDirectory} class.
     */
    public TiffDirectory() {
    }

    /**
     * Initializes a new instance of the {@link TiffDirectory} class.
     *
     * @param entries The entries.
     */
    public TiffDirectory(TiffDataEntry[] entries) {
        super(entries);
    }

    /**
     * Initializes a new instance of the {@link TiffDirectory} class.
     *
     * @param entries          The entries.
     * @param subdirectories   The subdirectories.
     * @param thumbnailEntries The thumbnail entries.
     */
    public TiffDirectory(TiffDataEntry[] entries, TiffDataEntry[] subdirectories, TiffDataEntry[] thumbnailEntries) {
        super(entries, subdirectories, thumbnailEntries);
    }

    public String getArtist2() {
        return getString(ExifTags.ARTIST);
    }

    public void setArtist2(String value) {
        setString(ExifTags.ARTIST, value, -1);
    }

    public int[] getBitsPerSample() {
        return getInts(ExifTags.BITS_PER_SAMPLE);
    }

    public void setBitsPerSample(int[] value) {
        setInts(ExifTags.BITS_PER_SAMPLE, value, -1);
    }

    public int getCompression() {
        // Returns 0 when the tag is absent, since 0 is the default handed to getInt.
        return getInt(ExifTags.COMPRESSION, 0);
    }

    public void setCompression(int value) {
        setInt(ExifTags.COMPRESSION, value, -1);
    }

    public String getCopyright2() {
        return getString(ExifTags.COPYRIGHT);
    }

    public void setCopyright2(String value) {
        setString(ExifTags.COPYRIGHT, value, -1);
    }

    public String getDateTime2() {
        return getString(ExifTags.DATE_TIME);
    }

    public void setDateTime2(String value) {
        setString(ExifTags.DATE_TIME, value, -1);
    }

    public String getImageDescription2() {
        return getString(ExifTags.IMAGE_DESCRIPTION);
    }

    public void setImageDescription2(String value) {
        setString(ExifTags.IMAGE_DESCRIPTION, value, -1);
    }

    public long getImageLength() {
        return readLongValue(ExifTags.IMAGE_LENGTH);
    }

    public void setImageLength(long value) {
        setLong(ExifTags.IMAGE_LENGTH, value, -1);
    }

    public long getImageWidth() {
        return readLongValue(ExifTags.IMAGE_WIDTH);
    }

    public void setImageWidth(long value) {
        setLong(ExifTags.IMAGE_WIDTH, value, -1);
    }

    public String getMake2() {
        return getString(ExifTags.MAKE);
    }

    public void setMake2(String value) {
        setString(ExifTags.MAKE, value, -1);
    }

    public String getModel2() {
        return getString(ExifTags.MODEL);
    }

    public void setModel2(String value) {
        setString(ExifTags.MODEL, value, -1);
    }

    public int getOrientation() {
        // Defaults to 1 when the tag is missing; the mask keeps the low 16 bits so the result is
        // read as unsigned, e.g. a stored -1 comes back as 65535.
        return getInt(ExifTags.ORIENTATION, 1) & 0xFFFF;
    }

    public void setOrientation2(int value) {
        setInt(ExifTags.ORIENTATION, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getInt(ExifTags.PHOTOMETRIC_INTERPRETATION, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setInt(ExifTags.PHOTOMETRIC_INTERPRETATION, value, -1);
    }

    public int getPlanarConfiguration() {
        return getInt(ExifTags.PLANAR_CONFIGURATION, 0);
    }

    public void setPlanarConfiguration(int value) {
        setInt(ExifTags.PLANAR_CONFIGURATION, value, -1);
    }

    public LongPair[] getPrimaryChromaticities() {
        return getObjectArray(ExifTags.PRIMARY_CHROMATICITIES);
    }

    public void setPrimaryChromaticities(LongPair[] value) {
        setObjectArray(ExifTags.PRIMARY_CHROMATICITIES, value, -1);
    }

    public LongPair[] getReferenceBlackWhite() {
        return getObjectArray(ExifTags.REFERENCE_BLACK_WHITE);
    }

    public void setReferenceBlackWhite(LongPair[] value) {
        setObjectArray(ExifTags.REFERENCE_BLACK_WHITE, value, -1);
    }

    public int getResolutionUnit() {
        // Defaults to 2 when the tag is missing, masked to an unsigned 16-bit value in the same
        // way as getOrientation.
        return getInt(ExifTags.RESOLUTION_UNIT, 2) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setInt(ExifTags.RESOLUTION_UNIT, value, -1);
    }

    public int getSamplesPerPixel() {
        return getInt(ExifTags.SAMPLES_PER_PIXEL, 0);
    }

    public void setSamplesPerPixel(int value) {
        setInt(ExifTags.SAMPLES_PER_PIXEL, value, -1);
    }

    public String getSoftware2() {
        return getString(ExifTags.SOFTWARE);
    }

    public void setSoftware2(String value) {
        setString(ExifTags.SOFTWARE, value, -1);
    }

    public RasterImage3 getDataBlock() {
        return dataBlock;
    }

    public void setDataBlock(RasterImage3 value) {
        dataBlock = value;
    }

    public int[] getTransferFunction2() {
        return getInts(ExifTags.TRANSFER_FUNCTION);
    }

    public void setTransferFunction(int[] value) {
        setInts(ExifTags.TRANSFER_FUNCTION, value, -1);
    }

    public LongPair getXResolution() {
        return getObjectValue(ExifTags.X_RESOLUTION);
    }

    public void setXResolution(LongPair value) {
        setObjectValue(ExifTags.X_RESOLUTION, value, -1);
    }

    public LongPair[] getYCbCrCoefficients() {
        return getObjectArray(ExifTags.YCBCR_COEFFICIENTS);
    }

    public void setYCbCrCoefficients(LongPair[] value) {
        setObjectArray(ExifTags.YCBCR_COEFFICIENTS, value, -1);
    }

    public int getYCbCrPositioning() {
        // Defaults to 1 when the tag is missing, masked to 16 bits like the other short-valued
        // getters.
        return getInt(ExifTags.YCBCR_POSITIONING, 1) & 0xFFFF;
    }

    public void setYCbCrPositioning(int value) {
        setInt(ExifTags.YCBCR_POSITIONING, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getInts(ExifTags.YCBCR_SUB_SAMPLING);
    }

    public void setYCbCrSubSampling(int[] value) {
        setInts(ExifTags.YCBCR_SUB_SAMPLING, value, -1);
    }

    public LongPair getYResolution() {
        return getObjectValue(ExifTags.Y_RESOLUTION);
    }

    public void setYResolution(LongPair value) {
        setObjectValue(ExifTags.Y_RESOLUTION, value, -1);
    }

    /**
     * Returns array of byte containing representation of current object for writing down to file.
     *
     * @return Array of byte containing representation of current object for writing down to file.
     */
    public byte[] toBytes() {
        // Output goes to an in-memory stream, and the returned array is that stream's content, so
        // getPosition values below are the offsets that end up in the bytes.
        BinaryStreamBase writer = new BinaryStreamBase(new MemoryStream2());
        // Entries are copied into lists so that addDefaultEntries can append missing tags before
        // the writer is built from arrays.
        ObjectList<TiffDataEntry> primaryEntries = new ObjectList(Array2.asList(getPrimaryEntries()));
        ObjectList<TiffDataEntry> secondaryEntries = new ObjectList(Array2.asList(getSecondaryEntries()));
        TiffDataEntry[] thumbnailEntries = getThumbnailEntries();
        // Must run before the writer is constructed, otherwise the defaults would not be part of
        // the written directory or its size.
        addDefaultEntries(primaryEntries, secondaryEntries);
        TiffIfdWriter primary = new TiffIfdWriter(primaryEntries.toArray(new TiffDataEntry[0]), secondaryEntries.toArray(new TiffDataEntry[0]), thumbnailEntries);
        TiffIfdWriter.writeHeader(writer);
        // The primary directory's data is placed straight after the directory itself; e.g. if the
        // header leaves the position at 8 and size() is 100, the data offset passed to write is
        // 108.
        long dataStart = primary.size();
        // The final flag is true only when there is no data block to follow.
        primary.write(writer, TypeHelper.truncate(TypeHelper.truncate(TypeHelper.truncate(writer.getPosition(), 11), 10) + TypeHelper.truncate(dataStart, 10), 10), dataBlock == null);
        if (dataBlock != null) {
            // The second directory always has exactly these six entries, with fixed compression 6,
            // resolutions of 72/1 and resolution unit 2.
            TiffDataEntry[] entries = new TiffDataEntry[6];
            UShortArrayValue compressionEntry = new UShortArrayValue(ExifTags.COMPRESSION);
            compressionEntry.setData(new int[]{6});
            RationalTagValue xResolutionEntry = new RationalTagValue(ExifTags.X_RESOLUTION);
            xResolutionEntry.setValues(new LongPair[]{new LongPair(72, 1)});
            RationalTagValue yResolutionEntry = new RationalTagValue(ExifTags.Y_RESOLUTION);
            yResolutionEntry.setValues(new LongPair[]{new LongPair(72, 1)});
            UShortArrayValue resolutionUnitEntry = new UShortArrayValue(ExifTags.RESOLUTION_UNIT);
            resolutionUnitEntry.setData(new int[]{2});
            // Offset and length start as zero placeholders because they are known only after the
            // data block has been written; they are replaced further down.
            UnsignedIntTagValue archiveOffsetEntry = new UnsignedIntTagValue(ExifTags.JPEG_INTERCHANGE_FORMAT);
            archiveOffsetEntry.setValues(new long[]{0});
            UnsignedIntTagValue archiveLengthEntry = new UnsignedIntTagValue(ExifTags.JPEG_INTERCHANGE_FORMAT_LENGTH);
            archiveLengthEntry.setValues(new long[]{0});
            entries[0] = compressionEntry;
            entries[1] = xResolutionEntry;
            entries[2] = yResolutionEntry;
            entries[3] = resolutionUnitEntry;
            entries[4] = archiveOffsetEntry;
            entries[5] = archiveLengthEntry;
            TiffIfdWriter secondary = new TiffIfdWriter(entries, null, null);
            // Measured while the placeholders are set; each holds one value, as do their later
            // replacements, so the value count stays the same.
            long secondaryDataLength = secondary.size();
            // The second directory starts at the current position, i.e. right after the primary
            // directory's output.
            long thumbnailIfdOffset = TypeHelper.truncate(writer.getPosition(), 11);
            // The block is meant to follow the second directory, so its offset is that directory's
            // start plus its size.
            long jpegThumbnailOffset = TypeHelper.truncate(TypeHelper.truncate(thumbnailIfdOffset, 10) + TypeHelper.truncate(secondaryDataLength, 10), 10);
            // pad the thumbnail offset to a 4-byte boundary
            long alignment = 4 - TypeHelper.truncate(TypeHelper.truncate(jpegThumbnailOffset, 10) % 4, 10);
            // When the offset is already a multiple of 4 the remainder is 0 and alignment is 4, so
            // nothing is added; e.g. offset 130 gives remainder 2, alignment 2 and a padded offset
            // of 132.
            if (TypeHelper.truncate(alignment, 10) != 4) {
                jpegThumbnailOffset = TypeHelper.truncate(TypeHelper.truncate(jpegThumbnailOffset, 10) + TypeHelper.truncate(alignment, 10), 10);
            }
            // Masking with 0xffffffffL keeps only the low 32 bits of the offset for the unsigned
            // 32-bit write.
            writer.writeUInt32((long) (((long) jpegThumbnailOffset) & (((long) 0xffffffffL))), 0);
            // The data block receives the underlying stream, and the position reached after this
            // call is what the block's length is measured against.
            dataBlock.setSource(SubStream.unwrap(writer));
            // Length is the distance from the aligned offset to the position after setSource; e.g.
            // a position of 1132 with offset 132 gives 1000.
            long jpegThumbnailLength = TypeHelper.truncate(TypeHelper.truncate(TypeHelper.truncate(writer.getPosition(), 11), 10) - TypeHelper.truncate(jpegThumbnailOffset, 10), 10);
            // These replace the values on the same entry objects placed in the entries array that
            // the secondary writer was built from.
            archiveOffsetEntry.setValues(new long[]{jpegThumbnailOffset});
            archiveLengthEntry.setValues(new long[]{jpegThumbnailLength});
            // The second directory's own data area is placed after the block, at offset plus
            // length.
            long position = TypeHelper.truncate(TypeHelper.truncate(jpegThumbnailOffset, 10) + TypeHelper.truncate(jpegThumbnailLength, 10), 10);
            // Writes the start of the second directory, masked to 32 bits like the block offset
            // above.
            writer.writeUInt32((long) (((long) thumbnailIfdOffset) & (((long) 0xffffffffL))), 0);
            // Passes true as the final flag, as the primary write does when no block exists.
            secondary.write(writer, position, true);
        }
        return writer.toByteArray();
    }

    /**
     * Appends defaults for tags this directory lacks: X and Y resolution of LongPair(96),
     * resolution unit 2 and YCbCr positioning 1 go to the primary list; EXIF version and
     * components configuration with empty byte data and colour space 1 go to the secondary list.
     * Presence is tested with hasEntry on this directory, not on the lists, so a tag supplied by
     * the caller is never duplicated here.
     */
    private void addDefaultEntries(ObjectList<TiffDataEntry> primaryEntries, ObjectList<TiffDataEntry> secondaryEntries) {
        if (!hasEntry(ExifTags.X_RESOLUTION)) {
            RationalTagValue xResolution = new RationalTagValue(ExifTags.X_RESOLUTION);
            xResolution.setValues(new LongPair[]{new LongPair(96)});
            primaryEntries.addItem(xResolution);
        }
        if (!hasEntry(ExifTags.Y_RESOLUTION)) {
            RationalTagValue yResolution = new RationalTagValue(ExifTags.Y_RESOLUTION);
            yResolution.setValues(new LongPair[]{new LongPair(96)});
            primaryEntries.addItem(yResolution);
        }
        if (!hasEntry(ExifTags.RESOLUTION_UNIT)) {
            UShortArrayValue resolutionUnit = new UShortArrayValue(ExifTags.RESOLUTION_UNIT);
            resolutionUnit.setData(new int[]{2});
            primaryEntries.addItem(resolutionUnit);
        }
        if (!hasEntry(ExifTags.YCBCR_POSITIONING)) {
            UShortArrayValue yCbCrPositioning = new UShortArrayValue(ExifTags.YCBCR_POSITIONING);
            yCbCrPositioning.setData(new int[]{1});
            primaryEntries.addItem(yCbCrPositioning);
        }
        if (!hasEntry(ExifTags.EXIF_VERSION)) {
            UndefinedValue version = new UndefinedValue(ExifTags.EXIF_VERSION);
            // Data is an empty byte array rather than any version value.
            version.setData(new byte[]{});
            secondaryEntries.addItem(version);
        }
        if (!hasEntry(ExifTags.COMPONENTS_CONFIGURATION)) {
            UndefinedValue componentsConfiguration = new UndefinedValue(ExifTags.COMPONENTS_CONFIGURATION);
            componentsConfiguration.setData(new byte[]{});
            secondaryEntries.addItem(componentsConfiguration);
        }
        if (!hasEntry(ExifTags.COLOR_SPACE)) {
            UShortArrayValue colorSpace = new UShortArrayValue(ExifTags.COLOR_SPACE);
            // Colour space is set to 1, matching the value given to positioning in the primary
            // list.
            colorSpace.setData(new int[]{1});
            secondaryEntries.addItem(colorSpace);
        }
    }
}
