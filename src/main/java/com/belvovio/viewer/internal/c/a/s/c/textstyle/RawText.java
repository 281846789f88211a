/*
 * SVG style node tagged "rawText" that carries literal text plus a preserve flag. The other
 * constructors chain to the no-argument one, so the tag and defaults are set before their
 * arguments overwrite them.
 */
package com.belvovio.viewer.internal.c.a.s.c.textstyle;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.c.a.s.c.svg.SvgNode;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RawText extends SvgGraphicStyle {
	public String content;
	public boolean preserve;

	public RawText() {
		super("rawText");
		content = StringUtil.DEFAULT_FONT;
		preserve = false;
	}

	public RawText(String _content) {
		this();
		content = _content;
	}

	public RawText(String _content, boolean _preserve) {
		this();
		content = _content;
		preserve = _preserve;
	}

	@Override
	public SvgNode deepCopy() {
		// The cast needs super.deepCopy to return a RawText; content is then copied over from this
		// node.
		RawText res = (RawText)super.deepCopy();
		res.content = content;
		return res;
	}
}
