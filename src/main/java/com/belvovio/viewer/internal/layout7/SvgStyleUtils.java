/*
 * Static helpers that turn SVG attributes and computed style values of an SvgElement into numbers,
 * transforms, opacity and whitespace flags. Lengths are parsed with one anchored regex: group 1 is
 * the number and group 9 the unit. Units, size property names and transform command names are all
 * looked up in unitNames, whose positions are the case values of every switch. Transform lists are
 * matched command by command and folded into one Matrix3. Bad input mostly falls back to a
 * caller-supplied default or to zero, sometimes with a warning on the context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DocumentReader;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.MatchCollection;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.refs.BooleanFlag;

import java.util.Iterator;

final class SvgStyleUtils
{
		/**
		 * Matches each command written as name(args) with no nested parentheses; group 1 is the
		 * command name and group 2 the raw argument text.
		 */
		private static Regex2 transformPattern = new Regex2("(matrix|translate|scale|rotate|skewX|skewY)\\(([^\\(\\)]+)\\)", 0);

		/**
		 * For example "-1.5e2 pt" matches with group 1 "-1.5e2" (number and exponent) and group 9
		 * "pt"; inner groups 2 to 8 only split the number apart.
		 */
		private static Regex2 lengthPattern = new Regex2("^(((-?(\\.\\d+))|(-?\\d+(\\.\\d+)?))((e-|e\\+|e)\\d+)?)\\s*(em|ex|px|in|cm|mm|pt|pc|%)?$", 0);

		/**
		 * Index order is relied on: 0 to 3 are size property names, 4 is "%", 5 to 11 are px to
		 * em, 12 is the empty entry, 13 to 18 are transform commands and 19 is "ex"; inserting or
		 * reordering entries breaks every switch here.
		 */
		private static final NameIndex unitNames = new NameIndex(new String[]{
			"width",
			"min-width",
			"height",
			"min-height",
			"%",
			"px",
			"in",
			"cm",
			"mm",
			"pt",
			"pc",
			"em",
			"",
			"matrix",
			"translate",
			"scale",
			"rotate",
			"skewX",
			"skewY",
			"ex"});

		static Matrix3 getTransform(SvgRenderContext context, SvgElement element, Matrix3 defaultValue)
		{
			return getTransformAttribute(context, element, "transform", defaultValue);
		}

		static Matrix3 getTransformAttribute(SvgRenderContext context, SvgElement element, String attributeName, Matrix3 defaultValue)
		{
			String value;

			// A missing or empty attribute returns the default without parsing.
			if (StringUtils.isNotEmpty(value = element.getAttribute(attributeName)))
			{
				return parseTransform(value, context);
			}
			else
			{
				return defaultValue;
			}
		}

		/**
		 * Returns the default when the property has no declaration. It returns the plain number
		 * when there is no context or the primitive type is not 5, and otherwise a length scaled
		 * through the context by property name.
		 */
		static double getLengthAttribute(SvgRenderContext context, SvgElement element, String name, double defaultValue)
		{
			CssDeclaration declaration = element.getComputedStyle().getEntry(name);
			if (declaration == null)
				return defaultValue;

			if (context == null)
				return lookupDouble(element, name, defaultValue);

			CssValue primitiveValue = declaration.getValue().getPrimitiveValue();
			if (primitiveValue.getPrimitiveType() != 5)
			{
				double number;
				if (DoubleComparer.isInvalid(number = element.getComputedStyle().getNumber(name)))
					return defaultValue;

				return number;
			}

			double lengthValue;
			if (DoubleComparer.isInvalid(lengthValue = element.getComputedStyle().getLengthValue(name)))
				return defaultValue;

			// "width" and "min-width" go to getHeightPercent and "height" and "min-height" to
			// getWidthPercent; any other name returns the default even when a length was read.
			switch (unitNames.indexOf(name))
			{
				case 0:
				case 1:
					return context.getHeightPercent(lengthValue);
				case 2:
				case 3:
					return context.getWidthPercent(lengthValue);
				default:
					return defaultValue;
			}
		}

		static String getStringAttribute(SvgElement element, String name, String defaultValue)
		{
			String value;

			if (StringUtils.isNotEmpty(value = element.getAttribute(name)))
			{
				return value;
			}
			else
			{
				return defaultValue;
			}
		}

		static float getFloatAttribute(SvgRenderContext context, SvgElement element, String name, float defaultValue)
		{
			StringUtil.validateName(name);

			String value;

			if (StringUtils.isNotEmpty(value = element.getAttribute(name)))
			{
				// A non-empty value that fails the length pattern yields 0, not the default.
				return parseLengthPoints(value, context, element);
			}
			else
			{
				return defaultValue;
			}
		}

		static float parseLength(String value, SvgRenderContext context, float defaultValue, BooleanFlag isUnitless)
		{
			// The flag is reset first so that every return path leaves it set.
			isUnitless.setValue(false);
			if (value == null)
			{
				return defaultValue;
			}

			RegexMatch match;

			if ((match = lengthPattern.match(value)).isSuccess() == false)
			{
				return defaultValue;
			}

			double num = IntFormatter.parseDouble(match.getGroups().getGroup(1).getValue());
			String unit = match.getGroups().getGroup(9).getValue();

			if (Double.isNaN(num))
			{
				num = 0;
			}

			switch (unitNames.indexOf(unit))
			{
				// For example "50%" returns 0.5f and sets the flag to true.
				case 4:
					isUnitless.setValue(true);
					double percentage;
					return (float) (percentage = num / 100.0);
				// Absolute units, px and em are rejected with a warning and fall back to the
				// default.
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					if (context != null)
					{
						context.addWarning(16777216, "Unexpected units specified, '%' or no units are expected.");
					}

					return defaultValue;
				case 12:
					// A value with no unit is accepted only from 0 to 1 inclusive: "0.25" gives
					// 0.25f, while "2" gives the default.
					if (DoubleComparer.isZero(num) || DoubleComparer.equalsValue(num, 1.0) || (num > 0.0 && num < 1.0))
					{
						isUnitless.setValue(false);
						return (float) num;
					}
					else
					{
						return defaultValue;
					}
			}

			// Reached for "ex" and any other unit not handled above, returning the default without
			// a warning.
			return defaultValue;
		}

		/**
		 * The four computed sizes fill origin and extent in this order, and each scale is the
		 * larger of its pair; for example width 100 and min-width 120 give ScaleX 120.
		 */
		static void applySize(SvgRenderContext context, SvgElement element)
		{
			element.setOriginX(getLengthAttribute(context, element, "width", 0.0));
			element.setOriginY(getLengthAttribute(context, element, "min-width", 0.0));
			element.setExtentX(getLengthAttribute(context, element, "height", 0.0));
			element.setExtentY(getLengthAttribute(context, element, "min-height", 0.0));
			element.setScaleX(Math.max(element.getOriginY(), element.getOriginX()));
			element.setScaleY(Math.max(element.getExtentY(), element.getExtentX()));
		}

		static void applyViewBox(SvgElement element)
		{
			String attributeValue;

			if ((attributeValue = element.getAttributeValue("viewBox", null)) == null)
			{
				return;
			}

			float[] nums;

			// A viewBox with fewer than four numbers leaves the viewport unchanged, and numbers
			// after the fourth are ignored.
			if ((nums = NodeHelper.parseFloats(attributeValue, true)).length < 4)
			{
				return;
			}

			element.setViewport(new FloatRect(nums[0], nums[1], nums[2], nums[3]));
		}

		/**
		 * Combines "opacity" with the named property, each clamped to 0 to 1: with both present
		 * the smaller wins, with one present that value is used, and with neither the result is
		 * NaN. For example 0.8 and 1.5 clamp to 0.8 and 1.0 and give 0.8.
		 */
		static float getOpacity(SvgElement element, String propertyName)
		{
			double opacity;
			boolean hasOpacity;
			if (hasOpacity = !DoubleComparer.isInvalid(opacity = element.getComputedStyle().getOpacityValue("opacity")))
			{
				opacity = DoubleComparer.clamp(opacity, 0.0, 1.0);
			}

			double elementOpacity;
			boolean hasElementOpacity;
			if (hasElementOpacity = !DoubleComparer.isInvalid(elementOpacity = element.getComputedStyle().getOpacityValue(propertyName)))
			{
				elementOpacity = DoubleComparer.clamp(elementOpacity, 0.0, 1.0);
			}

			if (hasOpacity && hasElementOpacity)
			{
				return Math.min((float) elementOpacity, (float) opacity);
			}
			else if (hasElementOpacity)
			{
				return (float) elementOpacity;
			}
			else if (hasOpacity)
			{
				return (float) opacity;
			}
			else
			{
				return Float.NaN;
			}
		}

		static boolean isWhitespacePreserved(SvgElement element)
		{
			String value;

			// A white-space of pre or pre-wrap, in any case, preserves whitespace at once;
			// otherwise only the direct parent's "space" attribute is checked, not the element's
			// own or further ancestors.
			if (!(StringUtil.equalsWith((value = element.getComputedStyle().getStringValue("white-space")), "pre", MatchOptions.ORDINAL_IGNORE_CASE)) && !(StringUtil.equalsWith(value, "pre-wrap", MatchOptions.ORDINAL_IGNORE_CASE)))
			{
				SvgElement parent;
				if ((parent = element.getParentElement()) == null)
					return false;

				String attributeValue;
				return StringUtil.equalsWith((attributeValue = parent.getAttributeValue("space", "")), "preserve", MatchOptions.ORDINAL_IGNORE_CASE);
			}
			else
			{
				return true;
			}
		}

		private static double lookupDouble(SvgElement element, String name, double defaultValue)
		{
			double number;

			if (DoubleComparer.isInvalid(number = element.getComputedStyle().getNumber(name)))
			{
				return defaultValue;
			}
			else
			{
				return number;
			}
		}

		/**
		 * Converts to points: in times 72, cm times 10 and then the mm factor (1cm is about
		 * 28.35pt), mm times about 2.8346, pt unchanged, pc times 12. em is multiplied by the
		 * computed font-size only when there is a context. px, no unit and any other unit go
		 * through pixelToPoint, while % and ex warn and keep the raw number.
		 */
		private static float parseLengthPoints(String value, SvgRenderContext context, SvgElement element)
		{
			if (value == null)
			{
				return 0.0f;
			}

			RegexMatch match;

			if ((match = lengthPattern.match(value)).isSuccess() == false)
			{
				return 0.0f;
			}

			double num = IntFormatter.parseDouble(match.getGroups().getGroup(1).getValue());
			String unit = match.getGroups().getGroup(9).getValue();

			if (Double.isNaN(num))
			{
				num = 0;
			}

			switch (unitNames.indexOf(unit))
			{
				case 4:
					if (context != null)
					{
						context.addWarning(65536, "Percentage length is not supported upon reading SVG.");
					}
					break;
				case 6:
					double originalNum = num;
					num *= 72.0;
					break;
				case 7:
					double originalNum2;
					num = (originalNum2 = num * 10.0) * 2.834645669291339;
					break;
				case 8:
					double originalNum3 = num;
					num *= 2.834645669291339;
					break;
				case 9:
					break;
				case 10:
					num *= 12.0;
					break;
				case 11:
					if (context != null)
						num *= (element.getComputedStyle().getNumber("font-size"));
					break;
				case 19:
					if (context != null)
					{
						context.addWarning(65536, "Relative length units are not supported upon reading SVG.");
					}
					break;
				default:
					num = ArchiveUtil.pixelToPoint(num);
					break;
			}

			return (float) num;
		}

		private static Matrix3 parseTransform(String value, SvgRenderContext context)
		{
			// Commands are applied left to right onto an identity matrix, each with order argument
			// 0.
			Matrix3 matrix = new Matrix3();
			MatchCollection matches = transformPattern.findAll(value);
			Iterator iterator = matches.iterator();
			while (iterator.hasNext())
			{
				RegexMatch match = (RegexMatch)iterator.next();

				String name = match.getGroups().getGroup(1).getValue();
				float[] nums = NodeHelper.parseFloats(match.getGroups().getGroup(2).getValue(), false);

				switch (unitNames.indexOf(name))
				{
					case 13:
						// Only the translation parts, the fifth and sixth numbers, are converted
						// from pixels to points; the first four are used as given.
						matrix.apply(new Matrix3(nums[0], nums[1], nums[2], nums[3], (float)ArchiveUtil.pixelToPoint(nums[4]), (float)ArchiveUtil.pixelToPoint(nums[5])), 0);
						continue;
					case 14:
						// A missing y offset means 0.
						matrix.translate((float)UnitConverter.pixelToPoint(nums[0]), (float)UnitConverter.pixelToPoint(nums.length > 1 ? nums[1] : 0.0), 0);
						continue;
					case 15:
						// A single argument scales both axes equally, so scale(2) acts as scale(2,
						// 2).
						matrix.scale(nums[0], nums.length > 1 ? nums[1] : nums[0], 0);
						continue;
					case 16:
						// Only one or three arguments are handled; two arguments leave the matrix
						// unchanged.
						if (nums.length == 1)
						{
							matrix.rotate(nums[0], 0);
							continue;
						}

						if (nums.length == 3)
						{
							// rotate around the point (tx, ty)
							float tx = (float)UnitConverter.pixelToPoint(nums[1]);
							// The centre is converted to points in the same way as translate
							// offsets, so it lines up with translations.
							float ty = (float)UnitConverter.pixelToPoint(nums[2]);
							matrix.translate(tx, ty, 0);
							matrix.rotate(nums[0], 0);
							matrix.translate(-tx, -ty, 0);
							continue;
						}
						continue;
					case 17:
						// skewX puts the tangent of the angle in degrees in the third constructor
						// argument and skewY in the second; skewX(45) gives about 1.0.
						matrix.apply(new Matrix3(1.0f, 0.0f, (float)Math.tan(DoubleComparer.toRadians(nums[0])), 1.0f, 0.0f, 0.0f), 0);
						continue;
					case 18:
						matrix.apply(new Matrix3(1.0f, (float)Math.tan(DoubleComparer.toRadians(nums[0])), 0.0f, 1.0f, 0.0f, 0.0f), 0);
						continue;
					default:
						context.addWarning(16777216, StringUtil.format("'{0}' is unexpected matrix command and will be ignored", name));
						continue;
				}
			}
			return matrix;
		}

		/**
		 * Places the given drawing inside a new DrawingShape and reads that container with a fresh
		 * DocumentReader, returning the resulting bounds.
		 */
		static BoundsRect readDocument(DrawingShape drawing) throws Exception
		{
			DocumentReader reader = new DocumentReader();
			DrawingShape context;
			(context = new DrawingShape()).add(drawing);
			return reader.read((RenderContext2) context);
		}
}
