/*
 * Collects gradient settings from a fill context, a gradient style or a reflection into one fill
 * object, and turns them into colour stops and brush placement for rendering. Each constructor
 * maps the source's kind (and, in some constructors, its type) to a shading type. It also takes
 * the source's angle, reversed flag and stops, takes its transform matrix except for the
 * reflection, and ends by setting mode3 to 3. buildStops sends the stored stops, or a pair built
 * from the inherited fill and stroke colours, through computeStops, which can flip or mirror them,
 * and then through normalizeStops, which pads the ramp to 1.0 and adds gamma-corrected stops.
 * applyTransform places a path gradient brush using the shape given to setShape and the inherited
 * scale, so setShape must be called first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.engine.office.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.engine.office.shapes.system.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

final class GradientFill extends ShapeBase3 {
    /**
     * Shading type code, where -1 means unset. getShadingType reports an unset value as 0, which
     * happens whenever a constructor meets a kind or type that its switch does not list.
     */
    private short shadingType = -1;
    /**
     * Every constructor sets this to 3 as its last step, so getMode3's fallback of 2 for the -1
     * default can only appear while construction is still running.
     */
    private short mode3 = -1;
    /**
     * Some constructors replace a source kind of -1 with 0 here. Others copy the kind as it is, so
     * -1 can reach getGradientType's assertion.
     */
    private byte gradientType = 0;
    /**
     * True when the source's flags are positive or the source is reversed. When true,
     * toRotationAngle corrects the angle for the aspect ratio of the scaled area.
     */
    private final boolean rotated;
    /**
     * -1 is the unset value and getAngle reports it as 0. It stays -1 whenever the source angle is
     * NaN.
     */
    private short angle = -1;
    private final short defaultAngle = -1;
    /**
     * The default -101 lies below getOpacity's floor of -100, so an unset value reads as 0. Every
     * constructor sets it to 0 in any case.
     */
    private short opacity = -101;
    /**
     * For kinds 1 to 3, the first, second and fifth constructors pass this object to the source
     * transform's setMatrix. The other constructors keep this default.
     */
    private BoundingBox bounds = new BoundingBox(0.5f, 0.5f, 0.0f, 0.0f);
    /**
     * Maps position to colour and is kept sorted by position. It stays null when a fill context,
     * or the second or fifth constructor, gets a source without stops.
     */
    private SortedDictionary2<Float, ArgbColor> stops = null;
    /**
     * Either wraps the source's start tangent in a new TransformMatrix or refers to the source's
     * own object, depending on constructor and kind.
     */
    private TransformMatrix paint = new TransformMatrix();
    /**
     * Only ever holds a copy: setEffects stores a copy of its argument and getEffects hands out a
     * copy.
     */
    private Matrix effects = new Matrix();
    private ShapeElement shape;

    // interpolation weights and positions of the extra stops inserted between two colours
    private static final float[] curveOffsets = {0.0140f, 0.0330f, 0.0960f, 0.2000f, 0.3330f};
    private static final float[] stopOffsets = {0.0500f, 0.1000f, 0.2000f, 0.3000f, 0.4000f};

    /**
     * gradientType turns a kind of -1 into 0. Kinds outside -1 to 3 leave shadingType unset and
     * paint at its default.
     */
    GradientFill(ShapeContext3 context, FillContext fillContext, boolean flag) {
        super(context, flag);
        this.mode = 2;
        this.gradientType = fillContext.getKind() != -1
                ? fillContext.getKind()
                : (byte) 0;
        switch (fillContext.getKind()) {
            case -1:
            case 0:
                this.shadingType = 1;
                // paint refers to whatever object getMatrix returns; nothing is copied here.
                this.paint = fillContext.getMatrix();
                break;
            case 1:
            case 2:
                this.shadingType = 6;
                this.paint = fillContext.getMatrix();
                fillContext.getTransform()
                        .setMatrix(this.bounds);
                break;
            case 3:
                // Kind 3 also records styleRef as the parent container, which getColorSpace later
                // returns.
                this.parentContainer = context.styleRef;
                this.shadingType = 6;
                this.paint = fillContext.getMatrix();
                fillContext.getTransform()
                        .setMatrix(this.bounds);
                break;
        }

        if (this.bounds.endPoint.X < 0.0f || this.bounds.endPoint.Y < 0.0f) {
            this.bounds =
                    new BoundingBox(this.bounds.startPoint.copy(), PointF2.subtract(this.bounds.endPoint.copy(),
                            PointF2.Zero.copy())
                            .copy());
        }

        this.opacity = 0;
        // When the angle is NaN, the -1 value stays and getAngle reports 0.
        if (!FloatUtil.isNaN(fillContext.getAngle())) {
            this.angle = normalizeAngle(fillContext.getAngle());
        }

        // Any positive flags value counts as rotated, and zero or negative values do not.
        this.rotated = fillContext.getFlags() > 0;
        // With no source stops, stops stays null. buildStops then makes a two-stop ramp from the
        // fill and stroke colours, but only if its caller allows a default.
        if (fillContext.getStops()
                .size() != 0) {
            this.stops = fillContext.buildColorStops(context.parentPart);
        }

        this.mode3 = 3;
    }

    /**
     * Rejects a null style before using it. Kind 0 wraps the start tangent in a new
     * TransformMatrix, while kinds 1 to 3 keep the style's own start tangent object as paint.
     */
    GradientFill(ShapeContext3 context, GradientStyle style, boolean flag) {
        super(context, flag);
        if (style == null) {
            throw new ArgumentNullException3("fillprops");
        }

        this.mode = 2;
        this.gradientType = style.getKind() != -1
                ? style.getKind()
                : (byte) 0;
        switch (style.getKind()) {
            case -1:
            case 0:
                this.shadingType = 1;
                this.paint = new TransformMatrix(style.getStartTangent());
                break;
            case 1:
            case 2:
                this.shadingType = 6;
                this.paint = style.getStartTangent();
                style.getEndTangent()
                        .getMatrix()
                        .setMatrix(this.bounds);
                break;
            case 3:
                this.parentContainer = context.styleRef;
                this.shadingType = 6;
                this.paint = style.getStartTangent();
                style.getEndTangent()
                        .getMatrix()
                        .setMatrix(this.bounds);
                break;
        }

        if (this.bounds.endPoint.X < 0.0f || this.bounds.endPoint.Y < 0.0f) {
            this.bounds =
                    new BoundingBox(this.bounds.startPoint.copy(), PointF2.subtract(this.bounds.endPoint.copy(),
                            PointF2.Zero.copy())
                            .copy());
        }

        this.opacity = 0;
        if (!FloatUtil.isNaN(style.getAngle())) {
            this.angle = normalizeAngle(style.getAngle());
        }

        // rotated follows isReversed here instead of a flags count.
        this.rotated = style.isReversed();
        if (style.getStops()
                .size() != 0) {
            this.stops = style.buildColorRamp();
        }

        this.mode3 = 3;
    }

    /**
     * Unlike the constructors above, this one never touches bounds, always records styleRef as the
     * parent container, and picks the shading type from style.getType() for kinds 1 and 2.
     */
    GradientFill(ShapeContext3 context, GradientStyle style) {
        super(context);
        this.mode = 2;
        this.parentContainer = context.styleRef;
        // A kind of -1 is reported twice, by this assertion and by failAssert in the switch. If
        // these diagnostics return, construction goes on with shadingType unset and gradientType
        // -1.
        Diagnostics.assertTrue(style.getKind() != -1);
        switch (style.getKind()) {
            case -1:
                Diagnostics.failAssert("Must be defined");
                break;
            case 0:
                this.shadingType = 1;
                this.paint = new TransformMatrix(style.getStartTangent());
                break;
            case 1:
            case 2:
                this.paint = style.getStartTangent();
                // Types 0 to 4 map to shading types 2 to 6. Any other type leaves shadingType
                // unset, so it reads as 0.
                switch (style.getType()) {
                    case 0:
                        this.shadingType = 2;
                        break;
                    case 1:
                        this.shadingType = 3;
                        break;
                    case 2:
                        this.shadingType = 4;
                        break;
                    case 3:
                        this.shadingType = 5;
                        break;
                    case 4:
                        this.shadingType = 6;
                        break;
                }
                break;
            // Kind 3 sets no shading type, so getShadingType reports 0.
            case 3:
                this.paint = style.getStartTangent();
                this.parentContainer = context.styleRef;
                break;
        }

        this.opacity = 0;
        if (!FloatUtil.isNaN(style.getAngle())) {
            this.angle = normalizeAngle(style.getAngle());
        }

        this.rotated = style.isReversed();
        // The raw kind is stored, so a kind of -1 reaches getGradientType's assertion.
        this.gradientType = style.getKind();

        // stops is never null after this constructor, but it can be empty. normalizeStops returns
        // null for fewer than two entries, so buildStops then yields null.
        this.stops = new SortedDictionary2<Float, ArgbColor>();
        Iterator iterator = style.getStops()
                .getEnumerator();
        try {
            while (iterator.hasNext()) {
                SparklineGroupCollection stop = (SparklineGroupCollection) iterator.next();
                // The first stop at a position wins, and later stops at the same position are
                // dropped.
                if (!this.stops.containsKey(stop.getPosition())) {
                    this.stops.addItem(stop.getPosition(), ((ColorStop) stop).getColor()
                            .duplicate());
                }
            }
        } finally {
            // The iterator is disposed even if a cast or a colour lookup throws during the loop.
            if (TypeUtil.isAssignable(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.mode3 = 3;
    }

    /**
     * Same kind and type mapping as the constructor above. The difference is how repeated
     * positions are handled: they either overwrite the colour near the start or become hard edges.
     */
    GradientFill(ShapeContext3 context, GradientStyle style, int index) {
        super(context);
        this.mode = 2;
        this.parentContainer = context.styleRef;
        switch (style.getKind()) {
            case -1:
                Diagnostics.failAssert("Must be defined");
                break;
            case 0:
                this.shadingType = 1;
                this.paint = new TransformMatrix(style.getStartTangent());
                break;
            case 1:
            case 2:
                this.paint = style.getStartTangent();
                switch (style.getType()) {
                    case 0:
                        this.shadingType = 2;
                        break;
                    case 1:
                        this.shadingType = 3;
                        break;
                    case 2:
                        this.shadingType = 4;
                        break;
                    case 3:
                        this.shadingType = 5;
                        break;
                    case 4:
                        this.shadingType = 6;
                        break;
                }
                break;
            case 3:
                this.parentContainer = context.styleRef;
                this.paint = style.getStartTangent();
                break;
        }

        this.opacity = 0;
        if (!FloatUtil.isNaN(style.getAngle())) {
            this.angle = normalizeAngle(style.getAngle());
        }

        this.rotated = style.isReversed();
        this.gradientType = style.getKind();

        this.stops = new SortedDictionary2<Float, ArgbColor>();
        Iterator iterator = style.getStops()
                .getEnumerator();
        try {
            while (iterator.hasNext()) {
                SparklineGroupCollection stop = (SparklineGroupCollection) iterator.next();
                if (!this.stops.containsKey(stop.getPosition())) {
                    this.stops.addItem(stop.getPosition(), ((ColorStop) stop).getColor()
                            .duplicate());
                    continue;
                }

                // At or below 1E-05, a repeated position overwrites the earlier colour, so the
                // last stop listed near the start wins.
                if (stop.getPosition() <= 1E-05) {
                    this.stops.set_Item(stop.getPosition(), ((ColorStop) stop).getColor()
                            .duplicate());
                    continue;
                }

                // a second, different colour at the same position becomes a hard edge just after it
                if (stop.getPosition() != 0.0 && stop.getPosition() != 1.0
                        && ArgbColor.isNotEqual(this.stops.get_Item(stop.getPosition()),
                        ((ColorStop) stop).getColor())
                        && !this.stops.containsKey(stop.getPosition() + 1E-07f)) {
                    // Repeats exactly at 1.0, with an equal colour, or whose hard-edge key is
                    // already taken are dropped. The inserted key for 0.5 is about 0.5000001.
                    this.stops.addItem(stop.getPosition() + 1E-07f, ((ColorStop) stop).getColor()
                            .duplicate());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.mode3 = 3;
    }

    /**
     * paint always wraps the start tangent in a new TransformMatrix. The stops can be tinted by
     * the effect mode, and a single stop is padded to two.
     */
    GradientFill(ShapeContext3 context, GradientStyle gradient, byte effectMode, boolean flag) {
        super(context, flag);

        this.mode = 2;

        // A kind of -1 is reported here and again in the switch. If the diagnostics return,
        // gradientType keeps -1.
        Diagnostics.assertTrue(gradient.getKind() != -1);
        this.gradientType = gradient.getKind();

        switch (gradient.getKind()) {
            case -1:
                Diagnostics.failAssert("Must be defined");
                break;
            case 0:
                this.shadingType = 1;
                this.paint = new TransformMatrix(gradient.getStartTangent());
                break;
            case 1:
            case 2:
                this.shadingType = 6;
                this.paint = new TransformMatrix(gradient.getStartTangent());
                gradient.getEndTangent()
                        .getMatrix()
                        .setMatrix(this.bounds);
                break;
            case 3:
                this.parentContainer = context.styleRef;
                this.shadingType = 6;
                this.paint = new TransformMatrix(gradient.getStartTangent());
                gradient.getEndTangent()
                        .getMatrix()
                        .setMatrix(this.bounds);
                break;
        }

        if (this.bounds.endPoint.X < 0.0f || this.bounds.endPoint.Y < 0.0f) {
            this.bounds =
                    new BoundingBox(this.bounds.startPoint.copy(), PointF2.subtract(this.bounds.endPoint.copy(),
                            PointF2.Zero.copy())
                            .copy());
        }

        this.opacity = 0;
        if (!FloatUtil.isNaN(gradient.getAngle())) {
            this.angle = normalizeAngle(gradient.getAngle());
        }

        this.rotated = gradient.isReversed();
        if (gradient.getStops()
                .size() != 0) {
            this.stops = gradient.buildColorRamp();
            // isEffectMode and applyModeTint are inherited. Each stop keeps its key and gets a
            // tinted copy of its colour.
            if (isEffectMode(effectMode)) {
                // Only values are replaced, and keys are never added or removed, so the
                // index-based key and value lookups stay aligned throughout the loop.
                for (int i = 0; i < this.stops.size(); i++) {
                    this.stops.set_Item(this.stops.keyCollection()
                                    .get_Item(i),
                            applyModeTint(
                                    ((ArgbColor) this.stops.valueCollection()
                                            .get_Item(i)).duplicate(),
                                    effectMode).duplicate());
                }
            }
        }

        // A lone stop is copied to position 0, or to 1 when it already sits at 0, because
        // normalizeStops needs at least two entries.
        if (this.stops != null && this.stops.size() == 1) {
            this.stops.addItem(this.stops.keyCollection()
                            .get_Item(0) == 0.0f ? 1.0f : 0.0f,
                    ((ArgbColor) this.stops.valueCollection()
                            .get_Item(0)).duplicate());
        }

        this.mode3 = 3;
    }

    /**
     * Never assigns paint or bounds, so both keep their field defaults. Kinds -1 and 0 use shading
     * type 1, and kinds 1 and 2 map their type as in the style constructors.
     */
    GradientFill(ShapeContext3 context, Reflection reflection) {
        super(context);
        this.mode = 2;
        this.parentContainer = context.styleRef;
        switch (reflection.getKind()) {
            case -1:
            case 0:
                this.shadingType = 1;
                break;
            case 1:
            case 2:
                switch (reflection.getType()) {
                    case 0:
                        this.shadingType = 2;
                        break;
                    case 1:
                        this.shadingType = 3;
                        break;
                    case 2:
                        this.shadingType = 4;
                        break;
                    case 3:
                        this.shadingType = 5;
                        break;
                    case 4:
                        this.shadingType = 6;
                        break;
                }
                break;
            case 3:
                this.parentContainer = context.styleRef;
                break;
        }

        this.opacity = 0;
        if (!FloatUtil.isNaN(reflection.getAngle())) {
            this.angle = normalizeAngle(reflection.getAngle());
        }

        this.rotated = reflection.getFlags() > 0;
        this.stops = new SortedDictionary2<Float, ArgbColor>();
        Iterator enumerated = reflection.getStops()
                .getEnumerator();
        try {
            while (enumerated.hasNext()) {
                GradientStop3 gradientStop = (GradientStop3) enumerated.next();
                // The first stop at a position wins. Each colour is resolved from its colour
                // format against context.parentPart and stored as ARGB.
                if (!this.stops.containsKey(gradientStop.getPosition())) {
                    this.stops.addItem(gradientStop.getPosition(), ((ColorFormat) gradientStop.getColorFormat())
                            .getColorByKeyOrNull(context.parentPart)
                            .toArgb()
                            .duplicate());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerated,
                    Disposable.class)) {
                ((Disposable) enumerated).dispose();
            }
        }

        this.mode3 = 3;
    }

    /**
     * Returns 3 for any constructed instance.
     */
    public final int getMode3() {
        if (this.mode3 >= 0) {
            return this.mode3;
        }

        return 2;
    }

    /**
     * Negative stored values, including the -1 unset value, are reported as 0.
     */
    public final int getShadingType() {
        if (this.shadingType >= 0) {
            return this.shadingType;
        }

        return 0;
    }

    /**
     * Narrows the int to short, so out-of-range values wrap: 70000 is stored as 4464. Any negative
     * result reads back as 0.
     */
    public final void setShadingType(int value) {
        this.shadingType = (short) value;
    }

    /**
     * Asserts only, and still returns -1 if the diagnostics let execution continue.
     */
    public final byte getGradientType() {
        Diagnostics.assertTrue(this.gradientType != -1);
        return this.gradientType;
    }

    /**
     * Always 0. It is the flags argument that buildStops passes to computeStops.
     */
    public final int getExtraFlags() {
        return 0;
    }

    /**
     * Returns a new dictionary built from the stored stops, or null when none were set. The stored
     * dictionary itself is never handed out.
     */
    public final SortedDictionary2<Float, ArgbColor> getStops() {
        if (this.stops != null) {
            return new SortedDictionary2<Float, ArgbColor>(this.stops);
        }

        return null;
    }

    /**
     * Reports 0 for the -1 unset value.
     */
    public final int getAngle() {
        if (this.angle >= 0) {
            return this.angle;
        }

        return 0;
    }

    /**
     * Values from -100 upward pass through, and anything lower, such as the -101 default, reads as
     * 0.
     */
    public final int getOpacity() {
        if (this.opacity >= -100) {
            return this.opacity;
        }

        return 0;
    }

    /**
     * Returns the stored object itself, so changes made by the caller affect this fill.
     */
    public final BoundingBox getBounds() {
        return this.bounds;
    }

    /**
     * Returns the stored matrix itself. In some constructors this is also the source style's own
     * object.
     */
    public final TransformMatrix getPaint() {
        return this.paint;
    }

    /**
     * Returns the inherited parentContainer, which the constructors fill from context.styleRef.
     */
    public final GraphicsPath getColorSpace() {
        return this.parentContainer;
    }

    public final Matrix getEffects() {
        return TypeUtil.castAs(this.effects.copy(), Matrix.class);
    }

    /**
     * A null argument installs a freshly constructed Matrix instead of storing null.
     */
    public final void setEffects(Matrix value) {
        if (value == null) {
            this.effects = new Matrix();
        }
        else {
            this.effects = TypeUtil.castAs(value.copy(), Matrix.class);
        }
    }

    public final ShapeElement getShape() {
        return this.shape;
    }

    public final void setShape(ShapeElement value) {
        this.shape = value;
    }

    /**
     * Applies toRotationAngle to the reported angle, so an unset angle gives 90.
     */
    public final float getRotation3() {
        return toRotationAngle(this.getAngle());
    }

    /**
     * Adds 90 degrees to the angle. When not rotated, that sum is returned as it is, so 30 gives
     * 120.
     */
    public final float toRotationAngle(int angle) {
        float ang = angle + 90.0f;

        if (!this.rotated) {
            return ang;
        }

        // adjust the angle for the aspect ratio of the scaled area
        double cx = MathUtils.cos(ang / 180.0f * Math.PI);
        double cy = MathUtils.sin(ang / 180.0f * Math.PI);
        cx *= this.scale.getHeight();
        cy *= this.scale.getWidth();

        // Example: angle 45 gives 135, and with scale width 200 and height 100, cx is about -70.7
        // and cy about 141.4, so atan2 yields about 116.6. A negative result such as -63.4 becomes
        // 296.6 after adding 360.
        float opposite = (float) (MathUtils.atan2(cy, cx) * 180.0 / Math.PI);
        if (opposite < 0.0f) {
            opposite += 360.0f;
        }

        return opposite;
    }

    /**
     * Reads the shape on its first line, so a null shape fails there. It moves the brush centre to
     * the shape's centre plus a scaled offset, and sets the focus to the shape-to-scale size
     * ratio.
     */
    public final void applyTransform(PathGradientBrush brush) {
        float x = this.getShape()
                .getX() + this.getShape()
                .getWidth() / 2;
        float y = this.getShape()
                .getY() + this.getShape()
                .getHeight() / 2;
        FloatPoint center = new FloatPoint(x, y);

        // The larger of the shape's left inset from the scale origin and the width left over in
        // the scale. Float division means a zero here makes tx infinite or NaN rather than
        // throwing.
        float hDiff =
                MathUtils.maxFloat(this.getShape()
                                .getX() - this.scale.getX(),
                        this.scale.getWidth() - this.getShape()
                                .getWidth());

        float vDiff =
                MathUtils.maxFloat(this.getShape()
                                .getY() - this.scale.getY(),
                        this.scale.getHeight() - this.getShape()
                                .getHeight());

        // Example: shape x 10 and width 100 on a scale at x 0 with width 200 gives centre x 60 and
        // hDiff 100. A brush centre at x 50 then gives tx 10, so the new centre x is 70.
        float tx = (x - brush.getCenterPoint()
                .getX()) * (this.getShape()
                .getWidth() / hDiff);
        float ty = (y - brush.getCenterPoint()
                .getY()) * (this.getShape()
                .getHeight() / vDiff);
        brush.setCenterPoint(FloatPoint.offset(center.copy(), new SizeF2(tx, ty))
                .copy());
        // Example: shape width 50 on scale width 200 gives focus x 0.25.
        brush.setFocusPoint(new FloatPoint(this.getShape()
                .getWidth() / this.scale.getWidth(),
                this.getShape()
                        .getHeight() / this.scale.getHeight()));
    }

    /**
     * Passes copies of the inherited fill and stroke colours, so computeStops cannot change them.
     */
    public final SortedDictionary2<Float, ArgbColor> buildStops(boolean allowDefault) {
        return computeStops(allowDefault, this.getStops(), this.getFillColor()
                        .duplicate(),
                this.getStrokeColor()
                        .duplicate(), this.getMode3(), this.getExtraFlags(), this.getShadingType(),
                this.getOpacity());
    }

    /**
     * Either uses the given stops or, when allowed, builds a two-stop ramp. It then flips or
     * mirrors the ramp according to the opacity and shading type, and finishes with
     * normalizeStops, which can also return null.
     */
    private static SortedDictionary2<Float, ArgbColor> computeStops(boolean allowDefault, SortedDictionary2<Float,
            ArgbColor> stops, ArgbColor color1, ArgbColor color2, int mode, int flags, int type, int opacity) {
        SortedDictionary2<Float, ArgbColor> result = stops;
        // Without stops, and with no default allowed, there is nothing to render, so the result is
        // null.
        if (result == null) {
            if (allowDefault == false) {
                return null;
            }

            ArgbColor startColor = color1.duplicate();
            ArgbColor endColor = color2.duplicate();

            if (mode == 1) {
                int temp = flags;

                int r;
                int g;
                int b;
                // below 10 the start colour is darkened, from 10 on it is lightened towards white
                if (temp < 10) {
                    // With temp 9 each channel is unchanged and with temp 0 it becomes 0. In the
                    // lightening branch, temp 19 gives 255 for every channel.
                    r = (startColor.getRed() & 0xFF) * temp / 9;
                    g = (startColor.getGreen() & 0xFF) * temp / 9;
                    b = (startColor.getBlue() & 0xFF) * temp / 9;
                }
                else {
                    r = (255 - (startColor.getRed() & 0xFF)) * (temp - 9) / 10 + (startColor.getRed() & 0xFF);
                    g = (255 - (startColor.getGreen() & 0xFF)) * (temp - 9) / 10 + (startColor.getGreen() & 0xFF);
                    b = (255 - (startColor.getBlue() & 0xFF)) * (temp - 9) / 10 + (startColor.getBlue() & 0xFF);
                }
                // The new end colour keeps the end colour's alpha but takes the adjusted start
                // colour's RGB. copyTo writes it into endColor in place.
                ArgbColor end =
                        ArgbColor.fromArgb((endColor.getAlpha() & 0xFF), r, g, b);
                end.copyTo(endColor);
            }

            result = new SortedDictionary2<Float, ArgbColor>(2);

            result.set_Item(0.0f, startColor.duplicate());
            result.set_Item(1.0f, endColor.duplicate());
        }

        float opacityScale = opacity / 100.0f;
        float scale = opacityScale;

        // Shading types 1 and 6 use the opacity fraction as the scale, and other types use one
        // minus it. With the constructors' opacity of 0, types 1 and 6 get scale 0 and are
        // reversed below, while other types get 1 and pass through unchanged.
        if (type != 1 && type != 6) {
            scale = 1.0f - scale;
        }

        SortedDictionary2<Float, ArgbColor> adjusted = result;
        if (scale != 1.0f) {
            int count = result.size();

            SortedDictionary2<Float, ArgbColor> stopsScaled;
            final float remainder = scale % (float) 1.0f;
            // A whole-number scale reverses the ramp by moving each key k to 1 - k, so 0.25
            // becomes 0.75.
            if (remainder == (float) 0.0f) {
                stopsScaled = new SortedDictionary2<Float, ArgbColor>(count);
                for (int i = 0; i < count; i++) {
                    stopsScaled.set_Item(1.0f - result.keyCollection()
                                    .get_Item(i),
                            result.valueCollection()
                                    .get_Item(i)
                                    .duplicate());
                }
            }
            else {
                // the gradient is mirrored around the remainder position
                stopsScaled = new SortedDictionary2<Float, ArgbColor>(count * 2);
                // Example with remainder 0.5 and stops A at 0 and B at 1: A lands on 0 and on 1.0,
                // and B twice on 0.5. The result is A, B, A.
                if (remainder > (float) 0.0f) {
                    for (int i = 0; i < count; i++) {
                        stopsScaled.set_Item(remainder * result.keyCollection()
                                        .get_Item(i),
                                result.valueCollection()
                                        .get_Item(i)
                                        .duplicate());

                        stopsScaled.set_Item(
                                remainder + (1.0f - result.keyCollection()
                                        .get_Item(i)) * (1.0f - remainder),
                                result.valueCollection()
                                        .get_Item(i)
                                        .duplicate());
                    }
                }
                else {
                    // Example with remainder -0.25: temp is 0.75, A at 0 lands on 0.75, and B at 1
                    // lands on 0 and 1.0. The result is B at 0, A at 0.75 and B at 1.0.
                    final float temp = 1.0f + remainder;

                    for (int i = 0; i < count; i++) {
                        stopsScaled.set_Item(
                                temp * (1.0f - result.keyCollection()
                                        .get_Item(i)),
                                result.valueCollection()
                                        .get_Item(i)
                                        .duplicate());

                        stopsScaled.set_Item(
                                temp + result.keyCollection()
                                        .get_Item(i) * (1.0f - temp),
                                result.valueCollection()
                                        .get_Item(i)
                                        .duplicate());
                    }
                }
            }
            adjusted = stopsScaled;
        }
        return GradientFill.normalizeStops(adjusted);
    }

    /**
     * Returns null for fewer than two stops. Otherwise it copies the stops in key order, pads the
     * end to 1.0 with the colour of the highest key, and expands a plain 0 to 1 pair of different
     * colours into twelve stops.
     */
    private static SortedDictionary2<Float, ArgbColor> normalizeStops(SortedDictionary2<Float, ArgbColor> stops) {
        if (stops.size() < 2) {
            return null;
        }

        SortedDictionary2<Float, ArgbColor> normalized = new SortedDictionary2<Float, ArgbColor>();
        float maxKey = -1.0f;
        ArgbColor maxValue = ArgbColor.empty.duplicate();
        Iterator iterator = stops.keyCollection()
                .getEnumerator();
        try {
            while (iterator.hasNext()) {
                float key = TypeUtil.castValue(iterator.next(), float.class)
                        .floatValue();
                if (!normalized.containsKey(key)) {
                    normalized.addItem(key, stops.get_Item(key)
                            .duplicate());
                }

                // The comparison uses >= so the highest key, reached last in sorted order,
                // supplies the colour used for padding.
                if (key >= maxKey) {
                    maxKey = key;
                    stops.get_Item(key)
                            .copyTo(maxValue);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only the end is padded: a ramp whose first key is above 0 gets no stop added at 0.
        if (normalized.keyCollection()
                .get_Item(normalized.size() - 1) < 1.0f) {
            normalized.addItem(1.0f, maxValue.duplicate());
        }

        // a plain two-colour gradient gets extra stops interpolated in linear colour space
        if (stops.size() == 2 && normalized.size() == 2 && normalized.keyCollection()
                .get_Item(0) == 0.0f && normalized.keyCollection()
                .get_Item(1) == 1.0f) {
            // If both end colours are equal, the ramp is left with its two stops.
            Color2 color1 = new Color2(normalized.valueCollection()
                    .get_Item(0)
                    .duplicate());

            Color2 color2 = new Color2(normalized.valueCollection()
                    .get_Item(1)
                    .duplicate());


            if (!color2.equalsColor(color1)) {
                float a1 = GradientFill.gammaToLinear(color1.alpha);
                float r1 = GradientFill.gammaToLinear(color1.red);
                float g1 = GradientFill.gammaToLinear(color1.green);
                float b1 = GradientFill.gammaToLinear(color1.blue);
                float a2 = GradientFill.gammaToLinear(color2.alpha);
                float r2 = GradientFill.gammaToLinear(color2.red);
                float g2 = GradientFill.gammaToLinear(color2.green);
                float b2 = GradientFill.gammaToLinear(color2.blue);

                // Twelve entries: the two ends plus a pair for each of the five offsets.
                normalized.setCapacity(2 + GradientFill.curveOffsets.length * 2);
                for (int index = 0; index < GradientFill.curveOffsets.length; index++) {
                    // Each channel moves from color1 toward color2 by the weight
                    // curveOffsets[index] in linear space. For example, a channel going from 0 to
                    // 1 reaches 0.2 at position 0.3, which linearToGamma turns into about 0.48.
                    float a = GradientFill.linearToGamma(a1 + (a2 - a1) * GradientFill.curveOffsets[index]);
                    float r = GradientFill.linearToGamma(r1 + (r2 - r1) * GradientFill.curveOffsets[index]);
                    float g = GradientFill.linearToGamma(g1 + (g2 - g1) * GradientFill.curveOffsets[index]);
                    float b = GradientFill.linearToGamma(b1 + (b2 - b1) * GradientFill.curveOffsets[index]);
                    normalized.addItem(GradientFill.stopOffsets[index],
                            new Color2(a, r, g, b)
                                    .toArgb()
                                    .duplicate());

                    // The mirrored stop at 1 - stopOffsets[index] uses weight 1 -
                    // curveOffsets[index], so position 0.95 sits 98.6 percent of the way toward
                    // color2.
                    a = GradientFill.linearToGamma(a1 + (a2 - a1) * (1.0f - GradientFill.curveOffsets[index]));
                    r = GradientFill.linearToGamma(r1 + (r2 - r1) * (1.0f - GradientFill.curveOffsets[index]));
                    g = GradientFill.linearToGamma(g1 + (g2 - g1) * (1.0f - GradientFill.curveOffsets[index]));
                    b = GradientFill.linearToGamma(b1 + (b2 - b1) * (1.0f - GradientFill.curveOffsets[index]));
                    normalized.addItem(1.0f - GradientFill.stopOffsets[index],
                            new Color2(a, r, g, b)
                                    .toArgb()
                                    .duplicate());
                }
            }
        }
        return normalized;
    }

    /**
     * Raises to the power 2.2, so 0.5 becomes about 0.218. linearToGamma uses the reciprocal
     * exponent, so together they round-trip.
     */
    private static float gammaToLinear(float v) {
        return (float) MathUtils.pow(v, 2.200000047683716);
    }

    /**
     * The exponent is about 1/2.2, so about 0.218 comes back as about 0.5. The 0.2 mentioned above
     * becomes about 0.48.
     */
    private static float linearToGamma(float v) {
        return (float) MathUtils.pow(v, 0.45454543828964233);
    }
}
