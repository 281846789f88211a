/*
 * Supplies empty callbacks for walking a layout tree. Container nodes such as drawings, shape
 * groups and merged cells get paired begin and end hooks, leaf nodes get single visit hooks, and
 * levels get enter and exit hooks. Subclasses override only the hooks they need, since every
 * default does nothing. Each hook may throw Exception, so an override can pass failures out to the
 * caller. shouldSkip returns false unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.layout7;

class NodeVisitor2 {
	void beginDrawing( Drawing node) throws Exception {
	}

	void endDrawing( Drawing node) throws Exception {
	}

	void visitChildSequence(
			 ChildSequenceNode node) throws Exception {
	}

	void visitEnd() throws Exception {
	}

	void visitAnimation( AnimationNode node) throws Exception {
	}

	void endAnimation( AnimationNode node) throws Exception {
	}

	void beginParagraphCollection( ParagraphCollection2 node) throws Exception {
	}

	void endParagraphCollection( ParagraphCollection2 node) throws Exception {
	}

	void beginPositioned(PositionedElement node) throws Exception {
	}

	void endPositioned(PositionedElement node) throws Exception {
	}

	void beginLineLayout( LineLayout2 node) throws Exception {
	}

	void endLineLayout( LineLayout2 node) throws Exception {
	}

	void beginShapeGroup( ShapeGroupBuilder node) throws Exception {
	}

	void endShapeGroup( ShapeGroupBuilder node) throws Exception {
	}

	void beginChartShape( AnimationFrame node) throws Exception {
	}

	void endChartShape( AnimationFrame node) throws Exception {
	}

	void beginMergedCell( MergedCell node) throws Exception {
	}

	void endMergedCell( MergedCell node) throws Exception {
	}

	void beginDocumentWalker( DocumentWalker node) throws Exception {
	}

	void endDocumentWalker( DocumentWalker node) throws Exception {
	}

	void visitTextFrame( TextFrame node) throws Exception {
	}

	void visitValueNode( ValueNode2 node) throws Exception {
	}

	void visitAcceptingNode( AcceptingNode node) throws Exception {
	}

	void visitMarker( Marker node) throws Exception {
	}

	void visitPlaceholder( Placeholder node) throws Exception {
	}

	void visitPictureRenderer(
			PictureRenderer node) throws Exception {
	}

	void visitHyperlink( HyperlinkNode node) throws Exception {
	}

	void visitClockSource( AbstractClockSource node) throws Exception {
	}

	void visitRunNode( VisitableRunNode node) throws Exception {
	}

	void visitFootnote( Footnote node) throws Exception {
	}

	/**
	 * Level hooks receive the level number and, like the other hooks, do nothing here.
	 */
	void beginLevel(int level) throws Exception {
	}

	void endLevel(int level) throws Exception {
	}

	boolean shouldSkip() {
		return false;
	}

}
