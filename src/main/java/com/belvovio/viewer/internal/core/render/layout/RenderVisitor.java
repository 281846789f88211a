/*
 * Abstract callback contract for rendering a laid-out document. A subclass supplies one method per
 * element kind, such as paragraphs, cells, footnotes, comments, bookmarks, pictures and graphics.
 * Several come as begin and end pairs around an element. shouldStop gives a boolean answer to
 * whether work should end early.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

abstract class RenderVisitor
{

	abstract int visitShapeFrame(ShapeFrame frame) throws Exception;

	abstract void visitSparkline(SparklineGroup data) throws Exception;

	abstract void visitStart(StartNode n) throws Exception;

	abstract int visitParagraph(Paragraph paragraph) throws Exception;

	abstract void visitPicture(PictureBullet bullet) throws Exception;

	/**
	 * The importance flag, hyperlink, z-index, bounds and source shape arrive with the graphic in
	 * a single call.
	 */
	abstract void visitGraphic(Graphic graphic, boolean importantContent, String hyperlink, int zIndex,
		BoundsRect bounds, DrawingShape shape) throws Exception;

	abstract void visitRecord(RecordSpec spec) throws Exception;

	abstract void visitOffset(double dx, double dy) throws Exception;

	abstract void flush() throws Exception;

	abstract void visitFont(TextFont font) throws Exception;

	abstract void closeRegion() throws Exception;

	/**
	 * beginFootnote and endFootnote take the same Footnote; comments, cells and buffers follow the
	 * same paired form.
	 */
	abstract int beginFootnote(Footnote note) throws Exception;

	abstract int endFootnote(Footnote note) throws Exception;

	abstract int visitComment(Comment2 comment) throws Exception;

	abstract int visitCommentEnd(Comment2 comment) throws Exception;

	abstract int visitParagraphNode(ParagraphNode node) throws Exception;

	abstract int visitBookmark(BookmarkStart bookmark) throws Exception;

	abstract int visitCell(Cell cell) throws Exception;

	abstract int endCell(Cell cell) throws Exception;

	abstract void beginBuffer(Buffer2 buffer) throws Exception;

	abstract void endBuffer(Buffer2 buffer) throws Exception;

	abstract void visitGraphicData(Graphic graphic, byte[] data, BoundsRect bounds, boolean importantContent)
			throws Exception;

	abstract boolean shouldStop();
}
