/*
 * Calls the TiffTagWriterBase add method that matches each TIFF tag id supplied by a TagProvider,
 * in the provider's order. When skipExisting is set, ids the options already report as present are
 * skipped; the one-argument constructor sets it to true. Ids without a case in the switch cause no
 * call. writeTags reads no state beyond the final fields, so it can be called again with other
 * options.
 */
package com.belvovio.viewer.internal.drawing3.internal.tagwriting;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffTagWriterBase;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.EmptyTagProvider;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.TagProvider;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Tag writer
 */
public class TagWriter {

    private final TagProvider tagProvider;
    /**
     * When true, an id is written only if the options do not already report it as present.
     */
    private final boolean skipExisting;
    /**
     * The add methods are called with no arguments, so whatever each one writes comes from the
     * builder's own state; for writers built by DecoderFactory, that state is the image, the
     * options and the bounds copy passed to it.
     */
    private final TiffTagWriterBase builder;

    /**
     * Both shorter constructors pass a null provider, so instances made through them always use
     * EmptyTagProvider and write whatever ids it returns.
     */
    public TagWriter(TiffTagWriterBase builder) {
        this(builder, true);
    }

    public TagWriter(TiffTagWriterBase builder, boolean skipExisting) {
        this(builder, null, skipExisting);
    }

    public TagWriter(TiffTagWriterBase builder, TagProvider tagProvider, boolean skipExisting) {
        if (builder == null) {
            throw new ArgumentNullException("builder");
        }

        this.skipExisting = skipExisting;
        this.builder = builder;
        // Substituting EmptyTagProvider spares writeTags a null check on the provider.
        this.tagProvider = tagProvider == null ? new EmptyTagProvider() : tagProvider;
    }

    /**
     * A null options argument is rejected before any builder call, even when the provider returns
     * no ids.
     */
    public void writeTags(TiffImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        // The ids are taken as the provider returns them, with no sorting or deduplication, so a
        // repeated id calls its builder method again. Example: take StandardTagProvider(false),
        // skipExisting true and options that report 282 present; the calls are 256, 257, 258, 259,
        // 262, 273, 277, 278, 279, 283, 296, 320, 338, in that order.
        for (int tag : tagProvider.getTags()) {
            // With skipExisting false, isTagPresent is never consulted and every supplied id
            // reaches the switch.
            if (skipExisting && imageOptions.isTagPresent(tag)) {
                continue;
            }

            // tag ids as defined by the TIFF format
            switch (tag) {
                // There is no default branch: ids missing from the cases, such as 267, 268, 298,
                // 329 or anything from 533 to 699, are passed over silently.
                case 254:
                    builder.addNewSubfileTypeTag();
                    break;

                case 255:
                    builder.addSubfileTypeTag();
                    break;

                // StandardTagProvider's sorted list starts here, so with it the first four calls
                // are 256, 257, 258, 259, even though it adds 259 before 258.
                case 256:
                    builder.addImageWidthTag();
                    break;

                case 257:
                    builder.addImageLengthTag();
                    break;

                case 258:
                    builder.addBitsPerSampleTag();
                    break;

                case 259:
                    builder.addCompressionTag();
                    break;

                // 262 follows 259 among StandardTagProvider's ids and is written before any of its
                // strip or tile layout ids.
                case 262:
                    builder.addPhotometricTag();
                    break;

                case 263:
                    builder.addThresholdingTag();
                    break;

                case 264:
                    builder.addCellWidthTag();
                    break;

                case 265:
                    builder.addCellLengthTag();
                    break;

                case 266:
                    builder.addFillOrderTag();
                    break;

                case 269:
                    builder.addDocumentNameTag();
                    break;

                case 270:
                    builder.addImageDescriptionTag();
                    break;

                case 271:
                    builder.addMakeTag();
                    break;

                case 272:
                    builder.addModelTag();
                    break;

                // 273, 278 and 279 are StandardTagProvider's strip layout ids, used only when not
                // tiled; after sorting, 277 falls between 273 and 278.
                case 273:
                    builder.addStripOffsetsTag();
                    break;

                case 274:
                    builder.addOrientationTag();
                    break;

                case 277:
                    builder.addSamplesPerPixelTag();
                    break;

                case 278:
                    builder.addRowsPerStripTag();
                    break;

                case 279:
                    builder.addStripByteCountsTag();
                    break;

                case 280:
                    builder.addMinSampleValueTag();
                    break;

                case 281:
                    builder.addMaxSampleValueTag();
                    break;

                // 282 and 283 come from StandardTagProvider in both layouts and, once sorted, are
                // written before 296.
                case 282:
                    builder.addXResolutionTag();
                    break;

                case 283:
                    builder.addYResolutionTag();
                    break;

                case 284:
                    builder.addPlanarConfigurationTag();
                    break;

                case 285:
                    builder.addPageNameTag();
                    break;

                case 286:
                    builder.addXPositionTag();
                    break;

                case 287:
                    builder.addYPositionTag();
                    break;

                case 288:
                    builder.addFreeOffsetsTag();
                    break;

                case 289:
                    builder.addFreeByteCountsTag();
                    break;

                case 290:
                    builder.addGrayResponseUnitTag();
                    break;

                case 291:
                    builder.addGrayResponseCurveTag();
                    break;

                case 292:
                    builder.addT4OptionsTag();
                    break;

                case 293:
                    builder.addT6OptionsTag();
                    break;

                case 296:
                    builder.addResolutionUnitTag();
                    break;

                case 297:
                    builder.addPageNumberTag();
                    break;

                case 300:
                    builder.addColorResponseUnitTag();
                    break;

                case 301:
                    builder.addTransferFunctionTag();
                    break;

                case 305:
                    builder.addSoftwareTag();
                    break;

                case 306:
                    builder.addDateTimeTag();
                    break;

                case 315:
                    builder.addArtistTag();
                    break;

                case 316:
                    builder.addHostComputerTag();
                    break;

                case 317:
                    builder.addPredictorTag();
                    break;

                case 318:
                    builder.addWhitePointTag();
                    break;

                case 319:
                    builder.addPrimaryChromaticitiesTag();
                    break;

                // StandardTagProvider supplies 320 in both layouts, so with it this call is made
                // on every pass unless it is skipped as present.
                case 320:
                    builder.addPaletteTag();
                    break;

                case 321:
                    builder.addHalftoneHintsTag();
                    break;

                // 322 to 325 are StandardTagProvider's tile layout ids, which replace 273, 278 and
                // 279 when tiled; after sorting, they fall between 320 and 338.
                case 322:
                    builder.addTileWidthTag();
                    break;

                case 323:
                    builder.addTileLengthTag();
                    break;

                case 324:
                    builder.addTileOffsetsTag();
                    break;

                case 325:
                    builder.addTileByteCountsTag();
                    break;

                case 326:
                    builder.addBadFaxLinesTag();
                    break;

                case 327:
                    builder.addCleanFaxDataTag();
                    break;

                case 328:
                    builder.addConsecutiveBadFaxLinesTag();
                    break;

                case 330:
                    builder.addSubIfdsTag();
                    break;

                case 332:
                    builder.addInkSetTag();
                    break;

                case 333:
                    builder.addInkNamesTag();
                    break;

                case 334:
                    builder.addNumberOfInksTag();
                    break;

                case 336:
                    builder.addDotRangeTag();
                    break;

                case 337:
                    builder.addTargetPrinterTag();
                    break;

                // 338 is the largest id StandardTagProvider supplies, so with it this is the last
                // call in either layout.
                case 338:
                    builder.addExtraSamplesTag();
                    break;

                case 339:
                    builder.addSampleFormatTag();
                    break;

                case 340:
                    builder.addSMinSampleValueTag();
                    break;

                case 341:
                    builder.addSMaxSampleValueTag();
                    break;

                case 342:
                    builder.addTransferRangeTag();
                    break;

                case 343:
                    builder.addClipPathTag();
                    break;

                case 344:
                    builder.addXClipPathUnitsTag();
                    break;

                case 345:
                    builder.addYClipPathUnitsTag();
                    break;

                case 346:
                    builder.addIndexedTag();
                    break;

                case 347:
                    builder.addJpegTablesTag();
                    break;

                case 351:
                    builder.addOpiProxyTag();
                    break;

                // Ids 512 to 521, except 516, map to JPEG calls; 516 produces no call, and none of
                // these ids is in StandardTagProvider's list.
                case 512:
                    builder.addJpegProcTag();
                    break;

                case 513:
                    builder.addJpegInterchangeFormatTag();
                    break;

                case 514:
                    builder.addJpegInterchangeFormatLengthTag();
                    break;

                case 515:
                    builder.addJpegRestartIntervalTag();
                    break;

                case 517:
                    builder.addJpegLosslessPredictorsTag();
                    break;

                case 518:
                    builder.addJpegPointTransformsTag();
                    break;

                case 519:
                    builder.addJpegQTablesTag();
                    break;

                case 520:
                    builder.addJpegDcTablesTag();
                    break;

                case 521:
                    builder.addJpegAcTablesTag();
                    break;

                case 529:
                    builder.addYCbCrCoefficientsTag();
                    break;

                case 530:
                    builder.addYCbCrSubsamplingTag();
                    break;

                case 531:
                    builder.addYCbCrPositioningTag();
                    break;

                case 532:
                    builder.addReferenceBlackWhiteTag();
                    break;

                // Ids from 700 upward are outside StandardTagProvider's list, so they are written
                // only when some other provider returns them.
                case 700:
                    builder.addXmpTag();
                    break;

                case 32781:
                    builder.addImageIdTag();
                    break;

                case 32953:
                    builder.addImageReferencePointsTag();
                    break;

                case 33432:
                    builder.addCopyrightTag();
                    break;

                case 34377:
                    builder.addPhotoshopTag();
                    break;

                case 34665:
                    builder.addExifIfdTag();
                    break;

                // 34675 is the last case; ids above it, like ids in the gaps, write nothing.
                case 34675:
                    builder.addIccProfileTag();
                    break;
            }
        }
    }
}
