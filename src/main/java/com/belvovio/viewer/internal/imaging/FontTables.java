/*
 * Static lookup tables, filled once when the class loads and shared by every caller. They map a
 * zoom step to a scale factor, a numeric typeface id to a font family name, and a symbol-set key
 * (digits plus a letter suffix) to a code page number. A missing key gives a fallback instead of
 * an error: 0 for zoom, a null or derived name for fonts, and code page 20127 for symbol sets.
 * putFontName is the only method that changes a table after loading.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.encoding2.Charsets;

public final class FontTables
{
	private static com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<Integer, Float> zoomLevels;
	private static com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<Integer, String> fontNames;
	private static com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<String, Integer> codePages;

	static
	{
		// Steps -7, -6, -4 and -3 share small and steps 5 to 7 share large, so the table flattens
		// at both ends; step -5 has no entry.
		float small = 0.50f;
		float large = 2.75f;

		zoomLevels = new com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<Integer, Float>();
		zoomLevels.addItem(-7, small);
		zoomLevels.addItem(-6, small);
		zoomLevels.addItem(-4, small);
		zoomLevels.addItem(-3, small);
		zoomLevels.addItem(-2, 0.75f);
		zoomLevels.addItem(-1, 0.875f);
		zoomLevels.addItem(0, 1.0f);
		zoomLevels.addItem(1, 1.25f);
		zoomLevels.addItem(2, 2.0f);
		zoomLevels.addItem(3, 2.25f);
		zoomLevels.addItem(4, 2.5f);
		zoomLevels.addItem(5, large);
		zoomLevels.addItem(6, large);
		zoomLevels.addItem(7, large);

		fontNames = new com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<Integer, String>();
		// Keys at or above 0x1000 fall in groups of 0x1000 that getFontName searches for ids below
		// 0x1000; for example 16602 is 0x40DA, which is group 4 over 0xDA.
		fontNames.addItem(0, "Line Printer");
		fontNames.addItem(3, "Courier New");
		fontNames.addItem(4, "Helvetica");
		fontNames.addItem(5, "Times New Roman");
		fontNames.addItem(52, "Univers");
		fontNames.addItem(4362, "Albertus");
		fontNames.addItem(4168, "Antique Olive");
		fontNames.addItem(16602, "Arial");
		fontNames.addItem(4113, "CG Omega");
		fontNames.addItem(4101, "CG Times");
		fontNames.addItem(4140, "Clarendon");
		fontNames.addItem(4116, "Coronet");
		fontNames.addItem(4099, "Courier New");
		fontNames.addItem(4197, "Garamond Antiqua");
		fontNames.addItem(48, "HP-GL Stick font");
		fontNames.addItem(4102, "Letter Gothic");
		fontNames.addItem(4297, "Marigold");
		fontNames.addItem(16901, "Times New Roman");
		fontNames.addItem(16686, "Symbol");
		fontNames.addItem(4148, "Univers");
		fontNames.addItem(31402, "Wingdings");

		codePages = new com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<String, Integer>();
		// Several keys map to the same code page, such as 0U, 8U and 19U to 20127, and 12N and 12G
		// to 813.
		codePages.addItem("0U", 20127);
		codePages.addItem("8U", 20127);
		codePages.addItem("10U", 437);
		codePages.addItem("11U", 865);
		codePages.addItem("12U", 850);
		codePages.addItem("17U", 852);
		codePages.addItem("19U", 20127);
		codePages.addItem("26U", 770);
		codePages.addItem("0N", 1250);
		codePages.addItem("2N", 1111);
		codePages.addItem("5N", 920);
		codePages.addItem("6N", 919);
		codePages.addItem("9N", 28605);
		codePages.addItem("10N", 808);
		codePages.addItem("12N", 813);
		codePages.addItem("5T", 1254);
		codePages.addItem("9T", 857);
		codePages.addItem("9E", 882);
		codePages.addItem("1G", 20106);
		codePages.addItem("8G", 737);
		codePages.addItem("9G", 111);
		codePages.addItem("12G", 813);
		codePages.addItem("2S", 854);
		codePages.addItem("3R", 866);
		codePages.addItem("9R", 1124);
		codePages.addItem("7H", 916);
		codePages.addItem("8H", 856);
		codePages.addItem("15H", 862);
		codePages.addItem("8V", 151);
		codePages.addItem("9V", 1256);
		codePages.addItem("10V", 916);
	}

	public static Character[] getCodePageSuffixes()
	{
		// Collects each distinct last letter of the codePages keys (here U, N, T, E, G, S, R, H
		// and V), then adds M if it is absent; containsItem keeps each letter to one entry.
		com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Character> suffixes = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Character>();
		java.util.Iterator<?> tempVar = codePages.getKeys().iterator();
		try
		{
			while (tempVar.hasNext())
			{
				final String key = (String) tempVar.next();
				if (!suffixes.containsItem(key.charAt(key.length() - 1)))
				{
					suffixes.addItem(key.charAt(key.length() - 1));
				}
			}
		}
		finally
		{
			// Disposes the iterator only when it implements Disposable, and does so even if the
			// loop throws.
			if (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(tempVar, com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable.class))
			{
				((com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable)tempVar).dispose();
			}
		}

		if (!suffixes.containsItem('M'))
		{
			suffixes.addItem('M');
		}

		return suffixes.toArray(new Character[0]);
	}

	public static float getZoomLevel(int small)
	{
		// Any step without an entry, including -5 and every value outside -7..7, yields 0.
		if (zoomLevels.containsKey(small))
		{
			return zoomLevels.get_Item(small);
		}
		return 0;
	}

	public static void putFontName(int index, String value)
	{
		// Adds only ids that are missing, so an existing name, built-in or added earlier, is never
		// replaced. Because the table is static, additions stay for every later lookup.
		if (!fontNames.containsKey(index))
		{
			fontNames.set_Item(index, value);
		}
	}

	public static String getFontName(int index)
	{
		String result = null;
		if (fontNames.containsKey(index))
		{
			result = fontNames.get_Item(index);
		}
		// Ids of 0x1000 and above get no fallback and return null when absent. Lower ids not found
		// directly are tried in groups 1 to 8 by adding group * 0x1000; for 0xDA (218) the loop
		// stops at group 4 on key 16602.
		if (result == null && index < 0x1000)
		{
			for (int group = 1; group < 9; group++)
			{
				result = null;
				if (fontNames.containsKey(index + (group * 0x1000)))
				{
					result = fontNames.get_Item(index + (group * 0x1000));
				}
				if (result != null)
				{
					break;
				}
			}
			if (result == null)
			{
				// With no group match, the id is written as a short into a two-byte buffer. The
				// first stored byte, read as 0 to 255, becomes the final key, and a miss returns
				// null.
				byte[] buffer = new byte[2];
				com.belvovio.viewer.internal.io.file.ByteStream stream = new com.belvovio.viewer.internal.io.file.ByteStream(buffer);
				try
				{
					com.belvovio.viewer.internal.io2.BinaryWriter writer = new com.belvovio.viewer.internal.io2.BinaryWriter(stream);
					try
					{
						writer.writeShort((short)index);
					}
					finally
					{
						if (writer != null)
						{
							writer.dispose();
						}
					}
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
				result = null;
				if (fontNames.containsKey(buffer[0]&0xFF))
				{
					result = fontNames.get_Item(buffer[0]&0xFF);
				}
				return result;
			}
			else
			{
				return fontNames.get_Item(3);
			}
		}
		else
		{
			return result;
		}
	}

	public static Charsets getCodePage(String suffix)
	{
		// The lookup matches whole keys such as 10U, so a lone suffix letter or an unknown key
		// falls back to 20127.
		int number = 20127;
		if (codePages.containsKey(suffix))
		{
			number = codePages.get_Item(suffix);
		}
		return Charsets.forCodePage(number);
	}
}
