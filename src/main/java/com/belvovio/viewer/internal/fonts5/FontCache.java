/*
 * Keeps loaded AWT fonts in a sorted map keyed by family name, which subclasses fill through
 * addFont and callers query through getFont, hasFont and getFontDescriptors. Once the map is null,
 * getFontDescriptors throws ArgumentException3 while the other members throw NullPointerException.
 */
package com.belvovio.viewer.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringComparers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.awt.Font;
import java.util.Collection;
import java.util.TreeMap;

public abstract class FontCache implements Disposable
{
	protected TreeMap<String, Font> fonts;

	protected FontCache() {
		this.fonts = new TreeMap<String, Font>(StringComparers.getOrdinal());
	}

	/**
	 * The given map is stored by reference, so its comparator decides how names match and later
	 * changes made by the caller show up here.
	 */
	protected FontCache(TreeMap<String, Font> fonts) {
		this.fonts = fonts;
	}

	/**
	 * Retrieves an array of loaded font descriptors.
	 */
	public FontFamily2[] getFontDescriptors() {
		if (this.fonts == null) {
			throw new ArgumentException3("Parameter is not valid");
		}

		// Looping over a shallow clone keeps the loop apart from later puts; the descriptors come
		// out in the comparator's key order.
		Collection<String> families = ((TreeMap<String, Font>)this.fonts.clone()).keySet();
		FontFamily2[] descriptors = new FontFamily2[families.size()];
		int index = 0;
		for (String family : families) {
			descriptors[index++] = new FontFamily2(family, this);
		}
		return descriptors;
	}

	public Font getFont(String name) {
		return this.fonts.get(name);
	}

	public boolean hasFont(String name) {
		return this.fonts.containsKey(name);
	}

	/**
	 * put replaces any font already stored under the same family name.
	 */
	protected void addFont(Font font) {
		this.fonts.put(font.getFamily(), font);
	}

	@Override
	public void dispose()
	{
	}
}
