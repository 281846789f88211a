/*
 * Turns SVG-style transform strings into a Matrix2 and computes the matrix that maps a viewBox
 * into a viewport under an alignment keyword. tokenize splits the string on operation names into a
 * map of name and float arguments keyed 0, 1, 2 in order, and parseTransform replays those entries
 * onto a fresh matrix. Translation and matrix offsets go through the LengthResolver so they may
 * carry units, while angles, scales and shear factors are parsed as bare numbers. applyTransform
 * applies the result to a PathElement's fill paint, or sets it as the stroke when there is no fill
 * paint.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.common.util.Casts;
import com.belvovio.viewer.internal.render.engine.shapes.common.util.StringBuilderUtils;
import com.belvovio.viewer.internal.render.engine.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.render.engine.shapes.common.text.lookup.KeywordIndex;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.pdf.content.FontVisitable;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.util.HexUtils;

import java.util.HashMap;

class TransformParser
{
	private LengthResolver resolver;
	/**
	 * Positions matter: entries 0 to 5 are the operations switched on in parseTransform, and 6 to
	 * 13 are the alignments switched on in viewBoxTransform.
	 */
	private static final KeywordIndex keywords;

	static
	{
		keywords = new KeywordIndex(new String[] {"rotate", "translate", "scale", "shear", "skew",
										   "matrix",
										   "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid",
										   "xMidYMax", "xMaxYMin", "xMaxYMid"});
	}

	TransformParser(LengthResolver resolver)
	{
		this.resolver=resolver;
	}

	static float parseFloat(String text, float defaultValue)
	{
		float[] result= {0.0F};
        float parsed;
		// tryParse writes into the one-element array; when it fails, defaultValue is returned.
		return HexUtils.tryParse(text, result) ? result[0] : defaultValue;
	}

	static float parseFloat(String text)
	{
		return parseFloat(text, 0.0F);
	}

	void applyTransform(StyleElement element, FontVisitable visitable, TextSize context)
	{
		Matrix2 transform=this.parseTransform(StringBuilderUtils.asString(element.getStyles().get("transform")), context);
		PathElement pathElement=Casts.castOrNull(visitable, PathElement.class);
		// Visitables that are not PathElements are left untouched.
		if (pathElement == null)
		{

		}
		else if (pathElement.getFillPaint() != null)
		{
			pathElement.getFillPaint().multiply(transform);
		}
		else
		{
			pathElement.setStroke(transform);
		}
	}

	Matrix2 parseTransform(String text, TextSize context)
	{
		Matrix2 matrix=new Matrix2();
		HashMap entries=this.tokenize(text, context);

		// Entries are read by Integer keys 0 to size - 1, the order tokenize stored them in, which
		// matters because matrix operations do not commute.
		for (int index= 0; index < entries.size(); index++)
		{
			NamedFloatArray entry=(NamedFloatArray)entries.get(index);
			String name=entry.label;
			float[] values=entry.values;
			// A name matching none of cases 0 to 5 leaves the matrix unchanged.
			switch (keywords.indexOf(name))
			{
			case 0:
				matrix.rotate(values[0]);
				break;
			case 1:
				matrix.translate(values[0], values[1]);
				break;
			case 2:
				matrix.scale(values[0], values[1]);
				break;
			case 3:
				matrix.shear(values[0], values[1]);
				break;
			case 4:
				// Skew angles are degrees, turned into shear factors by tan, e.g. skewX(45) gives
				// shear(1, 0).
				matrix.shear((float)Math.tan(values[0] / 180.0F * 3.141592653589793),
					   (float)Math.tan(values[1] / 180.0F * 3.141592653589793));
				break;
			case 5:
				matrix.multiply(new Matrix2(values[0], values[1], values[2], values[3], values[4], values[5]));
			}
		}

		return matrix;
	}

	HashMap tokenize(String text, TextSize context)
	{
		HashMap entries=new HashMap();
		int count= 0;
		int start= 0;
		int searchFrom= 0;
		// Each piece between operation names holds one argument list, e.g. "translate(10,5)
		// rotate(30)" gives "", "(10,5) " and "(30)".
		String[] parts=text.split("rotate|translate|scale|shear|skew|matrix");

		for (int partIndex= 0; partIndex < parts.length; partIndex++)
		{
			String part=parts[partIndex];
			if (part.trim().length() == 0)
			{
				continue;
			}

			// searchFrom moves past each piece so identical argument lists map to their own
			// positions.
			int partStart=text.indexOf(part, searchFrom);
			searchFrom=partStart + part.length();

			// walk back to the separator in front of the operation name
			for (int position=partStart; position >= 0; position--)
			{
				start=position;
				if (text.charAt(position) == ' ' || text.charAt(position) == ',' ||
					text.charAt(position) == ')')
				{
					break;
				}
			}

			int nameLength=partStart - start;
			String name=StringUtils.replace(StringUtils.replace(text.substring(start, start + nameLength).trim(),
							 "(", ""), ")", "");
			part=StringUtils.replace(StringUtils.replace(part, "(", ""), ")", "").trim();
			// skewX and skewY leave their axis letter at the start of the piece.
			char skewAxis=0;
			if ("skew".equals(name) && (part.startsWith("X") || part.startsWith("Y")))
			{
				skewAxis=part.charAt(0);
				part=part.substring(1).trim();
			}
			// Only translate and matrix arguments are converted as lengths; the rest are bare
			// numbers.
			boolean plainNumbers=! "translate".equals(name) && ! "matrix".equals(name);
			String[] arguments=ShapeUtils.split(part, new String[] {",", " "});
			// With one argument the value is repeated, so scale(2) means scale(2, 2), but
			// translate and skew keep 0 as the second value.
			if (arguments.length <= 2)
			{
				float first=plainNumbers ? parseFloat(arguments[0]) : this.resolver.toPixels(arguments[0], "", null);
				float second=0.0F;
				if (arguments.length > 1)
				{
					second=plainNumbers ? parseFloat(arguments[1]) : this.resolver.toPixels(arguments[1], "", null);
				}
				else if (! "translate".equals(name) && ! "skew".equals(name))
				{
					second=first;
				}

				// skewX shears along x only and skewY along y only.
				if (skewAxis == 'Y')
				{
					// E.g. skewY(30) stores (0, 30), which parseTransform turns into shear(0, tan
					// 30°).
					second=first;
					first=0.0F;
				}

				float[] values= {first, second};
				entries.put(count++, new NamedFloatArray(name, values));
			}
			else if (arguments.length == 3 && "rotate".equals(name))
			{
				// rotate(a, cx, cy) becomes translate(cx, cy), rotate(a), translate(-cx, -cy), so
				// the rotation turns about the given point.
				float[] toCenter= {this.resolver.toPixels(arguments[1], "", null),
								this.resolver.toPixels(arguments[2], "", null)};
				entries.put(count++, new NamedFloatArray("translate", toCenter));
				float[] angle= {parseFloat(arguments[0])};
				entries.put(count++, new NamedFloatArray("rotate", angle));
				angle= new float[] {-this.resolver.toPixels(arguments[1], "", null),
									-this.resolver.toPixels(arguments[2], "", null)};
				entries.put(count++, new NamedFloatArray("translate", angle));
			}
			else if ("matrix".equals(name))
			{
				// In a six-value matrix, a and d fall back to 1 and b and c to 0 when they cannot
				// be parsed, while e and f are resolved as lengths.
				float[] values= {parseFloat(arguments[0], 1.0F), parseFloat(arguments[1]), parseFloat(arguments[2]),
								parseFloat(arguments[3], 1.0F), this.resolver.toPixels(arguments[4], "", null),
								this.resolver.toPixels(arguments[5], "", null)};
				entries.put(count++, new NamedFloatArray("matrix", values));
			}
		}

		return entries;
	}

	Matrix2 viewBoxTransform(float[] viewBox, float width, float height, String align)
	{
		Matrix2 matrix=new Matrix2();
		// viewBox holds x, y, width and height; comparing the two aspect ratios picks the axis
		// that limits a uniform scale.
		float viewRatio=viewBox[2] / viewBox[3];
		float targetRatio=width / height;
		if ("none".equals(align))
		{
			// "none" scales each axis on its own so the viewBox fills the width and height
			// exactly.
			matrix.scale(width / viewBox[2], height / viewBox[3]);
			matrix.translate(-viewBox[0], -viewBox[1]);
		}
		else if (viewRatio < targetRatio)
		{
			// Here the height limits the scale, e.g. viewBox 0 0 100 200 into 300 by 300 scales by
			// 1.5, and xMid shifts x by -(100 - 200) / 2 = 50 viewBox units.
			matrix.scale(height / viewBox[3], height / viewBox[3]);
			switch (keywords.indexOf(align))
			{
			// Cases 6 to 8 are xMin and 9 to 11 are xMid; the default, which covers xMax and
			// unknown text, aligns to the right edge.
			case 6:
			case 7:
			case 8:
				matrix.translate(-viewBox[0], -viewBox[1]);
				break;
			case 9:
			case 10:
			case 11:
				matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2.0F, -viewBox[1]);
				break;
			default:
				matrix.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height), -viewBox[1]);
			}
		}
		else
		{
			// Here the width limits the scale, and equal ratios land here too with no spare
			// height; 6, 9 and 12 align to the top, 7, 10 and 13 to the middle, and anything else,
			// xMaxYMax included, to the bottom.
			matrix.scale(width / viewBox[2], width / viewBox[2]);
			switch (keywords.indexOf(align))
			{
			case 6:
			case 9:
			case 12:
				matrix.translate(-viewBox[0], -viewBox[1]);
				break;
			case 7:
			case 10:
			case 13:
				matrix.translate(-viewBox[0],
					   -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2.0F);
				break;
			default:
				matrix.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
			}
		}

		return matrix;
	}
}
