/*
 * Renders requested tile rectangles through a codec context and converts the decoded samples to
 * the target color space. It then hands the bytes to a ByteRegionFilter. In process, a size limit
 * is checked, the state reader is reset, the tile is prepared, and writeBlock sends the bytes that
 * a createScanner-built PixelCopier extracts to the sink. The target render parameters and ICC
 * profile provider are fixed at construction. createScanner chooses the conversion path from
 * whether the codec and target color types differ and, if they do, from the codec color type.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.exceptions.BufferException;
import com.belvovio.viewer.internal.block.BasicAllocator;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.InterleavedInvertedCmykaToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarInvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarToChunkyConverter;
import com.belvovio.viewer.internal.pixelconvert.XPathNode;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;

public class TileRenderer implements Processor {
    private final BasicAllocator codecContext;
    private final ByteRegionFilter blockSink;
    private final RenderParameters referenceTable;
    private final ColorProfileProvider huffmanTables;
    /**
     * Is true only when reference parameters were given and their color type differs from the
     * codec's; createScanner branches on it.
     */
    private final boolean colorSpaceDiffers;
    /**
     * Holds the converter source from the load options; it stays null without options and is
     * passed to every converter.
     */
    private Object source;

    /**
     * @param codecContext   the codec context
     * @param blockSink      receiver of the rendered tiles
     * @param referenceTable If is null codec settings decide color space.
     * @param huffmanTables  provider of the ICC profiles
     * @param param          options supplying the converter source; may be null
     */
    public TileRenderer(BasicAllocator codecContext, ByteRegionFilter blockSink, RenderParameters referenceTable,
                        ColorProfileProvider huffmanTables, LoadOptions2 param) {
        this.codecContext = codecContext;
        this.blockSink = blockSink;
        this.huffmanTables = huffmanTables;
        // Without reference parameters, the codec's own parameters become the target, so no color
        // conversion is chosen.
        if (referenceTable == null) {
            this.referenceTable = codecContext.getRenderParameters();
            colorSpaceDiffers = false;
        } else {
            this.referenceTable = referenceTable;
            colorSpaceDiffers = codecContext.getRenderParameters().getColorSpace().getColorType() !=
                    referenceTable.getColorSpace().getColorType();
        }

        if (param != null) {
            setSource(param);
        }
    }

    @Override
    public final void process(IntRectangle rect) {
        // A positive global counter caps the tile size: the pixel count times
        // TypeHelper.sizeOfType(9) must not exceed it. A zero or negative counter skips the check.
        if ((GlobalState.getCounter() > 0) && ((rect.getWidth() * rect.getHeight() * TypeHelper.sizeOfType(9)) > GlobalState.getCounter())) {
            throw new BufferException();
        }
        // Resets the reader before every tile so each tile is prepared from the reader's start.
        codecContext.getState().getReader().reset();
        codecContext.prepareTile(codecContext.getState().getReader(), rect.copy());
        // Both rectangles are equal here, so the source position becomes the tile moved to the
        // origin. Passing copies keeps rect unchanged by the offset calls further on.
        writeBlock(codecContext.getOutputBuffer(), rect.copy(), rect.copy());
    }

    private void setSource(LoadOptions2 loadOptions) {
        source = loadOptions.getSource();
    }

    private void writeBlock(byte[][] data, IntRectangle tileDestPosition, IntRectangle tilePosition) {
        PixelCopier scanner;
        IntRectangle unclippedSrcPosition = tileDestPosition.copy();
        // offset changes the rectangle in place. For example, destination (32, 16, 8, 8) with tile
        // (32, 16, 8, 8) gives (0, 0, 8, 8).
        unclippedSrcPosition.offset(-tilePosition.getX(), -tilePosition.getY());
        scanner = createScanner(tileDestPosition.copy(), tilePosition.copy());
        byte[] tileData = scanner.extract(data, unclippedSrcPosition.copy());
        // The sink receives the tile rectangle, the converted bytes, the tile's top-left point and
        // its right and bottom edges as an end point.
        blockSink.filterBytes(tileDestPosition.copy(), tileData,
                tileDestPosition.getLocation().copy(), new IntPoint(tileDestPosition.getRight(),
                        tileDestPosition.getBottom()));
    }

    private PixelCopier createScanner(IntRectangle clippedDestPosition, IntRectangle unclippedDestPosition) {
        IntRectangle unclippedSrcPosition = clippedDestPosition.copy();
        unclippedSrcPosition.offset(-unclippedDestPosition.getX(), -unclippedDestPosition.getY());

        ColorSpace2 state = codecContext.getRenderParameters().getColorSpace();
        ColorSpace2 referenceTableColorSpace = referenceTable.getColorSpace();

        // The working color space keeps the codec's color type and pixel format but uses 8 bits
        // for every component.
        int[] bits = new int[state.getComponentCount()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 8;
        }
        ColorSpace2 internalState = new ColorSpace2(bits, state.getColorType(), state.getPixelFormat());

        // Color type 4 uses InterleavedInvertedCmykaToRgbConverter and type 5 uses
        // PlanarInvertedCmykToRgbConverter, both set up with ICC profile streams. Any other
        // differing type goes through XPathNode.create.
        if (colorSpaceDiffers) {
            // Color types 4 and 5 are converted through ICC profiles
            if (internalState.getColorType() == 4) {
                // Uses the provider's output profile only when it is present and hasProfile is
                // false, otherwise the SWOP profile. The input side falls back to the embedded
                // profile in the same way.
                Stream2 iccDest = huffmanTables.getOutputProfile() != null && !huffmanTables.hasProfile() ? huffmanTables.getOutputProfile().
                        toStream() : IccProfiles.getSwopProfile().toStream();
                Stream2 iccSrc = huffmanTables.getInputProfile() != null && !huffmanTables.hasProfile() ? huffmanTables.getInputProfile().
                        toStream() : IccProfiles.getEmbeddedProfile().toStream();
                // The stream wrapping the output-side profile is passed first to initConverter,
                // and the one wrapping the input-side profile second.
                OffsetStream srcIccStream = new OffsetStream(iccDest);
                OffsetStream dstIccStream = new OffsetStream(iccSrc);
                try {
                    InterleavedInvertedCmykaToRgbConverter converter = new InterleavedInvertedCmykaToRgbConverter();
                    // The source stride is width times the working component count, and the
                    // destination stride is width times the target component count. For example,
                    // width 8 with 4 and 3 components gives 32 and 24 bytes.
                    converter.initialize(unclippedDestPosition.getWidth(), unclippedDestPosition.getHeight(),
                            unclippedDestPosition.getWidth() * internalState.getComponentCount(), null, internalState, unclippedSrcPosition.copy(),
                            null, referenceTableColorSpace, unclippedSrcPosition.getWidth() * referenceTableColorSpace.getComponentCount(),
                            0, null, null, 0, source);
                    converter.initConverter(srcIccStream, dstIccStream, true, true);
                    return new PixelCopier(converter, referenceTableColorSpace.getComponentCount(), unclippedDestPosition.getWidth());
                } finally {
                    // Both profile streams are released after the copier is built, and also when
                    // initialization throws.
                    SyncStreamManager iccDestManager = (SyncStreamManager) SyncStreamManager.getInstance();
                    iccDestManager.release(srcIccStream);
                    iccDestManager.release(dstIccStream);
                }
            } else if (codecContext.getRenderParameters().getColorSpace().getColorType() == 5) {
                Stream2 iccDest = huffmanTables.getOutputProfile() != null && !huffmanTables.hasProfile() ? huffmanTables.getOutputProfile().
                        toStream() : IccProfiles.getSwopProfile().toStream();
                Stream2 iccSrc = huffmanTables.getInputProfile() != null && !huffmanTables.hasProfile() ? huffmanTables.getInputProfile().
                        toStream() : IccProfiles.getEmbeddedProfile().toStream();
                OffsetStream srcIccStream = new OffsetStream(iccDest);
                OffsetStream dstIccStream = new OffsetStream(iccSrc);
                try {
                    PlanarInvertedCmykToRgbConverter converter = new PlanarInvertedCmykToRgbConverter();
                    converter.initialize(unclippedDestPosition.getWidth(), unclippedDestPosition.getHeight(),
                            unclippedDestPosition.getWidth() * internalState.getComponentCount(), null, internalState, unclippedSrcPosition.copy(),
                            null, referenceTableColorSpace, unclippedSrcPosition.getWidth() * referenceTableColorSpace.getComponentCount(),
                            0, null, null, 0, source);
                    converter.initConverter(srcIccStream, dstIccStream, true, true);
                    return new PixelCopier(converter, referenceTableColorSpace.getComponentCount(), unclippedDestPosition.getWidth());
                } finally {
                    SyncStreamManager iccDestManager = (SyncStreamManager) SyncStreamManager.getInstance();
                    iccDestManager.release(srcIccStream);
                    iccDestManager.release(dstIccStream);
                }
            }

            ColorConverter2 converter2;
            // Builds the converter for any other differing color type; only this path passes the
            // target palette.
            converter2 = XPathNode.create(unclippedDestPosition.getWidth(), unclippedDestPosition.getHeight(),
                    internalState.getComponentCount() * unclippedDestPosition.getWidth(),
                    null, internalState, unclippedSrcPosition.copy(), referenceTable.getPalette(),
                    referenceTableColorSpace, unclippedSrcPosition.getWidth() * referenceTableColorSpace.getComponentCount(),
                    0, null, null, 0, source);
            return new PixelCopier(converter2, referenceTableColorSpace.getComponentCount(), unclippedDestPosition.getWidth());
        } else {
            // When the color types match, PlanarToChunkyConverter is used with the same strides
            // and no ICC profiles or palette.
            ColorConverter2 converter = new PlanarToChunkyConverter();
            converter.initialize(unclippedDestPosition.getWidth(), unclippedDestPosition.getHeight(), unclippedDestPosition.getWidth() * internalState.getComponentCount(),
                    null, internalState, unclippedSrcPosition.copy(), null,
                    referenceTableColorSpace, unclippedSrcPosition.getWidth() * referenceTableColorSpace.getComponentCount(), 0,
                    null, null, 0, source);
            return new PixelCopier(converter, referenceTableColorSpace.getComponentCount(), unclippedDestPosition.getWidth());
        }
    }
}
