/*
 * Walks a sequence of tag ids and, for each one, asks a TiffTag builder to add that tag, skipping
 * ids the image options already contain when skipSupported is set. The ids come from a
 * TypeIdProvider, or from a new RequiredTypeIdProvider when none is given. A switch maps each
 * recognised id to exactly one builder method and ignores all other ids. Builder calls happen in
 * the provider's iteration order, and when the iterator also implements Task, its run2 is invoked
 * whether the loop ends normally or by an exception.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.tags2.RequiredTypeIdProvider;
import com.belvovio.viewer.internal.tags2.TypeIdProvider;
import com.belvovio.viewer.internal.tiff.tags2.TiffTag;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Iterator;

public class TiffTagProcessor {
    /**
     * Receives one add call for each recognised id that is not skipped; it is never null after
     * construction.
     */
    private TiffTag builder;
    /**
     * Each applyTags call asks this source for its ids again through getIds.
     */
    private TypeIdProvider tagSource;
    /**
     * The constructor always overwrites this initializer, so the value passed in decides whether
     * skipping happens.
     */
    private boolean skipSupported = true;

    /**
     * Only the builder is mandatory: a null tiffTag throws ArgumentNullException2 naming
     * "builder", while a null tagSource is replaced by a new RequiredTypeIdProvider.
     */
    public TiffTagProcessor(TiffTag tiffTag, TypeIdProvider tagSource, boolean skipSupported) {

        if (tiffTag == null) {
            throw new ArgumentNullException2("builder");
        }

        this.skipSupported = skipSupported;
        this.builder = tiffTag;
        // Defaulting the source here means applyTags never has to check tagSource for null.
        this.tagSource = tagSource != null ? tagSource : new RequiredTypeIdProvider();
    }

    /**
     * imageOptions must be non-null and is checked before any id is read, so a null argument
     * leaves the builder untouched.
     */
    public final void applyTags(TiffOptions2 imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        // A raw Iterator is used; its elements are converted to int one at a time below.
        Iterator tagIds = tagSource.getIds().iterator();
        try {
            while (tagIds.hasNext()) {
                // Each id is converted to an int through CharFactory.cast, and both the skip test
                // and the switch use that converted value.
                int tag = CharFactory.cast(tagIds.next(), int.class);
                // tags already present in the options are left alone when skipping is enabled
                if (skipSupported && imageOptions.containsTag(tag)) {
                    // Skipped ids never reach the switch; for example, with skipSupported true and
                    // ids 256 then 257 where the options already contain 256, only addImageLength
                    // runs, whereas with skipSupported false both addImageWidth and addImageLength
                    // run.
                    continue;
                }

                // Each case calls one builder method with no arguments and then breaks, so no case
                // falls through; imageOptions is consulted only for the skip test, and an id the
                // provider lists twice is dispatched twice unless that test catches it.
                switch (tag) {
                    case 254:
                        // Ids 254 to 351 form the first block of cases; numbers missing from that
                        // run, such as 260, 267 or 294, have no case and are ignored.
                        builder.addNewSubfileType();
                        break;
                    case 255:
                        builder.addSubfileType();
                        break;
                    case 256:
                        builder.addImageWidth();
                        break;
                    case 257:
                        builder.addImageLength();
                        break;
                    case 258:
                        builder.addBitsPerSample();
                        break;
                    case 259:
                        builder.addCompression();
                        break;
                    case 262:
                        builder.addPhotometricInterpretation();
                        break;
                    case 263:
                        builder.addThreshholding();
                        break;
                    case 264:
                        builder.addCellWidth();
                        break;
                    case 265:
                        builder.addCellLength();
                        break;
                    case 266:
                        builder.addFillOrder();
                        break;
                    case 269:
                        builder.addDocumentName();
                        break;
                    case 270:
                        builder.addImageDescription();
                        break;
                    case 271:
                        builder.addMake();
                        break;
                    case 272:
                        builder.addModel();
                        break;
                    case 273:
                        // Strip offsets (273) and strip byte counts (279) are separate ids, so the
                        // provider must list both for the builder to receive both calls.
                        builder.addStripOffsets();
                        break;
                    case 274:
                        builder.addOrientation();
                        break;
                    case 277:
                        builder.addSamplesPerPixel();
                        break;
                    case 278:
                        builder.addRowsPerStrip();
                        break;
                    case 279:
                        builder.addStripByteCounts();
                        break;
                    case 280:
                        builder.addMinSampleValue();
                        break;
                    case 281:
                        builder.addMaxSampleValue();
                        break;
                    case 282:
                        builder.addXResolution();
                        break;
                    case 283:
                        builder.addYResolution();
                        break;
                    case 284:
                        builder.addPlanarConfiguration();
                        break;
                    case 285:
                        builder.addPageName();
                        break;
                    case 286:
                        builder.addXPosition();
                        break;
                    case 287:
                        builder.addYPosition();
                        break;
                    case 288:
                        builder.addFreeOffsets();
                        break;
                    case 289:
                        builder.addFreeByteCounts();
                        break;
                    case 290:
                        builder.addGrayResponseUnit();
                        break;
                    case 291:
                        builder.addGrayResponseCurve();
                        break;
                    case 292:
                        builder.addT4Options();
                        break;
                    case 293:
                        builder.addT6Options();
                        break;
                    case 296:
                        builder.addResolutionUnit();
                        break;
                    case 297:
                        builder.addPageNumber();
                        break;
                    case 300:
                        builder.addColorResponseUnit();
                        break;
                    case 301:
                        builder.addTransferFunction();
                        break;
                    case 305:
                        builder.addSoftware();
                        break;
                    case 306:
                        builder.addDateTime();
                        break;
                    case 315:
                        builder.addArtist();
                        break;
                    case 316:
                        builder.addHostComputer();
                        break;
                    case 317:
                        builder.addPredictor();
                        break;
                    case 318:
                        builder.addWhitePoint();
                        break;
                    case 319:
                        builder.addPrimaryChromaticities();
                        break;
                    case 320:
                        builder.addColorMap();
                        break;
                    case 321:
                        builder.addHalftoneHints();
                        break;
                    case 322:
                        builder.addTileWidth();
                        break;
                    case 323:
                        builder.addTileLength();
                        break;
                    case 324:
                        builder.addTileOffsets();
                        break;
                    case 325:
                        builder.addTileByteCounts();
                        break;
                    case 326:
                        builder.addBadFaxLines();
                        break;
                    case 327:
                        builder.addCleanFaxData();
                        break;
                    case 328:
                        builder.addConsecutiveBadFaxLines();
                        break;
                    case 330:
                        // addSubIfds (330) and, further down, addExifIfd (34665) are triggered
                        // like any other id, and nothing beyond the provider's order places them
                        // relative to the surrounding tags.
                        builder.addSubIfds();
                        break;
                    case 332:
                        builder.addInkSet();
                        break;
                    case 333:
                        builder.addInkNames();
                        break;
                    case 334:
                        builder.addNumberOfInks();
                        break;
                    case 336:
                        builder.addDotRange();
                        break;
                    case 337:
                        builder.addTargetPrinter();
                        break;
                    case 338:
                        builder.addExtraSamples();
                        break;
                    case 339:
                        builder.addSampleFormat();
                        break;
                    case 340:
                        builder.addSMinSampleValue();
                        break;
                    case 341:
                        builder.addSMaxSampleValue();
                        break;
                    case 342:
                        builder.addTransferRange();
                        break;
                    case 343:
                        builder.addClipPath();
                        break;
                    case 344:
                        builder.addXClipPathUnits();
                        break;
                    case 345:
                        builder.addYClipPathUnits();
                        break;
                    case 346:
                        builder.addIndexed();
                        break;
                    case 347:
                        builder.addJpegTables();
                        break;
                    case 351:
                        builder.addOpiProxy();
                        break;
                    case 512:
                        // Ids 512 to 521 select the JPEG methods, with 516 absent, and 529 to 532
                        // select the YCbCr and reference black-white methods.
                        builder.addJpegProc();
                        break;
                    case 513:
                        builder.addJpegInterchangeFormat();
                        break;
                    case 514:
                        builder.addJpegInterchangeFormatLength();
                        break;
                    case 515:
                        builder.addJpegRestartInterval();
                        break;
                    case 517:
                        builder.addJpegLosslessPredictors();
                        break;
                    case 518:
                        builder.addJpegPointTransforms();
                        break;
                    case 519:
                        builder.addJpegQTables();
                        break;
                    case 520:
                        builder.addJpegDcTables();
                        break;
                    case 521:
                        builder.addJpegAcTables();
                        break;
                    case 529:
                        builder.addYCbCrCoefficients();
                        break;
                    case 530:
                        builder.addYCbCrSubSampling();
                        break;
                    case 531:
                        builder.addYCbCrPositioning();
                        break;
                    case 532:
                        builder.addReferenceBlackWhite();
                        break;
                    case 700:
                        // 700 is the only id between 532 and 32781 that has a case.
                        builder.addXmp();
                        break;
                    case 32781:
                        builder.addImageId();
                        break;
                    case 32953:
                        builder.addImageReferencePoints();
                        break;
                    case 33432:
                        builder.addCopyright();
                        break;
                    case 34665:
                        builder.addExifIfd();
                        break;
                    case 34675:
                        builder.addIccProfile();
                        break;
                    // Unrecognised ids do nothing, so an id the provider returns outside these
                    // cases never stops the loop or reaches the builder.
                    default:
                }
            }

        } finally {
            // release the enumerator if it holds resources
            if (CharFactory.isInstance(tagIds, Task.class)) {
                ((Task) tagIds).run2();
            }
        }
    }
}
