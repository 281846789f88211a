/*
 * Holds the state shared by the tag writers: the source image, the caller's TIFF options, the
 * region to write and the list of tags produced so far. Subclasses override the no-op hooks to
 * append tag objects to that list. This class never calls the hooks itself, so the caller picks
 * which ones run and in what order. collectTags then merges the produced tags with the tags
 * already in the options into one array, letting either source win on duplicate ids.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class TiffTagWriterBase {
    /**
     * Within this class it is read only for its bounds, when the requested region is empty.
     */
    private final RasterImage3 image;
    /**
     * The caller's options: hooks read explicit tag values from it, and collectTags merges its
     * tags. The reference is never replaced.
     */
    private final TiffImageOptions options;
    /**
     * The class's own rectangle, filled by copyTo, so later changes to the caller's rectangle
     * don't reach it. getImageSize returns this live instance.
     */
    private final Rectangle2 imageSize = new Rectangle2();
    /**
     * Tags appended by the hooks, in call order. It is never null, since the constructor creates
     * it and setTags rejects null.
     */
    private ObjectList<TiffDataType2> tags;

    /**
     * imageToLoadPixelsFrom and options must be non-null. imageSize is dereferenced for copyTo, so
     * passing null there throws NullPointerException.
     */
    protected TiffTagWriterBase(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        if (imageToLoadPixelsFrom == null) {
            throw new ArgumentNullException("imageToLoadPixelsFrom");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        image = imageToLoadPixelsFrom;
        this.options = options;
        // Copies first so the emptiness test below checks the stored copy. For example, an empty
        // rectangle passed for an 800x600 image ends up holding the image's bounds.
        imageSize.copyTo(this.imageSize);
        tags = new ObjectList<TiffDataType2>();
        // An empty size means the whole image
        if (this.imageSize.isEmpty()) {
            image.getBounds().copyTo(this.imageSize);
        }
    }

    public RasterImage3 getImage() {
        return image;
    }

    public TiffImageOptions getOptions() {
        return options;
    }

    public Rectangle2 getImageSize() {
        return imageSize;
    }

    public ObjectList<TiffDataType2> getTags() {
        return tags;
    }

    /**
     * Replacing the list drops tags already added; later hooks append to the new list.
     */
    public void setTags(ObjectList<TiffDataType2> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        tags = value;
    }

    /**
     * Merges the option tags with the written tags; when preferTags is set,
     * written tags win over option tags with the same id, otherwise option tags win.
     */
    public TiffDataType2[] collectTags(boolean preferTags) {
        // A new list on each call, so repeated calls don't accumulate, and neither the options nor
        // the written list is changed.
        ObjectList<TiffDataType2> result = new ObjectList<TiffDataType2>();
        TiffDataType2[] tagsArray = options.getTags();
        // Options-first mode: every option tag is kept, and a written tag is added only when the
        // options lack its id.
        if (!preferTags) {
            for (TiffDataType2 tag : tagsArray) {
                result.addItem(tag);
            }
            Iterator<TiffDataType2> iterator = tags.iterator();
            try {
                while (iterator.hasNext()) {
                    TiffDataType2 tag = iterator.next();
                    if (!options.isTagPresent(tag.getTagId())) {
                        result.addItem(tag);
                    }
                }
            } finally {
                // Disposes the iterator when it implements Disposable, even if iteration throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            Iterator<TiffDataType2> iterator = tags.iterator();
            try {
                while (iterator.hasNext()) {
                    result.addItem(iterator.next());
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Written-first mode: an option tag is appended only when no written tag shares its
            // id.
            for (TiffDataType2 tag : tagsArray) {
                // The one-element array gives the anonymous predicate a captured value. The
                // written list is turned into an array and scanned once per option tag, so the
                // cost grows with the product of both counts.
                final int[] tagId = { tag.getTagId() };

                if (Enumerables.where(
                        tags.toArray(new TiffDataType2[0]),
                        new AsyncPredicate<TiffDataType2>() {
                            @Override
	public boolean test(TiffDataType2 candidate) {
                                return candidate.getTagId() == tagId[0];
                            }
                        },
                        TiffDataType2.class).length

                        == 0) {
                    result.addItem(tag);
                }
            }
        }
        // Duplicates within one source are kept; only ids shared across the two sources are
        // filtered. Example: with options {256, 259} and written {256, 262}, false gives [option
        // 256, option 259, written 262], and true gives [written 256, written 262, option 259].
        return result.toArray(new TiffDataType2[0]);
    }

    // Per-tag hooks, in ascending tag id order; subclasses override the ones they write.

    public void addNewSubfileTypeTag() {
    }

    public void addSubfileTypeTag() {
    }

    public void addImageWidthTag() {
    }

    public void addImageLengthTag() {
    }

    public void addBitsPerSampleTag() {
    }

    public void addCompressionTag() {
    }

    public void addPhotometricTag() {
    }

    public void addThresholdingTag() {
    }

    public void addCellWidthTag() {
    }

    public void addCellLengthTag() {
    }

    public void addFillOrderTag() {
    }

    public void addDocumentNameTag() {
    }

    public void addImageDescriptionTag() {
    }

    public void addMakeTag() {
    }

    public void addModelTag() {
    }

    public void addStripOffsetsTag() {
    }

    public void addOrientationTag() {
    }

    /**
     * The baseline writer leaves this empty but copies the 277 tag in its bits-per-sample hook;
     * the RGB writer overrides it.
     */
    public void addSamplesPerPixelTag() {
    }

    public void addRowsPerStripTag() {
    }

    public void addStripByteCountsTag() {
    }

    public void addMinSampleValueTag() {
    }

    public void addMaxSampleValueTag() {
    }

    public void addXResolutionTag() {
    }

    public void addYResolutionTag() {
    }

    public void addPlanarConfigurationTag() {
    }

    public void addPageNameTag() {
    }

    public void addXPositionTag() {
    }

    public void addYPositionTag() {
    }

    public void addFreeOffsetsTag() {
    }

    public void addFreeByteCountsTag() {
    }

    public void addGrayResponseUnitTag() {
    }

    public void addGrayResponseCurveTag() {
    }

    public void addT4OptionsTag() {
    }

    public void addT6OptionsTag() {
    }

    public void addResolutionUnitTag() {
    }

    public void addPageNumberTag() {
    }

    public void addColorResponseUnitTag() {
    }

    public void addTransferFunctionTag() {
    }

    public void addSoftwareTag() {
    }

    public void addDateTimeTag() {
    }

    public void addArtistTag() {
    }

    public void addHostComputerTag() {
    }

    public void addPredictorTag() {
    }

    public void addWhitePointTag() {
    }

    public void addPrimaryChromaticitiesTag() {
    }

    /**
     * The palette writer overrides this to write tag 320.
     */
    public void addPaletteTag() {
    }

    public void addHalftoneHintsTag() {
    }

    public void addTileWidthTag() {
    }

    public void addTileLengthTag() {
    }

    public void addTileOffsetsTag() {
    }

    public void addTileByteCountsTag() {
    }

    public void addBadFaxLinesTag() {
    }

    public void addCleanFaxDataTag() {
    }

    public void addConsecutiveBadFaxLinesTag() {
    }

    public void addSubIfdsTag() {
    }

    public void addInkSetTag() {
    }

    public void addInkNamesTag() {
    }

    public void addNumberOfInksTag() {
    }

    public void addDotRangeTag() {
    }

    public void addTargetPrinterTag() {
    }

    public void addExtraSamplesTag() {
    }

    public void addSampleFormatTag() {
    }

    public void addSMinSampleValueTag() {
    }

    public void addSMaxSampleValueTag() {
    }

    public void addTransferRangeTag() {
    }

    public void addClipPathTag() {
    }

    public void addXClipPathUnitsTag() {
    }

    public void addYClipPathUnitsTag() {
    }

    public void addIndexedTag() {
    }

    public void addJpegTablesTag() {
    }

    public void addOpiProxyTag() {
    }

    public void addJpegProcTag() {
    }

    public void addJpegInterchangeFormatTag() {
    }

    public void addJpegInterchangeFormatLengthTag() {
    }

    public void addJpegRestartIntervalTag() {
    }

    public void addJpegLosslessPredictorsTag() {
    }

    public void addJpegPointTransformsTag() {
    }

    public void addJpegQTablesTag() {
    }

    public void addJpegDcTablesTag() {
    }

    public void addJpegAcTablesTag() {
    }

    public void addYCbCrCoefficientsTag() {
    }

    public void addYCbCrSubsamplingTag() {
    }

    public void addYCbCrPositioningTag() {
    }

    public void addReferenceBlackWhiteTag() {
    }

    public void addXmpPacketTag() {
    }

    public void addImageIdTag() {
    }

    public void addCopyrightTag() {
    }

    public void addIptcTag() {
    }

    public void addPhotoshopTag() {
    }

    public void addExifIfdTag() {
    }

    public void addIccProfileTag() {
    }
}
