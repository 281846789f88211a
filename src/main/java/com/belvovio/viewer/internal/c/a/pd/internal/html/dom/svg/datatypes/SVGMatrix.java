/*
 * Wraps a mutable Matrix2 as the DOM object SVGMatrix and exposes its six affine coefficients as
 * the properties a to f. Each setter rejects changes on a read-only instance and then reports the
 * change through fireNotifyPropertyChanged with the upper-case letter. The transform operations
 * apply their work to Matrix.copy() rather than to Matrix, and wrap the result in a new SVGMatrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/// 	Interface <code>SVGMatrix</code> defines an affine transformation
/// 	matrix
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#InterfaceSVGMatrix">SVGMatrix specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMatrix")
public class SVGMatrix extends SVGValueType
{
	/// Operation matrix instance.
	
	public Matrix2 Matrix;

	public SVGMatrix()
	{
		this(new Matrix2());
	}

	public SVGMatrix(float a, float b, float c, float d, float e, float f)
	{
		// Arguments go to Matrix2 in the order a, b, c, d, e, f, which the getters read back as
		// M11, M12, M21, M22, OffsetX and OffsetY.
		this(new Matrix2(a, b, c, d, e, f));
	}

	public SVGMatrix(Matrix2 matrix2)
	{
		// Keeps the given instance itself, so the caller and this wrapper share one Matrix2. A
		// null argument is accepted here but makes the getters and the copying operations throw
		// NullPointerException.
		Matrix = matrix2;
	}

	/// Value of matrix at 1, 1.
	
	@DOMNameAttribute(name = "a")
	public float getA()
	{
		// Reads straight from the wrapped Matrix2, so writes made directly through the public
		// Matrix field show up here too.
		return Matrix.getM11();
	}

	
	@DOMNameAttribute(name = "a")
	public void setA(float value)
	{
		// The read-only check runs before the write, so a rejected call leaves the matrix
		// unchanged. Unlike SVGNumber, these setters fire a notification even when the value is
		// the same.
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setM11(value);
		fireNotifyPropertyChanged("A");
	}

	/// Value of matrix at 2, 1.
	
	@DOMNameAttribute(name = "b")
	public float getB()
	{
		return Matrix.getM12();
	}

	
	@DOMNameAttribute(name = "b")
	public void setB(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setM12(value);
		fireNotifyPropertyChanged("B");
	}

	/// Value of matrix at 1, 2.
	
	@DOMNameAttribute(name = "c")
	public float getC()
	{
		return Matrix.getM21();
	}

	
	@DOMNameAttribute(name = "c")
	public void setC(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setM21(value);
		fireNotifyPropertyChanged("C");
	}

	/// Value of matrix at 2, 2.
	
	@DOMNameAttribute(name = "d")
	public float getD()
	{
		return Matrix.getM22();
	}

	
	@DOMNameAttribute(name = "d")
	public void setD(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setM22(value);
		fireNotifyPropertyChanged("D");
	}

	/// Value of matrix at 1, 3.
	
	@DOMNameAttribute(name = "e")
	public float getE()
	{
		return Matrix.getOffsetX();
	}

	
	@DOMNameAttribute(name = "e")
	public void setE(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setOffsetX(value);
		fireNotifyPropertyChanged("E");
	}

	/// Value of matrix at 2, 3.
	
	@DOMNameAttribute(name = "f")
	public float getF()
	{
		return Matrix.getOffsetY();
	}

	
	@DOMNameAttribute(name = "f")
	public void setF(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		Matrix.setOffsetY(value);
		fireNotifyPropertyChanged("F");
	}

	@DOMNameAttribute(name = "multiply")
	public SVGMatrix multiply(SVGMatrix secondMatrix)
	{
		// A null secondMatrix throws NullPointerException when its Matrix field is read.
		Matrix2 mat = Matrix.copy();
		mat.multiply(secondMatrix.Matrix);
		return new SVGMatrix(mat);
	}

	@DOMNameAttribute(name = "inverse")
	public SVGMatrix inverse()
	{
		throw new NotSupportedException4();
	}

	@DOMNameAttribute(name = "translate")
	public SVGMatrix translate(float x, float y)
	{
		Matrix2 mat = Matrix.copy();
		mat.translate(x, y);
		return new SVGMatrix(mat);
	}

	@DOMNameAttribute(name = "scale")
	public SVGMatrix scale(float scaleFactor)
	{
		// A uniform scale is the non-uniform case with equal factors, so scale(2) gives
		// scaleNonUniform(2, 2).
		return scaleNonUniform(scaleFactor, scaleFactor);
	}

	@DOMNameAttribute(name = "scaleNonUniform")
	public SVGMatrix scaleNonUniform(float scaleFactorX, float scaleFactorY)
	{
		Matrix2 mat = Matrix.copy();
		mat.scale(scaleFactorX, scaleFactorY);
		return new SVGMatrix(mat);
	}

	@DOMNameAttribute(name = "rotate")
	public SVGMatrix rotate(float angle)
	{
		Matrix2 mat = Matrix.copy();
		// The angle goes to Matrix2.rotate unchanged, while skewX and skewY convert theirs from
		// degrees to radians before taking the tangent.
		mat.rotate(angle);
		return new SVGMatrix(mat);
	}

	@DOMNameAttribute(name = "rotateFromVector")
	public SVGMatrix rotateFromVector(float x, float y)
	{
		throw new NotSupportedException4();
	}

	@DOMNameAttribute(name = "flipX")
	public SVGMatrix flipX()
	{
		throw new NotSupportedException4();
	}

	@DOMNameAttribute(name = "flipY")
	public SVGMatrix flipY()
	{
		throw new NotSupportedException4();
	}

	@DOMNameAttribute(name = "skewX")
	public SVGMatrix skewX(float angle)
	{
		// For example, skewX(45) passes 1.0, the tangent of 45 degrees, and 0.0 to shear. Near 90
		// degrees the tangent becomes very large rather than failing.
		Matrix2 mat = Matrix.copy();
		// Shears along x only, by the tangent of the angle in degrees. skewY passes that tangent
		// as the second argument instead.
		mat.shear(Math.tan(Math.toRadians(angle)), 0.0);
		return new SVGMatrix(mat);
	}

	@DOMNameAttribute(name = "skewY")
	public SVGMatrix skewY(float angle)
	{
		Matrix2 mat = Matrix.copy();
		// For example, skewY(30) passes 0.0 and about 0.577, the tangent of 30 degrees.
		mat.shear(0.0, Math.tan(Math.toRadians(angle)));
		return new SVGMatrix(mat);
	}

	/// Function to clone SVGMatrix instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		// The clone wraps its own Matrix.copy() result rather than the shared instance, and this
		// method sets no read-only state on it.
		SVGMatrix clone = new SVGMatrix(Matrix.copy());
		return clone;
	}
}
