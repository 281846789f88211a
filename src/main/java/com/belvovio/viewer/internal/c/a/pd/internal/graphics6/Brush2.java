package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/// Defines objects used to fill the applicable areas of graphics drawing or drawText operations.
public abstract class Brush2 implements Disposable, DeepCloneable, Paint, Cloneable
{
	/**
	 * Owned by this brush. getTransform hands out a copy and setTransform copies in, so outside
	 * changes never reach it.
	 */
	private Matrix2 transform = new Matrix2();
    protected boolean frozen = false;

    protected abstract Paint getPaint();

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }
    
    /*internal*/protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // A non-invertible transform is left out. Otherwise it is combined into the passed
        // AffineTransform object itself before the paint context is built.
        if (getTransform().isInvertible())
            Matrix2.concatenateInto(transform, this.transform.getTransform(), 1);
        // A pattern brush is drawn through a temporary TextureBrush covering its whole canvas.
        if (this instanceof PatternBrush) {
            CanvasImage canvas = ((PatternBrush)this).createCanvas();
            return new TextureBrush(canvas, 0, new Rectangle3(0, 0, canvas.getWidth(), canvas.getHeight())).getPaint().createContext(model, rectangle, userBounds, transform, hints);
        }
        else
            return getPaint().createContext(model, rectangle, userBounds, transform, hints);
    }

    protected boolean isFrozen() {
        return this.frozen;
    }
    protected void freeze() {
        this.frozen = true;
    }

    @Override
    public int getTransparency() {
        // A frozen brush reports OPAQUE, whatever its paint says.
        if (this.isFrozen()) {
            return OPAQUE;
        }

        return this.getPaint().getTransparency();
    }
    
    public abstract Object deepClone();

    /// Releases all resources used by an instance of the Brush class.
    public void dispose()
    {
        // The base onDispose does nothing. Subclasses override it to release their own resources.
        onDispose(true);
    }

    protected void onDispose(boolean Disposing)
    {
    }

    protected Brush2 duplicate()
    {
    	// clone is shallow, so the matrix is replaced with a copy. Without it, original and
    	// duplicate would share and mutate one transform.
    	Brush2 result = (Brush2)cloneBrush();
        result.transform = transform.copy();
        
        return result;
    }

    /// Gets or sets the geometric transformation applied to the current brush.
    public Matrix2 getTransform()
    {
        return transform.copy();
    }

    public void setTransform(Matrix2 value)
    {
        // Null and non-invertible matrices are rejected here and in multiply. translate, rotate
        // and scale make no such check, so createPaintContext still tests invertibility.
        if (value == null)
            throw new ArgumentNullException2("Value cannot be null");
        if (!value.isInvertible())
            throw new ArgumentException3("Value is not valid");
        value.copyTo(transform);
    }

    /// Changes the translation vector of the current brush by applying the specified translation in the default order.
    protected void translate(float dx, float dy)
    {
        translate(dx, dy, 0);
    }

    /// Changes the translation vector of the current brush by applying the specified translation in the specified order.
    protected void translate(float dx, float dy, int order)
    {
        transform.translateOrdered(dx, dy, order);
    }

    /// Resets the geometric transformation matrix of the current brush to identity.
    protected void resetTransform()
    {
        transform.resetToIdentity();
    }

    /// Changes the rotation angle of the current brush by applying the specified rotation in the default order.
    protected void rotate(float angle)
    {
        rotate(angle, 0);
    }

    /// Changes the rotation angle of the current brush by applying the specified rotation in the specified order.
    protected void rotate(float angle, int order)
    {
        transform.rotateOrdered(angle, order);
    }

    /// Changes the scaling factor of the current brush by applying the specified scaling in the default order.
    protected void scale(float sx, float sy)
    {
        scale(sx, sy, 0);
    }

    /// Changes the scaling factor of the current brush by multiplying the current scaling factor with the specified scaling in the specified order.
    protected void scale(float sx, float sy, int order)
    {
        transform.scaleOrdered(sx, sy, order);
    }

    /// Multiplies the transformation matrix of the current brush by the specified Matrix object in the default order.
    protected void multiply(Matrix2 matrix)
    {
        multiply(matrix, 0);
    }

    /// Prepends or appends the specified Matrix object to the transformation matrix of the current brush.
    protected void multiply(Matrix2 matrix, int order)
    {
        if (matrix == null)
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        if (!matrix.isInvertible()) 
            throw new ArgumentException3("Value of 'matrix' is invalid");

        matrix = matrix.copy();

        Matrix2.concatenateInto(transform.getTransform(), matrix.getTransform(), order);
    }

    protected Object cloneBrush(){
    	// Brush2 implements Cloneable, so this exception is not expected and is rethrown
    	// unchecked.
    	try{
    		return this.clone();
    	}
    	catch(CloneNotSupportedException e){
    		throw new IllegalStateException(e);
    	}
    }
    
}
