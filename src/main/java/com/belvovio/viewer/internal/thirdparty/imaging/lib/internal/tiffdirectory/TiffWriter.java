/*
 * Serializes the cached TIFF tags into a byte array. toBytes copies the primary and secondary tag
 * sets into lists, adds any of seven default tags the cache lacks, and writes a header followed by
 * one directory built from the three tag sets. When a RasterImage2 has been supplied through
 * setWriter, a second six-tag directory follows, the image is saved at a 4-byte-aligned position
 * behind it, and that directory's offset and length tags are set before it is written.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory;

import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.LongEntry;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.system.collections.Generic.List;

public final class TiffWriter extends TiffDirectoryBase {
    /**
     * Image saved by toBytes after the main directory; when null, no thumbnail directory is
     * written and the main directory's write flag is true.
     */
    private RasterImage2 writer;

    /**
     * Reads tag 296 with 2 as the second argument, the same value addMissingEntries writes when
     * the tag is absent.
     */
    public int getResolutionUnit() {
        return TypeCast.castToUInt16(getIntValue(296, 2), 8);
    }

    public void setResolutionUnit(int resolutionUnit) {
        addIntValue(296, resolutionUnit, -1);
    }

    public void setWriter(RasterImage2 value) {
        writer = value;
    }

    public LongRational getXResolution() {
        return getFirstFrame(282);
    }

    public void setXResolution(LongRational xResolution) {
        addFrame(282, xResolution, -1);
    }

    public LongRational getYResolution() {
        return getFirstFrame(283);
    }

    public void setYResolution(LongRational yResolution) {
        addFrame(283, yResolution, -1);
    }

    public byte[] toBytes() {
        StreamWriter2 streamWriter = new StreamWriter2(new MemoryStream2());

        // Copied into mutable lists because addMissingEntries appends to them; the tertiary tags
        // stay unchanged.
        List<TiffTag> primaryEntries = new List<TiffTag>(SystemArray.asList(getPrimaryEntries()));
        List<TiffTag> secondaryEntries = new List<TiffTag>(SystemArray.asList(getSecondaryEntries()));
        TiffTag[] tertiaryEntries = getTertiaryEntries();

        // Must run before the directory is built, because the lists become arrays on the next
        // line.
        addMissingEntries(primaryEntries, secondaryEntries);

        TiffDirectory mainDir = new TiffDirectory(primaryEntries.toArray(new TiffTag[0]), secondaryEntries.toArray(new TiffTag[0]), tertiaryEntries);

        TiffDirectory.writeHeader(streamWriter);

        long mainLength = mainDir.getLength();
        // The position passed is the end of the header plus the main directory length, the first
        // byte past this directory; the last argument is true only when no thumbnail follows.
        mainDir.write(streamWriter, TypeCast.castToUInt32((Long) (TypeCast.castToUInt32((Long) TypeCast.castToUInt32((Long) streamWriter.getPosition(), 11), 10) + TypeCast.castToUInt32((Long) mainLength, 10)), 10), this.writer == null);

        if (this.writer != null) {
            // Thumbnail directory; the data offset (513) and length (514) are filled in once the image is written
            TiffTag[] thumbnailFrameTags = new TiffTag[6];
            // Fixed thumbnail settings: compression 6, 72/1 resolution on both axes and unit 2,
            // with tags 513 and 514 starting at 0.
            UnsignedShortArrayValue compression = new UnsignedShortArrayValue(259);
            compression.setValues(new int[]{6});
            RationalArrayValue xResolution = new RationalArrayValue(282);
            xResolution.setValues(new LongRational[]{new LongRational(72L, 1L)});
            RationalArrayValue yResolution = new RationalArrayValue(283);
            yResolution.setValues(new LongRational[]{new LongRational(72L, 1L)});
            UnsignedShortArrayValue resolutionUnit = new UnsignedShortArrayValue(296);
            resolutionUnit.setValues(new int[]{2});
            LongEntry dataOffsetEntry = new LongEntry(513);
            dataOffsetEntry.setValues(new long[]{0L});
            LongEntry dataLengthEntry = new LongEntry(514);
            dataLengthEntry.setValues(new long[]{0L});
            thumbnailFrameTags[0] = compression;
            thumbnailFrameTags[1] = xResolution;
            thumbnailFrameTags[2] = yResolution;
            thumbnailFrameTags[3] = resolutionUnit;
            thumbnailFrameTags[4] = dataOffsetEntry;
            thumbnailFrameTags[5] = dataLengthEntry;

            TiffDirectory thumbnailDir = new TiffDirectory(thumbnailFrameTags, null, null);
            long dataOffsetLength = thumbnailDir.getLength();

            // Where the thumbnail directory will go, right after the main directory; the stream
            // returns here once the image is saved.
            long dataStartPosition = TypeCast.castToUInt32(streamWriter.getPosition(), 11);
            long dataPosition = TypeCast.castToUInt32(TypeCast.castToUInt32(dataStartPosition, 10) + TypeCast.castToUInt32(dataOffsetLength, 10), 10);
            // Align the image data to a 4-byte boundary
            long padding = 4L - TypeCast.castToUInt32(TypeCast.castToUInt32(dataPosition, 10) % 4L, 10);
            // A remainder of 0 gives padding 4, which is skipped: position 138 leaves remainder 2,
            // padding 2, giving 140, while 140 stays as it is.
            if (TypeCast.castToUInt32((Long) padding, 10) != 4L) {
                dataPosition = TypeCast.castToUInt32(TypeCast.castToUInt32(dataPosition, 10) + TypeCast.castToUInt32(padding, 10), 10);
            }
            // Jumps past the space reserved for the directory so the image is saved first and the
            // directory is written into the gap afterwards.
            streamWriter.seek(TypeCast.castToInt64((Long) dataPosition, 10), 0);

            this.writer.save(SegmentStream.wrap(streamWriter));

            // offset is the byte count the save wrote, the end position minus dataPosition; a save
            // from 140 to 1140 gives 1000.
            long offset = TypeCast.castToUInt32(TypeCast.castToUInt32(TypeCast.castToUInt32(streamWriter.getPosition(), 11), 10) - TypeCast.castToUInt32(dataPosition, 10), 10);

            // Set only now, because the save fixes both values, and before thumbnailDir is written
            // below.
            dataOffsetEntry.setValues(new long[]{dataPosition});
            dataLengthEntry.setValues(new long[]{offset});

            // Moves to the end of the image data, 140 + 1000 = 1140 in the example, and passes
            // that to the thumbnail directory's write.
            dataPosition = TypeCast.castToUInt32(TypeCast.castToUInt32(dataPosition, 10) + TypeCast.castToUInt32(offset, 10), 10);

            streamWriter.seek(TypeCast.castToInt64((Long) dataStartPosition, 10), 0);
            thumbnailDir.write(streamWriter, dataPosition, true);
        }

        return streamWriter.toArray();
    }

    /**
     * Appends a default entry only when hasKey reports its tag missing. Resolution 96 on both
     * axes, unit 2 and tag 531 set to 1 go to the primary list. Tags 36864 and 37121 with empty
     * byte values, and tag 40961 set to 1, go to the secondary list. The main directory's 96
     * default differs from the thumbnail's fixed 72/1.
     */
    private void addMissingEntries(List<TiffTag> primaryEntries, List<TiffTag> secondaryEntries) {
        if (!hasKey(282)) {
            RationalArrayValue xResolution = new RationalArrayValue(282);
            xResolution.setValues(new LongRational[]{new LongRational(96L)});
            primaryEntries.addItem(xResolution);
        }

        if (!hasKey(283)) {
            RationalArrayValue yResolution = new RationalArrayValue(283);
            yResolution.setValues(new LongRational[]{new LongRational(96L)});
            primaryEntries.addItem(yResolution);
        }

        if (!hasKey(296)) {
            UnsignedShortArrayValue resolutionUnit = new UnsignedShortArrayValue(296);
            resolutionUnit.setValues(new int[]{2});
            primaryEntries.addItem(resolutionUnit);
        }

        if (!hasKey(531)) {
            UnsignedShortArrayValue yCbCrPositioning = new UnsignedShortArrayValue(531);
            yCbCrPositioning.setValues(new int[]{1});
            primaryEntries.addItem(yCbCrPositioning);
        }

        if (!hasKey(36864)) {
            ByteArrayValue exifVersion = new ByteArrayValue(36864);
            exifVersion.setValues(new byte[]{});
            secondaryEntries.addItem(exifVersion);
        }

        if (!hasKey(37121)) {
            ByteArrayValue componentsConfiguration = new ByteArrayValue(37121);
            componentsConfiguration.setValues(new byte[]{});
            secondaryEntries.addItem(componentsConfiguration);
        }

        if (!hasKey(40961)) {
            UnsignedShortArrayValue colorSpace = new UnsignedShortArrayValue(40961);
            colorSpace.setValues(new int[]{1});
            secondaryEntries.addItem(colorSpace);
        }
    }

}
