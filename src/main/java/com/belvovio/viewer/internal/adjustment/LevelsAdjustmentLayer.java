/*
 * Applies a levels adjustment stored as a PageCollection. Page 0 is a composite curve, and pages 1
 * onward belong to the individual channels. The constructor finds the resource and then sets
 * maxChannelIndex from the header's colour mode code. applyAdjustment unpacks each pixel into a
 * per-channel byte buffer, maps every channel through its own page and then, for modes 3 and 4
 * only, through the composite page. Finally it repacks the pixel with its original alpha.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ImagingException;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PageCollection;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PageRecord;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LevelsAdjustmentLayer extends AdjustmentLayer {
    private PageCollection levelsResource;
    private int maxChannelIndex;

    public static LevelsAdjustmentLayer create(PsdHeader header, ContentHeader[] resources) {
        return new LevelsAdjustmentLayer(header, resources);
    }

    public LevelsAdjustmentLayer(PsdHeader header, ContentHeader[] resources) {
        super(header, null, resources);
        this.setResources(resources);
        this.findLevelsResource(resources);
        // Channel count depends only on the header, but it is set after the resource check so a
        // missing resource fails first. Mode codes not in the switch leave the field at its
        // default of 0.
        this.initChannelCount();
    }

    public final PageRecord getCompositeLevels() {
        // The composite page exists only for modes 3 and 4; any other mode gets null, and
        // applyAdjustment then skips the composite pass.
        return this.hasColorChannels() ? this.levelsResource.getPage(0) : null;
    }

    public final PageRecord getChannelLevels(int channelIndex) {
        this.checkChannelIndex(channelIndex);
        // Channel pages sit one slot after the composite, so channel 0 reads page 1.
        return this.levelsResource.getPage(channelIndex + 1);
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        byte color;
        // For mode 3, maxChannelIndex 3 gives a 4-byte buffer and channel pages 1 to 4.
        byte[] buffer = new byte[this.maxChannelIndex + 1];
        PageRecord[] levels = new PageRecord[this.maxChannelIndex + 1];

        for (int channel = 0; channel < levels.length; channel++) {
            levels[channel] = this.getChannelLevels(channel);
        }

        PageRecord compositeLevels = this.getCompositeLevels();
        boolean isColorChannels = this.hasColorChannels();

        for (int index = 0; index < pixels.length; index++) {
            byte[][] buffer2 = {buffer};
            // setColor receives the buffer through a holder array and may replace it, so the
            // holder's content is read back before use.
            setColor(pixels[index], buffer2);
            buffer = buffer2[0];
            for (int channel = 0; channel <= this.maxChannelIndex; channel++) {
                color = buffer[channel];
                buffer[channel] = this.applyLevels(color, levels[channel]);
            }

            if (isColorChannels) {
                for (int channel = 0; channel <= this.maxChannelIndex; channel++) {
                    color = buffer[channel];
                    // The composite curve runs on the values already mapped by the per-channel
                    // curves, so the two adjustments compound.
                    buffer[channel] = this.applyLevels(color, compositeLevels);
                }
            }
            // The original alpha byte is passed separately so getPixel can restore it.
            pixels[index] = this
                    .getPixel(buffer, (byte) (pixels[index] >> 24 & 255));
        }
        return new Pair<int[], Rectangle2>(pixels, bounds.copy());
    }

    /**
     * Shifts by getType, divides by getVersion - getType and clamps, raises to 1 / getZoom,
     * then maps into getX..getY. With type 0, version 255, zoom 1, X 0 and Y 255, the value 128
     * gives 128 before conversion.
     */
    private byte applyLevels(byte value, PageRecord levels) {
        double color = value & 255;
        double s1 = color - levels.getType();
        // Double.MIN_VALUE only matters when version equals type. Then a non-zero shift divided by
        // it becomes huge and is clamped to 0 or 255, and a zero shift stays 0 instead of giving
        // NaN.
        double s2 = levels.getVersion() - levels.getType() + Double.MIN_VALUE;
        double currentLevel = MathOps.min(255D,
                MathOps.max(0D, s1 / s2));
        double s3 = MathOps.pow(currentLevel, 1F / levels.getZoom());
        double s4 = s3 * (levels.getY() - levels.getX());
        double s5 = s4 + levels.getX();
        // The final clamp keeps the result inside getX..getY even when the power step yields
        // values above 1.
        return TypeHelper.toByte(
                MathOps.min(levels.getY(), MathOps.max(levels.getX(), s5)));
    }

    private boolean hasColorChannels() {
        return this.getHeader().getColorMode() == 4 || this.getHeader().getColorMode() == 3;
    }

    private void checkChannelIndex(int channel) {
        // Indices up to maxChannelIndex pass; above it, the header's mode decides which exception
        // is thrown. Modes not listed return without an exception.
        if (channel <= this.maxChannelIndex) {
            return;
        }

        switch (this.getHeader().getColorMode()) {
            case 1:
                throw new ArgumentOutOfRangeException2("For Grayscale Color mode available only 1 channel: Gray");
            case 3:
                throw new ArgumentOutOfRangeException2("For RGB Color mode available only 4 channels: RGB, R, G and B");
            case 4:
                throw new ArgumentOutOfRangeException2("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K");
            case 9:
                throw new ArgumentOutOfRangeException2("For LAB Color mode available only 3 channels: Lightness, A and B");
            case 8:
                throw new ArgumentOutOfRangeException2("For Duotone Color mode available only 1 channel: Monotone");
            case 0:
            case 2:
            case 7:
                throw new ImagingException("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");
        }
    }

    private void initChannelCount() {
        switch (this.getHeader().getColorMode()) {
            case 1:
                this.maxChannelIndex = 0;
                break;
            case 3:
                this.maxChannelIndex = 3;
                break;
            case 4:
                this.maxChannelIndex = 4;
                break;
            case 9:
                this.maxChannelIndex = 2;
                break;
            case 8:
                this.maxChannelIndex = 0;
                break;
            case 0:
            case 2:
            case 7:
                // Modes 0, 2 and 7 get -1, which makes the buffer and level arrays in
                // applyAdjustment empty and makes checkChannelIndex reject every index from 0
                // upward.
                this.maxChannelIndex = -1;
                break;
        }
    }

    private void findLevelsResource(ContentHeader[] resources) {
        // No break, so the last PageCollection among the resources is used.
        for (ContentHeader resource : resources) {
            if (TypeHelper.isInstance(resource, PageCollection.class)) {
                this.levelsResource = (PageCollection) resource;
            }
        }
        if (this.levelsResource == null) {
            dispose();
            throw new ImagingException("Can not create Levels Adjustment Layer without LevlResource");
        }
    }
}
