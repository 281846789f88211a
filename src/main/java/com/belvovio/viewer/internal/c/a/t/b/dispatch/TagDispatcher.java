/*
 * Walks the tag ids of a TagSource in the order the source returns them. For each id it calls the
 * one matching apply method on a TiffFilterBase builder, so the builder is filled in tag-source
 * order, not numeric order. The constructor fixes the builder, the tag source and whether tags
 * already reported by the image options are skipped. applyTags reads the TiffOptions2 it receives
 * only for that skip check. Ids with no case are ignored, and a CloseableIterator over the tags is
 * disposed when the walk ends, whether it ends normally or by an exception.
 */
package com.belvovio.viewer.internal.c.a.t.b.dispatch;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterBase;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.tags.ReflectiveTagSource;
import com.belvovio.viewer.internal.c.a.t.b.tags.TagSource;

import java.util.Iterator;

/**
 * Dispatches the tags of a tag source to the matching builder methods.
 */
public class TagDispatcher {
    /**
     * Starts as true, but the constructor always overwrites it with its argument. When true, any
     * tag for which the image options' hasTag returns true gets no builder call.
     */
    private boolean skipDisabled = true;
    /**
     * Receives every dispatched apply call. It is never null after construction, because the
     * constructor rejects null.
     */
    private TiffFilterBase builder;
    /**
     * Decides which tag ids are visited and in what order. It is never null after construction.
     */
    private TagSource tagSource;

    /**
     * Initializes a new instance of the TagDispatcher class.
     *
     * @param builder       Builder implementation.
     * @param skipDisabled  true in order to skip tags reported by the image options.
     * @param tagSource     tag source configuration.
     */
    public TagDispatcher(TiffFilterBase builder, TagSource tagSource, boolean skipDisabled) {
        // A null builder would otherwise fail only inside applyTags, at the first tag that reaches
        // a case, so it is rejected here instead.
        if (builder == null) {
            throw new ArgumentNullException3("builder");
        }

        this.skipDisabled = skipDisabled;
        this.builder = builder;
        // A null tag source falls back to ReflectiveTagSource, which lists the TiffTag
        // enumeration's values, instead of a short list such as FixedTagSource's fourteen ids.
        this.tagSource = tagSource != null ? tagSource : new ReflectiveTagSource();
    }

    /**
     * Applies the tags.
     *
     * @param imageOptions The image options.
     */
    public final void applyTags(TiffOptions2 imageOptions) {
        // Checked even when skipDisabled is false, although in that case the options are not
        // otherwise read.
        if (imageOptions == null) {
            throw new ArgumentNullException3("imageOptions");
        }

        // A new iterator is taken on every call, so applyTags can be run again on the same
        // dispatcher and starts again from the first tag.
        Iterator<Integer> iterator = tagSource.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                // The boxed element goes through TypeHelper.requireNonNull before it is unboxed to
                // an int tag id.
                int tag = TypeHelper.requireNonNull(iterator.next(), int.class);
                // Example: with skipDisabled true and hasTag(256) true, tag 256 is passed over and
                // applyImageWidth is not called. With skipDisabled false, every listed tag reaches
                // the switch whatever hasTag returns.
                if (skipDisabled && imageOptions.hasTag(tag)) {
                    continue;
                }

                // Each case makes exactly one builder call and then breaks, so one id never
                // triggers two methods. There is no default, so an id without a case, such as 999,
                // is skipped silently. A duplicate id in the tag source calls its method a second
                // time.
                switch (tag) {
                    // The order of the cases has no effect on call order. With FixedTagSource the
                    // builder sees 256, 257, 259 and 262 before 258, so applyBitsPerSample runs
                    // after applyPhotometric.
                    case 256:
                        builder.applyImageWidth();
                        break;
                    case 254:
                        builder.applyNewSubfileType();
                        break;
                    case 255:
                        builder.applySubfileType();
                        break;
                    case 257:
                        builder.applyImageLength();
                        break;
                    case 258:
                        builder.applyBitsPerSample();
                        break;
                    case 259:
                        builder.applyCompression();
                        break;
                    case 262:
                        builder.applyPhotometric();
                        break;
                    case 263:
                        builder.applyThreshholding();
                        break;
                    case 264:
                        builder.applyCellWidth();
                        break;
                    case 265:
                        builder.applyCellLength();
                        break;
                    case 266:
                        builder.applyFillOrder();
                        break;
                    case 269:
                        builder.applyDocumentName();
                        break;
                    case 270:
                        builder.applyImageDescription();
                        break;
                    case 271:
                        builder.applyMake();
                        break;
                    case 272:
                        builder.applyModel();
                        break;
                    // With FixedTagSource, 273 comes after 320 and just before 279, so
                    // applyStripOffsets runs after applyColorMap and right before
                    // applyStripByteCounts.
                    case 273:
                        builder.applyStripOffsets();
                        break;
                    case 274:
                        builder.applyOrientation();
                        break;
                    // The braces around this case only make a block scope and change nothing about
                    // the dispatch.
                    case 277: {
                        builder.applySamplesPerPixel();
                        break;
                    }
                    case 278:
                        builder.applyRowsPerStrip();
                        break;
                    case 279:
                        builder.applyStripByteCounts();
                        break;
                    case 280:
                        builder.applyMinSampleValue();
                        break;
                    case 281:
                        builder.applyMaxSampleValue();
                        break;
                    // 282 and 283 are the last two ids in FixedTagSource's list, so under that
                    // source applyXResolution and applyYResolution run after applyResolutionUnit
                    // for 296.
                    case 282:
                        builder.applyXResolution();
                        break;
                    case 283:
                        builder.applyYResolution();
                        break;
                    case 284:
                        builder.applyPlanarConfiguration();
                        break;
                    case 285:
                        builder.applyPageName();
                        break;
                    case 286:
                        builder.applyXPosition();
                        break;
                    case 287:
                        builder.applyYPosition();
                        break;
                    case 288:
                        builder.applyFreeOffsets();
                        break;
                    case 289:
                        builder.applyFreeByteCounts();
                        break;
                    case 290:
                        builder.applyGrayResponseUnit();
                        break;
                    case 291:
                        builder.applyGrayResponseCurve();
                        break;
                    case 292:
                        builder.applyT4Options();
                        break;
                    case 293:
                        builder.applyT6Options();
                        break;
                    case 296:
                        builder.applyResolutionUnit();
                        break;
                    case 297:
                        builder.applyPageNumber();
                        break;
                    case 300:
                        builder.applyColorResponseUnit();
                        break;
                    case 301:
                        builder.applyTransferFunction();
                        break;
                    case 305:
                        builder.applySoftware();
                        break;
                    case 306:
                        builder.applyDateTime();
                        break;
                    case 315:
                        builder.applyArtist();
                        break;
                    case 316:
                        builder.applyHostComputer();
                        break;
                    case 317:
                        builder.applyPredictor();
                        break;
                    case 318:
                        builder.applyWhitePoint();
                        break;
                    case 319:
                        builder.applyPrimaryChromaticities();
                        break;
                    case 320:
                        builder.applyColorMap();
                        break;
                    case 321:
                        builder.applyHalftoneHints();
                        break;
                    case 322:
                        builder.applyTileWidth();
                        break;
                    case 323:
                        builder.applyTileLength();
                        break;
                    case 324:
                        builder.applyTileOffsets();
                        break;
                    case 325:
                        builder.applyTileByteCounts();
                        break;
                    case 326:
                        builder.applyBadFaxLines();
                        break;
                    case 327:
                        builder.applyCleanFaxData();
                        break;
                    case 328:
                        builder.applyConsecutiveBadFaxLines();
                        break;
                    case 330:
                        builder.applySubIfds();
                        break;
                    case 332:
                        builder.applyInkSet();
                        break;
                    case 333:
                        builder.applyInkNames();
                        break;
                    case 334:
                        builder.applyNumberOfInks();
                        break;
                    case 336:
                        builder.applyDotRange();
                        break;
                    case 337:
                        builder.applyTargetPrinter();
                        break;
                    // 338 is seventh in FixedTagSource's list, between 277 and 278, so under that
                    // source applyExtraSamples runs after applySamplesPerPixel and before
                    // applyRowsPerStrip.
                    case 338:
                        builder.applyExtraSamples();
                        break;
                    case 339:
                        builder.applySampleFormat();
                        break;
                    case 340:
                        builder.applySMinSampleValue();
                        break;
                    case 341:
                        builder.applySMaxSampleValue();
                        break;
                    case 342:
                        builder.applyTransferRange();
                        break;
                    case 343:
                        builder.applyClipPath();
                        break;
                    case 344:
                        builder.applyXClipPathUnits();
                        break;
                    case 345:
                        builder.applyYClipPathUnits();
                        break;
                    case 346:
                        builder.applyIndexed();
                        break;
                    case 347:
                        builder.applyJpegTables();
                        break;
                    case 351:
                        builder.applyOpiProxy();
                        break;
                    // The ids jump here from 351 to 512, so any id from 352 to 511 reaches no case
                    // and gets no call.
                    case 512:
                        builder.applyJpegProc();
                        break;
                    case 513:
                        builder.applyJpegInterchangeFormat();
                        break;
                    case 514:
                        builder.applyJpegInterchangeFormatLength();
                        break;
                    case 515:
                        builder.applyJpegRestartInterval();
                        break;
                    case 517:
                        builder.applyJpegLosslessPredictors();
                        break;
                    case 518:
                        builder.applyJpegPointTransforms();
                        break;
                    case 519:
                        builder.applyJpegQTables();
                        break;
                    case 520:
                        builder.applyJpegDcTables();
                        break;
                    case 521:
                        builder.applyJpegAcTables();
                        break;
                    case 529:
                        builder.applyYCbCrCoefficients();
                        break;
                    case 530:
                        builder.applyYCbCrSubSampling();
                        break;
                    case 531:
                        builder.applyYCbCrPositioning();
                        break;
                    case 532:
                        builder.applyReferenceBlackWhite();
                        break;
                    // 700 stands alone between 532 and the five-digit ids, so ids from 533 to 699
                    // get no call.
                    case 700:
                        builder.applyXmp();
                        break;

                    // The five-digit cases are not in ascending order, which does not matter
                    // because a switch matches by value. None of them is in FixedTagSource's list,
                    // so they are reached only from other sources, such as ReflectiveTagSource
                    // when its enumeration yields them.
                    case 32953:
                        builder.applyReferencePoints();
                        break;
                    case 33432:
                        builder.applyCopyright();
                        break;
                    case 34675:
                        builder.applyIccProfile();
                        break;
                    case 34665:
                        builder.applyExifIfd();
                        break;
                    case 32781:
                        builder.applyImageId();
                        break;
                }
            }
        } finally {
            // This runs in the finally block, so the iterator is disposed even when a builder
            // method throws. Iterators that TypeHelper.isSpecialIterator does not match as
            // CloseableIterator are left as they are.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }
}
