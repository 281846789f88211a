/*
 * Keeps four integer-keyed tables for a record template: offsets, sizes, and primary and secondary
 * FontKey rule arrays. Subclasses fill them through the protected put methods, and package code
 * reads them through the getters, while setOffset and setSize let package code overwrite entries
 * later. Rule lookups return the first FontKey of a key's array, or the empty FontKey when the key
 * is absent, and matchesPrimary and matchesSecondary test that rule against a buffer.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;

abstract class TemplateMap {
		
	private static final FontKey[] defaultRule = { FontKey.getEmpty() };
	
	private final Dictionary2<Integer, Integer> sizes = new Dictionary2<Integer, Integer>();
	private final Dictionary2<Integer, FontKey[]> secondaryRules = new Dictionary2<Integer, FontKey[]>();
	private final Dictionary2<Integer, Integer> offsets = new Dictionary2<Integer, Integer>();
	private final Dictionary2<Integer, FontKey[]> primaryRules = new Dictionary2<Integer, FontKey[]>();
	
	protected final void putOffset(int key, int value) {
		offsets.set_Item(key, value);
	}
	
	protected final void putPrimaryRules(int key, FontKey[] value) {
		primaryRules.set_Item(key, value);		
	}
	
	/**
	 * Wraps the single rule in a one-element array, so both put methods feed the same lookup.
	 */
	protected final void putPrimaryRule(int key, FontKey value) {
		primaryRules.set_Item(key, new FontKey[] { value });
	}
	
	protected final void putSize(int key, int value) {
		sizes.set_Item(key, value);
	}
	
	protected final void putSecondaryRules(int key, FontKey[] value) {
		secondaryRules.set_Item(key, value);
	}
	
	final boolean hasSize(int key) {
		return sizes.containsKey((Integer)key);
	}
	
	/**
	 * Unlike getOffset, a missing key raises ArgumentException2, whose message includes the key
	 * formatted as a FontResource.
	 */
	final int getSize(int key) {
		Integer[] result = { 0 };
		boolean b = sizes.tryGetValue((Integer)key, result);
		int val = result[0];
		if (!b)
			throw new ArgumentException2(StringUtils.format(StringDecoder.decode(new byte[] { }), new Object[] { EnumFormatter.formatEnum(FontResource.class, key) }), StringDecoder.decode(new byte[] { }));
		
		return val;
	}
	
	/**
	 * There is no presence check, so callers should read only keys registered with putOffset or
	 * setOffset.
	 */
	final int getOffset(int key) {
		return (int)offsets.get_Item((Integer)key);
	}
	
	/**
	 * Only element 0 is returned, even when two rules were registered, and an unknown key gives
	 * FontKey.getEmpty().
	 */
	final FontKey getPrimaryRule(int key) {
		FontKey[][] result = { null };
		boolean b = primaryRules.tryGetValue((Integer)key, result);
		FontKey[] rules = result[0];
		FontKey v = b ? rules[0] : FontKey.getEmpty();
		
		return v;
	}
	
	final FontKey getSecondaryRule(int key) {
		FontKey[][] result = { null };
		boolean b = secondaryRules.tryGetValue((Integer)key, result);
		FontKey[] rules = result[0];
		FontKey v = b ? rules[0] : FontKey.getEmpty();
		
		return v;
	}
	
	/**
	 * An unregistered type is tested against the empty FontKey.
	 */
	final boolean matchesPrimary(int type, final ByteSlice buffer) {
		return getPrimaryRule(type).matches(buffer.copy());
	}
	
	final boolean matchesSecondary(int type, final ByteSlice buffer) {
		return getSecondaryRule(type).matches(buffer.copy());
	}
	
	final void setOffset(int key, int value) {
		putOffset(key, value);
	}
	
	final void setSize(int key, int value) {
		putSize(key, value);
	}
}
