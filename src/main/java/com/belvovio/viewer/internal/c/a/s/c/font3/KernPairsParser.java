/*
 * Content parser for the section between StartKernPairs and an EndKernPairs marker, where the
 * closing marker is accepted with CRLF, CR or LF line endings. Its single child parses kern-pair
 * tokens. Each KernPairToken passed to perform becomes a NamedValue of kind 0 that holds the
 * token's value and is appended to the current builder's font table.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class KernPairsParser extends ContentParser {
	private FontTableHolder builder;

	public KernPairsParser(EncodedDataHolder data, ContentParser parent) {
		super(data, parent);
		this.lookaheadSequences = new byte[][]{Encoding3.getInstance().getBytes("StartKernPairs")};
		this.backtrackSequences = new byte[][]{Encoding3.getInstance().getBytes("EndKernPairs\r\n"), Encoding3.getInstance().getBytes("EndKernPairs\r"), Encoding3.getInstance().getBytes("EndKernPairs\n")};
		super.setChildren(new LookupContext[]{new KernPairToken(data, this)});
	}

	public final FontTableHolder getBuilder() {
		return this.builder;
	}

	@Override
	public void reset() {
		this.builder = new FontTableHolder();
		super.reset();
	}

	@Override
	protected void advanceCounter(int count) {
		super.advanceCounter(count);
	}

	@Override
	public void perform(Object item) {
		KernPairToken token;
		if ((token = (KernPairToken) TypeUtil.cast(item, KernPairToken.class)) != null) {
			NamedValue pair;
			(pair = new NamedValue()).setValue(token.getValue());
			pair.setKind(0);
			this.getBuilder().getFontTable().add(pair);
		}

		// Every item, recognized or not, is then passed on to the base class.
		super.perform(item);
	}
}
