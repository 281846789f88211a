/*
 * Static helpers that pass a ChildAnchorRecord together with a ShapeLocks5 source to
 * PropertyMapper, skipping the call when the guarded argument is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks5;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class DrawingStyleHelper
{
	public static void applyFormat(ChildAnchorRecord textShape, ShapeLocks5 wpsTextBox)
	{
		if(wpsTextBox==null) return;
		PropertyMapper.copyTextFormat(textShape, wpsTextBox);
	}

	public static void applyFormatList(ChildAnchorRecord textShape, NullaryFunction<ShapeLocks5> wpsTextBoxList) {
		if (textShape == null) return;
		// The cast requires textShape to also be a Bounds, or a ClassCastException is thrown.
		PropertyMapper.readTextFormat((Bounds) textShape, wpsTextBoxList);
	}
}
