package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Implements the border-image CSS property.
 */
public class BorderImageProperty extends ShorthandParser
{
	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE;
	}

	/**
	 * Indicates if this property is inherited.
	 *
	 * @return Returns True or False.
	 */
	@Override
	public boolean isInherited()
	{
		return false;
	}

	/**
	 * Applies the property value to the style declaration. Walks the component values
	 * one after the other and assigns them to the matching longhand properties.
	 *
	 * @param styleResolver The style resolver.
	 * @param styleDeclaration The style declaration.
	 * @param values The component value.
	 * @param important if set to True sets the property to important.
	 */
	@Override
	public void applyValue(StyleResolver styleResolver, StyleDeclaration styleDeclaration, ComponentValue values, boolean important)
	{
		// These casts throw if a longhand parser stops extending the class named here. Their
		// keyword maps decide where identifiers go.
		KeywordMap imageValues = ((StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_IMAGE_SOURCE)).getNamedValues();
		KeywordMap sliceValues = ((FallbackNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_IMAGE_SLICE)).getNamedValues();
		KeywordMap widthValues = ((FallbackNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_IMAGE_WIDTH)).getNamedValues();
		KeywordMap repeatValues = ((StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_IMAGE_REPEAT)).getNamedValues();

		// One list per longhand. All five are written after the loop even when empty.
		GenericList sourceList = new GenericList<>();
		GenericList sliceList = new GenericList<>();
		GenericList widthList = new GenericList<>();
		GenericList outsetList = new GenericList<>();
		GenericList repeatList = new GenericList<>();
		Enumerator enumerator = CssValue.toList(values).iterator();
		// Position of the current component, starting at 1. It grows once per loop pass, so an
		// operator together with its operand counts as a single position.
		int index = 1;
		int slashCount = 0;

		while (enumerator.hasNext())
		{
			ComponentValue current = (ComponentValue) enumerator.next();

			switch (current.getUnitType())
			{
				case 24:

					sourceList.addItem(current);

					break;

				// These two unit types are copied unchanged into all five longhand lists.
				case 51:
				case 12:

					sourceList.addItem(current);
					sliceList.addItem(current);
					widthList.addItem(current);
					outsetList.addItem(current);
					repeatList.addItem(current);

					break;
				case 35:
				{
						// Normalized before lookup. Maps are tried in order source, slice, width,
						// repeat, so a keyword in two maps goes to the earlier one.
						String identifier = StringHelper.normalize(current.getText());

						if (imageValues.get(identifier) != null)
						{
							sourceList.addItem(current);
						}
						else if (sliceValues.get(identifier) != null)
						{
							sliceList.addItem(current);
						}
						else if (widthValues.get(identifier) != null)
						{
							widthList.addItem(current);
						}
						else if (repeatValues.get(identifier) != null)
						{
							repeatList.addItem(current);
						}
						else
						{
							throw unsupportedLexicalUnit(current.getUnitType());
						}

						break;
				}
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				// For components A B C D, a numeric B goes to slice, C to width and D to outset. A
				// numeric value at position 1 or 5 and beyond is dropped without error.
				case 23:
					// Numeric values are assigned by their position in the shorthand.
					if (index == 2)
					{
						sliceList.addItem(current);
					}
					else if (index == 3)
					{
						widthList.addItem(current);
					}
					else if (index == 4)
					{
						outsetList.addItem(current);
					}

					break;

				case 4:

					// A trailing operator with no operand is rejected.
					if (!enumerator.hasNext())
					{
						throw unsupportedLexicalUnit(current.getUnitType());
					}

					ComponentValue operand = (ComponentValue) enumerator.next();
					slashCount++;

					// The operand must be numeric. It goes to width after the first operator and to
					// outset after the second.
					switch (operand.getUnitType())
					{
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 21:
						case 22:
						case 23:

							if (slashCount >= 2)
							{
								outsetList.addItem(operand);
							}
							else
							{
								widthList.addItem(operand);
							}

							break;

						default:

							throw unsupportedLexicalUnit(operand.getUnitType());
					}

					break;

				case 27:

					sourceList.addItem(current);

					break;

				// Because the longhands are only set after the loop, a throw here leaves the
				// declaration untouched by this call.
				default:

					throw unsupportedLexicalUnit(current.getUnitType());
			}

			index++;
		}

		setPropertyList(styleDeclaration, "border-image-source", sourceList, important);
		setPropertyList(styleDeclaration, "border-image-slice", sliceList, important);
		setPropertyList(styleDeclaration, "border-image-width", widthList, important);
		setPropertyList(styleDeclaration, "border-image-outset", outsetList, important);
		setPropertyList(styleDeclaration, "border-image-repeat", repeatList, important);
	}
}
