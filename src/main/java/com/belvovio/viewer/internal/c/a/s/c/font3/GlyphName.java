package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/** 
 * Name of a glyph.
 */
public class GlyphName extends FontObject {
	/**
	 * The name of the missing character glyph.
	 */
	public static final GlyphName NOTDEF = new GlyphName(".notdef");
	private final String name;

	/**
	 * Name character
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Initializes a new instance of the <see cref="GlyphName"/> class 
	 */
	public GlyphName(String name) {
		this.name = name;
	}

	/**
	 * Name character
	 */
	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Equality is by name text only. Null and non-GlyphName objects compare false.
	 */
	@Override
	public boolean equals(Object obj) {
		GlyphName glyphName = TypeUtil.cast(obj, GlyphName.class);
		if (glyphName != null) {
			return StringUtil.equals(this.name, glyphName.name);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same name that equals compares. A null name throws NullPointerException here.
		return this.name.hashCode();
	}
}
