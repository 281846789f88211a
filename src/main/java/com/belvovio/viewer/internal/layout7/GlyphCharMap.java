package com.belvovio.viewer.internal.layout7;

public class GlyphCharMap extends SparklineGroupCollection {

	public GlyphCharMap(Container2 document, int shapeType) {
		// The type is stored in base form; getShapeType maps it back with CodeMapper.toShapeType.
		super(document, CodeMapper.toBaseType(shapeType));
	}

	@Override
	public int getNodeType() {
		return 4;
	}

	public int getShapeType() {
		return CodeMapper.toShapeType(super.getIndex());
	}

	public boolean isTextualType() {
		// Shape types 0, 1 and 4 count as textual.
		return getShapeType() == 1 || getShapeType() == 4 || getShapeType() == 0;
	}

	public boolean isLeaf2() {
		return !hasChildNodes();
	}

	/// <summary>
	/// Defines whether the group should be empty. If true, any children are removed.
	/// If false and there are no children a paragraph is created inside the group.
	/// </summary>
	public void setContentEmpty(boolean value) {
		if (value) {
			clearChildren();
		} else {
			// A paragraph is added only when there are no children, so repeated calls add at most
			// one.
			if (!hasChildNodes()) {
				addLast(new Paragraph2(getDocument()));
			}
		}
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception {
		return acceptVisitor(visitor);
	}

	@Override
	final int beginVisit(NodeVisitor3 visitor) throws Exception {
		return visitor.visitGlyphCharMapStart(this);
	}

	@Override
	final int endVisit(NodeVisitor3 visitor) throws Exception {
		return visitor.visitGlyphCharMapEnd(this);
	}
}
