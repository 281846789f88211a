/*
 * Writes TIFF tags for a page. It walks the ids from a TagIdSource in list order and calls the
 * matching write method on a TiffTagWriter for each one. The options passed to writeTags decide
 * what is skipped: with onlyMissing set, ids the options already hold are left out; otherwise
 * every listed id is written. Ids with no case in the switch are passed over with no call and no
 * error. No field changes after construction, so writeTags can run more than once with different
 * options against the same builder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagwriting;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.FallbackTagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.TagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffTagWriter;

public class TagWriter {

    /**
     * Receives every write call. It is set once in the constructor and is never null.
     */
    private TiffTagWriter builder;
    /**
     * When true, writeTags skips any id for which imageOptions.hasTag is true; when false, it
     * writes every listed id regardless of the options.
     */
    private boolean onlyMissing = true;
    /**
     * Supplies both the ids and their order. It is never null after construction, because a null
     * argument is replaced.
     */
    private TagIdSource tagSource;

    /**
     * builder must be non-null, while tagSource may be null. Each TagWriter built with a null
     * source gets its own new FallbackTagIdSource.
     */
    public TagWriter(TiffTagWriter builder, TagIdSource tagSource, boolean onlyMissing) {
        if (builder == null) {
            throw new ArgumentNullException2("builder");
        }
        this.onlyMissing = onlyMissing;
        this.builder = builder;
        this.tagSource = tagSource != null ? tagSource : new FallbackTagIdSource();
    }

    /**
     * imageOptions must be non-null even when onlyMissing is false, because this check runs before
     * the loop whether or not hasTag is ever consulted.
     */
    public void writeTags(TiffOptions2 imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        // Ids are handled in the order the source returns them, not sorted. With
        // DefaultTagIdSource, 262 is written before 258, and 338 before 278. A duplicate id in the
        // list calls its write method twice.
        for (int id : tagSource.getTagIds()) {
            // Example with DefaultTagIdSource and onlyMissing true: if the options hold 282 but
            // not 283, writeXResolution is skipped and writeYResolution is called. With
            // onlyMissing false, both are called.
            if (!onlyMissing || !imageOptions.hasTag(id)) {
                // Case values are TIFF tag numbers, each routed to the builder method named for
                // that tag. Numbers between them that have no case, such as 260, 261 or 275,
                // produce no call.
                switch (id) {
                    // Of the ids from here to 296, DefaultTagIdSource lists only 256, 257, 258,
                    // 259, 262, 273, 277, 278, 279, 282, 283 and 296. The others run only for
                    // sources that list them.
                    case 254:
                        builder.writeNewSubfileType();
                        break;
                    case 255:
                        builder.writeSubfileType();
                        break;
                    case 256:
                        builder.writeImageWidth();
                        break;
                    case 257:
                        builder.writeImageLength();
                        break;
                    case 258:
                        builder.writeBitsPerSample();
                        break;
                    case 259:
                        builder.writeCompression();
                        break;
                    case 262:
                        builder.writePhotometricInterpretation();
                        break;
                    case 263:
                        builder.writeThresholding();
                        break;
                    case 264:
                        builder.writeCellWidth();
                        break;
                    case 265:
                        builder.writeCellLength();
                        break;
                    case 266:
                        builder.writeFillOrder();
                        break;
                    case 269:
                        builder.writeDocumentName();
                        break;
                    case 270:
                        builder.writeImageDescription();
                        break;
                    case 271:
                        builder.writeMake();
                        break;
                    case 272:
                        builder.writeModel();
                        break;
                    case 273:
                        // Strip offsets and strip byte counts (279) are separate cases, each gated
                        // on its own. Options that hold one but not the other get only the missing
                        // one written when onlyMissing is true.
                        builder.writeStripOffsets();
                        break;
                    case 274:
                        builder.writeOrientation();
                        break;
                    case 277:
                        builder.writeSamplesPerPixel();
                        break;
                    case 278:
                        builder.writeRowsPerStrip();
                        break;
                    case 279:
                        builder.writeStripByteCounts();
                        break;
                    case 280:
                        builder.writeMinSampleValue();
                        break;
                    case 281:
                        builder.writeMaxSampleValue();
                        break;
                    case 282:
                        builder.writeXResolution();
                        break;
                    case 283:
                        builder.writeYResolution();
                        break;
                    case 284:
                        // Planar configuration is not in the default list, so with
                        // DefaultTagIdSource this call never happens.
                        builder.writePlanarConfiguration();
                        break;
                    case 285:
                        builder.writePageName();
                        break;
                    case 286:
                        builder.writeXPosition();
                        break;
                    case 287:
                        builder.writeYPosition();
                        break;
                    case 288:
                        builder.writeFreeOffsets();
                        break;
                    case 289:
                        builder.writeFreeByteCounts();
                        break;
                    case 290:
                        builder.writeGrayResponseUnit();
                        break;
                    case 291:
                        builder.writeGrayResponseCurve();
                        break;
                    case 292:
                        builder.writeT4Options();
                        break;
                    case 293:
                        builder.writeT6Options();
                        break;
                    case 296:
                        // ResolutionUnit comes before XResolution and YResolution in the default
                        // list. Each of the three still passes the hasTag check separately.
                        builder.writeResolutionUnit();
                        break;
                    case 297:
                        builder.writePageNumber();
                        break;
                    // From here through 351, DefaultTagIdSource lists only 320 and 338.
                    case 300:
                        builder.writeColorResponseUnit();
                        break;
                    case 301:
                        builder.writeTransferFunction();
                        break;
                    case 305:
                        builder.writeSoftware();
                        break;
                    case 306:
                        builder.writeDateTime();
                        break;
                    case 315:
                        builder.writeArtist();
                        break;
                    case 316:
                        builder.writeHostComputer();
                        break;
                    case 317:
                        builder.writePredictor();
                        break;
                    case 318:
                        builder.writeWhitePoint();
                        break;
                    case 319:
                        builder.writePrimaryChromaticities();
                        break;
                    case 320:
                        // ColorMap is in the default list, so it is requested for any builder
                        // paired with that source, not only TiffPaletteTags.
                        builder.writeColorMap();
                        break;
                    case 321:
                        builder.writeHalftoneHints();
                        break;
                    case 322:
                        builder.writeTileWidth();
                        break;
                    case 323:
                        builder.writeTileLength();
                        break;
                    case 324:
                        builder.writeTileOffsets();
                        break;
                    case 325:
                        builder.writeTileByteCounts();
                        break;
                    case 326:
                        builder.writeBadFaxLines();
                        break;
                    case 327:
                        builder.writeCleanFaxData();
                        break;
                    case 328:
                        builder.writeConsecutiveBadFaxLines();
                        break;
                    case 330:
                        builder.writeSubIfds();
                        break;
                    case 332:
                        builder.writeInkSet();
                        break;
                    case 333:
                        builder.writeInkNames();
                        break;
                    case 334:
                        builder.writeNumberOfInks();
                        break;
                    case 336:
                        builder.writeDotRange();
                        break;
                    case 337:
                        builder.writeTargetPrinter();
                        break;
                    case 338:
                        // ExtraSamples sits between SamplesPerPixel and RowsPerStrip in the
                        // default list, so it is written early in the sequence compared with its
                        // number.
                        builder.writeExtraSamples();
                        break;
                    case 339:
                        builder.writeSampleFormat();
                        break;
                    case 340:
                        builder.writeSMinSampleValue();
                        break;
                    case 341:
                        builder.writeSMaxSampleValue();
                        break;
                    case 342:
                        builder.writeTransferRange();
                        break;
                    case 343:
                        builder.writeClipPath();
                        break;
                    case 344:
                        builder.writeXClipPathUnits();
                        break;
                    case 345:
                        builder.writeYClipPathUnits();
                        break;
                    case 346:
                        builder.writeIndexed();
                        break;
                    case 347:
                        builder.writeJpegTables();
                        break;
                    case 351:
                        builder.writeOpiProxy();
                        break;
                    case 512:
                        // Cases 512 to 521 cover the JPEG-related tags and 529 to 532 the YCbCr
                        // tags. None of them are in DefaultTagIdSource's list.
                        builder.writeJpegProc();
                        break;
                    case 513:
                        builder.writeJpegInterchangeFormat();
                        break;
                    case 514:
                        builder.writeJpegInterchangeFormatLength();
                        break;
                    case 515:
                        builder.writeJpegRestartInterval();
                        break;
                    case 517:
                        builder.writeJpegLosslessPredictors();
                        break;
                    case 518:
                        builder.writeJpegPointTransforms();
                        break;
                    case 519:
                        builder.writeJpegQTables();
                        break;
                    case 520:
                        builder.writeJpegDcTables();
                        break;
                    case 521:
                        builder.writeJpegAcTables();
                        break;
                    case 529:
                        builder.writeYCbCrCoefficients();
                        break;
                    case 530:
                        builder.writeYCbCrSubSampling();
                        break;
                    case 531:
                        builder.writeYCbCrPositioning();
                        break;
                    case 532:
                        builder.writeReferenceBlackWhite();
                        break;
                    case 700:
                        builder.writeXmp();
                        break;
                    case 32781:
                        builder.writeImageId();
                        break;
                    case 32953:
                        builder.writeImageReferencePoints();
                        break;
                    case 33432:
                        builder.writeCopyright();
                        break;
                    case 34377:
                        builder.writePhotoshop();
                        break;
                    case 34665:
                        builder.writeExifIfd();
                        break;
                    case 34675:
                        builder.writeIccProfile();
                        break;
                }
            }
        }
    }
}
