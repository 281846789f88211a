/*
 * Holds a font family's alternate and primary names, each keyed by an integer id, together with
 * the source it came from and an array of ranges. FontCatalog matches requested names against the
 * alternate names and uses getLocalizedName to pick the primary name to load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Iterator;

public class FontFamily2 {

	private Dictionary2<Integer, String> alternateNames;
	private Dictionary2<Integer, String> primaryNames;
	private long[] ranges;
	private FontSource2 source;

	public FontFamily2(Dictionary2<Integer, String> alternateNames, Dictionary2<Integer, String> primaryNames) {

		setAlternateNames(alternateNames);
		setPrimaryNames(primaryNames);
	}

	public Dictionary2<Integer, String> getPrimaryNames() {
		return primaryNames;
	}

	private void setPrimaryNames(Dictionary2<Integer, String> primaryNames) {
		this.primaryNames = primaryNames;
	}

	public Dictionary2<Integer, String> getAlternateNames() {
		return alternateNames;
	}

	private void setAlternateNames(Dictionary2<Integer, String> alternateNames) {
		this.alternateNames = alternateNames;
	}

	public FontSource2 getSource() {
		return source;
	}

	public void setSource(FontSource2 source) {
		this.source = source;
	}

	/**
	 * Tries the exact id first, then 1033, then whatever value the dictionary yields first; an
	 * empty dictionary gives null. Example: if ids 1031 and 1033 exist and 1036 is asked for, the
	 * 1033 name is returned.
	 */
	public String getLocalizedName(int pid) {
		String tempVar = null;
		String[] name = { tempVar };
		if (getPrimaryNames().tryGetValue(pid, name))
			return name[0];
		String tempVar2 = null;
		name[0] = tempVar2;

		// fallback method: English (United States) language id
		if (getPrimaryNames().tryGetValue(1033, name))
			return name[0];

		// Which entry comes first depends on the dictionary's iteration order, not on any language
		// preference.
		Iterator<String> values = getPrimaryNames().getValues().iterator();
		try {
			if (!values.hasNext())
				return null;
			return values.next();
		} finally {
			if (TypeHelper.isInstance(values, Disposable.class))
				((Disposable) values).dispose();
		}
	}

	public long[] getRanges() {
		return ranges;
	}

	public void setRanges(long[] value) {
		ranges = value;
	}
}
