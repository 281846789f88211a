/*
 * Calls flushBuffer on the ContentHost when applied. Otherwise it behaves like the other action
 * tokens, with EMPTY text and a match length of 0.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.actions;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * A token to flush the output.
 */
public class FlushToken extends ActionToken {
	public static final String EMPTY = Strings.fromChars(new char[] { });

	@Override
	public String getText() {
		return EMPTY;
	}

	@Override
	public void applyTo(ContentHost interpreter) {
		interpreter.flushBuffer();
	}

	@Override
	public int matchLength(String code) {
		return 0;
	}// this token is not input-accessible

	@Override
	public String toString() {
		return EMPTY;
	}
}
