/*
 * Turns the inherited tag groups into an in-memory TIFF structure. toByteArray writes the header
 * and one directory built from groups 0, 1 and 2, after adding defaults for required resolution,
 * positioning and Exif tags that are not set. When an image is set, a second directory follows it,
 * holding compression, resolution and JPEG offset/length tags, and the saved image bytes are
 * placed after that directory at a 4-byte-aligned offset. That directory is then written again
 * with the real offset and size.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.exif;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffDirectory;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.tagvalues.LongArrayTagValue;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.tagvalues.RationalArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.UndefinedBytesTagValue;

/**
 * Accepts a set of Exif tags and writes them, together with an optional image, into a byte array.
 */
public final class ExifWriter extends ExifTagStore {

    // The image written as JPEG interchange data after the Exif directories.
    private RasterImage3 image;

    public final void setSoftware(String value) {
        setStringTag(306, value, -1);
    }

    public final int getResolutionUnit() {
        // The mask keeps the low 16 bits, so a stored 0x10002 reads back as 2.
        int v = getIntValue(296, 2);
        return v & 0xFFFF;
    }

    public final void setResolutionUnit(int value) {
        // Values above 65535 lose their high bits, so 65538 is stored as 2.
        setIntTag(296, value & 0xFFFF, -1);
    }

    /**
     * Gets the image written along with the Exif data.
     */
    public final RasterImage3 getImage() {
        return this.image;
    }

    public final void setImage(RasterImage3 value) {
        // The previous image is disposed only when it can be coerced to CloseableIterator;
        // otherwise it is simply replaced.
        CloseableIterator disposable = TypeHelper.coerce(this.image, CloseableIterator.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.image = value;
    }

    public final Rational getXResolution() {
        return getObjectValue(282);
    }

    public final void setXResolution(Rational value) {
        setObjectTag(282, value, -1);
    }

    public final Rational getYResolution() {
        return getObjectValue(283);
    }

    public final void setYResolution(Rational value) {
        setObjectTag(283, value, -1);
    }

    /**
     * Returns the Exif data, and the image if one is set, as a byte array.
     */
    public final byte[] toByteArray() {
        byte[] tiff;
        OffsetStream stream = new OffsetStream(new MemoryStream2(), true);
        try {
            ArrayWriter writer = new ArrayWriter(stream);

            // Groups 0 and 1 are wrapped in lists so addRequiredEntries can append defaults; group
            // 2 is used as stored.
            VersionedList<TiffTagEntry> l0 = new VersionedList<TiffTagEntry>(BaseArray.asList(getGroup0()));

            VersionedList<TiffTagEntry> subIfds = new VersionedList<TiffTagEntry>(BaseArray.asList(getGroup1()));

            TiffTagEntry[] thirdIfds = getGroup2();

            // Must run before the lists become arrays, or the defaults would be left out of the
            // directory.
            addRequiredEntries(l0, subIfds);

            TiffTagEntry[] si0 = l0.toArray(new TiffTagEntry[]{});
            TiffTagEntry[] si1 = subIfds.toArray(new TiffTagEntry[]{});

            TiffDirectory mainDir = new TiffDirectory(si0, si1, thirdIfds, null);
            TiffDirectory.writeHeader(writer);
            long exifOffset = mainDir.getLength();
            // The second argument is the position just past the main directory, the writer
            // position after the header plus the directory length. The last flag is true only when
            // no image directory follows.
            mainDir.write(writer, writer.getPosition() + exifOffset, image == null);

            if (image != null) {
                // Six entries: compression 6, X and Y resolution 72/1, unit 2, and the JPEG offset
                // (513) and length (514), which start at 0 and are set once the image has been
                // saved.
                TiffTagEntry[] thirdDir = new TiffTagEntry[6];

                ShortArrayTagValue comp = new ShortArrayTagValue(259);
                comp.setValues(new int[]{6}); // old jpegs
                thirdDir[0] = comp;

                RationalArrayTagValue xres = new RationalArrayTagValue(282);
                xres.setValues(new Rational[]{new Rational(72L, 1L)});
                thirdDir[1] = xres;

                RationalArrayTagValue yres = new RationalArrayTagValue(283);
                yres.setValues(new Rational[]{new Rational(72L, 1L)});
                thirdDir[2] = yres;

                ShortArrayTagValue resunit = new ShortArrayTagValue(296);
                resunit.setValues(new int[]{2});
                thirdDir[3] = resunit;

                LongArrayTagValue jpegOffset = new LongArrayTagValue(513);
                jpegOffset.setValues(new long[]{0});
                thirdDir[4] = jpegOffset;

                LongArrayTagValue jpegSize = new LongArrayTagValue(514);
                jpegSize.setValues(new long[]{0});
                thirdDir[5] = jpegSize;

                TiffDirectory ifd = new TiffDirectory(thirdDir, null, null, null);
                long thirdDirOffset = ifd.getLength();
                long thirdDirPosition = writer.getPosition();
                long ghostImageOffset = thirdDirPosition + thirdDirOffset;
                // Example: a directory starting at 200 with length 78 ends at 278; 278 % 4 is 2,
                // so the image starts at 280.
                long diff = ghostImageOffset % 4; // align the image data to 4 bytes

                if (diff != 0) {
                    ghostImageOffset += (4 - diff);
                }

                stream.setPosition(ghostImageOffset);

                image.save(stream.getBaseStream());

                // The size is how far the stream position moved while the image was saved.
                long ghostImageSize = stream.getPosition() - ghostImageOffset;
                // Both values are masked to 32 bits because TIFF LONG fields are unsigned 32-bit.
                jpegOffset.setValues(new long[]{ghostImageOffset & 0xFFFFFFFFL});
                jpegSize.setValues(new long[]{ghostImageSize & 0xFFFFFFFFL});

                long endOffset = ghostImageOffset + ghostImageSize;

                // go back and write the directory that points at the image data
                writer.seek(thirdDirPosition);
                // Writing the directory again at its original position replaces the zero offset
                // and length with the real values. The end of the image is passed as the position
                // past this directory.
                ifd.write(writer, endOffset, true);
            }
            tiff = stream.toArray();
        } finally {
            // Disposing in finally releases the stream even if saving the image or writing a
            // directory throws.
            if (stream != null) {
                stream.dispose();
            }
        }
        return tiff;
    }

    // Adds default entries for required tags that are not set.
    private void addRequiredEntries(VersionedList<TiffTagEntry> si0,
                                    VersionedList<TiffTagEntry> si1) {
        // Defaults are added only for tags hasTag reports as absent. Resolution (96), unit (2) and
        // positioning (1) go into the first list; Exif version, components configuration and color
        // space go into the second.
        if (!hasTag(282)) {
            RationalArrayTagValue xres = new RationalArrayTagValue(282);
            xres.setValues(new Rational[]{new Rational(96L)});
            si0.addItem(xres);
        }

        if (!hasTag(283)) {
            RationalArrayTagValue yres = new RationalArrayTagValue(283);
            yres.setValues(new Rational[]{new Rational(96L)});
            si0.addItem(yres);
        }

        if (!hasTag(296)) {
            ShortArrayTagValue resunit = new ShortArrayTagValue(296);
            resunit.setValues(new int[]{2});
            si0.addItem(resunit);
        }

        if (!hasTag(531)) {
            ShortArrayTagValue yPositioning = new ShortArrayTagValue(531);
            yPositioning.setValues(new int[]{1});
            si0.addItem(yPositioning);
        }

        if (!hasTag(36864)) {

            UndefinedBytesTagValue exver = new UndefinedBytesTagValue(36864);
            // The tag is added with an empty byte array, not a filled-in value.
            exver.setBytes(new byte[]{});
            si1.addItem(exver);

        }

        if (!hasTag(37121)) {

            UndefinedBytesTagValue ccc = new UndefinedBytesTagValue(37121);
            ccc.setBytes(new byte[]{});
            si1.addItem(ccc);

        }

        if (!hasTag(40961)) {
            ShortArrayTagValue csp = new ShortArrayTagValue(40961);
            csp.setValues(new int[]{1});
            si1.addItem(csp);
        }
    }
}
