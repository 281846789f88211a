package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ObjectCloner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Iterator;

/**
 * .Net GraphicsPath class equivalent. Represents a series of connected lines
 * and curves.
 */
@MarkerAttribute
public final class GraphicsPath extends GraphicsObject {
    /**
     * Figures in order. reverse() flips this order, and addPath(..., true) merges into the last
     * entry, so the order is part of the path's meaning.
     */
    private final ItemList<CompositeShape> figureList = new ItemList<CompositeShape>();
    /**
     * 0 is the default: the array-less and two-argument-less constructors leave it at 0, and
     * reset() restores 0.
     */
    private int fillMode;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> class.
    /// </summary>
    public GraphicsPath() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />
    /// class with the specified array of figures.
    /// </summary>
    /// <param name="figures">An array of
    /// CompositeShape objects that defines a series of line segments and curves.</param>
    /// <exception cref="T:System.ArgumentNullException">
    /// The value of <paramref name="figures" /> is null.</exception>
    public GraphicsPath(CompositeShape[] figures) {
        // Uses fill mode 0, the same value reset() restores.
        this(figures, 0);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.Drawing2D.GraphicsPath" />
    /// class with the specified array of figures and a <see cref="T:System.Drawing.Drawing2D.FillMode" />.
    /// </summary>
    /// <param name="figures">An array of
    /// CompositeShape objects that defines a series of line segments and curves.</param>
    /// <param name="fillMode">The <see cref="T:System.Drawing.Drawing2D.FillMode" /> that determines how the interior of this <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> is filled.</param>
    /// <exception cref="T:System.ArgumentNullException">
    /// The value of<paramref name="figures" /> is null.</exception>
    public GraphicsPath(CompositeShape[] figures, int fillMode) {
        // Only the array itself is checked here. Its elements go into the list as they are.
        if (figures == null) throw new ArgumentNullException("figures");
        // Figures are appended in array order, after any already present.
        figureList.addRange(ArrayUtils.asList(figures));
        this.fillMode = fillMode;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> class with the specified <see
    /// cref="T:System.Drawing.Drawing2D.FillMode" />.
    /// </summary>
    /// <param name="fillMode">The <see cref="T:System.Drawing.Drawing2D.FillMode" /> that determines how the interior of this <see cref="T:System.Drawing.Drawing2D.GraphicsPath" /> is filled.</param>
    public GraphicsPath(int fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * Gets the fill mode of the System.Drawing.Drawing2D.GraphicsPath.
     *
     * @return The System.Drawing.Drawing2D.FillMode of the System.Drawing.Drawing2D.GraphicsPath.
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * Sets the fill mode of the System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param value The System.Drawing.Drawing2D.FillMode of the System.Drawing.Drawing2D.GraphicsPath.
     */
    public void setFillMode(int value) {
        fillMode = value;
    }

    /**
     * Returns an array of the CompositeShape objects that define the
     * System.Drawing.Drawing2D.GraphicsPath elements.
     *
     * @return An array of objects that contain the data for the path.
     */
    public CompositeShape[] getFigures() {
        return figureList.toArray(new CompositeShape[0]);
    }

    /**
     * Returns a bounding System.Drawing.RectangleF for the System.Drawing.Drawing2D.GraphicsPath.
     *
     * @return A System.Drawing.RectangleF structure that represents a bounding rectangle that totally encompasses the
     * System.Drawing.Drawing2D.GraphicsPath.
     */
    @Override
    public RectangleF2 getBounds() {
        // One rectangle per figure, merged into a single bounding rectangle. For figures bounded
        // by (0,0,10,10) and (5,5,10,10), the union is (0,0,15,15). An empty path passes an empty
        // array to BoundsCalculator.union.
        int size = figureList.size();
        RectangleF2[] rectangles = new RectangleF2[size];
        for (int i = 0; i < size; i++)
            rectangles[i] = figureList.get_Item(i).getBounds();
        return BoundsCalculator.union(rectangles);
    }

    /**
     * Clears all of the data that makes up this path and resets the fill mode to the default value.
     */
    public void reset() {
        // Leaves the path as the parameterless constructor creates it: no figures and fill mode 0.
        figureList.clear();
        fillMode = 0;
    }

    /**
     * Reverses the order of points in the path's CompositeShape arrays.
     */
    public void reverse() {
        // First each figure's own points are reversed, then the figure order, so the whole path
        // runs backwards. For figures [A, B], the result is [B reversed, A reversed].
        Iterator iterator = figureList.iterator();
        try {
            while (iterator.hasNext())
                ((CompositeShape) iterator.next()).reverse();
        } finally {
            // The iterator is disposed even if a figure's reverse() throws. In that case
            // figureList.reverse() is not reached, and the figures already visited stay reversed.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Must come after the per-figure loop. The loop walks the list with a live iterator that a
        // reordering would disturb.
        figureList.reverse();
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(float x, float y) {
        return isVisible(new PointF2(x, y));
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param pt The System.Drawing.PointF to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     * @exception NotImplementedException This method is not implemented.
     */
    public boolean isVisible(PointF2 pt) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(int x, int y) {
        // Integer coordinates are widened to float. Magnitudes above 2^24 can lose precision.
        return isVisible(new PointF2(x, y));
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param pt The System.Drawing.PointF to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(Point2 pt) {
        return isVisible(Point2.to_PointF(pt));
    }

    /**
     * Indicates whether the specified point is contained within this System.Drawing.Drawing2D.GraphicsPath when
     * drawn using the specified System.Drawing.Graphics.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(float x, float y, RecordingGraphics graphics) {
        return isVisible(new PointF2(x, y), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this System.Drawing.Drawing2D.GraphicsPath when
     * drawn using the specified System.Drawing.Graphics.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     * @exception NotImplementedException This method is not implemented.
     */
    public boolean isVisible(PointF2 pt, RecordingGraphics graphics) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether the specified point is contained within this System.Drawing.Drawing2D.GraphicsPath when
     * drawn using the specified System.Drawing.Graphics.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(int x, int y, RecordingGraphics graphics) {
        // Integer coordinates are widened to float before the PointF2 overload is called.
        return isVisible(new PointF2(x, y), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this System.Drawing.Drawing2D.GraphicsPath when
     * drawn using the specified System.Drawing.Graphics.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isVisible(Point2 pt, RecordingGraphics graphics) {
        return isVisible(Point2.to_PointF(pt), graphics);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn with the specified System.Drawing.Pen.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param pen The System.Drawing.Pen to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen) {
        return isOutlineVisible(new PointF2(x, y), pen);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn with the specified System.Drawing.Pen.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param pen The System.Drawing.Pen to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     * @exception NotImplementedException This method is not implemented.
     */
    public boolean isOutlineVisible(PointF2 pt, Pen pen) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn using the specified System.Drawing.Graphics.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param pen The System.Drawing.Pen to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen, RecordingGraphics graphics) {
        return isOutlineVisible(new PointF2(x, y), pen, graphics);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn using the specified System.Drawing.Graphics.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param pen The System.Drawing.Pen to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     * @exception NotImplementedException This method is not implemented.
     */
    public boolean isOutlineVisible(PointF2 pt, Pen pen, RecordingGraphics graphics) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn with the specified System.Drawing.Pen.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param pen The System.Drawing.Pen to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen) {
        return isOutlineVisible(new PointF2(x, y), pen);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn with the specified System.Drawing.Pen.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param pen The System.Drawing.Pen to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(Point2 pt, Pen pen) {
        return isOutlineVisible(Point2.to_PointF(pt), pen);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn using the specified System.Drawing.Graphics.
     *
     * @param x Specifier for the horizontal coordinate of the point to test.
     * @param y Dimension for the vertical coordinate of the point to test.
     * @param pen The System.Drawing.Pen to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen, RecordingGraphics graphics) {
        return isOutlineVisible(new PointF2(x, y), pen, graphics);
    }

    /**
     * Indicates whether a specified point is contained within this System.Drawing.Drawing2D.GraphicsPath's outline
     * when drawn using the specified System.Drawing.Graphics.
     *
     * @param pt The System.Drawing.PointF to test.
     * @param pen The System.Drawing.Pen to test.
     * @param graphics The System.Drawing.Graphics to test.
     * @return This method returns true if the point is contained in the outline of the
     * System.Drawing.Drawing2D.GraphicsPath; otherwise, false.
     */
    public boolean isOutlineVisible(Point2 pt, Pen pen, RecordingGraphics graphics) {
        return isOutlineVisible(Point2.to_PointF(pt), pen, graphics);
    }

    /**
     * Applies a flattening transform to this path.
     *
     * @exception NotImplementedException This method is not implemented.
     */
    public void flatten() {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified transform and then a flattening transform to a copy of
     * this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param matrix The System.Drawing.Drawing2D.Matrix that specifies a transform to apply.
     * @exception NotImplementedException This method is not implemented.
     */
    public void flatten(Matrix2 matrix) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified transform and then a flattening transform to a copy of
     * this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param matrix The System.Drawing.Drawing2D.Matrix that specifies a transform to apply.
     * @param flatness A value from 0 through 1 specifying the maximum error between the path curve and the flattened approximation.
     * A value of 0 implies that line segments approximating the curve should connect adjacent points on the curve.
     * @exception NotImplementedException This method is not implemented.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        throw new NotImplementedException();
    }

    /**
     * Applies a widen transform to this path.
     *
     * @param pen The System.Drawing.Pen that specifies the pen width to use for widening the path.
     * @exception NotImplementedException This method is not implemented.
     */
    public void widen(Pen pen) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified transform and then a widen transform to a copy of this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param pen the System.Drawing.Pen that specifies the pen width to use for widening the path.
     * @param matrix The System.Drawing.Drawing2D.Matrix that specifies a transform to apply to the path before flattening it.
     * @exception NotImplementedException This method is not implemented.
     */
    public void widen(Pen pen, Matrix2 matrix) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified transform and then a widen transform to a copy of this System.Drawing.Drawing2D.GraphicsPath.
     *
     * @param pen the System.Drawing.Pen that specifies the pen width to use for widening the path.
     * @param matrix The System.Drawing.Drawing2D.Matrix that specifies a transform to apply to the path before flattening it.
     * @param flatness A value from 0 through 1 specifying the maximum error between the path curve and the flattened approximation.
     * A value of 0 implies that line segments approximating the curve should connect adjacent points on the curve.
     * @exception NotImplementedException This method is not implemented.
     */
    public void widen(Pen pen, Matrix2 matrix, float flatness) {
        throw new NotImplementedException();
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to this path.
     *
     * @param destPoints An array of three System.Drawing.PointF structures that represents the parallelogram
     * to which to transform the rectangle defined by <paramref name="srcRect" />.
     * The upper-left corner of the rectangle is transformed to the first point in the array. The upper-right corner of the rectangle is transformed to the second point in the array. The lower-left corner of the rectangle is transformed to the third point in the array. The lower-right corner is transformed to the implicit fourth point in the parallelogram .
     * @param srcRect A System.Drawing.RectangleF structure that represents the rectangle to be transformed.
     * @exception NotImplementedException This method is not implemented.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified warp transform and matrix to this path.
     *
     * @param destPoints An array of three System.Drawing.PointF structures that represents the parallelogram
     * to which to transform the rectangle defined by <paramref name="srcRect" />.
     * The upper-left corner of the rectangle is transformed to the first point in the array. The upper-right corner of the rectangle is transformed to the second point in the array. The lower-left corner of the rectangle is transformed to the third point in the array. The lower-right corner is transformed to the implicit fourth point in the parallelogram .
     * @param srcRect A System.Drawing.RectangleF structure that represents the rectangle to be transformed.
     * @param matrix A System.Drawing.Drawing2D.Matrix that represents a geometric transform to apply to the path.
     * @exception NotImplementedException This method is not implemented.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified warp transform and matrix to this path.
     *
     * @param destPoints An array of three System.Drawing.PointF structures that represents the parallelogram
     * to which to transform the rectangle defined by <paramref name="srcRect" />.
     * The upper-left corner of the rectangle is transformed to the first point in the array. The upper-right corner of the rectangle is transformed to the second point in the array. The lower-left corner of the rectangle is transformed to the third point in the array. The lower-right corner is transformed to the implicit fourth point in the parallelogram .
     * @param srcRect A System.Drawing.RectangleF structure that represents the rectangle to be transformed.
     * @param matrix A System.Drawing.Drawing2D.Matrix that represents a geometric transform to apply to the path.
     * @param warpMode The warp mode to apply.
     * @exception NotImplementedException This method is not implemented.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode) {
        throw new NotImplementedException();
    }

    /**
     * Applies the specified warp transform and matrix to this path.
     *
     * @param destPoints An array of three System.Drawing.PointF structures that represents the parallelogram
     * to which to transform the rectangle defined by <paramref name="srcRect" />.
     * The upper-left corner of the rectangle is transformed to the first point in the array. The upper-right corner of the rectangle is transformed to the second point in the array. The lower-left corner of the rectangle is transformed to the third point in the array. The lower-right corner is transformed to the implicit fourth point in the parallelogram .
     * @param srcRect A System.Drawing.RectangleF structure that represents the rectangle to be transformed.
     * @param matrix A System.Drawing.Drawing2D.Matrix that represents a geometric transform to apply to the path.
     * @param warpMode The warp mode to apply.
     * @param flatness A value from 0 through 1 specifying the maximum error between the path curve and the flattened approximation.
     * A value of 0 implies that line segments approximating the curve should connect adjacent points on the curve.
     * @exception NotImplementedException This method is not implemented.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode, float flatness) {
        throw new NotImplementedException();
    }

    /**
     * Appends a figure to this path.
     *
     * @param figure The CompositeShape to append.
     * @exception ArgumentNullException The figure is null.
     */
    public void addFigure(CompositeShape figure) {
        // Null is rejected before the list changes. The figure goes at the end of the path.
        if (figure == null) throw new ArgumentNullException("figure");
        figureList.addItem(figure);
    }

    /**
     * Appends a collection of figures to this path.
     *
     * @param figures An array of CompositeShape objects to append.
     * @exception ArgumentNullException The figures array is null.
     */
    public void addFigures(CompositeShape[] figures) {
        if (figures == null) throw new ArgumentNullException("figures");
        figureList.addRange(ArrayUtils.asList(figures));
    }

    /**
     * Removes a figure from this path.
     *
     * @param figure The CompositeShape to remove.
     * @exception ArgumentNullException The figure is null.
     */
    public void removeFigure(CompositeShape figure) {
        // Null is rejected before anything is removed.
        if (figure == null) throw new ArgumentNullException("figure");
        figureList.removeItem(figure);
    }

    /**
     * Removes collection of figures from this path.
     *
     * @param figures An array of CompositeShape objects to remove.
     * @exception ArgumentNullException The figures array is null.
     */
    public void removeFigures(CompositeShape[] figures) {
        // Null is rejected for the array only. Each element is then removed in array order.
        if (figures == null) throw new ArgumentNullException("figures");
        for (CompositeShape figure : figures)
            figureList.removeItem(figure);
    }

    /**
     * Appends the specified System.Drawing.Drawing2D.GraphicsPath object to this path.
     *
     * @param addingPath The System.Drawing.Drawing2D.GraphicsPath object to add.
     * @exception ArgumentNullException The adding path is null.
     */
    public void addPath(GraphicsPath addingPath) {
        // Does not connect: every figure of addingPath is appended as a separate figure.
        addPath(addingPath, false);
    }

    /**
     * Appends the specified System.Drawing.Drawing2D.GraphicsPath object to this path.
     *
     * @param addingPath The System.Drawing.Drawing2D.GraphicsPath object to add.
     * @param connect Whether added path should be connected to this one
     * @exception ArgumentNullException The adding path is null.
     */
    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) throw new ArgumentNullException("addingPath");
        // An empty path adds nothing, so even with connect set, the last existing figure is left
        // unchanged.
        if (addingPath.figureList.isEmpty()) return;
        ItemList.ItemIterator iterator = addingPath.figureList.iterator();
        // Merging needs a last figure to merge into. If this path is empty, all added figures are
        // appended unmerged. Example: this = [A, B], adding [C, D]. With connect the result is [A,
        // B+C, D]; without it, [A, B, C, D].
        if (connect && !figureList.isEmpty()) {
            // The first added figure is merged into the last existing one.
            CompositeShape first = addingPath.figureList.get_Item(0);
            (figureList.get_Item(figureList.size() - 1)).addShapes(first.getShapes());
            // Skips the first figure, whose shapes were already merged above, so it is not
            // appended a second time. hasNext() is true here because of the empty check above.
            if (iterator.hasNext()) iterator.next();
        }
        // Only this path's list is written. addingPath's own figure list is not modified here.
        while (iterator.hasNext())
            figureList.addItem((CompositeShape) iterator.next());
    }

    /**
     * Returns a rectangle that bounds this path when transformed by the specified System.Drawing.Drawing2D.Matrix.
     *
     * @param matrix The System.Drawing.Drawing2D.Matrix object that can transform the rectangle.
     * @return A System.Drawing.RectangleF structure.
     */
    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        // Same as getBounds(), except each figure is measured after being transformed by matrix.
        // The path's own points do not change.
        int size = figureList.size();
        RectangleF2[] rectangles = new RectangleF2[size];
        for (int i = 0; i < size; i++)
            rectangles[i] = figureList.get_Item(i).getBounds(matrix);
        return BoundsCalculator.union(rectangles);
    }

    /**
     * Returns a rectangle that bounds this path when transformed by the specified System.Drawing.Drawing2D.Matrix.
     *
     * @param matrix The System.Drawing.Drawing2D.Matrix object that can transform the rectangle.
     * @param pen The System.Drawing.Pen object that can influence the rectangle.
     * @return A System.Drawing.RectangleF structure.
     */
    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen pen) {
        // Each figure's bounds include the effect of pen as well as matrix. The results are then
        // unioned as in getBounds().
        int size = figureList.size();
        RectangleF2[] rectangles = new RectangleF2[size];
        for (int i = 0; i < size; i++)
            rectangles[i] = figureList.get_Item(i).getBounds(matrix, pen);
        return BoundsCalculator.union(rectangles);
    }

    public GraphicsPath deepClone() {
        // The cast relies on ObjectCloner.deepCopy returning an object of this runtime type.
        return (GraphicsPath) ObjectCloner.deepCopy(this);
    }

    @Override
    public void transform(Matrix2 matrix) {
        // Transforms every figure in place, in list order. If a figure throws, the figures before
        // it stay transformed and the rest do not.
        Iterator iterator = figureList.iterator();
        try {
            while (iterator.hasNext())
                ((CompositeShape) iterator.next()).transform(matrix);
        } finally {
            // Disposes the iterator whether or not a transform threw.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
