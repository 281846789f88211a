/*
 * A base visitor whose callbacks all do nothing, so subclasses override only the element kinds
 * they handle; each accept method shown calls its matching callback, e.g. Legend calls
 * visitLegend. beginTaggedElement returns true by default, and the depth counter is left for
 * subclasses to maintain through its protected accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry5.Scene2;

public class ElementVisitor {
	/**
	 * Nothing in this class changes depth, so it stays 0 unless a subclass updates it.
	 */
	private int depth = 0;

	protected final int getDepth() {
		return depth;
	}

	protected final void setDepth(int value) {
		depth = value;
	}

	public void beginContainer(PageSize2 size) {
	}

	public void endContainer(PageSize2 size) {
	}

	/**
	 * CanvasGroup.accept calls this before its inherited traversal and endGroup after it, and
	 * calls neither when the group is invisible.
	 */
	public void beginGroup(CanvasGroup group) {
	}

	public void endGroup(CanvasGroup group) {
	}

	public void visitDocument(TextElement3 doc) {
	}

	public void processElement(GraphicsPath elem) {
	}

	public void visitContent(GraphicsPath content) {
	}

	public void visitStroke(Subpath stroke) {
	}

	public void finishStroke(Subpath stroke) {
	}

	public void visitImage(PolyLineSegment2 image) {
	}

	public void visitImageItem(ImageItem text) {
	}

	public void visitPolyline(PolylineElement p) {
	}

	public void visitText(BezierSegment text) {
	}

	public void renderFrame(ImageElement frame) {
	}

	public void visitLabelledPoint(LabelledPointSegment f) {
	}

	public void visitLabel(LabelElement he) {
	}

	public void visitTextItem(TextItem q) {
	}

	public void visitSpacer(Spacer spacer) {
	}

	public void visitLegend(Legend legend) {
	}

	public void visitPathNode(PathNode n) {
	}

	public void visitTextElement(TextElement2 e) {
	}

	public boolean beginTaggedElement(TaggedElement container) {
		return true;
	}

	public void endTaggedElement(TaggedElement container) {
	}

	public void visitScene2(Scene2 scene2) {
	}
}
