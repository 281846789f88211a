/*
 * Represents a 2D affine transform as a 3x2 matrix applied to row vectors, so a point (x, y) maps
 * to (x*m11 + y*m21 + m31, x*m12 + y*m22 + m32). transformState records which parts are
 * non-trivial, which lets transformPoints, scale, translate, multiply and prepend take a short
 * path for each state instead of a full product. Every mutator must leave transformState matching
 * the elements, either by setting the bits by hand or by calling updateState. In the order
 * argument of scale, translate and multiply, 0 puts the new transform before the existing one, so
 * points pass through it first, and any other value puts it after. cachedState is 0 or 1 for the
 * identity and translate-only states and is set to -1 once scale or rotate parts are involved.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.engine.ps.errors.ImageException2;
import com.belvovio.viewer.internal.core.engine.ps.internal.array.FloatUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.annotations.PublicApi;

@PublicApi
public class Matrix2
{
	private float m11;
	private float m12;
	private float m21;
	private float m22;
	private float m31;
	private float m32;
	// bit flags: 1 = translate, 2 = scale, 4 = rotate / shear
	private int transformState;
	/**
	 * Holds 0 for identity, 1 for translate-only and -1 when a scale or rotate part is present.
	 * Because -1 | 1 is still -1, the |= 1 updates in translate and multiply turn 0 into 1 and
	 * leave -1 unchanged.
	 */
	private int cachedState;

	private final static int[] STATE_TABLE =
	{
		4, 5, 4, 5, 2, 3, 6, 7
	};

	/**
	 * Builds the identity: the off-diagonal and translation elements and transformState keep their
	 * default 0, so only the diagonal needs setting.
	 */
	public Matrix2()
	{
		this.m11 = 1.0f;
		this.m22 = 1.0f;
		this.cachedState = 0;
	}

	/**
	 * Any six values are accepted, because updateState derives the state bits from them.
	 */
	public Matrix2(float m11, float m12, float m21, float m22, float m31, float m32)
	{
		this.m11 = m11;
		this.m12 = m12;
		this.m21 = m21;
		this.m22 = m22;
		this.m31 = m31;
		this.m32 = m32;
		updateState();
	}

	/**
	 * Copies only the six elements and reclassifies them with updateState rather than copying the
	 * source's state fields.
	 */
	public Matrix2(Matrix2 matrix)
	{
		this.m11 = matrix.m11;
		this.m12 = matrix.m12;
		this.m21 = matrix.m21;
		this.m22 = matrix.m22;
		this.m31 = matrix.m31;
		this.m32 = matrix.m32;
		updateState();
	}

	public float getM11()
	{
		return m11;
	}

	public float getM12()
	{
		return m12;
	}

	public float getM21()
	{
		return m21;
	}

	public float getM22()
	{
		return m22;
	}

	public float getM31()
	{
		return m31;
	}

	public float getM32()
	{
		return m32;
	}

	@Override
	public String toString()
	{
		// Lists the elements row by row, in the same order as getElements.
		return StringFormatter.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[] { m11, m12, m21, m22, m31, m32 });
	}

	public float[] getElements()
	{
		// Returns a new array on each call, ordered m11, m12, m21, m22, m31, m32, so writing to it
		// does not change the matrix.
		return new float[] { m11, m12, m21, m22, m31, m32 };
	}

	/**
	 * Replaces each array slot with a new PointF2 instead of mutating the point, and state 0
	 * leaves the points as they are. The state is read once before the loop, and each case drops
	 * the terms that are zero in that state.
	 */
	public void transformPoints(PointF2[] pts)
	{
		int transformState = this.transformState;
		for (int i = 0; i < pts.length; i++)
		{
			float x = pts[i].getX();
			float y = pts[i].getY();
			switch (transformState)
			{
			case 0:
				break;
			case 1:
				pts[i] = new PointF2(x + m31, y + m32);
				break;
			case 2:
				pts[i] = new PointF2(x * m11, y * m22);
				break;
			case 3:
				pts[i] = new PointF2(x * m11 + m31, y * m22 + m32);
				break;
			// In the rotate-only states m11 and m22 are zero, so the axes swap: with m21 = -1 and
			// m12 = 1, the point (2, 3) becomes (-3, 2).
			case 4:
				pts[i] = new PointF2(y * m21, x * m12);
				break;
			case 5:
				pts[i] = new PointF2(y * m21 + m31, x * m12 + m32);
				break;
			case 6:
				pts[i] = new PointF2(x * m11 + y * m21, x * m12 + y * m22);
				break;
			case 7:
				pts[i] = new PointF2(x * m11 + y * m21 + m31, x * m12 + y * m22 + m32);
				break;
			default:
				throwInvalidState();
				break;
			}
		}
	}

	/**
	 * For a nonzero order the scale is appended, so points get it after this matrix. Column 1
	 * (m11, m21, m31) is multiplied by scaleX and column 2 (m12, m22, m32) by scaleY, and only the
	 * elements the state marks as nonzero are touched.
	 */
	public void scale(float scaleX, float scaleY, int order)
	{
		if (order == 0)
		{
			this.scale(scaleX, scaleY);
		}
		else
		{
			// The scale bit is set before the branches below, so the non-rotate branch scales the
			// diagonal.
			if (this.transformState == 1 || this.transformState == 0)
			{
				this.transformState |= 2;
			}

			if ((this.transformState & 4) != 0)
			{
				this.m21 *= scaleX;
				this.m12 *= scaleY;
				// With a rotate part, the diagonal is nonzero only when the scale bit is also set.
				if ((this.transformState & 2) != 0)
				{
					this.m11 *= scaleX;
					this.m22 *= scaleY;
				}
			}
			else
			{
				this.m11 *= scaleX;
				this.m22 *= scaleY;
			}

			if ((this.transformState & 1) != 0)
			{
				this.m31 *= scaleX;
				this.m32 *= scaleY;
			}

			this.cachedState = -1;
		}
	}

	/**
	 * Prepends the scale, so points get it before this matrix: row 1 (m11, m12) is multiplied by
	 * scaleX and row 2 (m21, m22) by scaleY. The state bits are dropped when the result becomes
	 * trivial again.
	 */
	public void scale(float scaleX, float scaleY)
	{
		int state = transformState;
		// The diagonal is scaled here once for every state that carries the scale bit, so cases 2,
		// 3, 6 and 7 below must not scale it again.
		if ((state & 2) != 0)
		{
			m11 *= scaleX;
			m22 *= scaleY;
		}
		switch (state)
		{
		case 0:
		case 1:
			// In states 0 and 1 the diagonal is still 1, so assigning is the same as multiplying.
			// A scale of (1, 1) leaves the state unchanged.
			m11 = scaleX;
			m22 = scaleY;
			if (scaleX != 1.0f || scaleY != 1.0f)
			{
				transformState = (state | 2);
				cachedState = -1;
			}
			break;
		case 2:
		case 3:
			// A scale can cancel out: with m11 = m22 = 2, scale(0.5f, 0.5f) gives exactly 1 and 1,
			// so the state drops to 0 or 1 and cachedState follows it.
			if (m11 == 1.0f)
			{
				if (m22 == 1.0f)
				{
					state &= 1;
					transformState = state;
					cachedState = (state == 0) ? 0 : 1;
					break;
				}
			}
			cachedState = -1;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			m21 *= scaleY;
			m12 *= scaleX;
			// Once both off-diagonals are zero, only the translate bit is kept from the old state.
			// The scale bit is added back unless the diagonal is exactly (1, 1).
			if ((m21 == 0) && (m12 == 0))
			{
				state &= 1;
				if (m11 == 1.0f && m22 == 1.0f)
				{
					cachedState = (state == 0) ? 0 : 1;
				}
				else
				{
					state |= 2;
					cachedState = -1;
				}
				transformState = state;
			}
			break;
		default:
			throwInvalidState();
			break;
		}
	}

	/**
	 * For a nonzero order the offsets are appended: they are added to m31 and m32 without passing
	 * through the linear part. States without the translate bit store the offsets and set the bit
	 * even when both are zero. States outside 0 to 7 are ignored here.
	 */
	public void translate(float offsetX, float offsetY, int order)
	{
		if (order == 0)
		{
			translate(offsetX, offsetY);
		}
		else
		{
			switch (transformState)
			{
			case 0:
			case 2:
			case 4:
			case 6:
				m31 = offsetX;
				m32 = offsetY;
				transformState |= 1;
				cachedState |= 1;
				break;
			case 1:
			case 3:
			case 5:
			case 7:
				m31 += offsetX;
				m32 += offsetY;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Prepends the translation, so the offset is first mapped through the linear part and then
	 * added. For example, in state 2 with m11 = 2 and m22 = 3, translate(1, 1) gives m31 = 2, m32
	 * = 3 and state 3.
	 */
	public void translate(float offsetX, float offsetY)
	{
		switch (transformState)
		{
		case 0:
			// The offsets are stored even when they are zero, which keeps m31 and m32 at zero;
			// only a nonzero offset changes the state.
			m31 = offsetX;
			m32 = offsetY;
			if (offsetX != 0.0f || offsetY != 0.0f)
			{
				transformState = 1;
				cachedState = 1;
			}
			break;
		case 1:
			m31 += offsetX;
			m32 += offsetY;
			// Translations that cancel, such as (3, 0) followed by (-3, 0), return the matrix to
			// the identity state.
			if (m31 == 0.0f && m32 == 0.0f)
			{
				transformState = 0;
				cachedState = 0;
			}
			break;
		case 2:
			m31 = offsetX * m11;
			m32 = offsetY * m22;
			if (m31 != 0.0 || m32 != 0.0)
			{
				transformState = 3;
				cachedState |= 1;
			}
			break;
		case 3:
			m31 += offsetX * m11;
			m32 += offsetY * m22;
			if (m31 == 0.0 && m32 == 0.0)
			{
				transformState = 2;
				// Only a known cachedState is decremented; -1 stays -1.
				if (cachedState != -1) cachedState--;
			}
			break;
		case 4:
			// In the rotate-only states the offset's y lands in m31 and its x in m32, matching the
			// axis swap in transformPoints.
			m31 = offsetY * m21;
			m32 = offsetX * m12;
			if (m31 != 0.0 || m32 != 0.0)
			{
				transformState = 5;
				cachedState |= 1;
			}
			break;
		case 5:
			m31 += offsetY * m21;
			m32 += offsetX * m12;
			if (m31 == 0.0 && m32 == 0.0)
			{
				transformState = 4;
				if (cachedState != -1) cachedState--;
			}
			break;
		case 6:
			m31 = offsetX * m11 + offsetY * m21;
			m32 = offsetX * m12 + offsetY * m22;
			if (m31 != 0.0 || m32 != 0.0)
			{
				transformState = 7;
				cachedState |= 1;
			}
			break;
		case 7:
			m31 += offsetX * m11 + offsetY * m21;
			m32 += offsetX * m12 + offsetY * m22;
			if (m31 == 0.0 && m32 == 0.0)
			{
				transformState = 6;
				if (cachedState != -1) cachedState--;
			}
			break;
		default:
			throwInvalidState();
			break;
		}
	}

	/**
	 * A nonzero order appends matrix, so points pass through it after this matrix; an order of 0
	 * delegates to prepend.
	 */
	public void multiply(Matrix2 matrix, int order)
	{
		if (order == 0)
		{
			prepend(matrix);
		}
		else
		{
			// this = x; matrix = y
			int x_state = this.transformState;
			int y_state = matrix.transformState;

			switch (y_state)
			{
			case 0:
				break;
			// When y is translate-only, its offset is added directly, or stored with the translate
			// bit set when x had none.
			case 1:
				switch (x_state)
				{
				case 0:
				case 2:
				case 4:
				case 6:
					this.m31 = matrix.m31;
					this.m32 = matrix.m32;
					this.transformState = (x_state | 0x01);
					this.cachedState |= 0x01;
					break;
				case 1:
				case 3:
				case 5:
				case 7:
					this.m31 += matrix.m31;
					this.m32 += matrix.m32;
					break;
				}
				break;
			case 2: // yState == 2
				// Uses the same column scaling as the appended scale overload, with y's diagonal
				// as the factors.
				if (x_state == 1 || x_state == 0)
					this.transformState = x_state | 2;
				float m11 = matrix.m11;
				float m22 = matrix.m22;
				if ((x_state & 0x4) != 0)
				{
					this.m21 *= m11;
					this.m12 *= m22;
					if ((x_state & 2) != 0)
					{
						this.m11 *= m11;
						this.m22 *= m22;
					}
				}
				else
				{
					this.m11 *= m11;
					this.m22 *= m22;
				}
				if ((x_state & 0x01) != 0)
				{
					this.m31 *= m11;
					this.m32 *= m22;
				}
				this.cachedState = -1;
				break;
			case 4: // yState == 4
				// Since y swaps the axes, two swaps make a scale: x state 4 becomes 6 and then 6 ^
				// 4 = 2, and state 5 becomes 3. The |= also rewrites the local x_state to 6 or 7,
				// so the check on the next line cannot match as well. States 0 to 3 gain the
				// rotate bit, and states 6 and 7 keep theirs.
				if (x_state == 5 || x_state == 4)
					this.transformState = (x_state |= 2) ^ 4;
				if (x_state == 1 || x_state == 0 || x_state == 3 || x_state == 2)
					this.transformState = x_state ^ 4;
				float a = matrix.m21;
				float b = matrix.m12;
				float c = this.m11;
				this.m11 = this.m12 * a;
				this.m12 = c * b;
				float d = this.m21;
				this.m21 = this.m22 * a;
				this.m22 = d * b;
				float e = this.m31;
				this.m31 = this.m32 * a;
				this.m32 = e * b;
				this.cachedState = -1;
				break;
			case 3: // yState == 3
			case 5: // yState == 5
			case 6: // yState == 6
			case 7: // yState == 7
			// General case. The m11 and m22 assigned here are the locals declared in the scale
			// case above, because the whole switch block is one scope.
			default:
				m11 = matrix.m11;
				float m21 = matrix.m21;
				float m31 = matrix.m31;
				float m12 = matrix.m12;
				m22 = matrix.m22;
				float m32 = matrix.m32;
				// x's translation is carried through y's linear part and added to y's translation,
				// which gives the product's third row.
				if ((x_state & 0x01) != 0)
				{
					float a11 = this.m31;
					float a21 = this.m32;
					m31 += a11 * m11 + a21 * m21;
					m32 += a11 * m12 + a21 * m22;
				}

				switch (x_state)
				{
				// x has no linear part, so the product's linear part is y's. The state becomes the
				// union of both bit sets, and updateState is skipped.
				case 0:
				case 1:
					this.m31 = m31;
					this.m32 = m32;
					this.m11 = m11;
					this.m12 = m12;
					this.m21 = m21;
					this.m22 = m22;
					this.transformState = x_state | y_state;
					this.cachedState = -1;
					return;
				// When x is a pure scale, row 1 of the result is y's row 1 times x.m11, and row 2
				// is y's row 2 times x.m22.
				case 2:
				case 3:
					this.m31 = m31;
					this.m32 = m32;
					float s = this.m11;
					this.m11 = s * m11;
					this.m12 = s * m12;
					float t = this.m22;
					this.m21 = t * m21;
					this.m22 = t * m22;
					break;
				// x has only off-diagonals, so row 1 of the result is x.m12 times y's row 2, and
				// row 2 is x.m21 times y's row 1.
				case 4:
				case 5:
					this.m31 = m31;
					this.m32 = m32;
					float a12 = this.m12;
					this.m11 = a12 * m21;
					this.m12 = a12 * m22;
					float a13 = this.m21;
					this.m21 = a13 * m11;
					this.m22 = a13 * m12;
					break;
				case 6:
				case 7:
					this.m31 = m31;
					this.m32 = m32;
					float a14 = this.m11;
					float a15 = this.m12;
					this.m11 = a14 * m11 + a15 * m21;
					this.m12 = a14 * m12 + a15 * m22;
					float a16 = this.m21;
					float a17 = this.m22;
					this.m21 = a16 * m11 + a17 * m21;
					this.m22 = a16 * m12 + a17 * m22;
					break;
				default:
					throwInvalidState();
					break;
				}
				// The product can have any shape, so the state is recomputed from the elements.
				updateState();
				break;
			}
		}
	}

	/**
	 * Applies matrix before this one, so points pass through matrix first; under the row-vector
	 * convention this becomes matrix times this. Simple y states reuse translate, scale or an axis
	 * swap, and the rest use a full product.
	 */
	public void prepend(Matrix2 matrix)
	{
		int x_state = this.transformState;
		int y_state = matrix.transformState;
		float m11, m12, m21, m22, m31, m32;

		// Starting from the identity, the result is just y. Only the elements its bits mark as
		// nonzero are copied, since the others already hold identity values, and cachedState is
		// copied along with the state.
		if (x_state == 0)
		{
			if ((y_state & 2) != 0)
			{
				// y includes scaling
				this.m11 = matrix.m11;
				this.m22 = matrix.m22;
			}
			if ((y_state & 0x4) != 0)
			{
				// y includes 90 / 270 rotate
				this.m11 = matrix.m11;
				this.m21 = matrix.m21;
				this.m12 = matrix.m12;
				this.m22 = matrix.m22;
			}
			if ((y_state & 0x01) != 0)
			{
				// y includes translate
				this.m31 = matrix.m31;
				this.m32 = matrix.m32;
			}
			transformState = y_state;
			cachedState = matrix.cachedState;
			return;
		}

		// this matrix is not the identity
		switch (y_state)
		{
		case 0: // y does nothing so no changes necessary
			return;

		case 1: // y is translate
			translate(matrix.m31, matrix.m32);
			return;

		case 2: // y is scale
			// All x_state combinations can just use this method to do the prepend
			scale(matrix.m11, matrix.m22);
			return;

		case 4: // y is 90 / 270 rotate
			switch (x_state)
			{
			// y's translation row is zero, so x keeps its own translation and takes y's swap as
			// its linear part.
			case 1: // x is translate
				this.m11 = 0.0f;
				this.m21 = matrix.m21;
				this.m12 = matrix.m12;
				this.m22 = 0.0f;
				transformState = 1 | 4;
				cachedState = -1;
				return;

			case 2: // x is scale
			case 3: // x is scale and translate
				m11 = this.m11;
				this.m21 = m11 * matrix.m21;
				this.m11 = 0.0f;
				m22 = this.m22;
				this.m12 = m22 * matrix.m12;
				this.m22 = 0.0f;
				// XOR with 6 turns scale state 2 into rotate state 4 and 3 into 5; in the next
				// case it turns 4 into 2 and 5 into 3.
				transformState = (x_state ^ (4 | 2));
				cachedState = -1;
				return;

			case 4: // x is 90 / 270 rotate
			case 5: // x is 90 / 270 rotate and translate
				m21 = this.m21;
				this.m11 = m21 * matrix.m12;
				this.m21 = 0.0f;
				m12 = this.m12;
				this.m22 = m12 * matrix.m21;
				this.m12 = 0.0f;
				transformState = (x_state ^ (4 | 2));
				cachedState = -1;
				return;

			case 6: // x is arbitrary
			case 7: // x is arbitrary and translate
				float bM21 = matrix.m21;
				float bM12 = matrix.m12;

				m11 = this.m11;
				this.m11 = this.m21 * bM12;
				this.m21 = m11 * bM21;

				m12 = this.m12;
				this.m12 = this.m22 * bM12;
				this.m22 = m12 * bM21;
				cachedState = -1;
				return;
			default:
				break;
			}
			break;
			// The remaining y_state cases use a general matrix multiplication.
		default:
			break;
		}

		// Only y states 3, 5, 6 and 7 reach this point, and here they are multiplied in full.
		m11 = matrix.m11;
		m21 = matrix.m21;
		m31 = matrix.m31;
		m12 = matrix.m12;
		m22 = matrix.m22;
		m32 = matrix.m32;

		switch (x_state)
		{
		// Example: x = translate(5, 0) and y = scale(2, 2) plus translate(1, 1) give m11 = m22 =
		// 2, m31 = 6 and m32 = 1. The origin goes to (1, 1) under y and then to (6, 1) under x.
		case 1: // x is translate, y is arbitrary
			this.m11 = m11;
			this.m21 = m21;
			this.m31 += m31;
			this.m12 = m12;
			this.m22 = m22;
			this.m32 += m32;
			this.transformState = (y_state | 0x01);
			this.cachedState = -1;
			return;

		case 2: // x is scale
		case 3: // x is scale and translate
			float scaleX = this.m11;
			this.m11 = m11 * scaleX;
			this.m21 = m21 * scaleX;
			this.m31 += m31 * scaleX;
			float scaleY = this.m22;
			this.m12 = m12 * scaleY;
			this.m22 = m22 * scaleY;
			this.m32 += m32 * scaleY;
			break;

		case 4: // x is 90 / 270 rotate
		case 5: // x is 90 / 270 rotate and translate
			float shearX = this.m21;
			this.m11 = m12 * shearX;
			this.m21 = m22 * shearX;
			this.m31 += m32 * shearX;
			float shearY = this.m12;
			this.m12 = m11 * shearY;
			this.m22 = m21 * shearY;
			this.m32 += m31 * shearY;
			break;

		case 6: // x is arbitrary
		case 7: // x is arbitrary and translate
			// Only state 6 needs wider bits, to pick up y's translate bit, because state 7 already
			// has every bit set; updateState is skipped.
			if (x_state == 6) this.transformState = (x_state | y_state);
			float a11 = this.m11;
			float a21 = this.m21;
			this.m11 = m11 * a11 + m12 * a21;
			this.m21 = m21 * a11 + m22 * a21;
			this.m31 += m31 * a11 + m32 * a21;

			float a12 = this.m12;
			float a22 = this.m22;
			this.m12 = m11 * a12 + m12 * a22;
			this.m22 = m21 * a12 + m22 * a22;
			this.m32 += m31 * a12 + m32 * a22;

			this.cachedState = -1;
			return;

		default:
			throwInvalidState();
			break;
		}
		updateState();
	}

	/**
	 * Get hash code
	 * 
	 * @return Hash code
	 */
	@Override
	public int hashCode()
	{
		// Mixes the six element hashes in a long using the usual multiplier of 31, then folds the
		// high half into the low half.
		long val = FloatUtil.hash(this.m11);
		val = val * 31 + FloatUtil.hash(this.m21);
		val = val * 31 + FloatUtil.hash(this.m31);
		val = val * 31 + FloatUtil.hash(this.m12);
		val = val * 31 + FloatUtil.hash(this.m22);
		val = val * 31 + FloatUtil.hash(this.m32);
		return (int) val ^ (int) (val >> 32);
	}

	/**
	 * Determines whether the specified object is equal to this instance.
	 * 
	 * @param obj
	 *            The object.
	 * @return true || false
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj == this || (obj instanceof Matrix2 && areEqual(this, (Matrix2) obj));
	}

	public static boolean areEqual(Matrix2 value1, Matrix2 value2)
	{
		// The same reference, including both being null, counts as equal; otherwise a null first
		// argument gives false.
		if (ObjectUtil.referenceEquals(value1, value2)) return true;

		if (ObjectUtil.referenceEquals(null, value1)) return false;

		// Elements are compared as exact floats, so 0.0f and -0.0f match but a NaN element never
		// does; two separately built matrices that hold NaN are therefore unequal.
		if (value1.m11 != value2.m11) return false;
		if (value1.m12 != value2.m12) return false;
		if (value1.m21 != value2.m21) return false;
		if (value1.m22 != value2.m22) return false;
		if (value1.m31 != value2.m31) return false;
		if (value1.m32 != value2.m32) return false;

		return true;
	}

	/**
	 * Classifies the elements by exact comparison. Zero off-diagonals mean identity, translate or
	 * scale; a zero diagonal means the axis swap (4); anything else is 6. A diagonal of 1.0000001f
	 * therefore already counts as a scale.
	 */
	private void updateState()
	{
		if ((this.m21 == 0) && (this.m12 == 0))
		{
			if (this.m11 == 1 && this.m22 == 1)
			{
				// Check Translate or None
				if ((this.m31 == 0) && (this.m32 == 0))
				{
					this.transformState = 0x00;
					this.cachedState = 0x00;
				}
				else
				{
					this.transformState = 0x01;
					this.cachedState = (0x00 | 0x01);
				}
			}
			else
			{
				// Check Scale, with or without translate
				if ((this.m31 == 0) && (this.m32 == 0))
				{
					this.transformState = 0x02;
				}
				else
				{
					this.transformState = 0x03;
				}

				this.cachedState = -1;
			}
		}
		else if ((this.m11 == 0) && (this.m22 == 0))
		{
			// Check 90 / 270
			if ((this.m31 == 0) && (this.m32 == 0))
			{
				this.transformState = (0x04);
			}
			else
			{
				this.transformState = (0x04 | 0x01);
			}

			this.cachedState = -1;
		}
		else
		{
			if ((this.m31 == 0) && (this.m32 == 0))
			{
				this.transformState = 0x04 | 0x02;
			}
			else
			{
				this.transformState = (0x04 | 0x02 | 0x01);
			}

			this.cachedState = -1;
		}
	}

	/**
	 * Called by the state switches when transformState holds a value outside 0 to 7.
	 */
	private static void throwInvalidState()
	{
		throw new ImageException2("missing case in transform state switch");
	}
}
