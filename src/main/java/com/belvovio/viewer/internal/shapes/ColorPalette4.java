/*
 * Maps palette indices to colors packed with red in the low byte, green in the next and blue in
 * the high byte. The constructor fills the map once, setPalette overwrites entries from a chosen
 * start index, and getColor unpacks an entry into an ArgbColor.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.BasicAllocator;

class ColorPalette4   
{

	// Maps a palette index to a color stored as 0xBBGGRR.
	private BasicAllocator colorMap = new BasicAllocator<>();

	ColorPalette4(BasicAllocator palette, boolean useDefault)
	{
        int key = 0;
	
		// The 14 standard entries take keys 0-13, so the entries that follow start at 14.
		if (useDefault)
		{
			colorMap.put(key++, 0x00FF);
			colorMap.put(key++, 0xFF00);
			colorMap.put(key++, 0xFF0000);
			colorMap.put(key++, 0xFFFF);
			colorMap.put(key++, 0xFF00FF);
			colorMap.put(key++, 0xFFFF00);
			
			colorMap.put(key++, 0x80);
			colorMap.put(key++, 0x8000);
			colorMap.put(key++, 0x800000);
			colorMap.put(key++, 0x8080);
			colorMap.put(key++, 0x800080);
			colorMap.put(key++, 0x808000);
			colorMap.put(key++, 0xC0C0C0);
			colorMap.put(key++, 0x808080);
		}
	
		// An absent or empty palette falls back to 56 built-in entries, so the map always holds at
		// least one entry and the modulo in getColor never divides by zero.
		if (palette == null || palette.getCount() == 0)
		{
			colorMap.put(key++, 0xFF9999);
			colorMap.put(key++, 0x663399);
			colorMap.put(key++, 0xCCFFFF);
			colorMap.put(key++, 0xFFFFCC);
			colorMap.put(key++, 0x660066);
			colorMap.put(key++, 0x8080FF);
			colorMap.put(key++, 0xCC6600);
			colorMap.put(key++, 0xFFCCCC);
	
			colorMap.put(key++, 0x800000);
			colorMap.put(key++, 0xFF00FF);
			colorMap.put(key++, 0x00FFFF);
			colorMap.put(key++, 0xFFFF00);
			colorMap.put(key++, 0x800080);
			colorMap.put(key++, 0x000080);
			colorMap.put(key++, 0x808000);
			colorMap.put(key++, 0xFF0000);
	
			colorMap.put(key++, 0xFFCC00);
			colorMap.put(key++, 0xFFFFCC);
			colorMap.put(key++, 0xCCFFCC);
			colorMap.put(key++, 0x99FFFF);
			colorMap.put(key++, 0xFFCC99);
			colorMap.put(key++, 0xCC99FF);
			colorMap.put(key++, 0xFF99CC);
			colorMap.put(key++, 0x99CCFF);
	
			colorMap.put(key++, 0xFF6633);
			colorMap.put(key++, 0xCCCC33);
			colorMap.put(key++, 0x00CC99);
			colorMap.put(key++, 0x00CCFF);
			colorMap.put(key++, 0x0099FF);
			colorMap.put(key++, 0x0066FF);
			colorMap.put(key++, 0x996666);
			colorMap.put(key++, 0x969696);
	
			colorMap.put(key++, 0x663300);
			colorMap.put(key++, 0x669933);
			colorMap.put(key++, 0x003300);
			colorMap.put(key++, 0x003333);
			colorMap.put(key++, 0x003399);
			colorMap.put(key++, 0x663399);
			colorMap.put(key++, 0x993333);
			colorMap.put(key++, 0x333333);
	
			colorMap.put(key++, 0x000000);
			colorMap.put(key++, 0xFFFFFF);
			colorMap.put(key++, 0x0000FF);
			colorMap.put(key++, 0x00FF00);
			colorMap.put(key++, 0xFF0000);
			colorMap.put(key++, 0x00FFFF);
			colorMap.put(key++, 0xFF00FF);
			colorMap.put(key++, 0xFFFF00);
	
			colorMap.put(key++, 0x000080);
			colorMap.put(key++, 0x008000);
			colorMap.put(key++, 0x800000);
			colorMap.put(key++, 0x008080);
			colorMap.put(key++, 0x800080);
			colorMap.put(key++, 0x808000);
			colorMap.put(key++, 0xC0C0C0);
			colorMap.put(key++, 0x808080);
		}
		else
		{
			// Palette values are stored as given, in order, after any standard entries.
			for (int i = 0; i < palette.getCount(); i++)
			{
				colorMap.put(key++, palette.get(i));
			}
		}

	}


	/**
	 * Indices wrap around the entry count, e.g. index 75 with 70 entries reads entry 5; each byte
	 * is then masked and shifted out, so 0x563412 yields red 0x12, green 0x34 and blue 0x56.
	 */
	ArgbColor getColor(int colorIndex)
	{
		int bgrValue = (Integer)colorMap.get(colorIndex % colorMap.getCount());
		return ArgbColor.fromRgb(bgrValue & 0xFF, (bgrValue & 0xFF00) >> 8,
				(bgrValue & 0xFF0000) >> 16);
	}

	private void storeColor(int bgrValue, int colorIndex)
	{
		colorMap.put(colorIndex, bgrValue);
	}

	void setPalette(ArgbColor[] colors, boolean excelCompatibility)
	{
		// A null or empty array leaves every entry unchanged.
		if (colors == null || colors.length == 0)
		{
			return;
		}

		// In compatibility mode the custom colors follow the 14 standard ones.
		int firstIndex = (excelCompatibility ? 0xE : 0);
		int colorIndex = firstIndex;

		for (int baseColorIndex = 0; baseColorIndex < colors.length; baseColorIndex++)
		{
			// Packs the color in the layout getColor reads, e.g. red 0x12, green 0x34 and blue
			// 0x56 become 0x563412.
			int valueToStore = (colors[baseColorIndex].getR() & 0xFF) + ((colors[baseColorIndex].getG() & 0xFF) << 8)
					+ ((colors[baseColorIndex].getB() & 0xFF) << 16);
			storeColor(valueToStore, colorIndex++);
		}
	}
}
