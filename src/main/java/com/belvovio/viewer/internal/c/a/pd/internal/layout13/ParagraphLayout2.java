package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.RenderContext2;

/**
 * This class stores segments of one paragraph and can layout it using various
 * strategies.
 */
public class ParagraphLayout2 implements LayoutSource {
	/**
	 * Receives the line breaker, segmenter and other layout services; set once and never replaced.
	 */
	private final LayoutContext context;
	private GenericList<TextSegment> segments;
	/**
	 * Starts empty so render, toNode and applyTrailing do nothing before layoutLines runs.
	 */
	private GenericList<FrameLayout> lines = new GenericList<FrameLayout>();
	private RenderContext2 settings;

	public ParagraphLayout2(final LayoutContext context, final RenderContext2 settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * This method laysout the items into several lines using line breaking
	 * strategy.
	 * 
	 * @param containerMaxWidth
	 *            The max width of the container.
	 */
	public void layoutLines(final double containerMaxWidth) {
		// create segments and line breaker
		this.segments = context.getSegmenter().createSegments(getSettings());
		LineBreakStrategy lineBreaker = context.getLineBreaker();
		// The available width comes from the paragraph style plus the container width given here.
		LineSpan lineSpan = new LineSpan(getSettings().getParagraphStyle(), containerMaxWidth);
		// break to lines
		this.lines = lineBreaker.breakLines(this.segments, lineSpan);
	}

	/**
	 * Call layoutLines first; otherwise no lines are rendered, only the opening and closing.
	 */
	public void render(LayoutRenderer renderer) {
		// start the paragraph
		renderer.beginParagraph(getSettings().getParagraphStyle().getOpening().create(getSettings()));
		// render the lines, each shifted by the indent
		for (int i = 0; i < lines.size(); i++) {
			LayoutSegmentItem line = lines.get_Item(i);
			renderer.renderLine(line, getSettings().getParagraphStyle().getLineFormat());
			// Every line, including the first, is shifted by the indent here; adjustFirstLine
			// corrects the first line afterwards.
			line.setOffset(line.getOffset() + getSettings().getParagraphStyle().getIndent());
		}
		// Must run after the loop so that it sees the indent already added to the first line.
		adjustFirstLine();
		// finish the paragraph
		renderer.endParagraph(getSettings().getParagraphStyle().getClosing().create(getSettings()));
	}

	/**
	 * Adjust start of the first line.
	 */
	private void adjustFirstLine() {
		// A paragraph with no lines has no first line to adjust.
		if (lines.size() == 0) {
			return;
		}
		LayoutSegmentItem firstLine = lines.get_Item(0);
		// With indent 20, a negative first-line indent removes the 20 added in render, so the
		// first line nets 0. A first-line indent of 15 instead nets 35.
		if (getSettings().getParagraphStyle().getFirstLineIndent() < 0) {
			// align the first line.
			firstLine.setOffset(firstLine.getOffset() - getSettings().getParagraphStyle().getIndent());
		} else {
			firstLine.setOffset(firstLine.getOffset() + getSettings().getParagraphStyle().getFirstLineIndent());
		}
	}

	/**
	 * Empty lines are left out, so a paragraph with no visible lines yields an empty canvas.
	 */
	public ApsNode toNode() {
		Canvas2 canvas = new Canvas2();
		for (FrameLayout currentLayout : lines) {
			LayoutSegmentItem frameItem = (LayoutSegmentItem) currentLayout;
			if (frameItem.isEmpty()) {
				continue;
			}
			canvas.add(frameItem.toNode());
		}
		return canvas;
	}

	public void applyTrailing() {
		// apply the paragraph alignment to every line
		for (FrameLayout currentLayout : lines) {
			LayoutSegmentItem frameItem = (LayoutSegmentItem) currentLayout;
			frameItem.setAlignment(getSettings().getParagraphStyle().getAlignment());
		}
		// for these alignments the last line is reset to alignment 0
		if (lines.size() > 0 && (getSettings().getParagraphStyle().getAlignment() == 5 || 
				getSettings().getParagraphStyle().getAlignment() == 3 ||
		        getSettings().getParagraphStyle().getAlignment() == 4 || getSettings().getParagraphStyle().getAlignment() == 6)) {
			lines.get_Item(lines.size() - 1).setAlignment(0);
		}
	}

	public RenderContext2 getSettings() {
		return settings;
	}

	public GenericList<TextSegment> getSegments() {
		return segments;
	}

	public GenericList<FrameLayout> getLines() {
		return lines;
	}
}
