/*
 * Holds a theme's twelve scheme colors, its font scheme and two format lists, and caches one
 * process-wide default. The first load reads the built-in theme data through ThemeLoader, fills
 * any missing colors with standard values and stores a copy as the default. Later loads copy from
 * that default instead, and so does the non-loading constructor, which copies colors only.
 * copyFrom copies colors and format entries into new objects but shares the data array and the
 * extra property map.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.StringUtils;
import com.belvovio.viewer.internal.util.Collections2;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.support.util.ItemCollection3;
import java.util.ArrayList;
import java.util.HashMap;

class ThemeColorScheme
{
	// global properties and information >>
	private static ThemeColorScheme defaultInstance = null;
	boolean modified = false;
	String name = "Office";
	byte[] data = null;
	int index = -1;
	boolean locked = false;
	HashMap extraProps = null;

	// color scheme >>
	FillInfo2[] colors = new FillInfo2[12];

	// font scheme >>
	FontScheme fontScheme = new FontScheme();

	// Formatting styles >>
	ArrayList formats;
	ArrayList customFormats;

	private ThemeColorScheme()
	{
	}

	ThemeColorScheme(boolean loadDefault)
	{
		if (loadDefault)
		{
			load();
		}
		else
		{
			// Without a cached default, this uses the standard colors rather than reading theme
			// data. Only the colors are set here.
			if (ThemeColorScheme.defaultInstance != null)
			{
				for (int i = 0; i < 12; i++)
				{
					FillInfo2 newColor = new FillInfo2();
					newColor.copyFrom(ThemeColorScheme.defaultInstance.colors[i]);
					colors[i] = newColor;
				}
			}
			else
			{
				initStandardColors();
			}
		}
	}

	void load()
	{
		if (ThemeColorScheme.defaultInstance != null)
		{
			this.copyFrom(ThemeColorScheme.defaultInstance);
		}
		else
		{
			// A failure while reading the theme is swallowed. initStandardColors then fills every
			// color slot still null, so the cached default always has all twelve colors.
			try
			{
				byte[] themeData = Collections2.getThemeData();
				ThemeLoader loader = new ThemeLoader(this);
				loader.read(themeData, false);
			}
			catch (Exception e)
			{
				// fall back to the standard colors below
			}

			this.initStandardColors();

			ThemeColorScheme copy = new ThemeColorScheme();
			copy.copyFrom(this);
			ThemeColorScheme.defaultInstance = copy;
		}
	}

	void clear()
	{
		data = null;
		extraProps = null;
		ItemCollection3.fill(colors, 0, colors.length, null);
		fontScheme = new FontScheme();
		formats = null;
		customFormats = null;
	}

	void copyFrom(ThemeColorScheme im)
	{
		// index and locked are not copied and keep this object's values.
		modified = im.modified;
		name = im.name;

		for (int i = 0; i < im.colors.length; i++)
		{
			FillInfo2 newColor = new FillInfo2();
			newColor.copyFrom(im.colors[i]);
			colors[i] = newColor;
		}

		data = im.data;
		extraProps = im.extraProps;

		fontScheme.copyFrom(im.fontScheme);

		// A null list stays null; otherwise each entry becomes a new LineFormat filled by copyFrom
		// with no clone context.
		if (im.formats == null)
		{
			formats = null;
		}
		else
		{
			int count = im.formats.size();
			formats = new ArrayList(count);
			for (int i = 0; i < count; i++)
			{
				LineFormat newLineFormat = new LineFormat(null);
				newLineFormat.copyFrom((LineFormat) im.formats.get(i), (CloneContext) null);
				formats.add(newLineFormat);
			}
		}

		if (im.customFormats == null)
		{
			customFormats = null;
		}
		else
		{
			int count = im.customFormats.size();
			customFormats = new ArrayList(count);
			for (int i = 0; i < count; i++)
			{
				FillFormat2 newFillFormat = new FillFormat2(null);
				newFillFormat.copyFrom((FillFormat2) im.customFormats.get(i), (CloneContext) null);
				customFormats.add(newFillFormat);
			}
		}
	}

	/**
	 * Only the name "Office", compared ignoring case, together with no stored theme data counts as
	 * not customized.
	 */
	boolean isCustomized()
	{
		if (StringUtils.compare(name, "Office", true) == 0 && data == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Creates the list on first use, so this never returns null, while getFirstFormat does not
	 * create it.
	 */
	ArrayList getFormats()
	{
		if (formats == null)
		{
			formats = new ArrayList();
		}
		return formats;
	}

	ArrayList getCustomFormats()
	{
		if (customFormats == null)
		{
			customFormats = new ArrayList();
		}
		return customFormats;
	}

	LineFormat getFirstFormat()
	{
		if (formats == null)
		{
			return null;
		}
		if (formats.size() > 0)
		{
			return (LineFormat) formats.get(0);
		}
		return null;
	}

	ArgbColor getColor(int index)
	{
		// Indices outside 0 to 11 give an empty color instead of throwing.
		if (index >= 0 && index <= (colors.length - 1))
		{
			return colors[index].getColor();
		}
		return ArgbColor.empty();
	}

	ArgbColor getColorByName(String colorName)
	{
		if (colorName == null)
		{
			return ArgbColor.empty();
		}

		// The name is resolved to a slot by NumberParser.getColorIndex; an index outside the array
		// yields an empty color.
		int index = NumberParser.getColorIndex(colorName);
		return getColor(index);
	}

	boolean sameColorsAs(ThemeColorScheme im)
	{
		// Colors are compared slot by slot by their packed ARGB values, over the length of the
		// other scheme's array.
		for (int i = 0; i < im.colors.length; i++)
		{
			if (this.colors[i].getColor().toArgb() != im.colors[i].getColor().toArgb())
			{
				return false;
			}
		}
		return true;
	}

	boolean sameColorAt(ThemeColorScheme im, int i)
	{
		if (this.colors[i].getColor().toArgb() != im.colors[i].getColor().toArgb())
		{
			return false;
		}
		return true;
	}

	void initStandardColors()
	{
		// Each slot is filled only when it is null, so colors already loaded from a theme are
		// kept; only lt1 and dk1 are marked modified.
		if (colors[0] == null)
		{
			FillInfo2 color = new FillInfo2();

			color.name = "lt1";
			color.setColor(ArgbColor.white());
			color.setModified(true);
			color.title = "window";

			colors[0] = color;
		}

		if (colors[1] == null)
		{
			FillInfo2 color = new FillInfo2();

			color.name = "dk1";
			color.setColor(ArgbColor.black());
			color.setModified(true);
			color.title = "windowText";

			colors[1] = color;
		}

		if (colors[2] == null)
			colors[2] = createColor("lt2", 0x00EEECE1);

		if (colors[3] == null)
			colors[3] = createColor("dk2", 0x001F497D);

		if (colors[4] == null)
			colors[4] = createColor("accent1", 0x004F81BD);

		if (colors[5] == null)
			colors[5] = createColor("accent2", 0x00C0504D);

		if (colors[6] == null)
			colors[6] = createColor("accent3", 0x009BBB59);

		if (colors[7] == null)
			colors[7] = createColor("accent4", 0x008064A2);

		if (colors[8] == null)
			colors[8] = createColor("accent5", 0x004BACC6);

		if (colors[9] == null)
			colors[9] = createColor("accent6", 0x00F79646);

		if (colors[10] == null)
			colors[10] = createColor("hlink", 0x000000FF);

		if (colors[11] == null)
			colors[11] = createColor("folHlink", 0x00800080);
	}

	private FillInfo2 createColor(String name, int color)
	{
		FillInfo2 fillInfo = new FillInfo2();
		fillInfo.name = name;
		fillInfo.setColor(ArgbColor.fromArgb(color));
		return fillInfo;
	}
}
