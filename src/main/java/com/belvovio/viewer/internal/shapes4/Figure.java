package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.imaging.vector.rendering.exceptions.ComparisonException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ColorProfilePair;
import com.belvovio.viewer.internal.imaging.vector.rendering.core.codec2.DataTypeDetector;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.c.a.t.b.metafile3.RenderOptions;
import com.belvovio.viewer.internal.c.a.t.b.metafile3.ShapeCache;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.Fill;

/// <summary>
/// Represents a scene figure.
/// </summary>
public class Figure extends Node2 implements Cloneable {
    /// <summary>
    /// Bounds origin.
    /// </summary>
    private FloatPoint origin = FloatPoint.ORIGIN.copy();

    /// <summary>
    /// Bounds size.
    /// </summary>
    private FloatSize size = FloatSize.Empty.copy();

    /// <summary>
    /// Data content associated with this item.
    /// </summary>
    private byte[] data;
    private ImageTransform fill;

    /// <summary>
    /// Clip to use for this figure.
    /// </summary>
    private Clip clip;

    /// <summary>
    /// Optional stroke information.
    /// </summary>
    private ColorProfilePair stroke = null;

    /// <summary>
    /// Initializes a new instance of the <see cref="Figure" /> class.
    /// </summary>
    /// <param name="origin">The bounds origin.</param>
    /// <param name="size">The bounds size.</param>
    /// <param name="data">The data.</param>
    public Figure(FloatPoint origin, FloatSize size, byte[] data) {
        // Fill and stroke are null. The 4-argument constructor copies the values into this
        // figure's own fields, so the caller's objects are never held.
        this(origin.copy(), size.copy(), data, null);
    }
    /// <summary>
    /// Initializes a new instance of the Figure class.
    /// </summary>
    /// <param name="origin">The bounds origin.</param>
    /// <param name="size">The bounds size.</param>
    /// <param name="data">The data.</param>
    /// <param name="fill">The fill.</param>
    /// <param name="stroke">Optional stroke information.</param>
    public Figure(FloatPoint origin, FloatSize size, byte[] data, ImageTransform fill, ColorProfilePair stroke) {
        this(origin.copy(), size.copy(), data, fill);
        // Set after delegation because the 4-argument constructor has no stroke parameter.
        this.stroke = stroke;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Figure" /> class.
    /// </summary>
    /// <param name="origin">The bounds origin.</param>
    /// <param name="size">The bounds size.</param>
    /// <param name="data">The data.</param>
    /// <param name="fill">The fill.</param>
    public Figure(FloatPoint origin, FloatSize size, byte[] data, ImageTransform fill) {
        origin.copyTo(this.origin);
        size.copyTo(this.size);
        this.fill = fill;
        this.data = data;
    }

    /**
     * Returns a shallow clone with its data replaced by ByteEncoder.getDefault() and its fill
     * cleared. Origin, size, clip, stroke, name and attribute list are the same objects as in the
     * source, so changing one of them through either figure affects both.
     */
    public static Figure copyStripped(Figure f) {
        Figure res =  f.copy();
        res.setData(ByteEncoder.getDefault());
        res.setFill((ImageTransform)null);
        return res;
    }

    private Figure copy() {
        return (Figure)cloneObject();
    }

    /// <summary>
    /// Accepts the specified visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitRegion(this);
    }

    /**
     * Dispatches on the code from getType(). Codes 0 and 4 to 8 return this figure unchanged.
     * Codes 1 and 2 are drawn through the shape cache and visitor and return null. Any other code
     * returns a stripped copy.
     */
    public Figure render(NodeVisitor visitor, ShapeCache shapeCache, boolean useCloud, boolean handleImages) {
        // switch over the codes returned by DataTypeDetector.detect
        switch (getType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;
            case 1:
            case 2:
                return this.renderWithClip(handleImages, shapeCache, useCloud, visitor);
            default:
                return copyStripped(this);
        }
    }

    /**
     * Always returns null. If the cache throws ComparisonException, the visitor is never called.
     */
    private Figure renderWithClip(boolean handleImages, ShapeCache shapeCache, boolean useCloud, NodeVisitor visitor) {
        RenderOptions options = new RenderOptions();
        
        StyledGroup scene;
        try { scene = shapeCache.getOrCreateShape(this, options); if (useCloud) { fitToLimit(scene); } }
        catch (ComparisonException ex) { return null; }
        scene.accept(visitor);

        return null;
    }

    /**
     * Shrinks the coordinates, then puts the inverse factor on the transform so the rendered size
     * is kept. For example, with a maximum of 65532 the scale is 0.5: the geometry is halved and
     * the transform is scaled by 2.
     */
    private static void fitToLimit(StyledGroup scene) {
        float scale = computeScale(scene);
        if (scale >= 1)
            return;

        ScaleTransformer tr = new ScaleTransformer();
        tr.setScaleStrokes(true);
        tr.scaleAndVisit(scene, scale);

        // The transform must exist before the inverse scale can be applied to it.
        if (scene.getTransform() == null) {
            scene.setTransform(new Fill());
        }

        scene.getTransform().scale(1 / scale, 1 / scale, 0);
    }

    /**
     * Returns 1 when no bounds were found or every coordinate magnitude is below 32767. Otherwise
     * it returns 32766 divided by the largest magnitude, which is always below 1.
     */
    private static float computeScale(StyledGroup scene) {
        BoundsCalculator calculator = new BoundsCalculator();
        calculator.calculate(scene);
        if (!calculator.isInitialized())
            return 1;

        float max = MathHelper.max(MathHelper.abs(calculator.getMaxValue()), MathHelper.abs(calculator.getMinValue()));
        // coordinates must stay within the signed 16-bit range
        if (max < 32767f)
            return 1;

        // One below the threshold, so scaled coordinates end strictly inside the range.
        float limit = 32766f;

        return limit / max;
    }

    public FloatPoint getOrigin() {
        return this.origin;
    }

    public void setOrigin(FloatPoint value) {
        value.copyTo(origin);
    }

    public FloatSize getSize() {
        return size;
    }

    public void setSize(FloatSize value) {
        value.copyTo(size);
    }

    /**
     * Returns copies, while getOrigin and getSize return the live fields.
     */
    public FloatRectangle getBounds() { return new FloatRectangle(origin.copy(), size.copy()); }

    /// <summary>
    /// Gets or sets the data content associated with this item.
    /// </summary>
    public byte[] getData() { return data; }

    public void setData(byte[] value) { data = value; }


    /// <summary>
    /// Detects the type of the data.
    /// </summary>
    /// <returns>Type of data element.</returns>
    public int getType() {
        // Detected again on every call, so any change made through setData takes effect at once.
        return DataTypeDetector.detect(data);
    }

    /// <summary>
    /// Gets or sets the fill.
    /// </summary>
    public ImageTransform getFill() {
        return fill;
    }
    public void setFill(ImageTransform value) {
        fill = value;
    }

    /// <summary>
    /// Gets or sets the clip.
    /// </summary>
    public Clip getClip() {
        return this.clip;
    }
    public void setClip(Clip value) {
        this.clip = value;
    }

    /// <summary>
    /// Gets the optional stroke information.
    /// </summary>
    public ColorProfilePair getStroke() {
        return this.stroke;
    }


    public void dispose() {
        release();
    }

    @Override
    void release() {
        // Idempotent. Own fields are cleared first, then the base call sets disposed.
        if (disposed) return;

        this.data = null;
        this.clip = null;
        this.stroke = null;
        super.release();
    }

    /**
     * Cannot fail because Figure implements Cloneable. The checked exception is wrapped only to
     * satisfy the compiler.
     */
    protected Object cloneObject() {
        try { return clone(); }
        catch (CloneNotSupportedException x) { throw new IllegalStateException(x);  }
    }
}
