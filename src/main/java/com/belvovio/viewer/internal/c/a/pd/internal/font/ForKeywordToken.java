/*
 * Collects the raw bytes that follow a for keyword into a SimpleGlyph of kind 1, stopping where
 * KeywordMatcher reports a match. consume buffers each byte, and finish copies them into the glyph
 * and disables this parser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class ForKeywordToken extends AbstractParser {
	private SimpleGlyph result;
	private GenericList<Byte> bytes;

	public ForKeywordToken(CffIndexContext context, AbstractParser parent) {
		super(context, parent);
		this.endPatterns = new byte[][] {  };
		this.startPatterns = new byte[][] { Encoding2.getDefault().getBytes("for") };
	}

	public SimpleGlyph attachChildren() {
		return result;
	}

	public void setResult(SimpleGlyph value) {
		result = value;
	}

	@Override
	public void reset() {
		result = new SimpleGlyph();
		bytes = new GenericList<Byte>();
		super.reset();
	}

	@Override
	protected boolean matchEnd(int position, byte[][] pattern, int[] newPosition) {
		// The defaults mean no match: position -1 and no pattern.
		newPosition[0] = -1;
		pattern[0] = null;
		if (KeywordMatcher.matchesAt(data, position)) {
			newPosition[0] = position;
			// The end is reported at the matched position itself, with a zero-length pattern.
			pattern[0] = new byte[] {  };
			return true;
		}
		return false;
	}

	@Override
	protected void consume(int position) {
		bytes.addItem(data[position]);
		super.consume(position);
	}

	@Override
	protected void finish() {
		// The buffer is sized from the collected list, so an empty token yields a zero-length byte
		// array.
		byte[] buffer = new byte[bytes.size()];
		ArrayUtil.copy(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.toSystemArray((Object) bytes.toArray(new Byte[0])), ArrayUtil.toSystemArray(buffer), bytes.size());
		result.setBytes(buffer);
		result.setKind(1);
		// The parser turns itself off after producing one glyph.
		setEnabled(false);
		super.finish();
	}
}
