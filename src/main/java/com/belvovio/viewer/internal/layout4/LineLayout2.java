/*
 * Breaks a stream of characters into lines no wider than maxWidth and records each finished line
 * as a LayoutBox in lines. Characters collect in a run (runTotals); whitespace, hyphens and CJK
 * characters close the run and fold it into the current line (lineTotals), so lines break between
 * runs where possible. When a character would overflow, the line is emitted and a new one started,
 * and runCount, lineStart and lineEnd count characters so each box records the character range it
 * covers. flushLine emits the pending run and line; until it is called the last partial line is
 * not in lines.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.Generic.List;

class LineLayout2 {
	private final float maxWidth;
	private final TextStyle2 style;
	private final int alignment;
	private int runCount;
	private LineMetrics2 lineTotals = new LineMetrics2();
	private LineMetrics2 runTotals = new LineMetrics2();
	private int lineStart;
	private int lineEnd;
	private final FontResolver measurer;
	private List<LayoutBox> lines;

	public LineLayout2(float maxWidth, TextStyle2 style, int alignment, float defaultSize, FontResolver measurer) {
		this.maxWidth = maxWidth;
		this.style = style;
		this.alignment = alignment;
		setLines(new List<LayoutBox>());
		this.measurer = measurer;
		// startLine runs while lineTotals is still the field-initialized instance, which is why
		// the fields have initializers; both metrics are then replaced so their leading resets to
		// defaultSize.
		startLine();
		lineTotals = new LineMetrics2(defaultSize);
		runTotals = new LineMetrics2(defaultSize);
	}

	public final List<LayoutBox> getLines() {
		return lines;
	}

	private void setLines(List<LayoutBox> lines) {
		this.lines = lines;
	}

	/**
	 * True while lineEnd has not moved past lineStart, i.e. from startLine until commitRun records
	 * a later character count; addChar uses it to spot a line with nothing committed yet.
	 */
	public final boolean isFull() {
		return lineStart >= lineEnd;
	}

	/**
	 * Measures a single space in the style's font, with a palette replacing the name or size only
	 * when it sets them but replacing style and script position whenever it is given, and builds a
	 * box from that height and the font's descent, line gap and ascent.
	 */
	public final LayoutBox createSpace(FontSettings pal) {
		String fontName = style.getFontName();
		float fontSize = style.getEffectiveFontSize();
		int fontStyle = style.getFontStyle();
		int scriptPosition = style.getScriptPosition();

		if (pal != null) {
			if (!StringUtils.isNullOrEmpty(pal.getFontName())) {
				fontName = pal.getFontName();
			}

			if (pal.getFontSize() != null) {
				fontSize = pal.getFontSize().intValue();
			}
			fontStyle = pal.getFontStyle();
			scriptPosition = pal.getScriptPosition();
		}
		FontMetricsHolder font = measurer.resolveFont(fontName, fontSize, fontStyle, scriptPosition);
		SizeF2 size = TextLayout2.measureText(" ", font);
		FontMetrics2 metrics = font.getMetrics();
		return new LayoutBox(0f, size.getHeight(), 0f, metrics.getDescent(), 0, 0, metrics.getLineGap(),
				metrics.getAscent());
	}

	public final void addChar(char ch, FontSettings pal) {
		FontMetricsHolder font = measureFont(pal);
		SizeF2 size = TextLayout2.measureText(CharUtil.toCharString(ch), font);
		// Whitespace, hyphens and CJK characters end the current run, so a line may break after them
		if (CharUtil.isWhitespace(ch) || ch == '-' || isCjk(ch)) {
			if (fitsWidth(lineTotals.width + runTotals.width + size.getWidth(), maxWidth)) {
				addRunMetrics(font, size);
				commitRun();
			} else {
				commitRun();
				emitLine();
				addRunMetrics(font, size);
				commitRun();
			}
			return;
		}
		// An ordinary character on an empty line, or one that still fits, is appended to the run
		// unless the run alone would overflow; then the run is committed as its own line,
		// splitting a word longer than the limit. Otherwise the line is emitted without
		// committing, so the unfinished run carries over and the word wraps whole.
		if (isFull() || fitsWidth(lineTotals.width + runTotals.width + size.getWidth(), maxWidth)) {
			if (fitsWidth(runTotals.width + size.getWidth(), maxWidth)) {
				addRunMetrics(font, size);
				return;
			}
			commitRun();
			emitLine();
			addRunMetrics(font, size);
			return;
		}
		emitLine();
		addRunMetrics(font, size);
	}

	public final void addText(TextRun run) {
		// Every character uses the run's one font setting; getLength bounds the loop, so it must
		// not exceed the text's length.
		for (int i = 0; i < run.getLength(); i++) {
			addChar(run.getText().charAt(i), run.getFont());
		}
	}

	public final void flushLine() {
		commitRun();
		emitLine();
	}

	// A limit of zero or less means the width is unbounded
	private static boolean fitsWidth(float used, float limit) {
		if (limit <= 0f) {
			return true;
		}
		return used <= limit;
	}

	private static boolean isCjk(char c) {
		// The bounds are exclusive, so U+4E00 and U+9FFF themselves are not treated as break
		// characters.
		return c > '\u4E00' && c < '\u9FFF';
	}

	// 1 centers the line, 2 aligns it to the right, anything else keeps it at the left
	private static float alignOffset(int alignment, float available, float used) {
		switch (alignment) {
		// Example: with 100 available and 60 used, centering gives an offset of 20 and right
		// alignment gives 40.
		case 1:
			return (available - used) * 0.5f;
		case 2:
			return available - used;
		default:
			return 0f;
		}
	}

	private void commitRun() {
		// Widths add up, while ascent, descent, baseline and leading keep the larger of line and
		// run; lineEnd then marks how many characters have been committed.
		lineTotals.width += runTotals.width;
		lineTotals.ascent = Math.max(lineTotals.ascent, runTotals.ascent);
		lineTotals.descent = Math.max(lineTotals.descent, runTotals.descent);
		lineTotals.baseline = Math.max(lineTotals.baseline, runTotals.baseline);
		lineTotals.leading = Math.max(lineTotals.leading, runTotals.leading);
		lineEnd = runCount;
		runTotals.reset();
	}

	private void startLine() {
		// The new line begins at the character count where the last committed run ended.
		lineStart = lineEnd;
		lineTotals.reset();
	}

	private void addRunMetrics(FontMetricsHolder font, SizeF2 size) {
		// Incremented once per character, so lineStart and lineEnd are character positions rather
		// than run numbers.
		runCount++;
		runTotals.width += size.getWidth();
		runTotals.ascent = Math.max(size.getHeight(), runTotals.ascent);
		FontMetrics2 metrics = font.getMetrics();
		runTotals.descent = Math.max(metrics.getDescent(), runTotals.descent);
		runTotals.baseline = Math.max(metrics.getAscent(), runTotals.baseline);
		runTotals.leading = Math.max(metrics.getLineGap(), runTotals.leading);
	}

	private void emitLine() {
		// When maxWidth is Float.MAX_VALUE the line's own width stands in as the available width,
		// so centered and right-aligned lines get an offset of 0.
		getLines().addItem(new LayoutBox(lineTotals.width + 1f, lineTotals.ascent,
				alignOffset(alignment, maxWidth >= Float.MAX_VALUE ? lineTotals.width : maxWidth, lineTotals.width),
				lineTotals.descent, lineStart, lineEnd, lineTotals.leading, lineTotals.baseline));
		startLine();
	}

	/**
	 * Same font selection as createSpace; the two must be kept in step or spaces and characters
	 * would be measured in different fonts.
	 */
	private FontMetricsHolder measureFont(FontSettings pal) {
		String fontName = style.getFontName();
		float fontSize = style.getEffectiveFontSize();
		int fontStyle = style.getFontStyle();
		int scriptPosition = style.getScriptPosition();

		if (pal != null) {
			if (!StringUtils.isNullOrEmpty(pal.getFontName())) {
				fontName = pal.getFontName();
			}
			if (pal.getFontSize() != null) {
				fontSize = pal.getFontSize().intValue();
			}
			fontStyle = pal.getFontStyle();
			scriptPosition = pal.getScriptPosition();
		}
		return measurer.resolveFont(fontName, fontSize, fontStyle, scriptPosition);
	}

	/**
	 * Running totals for one run or one line; reset restores leading to defaultSize rather than
	 * zero, so the max in commitRun keeps each line's leading at or above the default.
	 */
	private static class LineMetrics2 extends CloneBase {
		public float width;
		public float ascent;
		public float baseline;
		public float descent;
		public float leading;
		private float defaultSize = 0f;

		/**
		 * This form leaves defaultSize at 0; copy uses it and then overwrites every field through
		 * copyTo.
		 */
		public LineMetrics2() {
		}

		public LineMetrics2(float defaultSize) {
			this();
			this.defaultSize = defaultSize;
			reset();
		}

		public final void reset() {
			descent = 0f;
			baseline = 0f;
			ascent = 0f;
			width = 0f;
			leading = defaultSize;
		}

		public void copyTo(LineMetrics2 target) {
			target.width = width;
			target.ascent = ascent;
			target.baseline = baseline;
			target.descent = descent;
			target.leading = leading;
			target.defaultSize = defaultSize;
		}

		public LineMetrics2 copy() {
			LineMetrics2 target = new LineMetrics2();
			copyTo(target);
			return target;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean sameValues(LineMetrics2 other) {
			return other.width == width && other.ascent == ascent && other.baseline == baseline
					&& other.descent == descent && other.leading == leading && other.defaultSize == defaultSize;
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.referenceEquals(null, obj)) {
				return false;
			}
			if (ObjectUtils.referenceEquals(this, obj)) {
				return true;
			}
			if (!(obj instanceof LineMetrics2)) {
				return false;
			}
			return sameValues((LineMetrics2) obj);
		}

		@Override
		public Object Clone() {
			return copy();
		}
	}
}
