/*
 * Builds a gradient paint from a path and keeps its own copy of that path together with the path's
 * float bounds, a focus color, a color list, a start point taken from the flattened path, and
 * either a blend or interpolation colors. Both constructors and several setters go through
 * initialize, which revalidates the path and wrap mode and then resets only the parts its boolean
 * flags select. Interpolation colors and blend exclude each other. When drawing, the brush serves
 * as its own AWT Paint and leaves context creation to PaintContextFactory.
 */
package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.BufferException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.NullValueException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.c.a.t.b.paint.PaintContextFactory;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class GradientBrush extends TransformablePaint {
    private ArgbColor[] colors;
    private ArgbColor focusColor = new ArgbColor();
    /**
     * Set by the constructors to the mean of the flattened path points, or copied in by
     * setStartPoint.
     */
    private FloatPoint startPoint = new FloatPoint();
    /**
     * Changed only by setEndPoint; initialize never touches it.
     */
    private FloatPoint endPoint = new FloatPoint();
    private ColorBlend interpolationColors;
    private FloatRectangle bounds = new FloatRectangle();
    private boolean reversed = false;
    private boolean gammaCorrected = false;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private GraphicsPath path;
    /**
     * The default 4 is the Clamp value registered in WrapMode2.
     */
    private int wrapMode = 4;
    /**
     * Set by setInterpolationColors; while true, getBlend returns null and getInterpolationColors
     * returns the stored colors instead of a fresh default.
     */
    private boolean interpolationSet = false;

    /**
     * Turned on by setBlend and turned off again by setInterpolationColors.
     */
    private boolean blendSet = false;

    private Blend blend;

    public GradientBrush(GraphicsPath path) {
        // This assigns to the parameter, not the field, so initialize receives and stores a clone,
        // and later changes to the caller's path cannot reach the brush.
        path = path != null ? (GraphicsPath) path.clone() : null;
        // Passing fillRectangle false makes the default focus color knownColor164 rather than the
        // knownColor35 that the points constructor gets.
        initialize(path, 4, true, true, true, true, false);
    }

    public GradientBrush(FloatPoint[] points) {
        this(points, 4);
    }

    public GradientBrush(FloatPoint[] points, int wrapMode) {
        if (points == null) {
            throw new ArgumentNullException("Argument 'points' cannot be null");
        }

        if (points.length < 2) {
            throw new BufferException("Gradient points count must be 2 or more");
        }

        GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);

        // The six-argument overload passes fillRectangle true, so this brush starts with
        // knownColor35 as its focus color.
        initialize(path, wrapMode, true, true, true, true);
    }

    private void initialize(GraphicsPath path, int wrapMode, boolean resetColors, boolean resetStartPoint, boolean resetBlend, boolean resetInterpolationColors) {
        initialize(path, wrapMode, resetColors, resetStartPoint, resetBlend, resetInterpolationColors, true);
    }

    private void initialize(GraphicsPath path, int wrapMode, boolean resetColors, boolean resetStartPoint, boolean resetBlend, boolean resetInterpolationColors, boolean fillRectangle) {
        if (path == null) {
            throw new ArgumentNullException("Argument path cannot be null");
        }

        // A path whose bounds are empty is rejected, which also ensures the point average below
        // has points to divide by.
        if (path.getBounds().isEmpty()) {
            throw new BufferException("Argument path cannot be empty");
        }

        // Only the integers 0 to 4 registered in WrapMode2 pass this check.
        if (!EnumBase.isDefined(WrapMode2.class, wrapMode)) {
            throw new InvalidEnumArgumentException("Argument value [" + wrapMode + "]" + " is invalid for Enum type " + "'" + "wrapMode" + "'");
        }

        this.path = path;
        this.wrapMode = wrapMode;
        // Bounds are refreshed on every call, including calls made from setters that reset nothing
        // else.
        this.bounds = path.getFloatBounds();

        if (resetInterpolationColors) {
            // The default interpolation is one stop, the color from ARGB int 0, at position 0.
            interpolationColors = new ColorBlend(1);
            interpolationColors.getColors()[0] = ArgbColor.fromArgbInt(0);
            interpolationColors.getPositions()[0] = 0;
        }

        if (resetBlend) {
            // The default blend is a single factor 1 at position 0, and it is prepared at once,
            // unlike the lazy default in getBlend.
            blend = new Blend(1);
            blend.setFactors(new float[]{1});
            blend.setPositions(new float[]{0});
            blend.prepare();
        }

        if (resetColors) {
            if (fillRectangle) {
                ArgbColor.knownColor35().copyTo(focusColor);
            } else {
                ArgbColor.knownColor164().copyTo(focusColor);
            }

            colors = new ArgbColor[]{ArgbColor.knownColor164()};
        }

        // The flattening runs on a clone so the stored path keeps its curves.
        GraphicsPath cloned = (GraphicsPath) path.clone();
        cloned.flatten();
        FloatPoint[] points = cloned.getPoints();

        // The start point is the average of the flattened path points
        if (resetStartPoint) {
            // The sums are added onto the current startPoint, and only the constructors ask for
            // this reset, right after the field is created; for example, points (0,0), (4,0) and
            // (4,2) sum to (8,2), and dividing by 3 gives about (2.67, 0.67).
            for (int i = 0; i < points.length; i++) {
                startPoint.setX(startPoint.getX() + points[i].getX());
                startPoint.setY(startPoint.getY() + points[i].getY());
            }
            startPoint.setX(startPoint.getX() / points.length);
            startPoint.setY(startPoint.getY() / points.length);
        }
    }

    @Override
    public Paint createPaint() {
        // The brush is itself the AWT Paint, so callers can hand it straight to Graphics2D.
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints) {
        // A new factory wrapping this brush is made for every context request.
        return new PaintContextFactory(this).createContext(cm, deviceBounds, userBounds, xform, hints);

    }

    @Override
    public int getTransparency() {
        // A frozen brush reports OPAQUE; any other brush reports TRANSLUCENT.
        return this.isFrozen() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    public GraphicsPath getPath() {
        // A clone is returned so callers cannot alter the geometry the brush depends on.
        return (GraphicsPath) path.clone();
    }

    /// <summary>
    /// Gets or sets a <see cref="Blend"/> that specifies positions and factors that define a custom falloff for the gradient.
    /// </summary>
    /// <value>
    /// A <see cref="Blend"/> that specifies positions and factors that define a custom falloff for the gradient.
    /// </value>
    public Blend getBlend() {
        // can't set this and Interpolation color both
        if (interpolationSet) {
            // Once interpolation colors are set, the blend is reported as absent.
            return null;
        }

        // The lazy default (factor 1 at position 0) is stored but not prepared here.
        if (blend == null) {

            float[] factors = new float[]{1};
            float[] positions = new float[]{0};

            Blend blend = new Blend();
            blend.setFactors(factors);
            blend.setPositions(positions);

            this.blend = blend;
        }

        return this.blend;
    }

    /**
     * Gets or sets a {@link Blend} that specifies positions and factors that define a custom falloff for the gradient.
     */
    public void setBlend(Blend value) {
        if (value == null) {
            throw new NullValueException("The blend value cannot be null");
        }

        // Each position needs a matching factor.
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }

        // A blend with more than one entry must start at 0 and end at 1, so {0, 0.5, 1} passes and
        // {0.1, 1} is rejected; a single entry may sit at any position.
        if ((value.getPositions().length > 1) && ((value.getPositions()[0] != 0.0f) || (value.getPositions()[value.getPositions().length - 1] != 1.0f))) {
            throw new ArgumentException("Parameter's value is invalid");
        }

        this.blend = value;
        // The blend is stored first, then prepared in place.
        this.blend.prepare();

        this.blendSet = true;
    }

    /// <summary>
    /// Gets or sets focus color.
    /// </summary>
    /// <value>
    /// The focus color.
    /// </value>
    public ArgbColor getFocusColor() {
        // The field itself is returned, not a copy.
        return this.focusColor;
    }

    public void setFocusColor(ArgbColor value) {
        // The value is copied into the existing focus color object, then only the interpolation
        // colors are reset to their default.
        value.copyTo(this.focusColor);
        this.initialize(this.path, this.wrapMode, false, false, false, true);
    }

    /// <summary>
    /// Gets or sets start point.
    /// </summary>
    /// <value>
    /// The start point.
    /// </value>
    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint value) {
        value.copyTo(startPoint);
        // With every reset flag false, this call only revalidates the path and wrap mode and
        // recomputes the bounds.
        this.initialize(this.path, this.wrapMode, false, false, false, false);
    }

    /// <summary>
    /// Gets or sets end point.
    /// </summary>
    /// <value>
    /// The end point.
    /// </value>
    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint value) {
        value.copyTo(endPoint);
    }

    /// <summary>
    /// Gets or sets an array of colors and a corresponding array of positions that define blend points and the interpolation colors for this <see cref="GradientBrush"/>.
    /// </summary>
    /// <value>
    /// An array of colors and a corresponding array of positions that define blend points and the interpolation colors for this <see cref="GradientBrush"/>.
    /// </value>
    public ColorBlend getInterpolationColors() {
        // Until interpolation colors are set explicitly, each call replaces the stored value with
        // a new single EMPTY-color stop at 0.
        if (!interpolationSet) {
            float[] positions = new float[]{0};

            ColorBlend colorBlend = new ColorBlend();
            colorBlend.setColors(new ArgbColor[]{ArgbColor.EMPTY.duplicate()});
            colorBlend.setPositions(positions);

            interpolationColors = colorBlend;
        }

        return this.interpolationColors;
    }

    public void setInterpolationColors(ColorBlend value) {
        this.interpolationSet = true;
        this.blendSet = false;

        if (value == null) {
            throw new NullPointerException("The InterpolationColors value cannot be null");
        }

        interpolationColors = value;
        // resetBlend is true here, so any custom blend goes back to the default single factor.
        this.initialize(this.path, this.wrapMode, false, false, true, false);
    }

    /// <summary>
    /// Gets or sets the array of colors corresponding to the array of points established by the Points property.
    /// </summary>
    /// <value>
    /// An array of type Color that represents a set of colors that is evenly distributed along the path that this <see cref="GradientBrush"/> follows.
    /// </value>
    public ArgbColor[] getColors() {
        if (colors == null) {
            // With no color list, the single knownColor164 fallback is returned.
            return new ArgbColor[]{ArgbColor.knownColor164()};
        }
        ArgbColor[] clone = new ArgbColor[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Each color is duplicated, so changing the returned array leaves the brush unchanged.
            clone[i] = colors[i].duplicate();
        }
        return clone;
    }

    public void setColors(ArgbColor[] value) {
        if (value == null) {
            throw new NullValueException("Argument value cannot be null");
        }

        if (value.length == 0) {
            throw new ArgumentException("Argument value cannot be empty");
        }

        // A brush cannot have more colors than its path has points.
        if (value.length > this.path.getPointCount()) {
            throw new ArgumentException("Parameter is not valid");
        }


        VersionedList<ArgbColor> colorList = new VersionedList<ArgbColor>(value.length);

        // startPosition tracks the first index of the current run of empty colors and returns to
        // value.length whenever a non-empty color appears, so after the loop it marks where the
        // trailing empties begin. For example, [red, empty, blue, empty, empty] ends with
        // startPosition 3.
        int startPosition = value.length;
        for (int i = 0; i < value.length; i++) {
            if (value[i].isEmpty()) {
                if (startPosition == value.length) {
                    startPosition = i;
                }
            } else {
                startPosition = value.length;
            }

            colorList.addItem(value[i].duplicate());
        }

        // remove trailing empty colors, keeping the first one
        for (int i = value.length - 1; i >= startPosition + 1; i--) {
            colorList.remove(i);
        }

        colors = colorList.toArray(new ArgbColor[colorList.size()]);
        // Setting colors also resets the interpolation colors to their default.
        this.initialize(this.path, this.wrapMode, false, false, false, true);
    }

    /// <summary>
    /// Gets or sets the geometric transform for this <see cref="GradientBrush"/>.
    /// </summary>
    /// <value>
    /// The geometrical transform for this <see cref="GradientBrush"/>.
    /// </value>
    public Matrix2 getTransformMatrix() {
        return this.getMatrix();
    }

    public void setTransformMatrix(Matrix2 value) {
        this.transformInto(value);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }

    public void setWrapMode(int value) {
        if (!EnumBase.isDefined(WrapMode2.class, value)) {
            throw new InvalidEnumArgumentException("The value of argument 'value' is invalid for Enum type 'WrapMode'");
        }

        // Unlike the constructors, this stores the new mode without calling initialize.
        this.wrapMode = value;
    }

    public void concatenate(Matrix2 matrix) {
        super.concatenateTransform(matrix);
    }

    /// <summary>
    /// Returns a copy of this brush.
    /// </summary>
    /// <returns>A copy of the <see cref="GradientBrush" /> class instance.</returns>
    @Override
    public Object copy() {
        GradientBrush copy = (GradientBrush) this.duplicate();

        if (copy.colors != null) {
            BaseArray.copy(copy.colors, 0, copy.colors, 0, copy.colors.length);
        }

        if (copy.path != null) {
            // The copy gets its own path.
            copy.path = (GraphicsPath) copy.path.clone();
        }

        if (this.interpolationColors != null) {
            copy.interpolationColors = new ColorBlend();

            if (this.interpolationColors.getColors() != null) {
                // Only the arrays are cloned; as with any Java array clone, the elements are
                // shared with this brush.
                copy.interpolationColors.setColors(this.interpolationColors.getColors().clone());
            }

            if (this.interpolationColors.getPositions() != null) {
                copy.interpolationColors.setPositions(this.interpolationColors.getPositions().clone());
            }
        }

        if (this.blend != null) {
            copy.blend = new Blend();

            if (this.blend.getFactors() != null) {
                copy.blend.setFactors(this.blend.getFactors().clone());
            }

            if (this.blend.getPositions() != null) {
                copy.blend.setPositions(this.blend.getPositions().clone());
            }

            // The prepared cache is shared by reference rather than rebuilt.
            copy.blend.cache = this.blend.cache;
        }

        // The point, color and bounds objects are copied so the two brushes do not share them.
        copy.startPoint = this.startPoint.copy();
        copy.focusColor = this.focusColor.duplicate();
        copy.bounds = this.bounds.copy();

        copy.reversed = this.reversed;
        copy.gammaCorrected = this.gammaCorrected;

        copy.scaleY = this.scaleY;
        copy.scaleX = this.scaleX;
        copy.interpolationSet = this.interpolationSet;
        copy.blendSet = this.blendSet;
        copy.endPoint = this.endPoint.copy();
        copy.wrapMode = this.wrapMode;

        return copy;
    }
}
