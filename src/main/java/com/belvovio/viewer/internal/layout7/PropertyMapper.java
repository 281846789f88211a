/*
 * Translates font attributes to and from numeric property ids. buildProperties walks a fixed id
 * list through getProperty, which reads the matching attribute and converts it to that id's value
 * form: booleans as IndirectValue, sizes in half-points, fonts as FontFamily2, colors resolved
 * against the theme. setProperty converts a raw value back onto the attributes, and markChanged
 * clears the attribute code for an id, so one id keeps the same meaning across all three. Ids the
 * switches do not handle produce no value and no change.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PropertyMapper
{
	/**
	 * Ids queried by buildProperties, in order; aliases such as 250, 260 and 350 are handled by
	 * getProperty but are not listed, so they never appear in the built map.
	 */
	private static int[] propertyIds = new int[] {
		190, 220, 150, 230, 270, 235, 240, 60, 70, 140, 300, 80, 120, 110, 210, 160, 830, 20,
		825, 810, 815, 820, 340, 390, 380
	};
	
	/**
	 * Null results are left out, so the map holds only ids that yield a value.
	 */
	static AttributeMap buildProperties(FontAttributes source, Theme theme)
	{
		AttributeMap properties = new AttributeMap();
		for (int propertyId : propertyIds)
		{
			Object data = getProperty(source, propertyId, theme, false);
			if (data != null)
			{
				properties.put(propertyId, data);
			}
		}
		return properties;
	}
	
	/**
	 * With extractObjectValuesIntact set, 830 returns the stored fill itself and the locale is
	 * reported under all three locale ids; when false, the fill is cloned and the locale appears
	 * only under its own category.
	 */
	static Object getProperty(FontAttributes source, int id, Theme theme, boolean extractObjectValuesIntact)
	{
		switch (id)
		{
			case 20:
				if (source.getColorSource() != null)
				{
					return source.getColorSource().resolve(theme, null);
				}
				return null;
				
			case 60:
			case 250:
				return IndirectValue.fromBoolean(source.isBold());
				
			case 70:
			case 260:
				return IndirectValue.fromBoolean(source.isItalic());
				
			case 80:
				return IndirectValue.fromBoolean(source.getStrikeType() == 1);
				
			case 90:
			case 100:
			case 130:
			case 170:
			case 180:
			case 290:
			case 310:
				return null;
				
			case 110:
				return IndirectValue.fromBoolean(source.getCapsType() == 1);
				
			case 120:
				return IndirectValue.fromBoolean(source.getCapsType() == 2);
				
			case 140:
				return source.getUnderline();
				
			case 150:
				// Spacing in twips, as setProperty reads it, is rounded to the nearest int.
				return ArchiveUtil.roundToInt(source.getSpacing().toPoints() * 20.0);
				
			case 160:
				return getFillValue(source, theme);
				
			case 190:
			case 350:
				// Points are doubled to half-points and truncated: 11.5 pt gives 23, 11.3 pt gives
				// 22.
				return (int)(source.getSize().toPoints() * 2.0);
				
			case 200:
			case 265:
			case 268:
			case 440:
				return null;
				
			case 210:
				return getRotationCode(source);
				
			case 220:
				return (int)(source.getKerning().toPoints() * 2.0);
				
			case 230:
				return buildString(source.getAsciiFont(), 131076, theme);
				
			case 235:
				return buildString(source.getEastAsianFont(), 131075, theme);
				
			case 240:
			{
				StyleProperties2 sp;
				// When no HAnsi font is set, the ASCII font is used, so ids 230 and 240 then
				// resolve the same name.
				if (source.getHAnsiFont() != null)
				{
					sp = source.getHAnsiFont();
				}
				else
				{
					sp = source.getAsciiFont();
				}
				return buildString(sp, 131076, theme);
			}
				
			case 270:
				return buildString(source.getComplexFont(), 131074, theme);
				
			case 300:
				return IndirectValue.fromBoolean(source.getStrikeType() == 2);
				
			case 340:
			case 380:
			case 390:
				// Example: a locale that resolveCategory puts in 390 returns null for 340 and 380
				// and its id only for 390.
				if (!extractObjectValuesIntact && resolveCategory(source.getLocaleId()) != id)
				{
					return null;
				}
				return source.getLocaleId();
				
			case 810:
				return getStartMarker(source);
				
			case 815:
				return getEndMarker(source);
				
			case 820:
				return getEffectList(source);
				
			case 825:
				return getLineWidth(source);
				
			case 830:
				if (source.getFill() != null)
				{
					if (extractObjectValuesIntact)
					{
						return source.getFill();
					}
					return TextEffectRenderer.cloneFill(source.getFill());
				}
				return null;
				
			default:
				return null;
		}
	}
	
	private static Object getRotationCode(FontAttributes source)
	{
		// The shift is compared through DoubleComparer rather than ==; code 1 means a positive
		// shift and 2 a negative one, matching the 0.3 and -0.25 that setProperty writes back.
		if (DoubleComparer.areEqual(source.getBaselineShift(), 0.0))
		{
			return (Object)0;
		}
		return (Object)(source.getBaselineShift() < 0.0 ? 2 : 1);
	}
	
	private static Object getFillValue(FontAttributes source, Theme font)
	{
		// Only fill type 5 is cast to ElementSequence; any other fill gives no color.
		if (source.getFill() == null || source.getFill().getFillType() != 5)
		{
			return null;
		}
		
		ElementSequence seq = (ElementSequence)source.getFill();
		DrColor2 color = seq.getStyle().resolveColor(font, null);
		// A fully transparent color without an explicit alpha is treated as opaque.
		if (color.getAlpha() == 0 && seq.getStyle().getAlphaModifier() == null)
		{
			color = new DrColor2(255, color);
		}
		return (Object)color;
	}
	
	private static Object getLineWidth(FontAttributes source)
	{
		ContentFactory line = TextEffectRenderer.prepareBorder(source.getLine(), false);
		if (DoubleComparer.isZero(line.getWidth()))
		{
			line.setWidth(9525.0); // 1px
		}
		return (Object)line;
	}
	
	private static Object getStartMarker(FontAttributes source)
	{
		if (source.getEffects() == null)
		{
			return null;
		}
		
		ComparableValue2 value = source.getEffects().getEffect(5);
		if (value == null)
		{
			return null;
		}
		
		// The color is normalized on a copy rather than on the stored effect.
		ColorEffect result = (ColorEffect)value.copy();
		result.setColor(TextEffectRenderer.normalizeFont(result.getColor()));
		return (Object)result;
	}
	
	private static Object getEndMarker(FontAttributes source)
	{
		if (source.getEffects() == null)
		{
			return null;
		}
		
		ComparableValue2 value = source.getEffects().getEffect(6);
		if (value == null)
		{
			return null;
		}
		
		BorderFormat data = (BorderFormat)value.copy();
		data.setColor(TextEffectRenderer.normalizeFont(data.getColor()));
		return (Object)data;
	}
	
	private static ComparableValue2 getEffectList(FontAttributes source)
	{
		if (source.getEffects() == null)
		{
			return null;
		}
		
		// Effect 7 is returned as a plain copy; effects 5 and 6 go through the marker getters
		// above, which also normalize their color.
		ComparableValue2 value = source.getEffects().getEffect(7);
		if (value != null)
		{
			return value.copy();
		}
		return null;
	}
	
	/**
	 * Casts rawValue to the type getProperty produces for the same id, so a value of another type
	 * throws ClassCastException.
	 */
	static void setProperty(FontAttributes source, int id, Object rawValue, Theme theme)
	{
		switch (id)
		{
			case 20:
				source.setColorSource(ColorSource.fromColor((DrColor2)rawValue));
				return;
				
			case 60:
			case 250:
				source.setBold(((IndirectValue)rawValue).booleanValue());
				return;
				
			case 70:
			case 260:
				source.setItalic(((IndirectValue)rawValue).booleanValue());
				return;
				
			case 80:
			{
				boolean strike = ((IndirectValue)rawValue).booleanValue();
				// Writes only when the requested state differs from the current one: clearing id
				// 80 while the strike type is 2 changes nothing, since 80 only tracks type 1.
				if (strike != (source.getStrikeType() == 1))
				{
					source.setStrikeType(strike ? 1 : 0);
					return;
				}
				break;
			}
				
			case 110:
			{
				boolean caps = ((IndirectValue)rawValue).booleanValue();
				if (caps != (source.getCapsType() == 1))
				{
					source.setCapsType(caps ? 1 : 0);
					return;
				}
				break;
			}
				
			case 120:
			{
				boolean caps = ((IndirectValue)rawValue).booleanValue();
				if (caps != (source.getCapsType() == 2))
				{
					source.setCapsType(caps ? 2 : 0);
					return;
				}
				break;
			}
				
			case 140:
				source.setUnderline((Integer)rawValue);
				return;
				
			case 150:
			{
				int intValue = ((Integer)rawValue).intValue();
				// Twips are divided by 20 and truncated to whole points before scaling by 100: 30
				// twips gives 1.5, then 1, then 100.
				source.setSpacing(new PointMeasure((int)(intValue / 20.0) * 100));
				return;
			}
				
			case 160:
				source.setFill(new ElementSequence(ColorItem.fromColor2((DrColor2)rawValue)));
				return;
				
			case 190:
			case 350:
				// Half-points are halved with integer division before scaling: 23 gives 11, then
				// 1100.
				source.setSize(new PointMeasure(((Integer)rawValue).intValue() / 2 * 100));
				return;
				
			case 210:
				// Codes 1 and 2 restore shifts that getRotationCode reads back as 1 and 2; any
				// other code sets the shift to 0.
				switch ((Integer)rawValue)
				{
					case 1:
						source.setBaselineShift(0.3);
						return;
					case 2:
						source.setBaselineShift(-0.25);
						return;
					default:
						source.setBaselineShift(0.0);
						return;
				}
				
			case 220:
				source.setKerning(new PointMeasure(((Integer)rawValue).intValue() / 2 * 100));
				return;
				
			case 230:
				// Each font id replaces the whole StyleProperties2 with a new one holding only the
				// caption, so other settings of the old font are not kept.
				source.setAsciiFont(new StyleProperties2());
				source.getAsciiFont().setCaption(FontFamily2.toName(rawValue, theme));
				return;
				
			case 235:
				source.setEastAsianFont(new StyleProperties2());
				source.getEastAsianFont().setCaption(FontFamily2.toName(rawValue, theme));
				return;
				
			case 240:
				source.setHAnsiFont(new StyleProperties2());
				source.getHAnsiFont().setCaption(FontFamily2.toName(rawValue, theme));
				return;
				
			case 270:
				source.setComplexFont(new StyleProperties2());
				source.getComplexFont().setCaption(FontFamily2.toName(rawValue, theme));
				return;
				
			case 300:
			{
				boolean strike = ((IndirectValue)rawValue).booleanValue();
				if (strike != (source.getStrikeType() == 2))
				{
					source.setStrikeType(strike ? 2 : 0);
					return;
				}
				break;
			}
				
			case 340:
			case 380:
			case 390:
				source.setLocaleId((Integer)rawValue);
				return;
				
			case 830:
				source.setFill((ShapeFill5)rawValue);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Maps an id to the code passed to clearProperty; ids without a mapping return before anything
	 * is cleared.
	 */
	static void markChanged(FontAttributes obj, int id)
	{
		int code;
		switch (id)
		{
			case 20:
				code = 21;
				break;
				
			case 60:
			case 250:
				code = 1;
				break;
				
			case 70:
			case 260:
				code = 7;
				break;
				
			case 80:
				// Ids 80 and 300 share code 16, and 110 and 120 share code 4, so each clears its
				// code only while its own type value is current.
				if (obj.getStrikeType() != 1)
				{
					return;
				}
				code = 16;
				break;
				
			case 90:
			case 100:
			case 130:
			case 170:
			case 180:
			case 290:
			case 310:
				return;
				
			case 110:
				if (obj.getCapsType() != 1)
				{
					return;
				}
				code = 4;
				break;
				
			case 120:
				if (obj.getCapsType() != 2)
				{
					return;
				}
				code = 4;
				break;
				
			case 140:
				code = 18;
				break;
				
			case 150:
				code = 15;
				break;
				
			case 160:
				code = 19;
				break;
				
			case 190:
			case 350:
				code = 17;
				break;
				
			case 200:
			case 265:
			case 268:
			case 440:
				return;
				
			case 220:
				code = 8;
				break;
				
			case 230:
				code = 22;
				break;
				
			case 235:
				code = 23;
				break;
				
			case 240:
				code = 24;
				break;
				
			case 270:
				code = 25;
				break;
				
			case 300:
				if (obj.getStrikeType() != 2)
				{
					return;
				}
				code = 16;
				break;
				
			case 340:
			case 380:
			case 390:
				code = 10;
				break;
				
			default:
				return;
		}
		obj.clearProperty(code);
	}
	
	/**
	 * The western check runs first; a locale that is neither western nor complex falls to 380.
	 */
	private static int resolveCategory(int id)
	{
		if (NodeHelper.isWesternLocale(id))
		{
			return 340;
		}
		if (NodeHelper.isComplexLocale(id))
		{
			return 390;
		}
		return 380;
	}
	
	/**
	 * A null font or an empty resolved caption falls back to the theme font given by themeMinor;
	 * otherwise the resolved name is used.
	 */
	private static FontFamily2 buildString(StyleProperties2 font, int themeMinor, Theme theme)
	{
		String main = "";
		
		if (font != null)
		{
			main = ThemeFontResolver.resolve(font.getCaption(), theme);
		}
		
		if (StringUtils.isNotEmpty(main))
		{
			return FontFamily2.fromName(main);
		}
		else
		{
			return FontFamily2.fromThemeFont(themeMinor);
		}
	}
}
