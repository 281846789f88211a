/*
 * Gathers child elements and, when visited, inserts one shape built from its text through the
 * visitor's builder. dispatch flushes pending content, then adds the element and reports it
 * handled. matches never claims a field code. Source and alternative text come from the parent's
 * picture info, read from a ShapeNode3 parent or from a parent that is itself a ListPictureInfo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ShapePictureBlock extends ElementContainer2
{
	@Override
	final boolean matches(final String fieldCode, final int unitIndex) {
		return false;
	}
	
	@Override
	final boolean dispatch(final Element2 el) {
		this.flushPending();
		this.add(el);
		return true;
	}
	
	@Override
	final void accept(final ElementVisitor visitor) throws Exception {
		this.getSection();
		final Document2 document = visitor.getBuilder().getDocument();
		final ShapeNode5 shape;
		(shape = new ShapeNode5(document, 75)).setLayoutType(0);
		shape.set(897, this.getText());
		shape.getChartContext().setSource(this.getSection().getSource());
		// Alternative text is copied only when it is not "", so property 4103 stays unset
		// otherwise.
		if (!"".equals(this.getSection().getAlternativeText())) {
			shape.set(4103, this.getSection().getAlternativeText());
		}
		// Resolution is applied before insertNode, so the shape enters the document already
		// adjusted.
		new ResourceLoader(document.getLoadOptions(), document.getWarningCallback()).applyImageResolution(shape);
		visitor.getBuilder().insertNode(shape);
	}
	
	/**
	 * Moves startNode to endNode as a side effect, then returns false when no segment is current
	 * there, else whether endNode lies within that segment.
	 */
	static boolean containsNode(final BuilderNode startNode, final InlineNode endNode) {
		startNode.moveTo(endNode);
		final TextSegmentNode segment;
		if ((segment = startNode.getCurrentSegment()) == null) {
			return false;
		}
		return ShapeNode3.isWithin(segment, endNode);
	}
	
	@Override
	final byte getKind() {
		return 7;
	}
	
	@Override
	final int getDepth() {
		return 1;
	}
	
	private ListPictureInfo getSection() {
		final ShapeNode3 shapeNode3;
		// A ShapeNode3 parent supplies its picture info; any other parent is passed through
		// castOrNull as a ListPictureInfo.
		if ((shapeNode3 = ArchiveUtil.castOrNull(this.getParent(), ShapeNode3.class)) != null) {
			return shapeNode3.getPictureInfo();
		}
		return ArchiveUtil.castOrNull(this.getParent(), ListPictureInfo.class);
	}
}
