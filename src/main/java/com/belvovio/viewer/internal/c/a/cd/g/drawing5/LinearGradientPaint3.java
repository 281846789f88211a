package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.external.imaging.core.runtime.paint.GradientContextFactory;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Gradient paint whose bounds come from a VectorPath. The flags hasInterpolationColors and
 * hasBlend decide what getBlend and getInterpolationColors report.
 */
public final class LinearGradientPaint3 extends TransformedPaint {

    private ArgbColor startColor;
    private VectorPath path;
    private int wrapMode;
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private ArgbColor[] colors;
    private ColorInterpolation interpolationColors;
    private Blend blend; 
    private FloatRectangle rect;
    private boolean linearColors = false;
    private boolean gammaCorrected = false;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean hasInterpolationColors = false;
    private boolean hasBlend = false;

    @Override
    protected Paint getPaint() {
        return this;
    }
    
    @Override
    public int getTransparency() {
        // A disposed paint reports OPAQUE. Otherwise it reports TRANSLUCENT, because gradient
        // colors can carry alpha.
        return isDisposed() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // A new factory is built on every call over the current path, so a changed path takes
        // effect at the next context.
        return new GradientContextFactory(this, path).createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Initializes the instance with the given values.
     *
     * @param path Path to draw.
     * @param wrapMode Wrapping mode.
     * @param setStartPoint If set to <c>true</c>, then sets the start point making it the average of the flattened path points.
     * @param setInterpolationColors If set to <c>true</c>, then resets the interpolation colors to a single color at position 0.
     * @param setBlend If set to <c>true</c>, then sets the blend making it zero value blend.
     * @param setColors If set to <c>true</c>, then resets the start color and the colors to preset colors.
     */
    private void initialize(VectorPath path, int wrapMode, boolean setStartPoint, boolean setInterpolationColors, boolean setBlend, boolean setColors) {
        // Forwards with colorApiLevel true, so when colors are set the start color comes from
        // presetColor35.
        initialize(path, wrapMode, setStartPoint, setInterpolationColors, setBlend, setColors, true);
    }

    /**
     * Initializes the instance with the given values.
     *
     * @param path Path to draw.
     * @param wrapMode Wrapping mode.
     * @param setStartPoint If set to <c>true</c>, then sets the start point making it the average of the flattened path points.
     * @param setInterpolationColors If set to <c>true</c>, then resets the interpolation colors to a single color at position 0.
     * @param setBlend If set to <c>true</c>, then sets the blend making it zero value blend.
     * @param setColors If set to <c>true</c>, then resets the start color and the colors to preset colors.
     * @param colorApiLevel Selects which preset color is copied into the start color when the colors are set.
     */
    private void initialize(VectorPath path, int wrapMode, boolean setStartPoint, boolean setInterpolationColors, boolean setBlend, boolean setColors, boolean colorApiLevel) {
        // Argument check		
        if (path == null) {
            throw new ArgumentNullException2("Argument path cannot be null");
        }

        // A path with empty bounds is rejected with OutOfMemoryException2, not an argument
        // exception. Callers see that type for empty input.
        if (path.getBounds().isEmpty()) {
            throw new OutOfMemoryException2("Argument path cannot be empty");
        }

        // wrapMode must be one of the WrapMode2 constants 0 to 4. Anything else throws before any
        // field changes.
        if (!(EnumBase.isDefined(WrapMode2.class, wrapMode))) {
            throw new InvalidEnumArgumentException2("Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");
        }

        // Argument assignment
        this.path = path;
        // The path is stored as given. The public constructors pass either a clone or a freshly
        // built path.
        this.wrapMode = wrapMode;

        // Argument processing 		
        rect = path.getBounds14();

        // Resets to a single stop: packed color 0 at position 0.
        if (setInterpolationColors) {
            interpolationColors = new ColorInterpolation(1);
            interpolationColors.getColors()[0] = ArgbColor.fromPacked(0);
            interpolationColors.getPositions()[0] = 0;
        }

        // Default blend is a single entry, position 1 with value 0. It is locked, so setPositions
        // and setValues ignore writes, and only restorePositions and restoreValues can change it.
        if (setBlend) {
            blend = new Blend(1);
            blend.restorePositions(new float[]{1});
            blend.restoreValues(new float[]{0});
            blend.lock();
        }

        // copyInto writes into the existing startColor object, so startColor must already be
        // non-null. The constructors create it first.
        if (setColors) {
            if (colorApiLevel) {
                ArgbColor.presetColor35().copyInto(this.startColor);
            } else {
                ArgbColor.presetColor164().copyInto(startColor);
            }

            colors = new ArgbColor[]{ArgbColor.presetColor164()};
        }

        // Flattens a clone so the stored path keeps its curves.
        VectorPath tempPath = (VectorPath) path.deepClone();
        tempPath.flattenDefault();
        FloatPoint[] points = tempPath.getPoints();
        // Sums into the current startPoint, so it must be zero beforehand. Example: flattened
        // points (0,0), (4,0) and (4,2) sum to (8,2), which averages to about (2.67, 0.67).
        if (setStartPoint) {
            for (int i = 0; i < points.length; i++) {
                startPoint.setX(startPoint.getX() + points[i].getX());                
                startPoint.setY(startPoint.getY() + points[i].getY());
            }

            startPoint.setX(startPoint.getX() / points.length);
            startPoint.setY(startPoint.getY() / points.length);
        }
    }

    /**
     * Initializes a new instance of the {@link LinearGradientPaint3} class with the given {@link VectorPath}.
     *
     * @param path
     *            {@link VectorPath} to get the gradient bounds from.
     */
    public LinearGradientPaint3(VectorPath path) {
        // Created before initialize, which copies into startColor and adds into startPoint.
        startColor = new ArgbColor();
        startPoint = new FloatPoint();
        endPoint = new FloatPoint();
        rect = new FloatRectangle();

        VectorPath tempPath = null;
        // A null path goes through to initialize, which throws ArgumentNullException2.
        if (path != null) {
            tempPath = (VectorPath) path.deepClone();
        }
        // Wrap mode 4 is Clamp. colorApiLevel false makes the start color presetColor164.
        initialize(tempPath, 4, true, true, true, true, false);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientPaint3} class with the given {@link FloatPoint}[].
     *
     * @param points
     *            Points of the path to get the gradient bounds from.
     */
    public LinearGradientPaint3(FloatPoint[] points) {
        // Default wrap mode 4 is Clamp.
        this(points, 4);
    }

    /**
     * Initializes a new instance of the {@link LinearGradientPaint3} class with the given {@link FloatPoint}[] and wrap mode.
     *
     * @param points
     *            Points of the path to get the gradient bounds from.
     * @param wrapMode
     *            Wrapping mode
     */
    public LinearGradientPaint3(FloatPoint[] points, int wrapMode) {
        startColor = new ArgbColor();
        startPoint = new FloatPoint();
        endPoint = new FloatPoint();
        rect = new FloatRectangle();

        if (points == null) {
            throw new ArgumentNullException2("Argument 'points' cannot be null");
        }

        // At least two points are needed to build a line path.
        if (points.length < 2) {
            throw new OutOfMemoryException2("Gradient points count must be 2 or more");
        }

        VectorPath path2 = new VectorPath();
        path2.addLinePath(points);
        // Uses the six-argument overload. Unlike the path constructor, this takes the start color
        // from presetColor35.
        initialize(path2, wrapMode, true, true, true, true);
    }

    /**
     * Gets the blend object for the {@link LinearGradientPaint3}.
     */
    public Blend getBlend() {
        // Once interpolation colors are set, no blend is reported.
        if (this.hasInterpolationColors) {
            return null;
        }

        // Creates a default blend (position 1, value 0) on first request. Unlike the one built in
        // initialize, this blend is not locked.
        if (blend == null) {
            float[] positions = new float[]{1f};
            float[] values = new float[]{0f};
            Blend blend = new Blend();
            blend.restorePositions(positions);
            blend.restoreValues(values);
            this.blend = blend;
        }
        return this.blend;
    }

    /**
     * Sets the blend object for the {@link LinearGradientPaint3}
     *
     * @param blend Blend object for the gradient. {@link Blend#getValues}, {@link Blend#getPositions} are the same length
     */
    public void setBlend(Blend blend) {
        if (blend == null) {
            throw new NullReferenceException2("The blend value cannot be null");
        }

        // Values and positions are parallel arrays and must have the same length.
        if (blend.getValues().length != blend.getPositions().length) {
            throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
        }

        // With more than one entry, the first value must be 0 and the last must be 1. For example
        // {0, 0.5, 1} passes and {0.2, 1} fails. A single entry skips this check.
        if (blend.getValues().length > 1 && (blend.getValues()[0] != 0 || blend.getValues()[blend.getValues().length - 1] != 1)) {
            throw new ArgumentException2("Parameter's value is invalid");
        }

        this.blend = blend;
        // Locks the caller's own instance. Its public setPositions and setValues then do nothing.
        this.blend.lock();
        this.hasBlend = true;
    }

    /**
     * Gets the color on the starting point of the linear gradient.
     */
    public final ArgbColor getStartColor() {
        // Returns the internal object, not a copy.
        return startColor;
    }

    /**
     * Sets the color on the starting point of the linear gradient
     *
     * @param value A {@link ArgbColor} that represents the color of the starting point of the linear gradient.
     */
    public final void setStartColor(ArgbColor value) {
        // Copies into the existing object, so earlier getStartColor results see the change.
        // Interpolation colors are then reset to a single stop.
        value.copyInto(this.startColor);
        initialize(this.path, this.wrapMode, false, true, false, false);
    }

    /**
     * Gets the starting point of the linear gradient
     *
     * Note: start point default is center point of the {@link VectorPath}
     */
    public final FloatPoint getStartPoint() {
        return this.startPoint;
    }

    /**
     * Sets the starting point of the linear gradient
     *
     * @param value A {@link FloatPoint} that represents the starting point of the linear gradient.
     */
    public final void setStartPoint(FloatPoint value) {
        // Updated in place. initialize runs with setStartPoint false, so the start point is not
        // recomputed from the path.
        value.copyTo(this.startPoint);
        initialize(this.path, this.wrapMode, false, false, false, false);
    }

    /**
     * Gets the ending point of the linear gradient
     */
    public final FloatPoint getEndPoint() {
        return this.endPoint;
    }

    /**
     * Sets the ending point of the linear gradient
     *
     * @param value A {@link FloatPoint} that represents the ending point of the linear gradient.
     */
    public final void setEndPoint(FloatPoint value) {
        // Unlike the other setters, this does not run initialize.
        value.copyTo(this.endPoint);
    }

    /**
     * Interpolation colors of the gradient.
     */
    public final ColorInterpolation getInterpolationColors() {
        // Without explicit interpolation colors, every call replaces the stored ones with a fresh
        // one-stop default (empty color at 0).
        if (!this.hasInterpolationColors) {
            float[] positions = new float[]{0};
            ColorInterpolation result = new ColorInterpolation();
            result.setColors(new ArgbColor[]{ArgbColor.empty.copy()});
            result.setPositions(positions);
            interpolationColors = result;            
        }

        return this.interpolationColors;
    }

    /**
     * Interpolation colors of the gradient.
     *
     * @param value {@link ColorInterpolation} encapsulating the colors and position array
     */
    public final void setInterpolationColors(ColorInterpolation value) {
        // The flags change before the null check, so a null argument still leaves
        // hasInterpolationColors true and hasBlend false.
        this.hasInterpolationColors = true;
        this.hasBlend = false;
        
        if (value == null) {
            throw new NullPointerException("The InterpolationColors value cannot be null");
        }

        this.interpolationColors = value;        
        // setBlend true replaces the blend with the locked single-entry default.
        initialize(this.path, this.wrapMode, false, false, true, false);
    }

    /**
     * Gets an array of colors that correspond to the positions in the gradient.
     */
    public final ArgbColor[] getColors() {
        // default value
        if (this.colors == null) {
            // A fresh default array is returned each time; the colors field stays null.
            return new ArgbColor[]{ArgbColor.presetColor164()};
        }

        // clone all the colors so the internal ones will be protected
        ArgbColor[] cloneColors = new ArgbColor[colors.length];
        for (int i = 0; i < colors.length; i++) {
            cloneColors[i] = colors[i].copy();
        }
        return cloneColors;
    }

    /**
     * Sets an array of colors that correspond to the positions in the gradient.
     *
     * @param value
     *  An array of {@link ArgbColor} that represents the colors of the gradient.
     */
    public final void setColors(ArgbColor[] value) {
        if (value == null) {
            throw new NullReferenceException2("Argument value cannot be null");
        }

        if (value.length == 0) {
            throw new ArgumentException2("Argument value cannot be empty");
        }

        // The color count may not exceed the path's point count. path is always set by the
        // constructors.
        if (value.length > path.getPointCount()) {
            throw new ArgumentException2("Parameter is not valid");
        }

        ItemList<ArgbColor> list = new ItemList<ArgbColor>(value.length);

        // start removing colors from this index
        int startIndex = value.length;
        for (int i = 0; i < value.length; i++) {
            // if empty color detected then mark the index
            if (value[i].isEmpty()) {
                if (startIndex == value.length) {
                    startIndex = i;
                }
            } else {
                startIndex = value.length;
            }

            // no matter what type of color make a copy
            list.addItem(value[i].copy());
        }

        // remove all unnecessary empty colors in the end of the list
        for (int i = value.length - 1; i >= startIndex + 1; i--) {
            list.remove(i);
        }

        // convert to array
        // init colors
        colors = (ArgbColor[]) list.toArray(new ArgbColor[list.size()]);
        // Interpolation colors are reset after the colors change.
        initialize(this.path, this.wrapMode, false, true, false, false);
    }

    /**
     * Gets a {@link AffineMatrix} that defines a local geometric transform for this {@link LinearGradientPaint3}.
     */
    public AffineMatrix getMatrix2() {
        return getMatrix();
    }

    /**
     * Sets a {@link AffineMatrix} that defines a local geometric transform for this {@link LinearGradientPaint3}.
     */
    public void setMatrix(AffineMatrix matrix) {
        applyMatrix(matrix);
    }

    /**
     * Gets a {@link WrapMode2} that indicates the wrap mode for this {@link LinearGradientPaint3}.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Sets a {@link WrapMode2} that indicates the wrap mode for this {@link LinearGradientPaint3}.
     *
     * @param value A {@link WrapMode2} that specifies how fills drawn with this {@link LinearGradientPaint3}
     */
    public void setWrapMode(int value) {
        if (!(EnumBase.isDefined(WrapMode2.class, value))) {
            throw new InvalidEnumArgumentException2("The value of argument 'value' is invalid for Enum type 'WrapMode'");
        }

        wrapMode = value;
    }
    
    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return
     *  A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        // Fields are replaced on the copy below so it does not share the path, blend or
        // interpolation arrays with this instance.
        LinearGradientPaint3 copy = (LinearGradientPaint3) this.cloneWithMatrix();
        // copy the colors array in place
        if (copy.colors != null) {
            ArrayUtils2.copy(copy.colors, 0, copy.colors, 0, copy.colors.length);
        }

        // deep copy the path
        if (copy.path != null) {
            copy.path = (VectorPath) copy.path.deepClone();
        }

        // deep copy the interpolation colors
        if (this.interpolationColors != null) {
            copy.interpolationColors = new ColorInterpolation();
            if (this.interpolationColors.getColors() != null) {
                // Array clone is shallow, so the ArgbColor elements stay shared.
                copy.interpolationColors.setColors((ArgbColor[]) this.interpolationColors.getColors().clone());
            }
            if (this.interpolationColors.getPositions() != null) {
                copy.interpolationColors.setPositions((float[]) this.interpolationColors.getPositions().clone());
            }
        }

        // deep copy the blend
        if (this.blend != null) {
            copy.blend = new Blend();
            if (this.blend.getPositions() != null) {
                copy.blend.restorePositions((float[]) this.blend.getPositions().clone());
            }
            if (this.blend.getValues() != null) {
                copy.blend.restoreValues((float[]) this.blend.getValues().clone());
            }
            // The lock state is carried over, so a locked blend stays locked in the copy.
            copy.blend.locked = this.blend.locked;
        }

        // deep copy the properties
        copy.startPoint = this.startPoint.copy();
        copy.startColor = this.startColor.copy();
        copy.rect = this.rect.copy();

        // copy data		
        copy.linearColors = this.linearColors;
        copy.gammaCorrected = this.gammaCorrected;
        copy.scaleY = this.scaleY;
        copy.scaleX = this.scaleX;
        copy.hasInterpolationColors = this.hasInterpolationColors;
        copy.hasBlend = this.hasBlend;
        copy.endPoint = this.endPoint.copy();
        copy.wrapMode = this.wrapMode;
        
        return copy;
    }
}
