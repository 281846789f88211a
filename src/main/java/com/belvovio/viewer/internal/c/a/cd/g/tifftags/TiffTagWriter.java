/*
 * Holds the shared state for building a set of TIFF tag entries from a raster image: the source
 * image, the caller's TiffOptions2, the image rectangle and the list of entries collected so far.
 * Subclasses override the per-tag write hooks, and those overrides append entries to
 * getDataTypes(); in this class every hook is empty. After the hooks have run, mergeDataTypes
 * combines the collected entries with the tags already present in the caller's options, and lets
 * either side win on a shared tag id.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.components.imaging.core.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

import java.util.Iterator;

public class TiffTagWriter {
    private RasterImageBase imageSource;
    private TiffOptions2 options;
    /**
     * A rectangle owned by this writer; the constructor copies values into it rather than keeping
     * the caller's reference.
     */
    private Rectangle2 imageInfo = new Rectangle2();
    /**
     * Entries appended by subclass write hooks; mergeDataTypes reads this list but does not clear
     * it.
     */
    private ItemList<TiffDataType> dataTypes;

    protected TiffTagWriter(RasterImageBase imageSource, TiffOptions2 options, Rectangle2 imageInfo1) {
        if (imageSource == null) {
            throw new ArgumentNullException2("imageToLoadPixelsFrom");
        }
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        this.imageSource = imageSource;
        this.options = options;
        // The copy happens before the empty check, so a non-empty caller rectangle, such as a
        // sub-region, takes precedence over the image bounds.
        imageInfo1.copyTo(this.imageInfo);
        dataTypes = new ItemList<TiffDataType>();
        // An empty rectangle stands for the whole image: the source bounds are copied in its
        // place.
        if (this.imageInfo.isEmpty()) {
            imageSource.getBounds().copyTo(this.imageInfo);
        }
    }

    /**
     * Returns the caller's options object itself; the shown write methods only read from it and
     * put their values into the separate format options.
     */
    public TiffOptions2 getOptions() {
        return this.options;
    }

    public Rectangle2 getImageInfo() {
        return this.imageInfo;
    }

    public ItemList<TiffDataType> getDataTypes() {
        return this.dataTypes;
    }

    /**
     * Returns a new list built on each call; replace decides whether the written entries or the
     * caller's option tags win when both have the same tag id.
     */
    public ItemList<TiffDataType> mergeDataTypes(boolean replace) {

        ItemList<TiffDataType> val = new ItemList<TiffDataType>();
        TiffOptions2 options = this.options;
        TiffDataType[] optionsTags = options.getTags();
        // If append, then only take tags from src which doensn't exist in
        // options.
        if (!replace) {
            // Caller options win: their tags go in first, and written entries follow only for ids
            // the options lack. E.g. options {259, 282} and written {259, 256} give 259 and 282
            // from the options, then 256.
            for (TiffDataType item : optionsTags) {
                val.addItem(item);
            }


            Iterator<TiffDataType> iterator = (this.dataTypes.iterator());
            try {
                while (iterator.hasNext()) {
                    TiffDataType item = (TiffDataType) iterator.next();

                    if (options.hasTag(item.getTagId())) {
                        continue;
                    }
                    val.addItem(item);
                }
            } finally {

                // Disposed in finally when the iterator implements Disposable, so it is released
                // even if adding an item throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Otherwise merge with overwrite.
        else {
            // Written entries win: all of them go in first, then option tags are added only for
            // ids absent from this snapshot. The same example gives 259 and 256 from the written
            // list, then 282.
            final TiffDataType[] srcTags = this.dataTypes.toArray(new TiffDataType[0]);

            Iterator<TiffDataType> iterator = (this.dataTypes.iterator());
            try {
                while (iterator.hasNext()) {
                    TiffDataType item = (TiffDataType) iterator.next();
                    val.addItem(item);
                }
            } finally {

                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            for (TiffDataType member : optionsTags) {
                // A one-element array lets the anonymous filter read the current id, and a fresh
                // array on each loop pass binds each filter to its own id.
                final int[] tagid = new int[]{member.getTagId()};
                TiffDataType[] filteredTags = ArrayUtils2.filter(srcTags, new ItemFilter<TiffDataType>() {
                    @Override
                    public boolean accept(TiffDataType tag) {
                        return tag.getTagId() == tagid[0];
                    }
                }, TiffDataType.class);

                if (filteredTags == null || filteredTags.length == 0) {
                    val.addItem(member);
                }

            }
        }
        return val;
    }

    /**
     * Every hook in this class has an empty body, so calling one on a writer that does not
     * override it adds nothing to getDataTypes(), and that tag can then come only from the
     * caller's options during the merge.
     */
    public void writeSubfileType() {
    }

    public void writeOSubfileType() {
    }

    // TiffTags.BitsPerSample tag writer
    public void writeBitsPerSample() {
    }

    // TiffTags.Compression tag writer
    public void writeCompression() {
    }

    // TiffTags.PhotometricInterpretation tag writer
    public void writePhotometricInterpretation() {
    }

    public void writeThreshholding() {
    }

    public void writeCellWidth() {
    }

    public void writeCellLength() {
    }

    public void writeFillOrder() {
    }

    public void writeDocumentName() {
    }

    public void writeImageDescription() {
    }

    // TiffTags.ImageWidth tag writer
    public void writeImageWidth() {
    }

    // TiffTags.ImageLength tag writer
    public void writeImageLength() {
    }

    public void writeMake() {
    }

    public void writeModel() {
    }

    // TiffTags.StripOffsets tag writer
    public void writeStripOffsets() {
    }

    public void writeOrientation() {
    }

    // TiffTags.SamplesPerPixel tag writer
    public void writeSamplesPerPixel() {
    }

    // TiffTags.RowsPerStrip tag writer
    public void writeRowsPerStrip() {
    }

    // TiffTags.StripByteCounts tag writer
    public void writeStripByteCounts() {
    }

    public void writeMinSampleValue() {
    }

    public void writeMaxSampleValue() {
    }

    // TiffTags.XResolution tag writer
    public void writeXResolution() {
    }

    // TiffTags.YResolution tag writer
    public void writeYResolution() {
    }

    public void writePlanarConfiguration() {
    }

    public void writePageName() {
    }

    public void writeXPosition() {
    }

    public void writeYPosition() {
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

    // TiffTags.ResolutionUnit tag writer
    public void writeResolutionUnit() {
    }

    public void writePageNumber() {
    }

    public void writeTransferFunction() {
    }

    public void writeSoftware() {
    }

    public void writeDateTime() {
    }

    public void writeArtist() {
    }

    public void writeHostComputer() {
    }

    public void writePredictor() {
    }

    public void writeWhitePoint() {
    }

    public void writePrimaryChromacities() {
    }

    // TiffTags.ColorMap tag writer
    public void writeColorMap() {
    }

    public void writeHalftoneHints() {
    }

    public void writeTileWidth() {
    }

    public void writeTileLength() {
    }

    public void writeTileOffset() {
    }

    public void writeTileByteCounts() {
    }

    public void writeBadFaxLines() {
    }

    public void writeCleanFaxData() {
    }

    public void writeConsecutiveBadFaxLines() {
    }

    public void writeSubIfd() {
    }

    public void writeInkSet() {
    }

    public void writeInkNames() {
    }

    public void writeNumberOfInks() {
    }

    public void writeDotRange() {
    }

    public void writeTargetPrinter() {
    }

    public void writeExtraSamples() {
    }

    public void writeSampleFormat() {
    }

    public void writeSMinSampleValue() {
    }

    public void writeSMaxSampleValue() {
    }

    public void writeTransferRange() {
    }

    public void writeClipPath() {
    }

    public void writeXClipPathUnits() {
    }

    public void writeYClipPathUnits() {
    }

    public void writeIndexed() {
    }

    public void writeJpegTables() {
    }

    public void writeOpiProxy() {
    }

    public void writeGlobalParameterIfd() {
    }

    public void writeProfileType() {
    }

    public void writeFaxProfile() {
    }

    public void writeCodingMethods() {
    }

    public void writeVersionYear() {
    }

    public void writeModeNumber() {
    }

    public void writeDecode() {
    }

    public void writeDefaultImageColor() {
    }

    public void writeStripRowCounts() {
    }

    public void writeImageLayer() {
    }

    public void writeRichTiffIptc() {
    }

    public void writePhotoshop() {
    }

    public void writeExif() {
    }

    public void writeIccProfile() {
    }

    public void writeGdalMetadata() {
    }

    public void writeGdalNodata() {
    }

    /**
     * TiffBilevelTags, TiffGrayscaleTags, TiffPaletteTags, TiffRgbTags and TiffMinimalTags do not
     * override this hook or the ones after it, so on those writers they collect no entries.
     */
    public void writeOce1() {
    }

    public void writeOce2() {
    }

    public void writeOce3() {
    }

    public void writeOce4() {
    }

    public void writeOce5() {
    }
}
