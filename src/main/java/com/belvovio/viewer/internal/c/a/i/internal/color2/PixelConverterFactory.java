/*
 * Picks and builds the PixelConverter subclass for one pairing of source and destination pixel
 * formats, or throws NotImplementedException when no pairing matches. createConverter tries three
 * things in order. First, a caller-supplied ColorConverter when conversionFlags is 2. Next, a
 * same-format direct copy approved by canCopyDirectly. Last, one branch per source format type,
 * keyed on the numbers returned by getFormatType and getBitsPerPixel. canCopyDirectly checks the
 * palettes and defers to isPaletteIdentity when conversionFlags is 1, so a missing palette can
 * raise ArgumentNullException before any converter is built. The factory has no fields, and each
 * call returns a newly constructed converter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.colors.ColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colors.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.colors.DitheringContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Factory class for creating appropriate pixel converter instances.
 * This centralized factory handles all the complex logic for determining
 * which converter implementation is needed based on source and destination formats.
 */
public class PixelConverterFactory {
    
    /**
     * Create a pixel converter based on format requirements.
     * 
     * @param destinationPixelSize First size value passed to the converter
     * @param sourceLineSize Second size value passed to the converter
     * @param sourceLineCount Third size value passed to the converter
     * @param sourcePaletteColors Source palette colors
     * @param sourcePixelFormat Source pixel format
     * @param sourceAreaToConvert Region of source to convert
     * @param destinationPaletteColors Destination palette colors
     * @param destinationPixelFormat Destination pixel format
     * @param destinationLineSize Destination line stride in bytes
     * @param conversionFlags Conversion behavior flags
     * @param ditherBuffer Dithering buffer
     * @param customColorConverter Custom color converter
     * @param fallbackIndexedColor Fallback color for indexed conversions
     * @return Appropriate pixel converter instance
     */
    public static PixelConverter createConverter(
            int destinationPixelSize,
            int sourceLineSize,
            int sourceLineCount,
            ColorPalette2 sourcePaletteColors,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 sourceAreaToConvert,
            ColorPalette2 destinationPaletteColors,
            PixelFormat2 destinationPixelFormat,
            int destinationLineSize,
            int conversionFlags,
            DitheringContext ditherBuffer,
            ColorConverter customColorConverter,
            int fallbackIndexedColor) {
        
        // Both depths are read once up front because canCopyDirectly, the fallback-index bound and
        // the whole type 1 source branch compare them. Several other branches query the formats
        // again inline.
        int sourceBitsPerPixel = sourcePixelFormat.getBitsPerPixel();
        int destinationBitsPerPixel = destinationPixelFormat.getBitsPerPixel();
        // Left unassigned here on purpose. Every path below either assigns it once or throws,
        // which is what lets the final return compile.
        PixelConverter converter;
        
        // Check if custom color converter can be used (highest priority)
        if (conversionFlags == 2 && customColorConverter != null) {
            // The custom converter takes priority over every other rule, including direct copy,
            // but only when conversionFlags is exactly 2 and a converter was supplied. With flag 2
            // and a null converter the search goes on, and canCopyDirectly then refuses a direct
            // copy because of that same flag. ColorMappedConverter hands each block of rows to
            // customColorConverter.convert along with both formats, so all of the pixel math
            // happens in the supplied object.
            converter = new ColorMappedConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                    destinationPixelFormat, destinationLineSize, 
                    customColorConverter);
        }
        // Check if direct copy is possible
        else if (sourcePixelFormat.getFormatType() == destinationPixelFormat.getFormatType() && 
                canCopyDirectly(sourcePaletteColors, destinationPaletteColors, 
                              conversionFlags, sourceBitsPerPixel, destinationBitsPerPixel)) {
            // Reached when both format types are equal and canCopyDirectly agrees. For example,
            // type 1 at 8 bits on both sides with conversionFlags 0 gives 8 == 8 and 0 != 2, so a
            // DirectCopyConverter is built. Because && short-circuits, the palette null checks
            // inside canCopyDirectly run only for matching format types. The converter gets
            // sourcePixelFormat for both sides. It copies each row's byte span, or the whole block
            // in one arraycopy when the line sizes match and rows span whole lines.
            converter = new DirectCopyConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                    sourceAreaToConvert.copy(), destinationLineSize, sourcePixelFormat);
        }
        else if (sourcePixelFormat.getFormatType() == 0) {
            // Type 0 sources are tested destination-first. A type 4 destination is accepted here
            // whatever either bit depth is. The branches that follow each add their own source and
            // destination depth conditions, so their order decides which converter wins when more
            // than one could match.
            if (destinationPixelFormat.getFormatType() == 4) {
                converter = new CmykToRgb(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                // A type 0 destination at 16 bits is matched before any test of the source depth,
                // so both 8-bit and 16-bit type 0 sources land here. A 16-bit to 16-bit pairing
                // reaches this point only when the direct copy was refused, which for equal depths
                // above 8 happens only with conversionFlags 2 and no custom converter.
                converter = new GrayToGrayAlpha(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 3 && sourcePixelFormat.getBitsPerPixel() == 8) {
                // A type 3 destination is handled here only for 8-bit sources. A 16-bit type 0
                // source falls through to the nested source-depth block, where GrayAlphaToYuv
                // takes the same destination.
                converter = new GrayToYuv(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 24 && (destinationPixelFormat.getFormatType() == 1 || destinationPixelFormat.getFormatType() == 2) && 
                      sourcePixelFormat.getBitsPerPixel() == 8) {
                // A 24-bit destination is accepted for either format type 1 or 2, whereas at 32
                // bits the two types are split between GrayToRgbPadded and GrayToRgba.
                converter = new GrayToRgb(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getFormatType() == 1 && 
                      sourcePixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayToRgbPadded(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32 && 
                      sourcePixelFormat.getBitsPerPixel() == 8) {
                // An 8-bit source whose destination has matched none of these tests, for example
                // type 1 at 16 bits, skips the 16-bit block and ends in the final throw of this
                // chain.
                converter = new GrayToRgba(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (sourcePixelFormat.getBitsPerPixel() == 16) {
                // Only 16-bit type 0 sources reach this block. It tests the destination again in
                // its own order and takes a type 3 destination first, whatever its depth.
                if (destinationPixelFormat.getFormatType() == 3) {
                    converter = new GrayAlphaToYuv(destinationPixelSize, sourceLineSize, sourceLineCount, 
                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getFormatType() == 1) {
                    // Gray16ToRgb24Converter keeps only the first byte of each 2-byte source pixel
                    // and writes it three times. A row of n pixels therefore steps over 2n source
                    // bytes and fills 3n destination bytes, and the second byte of each source
                    // pixel is never read.
                    converter = new Gray16ToRgb24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat,
                            destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getFormatType() == 1) {
                    converter = new GrayAlphaToRgbaCopy(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat,
                            destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getFormatType() == 1) {
                    // Gray8ToRgb555Converter divides the first byte of each 2-byte pixel by
                    // 255/31, adds 0.5 and truncates, then repeats the result in three 5-bit
                    // fields and stores the low byte first. For a first byte of 200: 200 / 8.226 +
                    // 0.5 = 24.8, truncated to 24. That packs as 24 | 24 << 5 | 24 << 10 = 0x6318,
                    // written as 0x18 followed by 0x63.
                    converter = new Gray8ToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat,
                            destinationLineSize);
                } else if (destinationPixelFormat.getFormatType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                    converter = new GrayAlphaToRgba(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat,
                            destinationLineSize);
                } else if (destinationPixelFormat.getFormatType() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                    // The 24-bit type 1 destination was taken by Gray16ToRgb24Converter above, so
                    // at 24 bits the destination type alone separates that converter from
                    // GrayAlphaToRgb.
                    converter = new GrayAlphaToRgb(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat, destinationLineSize);
                } else {
                    // Any 8-bit destination left, whatever its format type, gets GrayAlphaToGray.
                    // A 16-bit type 0 destination never arrives here because it was matched before
                    // this block.
                    if (destinationPixelFormat.getBitsPerPixel() == 8) {
                        converter = new GrayAlphaToGray(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                                sourceAreaToConvert.copy(), destinationPixelFormat,
                                destinationLineSize);
                    } else {
                        // A 16-bit source with a destination that matched nothing above ends here,
                        // for example a 32-bit destination of type 0.
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                    }
                }
            } else {
                // Sources whose depth is neither 8 nor 16, with a destination not matched earlier
                // in this chain, end here. The message includes the string form of both formats.
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
            }
        }
        else if (sourcePixelFormat.getFormatType() == 3) {
            // The depth of a type 3 source is never tested. The destination type and depth alone
            // choose the converter: 24 and 32 bits for types 2 and 1 first, then type 4, then type
            // 0.
            if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getFormatType() == 2) {
                converter = new YCbCrToRgb24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getFormatType() == 2) {
                converter = new YCbCrToRgba32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getFormatType() == 1) {
                // Type 1 and type 2 destinations at the same depth get separate converters, so a
                // new destination type needs its own test here rather than reusing one of these.
                converter = new YCbCrToBgr24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getFormatType() == 1) {
                converter = new YCbCrToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getFormatType() == 1) {
                converter = new YCbCrToBgra32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 4) {
                // A type 4 destination is accepted whatever its bit depth.
                converter = new YccToCmykConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayExtractor(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                // Type 0 destinations are accepted only at 8 and 16 bits. Any other type 0 depth
                // falls through to the checks below.
                converter = new GrayAlphaExpander(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else {
                // Any 8-bit destination still unmatched here, meaning a format type other than 0
                // such as 1 or 2, goes to YCbCrToIndexedBitPacker. It is the only converter in
                // this branch given destinationPaletteColors and fallbackIndexedColor.
                if (destinationPixelFormat.getBitsPerPixel() == 8) {
                    converter = new YCbCrToIndexedBitPacker(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                            sourceAreaToConvert.copy(), destinationPixelFormat,
                            destinationLineSize, destinationPaletteColors, fallbackIndexedColor);
                } else {
                    // Destinations at depths other than 8 that matched no test above end here.
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                }
            }
        }
        else if (sourcePixelFormat.getFormatType() == 4) {
            // Type 4 sources branch on destination type first and then depth. Type 1 destinations
            // accept 24, 16 and 32 bits, type 2 destinations accept 32 and 24, and type 0
            // destinations accept 16 and 8.
            if (destinationPixelFormat.getFormatType() == 1 && destinationPixelFormat.getBitsPerPixel() == 24) {
                converter = new CmykToBgrConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 1 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new CmykToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 1 && destinationPixelFormat.getBitsPerPixel() == 32) {
                converter = new CmykToRgbaConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                converter = new CmykToRgbaPaddedConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                converter = new CmykToRgbConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new CmykToGrayAlphaConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                converter = new CmykToGrayConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else if (destinationPixelFormat.getFormatType() == 3) {
                // A type 3 destination is accepted whatever its depth.
                converter = new RgbToYCbCr(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                        sourceAreaToConvert.copy(), destinationPixelFormat,
                        destinationLineSize);
            } else {
                // Type 4 to type 4 lands here when the direct copy was refused, for example
                // because the depths differ, or because conversionFlags is 2 with no custom
                // converter. Type 5 destinations also end here.
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
            }
        }
        else if (sourcePixelFormat.getFormatType() == 0) {
            if (destinationPixelFormat.getFormatType() != 1 && destinationPixelFormat.getFormatType() != 2 || destinationPixelFormat.getBitsPerPixel() != 24) {
                if (destinationPixelFormat.getFormatType() != 1 && destinationPixelFormat.getFormatType() != 2 || destinationPixelFormat.getBitsPerPixel() != 32) {
                    if (destinationPixelFormat.getFormatType() != 3) {
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                    }
                    converter = new GrayToYuv(destinationPixelSize, sourceLineSize, sourceLineCount, 
                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                            destinationPixelFormat, destinationLineSize);
                } else {
                    converter = new GrayToRgbPadded(destinationPixelSize, sourceLineSize, sourceLineCount, 
                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                            destinationPixelFormat, destinationLineSize);
                }
            } else {
                converter = new GrayToRgb(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                        destinationPixelFormat, destinationLineSize);
            }
        }
        else if (sourcePixelFormat.getFormatType() == 5) {
            // Type 5 sources convert only to type 4 destinations, of any depth.
            if (destinationPixelFormat.getFormatType() == 4) {
                converter = new YcckToCmykConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                    sourceAreaToConvert.copy(), destinationPixelFormat, destinationLineSize);
            } else {
                // Every other destination for a type 5 source is rejected, including another type
                // 5 format whose direct copy was refused.
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
            }
        }
        else if (sourcePixelFormat.getFormatType() == 2) {
            // Type 2 sources split on their own depth, 24 or 32, then on destination type, then on
            // destination depth, through nested switches. Each break leaves only the innermost
            // switch, so every enclosing case ends with its own break to avoid falling into the
            // next case.
            switch (sourcePixelFormat.getBitsPerPixel()) {
                case 24:
                    // For 24-bit sources, type 0 and type 1 destinations are checked for depth, a
                    // type 2 destination must be 32 bits, and type 3 and type 4 destinations are
                    // accepted at any depth.
                    switch (destinationPixelFormat.getFormatType()) {
                        case 0:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    converter = new Rgb24ToGray8Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    // Leaves the switch on destination depth only. The break after
                                    // that switch then leaves the switch on destination type.
                                    break;
                                case 16:
                                    converter = new Rgb24ToGray16Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    // Type 0 destinations other than 8 and 16 bits are rejected.
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                            break;
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 16:
                                    converter = new Rgb24ToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 24:
                                    converter = new Rgb24ToBgr24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 32:
                                    converter = new Rgb24ToBgra32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    // Type 1 destinations are accepted at 16, 24 and 32 bits. Any
                                    // other depth, including 8, is rejected for a 24-bit type 2
                                    // source.
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                            break;
                        case 2:
                            if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                converter = new Rgb24ToRgba32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                                        destinationPixelFormat, destinationLineSize);
                                // This break exits the switch on destination type, skipping the
                                // throw that follows the if block.
                                break;
                            }
                            // A 24-bit type 2 destination has no case of its own. That pairing is
                            // served only by the direct copy at the top, so it ends here when the
                            // direct copy was refused, for example with conversionFlags 2 and no
                            // custom converter.
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                        case 3:
                            // A type 3 destination is accepted at any depth.
                            converter = new Rgb24ToYCbCrConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        case 4:
                            // A type 4 destination is accepted at any depth.
                            converter = new Rgb24ToCmykConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        default:
                            // Destination types not listed above, such as 5, are rejected.
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                    }
                    // Leaves the switch on source depth so the 24-bit case does not fall into the
                    // 32-bit case.
                    break;
                case 32:
                    // 32-bit sources follow the 24-bit layout but also accept an 8-bit type 1
                    // destination, which goes to a palette-based converter.
                    switch (destinationPixelFormat.getFormatType()) {
                        case 0:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    converter = new Rgba32ToGray8Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 16:
                                    converter = new Rgba32ToGray16Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                            break;
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    // Rgba32ToIndexedConverter is the only converter in the type 2
                                    // branch given destinationPaletteColors and
                                    // fallbackIndexedColor.
                                    converter = new Rgba32ToIndexedConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize, 
                                            destinationPaletteColors, fallbackIndexedColor);
                                    break;
                                case 16:
                                    converter = new Rgba32ToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 24:
                                    // Rgba32ToBgr24Converter is reused further down for 32-bit
                                    // type 1 sources with type 2 destinations, so a change to it
                                    // affects both pairings.
                                    converter = new Rgba32ToBgr24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 32:
                                    converter = new Rgba32ToBgra32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                            break;
                        case 2:
                            if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                converter = new Rgba32ToRgb24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                                        destinationPixelFormat, destinationLineSize);
                                break;
                            }
                            // A 32-bit type 2 destination has no case of its own, for the same
                            // reason as the 24-bit one: same-depth type 2 pairs rely on the direct
                            // copy at the top.
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                        case 3:
                            converter = new Rgba32ToYCbCrConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        case 4:
                            converter = new Rgba32ToCmykConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                    }
                    break;
                default:
                    // Type 2 sources at depths other than 24 and 32 are rejected before any
                    // destination is examined.
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
            }
        }
        else {
            // Every source format type not handled by an earlier branch, apart from 1, is rejected
            // here, so a new format type needs its own branch above this point.
            if (sourcePixelFormat.getFormatType() != 1) {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
            }
            if ((canCopyDirectly(sourcePaletteColors, destinationPaletteColors, 
                               conversionFlags, sourceBitsPerPixel, destinationBitsPerPixel) && 
                 destinationPixelFormat.getFormatType() == 1)) {
                converter = new DirectCopyConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                        sourceAreaToConvert.copy(), destinationLineSize, sourcePixelFormat);
            } else {
                // The request goes on if conversionFlags is 2, or the destination has more than 8
                // bits per pixel, or fallbackIndexedColor is below MathHelper.Pow(2.0,
                // destinationBitsPerPixel) cast to int. Otherwise the ArgumentOutOfRangeException
                // at the end of this block is thrown. The test comes before the source depth is
                // examined and checks the value only from above, so any smaller value, negative
                // ones included, passes.
                if (conversionFlags == 2 || destinationBitsPerPixel > 8 || 
                    fallbackIndexedColor < (int)MathHelper.Pow(2.0, destinationBitsPerPixel)) {
                    // For 16-bit sources, no destination format type is ever tested. Depths of 8
                    // or fewer give palette indices, exactly 24 gives Rgb16ToBgr24, and every
                    // other depth, including 16 and 32, goes to Rgb16ToBgra32.
                    if (sourceBitsPerPixel == 16) {
                        if (destinationBitsPerPixel <= 8) {
                            // The only 16-bit converter given destinationPaletteColors and
                            // fallbackIndexedColor, which is why the fallback bound above matters
                            // for this path.
                            converter = new Rgb16ToPalettedBits(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                               sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                               destinationPixelFormat, 
                                                               destinationLineSize, destinationPaletteColors, fallbackIndexedColor);
                        } else if (destinationBitsPerPixel == 24) {
                            converter = new Rgb16ToBgr24(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                       sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                       destinationPixelFormat, 
                                                       destinationLineSize);
                        } else {
                            converter = new Rgb16ToBgra32(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                         sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                         destinationPixelFormat, 
                                                         destinationLineSize);
                        }
                    } else if (sourceBitsPerPixel == 24) {
                        // For 24-bit sources, the first three tests need a type 1 destination at 8
                        // or fewer, 16 or 32 bits. Everything else goes to the switch on format
                        // type, which has no type 1 case. So a 24-bit type 1 destination that
                        // reaches this point, for example with conversionFlags 2 and no custom
                        // converter, is rejected.
                        if (destinationBitsPerPixel <= 8 && destinationPixelFormat.getFormatType() == 1) {
                            converter = new RgbToPaletted(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                         sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                         destinationPixelFormat, 
                                                         destinationLineSize, destinationPaletteColors, fallbackIndexedColor);
                        } else if (destinationBitsPerPixel == 16 && destinationPixelFormat.getFormatType() == 1) {
                            converter = new RgbToRgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                               sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                               destinationPixelFormat, 
                                                               destinationLineSize);
                        } else if (destinationBitsPerPixel == 32 && destinationPixelFormat.getFormatType() == 1) {
                            converter = new RgbToBgraOpaque(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                          sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                          destinationPixelFormat, 
                                                          destinationLineSize);
                        } else {
                            switch (destinationPixelFormat.getFormatType()) {
                                case 0:
                                    // A type 0 destination is accepted at any depth.
                                    converter = new RgbToGrayConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                      sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                      destinationPixelFormat, 
                                                                      destinationLineSize);
                                    break;
                                case 2:
                                    if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                        // Type 2 destinations are accepted at 24 and 32 bits only,
                                        // each with its own converter.
                                        converter = new RgbToYcbcrConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                           sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                           destinationPixelFormat, 
                                                                           destinationLineSize);
                                    } else if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                        converter = new RgbToBgraOpaque2(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                        destinationPixelFormat, 
                                                                        destinationLineSize);
                                    } else {
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                                    }
                                    break;
                                case 3:
                                    // A type 3 destination is accepted at any depth.
                                    converter = new PackedRgbToRgbaConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                            destinationPixelFormat, 
                                                                            destinationLineSize);
                                    break;
                                case 4:
                                    // A type 4 destination is accepted at any depth.
                                    converter = new RgbToCmykConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                     sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                     destinationPixelFormat, 
                                                                     destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                        }
                    } else if (sourceBitsPerPixel == 32) {
                        // 32-bit sources mirror the 24-bit layout. Type 1 destinations at 8 or
                        // fewer, 16 and 24 bits are tested first, and a 32-bit type 1 destination
                        // falls to the switch, where type 1 has no case.
                        if (destinationBitsPerPixel <= 8 && destinationPixelFormat.getFormatType() == 1) {
                            // PaletteIndexConverter receives destinationPaletteColors and
                            // fallbackIndexedColor, so the fallback bound above guards its input.
                            converter = new PaletteIndexConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                 sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                 destinationPixelFormat, 
                                                                 destinationLineSize, destinationPaletteColors, fallbackIndexedColor);
                        } else if (destinationBitsPerPixel == 16 && destinationPixelFormat.getFormatType() == 1) {
                            converter = new Rgb555Converter2(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                            sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                            destinationPixelFormat, 
                                                            destinationLineSize);
                        } else if (destinationBitsPerPixel == 24 && destinationPixelFormat.getFormatType() == 1) {
                            converter = new RgbCopyConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                           sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                           destinationPixelFormat, 
                                                           destinationLineSize);
                        } else {
                            switch (destinationPixelFormat.getFormatType()) {
                                case 0:
                                    // A type 0 destination is accepted at any depth.
                                    converter = new GrayConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                 sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                 destinationPixelFormat, 
                                                                 destinationLineSize);
                                    break;
                                case 2:
                                    if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                        // Type 2 destinations reuse Rgba32ToBgr24Converter and
                                        // Rgba32ToBgra32Converter, the same classes chosen for
                                        // 32-bit type 2 sources with type 1 destinations.
                                        converter = new Rgba32ToBgr24Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                             sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                             destinationPixelFormat, 
                                                                             destinationLineSize);
                                    } else if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                        converter = new Rgba32ToBgra32Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                              sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                              destinationPixelFormat, 
                                                                              destinationLineSize);
                                    } else {
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                                    }
                                    break;
                                case 3:
                                    // A type 3 destination is accepted at any depth.
                                    converter = new YCbCrReverseLookupConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                               sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                               destinationPixelFormat, 
                                                                               destinationLineSize);
                                    break;
                                case 4:
                                    // A type 4 destination is accepted at any depth.
                                    converter = new RgbToCmykConverter2(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                                       sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                                       destinationPixelFormat, 
                                                                       destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                            }
                        }
                    } else {
                        // Source depths other than 16, 24 and 32 are handled as palette-based.
                        // Comparing source and destination depth chooses the packing, unpacking or
                        // multi-bit converter, and each of these receives both palettes,
                        // conversionFlags, ditherBuffer and fallbackIndexedColor.
                        if (sourceBitsPerPixel == destinationBitsPerPixel) {
                            // Equal depths, for example 4 to 4 bits, arrive here only after the
                            // direct copy was refused. That happens when conversionFlags is 1 and
                            // isPaletteIdentity returns false, or when conversionFlags is 2 with
                            // no custom converter. Like DirectCopyConverter, this converter is
                            // built without a destinationPixelFormat argument.
                            converter = new IndexedPackingConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                    sourcePaletteColors, sourcePixelFormat, sourceAreaToConvert.copy(), 
                                    destinationLineSize, destinationPaletteColors, 
                                    conversionFlags, ditherBuffer, fallbackIndexedColor);
                        } else if (sourceBitsPerPixel > destinationBitsPerPixel) {
                            // The source is deeper than the destination, for example 8 bits into 4
                            // bits.
                            converter = new IndexedUnpackingConverter(
                                destinationPixelSize, sourceLineSize, sourceLineCount, sourcePaletteColors, sourcePixelFormat, 
                                sourceAreaToConvert.copy(), destinationLineSize, destinationPaletteColors, 
                                destinationPixelFormat, conversionFlags, 
                                ditherBuffer, fallbackIndexedColor
                            );
                        } else {
                            // The source is shallower than the destination and both are 8 bits or
                            // fewer, for example 1 bit into 8 bits.
                            if ((sourceBitsPerPixel <= 8 && destinationBitsPerPixel <= 8)) {
                                converter = new IndexedMultiBitConverter(
                                    destinationPixelSize, sourceLineSize, sourceLineCount, sourcePaletteColors, sourcePixelFormat, 
                                    sourceAreaToConvert.copy(), destinationLineSize, destinationPaletteColors, 
                                    destinationPixelFormat, conversionFlags, 
                                    ditherBuffer, fallbackIndexedColor
                                );
                            } else {
                                // The source is shallower and the destination exceeds 8 bits, for
                                // example 8 bits into 16, 24 or 32. These converters receive
                                // sourcePaletteColors but not the destination palette, and the
                                // destination depth and type choose the channel layout.
                                if (destinationBitsPerPixel == 16) {
                                    switch (destinationPixelFormat.getFormatType()) {
                                        case 0:
                                            // A 16-bit type 0 destination.
                                            converter = new GrayscaleConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat,
                                                    sourceAreaToConvert.copy(), destinationPixelFormat,
                                                    destinationLineSize, sourcePaletteColors
                                                );
                                            break;
                                        case 1:
                                            // A 16-bit type 1 destination. Other 16-bit
                                            // destination types are rejected in the default case.
                                            converter = new Rgb555Converter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                    sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                    destinationPixelFormat, 
                                                    destinationLineSize, sourcePaletteColors
                                                );
                                            break;
                                        default:
                                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                                    }
                                } else {
                                    // At 24 bits, type 1 gets BgrConverter and type 2 gets
                                    // RgbConverter. Any other type is rejected.
                                    if (destinationBitsPerPixel == 24) {
                                        switch (destinationPixelFormat.getFormatType()) {
                                            case 1:
                                                converter = new BgrConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat, 
                                                        sourceAreaToConvert.copy(), destinationPixelFormat, 
                                                        destinationLineSize, sourcePaletteColors
                                                    );
                                                break;
                                            case 2:
                                                converter = new RgbConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                        destinationPixelFormat, 
                                                        destinationLineSize, sourcePaletteColors
                                                    );
                                                break;
                                            default:
                                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                                        }
                                    } else {
                                        // Any destination depth above 8 other than 16 and 24, such
                                        // as 32, is chosen by type alone: type 1 gets
                                        // BgraConverter and type 2 gets RgbaConverter.
                                        switch (destinationPixelFormat.getFormatType()) {
                                            case 1:
                                                converter = new BgraConverter(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat, 
                                                        sourceAreaToConvert.copy(), destinationPixelFormat, 
                                                        destinationLineSize, sourcePaletteColors
                                                    );
                                                break;
                                            case 2:
                                                converter = new RgbaConverter(destinationPixelSize, sourceLineSize, sourceLineCount, 
                                                        sourcePixelFormat, sourceAreaToConvert.copy(), 
                                                        destinationPixelFormat, 
                                                        destinationLineSize, sourcePaletteColors
                                                    );
                                                break;
                                            default:
                                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourcePixelFormat, destinationPixelFormat }));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Thrown only when conversionFlags is not 2, the destination has 8 or fewer
                    // bits and the fallback index is at or above the Pow bound. The parameter is
                    // reported as "fallbackIndex", and the message includes the destination
                    // format's string form.
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[] { "Cannot use fallback index since the index value is out of range for the ", destinationPixelFormat, " format." }));
                }
            }
        }
        
        // Every path that does not throw has assigned converter exactly once, so each call returns
        // a newly built instance.
        return converter;
    }
    
    /**
     * Determines if direct copy is possible between source and destination.
     */
    private static boolean canCopyDirectly(
            ColorPalette2 sourcePaletteColors,
            ColorPalette2 destinationColorPalette,
            int conversionFlags,
            int sourceBitsPerPixel,
            int destinationBitsPerPixel) {
        // For indexed formats, check palette compatibility
        if (conversionFlags == 1) {
            // With conversionFlags 1, palettes are required at 8 bits or fewer. Since
            // createConverter calls this whenever the format types match, a missing palette aborts
            // the whole request with ArgumentNullException instead of falling through to another
            // converter.
            if (sourceBitsPerPixel <= 8 && sourcePaletteColors == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            // Checked separately from the source side, so a destination at 8 bits or fewer needs a
            // palette under flag 1 even when the source is deeper.
            if (destinationBitsPerPixel <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            // Under flag 1 the result depends on isPaletteIdentity rather than on equal depths
            // alone. The null checks above ensure it sees non-null palettes whenever it reads
            // their entries.
            return isPaletteIdentity(sourcePaletteColors, destinationColorPalette, sourceBitsPerPixel, destinationBitsPerPixel);
        }
        
        // Otherwise matching bit depths allow a direct copy unless conversion mode 2 is requested
        return sourceBitsPerPixel == destinationBitsPerPixel && conversionFlags != 2;
    }
    
    /**
     * Helper method to check if palette mapping is identity (1:1).
     */
    private static boolean isPaletteIdentity(
        ColorPalette2 sourcePaletteColors, 
        ColorPalette2 destinationColorPalette, 
        int sourceBitsPerPixel, 
        int destinationBitsPerPixel) {
        
        // First check quick case: if bits per pixel differ, it's not identity
        if (sourceBitsPerPixel != destinationBitsPerPixel) {
            // Different depths never allow a direct copy, even if one palette begins with the
            // other's entries.
            return false;
        }
        
        // Palettes are only compared for bit depths up to 8
        if (sourceBitsPerPixel > 8) {
            // Above 8 bits the palettes are ignored, so two 24-bit formats under flag 1 count as
            // identical whatever palettes were passed, null included.
            return true;
        }
        
        // For indexed formats, need to check actual palettes
        if (!TypeNames.referenceEquals(sourcePaletteColors, destinationColorPalette)) {
            // Entries are compared only when the two palettes are distinct objects. The same
            // instance passed twice skips straight to the final return true. The flag starts true
            // and is cleared on the first mismatch or when the destination has too few entries.
            boolean isIdentity = true;
            
            // Both palettes are non-null here: the depths are equal and at most 8, and
            // canCopyDirectly has already rejected a null palette at those depths.
            int[] sourceArgbColors = sourcePaletteColors.getArgbEntries();
            int[] destArgbColors = destinationColorPalette.getArgbEntries();
            
            // Calculate number of colors based on bit depth
            int sourceColorCount = (int)MathHelper.Pow(2.0, sourceBitsPerPixel);
            // Both counts start from the Pow bound for the depth. The MathHelper.Min calls below
            // then reduce them to the entries actually present, so a short palette is compared
            // only over the entries it holds.
            int destColorCount = (int)MathHelper.Pow(2.0, destinationBitsPerPixel);
            
            // If actual palette array is smaller than declared bit depth, use array length
            sourceColorCount = MathHelper.Min(sourceArgbColors.length, sourceColorCount);
            destColorCount = MathHelper.Min(destArgbColors.length, destColorCount);
            
            // Quick check: destination must have enough colors
            if (destColorCount >= sourceColorCount) {
                // Compare each color at actual available palette size
                int minCount = MathHelper.Min(sourceColorCount, destColorCount);
                // Because this branch needs destColorCount >= sourceColorCount, minCount equals
                // sourceColorCount. Every available source entry is checked, and extra destination
                // entries are ignored.
                for (int i = 0; i < minCount; i++) {
                    // Check if destination maps this color to its own index
                    int destIndex = destinationColorPalette.getColorIndex(sourceArgbColors[i]);
                    // Each source color must be found by getColorIndex at its own position. Source
                    // entries [A, B] against destination [A, B, C] pass if getColorIndex returns 0
                    // for A and 1 for B. Destination [B, A] fails at i = 0 if A is reported at
                    // index 1.
                    if (destIndex != i) {
                        isIdentity = false;
                        // The first mismatch settles the result, so the remaining entries are not
                        // looked up.
                        break;
                    }
                }
            } else {
                // A destination with fewer usable entries than the source cannot hold every source
                // index, so identity is refused without any lookups.
                isIdentity = false;
            }
            
            // Reached only for distinct palette objects; the same instance skips the comparison
            // entirely.
            return isIdentity;
        }
        
        // Same reference
        return true;
    }
}
