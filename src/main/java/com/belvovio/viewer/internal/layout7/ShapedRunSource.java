/*
 * Measures and edits shaped text spans through one SpanWidthCache built from the given creator.
 * The length and width reads first reject a null or unshapeable span, then ask the cache. Split
 * and merge calls let the cache move glyph data, then update the buffer length or run text to
 * match.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Span measurer that delegates shaping to a {@link SpanWidthCache} and checks
 * that spans are shapeable.
 */
final class ShapedRunSource extends StreamReader2 {
	private SpanWidthCache delegate;

	ShapedRunSource(TableOpener creator) {
		this.delegate = new SpanWidthCache(creator);
	}

	@Override
	final int readLength(TextRun2 span) throws Exception {
		checkSpan(span);
		return this.delegate.getCount(span);
	}

	@Override
	final int readTag(ElementState2 parent) throws Exception {
		checkSpan(parent);
		return this.delegate.getTotalWidth(parent);
	}

	@Override
	final int readRange(TextRun2 span, int start, int length) throws Exception {
		checkSpan(span);

		// A span with no shaped glyphs measures 0 without asking the cache for a range.
		if (isEmptySpan(span)) {
			return 0;
		}

		return this.delegate.getWidthRange(span, start, length);
	}

	@Override
	final int readAt(ElementState2 parent, int start) throws Exception {
		checkSpan(parent);

		if (isEmptySpan(parent)) {
			return 0;
		}

		return this.delegate.getWidthAt(parent, start);
	}

	@Override
	final void copyItems(TextBuffer buffer, TextBuffer target, int start) throws Exception {
		this.delegate.split(buffer, target, start);
		// The source buffer shrinks by start after the split; for example, length 10 split at 4
		// leaves 6.
		buffer.setLength(buffer.getLength() - start);
	}

	@Override
	final void copyBytes(TextRun2 span, TextRun2 target, int start) throws Exception {
		this.delegate.split(span, target, start);
		// Both runs get their text rebuilt from their own spans after the split, so each run's
		// text matches its glyphs.
		span.setText(DefaultState.toText(this.delegate.getSpans(span)));
		target.setText(DefaultState.toText(this.delegate.getSpans(target)));
	}

	@Override
	final void copyRange(TextRun2 span, TextRun2 target) throws Exception {
		this.delegate.merge(span, target);
		// The merged run's text is its own text followed by the target's text.
		span.setText(span.getText() + target.getText());
	}

	@Override
	final void copyAll(TextBuffer buffer, TextBuffer target) throws Exception {
		this.delegate.merge(buffer, target);
		buffer.setLength(buffer.getLength() + target.getLength());
	}

	@Override
	final void skip(ElementState2 parent) {
		this.delegate.skip(parent);
	}

	@Override
	final char readChar(ElementState2 parent, int position0) throws Exception {
		DefaultState[] spans;
		// With no spans the result is character 0; otherwise the first code of the span at
		// position0 is turned into a character, so position0 must be a valid index.
		if ((spans = this.delegate.getSpans(parent)).length == 0) {
			return (char) 0;
		}

		DefaultState span = spans[position0];
		int code = span.getCodes()[0];
		return ArchiveUtil.charFromCode(code).charAt(0);
	}

	@Override
	final DefaultState[] readArray(ElementState2 parent) throws Exception {
		return this.applyFontOffset(parent);
	}

	/**
	 * Throws NullPointerException for null and IllegalStateException for a span that is not
	 * shapeable.
	 */
	private static void checkSpan(ElementState2 parent) throws Exception {
		if (parent == null) {
			throw new NullPointerException("Value cannot be null.\r\nParameter name: span");
		}

		if (!parent.isShapeable()) {
			throw new IllegalStateException("span is not shapeable");
		}
	}

	private DefaultState[] applyFontOffset(ElementState2 parent) throws Exception {
		int offset = parent.getFontOffset();
		DefaultState[] spans = this.delegate.getSpans(parent);
		// A zero offset returns the cache's spans as they are; otherwise each span is copied, and
		// only the copy's last position is shifted.
		if (offset == 0) {
			return spans;
		}

		float emSize = parent.getStyle().getFont().getSize();
		int lineHeight = parent.getStyle().getFont().getMetrics().getUnitsPerEm();

		// The offset is taken in thousandths and scaled to font units: offset 500, 2048 units per
		// em and size 16 give 500 / 1000 * 2048 / 16 = 64.
		offset = (int) (offset / 1000f * lineHeight / emSize);
		DefaultState[] result = new DefaultState[spans.length];
		for (int i = 0; i < spans.length; i++) {
			DefaultState span = spans[i].copy();

			int k = span.getPositions().length - 1;

			// Simulate changing the font offset.
			short shifted = (short) (span.getPositions()[k].getOffset() + offset);
			// The sum is narrowed to short before it is stored.
			span.getPositions()[k].setOffset(shifted);

			result[i] = span;
		}

		return result;
	}

	private boolean isEmptySpan(ElementState2 parent) throws Exception {
		DefaultState[] spans = this.delegate.getSpans(parent);
		if (spans.length == 0) {
			return true;
		}

		return false;
	}
}
