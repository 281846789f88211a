/*
 * Serializes the stored tag entries into a byte array with a TIFF header, a main directory built
 * from the three entry sets and, when a Renderer is set, a trailing thumbnail directory plus the
 * renderer's output. toBytes first adds default resolution and EXIF entries to working lists for
 * tags that hasEntry reports missing, then writes the header and the main directory. For a
 * thumbnail it must write the image data before its offset and length are known, so it seeks past
 * the reserved directory space, writes the data, then seeks back and writes the directory.
 */
package com.belvovio.viewer.internal.tiff.ifd2;

import com.belvovio.viewer.internal.common.imaging.core.formats.io.TiffOutputStream;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.LongValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.ImageFileDirectory;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.common.imaging.core.formats.util.ArrayHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class TiffIfd extends IfdEntries {
    public TiffIfd() {
    }

    // tag 296: ResolutionUnit
    public int getResolutionUnit() {
        // The read value is masked to its low 16 bits, so it is returned as an unsigned short in
        // the range 0 to 65535.
        return readInt(296, 2) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setValue(296, value, -1);
    }

    /**
     * When non-null, toBytes appends a thumbnail directory and this renderer's output after the
     * main directory.
     */
    private Renderer reader = null;

    public void setOutput(Renderer value) {
        reader = value;
    }

    // tag 282: XResolution
    public Rational getXResolution() {
        return getRational(282);
    }

    public void setXResolution(Rational value) {
        setValue(282, value, -1);
    }

    // tag 283: YResolution
    public Rational getYResolution() {
        return getRational(283);
    }

    public void setYResolution(Rational value) {
        setValue(283, value, -1);
    }

    public byte[] toBytes() {
        TiffOutputStream dest = new TiffOutputStream(new ByteStream());
        // Defaults are added to these working lists rather than through setEntries, so this method
        // never replaces the stored entry sets.
        ItemList<IfdEntry> entries1 = new ItemList<IfdEntry>(ArrayHelper.copyOf(getIfd0Entries()));
        ItemList<IfdEntry> entries3 = new ItemList<IfdEntry>(ArrayHelper.copyOf(getIfd1Entries()));
        IfdEntry[] entries2 = getIfd2Entries();
        // Must run before the directory is built, because the directory takes fixed arrays from
        // the lists.
        addDefaultEntries(entries1, entries3);
        ImageFileDirectory ifd = new ImageFileDirectory(entries1.toArray(new IfdEntry[]{}), entries3.toArray(new IfdEntry[]{}), entries2);
        ImageFileDirectory.writeHeader(dest);
        long ifd2Size = ifd.getDirectorySize();
        // The offset passed is the position after the header plus the main directory's size, and
        // the flag is true only when no renderer is set.
        ifd.write(dest, TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(dest.getPosition()), 11)), 10) + TypeHelper.convert(Long.valueOf(ifd2Size), 10)), 10), reader == null);
        if (reader != null) {
            // Thumbnail directory: Compression, XResolution, YResolution, ResolutionUnit,
            // JPEGInterchangeFormat, JPEGInterchangeFormatLength
            IfdEntry[] ifd2Entries = new IfdEntry[]{new UnsignedShortArrayValue(259), new RationalArrayValue(282), new RationalArrayValue(283), new UnsignedShortArrayValue(296), new LongValue(513), new LongValue(514)};
            ((UnsignedShortArrayValue) ifd2Entries[0]).setValues(new int[]{6});
            ((RationalArrayValue) ifd2Entries[1]).setValues(new Rational[]{new Rational(72L, 1L)});
            ((RationalArrayValue) ifd2Entries[2]).setValues(new Rational[]{new Rational(72L, 1L)});
            ((UnsignedShortArrayValue) ifd2Entries[3]).setValues(new int[]{2});
            ((LongValue) ifd2Entries[4]).setValues(new long[]{0});
            ((LongValue) ifd2Entries[5]).setValues(new long[]{0});
            // Built before the data is written only so its size is known; its offset and length
            // entries still hold zero here.
            ImageFileDirectory thumbnailIfd = new ImageFileDirectory(ifd2Entries, null, null);
            ifd2Size = thumbnailIfd.getDirectorySize();
            // The thumbnail directory is later written back at this position, directly after the
            // main directory.
            long ifdPosition = TypeHelper.convert(Long.valueOf(dest.getPosition()), 11);
            // The data starts just past the space the thumbnail directory needs.
            long thumbnailOffset = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(ifdPosition), 10) + TypeHelper.convert(Long.valueOf(ifd2Size), 10)), 10);
            // align the thumbnail data to a 4-byte boundary
            long gap = 4 - TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(thumbnailOffset), 10) % 4), 10);
            if (TypeHelper.convert(Long.valueOf(gap), 10) != 4) {
                thumbnailOffset = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(thumbnailOffset), 10) + TypeHelper.convert(Long.valueOf(gap), 10)), 10);
            }
            // The mask keeps the offset in the unsigned 32-bit range.
            dest.seekTo(thumbnailOffset & 0xFFFFFFFFL, 0);
            // The renderer writes to the underlying stream of dest at the aligned offset.
            reader.write(SubStream.getBaseStreamOf(dest));
            // The length is how far the stream advanced while the renderer wrote.
            long thumbnailLength = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(dest.getPosition()), 11)), 10) - TypeHelper.convert(Long.valueOf(thumbnailOffset), 10)), 10);
            ((LongValue) ifd2Entries[4]).setValues(new long[]{thumbnailOffset});
            ((LongValue) ifd2Entries[5]).setValues(new long[]{thumbnailLength});
            // The end of the thumbnail data is passed as the offset when the thumbnail directory
            // is written.
            long position = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(thumbnailOffset), 10) + TypeHelper.convert(Long.valueOf(thumbnailLength), 10)), 10);
            // Seeking back fills the reserved space now that the offset and length are known; any
            // alignment gap bytes stay between the directory and the data.
            dest.seekTo(ifdPosition & 0xFFFFFFFFL, 0);
            thumbnailIfd.write(dest, position, true);
        }
        // Returns the whole stream, including the thumbnail data that lies after the directory
        // written last.
        return dest.readAllBytes();
    }

    // Adds the resolution and EXIF entries that are not set yet.
    private void addDefaultEntries(ItemList<IfdEntry> ifd0Entries, ItemList<IfdEntry> ifd1Entries) {
        // XResolution
        if (!hasEntry(282)) {
            RationalArrayValue value2 = new RationalArrayValue(282);
            value2.setValues(new Rational[]{new Rational(96L)});
            ifd0Entries.addItem(value2);
        }
        // YResolution
        if (!hasEntry(283)) {
            RationalArrayValue value2 = new RationalArrayValue(283);
            value2.setValues(new Rational[]{new Rational(96L)});
            ifd0Entries.addItem(value2);
        }
        // ResolutionUnit
        if (!hasEntry(296)) {
            UnsignedShortArrayValue value1 = new UnsignedShortArrayValue(296);
            value1.setValues(new int[]{2});
            ifd0Entries.addItem(value1);
        }
        // YCbCrPositioning
        if (!hasEntry(531)) {
            UnsignedShortArrayValue value1 = new UnsignedShortArrayValue(531);
            value1.setValues(new int[]{1});
            ifd0Entries.addItem(value1);
        }
        // ExifVersion
        if (!hasEntry(36864)) {
            ByteArrayValue value3 = new ByteArrayValue(36864);
            // ExifVersion and ComponentsConfiguration defaults are written with no bytes.
            value3.setBytes(new byte[]{});
            ifd1Entries.addItem(value3);
        }
        // ComponentsConfiguration
        if (!hasEntry(37121)) {
            ByteArrayValue value3 = new ByteArrayValue(37121);
            value3.setBytes(new byte[]{});
            ifd1Entries.addItem(value3);
        }
        // ColorSpace
        if (!hasEntry(40961)) {
            UnsignedShortArrayValue value1 = new UnsignedShortArrayValue(40961);
            value1.setValues(new int[]{1});
            ifd1Entries.addItem(value1);
        }
    }
}
