/*
 * Holds a parsed CFF DICT as integer keys mapped to lists of numbers and exposes the entry under
 * key 1230.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CffDictionary {

	private static final int KEY_0 = 0;
	private static final int KEY_1 = 1;
	private static final int KEY_1200 = 1200;
	private static final int KEY_2 = 2;
	private static final int KEY_4 = 4;
	private static final int KEY_3 = 3;
	private static final int KEY_1201 = 1201;
	private static final int KEY_1202 = 1202;
	private static final int KEY_1203 = 1203;
	private static final int KEY_1204 = 1204;
	private static final int KEY_1205 = 1205;
	private static final int KEY_1206 = 1206;
	private static final int KEY_1207 = 1207;
	private static final int KEY_13 = 13;
	private static final int KEY_5 = 5;
	private static final int KEY_1208 = 1208;
	private static final int KEY_14 = 14;
	private static final int KEY_15 = 15;
	private static final int KEY_16 = 16;
	private static final int KEY_17 = 17;
	private static final int KEY_18 = 18;
	private static final int KEY_1220 = 1220;
	private static final int KEY_1221 = 1221;
	private static final int KEY_1222 = 1222;
	private static final int KEY_1223 = 1223;
	private static final int KEY_1230 = 1230;
	/**
	 * The empty map from the instance initializer is always replaced by the constructor argument,
	 * so the dictionary uses the very map it was given.
	 */
	private Map<Integer, List<Double>>           entries;

	{
		entries = new HashMap<Integer, List<Double>>();
	}

	public CffDictionary(Map<Integer, List<Double>> entries)
	{
		this.entries = entries;
	}

	public List<Double> getFontMatrix()
    {
        // Returns null when key 1230 is absent, which CffFont.hasTopDict reports as false.
        return entries.get(KEY_1230);
    }
}
