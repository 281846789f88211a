/*
 * Holds one set of effect settings: three doubles, an int mode and seven sub-objects it was given
 * or created. A version counter increases on every setter, reset and copyFrom. getShapeId folds
 * that counter together with each sub-object's stamp, so a changed sum signals a change anywhere.
 * reset restores values from the shared defaultState, and copyFrom takes values from any
 * EffectFormat2. getStyle finds a ColorSchemeInfo among the host's ancestors and keeps it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Nullable;

/**
 * Interface accessors map onto fields as follows: blur radius to offsetX, distance to offsetY,
 * direction to skew, and alpha to mode. Start and end color map to strokeColor and fillColor,
 * start and end color format to leftEdge and rightEdge, blend mode to shadow, and size unit to
 * glow.
 */
class GraphicsState implements ShapeInfo, EffectFormat2 {

    private double offsetX = 0.0D;
    private double offsetY = 0.0D;
    private double skew = 0.0D;
    /**
     * -1 means unset. reset and both constructors start it there.
     */
    private int mode = -1;
    private final ShapeBevel strokeColor;
    private final ShapeBevel fillColor;
    private final ColorFormat leftEdge;
    private final ColorFormat rightEdge;
    private final CameraShape shadow;
    private final ColorFormat2 glow;
    private final ShapeFormatState extras;
    /**
     * Returned by copy() and used as the starting point for the getStyle ancestor search.
     */
    private Copyable host;
    /**
     * Filled on the first getStyle call and reused afterwards. If the search finds nothing, it
     * stays null and is searched again next time.
     */
    private ColorSchemeInfo lazyFactory;
    /**
     * Only its low 32 bits count in getShapeId.
     */
    private long version;
    /**
     * Memo for isSpecialFlag. It is empty until the first call and is never cleared afterwards.
     */
    private Nullable<Boolean> cachedResult;
    static final GraphicsState defaultState;

    /**
     * Uses the given sub-objects directly. The doubles start at 0 and mode at -1.
     */
    GraphicsState(Copyable host, ShapeBevel stroke, ShapeBevel fill, ColorFormat startColor, ColorFormat endColor, CameraShape blend, ColorFormat2 plane, ShapeFormatState state) {
        this.cachedResult = new Nullable<>();
        this.host = host;
        this.strokeColor = stroke;
        this.fillColor = fill;
        this.leftEdge = startColor;
        this.rightEdge = endColor;
        this.shadow = blend;
        this.glow = plane;
        this.extras = state;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.skew = 0.0D;
        this.mode = -1;
    }

    /**
     * Used only for defaultState. It creates fresh sub-objects bound to this instance and leaves
     * host null.
     */
    private GraphicsState() {
        this.cachedResult = new Nullable<>();
        this.rightEdge = new ColorFormat(this);
        this.leftEdge = new ColorFormat(this);
        this.fillColor = new ShapeBevel(this, false);
        this.strokeColor = new ShapeBevel(this, true);
        this.shadow = new CameraShape(this);
        this.glow = new ColorFormat2();
        this.extras = new ShapeFormatState(this);
    }

    @Override
    public final double getBlurRadius() {
        return this.offsetX;
    }

    @Override
    public final void setBlurRadius(double value) {
        this.offsetX = value;
        this.markDirty();
    }

    @Override
    public final double getDistance() {
        return this.offsetY;
    }

    @Override
    public final void setDistance(double value) {
        this.offsetY = value;
        this.markDirty();
    }

    @Override
    public final double getDirection() {
        return this.skew;
    }

    @Override
    public final void setDirection(double value) {
        this.skew = value;
        this.markDirty();
    }

    @Override
    public final ResultCodes getStartColor() {
        return this.strokeColor;
    }

    @Override
    public final ResultCodes getEndColor() {
        return this.fillColor;
    }

    @Override
    public final Color4 getStartColorFormat() {
        return this.leftEdge;
    }

    @Override
    public final Color4 getEndColorFormat() {
        return this.rightEdge;
    }

    @Override
    public final MatrixNode getBlendMode() {
        return this.shadow;
    }

    @Override
    public final ColorFormatOwner getSizeUnit() {
        return this.glow;
    }

    @Override
    public final int getAlpha() {
        return this.mode;
    }

    @Override
    public final void setAlpha(int value) {
        this.mode = value;
        this.markDirty();
    }

    @Override
    public final ReadOnlyEffectFormat asReadOnly() {
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }

    final ShapeFormatState getExtras() {
        return this.extras;
    }

    /**
     * First sets the memo to false. Because it now has a value, it is then replaced by false OR
     * the checks. The result is true when either color depth is not -1, or mode is 0, 1 or 2, or
     * mode is above 6. For example, mode 1 gives true, while mode 4 with both depths at -1 gives
     * false. The result is computed once and then reused.
     */
    boolean isSpecialFlag() {
        if (!this.cachedResult.hasValue()) {
            this.cachedResult = new Nullable(Boolean.valueOf(false));
            (this.cachedResult.hasValue() ? new Nullable(Boolean.valueOf(this.cachedResult.getValueOrDefaultOfType(Boolean.TYPE).booleanValue() || this.getStartColor().getDepth() != -1 || this.getEndColor().getDepth() != -1 || this.getAlpha() > -1 && this.getAlpha() < 3 || this.getAlpha() > 6)) : new Nullable()).copyTo(this.cachedResult);
        }

        return this.cachedResult.getValue();
    }

    final boolean hasAnyEffect(boolean considerAlpha) {
        // && binds tighter than ||, so mode counts only when considerAlpha is true and mode is
        // neither -1 nor 14. A shadow level or glow weight other than -1 counts either way. For
        // example, considerAlpha false, mode 3, level -1 and weight -1 gives false.
        return considerAlpha && this.mode != -1 && this.mode != 14 || this.shadow.getLevel() != -1 || this.glow.getNativeWeight() != -1;
    }

    /**
     * Copies defaults from defaultState except for the two edge color formats, which are detached
     * instead. The version is bumped once at the end.
     */
    final void reset() {
        GraphicsState graphicsState = defaultState;
        this.extras.copyFrom(graphicsState.getExtras());
        this.shadow.copyFrom(graphicsState.getBlendMode());
        this.leftEdge.detach();
        this.offsetX = 0.0D;
        this.skew = 0.0D;
        this.rightEdge.detach();
        this.offsetY = 0.0D;
        this.glow.assign(graphicsState.getSizeUnit());
        this.mode = -1;
        this.fillColor.assign(graphicsState.getEndColor());
        this.strokeColor.assign(graphicsState.getStartColor());
        this.markDirty();
    }

    final void copyFrom(EffectFormat2 effect) {
        // Extras are copied only from a GraphicsState or ThreeDFormat source. Other sources leave
        // them unchanged.
        if (TypeUtil.isInstance(effect, GraphicsState.class)) {
            this.extras.copyFrom(((GraphicsState) effect).getExtras());
        } else if (TypeUtil.isInstance(effect, ThreeDFormat.class)) {
            this.extras.copyFrom(((ThreeDFormat) effect).getMaterialSettings());
        }

        this.shadow.copyFrom(effect.getBlendMode());
        this.leftEdge.assignFormat(effect.getStartColorFormat());
        this.offsetX = effect.getBlurRadius();
        this.skew = effect.getDirection();
        this.rightEdge.assignFormat(effect.getEndColorFormat());
        this.offsetY = effect.getDistance();
        this.glow.assign(effect.getSizeUnit());
        this.mode = effect.getAlpha();
        this.fillColor.assign(effect.getEndColor());
        this.strokeColor.assign(effect.getStartColor());
        this.markDirty();
    }

    @Override
    public final long getShapeId() {
        // Adds the low 32 bits of the own version and of each sub-object's stamp, masking after
        // every addition. The sum therefore wraps within 0 to 2^32-1; for example, a version of
        // 0xFFFFFFFF plus an extras version of 1 gives 0 before the later terms.
        return (((((((this.version & 4294967295L) + (this.extras.getVersion() & 4294967295L) & 4294967295L)
                + (this.strokeColor.getShapeId() & 4294967295L) & 4294967295L)
                + (this.fillColor.getShapeId() & 4294967295L) & 4294967295L)
                + (this.leftEdge.getShapeId() & 4294967295L) & 4294967295L)
                + (this.rightEdge.getShapeId() & 4294967295L) & 4294967295L)
                + (this.shadow.getShapeId() & 4294967295L) & 4294967295L)
                + (this.glow.getShapeId() & 4294967295L) & 4294967295L;
    }

    private void markDirty() {
        ++this.version;
    }

    @Override
    public final Copyable copy() {
        return this.host;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        if (this.lazyFactory == null) {
            // The array is seeded with the current null value, and findAncestorOfType fills it
            // from the host's ancestors.
            ColorSchemeInfo[] result = new ColorSchemeInfo[]{this.lazyFactory};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.host, result);
            this.lazyFactory = result[0];
        }

        return this.lazyFactory;
    }

    @Override
    public boolean equals(Object obj) {
        EffectFormat2 effect = TypeUtil.cast(obj, EffectFormat2.class);
        if (effect == null) {
            return false;
        } else {
            // Compares by value against any EffectFormat2 through its getters. extras, host and
            // version take no part in the comparison.
            return this.offsetX == effect.getBlurRadius() && this.offsetY == effect.getDistance() && this.skew == effect.getDirection() && this.mode == effect.getAlpha() && this.strokeColor.equals(effect.getStartColor()) && this.fillColor.equals(effect.getEndColor()) && this.leftEdge.equals(effect.getStartColorFormat()) && this.rightEdge.equals(effect.getEndColorFormat()) && this.shadow.equals(effect.getBlendMode()) && this.glow.equals(effect.getSizeUnit());
        }
    }

    @Override
    public int hashCode() {
        // Uses Object's identity hash rather than the fields that equals compares.
        return super.hashCode();
    }

    static {
        defaultState = new GraphicsState();
    }

}
