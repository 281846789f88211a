/*
 * Holds text formatting values keyed by small integer ids, each wrapped in a ValueWrapper. One
 * constructor fills the map from a font element and the other starts from an inherited map. The
 * typed getters write into a one-element array only when the id is present, so a caller's preset
 * value survives when the key is absent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

class PropertyMap {
	private Dictionary3<Integer, ValueWrapper> values;

	void set(int id, ValueWrapper value) {
		values.set_Item(id, value);
	}

	boolean containsKey(int id) {
		return values.containsKey(id);
	}

	/**
	 * Reads through tryGetValue's one-element out array and returns the given fallback when the id
	 * is missing.
	 */
	public ValueWrapper getOrDefault(int id, ValueWrapper value) {
		ValueWrapper[] ref_value = { null };
		boolean ret = values.tryGetValue(id, ref_value);
		ValueWrapper real_value = ref_value[0];
		return ret ? real_value : value;
	}

	ValueWrapper get(int id) {
		return values.get_Item(id);
	}

	void getString(int id, String[] string) {
		if (values.containsKey(id))
			string[0] = ValueWrapper.asString(values.get_Item(id));
	}

	/**
	 * Example: with float[] s = {10f} and no entry 1, s stays 10; once the font constructor has
	 * set entry 1, s becomes that font's size.
	 */
	void getFloat(int id, float[] fontSize) {
        if (values.containsKey(id))
            fontSize[0] = ValueWrapper.asFloat(values.get_Item(id));
	}

	void getInt(int id, int[] overline) {
        if (values.containsKey(id))
            overline[0] = ValueWrapper.asInt(values.get_Item(id));
	}

	void getTextAlignment(int id, EnumLookup.TextAlignment[] textAlignment) {
        if (values.containsKey(id))
            textAlignment[0] = ValueWrapper.asTextAlignment(values.get_Item(id));
	}

	void getVerticalAlign(int id, EnumLookup.VerticalAlign[] valign) {
        if (values.containsKey(id))
            valign[0] = ValueWrapper.asVerticalAlign(values.get_Item(id));
	}

	PropertyMap(FontElement2 font) {
		values = new Dictionary3<Integer, ValueWrapper>();
		// A null font leaves the map empty, so every typed getter keeps the caller's value.
		if (font == null)
			return;
		this.set(0, ValueWrapper.ofTypeface(font.getTypeface()));
		this.set(1, ValueWrapper.ofSize(font.getSize()));
		this.set(2, ValueWrapper.ofPosture(font.getPosture()));
		this.set(22, ValueWrapper.ofBoolean(font.getUnderline()));
		this.set(23, ValueWrapper.ofBoolean(font.getLineThrough()));
		this.set(3, ValueWrapper.ofWeight(font.getWeight()));
		// The color entry is set only when the font has a fill child that itself has a color
		// child; otherwise id 27 stays absent.
		FillElement fill = TypeHelper.as(font.getChildren().findByLabel(FillElement.tagName()), FillElement.class);
		if (fill != null) {
			ColorElement color = TypeHelper.as(fill.getChildren().findByLabel(ColorElement.tagName()), ColorElement.class);
			if (color != null)
				this.set(27, ValueWrapper.ofColor(color.toColor()));
		}
	}

	PropertyMap(PropertyMap inherited) {
		// A new Dictionary3 instance is built from the inherited entries rather than sharing the
		// inherited map's field; a null parent gives an empty map.
		if (inherited != null)
			values = new Dictionary3<Integer, ValueWrapper>(inherited.values);
		else
			values = new Dictionary3<Integer, ValueWrapper>();
	}
}
