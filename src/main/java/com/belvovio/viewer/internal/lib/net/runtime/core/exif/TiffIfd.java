/*
 * Holds TIFF/Exif tags plus an optional raster image and serializes them into a byte array.
 * toByteArray writes a TIFF header and then the main IFD, built from tables 0, 1 and 2 plus
 * default tags for any that are absent. If an image is set, a second six-tag IFD follows, pointing
 * to the image's pixel data placed after it on a 4-byte boundary. The image field is owned here:
 * replacing it disposes the old one.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.exif;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.IfdWriter;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.lib.net.runtime.core.imaging.RasterImage;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.lib.net.runtime.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.tagvalues.ByteArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

public final class TiffIfd extends TagTables {
    private RasterImage exifData;

    public final void setDateTime(String value) {
        // Every setter in this class passes -1 as the third argument.
        setString(306, value, -1);
    }

    public final int getResolutionUnit() {
        // Masking with 65535 makes the result unsigned, so a stored short of -1 is returned as
        // 65535.
        return getShort(296, 2) & 65535;
    }

    public final void setResolutionUnit(int value) {
        setShort(296, 65535 & value, -1);
    }

    public final RasterImage getExifData() {
        return this.exifData;
    }

    public final void setExifData(RasterImage rasterImage) {
        // release the previously held image, if it is disposable
        Disposable disposable = CharFactory.tryCast(this.exifData, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        this.exifData = rasterImage;
    }

    public final Rational getXResolution() {
        return getRational(282);
    }

    public final void setXResolution(Rational value) {
        setRational(282, value, -1);
    }

    public final Rational getYResolution() {
        return getRational(283);
    }

    public final void setYResolution(Rational value) {
        setRational(283, value, -1);
    }

    public final byte[] toByteArray() {
        StreamWrapper stream = new StreamWrapper(new ByteArrayStream(), true);
        try {
            DataWriter writer = new DataWriter(stream);
            ArrayList2 mainTags = new ArrayList2(SystemArray.toList(getTable0()));
            ArrayList2 exifTags = new ArrayList2(SystemArray.toList(getTable1()));
            TiffTagValue[] table2 = getTable2();
            // Defaults are added only to these local lists. setTable0 and setTable1 are not
            // called, so the stored tables are unchanged.
            addMissingTags(mainTags, exifTags);
            IfdWriter ifdWriter = new IfdWriter((TiffTagValue[]) mainTags.toArray(new TiffTagValue[0]), (TiffTagValue[]) exifTags.toArray(new TiffTagValue[0]), table2, null);
            IfdWriter.writeHeader(writer);
            long byteSize = ifdWriter.getByteSize();
            // The main IFD's data is placed right after its own bytes, at byteSize plus the
            // current position. The last flag is true only when no image IFD follows.
            ifdWriter.write(writer, byteSize + writer.getPosition(), this.exifData == null);
            if (this.exifData != null) {
                // Offset and length start as 0 placeholders. They are filled in after the image
                // has been written and measured, and before this IFD is written.
                TiffTagValue[] thumbnailTags = new TiffTagValue[6];
                ShortArrayValue compression = new ShortArrayValue(259);
                compression.setValues(new int[]{6});
                RationalArrayValue xResolution = new RationalArrayValue(282);
                xResolution.setValues(new Rational[]{new Rational(72L, 1L)});
                RationalArrayValue yResolution = new RationalArrayValue(283);
                yResolution.setValues(new Rational[]{new Rational(72L, 1L)});
                ShortArrayValue resolutionUnit = new ShortArrayValue(296);
                resolutionUnit.setValues(new int[]{2});
                LongTagValue thumbnailOffset = new LongTagValue(513);
                thumbnailOffset.setValues(new long[]{0});
                LongTagValue thumbnailLength = new LongTagValue(514);
                thumbnailLength.setValues(new long[]{0});
                thumbnailTags[0] = compression;
                thumbnailTags[1] = xResolution;
                thumbnailTags[2] = yResolution;
                thumbnailTags[3] = resolutionUnit;
                thumbnailTags[4] = thumbnailOffset;
                thumbnailTags[5] = thumbnailLength;
                IfdWriter thumbnailIfdWriter = new IfdWriter(thumbnailTags, null, null, null);
                long byteSize2 = thumbnailIfdWriter.getByteSize();
                long position = writer.getPosition();
                // The image data starts right after the space reserved for the thumbnail IFD.
                long offset = byteSize2 + position;
                // align the image data to a 4-byte boundary
                long padding = 4 - (offset % 4);
                if (padding != 4) {
                    offset += padding;
                }
                // The image is written first, at the aligned offset, so that its length is known
                // when the IFD pointing to it is written.
                stream.seek(offset);
                this.exifData.createPixelBuffer(stream.getBaseStream());
                // The stream's new position, minus where the image started, gives the number of
                // bytes the image wrote.
                long length = stream.getPosition() - offset;
                // Masking with 4294967295 keeps only the low 32 bits of each value.
                thumbnailOffset.setValues(new long[]{offset & 4294967295L});
                thumbnailLength.setValues(new long[]{length & 4294967295L});
                long end = offset + length;
                // The writer returns to the reserved gap so that the thumbnail IFD is written
                // before the image bytes. end marks where the image data finishes.
                writer.setPosition(position);
                thumbnailIfdWriter.write(writer, end, true);
            }
            // The result includes the image bytes even though the IFD was written after them,
            // because the IFD was written at an earlier position.
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Each default is added only when containsTag reports the tag absent. Resolution, resolution
     * unit and tag 531 go into the main list; tags 36864, 37121 and 40961 go into the exif list.
     */
    private void addMissingTags(ArrayList2<TiffTagValue> mainTags, ArrayList2<TiffTagValue> exifTags) {
        if (!containsTag(282)) {
            RationalArrayValue xResolution = new RationalArrayValue(282);
            xResolution.setValues(new Rational[]{new Rational(96L)});
            mainTags.addItem(xResolution);
        }
        if (!containsTag(283)) {
            RationalArrayValue yResolution = new RationalArrayValue(283);
            yResolution.setValues(new Rational[]{new Rational(96L)});
            mainTags.addItem(yResolution);
        }
        if (!containsTag(296)) {
            ShortArrayValue resolutionUnit = new ShortArrayValue(296);
            resolutionUnit.setValues(new int[]{2});
            mainTags.addItem(resolutionUnit);
        }
        if (!containsTag(531)) {
            ShortArrayValue positioning = new ShortArrayValue(531);
            positioning.setValues(new int[]{1});
            mainTags.addItem(positioning);
        }
        if (!containsTag(36864)) {
            ByteArrayValue exifVersion = new ByteArrayValue(36864);
            exifVersion.setBytes(new byte[0]);
            exifTags.addItem(exifVersion);
        }
        if (!containsTag(37121)) {
            ByteArrayValue componentsConfiguration = new ByteArrayValue(37121);
            componentsConfiguration.setBytes(new byte[0]);
            exifTags.addItem(componentsConfiguration);
        }
        if (!containsTag(40961)) {
            ShortArrayValue colorSpace = new ShortArrayValue(40961);
            colorSpace.setValues(new int[]{1});
            exifTags.addItem(colorSpace);
        }
    }
}
