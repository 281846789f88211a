/*
 * Lays out a limit construct as two child boxes: an upper part holding argument children and a
 * lower part holding limit children, placed in the base container in the order set by upperFirst.
 * Lower content is laid out and scaled down before the base layout measures both parts. The anchor
 * is then the upper part's anchor, shifted by the lower part's height when the lower part comes
 * first.
 */
package com.belvovio.viewer.internal.layout7;

final class LimitLayout extends LayoutSpacing {
	private LayoutBox3 upperPart;
	private LayoutBox3 lowerPart;

	private boolean upperFirst;

	LimitLayout(ContextHolder context, Paragraph paragraph, boolean upperFirst) {
		super(context, paragraph);
		this.upperFirst = upperFirst;

		this.upperPart = new LayoutBox3(context, paragraph);
		this.lowerPart = new LayoutBox3(context, paragraph);

		if (this.upperFirst) {
			super.addChild(this.upperPart);
			super.addChild(this.lowerPart);
		} else {
			super.addChild(this.lowerPart);
			super.addChild(this.upperPart);
		}
	}

	@Override
	final void addChild(LayoutBox3 child) {
		// Routes by paragraph style id: 16 goes to the lower part, 8 to the upper part, any other
		// id throws.
		switch (child.getNode().getParagraphFormat().getStyleId()) {
			case 16: // limit
				this.addLower(child);
				break;
			case 8: // arg
				this.addUpper(child);
				break;
			default:
				throw new IllegalArgumentException(
								"Cannot add child of this type to the UpperLimit/LowerLimit element. Only Argument and Limit parts are allowed.");
		}
	}

	@Override
	final void layoutAndMeasureChildren() throws Exception {
		// Lower children are shrunk by 0.72, passed through roundToGrid, after their own layout
		// and before super measures the parts.
		final float SIZE_RATIO = 0.72f;
		for (LayoutBox3 child : this.lowerPart.getChildren()) {
			child.layout();
			child.scaleUniform(this.roundToGrid(SIZE_RATIO));
		}

		super.layoutAndMeasureChildren();

		// apply anchor
		this.setAnchorX(this.upperFirst ?
						this.upperPart.getAnchorX() :
						this.lowerPart.getBoundingRect().getHeight() + this.upperPart.getAnchorX());
	}

	private void addUpper(LayoutBox3 child) {
		this.upperPart.addChild(child);
	}

	private void addLower(LayoutBox3 child) {
		this.lowerPart.addChild(child);
	}

}
