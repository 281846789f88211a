package com.belvovio.viewer.internal.layout7;

/**
 * A layout node with a fixed kind and generated content whose left and right
 * styles are the default ones.
 */
final class FixedSpan extends LevelNode {
	private int index;
	private GeneratedContent source;

	/**
	 * The style parameter goes to the superclass; the field named source holds the generated
	 * content.
	 */
	FixedSpan(Element2 element, StyleDeclarations source, int kind, GeneratedContent collector) {
		super(element, source);
		this.index = kind;
		this.source = collector;
	}

	@Override
	final StyleDeclarations getLeft() {
		return StyleDeclarations.DEFAULT;
	}

	@Override
	final StyleDeclarations getRight() {
		return StyleDeclarations.DEFAULT;
	}

	@Override
	final int getKind() {
		return this.index;
	}

	@Override
	final GeneratedContent getSource() {
		return this.source;
	}
}
