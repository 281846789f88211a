/*
 * Holds per-image decoding settings on top of plot properties: the format code that
 * ImageLoader.tryLoad uses to pick a loader, pixel width, bit depth, palette selection, data
 * offset and length, an origin and a list of parts. Setters keep bit depth, format code and
 * channel order in range. fillPalette fills the inherited palette with 2^n colours unless the
 * palette is locked or the format code is 2 or 3. The default constructor sets the format code to
 * 0 before calling fillPalette(3), so an instance with an unlocked palette starts with 8 colours.
 * The copy constructor passes every value back through the setters, and deepClone uses it.
 */
package com.belvovio.viewer.internal.c.a.cd.support.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.palettecolors.PaletteColor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.system.collections.sorted.ItemList;

public class ImageInfo extends PltPlotProperties {
    private Stack2<Object> objectStack = new Stack2<Object>();
    /**
     * Format code compared with each loader's getFormatCode. setSlash keeps it within 0..4, which
     * is the range of the loaders' codes.
     */
    private int SLASH;
    private int bitDepth;
    private int channelOrder;
    private int colorIndex;
    private int rowOffset;
    private float offsetX;
    private float offsetY;
    private ItemList<ImageInfoPart> parts = new ItemList<ImageInfoPart>();
    private FloatPoint origin = new FloatPoint();
    private int paletteSize;
    private int pixelWidth;
    private int selectedIndex;
    private boolean hasAlpha;
    private int frameIndex;
    private boolean visible;
    private int bitsPerPixel;
    private int dataOffset;
    private int dataLength;
    private boolean usePalette;
    private boolean reversed;


    /**
     * Returns origin.copy() rather than the field. setOrigin stores value.copy(), so the field is
     * not the caller's instance.
     */
    public final FloatPoint getOrigin() {
        return origin.copy();
    }

    public final void setOrigin(FloatPoint value) {

        origin = value.copy();
    }

    /**
     * Builds the iterable from an array of the parts held at the time of the call.
     */
    public final ChunkIterable<ImageInfoPart> getParts() {
        return ArrayUtils2.asIterable(parts.toArray(new ImageInfoPart[0]));
    }

    /**
     * A null argument replaces the list with an empty one, which clears it. Otherwise the given
     * parts are appended after the existing ones.
     */
    public final void addParts(ChunkIterable<ImageInfoPart> value) {
        if (value == null) {
            parts = new ItemList<ImageInfoPart>();
        } else {
            parts.addRange(value);
        }
    }

    final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A value above the palette's colour count is wrapped by that count; for example, 10 with 8
     * colours becomes 2. The remainder is below the count, so the loop body runs at most once.
     * Negative values such as -1 are kept.
     */
    public final void setSelectedIndex(int value) {
        selectedIndex = value;

        while (selectedIndex > getPalette().getColorCount()) {
            selectedIndex %= getPalette().getColorCount();
        }
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    public final void setBitDepth(int value) {
        // A value outside 0..8 resets the depth to 0 instead of keeping the old depth.
        if ((value >= 0) && (value <= 8)) {
            bitDepth = value;
        } else {
            bitDepth = 0;
        }
    }

    public final int getSlash() {
        return SLASH;
    }

    public final void setSlash(int value) {
        // A value outside 0..4 is ignored, and the previous format code stays.
        if ((value >= 0) && (value <= 4)) {
            SLASH = value;
        } else {

            return;
        }
    }

    public final int getChannelOrder() {
        return channelOrder;
    }

    public final void setChannelOrder(int value) {
        // As in setSlash, a value outside 0..4 leaves the old order in place.
        if ((value >= 0) && (value <= 4)) {
            channelOrder = value;
        } else {

            return;
        }
    }

    public final int getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(int value) {
        colorIndex = value;
    }

    final int getRowOffset() {
        return rowOffset;
    }

    public final void setRowOffset(int value) {
        rowOffset = value;
    }

    public final int getPaletteSize() {
        return paletteSize;
    }

    public final void setPaletteSize(int value) {
        paletteSize = value;
    }

    public final int getPixelWidth() {
        return pixelWidth;
    }

    public final void setPixelWidth(int value) {
        pixelWidth = value;
    }

    final boolean hasAlpha() {
        return hasAlpha;
    }

    public final void setHasAlpha(boolean value) {
        hasAlpha = value;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final void setFrameIndex(int value) {
        frameIndex = value;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    final boolean isUsePalette() {
        return usePalette;
    }

    public final void setUsePalette(boolean value) {
        usePalette = value;
    }

    final boolean isReversed() {
        return reversed;
    }

    public final void setReversed(boolean value) {
        reversed = value;
    }

    final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    final int getDataOffset() {
        return dataOffset;
    }

    public final void setDataOffset(int value) {
        dataOffset = value;
    }

    final int getDataLength() {
        return dataLength;
    }

    public final void setDataLength(int value) {
        dataLength = value;
    }

    ImageInfo() {
        // The origin's X comes from the context's current position, and its Y starts at 0.
        setOrigin(new FloatPoint(getContext().getState().getPosition().getX(), 0.0F));
        setFrameIndex(-1);
        setBitsPerPixel(0);
        setDataOffset(0);
        setDataLength(0);
        setBitDepth(0);
        setRowOffset(0);
        // fillPalette returns early when the format code is 2 or 3, so the code is set before the
        // palette is filled.
        setSlash(0);
        // With format code 0 and an unlocked palette, this gives 2^3 = 8 colours.
        fillPalette(3);
        setChannelOrder(0);
        setColorIndex(-1);
        // setSelectedIndex reads the palette's colour count, which fillPalette has just set. The
        // value -1 is below any count, so it is kept.
        setSelectedIndex(-1);
        setUsePalette(true);
        setReversed(false);
        setPaletteSize(0);
        setPixelWidth(0);
        setOffsetX(0);
        setOffsetY(0);
        setHasAlpha(false);
    }

    public ImageInfo(ImageInfo sourceInfo) {
        super(sourceInfo);

        // Each value goes through its setter, so the range checks run again. The selected index is
        // wrapped against this object's palette.
        setOrigin(sourceInfo.getOrigin().copy());
        setFrameIndex(sourceInfo.getFrameIndex());
        setVisible(sourceInfo.getVisible());
        setBitsPerPixel(sourceInfo.getBitsPerPixel());
        setDataOffset(sourceInfo.getDataOffset());
        setDataLength(sourceInfo.getDataLength());
        setBitDepth(sourceInfo.getBitDepth());
        setRowOffset(sourceInfo.getRowOffset());
        setSlash(sourceInfo.getSlash());
        setChannelOrder(sourceInfo.getChannelOrder());
        setColorIndex(sourceInfo.getColorIndex());
        setSelectedIndex(sourceInfo.getSelectedIndex());
        setUsePalette(sourceInfo.isUsePalette());
        setReversed(sourceInfo.isReversed());
        setPaletteSize(sourceInfo.getPaletteSize());
        setPixelWidth(sourceInfo.getPixelWidth());
        setOffsetX(sourceInfo.getOffsetX());
        setOffsetY(sourceInfo.getOffsetY());
        setHasAlpha(sourceInfo.hasAlpha());

        // Appends the source's parts to this object's list.
        addParts(sourceInfo.getParts());
    }

    /**
     * Integer log base 2 of the palette's colour count; for example, 8 colours give 3 and 256 give
     * 8. IndexedLoader reads this many bits for each pixel index.
     */
    public final int getBitCount() {
        return TypeHelper.toInt(MathOps.logBase(getPalette().getColorCount(), 2.0));
    }

    public final void fillPalette(int kind) {
        final int MONO = 1;
        final int GRAY4 = 2;
        final int COLOR8 = 3;

        if (getPalette().isLocked()) {
            return;
        }
        // Format codes 2 and 3 (GRAY4, COLOR8) leave the palette untouched, as the locked check
        // above does.
        if ((getSlash() == GRAY4) || (getSlash() == COLOR8)) {
            return;
        }
        // A kind outside 0..8 is ignored. Kind 0 is treated as one bit, so it gives 2 colours, the
        // same as kind 1.
        if ((kind < 0) || (kind > 8)) {
            return;
        }

        int bitCount = kind;

        if (kind == 0) {
            bitCount = MONO;
        }

        // The count is 2^bitCount; for example, kind 3 gives 8 entries and kind 8 gives 256.
        int colorCount = TypeHelper.toInt(MathOps.pow(2.0, bitCount));

        getPalette().setColorCount(colorCount);

        for (int i = 0; i < colorCount; i++) {
            int offset = 0;

            // Map palette entry i to the index of its source color
            if (bitCount == 1) {
                // With one bit, each entry takes the source colour at its own index.
                offset = i;
            } else if (bitCount == 2) {
                // With two bits, the source indices rotate by one, so entries 0, 1, 2, 3 take 1,
                // 2, 3, 0.
                offset = i + 1;

                if (offset == 4) {
                    offset = 0;
                }
            } else if (i < 7) {
                // With three or more bits, entries 0..6 take 1..7, entry 7 takes 0, and entries
                // from 8 on keep their own index. For kind 3, entries 0..7 take 1, 2, 3, 4, 5, 6,
                // 7, 0.
                offset = i + 1;
            } else if (i == 7) {
                offset = 0;
            } else {
                offset = i;
            }

            // Get the color needed for each element of the palette
            PaletteColor color = PaletteColor.fromPalette(MONO, offset);

            // Store it as palette entry i
            getPalette().setColor(i, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
        }
    }

    @Override
    public PltPlotProperties deepClone() {
        // Goes through the copy constructor, so the result is an ImageInfo even though the
        // declared return type is PltPlotProperties.
        return new ImageInfo(this);
    }
}
