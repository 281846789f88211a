/*
 * A mutable implementation of RenderOptions whose defaults are all set in the constructor. Getters
 * and setters store and return references directly, so color objects and stop arrays are shared
 * with callers rather than copied. The grid size has no setter and starts at 32; ensureGridSize
 * writes it only while it is zero.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient;

import com.belvovio.viewer.internal.imaging.formats.ps.PixelFormat;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.colors.ColorValue;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.GradientStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.types.TypeHelper;

public class DefaultRenderOptions implements RenderOptions {
    private boolean enabled;
    private boolean flipped;
    private String label;
    private short depth;
    private short tileSize;
    private short gridSize;
    private int step;
    private int offset;
    private short mode;
    private short variant;
    private int limit;
    private short order;
    private ColorValue primaryColor;
    private ColorValue secondaryColor;
    private GradientStop[] palettes;
    private TransparencyPoint[] markers;

    /**
     * The label, offset, palettes and markers keep Java defaults, so the label and both arrays
     * start null and the offset starts at 0.
     */
    public DefaultRenderOptions() {
        this.enabled = false;
        this.flipped = false;
        this.depth = 2;
        // 4096 fits in a short, whose maximum is 32767; a setter value above that cannot be passed
        // without a cast.
        this.tileSize = 4096;
        this.gridSize = 32;
        this.step = 1;
        this.mode = 0;
        this.variant = 1;
        this.limit = 2048;
        this.order = 3;
        // All four primary channels are set to 0 through TypeHelper.createValue with the same
        // second argument used for every channel.
        this.primaryColor = new ColorValue(PixelFormat.getRgba64Bpp());
        this.primaryColor.getChannels()[1].setValue(TypeHelper.createValue(Integer.valueOf(0), 9));
        this.primaryColor.getChannels()[2].setValue(TypeHelper.createValue(Integer.valueOf(0), 9));
        this.primaryColor.getChannels()[3].setValue(TypeHelper.createValue(Integer.valueOf(0), 9));
        this.primaryColor.getChannels()[0].setValue(TypeHelper.createValue(Integer.valueOf(0), 9));
        this.secondaryColor = new ColorValue(PixelFormat.getRgba64Bpp());
        // The secondary color gets 32768 in channels 1 to 3 and 0 in channel 0.
        this.secondaryColor.getChannels()[1].setValue(TypeHelper.createValue(Integer.valueOf(32768), 9));
        this.secondaryColor.getChannels()[2].setValue(TypeHelper.createValue(Integer.valueOf(32768), 9));
        this.secondaryColor.getChannels()[3].setValue(TypeHelper.createValue(Integer.valueOf(32768), 9));
        this.secondaryColor.getChannels()[0].setValue(TypeHelper.createValue(Integer.valueOf(0), 9));
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(final boolean value) {
        this.enabled = value;
    }

    @Override
    public final boolean isFlipped() {
        return this.flipped;
    }

    @Override
    public final void setFlipped(final boolean value) {
        this.flipped = value;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setLabel(final String value) {
        this.label = value;
    }

    @Override
    public final short getDepth() {
        return this.depth;
    }

    @Override
    public final void setDepth(final short value) {
        this.depth = value;
    }

    @Override
    public final short getTileSize() {
        return this.tileSize;
    }

    @Override
    public final void setTileSize(final short value) {
        this.tileSize = value;
    }

    /**
     * This getter is not part of RenderOptions, so it is reachable only through this concrete
     * type.
     */
    public final short getGridSize() {
        return this.gridSize;
    }

    @Override
    public final int getStep() {
        return this.step;
    }

    @Override
    public final void setStep(final int value) {
        this.step = value;
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void setOffset(final int value) {
        this.offset = value;
    }

    @Override
    public final short getMode() {
        return this.mode;
    }

    @Override
    public final void setMode(final short value) {
        this.mode = value;
    }

    @Override
    public final short getVariant() {
        return this.variant;
    }

    @Override
    public final void setVariant(final short value) {
        this.variant = value;
    }

    @Override
    public final int getLimit() {
        return this.limit;
    }

    @Override
    public final void setLimit(final int value) {
        this.limit = value;
    }

    @Override
    public final short getOrder() {
        return this.order;
    }

    @Override
    public final void setOrder(final short value) {
        this.order = value;
    }

    /**
     * Returns the stored array itself, so changing its elements changes these options.
     */
    @Override
    public final GradientStop[] getPalettes() {
        return this.palettes;
    }

    @Override
    public final void setPalettes(final GradientStop[] value) {
        this.palettes = value;
    }

    @Override
    public final TransparencyPoint[] getMarkers() {
        return this.markers;
    }

    @Override
    public final void setMarkers(final TransparencyPoint[] value) {
        this.markers = value;
    }

    @Override
    public final ColorValue getPrimaryColor() {
        return this.primaryColor;
    }

    public final void setPrimaryColor(final ColorValue value) {
        this.primaryColor = value;
    }

    @Override
    public final ColorValue getSecondaryColor() {
        return this.secondaryColor;
    }

    public final void setSecondaryColor(final ColorValue value) {
        this.secondaryColor = value;
    }

    // Only applies the value while the grid size is still zero.
    public final void ensureGridSize(final short defaultValue) {
        if (this.gridSize == 0) {
            this.gridSize = defaultValue;
        }
    }
}
