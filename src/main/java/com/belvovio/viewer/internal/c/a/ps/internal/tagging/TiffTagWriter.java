/*
 * Drives a TiffWriterBase through a sequence of per-tag write calls. A TagIdProvider supplies the
 * list of integer tag ids, and writeTags walks that list, sending each id through a switch to the
 * matching builder method. The ImageData passed to writeTags is consulted only through
 * isTagPresent, to skip ids it already holds when skipPresent is set. Calls reach the builder in
 * the order the provider lists the ids, not in numeric order. The builder and provider are fixed
 * at construction and shared by every writeTags call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tagging;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.FallbackTagIds;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.TagIdProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.TiffWriterBase;

public class TiffTagWriter {
    /**
     * Receives every write call. It is the caller's object and is never replaced after
     * construction, so repeated writeTags calls all target the same builder.
     */
    private final TiffWriterBase builder;
    /**
     * When true, ids that the ImageData reports as present are skipped; when false, every listed
     * id that has a case is written. The one-argument constructor sets it to true.
     */
    private final boolean skipPresent;
    /**
     * Never null after construction: a null provider given to the three-argument constructor is
     * replaced by a FallbackTagIds.
     */
    private final TagIdProvider tagIds;

    /**
     * Equivalent to passing skipPresent = true and no provider, so the id list comes from
     * FallbackTagIds.
     */
    public TiffTagWriter(TiffWriterBase tiffOptions) {
        this(tiffOptions, true);
    }

    /**
     * Leaves the provider null, which the three-argument constructor turns into FallbackTagIds.
     * Only skipPresent is chosen here.
     */
    public TiffTagWriter(TiffWriterBase tiffOptions, boolean skipPresent) {
        this(tiffOptions, null, skipPresent);
    }

    /**
     * All constructors end up here, so the null check on the builder covers each of them. The
     * provider, unlike the builder, may be null.
     */
    public TiffTagWriter(TiffWriterBase tiffOptions, TagIdProvider tagProvider, boolean skipPresent) {
        if (tiffOptions == null)
            throw new ArgumentNullException("builder");

        this.skipPresent = skipPresent;
        builder = tiffOptions;
        tagIds = tagProvider != null ? tagProvider : new FallbackTagIds();
    }

    /**
     * Writes one pass of tags for the given image options. A null argument is rejected even when
     * skipPresent is false and the options would not otherwise be read.
     */
    public void writeTags(ImageData imageOptions) {
        if (imageOptions == null)
            throw new ArgumentNullException("imageOptions");

        // getTagIds is called once per writeTags call. With DefaultTagIds the builder sees
        // writeImageWidth, writeImageLength, writeCompression, writePhotometric,
        // writeBitsPerSample and so on, in that order, because the list starts 256, 257, 259, 262,
        // 258.
        for (int tag : tagIds.getTagIds()) {
            // Short-circuit order matters: isTagPresent is queried only when skipPresent is true.
            // Example: with skipPresent true and isTagPresent(259) true, writeCompression is not
            // called; with skipPresent false it is called regardless.
            if (!skipPresent || !imageOptions.isTagPresent(tag)) {
                // Ids with no case, such as 260, 261, 267 or 268, fall through and produce no call
                // and no error. An id listed twice by the provider triggers its builder method
                // twice.
                switch (tag) {
                    // 254 and 255 are reached only when a provider lists them; DefaultTagIds, and
                    // so ExtendedTagIds, does not.
                    case 254:
                        builder.writeNewSubfileType();
                        break;
                    case 255:
                        builder.writeOrientation();
                        break;
                    // 256 and 257 are the first two ids in DefaultTagIds, so with that provider
                    // the width and length writes come before every other tag.
                    case 256:
                        builder.writeImageWidth();
                        break;
                    case 257:
                        builder.writeImageLength();
                        break;
                    // 258 comes fifth in DefaultTagIds, after 259 and 262, so with that provider
                    // writeBitsPerSample follows writeCompression and writePhotometric instead of
                    // preceding them.
                    case 258:
                        builder.writeBitsPerSample();
                        break;
                    case 259:
                        builder.writeCompression();
                        break;
                    case 262:
                        builder.writePhotometric();
                        break;
                    case 263:
                        builder.writeSamplesPerPixel();
                        break;
                    case 264:
                        builder.writePlanarConfiguration();
                        break;
                    case 265:
                        builder.writeDateTime();
                        break;
                    case 266:
                        builder.writeArtist();
                        break;
                    case 269:
                        builder.writeSoftware();
                        break;
                    case 270:
                        builder.writeCopyright();
                        break;
                    case 271:
                        builder.writeMake();
                        break;
                    case 272:
                        builder.writeModel();
                        break;
                    // 273 and 279 are the tenth and eleventh ids in DefaultTagIds, so with that
                    // provider writeStripOffsets runs directly before writeStripByteCounts, after
                    // writePalette.
                    case 273:
                        builder.writeStripOffsets();
                        break;
                    case 274:
                        builder.writeImageDescription();
                        break;
                    // 277 is sixth in DefaultTagIds, so with that provider writeExtraSamples is
                    // called straight after writeBitsPerSample.
                    case 277:
                        builder.writeExtraSamples();
                        break;
                    // 278 follows 338 in DefaultTagIds, so with that provider writeRowsPerStrip
                    // comes after writeGrayResponseUnit.
                    case 278:
                        builder.writeRowsPerStrip();
                        break;
                    case 279:
                        builder.writeStripByteCounts();
                        break;
                    case 280:
                        builder.writeTileWidth();
                        break;
                    case 281:
                        builder.writeTileLength();
                        break;
                    // DefaultTagIds ends with 296, 282, 283, so writeResolutionUnit is called
                    // before writeXResolution and writeYResolution, which are the last two calls
                    // with that provider.
                    case 282:
                        builder.writeXResolution();
                        break;
                    case 283:
                        builder.writeYResolution();
                        break;
                    case 284:
                        builder.writeTileOffsets();
                        break;
                    case 285:
                        builder.writeTileByteCounts();
                        break;
                    case 286:
                        builder.writeJpegTables();
                        break;
                    case 287:
                        builder.writeYCbCrCoefficients();
                        break;
                    case 288:
                        builder.writeYCbCrSubSampling();
                        break;
                    case 289:
                        builder.writeYCbCrPositioning();
                        break;
                    case 290:
                        builder.writeReferenceBlackWhite();
                        break;
                    case 291:
                        builder.writeSampleFormat();
                        break;
                    case 292:
                        builder.writeSMinSampleValue();
                        break;
                    case 293:
                        builder.writeSMaxSampleValue();
                        break;
                    case 296:
                        builder.writeResolutionUnit();
                        break;
                    case 297:
                        builder.writeGeoKeyDirectory();
                        break;
                    case 300:
                        builder.writeModelPixelScale();
                        break;
                    case 301:
                        builder.writeTiePoints();
                        break;
                    case 305:
                        builder.writeModelTransformation();
                        break;
                    case 306:
                        builder.writeGeoDoubleParams();
                        break;
                    case 315:
                        builder.writeGeoAsciiParams();
                        break;
                    case 316:
                        builder.writeXmlPacket();
                        break;
                    case 317:
                        builder.writeDocumentName();
                        break;
                    case 318:
                        builder.writePageName();
                        break;
                    case 319:
                        builder.writePageNumber();
                        break;
                    // 320 is ninth in DefaultTagIds. writeTags requests writePalette for that list
                    // whatever the pixel format, unless skipPresent together with
                    // isTagPresent(320) suppresses it.
                    case 320:
                        builder.writePalette();
                        break;
                    case 321:
                        builder.writeMinSampleValue();
                        break;
                    case 322:
                        builder.writeMaxSampleValue();
                        break;
                    case 323:
                        builder.writeTransferFunction();
                        break;
                    case 324:
                        builder.writePredictor();
                        break;
                    case 325:
                        builder.writeColorMap();
                        break;
                    case 326:
                        builder.writeHalftoneHints();
                        break;
                    case 327:
                        builder.writeTargetPrinter();
                        break;
                    case 328:
                        builder.writeExtraSamplesAlpha();
                        break;
                    case 330:
                        builder.writeSampleMaxValue();
                        break;
                    case 332:
                        builder.writeSampleRange();
                        break;
                    case 333:
                        builder.writeFillOrderBits();
                        break;
                    case 334:
                        builder.writeFillOrder();
                        break;
                    case 336:
                        builder.writeFreeOffsets();
                        break;
                    case 337:
                        builder.writeFreeByteCounts();
                        break;
                    // 338 is seventh in DefaultTagIds and the only id in that list above 330. With
                    // that provider, writeGrayResponseUnit runs between writeExtraSamples and
                    // writeRowsPerStrip.
                    case 338:
                        builder.writeGrayResponseUnit();
                        break;
                    case 339:
                        builder.writeGrayResponseCurve();
                        break;
                    case 340:
                        builder.writeT4Options();
                        break;
                    case 341:
                        builder.writeT6Options();
                        break;
                    case 342:
                        builder.writeHostComputer();
                        break;
                    case 343:
                        builder.writeInkSet();
                        break;
                    case 344:
                        builder.writeInkNames();
                        break;
                    case 345:
                        builder.writeNumberOfInks();
                        break;
                    case 346:
                        builder.writeDotRange();
                        break;
                    case 347:
                        builder.writeTargetPrinterName();
                        break;
                    case 351:
                        builder.writeDataType();
                        break;
                    // Ids from 512 upward are absent from DefaultTagIds and run only for a
                    // provider that lists them.
                    case 512:
                        builder.writeSampleOffsets();
                        break;
                    case 513:
                        builder.writeDataTypes();
                        break;
                    case 514:
                        builder.writeSubIfds();
                        break;
                    case 515:
                        builder.writeExifIfd();
                        break;
                    case 517:
                        builder.writeGpsIfd();
                        break;
                    case 518:
                        builder.writeIccProfile();
                        break;
                    case 519:
                        builder.writeXmpPacket();
                        break;
                    case 520:
                        builder.writeMaxSampleValues();
                        break;
                    case 521:
                        builder.writeIptc();
                        break;
                    case 529:
                        builder.writeAnnotation();
                        break;
                    case 530:
                        builder.writeTiffEpValue();
                        break;
                    case 531:
                        builder.writeStripSizes();
                        break;
                    case 532:
                        builder.writeDriverName();
                        break;
                    // The switch compares plain int values, so these large ids need no special
                    // handling. Any other id above 532 simply matches nothing.
                    case 700:
                        builder.writeDoubleCheck();
                        break;
                    case 32781:
                        builder.writeCompressionLevel();
                        break;
                    case 32953:
                        builder.writeCcdLayout();
                        break;
                    case 33432:
                        builder.writeBlockWidth();
                        break;
                    case 34377:
                        builder.writeSceneType();
                        break;
                    case 34665:
                        builder.writeChromaSubsampling();
                        break;
                    // Each case ends in break, so exactly one builder method runs per listed id
                    // and no case falls through into the next.
                    case 34675:
                        builder.writeBlockLength();
                        break;
                }
            }
        }
    }
}
