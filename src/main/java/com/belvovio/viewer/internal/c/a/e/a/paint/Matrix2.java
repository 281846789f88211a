/*
 * Wraps a java.awt.geom AffineTransform and changes it in place: rotate, scale, translate, append
 * and concatenate compose another transform onto it, invert replaces it with its inverse, and
 * reset makes it the identity. wrap and the package-private constructor keep the given
 * AffineTransform, and unwrap and getTransform hand back that same object, so changes show through
 * both; copy clones it instead. The order argument, 0 or 1, chooses whether the new transform
 * applies to points before or after the existing one.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.ext.lib.port.drawing.geometry.MatrixDecomposer;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPoint;
import com.belvovio.viewer.internal.ext.lib.port.drawing.util.TypeHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.lib.port.system.exceptions.ArgumentNullException;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class Matrix2 implements Disposable
{
    /**
     * Keeps the given transform itself, not a copy.
     */
    Matrix2( AffineTransform transform )
    {
        this.transform = transform;
    }


    public Matrix2()
    {
        this( new AffineTransform() );
    }


    /**
     * Builds the mapping that sends rect's top-left corner to plgpts[0], its top-right to
     * plgpts[1] and its bottom-left to plgpts[2].
     */
    public Matrix2( FloatRectangle rect, FloatPoint[] plgpts )
    {
        if ( plgpts == null )
        {
            throw new ArgumentNullException( "Value of 'plgpts' cannot be null" );
        }

        if ( plgpts.length != 3 )
        {
            throw new ArgumentException( "Value of 'plgpts' is invalid" );
        }

        double u_x = plgpts[1].getX() - plgpts[0].getX();
        double u_y = plgpts[1].getY() - plgpts[0].getY();
        double v_x = plgpts[2].getX() - plgpts[0].getX();
        double v_y = plgpts[2].getY() - plgpts[0].getY();

        // translate our parallelepiped to the origin to bring rect to the
        // origin as well
        transform = new AffineTransform(
                u_x / rect.getWidth(), u_y / rect.getWidth(),
                v_x / rect.getHeight(), v_y / rect.getHeight(),
                plgpts[0].getX(), plgpts[0].getY() );

        // Concatenated, so it applies to points first: for rect (10, 20, 100, 50) and points
        // (0,0), (200,0), (0,100) both scales are 2, (10,20) goes to (0,0) and (110,20) to
        // (200,0). A zero width or height makes the entries infinite or NaN.
        transform.translate( -rect.getX(), -rect.getY() );
    }


    public Matrix2( float m11, float m12, float m21, float m22, float dx, float dy )
    {
        this( new AffineTransform( m11, m12, m21, m22, dx, dy ) );
    }


    /**
     * Element order matches the six-float constructor, m11, m12, m21, m22, dx, dy, so the result
     * can rebuild the matrix at float precision.
     */
    public float[] toArray()
    {
        return new float[]
        {
            (float)getTransform().getScaleX(),
            (float)getTransform().getShearY(),
            (float)getTransform().getShearX(),
            (float)getTransform().getScaleY(),
            (float)getTransform().getTranslateX(),
            (float)getTransform().getTranslateY(),
        };
    }


    public boolean isIdentity()
    {
        return MatrixDecomposer.isIdentity( this );
    }


    /**
     * Double.MIN_VALUE is the smallest positive double, so every determinant whose magnitude
     * exceeds it, however small, counts as invertible.
     */
    public boolean isInvertible()
    {
        return Math.abs( getTransform().getDeterminant() ) > Double.MIN_VALUE;
    }


    /**
     * Clones the AffineTransform, so the copy changes independently of this one.
     */
    public Matrix2 copy()
    {
        return new Matrix2(
                (AffineTransform)getTransform().clone() );
    }


    @Override
    public void dispose()
    {
        // Nothing to do
    }


    /**
     * Overwrites dst's transform in place; dst keeps the same AffineTransform object.
     */
    public void copyTo( Matrix2 dst )
    {
        dst.getTransform().setTransform( getTransform() );
    }


    /**
     * Compares the six elements after rounding to float, so matrices that differ only below float
     * precision are equal, and any NaN element makes the result false.
     */
    @Override
    public boolean equals( Object obj )
    {
        Matrix2 src = TypeHelper.safeCast( obj, Matrix2.class );
        if ( src == null )
        {
            return false;
        }

        float[] srcMat = src.toArray();
        float[] dstMat = this.toArray();
        boolean result = true;
        for ( int i = 0; i < srcMat.length; i++ )
        {
            result &= srcMat[i] == dstMat[i];
        }

        return result;
    }


    @Override
    public int hashCode()
    {
        // Hashes the float elements that equals compares; adding 0.0f folds -0.0f into 0.0f.
        int hash = 1;
        for ( float element : this.toArray() )
        {
            hash = 31 * hash + Float.floatToIntBits( element + 0.0f );
        }

        return hash;
    }


    /**
     * createInverse throws before setTransform runs, so a singular matrix is left unchanged and
     * the failure is rethrown as ArgumentException.
     */
    public void invert()
    {
        try
        {
            transform.setTransform( transform.createInverse() );
        }
        catch ( NoninvertibleTransformException ex )
        {
            throw new ArgumentException( ex.getMessage(), ex );
        }
    }


    /**
     * Order 0, so the given matrix applies to points before this one.
     */
    public void append( Matrix2 matrix )
    {
        concatenate( matrix, 0 );
    }


    public void concatenate( Matrix2 matrix, int order )
    {
        if ( matrix == null )
        {
            throw new ArgumentNullException( "Value of 'matrix' cannot be null" );
        }

        concatenate( matrix.getTransform(), order );
    }


    public void reset()
    {
        getTransform().setToIdentity();
    }


    /**
     * The angle is in degrees, and AffineTransform.rotate composes as order 0 does.
     */
    public void rotate( float angle )
    {
        getTransform().rotate( Math.toRadians( angle ) );
    }


    public void scale( float scaleX, float scaleY )
    {
        scale( scaleX, scaleY, 0 );
    }


    /**
     * The append argument is the order flag, 0 or 1; any other value throws ArgumentException.
     */
    public void scale( float scaleX, float scaleY, int append )
    {
        concatenate( AffineTransform.getScaleInstance( scaleX, scaleY ), append );
    }


    /**
     * Transforms each point in place, rounding to the nearest integer; an empty array is rejected
     * rather than ignored.
     */
    public void transformPoints( IntPoint[] pts )
    {
        if ( pts == null )
        {
            throw new ArgumentNullException( "Value of 'pts' cannot be null" );
        }

        if ( pts.length < 1 )
        {
            throw new ArgumentException( "Argument 'pts' is invalid" );
        }

        Point2D.Float pt = new Point2D.Float();
        for ( int i = 0; i < pts.length; i++ )
        {
            pt.setLocation( pts[i].getX(), pts[i].getY() );
            getTransform().transform( pt, pt );
            pts[i].setX( (int)Math.round( pt.getX() ) );
            pts[i].setY( (int)Math.round( pt.getY() ) );
        }
    }


    /**
     * Same as the integer version, but the results keep their float values.
     */
    public void transformPoints( FloatPoint[] pts )
    {
        if ( pts == null )
        {
            throw new ArgumentNullException( "Value of 'pts' cannot be null" );
        }

        if ( pts.length < 1 )
        {
            throw new ArgumentException( "Argument 'pts' is invalid" );
        }

        Point2D.Float pt = new Point2D.Float();
        for ( int i = 0; i < pts.length; i++ )
        {
            pt.setLocation( pts[i].getX(), pts[i].getY() );
            getTransform().transform( pt, pt );
            pts[i].setX( (float)pt.getX() );
            pts[i].setY( (float)pt.getY() );
        }
    }


    /**
     * Composes as order 0 does.
     */
    public void translate( float offsetX, float offsetY )
    {
        getTransform().translate( offsetX, offsetY );
    }


    public void translate( float offsetX, float offsetY, int append )
    {
        concatenate( AffineTransform.getTranslateInstance( offsetX, offsetY ), append );
    }


    public AffineTransform getTransform()
    {
        return this.transform;
    }


    private void concatenate( AffineTransform matrix, int order )
    {
        concatenate( getTransform(), matrix, order );
    }


    // order 0 concatenates, order 1 pre-concatenates
    public static void concatenate( AffineTransform src, AffineTransform matrix, int order )
    {
        switch ( order )
        {
        case 0:
            src.concatenate( matrix );
            break;
        case 1:
            src.preConcatenate( matrix );
            break;
        default:
            throw new ArgumentException( "Value of 'order' is invalid" );
        }
    }


    /**
     * Null passes through in both directions, and no copy is made.
     */
    public static AffineTransform unwrap( Matrix2 managedObject )
    {
        if ( managedObject == null )
            return null;

        return managedObject.getTransform();
    }


    public static Matrix2 wrap( AffineTransform engineObject )
    {
        if ( engineObject == null )
            return null;

        return new Matrix2( engineObject );
    }


    /**
     * A single shared instance whose transform the mutating methods change for every holder; copy
     * gives a private one.
     */
    public static final Matrix2 identity = new Matrix2();
    /**
     * The reference is final, but the composing methods, invert and reset all mutate the object it
     * points to.
     */
    final AffineTransform transform;
}
