/*
 * Holds what every TIFF writer needs: the source image, the caller's options, the pixel bounds to
 * write, and a growing list of tag entries. Subclasses override the empty write hooks, and each
 * override puts values into a directory and appends the resulting entries to getTags(). mergeTags
 * then combines those written tags with the entries already in the options, letting the caller
 * choose which side wins when a tag id appears in both. The bounds are fixed at construction, with
 * an empty rectangle widened to the image's own bounds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

import java.util.Iterator;

public class TiffWriterBase {

    private final ImageData options;
    /**
     * Owned instance that the caller's rectangle is copied into rather than aliased. getBounds
     * hands out this object itself, so it can still be changed in place.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private final RasterImage3 imageToLoadPixelsFrom;

    /**
     * Starts empty and can be replaced only through setTags, which refuses null.
     */
    private EntryIterable<TiffTag> tags;

    protected TiffWriterBase(RasterImage3 imageToLoadPixelsFrom, ImageData options, Rectangle2 rectangle2) {
        if (imageToLoadPixelsFrom == null) {
            throw new ArgumentNullException("imageToLoadPixelsFrom");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.imageToLoadPixelsFrom = imageToLoadPixelsFrom;
        this.options = options;
        rectangle2.copyTo(bounds);
        tags = new EntryIterable<TiffTag>();
        // an empty rectangle means the whole image
        if (bounds.isEmpty()) {
            // For example, a 0x0 rectangle on a 640x480 image gives bounds covering the full
            // 640x480 image.
            imageToLoadPixelsFrom.getBounds().copyTo(bounds);
        }
    }

    public RasterImage3 getImage() {
        return imageToLoadPixelsFrom;
    }

    public ImageData getOptions() {
        return options;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public EntryIterable<TiffTag> getTags() {
        return tags;
    }

    public void setTags(EntryIterable<TiffTag> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        tags = value;
    }

    /**
     * Combines the option entries with the written tags; entries of the side that
     * comes first win over entries with the same tag id from the other side.
     */
    public EntryIterable<TiffTag> mergeTags(boolean preferTags) {
        // A new list on each call, so merging changes neither the options nor getTags().
        EntryIterable<TiffTag> entryIterable = new EntryIterable<TiffTag>();
        final ImageData imageData = options;
        TiffTag[] entries = imageData.getEntries();
        // Options first: every option entry is kept, and a written tag is added only when the
        // options lack its id. Duplicates within one side are not removed; the id check only
        // compares a written tag against the options.
        if (!preferTags) {
            for (TiffTag tiffTag : entries) {
                entryIterable.addItem(tiffTag);
            }
            Iterator<TiffTag> it = tags.iterator();
            try {
                while (it.hasNext()) {
                    TiffTag next = it.next();
                    if (!imageData.isTagPresent(next.getTagId())) {
                        entryIterable.addItem(next);
                    }
                }
            }
            finally {
                // The iterator is disposed in finally when it implements Disposable, so it is
                // released even if adding an item throws.
                if (TypeHelper.isOfType(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        } else {
            Iterator<TiffTag> it = tags.iterator();
            try {
                while (it.hasNext()) {
                    entryIterable.addItem(it.next());
                }
            }
            finally {
                if (TypeHelper.isOfType(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // Written tags first: each option entry is added only if no written tag shares its id.
            // For example, with options {259, 262} and written tags {262, 273}, false gives 259,
            // 262 from the options, then 273; true gives 262 as written, 273, then 259.
            for (TiffTag tiffTag2 : entries) {
                // A one-element array holds the current entry's id for the anonymous predicate on
                // each loop pass.
                final int[] iArr = new int[]{tiffTag2.getTagId()};
                // tags is converted to an array again for every option entry, so the cost grows
                // with the number of options times the number of tags.
                if (Enumerables.whereToArray(tags.toArray(new TiffTag[0]), new AsyncPredicate<TiffTag>() {
                    @Override
                    public boolean test(TiffTag arg) {
                        return arg.getTagId() == iArr[0];
                    }
                }, TiffTag.class).length == 0) {
                    entryIterable.addItem(tiffTag2);
                }
            }
        }
        return entryIterable;
    }

    /**
     * Every write hook in this class has an empty body. Calling one that a subclass does not
     * override leaves getTags() unchanged.
     */
    public void writeNewSubfileType() {
    }

    public void writeOrientation() {
    }

    public void writeImageWidth() {
    }

    public void writeImageLength() {
    }

    public void writeBitsPerSample() {
    }

    public void writeCompression() {
    }

    public void writePhotometric() {
    }

    public void writeSamplesPerPixel() {
    }

    public void writePlanarConfiguration() {
    }

    public void writeDateTime() {
    }

    public void writeArtist() {
    }

    public void writeSoftware() {
    }

    public void writeCopyright() {
    }

    public void writeMake() {
    }

    public void writeModel() {
    }

    public void writeStripOffsets() {
    }

    public void writeImageDescription() {
    }

    public void writeExtraSamples() {
    }

    public void writeRowsPerStrip() {
    }

    public void writeStripByteCounts() {
    }

    public void writeTileWidth() {
    }

    public void writeTileLength() {
    }

    /**
     * BaselineTiffWriter overrides both resolution hooks, each with a default of 96.
     */
    public void writeXResolution() {
    }

    public void writeYResolution() {
    }

    public void writeTileOffsets() {
    }

    public void writeTileByteCounts() {
    }

    public void writeJpegTables() {
    }

    public void writeYCbCrCoefficients() {
    }

    public void writeYCbCrSubSampling() {
    }

    public void writeYCbCrPositioning() {
    }

    public void writeReferenceBlackWhite() {
    }

    public void writeSampleFormat() {
    }

    public void writeSMinSampleValue() {
    }

    public void writeSMaxSampleValue() {
    }

    public void writeResolutionUnit() {
    }

    public void writeGeoKeyDirectory() {
    }

    public void writeModelPixelScale() {
    }

    public void writeModelTiepoint() {
    }

    public void writeModelTransformation() {
    }

    public void writeGeoDoubleParams() {
    }

    public void writeGeoAsciiParams() {
    }

    public void writeXmlPacket() {
    }

    public void writeDocumentName() {
    }

    public void writePageName() {
    }

    public void writePageNumber() {
    }

    /**
     * Overridden by PaletteTiffWriter, which stores the palette and colour map and appends tag
     * 320; writeColorMap is a separate hook that stays empty here.
     */
    public void writePalette() {
    }

    public void writeMinSampleValue() {
    }

    public void writeMaxSampleValue() {
    }

    public void writeTransferFunction() {
    }

    public void writePredictor() {
    }

    public void writeColorMap() {
    }

    public void writeHalftoneHints() {
    }

    public void writeTargetPrinter() {
    }

    public void writeExtraSamplesAlpha() {
    }

    public void writeSampleMaxValue() {
    }

    public void writeSampleRange() {
    }

    public void writeFillOrderBits() {
    }

    public void writeFillOrder() {
    }

    public void writeFreeOffsets() {
    }

    public void writeFreeByteCounts() {
    }

    public void writeGrayResponseUnit() {
    }

    public void writeGrayResponseCurve() {
    }

    public void writeT4Options() {
    }

    public void writeT6Options() {
    }

    public void writeHostComputer() {
    }

    public void writeInkSet() {
    }

    public void writeInkNames() {
    }

    public void writeNumberOfInks() {
    }

    public void writeDotRange() {
    }

    public void writeTargetPrinterName() {
    }

    public void writeDataType() {
    }

    public void writeSampleOffsets() {
    }

    public void writeDataTypes() {
    }

    public void writeSubIfds() {
    }

    public void writeExifIfd() {
    }

    public void writeGpsIfd() {
    }

    public void writeIccProfile() {
    }

    public void writeXmpPacket() {
    }

    public void writeMaxSampleValues() {
    }

    public void writeIptc() {
    }

    public void writeAnnotation() {
    }

    public void writeTiffEpValue() {
    }

    public void writeStripSizes() {
    }

    public void writeDriverName() {
    }

    public void writeDoubleCheck() {
    }

    public void writeCompressionLevel() {
    }

    public void writeCcdLayout() {
    }

    public void writeSceneType() {
    }

    public void writeBlockWidth() {
    }

    public void writeBlockLength() {
    }

    public void writeChromaSubsampling() {
    }
}
