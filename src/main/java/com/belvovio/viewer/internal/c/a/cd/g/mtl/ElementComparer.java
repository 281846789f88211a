/*
 * Decides whether two brush-like elements hold the same settings, returning false at the first
 * field that differs. The public entry requires both sides to share a type code and then
 * dispatches to a comparer for that kind. Those comparers chain into shared ones: linear gradients
 * and path styles finish in the gradient comparer, and that comparer and the font comparer finish
 * in the name-and-kind check. A null on either side gives false at every level, so two nulls are
 * never equal. Floating fields use the smallest positive float or double as tolerance, so only
 * differences no larger than that tiny value pass.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextFormat;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Equality checks for brushes and related elements.
/// </summary>
public final class ElementComparer
{

	/**
	 Compares two brushes.
	
	 @param mtl1 First brush.
	 @param mtl2 Second brush.
	*/
	public static boolean areEqual(Brush2 mtl1, Brush2 mtl2)
	{
		// A null on either side ends the comparison, so areEqual(null, null) returns false.
		if (mtl1 == null || mtl2 == null)
		{
			return false;
		}

		// Differing type codes mean different brush kinds, so no field comparison is attempted.
		if (mtl1.getType() != mtl2.getType()) 
		{
			return false;
		}

		// Codes 0 to 4 select the solid, hatch, embedded font, linear gradient and path style
		// comparers.
		switch (mtl1.getType())
		{
			case 0:
				// Only the first cast result is checked here; if the second is null, the callee's
				// own null check also returns false.
				SolidBrush2 solidBrush1 = TypeHelper.tryCast(mtl1,SolidBrush2.class);
				if (solidBrush1 == null)
				{
					return false;
				}

				SolidBrush2 solidBrush2 = TypeHelper.tryCast(mtl2, SolidBrush2.class);

				return areEqualPoints(solidBrush1, solidBrush2);

			case 1:
				HatchBrush2 hatchBrush1 = TypeHelper.tryCast(mtl1, HatchBrush2.class);
				if (hatchBrush1 == null)
				{
					return false;
				}

				HatchBrush2 hatchBrush2 = TypeHelper.tryCast(mtl2, HatchBrush2.class);

				return areEqualFaces(hatchBrush1, hatchBrush2);

			case 2:
				EmbeddedFont texture1 = TypeHelper.tryCast(mtl1, EmbeddedFont.class);
				if (texture1 == null)
				{
					return false;
				}

				EmbeddedFont texture2 = TypeHelper.tryCast(mtl2, EmbeddedFont.class);

				return areEqualMeshes(texture1, texture2);

			case 3:
				LinearGradientBrush2 gradientBrush1 = TypeHelper.tryCast(mtl1, LinearGradientBrush2.class);
				if (gradientBrush1 == null)
				{
					return false;
				}

				LinearGradientBrush2 gradientBrush2 = TypeHelper.tryCast(mtl2, LinearGradientBrush2.class);

				return areEqualCircles(gradientBrush1, gradientBrush2);

			case 4:
				PathStyle pathStyle1 = TypeHelper.tryCast(mtl1, PathStyle.class);
				if (pathStyle1 == null)
				{
					return false;
				}

				PathStyle pathStyle2 = TypeHelper.tryCast(mtl2, PathStyle.class);

				return areEqualCurves(pathStyle1, pathStyle2);
		}

		// Reached for any type code without a case above, such as 5 or -1.
		return false;
	}

	/**
	 Compares two solid brushes.
	
	 @param diffuse1 First brush.
	 @param diffuse2 Second brush.
	 @return <c>true</c> if specified brushes are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualPoints(SolidBrush2 diffuse1, SolidBrush2 diffuse2)
	{
		if (diffuse1 == null || diffuse2 == null)
		{
			return false;
		}

		// Solid brushes match only when the values of their colors are identical; no other field
		// is compared.
		return diffuse1.getBrush().getValue() == diffuse2.getBrush().getValue();
	}

	/**
	 Compares two embedded fonts.
	
	 @param mesh1 First font.
	 @param mesh2 Second font.
	 @return <c>true</c> if specified fonts are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualMeshes(EmbeddedFont mesh1, EmbeddedFont mesh2)
	{
		if (mesh1 == null || mesh2 == null)
		{
			return false;
		}

		// Bounds, size, style list and raw data must all match before the shared name and kind are
		// compared.
		if (FloatRectangle.differs(mesh1.getBounds(), mesh2.getBounds()))
		{
			return false;
		}

		// With Float.MIN_VALUE as tolerance, sizes 12.0 and 12.0001 already count as different.
		if (MathOps.abs(mesh1.getSize() - mesh2.getSize()) > Float.MIN_VALUE)
		{
			return false;
		}

		// A null style array matches only another null array, so null against an empty array is
		// unequal; non-null arrays need the same length and equal values at each index, so order
		// matters.
		if (mesh1.getStyles() != null)
		{
			if (mesh2.getStyles() == null)
			{
				return false;
			}
			if (mesh1.getStyles().length != mesh2.getStyles().length)
			{
				return false;
			}

			for (int i = 0; i < mesh1.getStyles().length; i++)
			{
				if (mesh1.getStyles()[i].getValue() != mesh2.getStyles()[i].getValue())
				{
					return false;
				}
			}
		}
		else
		{
			if (mesh2.getStyles() != null)
			{
				return false;
			}
		}

		// Data bytes are compared one by one after masking with 0xff; null matches only null, and
		// arrays of different length fail before any byte is read.
		if (mesh1.getData() != null)
		{
			if (mesh2.getData() == null)
			{
				return false;
			}
			if (mesh1.getData().length != mesh2.getData().length)
			{
				return false;
			}

			for (int i = 0; i < mesh1.getData().length; i++)
			{
				if ((mesh1.getData()[i] & 0xff) != (mesh2.getData()[i] & 0xff))
				{
					return false;
				}
			}
		}
		else
		{
			if (mesh2.getData() != null)
			{
				return false;
			}
		}

		// Embedded fonts are also text formats, so the shared name and kind check decides the
		// final result.
		return areEqualElements((TextFormat)mesh1, (TextFormat)mesh2);
	}

	/**
	 Compares two linear gradient brushes.
	
	 @param circle1 First brush.
	 @param circle2 Second brush.
	 @return <c>true</c> if specified brushes are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualCircles(LinearGradientBrush2 circle1, LinearGradientBrush2 circle2)
	{
		if (circle1 == null || circle2 == null)
		{
			return false;
		}
		// Angle, scaling flag, both colors, bounds and both end points are checked in turn, and
		// the first mismatch returns false.
		if (MathOps.abs(circle1.getAngle() - circle2.getAngle()) > Double.MIN_VALUE)
		{
			return false;
		}
		if (circle1.isAngleScalable() != circle2.isAngleScalable())
		{
			return false;
		}
		if (circle1.getEndColor().getValue() != circle2.getEndColor().getValue())
		{
			return false;
		}
		if (circle1.getStartColor().getValue() != circle2.getStartColor().getValue())
		{
			return false;
		}
		if (FloatRectangle.differs(circle1.getBounds(), circle2.getBounds()))
		{
			return false;
		}
		if (FloatPoint.areNotEqual(circle1.getStartPoint(), circle2.getStartPoint()))
		{
			return false;
		}
		if (FloatPoint.areNotEqual(circle1.getEndPoint(), circle2.getEndPoint()))
		{
			return false;
		}

		// Handing over to the gradient comparer adds the factor, position and color-blend arrays,
		// then name and kind.
		return areEqualSurfaces(circle1, circle2);
	}

	/**
	 Compares two path styles.
	
	 @param curve1 First path style.
	 @param curve2 Second path style.
	*/
	static boolean areEqualCurves(PathStyle curve1, PathStyle curve2)
	{
		if (curve1 == null || curve2 == null)
		{
			return false;
		}
		// The start color must match, and the brush color array must match element by element in
		// order, with null matching only null.
		if (curve1.getStartColor().getValue() != curve2.getStartColor().getValue())
		{
			return false;
		}

		if (curve1.getBrushes() != null)
		{
			if (curve2.getBrushes() == null)
			{
				return false;
			}

			if (curve1.getBrushes().length != curve2.getBrushes().length)
			{
				return false;
			}

			for (int i = 0; i < curve1.getBrushes().length; i++)
			{
				if (curve1.getBrushes()[i].getValue() != curve2.getBrushes()[i].getValue())
				{
					return false;
				}
			}
		}
		else
		{
			if (curve2.getBrushes() != null)
			{
				return false;
			}
		}

		if (FloatPoint.areNotEqual(curve1.getOutline(), curve2.getOutline()))
		{
			return false;
		}
		if (FloatPoint.areNotEqual(curve1.getExtra(), curve2.getExtra()))
		{
			return false;
		}

		// Parents are compared by their computed bounding boxes rather than by identity, so two
		// distinct parents with the same extent count as equal.
		if (curve1.getParent() != null)
		{
			if (curve2.getParent() == null)
			{
				return false;
			}

			// Minimum corners start at the largest double and maximum corners at its negative, so
			// any point that computeBounds folds in pulls them inward.
			Vector3 minPoint1 = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
			Vector3 maxPoint1 = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
			Vector3 minPoint2 = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
			Vector3 maxPoint2 = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);

			// One-element arrays act as out-parameters: computeBounds may store a new corner in
			// slot 0, which is read back right after each call.
			Vector3[] minPoint1t = { minPoint1 };
			Vector3[] maxPoint1t = { maxPoint1 };
			curve1.getParent().computeBounds(minPoint1t, maxPoint1t, null, false);
			minPoint1 = minPoint1t[0];
			maxPoint1 = maxPoint1t[0];
			Vector3[] minPoint2t = { minPoint2 };
			Vector3[] maxPoint2t = { maxPoint2 };
			curve2.getParent().computeBounds(minPoint2t, maxPoint2t, null, false);
			minPoint2 = minPoint2t[0];
			maxPoint2 = maxPoint2t[0];

			// All six corner coordinates must match within Double.MIN_VALUE, so any shift of
			// either corner on any axis makes the styles unequal.
			if (MathOps.abs(minPoint1.getX() - minPoint2.getX()) > Double.MIN_VALUE)
			{
				return false;
			}
			if (MathOps.abs(minPoint1.getY() - minPoint2.getY()) > Double.MIN_VALUE)
			{
				return false;
			}
			if (MathOps.abs(minPoint1.getZ() - minPoint2.getZ()) > Double.MIN_VALUE)
			{
				return false;
			}
			if (MathOps.abs(maxPoint1.getX() - maxPoint2.getX()) > Double.MIN_VALUE)
			{
				return false;
			}
			if (MathOps.abs(maxPoint1.getY() - maxPoint2.getY()) > Double.MIN_VALUE)
			{
				return false;
			}
			if (MathOps.abs(maxPoint1.getZ() - maxPoint2.getZ()) > Double.MIN_VALUE)
			{
				return false;
			}
		}
		else
		{
			if (curve2.getParent() != null)
			{
				return false;
			}
		}

		// Path styles share the gradient base, so their factors, positions, color blend, name and
		// kind are still compared.
		return areEqualSurfaces(curve1, curve2);
	}

	/**
	 Compares two gradient brushes.
	
	 @param surface1 First brush.
	 @param surface2 Second brush.
	 @return <c>true</c> if specified brushes are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualSurfaces(GradientBrush surface1, GradientBrush surface2)
	{
		if (surface1 == null || surface2 == null)
		{
			return false;
		}

		// Factors and positions are compared per index with the smallest-float tolerance; for
		// example, [0.5, 1.0] against [0.5, 1.0, 1.0] fails on length before any value is read.
		if (surface1.getFactors() != null)
		{
			if (surface2.getFactors() == null)
			{
				return false;
			}
			if (surface1.getFactors().length != surface2.getFactors().length)
			{
				return false;
			}

			for (int i = 0; i < surface1.getFactors().length; i++)
			{
				if (MathOps.abs(surface1.getFactors()[i] - surface2.getFactors()[i]) > Float.MIN_VALUE)
				{
					return false;
				}
			}
		}
		else
		{
			if (surface2.getFactors() != null)
			{
				return false;
			}
		}

		if (surface1.getPositions() != null)
		{
			if (surface2.getPositions() == null)
			{
				return false;
			}
			if (surface1.getPositions().length != surface2.getPositions().length)
			{
				return false;
			}

			for (int i = 0; i < surface1.getPositions().length; i++)
			{
				if (MathOps.abs(surface1.getPositions()[i] - surface2.getPositions()[i]) > Float.MIN_VALUE)
				{
					return false;
				}
			}
		}
		else
		{
			if (surface2.getPositions() != null)
			{
				return false;
			}
		}

		// Each blend entry must match in both color value and position at the same index.
		if (surface1.getColorBlend() != null)
		{
			if (surface2.getColorBlend() == null)
			{
				return false;
			}
			if (surface1.getColorBlend().length != surface2.getColorBlend().length)
			{
				return false;
			}

			for (int i = 0; i < surface1.getColorBlend().length; i++)
			{
				if (surface1.getColorBlend()[i].getColor().getValue() != surface2.getColorBlend()[i].getColor().getValue())
				{
					return false;
				}
				if (MathOps.abs(surface1.getColorBlend()[i].getPosition() - surface2.getColorBlend()[i].getPosition()) > Float.MIN_VALUE)
				{
					return false;
				}
			}
		}
		else
		{
			if (surface2.getColorBlend() != null)
			{
				return false;
			}
		}

		// Gradient brushes are text formats as well, so the cast hands them to the shared final
		// check.
		return areEqualElements((TextFormat)surface1, (TextFormat)surface2);
	}

	/**
	 Compares two elements.
	
	 @param element1 First element.
	 @param element2 Second element.
	 @return <c>true</c> if specified elements are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualElements(TextFormat element1, TextFormat element2)
	{
		if (element1 == null || element2 == null)
		{
			return false;
		}

		// Names are compared with equals, so differences in case or whitespace count, and a null
		// name matches only another null name.
		if (element1.getName() != null) 
		{
			if (!element1.getName().equals(element2.getName()))
			{
				return false;
			}
		}
		else
		{
			if (element2.getName() != null)
			{
				return false;
			}
		} 

		// Kind is compared with ==; this is the last test for every comparer that chains here.
		return element1.getKind() == element2.getKind();
	}

	/**
	 Compares two hatch brushes.
	
	 @param face1 First brush.
	 @param face2 Second brush.
	 @return <c>true</c> if specified brushes are equal; otherwise <c>false</c>.
	*/
	static boolean areEqualFaces(HatchBrush2 face1, HatchBrush2 face2)
	{
		if (face1 == null || face2 == null)
		{
			return false;
		}
		// Hatch brushes match on foreground color, background color and hatch style; no base
		// fields are compared.
		if (face1.getForegroundColor().getValue() != face2.getForegroundColor().getValue())
		{
			return false;
		}
		if (face1.getBackgroundColor().getValue() != face2.getBackgroundColor().getValue())
		{
			return false;
		}
		if (face1.getBackgroundColor().getValue() != face2.getBackgroundColor().getValue())
		{
			return false;
		}

		return face1.getHatchStyle() == face2.getHatchStyle();
	}
}
