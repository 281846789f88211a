/*
 * Paints a gradient over a shape: the brush keeps its own copy of a GraphicsPath, a center point
 * (by default the average of the flattened path's points), a center color, preset colors, and
 * either a ColorBlend or ColorStops curve, and hands itself to a new TileContextFactory whenever
 * Java2D asks for a PaintContext. Both constructors and several setters go through initialize,
 * which revalidates the path and wrap mode and, depending on its flags, resets the blend, the
 * interpolation stops, the colors and the center. setFocusScale builds a blend that peaks at value
 * scale at position focus, using an erf approximation.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.MaskSpec;
import com.belvovio.viewer.internal.c.a.s.b.UnsupportedOptionException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient.TileContextFactory;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class PathGradientBrush extends TransformablePaint {
    private GraphicsPath path;
    private ColorBlend blend;
    private ArgbColor centerColor = new ArgbColor();
    private FloatPoint centerPoint = new FloatPoint();
    private FloatPoint focusPoint = new FloatPoint();
    private RectangleF2 bounds = new RectangleF2();
    /**
     * 4 is Clamp in WrapMode2; the constructors overwrite it through initialize.
     */
    private int wrapMode = 4;
    private boolean gammaCorrected = false;
    private boolean gammaSet = false;
    /**
     * Last values given to setFocusScale, each held to [0,1] by its range checks; both are 1 until
     * then.
     */
    private float focus = 1;
    private float scale = 1;
    private ArgbColor[] presetColors;
    private ColorStops interpolationColors;
    /**
     * Set by setInterpolationColors and cleared nowhere in this class; while true, getBlend
     * returns null and getInterpolationColors returns the stored stops.
     */
    private boolean usingInterpolation = false;
    private boolean blendSet = false;

    public PathGradientBrush(GraphicsPath path) {
        // The caller's path is deep-cloned so later edits to it do not reach the brush; a null
        // path skips the clone and is rejected by initialize. The last flag false makes
        // namedColor164 the center color instead of namedColor35.
        initialize(path != null ? (GraphicsPath) path.deepClone() : null, 4, true, true, true, true, false);
    }

    public PathGradientBrush(FloatPoint[] points) {
        this(points, 4);
    }

    public PathGradientBrush(FloatPoint[] points, int wrapMode) {
        if (points == null) {
            throw new ArgumentNullException3("Argument 'points' cannot be null");
        }

        // The count is checked before any path is built, so fewer than two points throws with no
        // path created.
        if (points.length < 2) {
            throw new MaskSpec("Gradient points count must be 2 or more");
        }

        GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);

        // The six-argument overload passes true as the last flag, so brushes built from points
        // start with namedColor35 as center color.
        initialize(path, wrapMode, true, true, true, true);
    }

    private void initialize(GraphicsPath path, int wrapMode, boolean assignColor, boolean findCenter, boolean bounds, boolean initDefaults) {
        initialize(path, wrapMode, assignColor, findCenter, bounds, initDefaults, true);
    }

    /**
     * Checks a null path, then empty bounds, then an undefined wrap mode, so a failing call
     * returns before any field is assigned. The flags choose what is reset: initDefaults the
     * interpolation stops, bounds (which hides the field of that name) the blend, assignColor the
     * center and preset colors, findCenter the center point. Setters call it with most flags false
     * to re-check the path without losing state.
     */
    private void initialize(GraphicsPath path, int wrapMode, boolean assignColor, boolean findCenter, boolean bounds, boolean initDefaults, boolean allowMaroon) {
        if (path == null) {
            throw new ArgumentNullException3("Argument path cannot be null");
        }
        if (path.getBounds().isEmpty()) {
            throw new MaskSpec("Argument path cannot be empty");
        }
        if (!EnumHelper.isDefined(WrapMode2.class, wrapMode)) {
            throw new UnsupportedOptionException("Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");
        }


        this.path = path;
        this.wrapMode = wrapMode;
        // The bounds field is refreshed from the path on every call, including calls made by
        // setters.
        this.bounds = path.getBounds42();
        if (initDefaults) {
            interpolationColors = new ColorStops(1);
            interpolationColors.getColors()[0] = ArgbColor.fromInt(0);
            interpolationColors.getValues()[0] = 0;

        }
        if (bounds) {
            this.blend = new ColorBlend(1);

            this.blend.assignValues(new float[]{1});
            this.blend.assignPositions(new float[]{0});
            // Frozen, so the public setValues and setPositions on this default are ignored.
            this.blend.freeze();
        }
        if (assignColor) {
            if (allowMaroon) {
                ArgbColor.namedColor35().copyTo(this.centerColor);
            } else {
                ArgbColor.namedColor164().copyTo(this.centerColor);
            }
            this.presetColors = new ArgbColor[]{ArgbColor.namedColor164()};
        }
        // Flattening works on a copy so the stored path keeps its curves; the flattened points are
        // only used for the center.
        GraphicsPath temp = (GraphicsPath) path.deepClone();
        temp.flatten();

        FloatPoint[] points = temp.getPoints();

        if (findCenter) {

            // Adds onto the current centerPoint (the freshly created field when called from the
            // constructors), then divides by the point count. Example: starting from (0,0),
            // flattened points (0,0), (4,0), (4,2), (0,2) sum to (8,4) and give (2,1).
            for (int i = 0; i < points.length; i++) {
                centerPoint.setX(centerPoint.getX() + points[i].getX());
                centerPoint.setY(centerPoint.getY() + points[i].getY());
            }

            centerPoint.setX(centerPoint.getX() / points.length);
            centerPoint.setY(centerPoint.getY() / points.length);
        }
    }

    @Override
    public Paint getBasePaint() {
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return new TileContextFactory(this).createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return isFrozen() ? OPAQUE : TRANSLUCENT;
    }

    public GraphicsPath getPath() {
        // Returns a deep copy so callers cannot alter the stored path.
        return (GraphicsPath) this.path.deepClone();
    }

    public ColorBlend getBlend() {
        // While interpolation stops are in use, no blend is reported.
        if (usingInterpolation) {
            return null;
        }

        // Lazily rebuilt default of one value 1 at position 0; unlike the default set in
        // initialize, this one is not frozen.
        if (blend == null) {
            float[] values = {1};
            float[] positions = {0};

            ColorBlend cb = new ColorBlend();
            cb.assignValues(values);
            cb.assignPositions(positions);
            blend = cb;
        }

        return blend;
    }

    public void setBlend(ColorBlend value) {
        if (value == null) {
            throw new ArgumentNullException2("The blend value cannot be null");
        }
        // Positions and values must pair one to one.
        if (value.getPositions().length != value.getValues().length) {
            throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
        }

        // A single entry may sit at any position; two or more must start at 0 and end at 1.
        // Example: positions {0, 0.5, 1} pass, while {0.1, 1} throws.
        if (value.getPositions().length > 1) {
            if (value.getPositions()[0] != 0 || value.getPositions()[value.getPositions().length - 1] != 1) {
                throw new ArgumentException2("Parameter's value is invalid");
            }
        }

        this.blend = value;
        // The brush keeps the caller's instance, and freezing it makes that instance's setValues
        // and setPositions no-ops from now on.
        this.blend.freeze();
        blendSet = true;
    }

    public ArgbColor getCenterColor() {
        // Returns the live field; setCenterColor copies into it, so a held reference follows later
        // changes.
        return centerColor;
    }

    public void setCenterColor(ArgbColor value) {
        value.copyTo(centerColor);
        // initDefaults true here resets the interpolation stops to a single stop, so stops set
        // before this call are lost.
        initialize(path, wrapMode, false, false, false, true);
    }

    public FloatPoint getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(FloatPoint value) {
        value.copyTo(centerPoint);
        // All flags are false: the path is re-checked and bounds refreshed, and the new center
        // survives because findCenter is off.
        initialize(path, wrapMode, false, false, false, false);
    }

    public FloatPoint getFocusPoint() {
        return this.focusPoint;
    }

    public void setFocusPoint(FloatPoint point) {
        // Only copied; no revalidation or reset follows.
        point.copyTo(focusPoint);
    }

    public ColorStops getInterpolationColors() {
        // Until setInterpolationColors runs, each call replaces the field with a fresh single stop
        // of ArgbColor.empty at value 0.
        if (!usingInterpolation) {
            float[] values = {0};

            ColorStops cs = new ColorStops();
            cs.setColors(new ArgbColor[]{ArgbColor.empty.duplicate()});
            cs.setValues(values);
            interpolationColors = cs;
        }
        return interpolationColors;
    }

    public void setInterpolationColors(ColorStops value) {
        usingInterpolation = true;
        blendSet = false;
        if (value == null) {
            throw new NullPointerException("The InterpolationColors value cannot be null");
        }
        // Stored as given, not copied; the initialize call resets the blend to its frozen default
        // but keeps these stops.
        interpolationColors = value;
        initialize(path, wrapMode, false, false, true, false);
    }

    public ArgbColor[] getPresetColors() {
        if (this.presetColors == null) {
            return new ArgbColor[]{ArgbColor.namedColor164()};
        } else {
            // Items are duplicated so callers cannot edit the stored colors.
            ArgbColor[] colors = new ArgbColor[presetColors.length];

            for (int i = 0; i < presetColors.length; i++) {
                colors[i] = presetColors[i].duplicate();
            }
            return colors;
        }
    }

    public void setPresetColors(ArgbColor[] presetColors) {
        if (presetColors == null) {
            throw new ArgumentNullException2("Argument value cannot be null");
        }
        if (presetColors.length == 0) {
            throw new ArgumentException2("Argument value cannot be empty");
        }
        // The brush cannot take more colors than its path has points.
        if (presetColors.length > path.getPointCount()) {
            throw new ArgumentException2("Parameter is not valid");
        }

        ItemList<ArgbColor> collection = new ItemList<ArgbColor>(presetColors.length);
        // index marks where the current run of empty colors begins and returns to length whenever
        // a non-empty color appears, so after the loop it is the start of the trailing empty run,
        // or length if the last color is not empty.
        int index = presetColors.length;

        for (int i = 0; i < presetColors.length; i++) {
            if (presetColors[i].isEmpty()) {
                if (index == presetColors.length) {
                    index = i;
                }
            } else {
                index = presetColors.length;
            }
            collection.addItem(presetColors[i].duplicate());
        }

        // Removing from the end keeps earlier indices valid and keeps the first empty color of the
        // trailing run. Example: [A, empty, empty] gives index 1, removes index 2 and stores [A,
        // empty]; [empty, A] keeps both; three empties keep one.
        for (int j = presetColors.length - 1; j >= index + 1; j--) {
            collection.remove(j);
        }

        this.presetColors = collection.toArray(new ArgbColor[collection.size()]);
        // initDefaults true here also resets the interpolation stops.
        initialize(path, wrapMode, false, false, false, true);
    }

    public TransformMatrix getTransform() {
        return getMatrix();
    }

    public void setTransform(TransformMatrix matrix) {
        setMatrix(matrix);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }

    public void setWrapMode(int value) {
        if (!EnumHelper.isDefined(WrapMode2.class, value)) {
            throw new UnsupportedOptionException("The value of argument 'value' is invalid for Enum type 'WrapMode'");
        }
        // Stored without rerunning initialize, so nothing else is reset.
        wrapMode = value;
    }

    public void multiplyTransform(TransformMatrix matrix) {
        super.concatenate3(matrix);
    }

    public void multiplyTransform(TransformMatrix matrix, int order) {
        super.concatenateWith(matrix, order);
    }

    public void rotateTransform(float angle, int order) {
        super.rotate(angle, order);
    }

    private void setGammaCorrected(boolean value) {
        gammaCorrected = value;
        gammaSet = true;
    }

    public void setFocusScale(float focus, float scale) {
        // Both arguments must lie in [0,1] inclusive; the checks throw before any field changes.
        if (focus > 1.0f || focus < 0.0f) {
            throw new ArgumentException2("Parameter 'focus' is not valid");
        }
        if (scale > 1.0f || scale < 0.0f) {
            throw new ArgumentException2("Parameter 'scale' is not valid");
        }
        setGammaCorrected(false);
        this.focus = focus;
        this.scale = scale;

        // Resets the blend and interpolation stops; the blend built next then replaces that
        // default through setBlend.
        initialize(path, wrapMode, false, false, true, true);

        updateColorBlend(focus, scale);
    }

    private void updateColorBlend(float focus, float scale) {
        this.focus = focus;
        this.scale = scale;

        // Each half uses 256 entries; an interior focus shares index 255 between the halves,
        // giving 511. Example: focus 0.5 rises over 0..255, falls over 256..509, and index 510
        // sits at position 1.
        int n = (focus == 0 || focus == 1) ? 256 : 511;
        float sigma = 2;

        float[] colorSurround = new float[n];
        float[] colorCenter = new float[n];

        // Focus 0 uses only the falling half: value scale at position 0 down to value 0 at
        // position 1.
        if (focus == 0) {
            colorCenter[0] = focus;
            colorSurround[0] = scale;

            fillSecondHalfBlend(colorCenter, colorSurround, 0, focus, scale, sigma);

            colorCenter[n - 1] = 1;
            colorSurround[n - 1] = 0;
        } else if (focus == 1) {
            colorCenter[0] = 0;
            colorSurround[0] = 0;

            fillFirstHalfBlend(colorCenter, colorSurround, focus, scale, sigma);

            colorCenter[n - 1] = focus;
            colorSurround[n - 1] = scale;
        } else {
            colorCenter[0] = 0;
            colorSurround[0] = 0;
            fillFirstHalfBlend(colorCenter, colorSurround, focus, scale, sigma);

            colorCenter[255] = focus;
            colorSurround[255] = scale;
            fillSecondHalfBlend(colorCenter, colorSurround, 255, focus, scale, sigma);

            colorCenter[n - 1] = 1;
            colorSurround[n - 1] = 0;
        }

        // In every branch positions run from 0 to 1, which setBlend's end check requires; setBlend
        // also freezes this new blend.
        ColorBlend cb = new ColorBlend();
        cb.setValues(colorSurround);
        cb.setPositions(colorCenter);
        setBlend(cb);
    }

    /**
     * Writes indices 1 to 254 with positions i*focus/255 and values on a normalized erf curve
     * centered at focus/2 with width focus/(2*sigma). er is the curve's level at 0 and rs its rise
     * up to focus, so position 0 maps to 0 and position focus to scale. It runs only when focus >
     * 0, so neither step nor width is zero.
     */
    private void fillFirstHalfBlend(float[] colorShape, float[] colorPosition, float focus, float scale, float sigma) {
        float step;
        float xc;  // center of function erf(x)
        float rs, Ws_2, er;

        step = focus / 255.0f;
        Ws_2 = focus / (2 * sigma);

        xc = focus / 2;
        er = (1 + erfApprox(0, Ws_2, xc)) * 0.5f;
        rs = (1 + erfApprox(focus, Ws_2, xc)) * 0.5f - er;

        float shape = step;
        for (int i = 1; i < 255; i++) {
            colorShape[i] = shape;
            colorPosition[i] = scale / rs * ((1 + erfApprox(colorShape[i], Ws_2, xc)) * 0.5f - er);
            shape += step;
        }
    }

    /**
     * Mirrors the first half over [focus, 1]: writes indices start+1 to start+254 with positions
     * focus+i*(1-focus)/255 and values from (1 - erf)/2, normalized by el and rs so they fall from
     * scale at focus to 0 at 1. It runs only when focus < 1.
     */
    private void fillSecondHalfBlend(float[] colorShape, float[] colorPosition, int start, float focus, float scale, float sigma) {
        float xc;
        float step;
        float Ws_2, rs, el;

        step = (1 - focus) / 255.0f;
        Ws_2 = (1 - focus) / (2 * sigma);
        xc = (1 + focus) / 2;
        el = (1.0f - erfApprox(1, Ws_2, xc)) * 0.5f;
        rs = (1.0f - erfApprox(focus, Ws_2, xc)) * 0.5f - el;

        float shape = focus + step;
        for (int i = 1; i < 255; i++) {
            colorShape[i + start] = shape;
            colorPosition[i + start] = scale / rs * ((1.0f - erfApprox(colorShape[i + start], Ws_2, xc)) * 0.5f - el);
            shape += step;
        }
    }

    /**
     * Returns 2/sqrt(pi) times a truncated odd power series in x, where x is the offset from
     * center divided by Ws_2 and by sqrt(2). With sigma 2 and positions inside their half, x stays
     * within about ±1.41: at position 0 with focus f, x = -(f/2)/(f/4)/sqrt(2) = -sqrt(2).
     */
    float erfApprox(float colorShapePeak, float Ws_2, float center) {

        float value;

        float part1 = (float) (2.0 / Math.sqrt(Math.PI));
        float part2;
        float x = (float) ((colorShapePeak - center) / Ws_2 / Math.sqrt(2.0));

        // series expansion of erf(x)
        part2 = (float) (x - (Math.pow(x, 3.0) / 3.0) + (Math.pow(x, 5.0) / 10.0) - (Math.pow(x, 7.0) / 42.0) + (Math.pow(x, 9.0) / 216.0) - (Math.pow(x, 11.0) / 1420.0));

        value = part1 * part2;
        return value;
    }

    public void scaleTransform(float sx, float sy, int order) {
        super.translateMode(sx, sy, order);
    }

    @Override
    public Object deepClone() {
        // Starts from the base-class copy, then replaces the path, blend arrays, stop arrays,
        // points, center color and bounds with copies. The stops' color array is cloned, so its
        // ArgbColor objects are still shared with this brush.
        PathGradientBrush clone = (PathGradientBrush) cloneWithTransform();

        if (clone.presetColors != null) {
            SystemArray.copyReferences(clone.presetColors, 0, clone.presetColors, 0, clone.presetColors.length);
        }
        if (clone.path != null) {
            clone.path = (GraphicsPath) clone.path.deepClone();
        }

        if (this.interpolationColors != null) {
            clone.interpolationColors = new ColorStops();

            if (this.interpolationColors.getColors() != null) {
                clone.interpolationColors.setColors(this.interpolationColors.getColors().clone());
            }

            if (this.interpolationColors.getValues() != null) {
                clone.interpolationColors.setValues(this.interpolationColors.getValues().clone());
            }

        }

        if (blend != null) {
            clone.blend = new ColorBlend();
            if (blend.getValues() != null) {
                clone.blend.assignValues(blend.getValues().clone());
            }
            if (blend.getPositions() != null) {
                clone.blend.assignPositions(blend.getPositions().clone());
            }
            // The frozen state is copied so a frozen blend stays frozen in the clone.
            clone.blend.frozen = blend.frozen;

        }
        clone.centerPoint = centerPoint.copy();
        clone.centerColor = centerColor.duplicate();
        clone.bounds = bounds.copy();

        clone.gammaCorrected = gammaCorrected;
        clone.gammaSet = gammaSet;
        clone.scale = scale;
        clone.focus = focus;

        clone.usingInterpolation = usingInterpolation;
        clone.blendSet = blendSet;
        clone.focusPoint = focusPoint.copy();
        clone.wrapMode = wrapMode;

        return clone;
    }
}
