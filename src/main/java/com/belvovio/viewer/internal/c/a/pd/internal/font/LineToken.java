/*
 * Collects the bytes of one line as text, with CR LF, CR and LF given as its patterns. Each
 * consumed byte is decoded on its own with the default encoding and appended. finish then turns
 * the buffer into the line text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class LineToken extends AbstractParser {
	private String text;
	private TextBuilder buffer;

	public LineToken(CffIndexContext context, AbstractParser parent) {
		super(context, parent);
		setDelimited(true);
		this.endPatterns = new byte[][] {  };
		this.startPatterns = new byte[][] { Encoding2.getDefault().getBytes("\r\n"),
			Encoding2.getDefault().getBytes("\r"), Encoding2.getDefault().getBytes("\n") };
		buffer = new TextBuilder();
	}

	public String attachChildren() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}

	@Override
	public void reset() {
		// Clearing text as well as the buffer makes attachChildren return null until finish runs
		// again.
		text = null;
		buffer = new TextBuilder();
		super.reset();
	}

	@Override
	protected boolean matchEnd(int position, byte[][] pattern, int[] newPosition) {
		// An end is reported at whatever position is asked about, with a zero-length pattern.
		newPosition[0] = position;
		pattern[0] = new byte[] {  };
		return true;
	}

	@Override
	protected void consume(int position) {
		buffer.append(Encoding2.getDefault().getString(new byte[] {data[position]}));
		super.consume(position);
	}

	@Override
	protected void finish() {
		// The text is fixed only here, so it stays null for a line that never finishes.
		text = buffer.toString();
		super.finish();
	}
}
