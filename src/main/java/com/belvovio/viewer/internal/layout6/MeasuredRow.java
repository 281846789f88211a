/*
 * Lays out one row for a page: its index and name as text runs, with its frame along a line below
 * them. The constructor measures the index within the pen's left-to-right span, the name without a
 * width limit, and the frame, then sums a row extent. layoutRows adds the runs and hands the frame
 * to AlignmentLayout.
 */
package com.belvovio.viewer.internal.layout6;

final class MeasuredRow
		extends com.belvovio.viewer.internal.shapes4.StyledGroup {
	private final com.belvovio.viewer.internal.drawing10.FloatSize indexSize =
			new com.belvovio.viewer.internal.drawing10.FloatSize();
	private final com.belvovio.viewer.internal.drawing10.FloatSize nameSize =
			new com.belvovio.viewer.internal.drawing10.FloatSize();
	private final PageInfo pageInfo;
	private final float totalWidth;
	private final LayoutBuilder builder;
	private final PageInfo2 page;
	private final ViewerContext layout;

	public MeasuredRow(ViewerContext layout,
			PageInfo2 page,
			LayoutBuilder builder,
			PageInfo pageInfo) {
		this.layout = layout;
		this.page = page;
		this.builder = builder;
		this.pageInfo = pageInfo;
		// The width allowed for the index text, which is the distance between the pen's right and
		// left.
		int i = layout.getPen().getRight()
				- layout.getPen().getLeft();
		builder
				.measureText(
						com.belvovio.viewer.internal.engine.render.layout6.base.arrays.Integers.format(page.getIndex()),
						pageInfo, i).measureInto(this.indexSize);
		builder.measureText(page.getName(), pageInfo,
				Integer.MAX_VALUE).measureInto(this.nameSize);
		com.belvovio.viewer.internal.drawing10.FloatSize frameSize = builder.measure(page.getFrame())
				.copy();
		// The sum of an 8 unit gap, the taller text and the frame height; for text heights 12 and
		// 14 and a frame height of 20 it is 42.
		this.totalWidth = 8.0F
				+ com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.max(this.indexSize.getHeight(), this.nameSize.getHeight()) + frameSize.getHeight();
	}

	public final void layoutRows(final float y) {
		// The index sits 15 units right of the pen's left and the name 45 units; each run is
		// placed at y plus its own height.
		this.addChild(new com.belvovio.viewer.internal.shapes4.TextRun(
				this.pageInfo.getGlyphs(), this.pageInfo.getBackgroundInfo(),
				com.belvovio.viewer.internal.paint4.OperandFlags.DEFAULT_TEXT,
				new com.belvovio.viewer.internal.drawing10.FloatPoint(this.layout.getPen().getLeft()
						+ 15, y + this.indexSize.getHeight()),
				com.belvovio.viewer.internal.engine.render.layout6.base.arrays.Integers.format(this.page.getIndex()), this.indexSize.copy(), 1.0F));
		this.addChild(new com.belvovio.viewer.internal.shapes4.TextRun(
				this.pageInfo.getGlyphs(), this.pageInfo.getBackgroundInfo(),
				com.belvovio.viewer.internal.paint4.OperandFlags.DEFAULT_TEXT,
				new com.belvovio.viewer.internal.drawing10.FloatPoint(this.layout.getPen().getLeft()
						+ 45, y + this.nameSize.getHeight()),
				this.page.getName(), this.nameSize.copy(), 1.0F));
		// For y 100, a name height of 14 and an index height of 12, the line lies at 100 - 7 + 8 +
		// 14 = 115.
		float lineY = y - this.nameSize.getHeight()
				/ 2.0F
				+ 8.0F
				+ com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.max(this.indexSize.getHeight(), this.nameSize.getHeight());
		// The line runs from 45 units past the left, aligned with the name, to 15 units short of
		// the right.
		com.belvovio.viewer.internal.drawing10.FloatPoint lineStart = new com.belvovio.viewer.internal.drawing10.FloatPoint(
				this.layout.getPen().getLeft() + 45, lineY);
		com.belvovio.viewer.internal.drawing10.FloatPoint lineEnd = new com.belvovio.viewer.internal.drawing10.FloatPoint(
				this.layout.getPen().getRight() - 15, lineY);
		AlignmentLayout alignment = new AlignmentLayout(this.builder,
				this.layout, this,
				lineStart.copy(), lineEnd.copy());
		alignment.layoutRow(this.page.getFrame(), lineY);
	}

	public final float getWidth() {
		return totalWidth;
	}
}
