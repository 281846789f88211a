/*
 * A lazily built shape format that owns fill, line, effect, text and shadow sub-formats. Each
 * public getter calls ensureInitialized before returning its sub-format. The resolved value is a
 * LayeredState bundling copy() with all five sub-formats, and applyFormatFrom copies another
 * format's settings into that state.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the format of shape. (Contains shape's fill and line format)
 *
 */
public class ShapeFormat2 extends LazyValueNode implements ElementStyle2 {
    private FillFormat3 fillFormat;
    private LineFormat4 lineFormat;
    private EffectFormatImpl effectFormat;
    private ThreeDFormat textFormat;
    private FillStyleHolder shadowFormat;

    ShapeFormat2(Copyable parent) {
        super(parent);
    }

    @Override
    void onInitialize() {
        this.fillFormat = new FillFormat3(this);
        this.lineFormat = new LineFormat4(this);
        this.effectFormat = new EffectFormatImpl(this);
        this.textFormat = new ThreeDFormat(this);
        this.shadowFormat = new FillStyleHolder(this);
    }

    @Override
    Object createValue() {
        // Combines the result of copy() with the sub-formats that onInitialize creates.
        LayeredState state = new LayeredState(copy(), fillFormat, lineFormat, effectFormat, textFormat, shadowFormat);
        return state;
    }

    final LayeredState getState() {
        return (LayeredState) getValue();
    }

    /**
     * Gets the fill format.
     *
     * @return the fillFormat
     */
    @Override
    public final ChartAxis getFillFormat() {
        this.ensureInitialized();
        return this.fillFormat;
    }

    /**
     * Gets the line format.
     */
    @Override
    public final ILineFormat getLineFormat() {
        this.ensureInitialized();
        return this.lineFormat;
    }

    /**
     *
     * Gets the effect format.
     *
     */
    @Override
    public final Effects getEffectFormat() {
        this.ensureInitialized();
        return this.effectFormat;
    }

    /**
     * Gets the text format.
     *
     */
    @Override
    public final EffectFormat2 getTextFormat() {
        this.ensureInitialized();
        return this.textFormat;
    }

    final FillStyleHolder getShadowFormat() {
        this.ensureInitialized();
        return this.shadowFormat;
    }

    final void applyFormatFrom(ElementStyle2 sourceStyle) {
        // When neither this format nor the source has a value yet, there is nothing to copy, and
        // no state is created. sourceStyle must be a LazyValueNode, otherwise the cast throws
        // ClassCastException.
        if (!this.hasValue() && !((LazyValueNode) sourceStyle).hasValue()) {
            return;
        }
        this.resolve();

        LayeredState state = this.getState();
        state.copyFrom(sourceStyle);
    }
}
