/*
 * Keeps a snapshot of effect values for a ThreeDFormat. It holds blurRadius, distance, direction,
 * alpha, matte, shininess and kind, plus nested holders for two stops, two colors, blend mode,
 * size unit and float arrays. Scalars use NaN or -1 as their unset marks, which reset restores.
 * create copies a source snapshot, and update copies a source and then overlays what the format
 * sets. applyTo passes a node and ChartFormatValue to the nested holders. resolveStyle picks the
 * inherited snapshot from the theme or a linked shape, falling back to the shared DEFAULT.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.office.slides.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class ShapeStyle2 extends ObjectBase<ThreeDFormat, ShapeStyle2>
    implements ReadOnlyEffectFormat {
    /**
     * NaN marks an unset value here. loadFrom replaces it only with a non-NaN value from the
     * format, and createDefault sets it to 0.0.
     */
    private double blurRadius = Double.NaN;
    private double distance = Double.NaN;
    private double direction = Double.NaN;
    private final PageSize2 startStop = new PageSize2(true);
    private final PageSize2 endStop = new PageSize2(false);
    private final ColorResolver startColor = new ColorResolver();
    private final ColorResolver endColor = new ColorResolver();
    private final LayoutSlot blendMode = new LayoutSlot();
    private final SizeUnitHolder sizeUnit = new SizeUnitHolder();
    /**
     * -1 marks an unset alpha; loadFrom takes the format's alpha only when it is not -1, and kind
     * uses the same -1 start.
     */
    int alpha = -1;
    private byte matte = -1;
    private float shininess = Float.NaN;
    FloatArrayData floatArrays = new FloatArrayData();
    int kind = -1;

    /**
     * Built once at class load with a null owner and returned by every fallback branch of
     * resolveStyle, so a change to it reaches all of them.
     */
    private static final ShapeStyle2 DEFAULT = ShapeStyle2.createDefault();

    ShapeStyle2(ThreeDFormat format) {
        super(format);
    }

    /**
     * Returns every field to its unset state: NaN for the doubles and shininess, -1 for alpha,
     * matte and kind, and reset on each nested holder.
     */
    final void reset() {
        this.blurRadius = Double.NaN;
        this.distance = Double.NaN;
        this.direction = Double.NaN;

        this.startStop.reset();
        this.endStop.reset();
        this.startColor.reset();
        this.endColor.reset();

        this.blendMode.reset();

        this.sizeUnit.reset();

        this.alpha = -1;

        this.matte = -1;

        this.shininess = Float.NaN;
        this.floatArrays.reset();
        this.kind = -1;
    }

    @Override
    public final double getBlurRadius() {
        return this.blurRadius;
    }

    @Override
    public final double getDistance() {
        return this.distance;
    }

    @Override
    public final double getDirection() {
        return this.direction;
    }

    @Override
    public final GradientStops getStartColor() {
        // Returns the stop holder, not a color; getStartArgbColor gives the resolved ArgbColor
        // from startColor instead.
        return this.startStop;
    }

    @Override
    public final GradientStops getEndColor() {
        return this.endStop;
    }

    ArgbColor getStartArgbColor() {
        return this.startColor.getResolvedColor();
    }

    ArgbColor getEndArgbColor() {
        return this.endColor.getResolvedColor();
    }

    @Override
    public final MatrixInfo getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final SizeUnitFormat getSizeUnit() {
        return this.sizeUnit;
    }

    @Override
    public final int getAlpha() {
        return this.alpha;
    }

    // Picks the theme style that applies to the owner of the given format.
    static ShapeStyle2 resolveStyle(ThreeDFormat format) {
        // Dispatch is by the runtime type of the format's style object. Each branch yields a theme
        // line style, a linked shape's default or DEFAULT, and any other type throws
        // NotSupportedException2.
        CachedPenData cached = format.getStyle();

        if (TypeUtil.isInstance(cached, RangeSet.class)) {
            RangeSet rangeSet = (RangeSet) cached;
            // A path shape with a format reference asks the theme resolver for the line style
            // under that reference's format id. A missing resolver or style gives DEFAULT.
            if (TypeUtil.isInstance(rangeSet, PathShape.class) && ((PathShape) rangeSet).getFormat() != null) {
                ShapeRef shapeRef = ((PathShape) rangeSet).getFormat();
                ThemeResolver resolver = (ThemeResolver) getContext((PresentationComponent) format).getThemeResolver();

                if (resolver != null) {
                    ShapeStyle2 style = resolver.getLineStyle(shapeRef.getFormatId());
                    return style != null ? style : DEFAULT;
                }

                return DEFAULT;
            }

            // Any other range set inherits from its linked shape's frame cache, or gets DEFAULT
            // when there is no linked shape.
            RangeSet parent = (RangeSet) rangeSet.getLinkedShape();
            return parent != null ? parent.getFrameCache().createDefault() : DEFAULT;
        }

        if (TypeUtil.isInstance(cached, ThemeFormatScheme.class)) {
            return DEFAULT;
        }

        if (TypeUtil.isInstance(cached, TextFrame.class)) {
            return DEFAULT;
        }

        if (TypeUtil.isInstance(cached, ChartSeries4.class)) {
            ChartSeries4 point = (ChartSeries4) cached;
            // The point's cell style index is reduced to a key of 1, 2 or 3 before the theme
            // lookup; the ChartSeries5 branch below repeats this for its type.
            long styleKey = resolveStyleKey(point.getCellStyle().getStyle());

            ThemeResolver resolverx = (ThemeResolver) getContext((PresentationComponent) format).getThemeResolver();
            if (resolverx != null) {
                ShapeStyle2 style = resolverx.getLineStyle(styleKey);
                return style != null ? style : DEFAULT;
            }

            return DEFAULT;
        }

        if (TypeUtil.isInstance(cached, ChartSeries5.class)) {
            ChartSeries5 point = (ChartSeries5) cached;
            long styleKey = resolveStyleKey(point.getCellStyle().getStyle());

            ThemeResolver resolverx = (ThemeResolver) getContext((PresentationComponent) format).getThemeResolver();
            if (resolverx != null) {
                ShapeStyle2 style = resolverx.getLineStyle(styleKey);
                return style != null ? style : DEFAULT;
            }

            return DEFAULT;
        }

        throw new NotSupportedException2();
    }

    /**
     * Maps index ranges to keys: below 16 gives 1, 16 to 23 gives 2, 24 to 31 gives 3, 32 to 39
     * gives 1 again, and 40 or more gives 3. For example, 20 yields 2 and 35 yields 1, and
     * negative indexes yield 1.
     */
    private static long resolveStyleKey(int index) {
        long key;
        if (index < 16) {
            key = 1L;
        } else if (index < 24) {
            key = 2L;
        } else if (index < 32) {
            key = 3L;
        } else if (index < 40) {
            key = 1L;
        } else {
            key = 3L;
        }

        return key;
    }

    /**
     * Gives concrete values to blurRadius, distance, direction, alpha (14), matte, shininess and
     * kind. The stops, blend mode, size unit and float arrays keep their unset state.
     */
    private static ShapeStyle2 createDefault() {
        ShapeStyle2 defaults = new ShapeStyle2(null);

        defaults.blurRadius = 0.0;
        defaults.distance = 0.0;
        defaults.direction = 0.0;

        defaults.startColor.applyDefaultColor(ArgbColor.namedColor35().duplicate());
        defaults.endColor.applyDefaultColor(ArgbColor.namedColor35().duplicate());

        defaults.alpha = 14;
        defaults.matte = 0;
        defaults.shininess = 0.0F;
        defaults.kind = 0;
        return defaults;
    }

    final void copyFrom(Marker __src) {
        // The cast requires the argument to be a ShapeStyle2. Every scalar is assigned, and each
        // nested holder runs its own copyFrom.
        ShapeStyle2 other = (ShapeStyle2) __src;
        this.blurRadius = other.blurRadius;
        this.distance = other.distance;
        this.direction = other.direction;
        this.startStop.copyFrom(other.startStop);
        this.endStop.copyFrom(other.endStop);
        this.startColor.copyFrom(other.startColor);
        this.endColor.copyFrom(other.endColor);
        this.blendMode.copyFrom(other.blendMode);
        this.sizeUnit.copyFrom(other.sizeUnit);
        this.alpha = other.alpha;
        this.matte = other.matte;
        this.shininess = other.shininess;
        this.floatArrays.copyFrom(other.floatArrays);
        this.kind = other.kind;
    }

    @Override
    void update(Marker source, ThreeDFormat format) {
        // The source is copied first so loadFrom can then override only what the format sets. With
        // a source blurRadius of 4.0, a format value of NaN keeps 4.0, while 2.0 replaces it.
        copyFrom(source);
        loadFrom(format);
    }

    final void loadFrom(ThreeDFormat format) {
        if (!ObjectUtils.equalsValue(format.getBlurRadius(), Double.NaN)) {
            this.blurRadius = format.getBlurRadius();
        }

        if (!ObjectUtils.equalsValue(format.getDistance(), Double.NaN)) {
            this.distance = format.getDistance();
        }

        if (!ObjectUtils.equalsValue(format.getDirection(), Double.NaN)) {
            this.direction = format.getDirection();
        }

        // Unlike the scalars, the nested holders are loaded from the format without an unset
        // check, and each cast needs the format's objects to be of these types.
        this.startStop.setFrom((ShapeBevel) format.getStartColor());
        this.endStop.setFrom((ShapeBevel) format.getEndColor());
        this.startColor.setSourceColor((ColorFormat) format.getStartColorFormat());
        this.endColor.setSourceColor((ColorFormat) format.getEndColorFormat());
        this.blendMode.loadFrom((CameraShape) format.getBlendMode());
        this.sizeUnit.setFrom((ColorFormat2) format.getSizeUnit());

        if (format.getAlpha() != -1) {
            this.alpha = format.getAlpha();
        }

        // Matte is overwritten on every load, so a value copied from the source never survives
        // loadFrom.
        this.matte = format.getMaterialSettings().isMatte() ? (byte) 1 : (byte) 0;

        if (!ObjectUtils.equalsValue(format.getMaterialSettings().getShininess(), Float.NaN)) {
            this.shininess = format.getMaterialSettings().getShininess();
        }

        this.floatArrays.loadArrays((ColorStyle) format.getMaterialSettings().getEffectData());
    }

    @Override
    void applyTo(SlideNode node, ChartFormatValue formatValue) {
        // Only the nested holders take part; the scalar fields need no node or format value.
        this.startStop.applyTo(node, formatValue);
        this.endStop.applyTo(node, formatValue);
        this.startColor.resolveColor(node, formatValue);
        this.endColor.resolveColor(node, formatValue);
        this.blendMode.applyTo(node, formatValue);
        this.sizeUnit.applyTo(node, formatValue);
        this.floatArrays.applyTo(node, formatValue);
    }

    @Override
    boolean equalsData(ShapeStyle2 other) {
        if (other == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        boolean equals = true;

        // Every field is compared, with nested holders using their own equality methods, and the
        // && chain stops at the first mismatch.
        equals &= (this.blurRadius == other.blurRadius)
            && (this.distance == other.distance)
            && (this.direction == other.direction)
            && (this.startStop.isEqualTo(other.startStop))
            && (this.endStop.isEqualTo(other.endStop))
            && (this.startColor.equalsResolved(other.startColor))
            && (this.endColor.equalsResolved(other.endColor))
            && (this.blendMode.equalsState(other.blendMode))
            && (this.sizeUnit.equalsState(other.sizeUnit))
            && (this.alpha == other.alpha) && (this.matte == other.matte)
            && (this.shininess == other.shininess)
            && (this.floatArrays.isEqualTo(other.floatArrays))
            && (this.kind == other.kind);

        return equals;
    }

    static ShapeStyle2 create(ThreeDFormat format, ShapeStyle2 source) {
        // With a null source the snapshot keeps the unset values from the field initializers;
        // otherwise it starts as a copy of the source.
        final ShapeStyle2 newSnapshot = new ShapeStyle2(format);
        if (source != null)
            newSnapshot.copyFrom(source);
        return newSnapshot;
    }
}
