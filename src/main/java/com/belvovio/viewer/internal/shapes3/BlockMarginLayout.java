/*
 * SmartArt layout algorithm that reports itself reversed and fixed-size. Its arrangement sets a
 * block's base width and height from the block's own values, copies that size to every child, and
 * grows the block's scale to cover the largest child scale on each axis.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class BlockMarginLayout extends SmartArtLayoutAlgorithm {
	@Override
	public boolean isReversed() {
		return true;
	}

	@Override
	public boolean isFixedSize() {
		return true;
	}

	@Override
	public boolean arrangeNode(LayoutBlock targetBlock) {
		// Width starts as value 61, and value 63 is added only when both are base values. For
		// example, 100 and 20 give 120.
		targetBlock.getBoxStyle().setBaseWidth(targetBlock.getValue(61));
		if (targetBlock.hasBaseValue(61) && targetBlock.hasBaseValue(63)) {
			targetBlock.getBoxStyle().setBaseWidth(targetBlock.getBoxStyle().getBaseWidth() + targetBlock.getValue(63));
		}

		// Height follows the same pattern with values 15 and 17.
		targetBlock.getBoxStyle().setBaseHeight(targetBlock.getValue(15));
		if (targetBlock.hasBaseValue(15) && targetBlock.hasBaseValue(17)) {
			targetBlock.getBoxStyle().setBaseHeight(targetBlock.getBoxStyle().getBaseHeight() + targetBlock.getValue(17));
		}

		Iterator iterator = targetBlock.getChildren().getIterator();
		try {
			while (iterator.hasNext()) {
				LayoutBlock block = (LayoutBlock) iterator.next();
				ShapeNode2 prop = block.getBoxStyle();
				prop.setBaseWidth(targetBlock.getBoxStyle().getBaseWidth());
				prop.setBaseHeight(targetBlock.getBoxStyle().getBaseHeight());

				// Each axis is checked separately, so one child can widen X and another can raise
				// Y. Each rescale keeps the other axis as it currently is.
				if (block.getScale().getX() > targetBlock.getScale().getX()) {
					targetBlock.scaleBy(new LayoutPoint(block.getScale().getX(), targetBlock.getScale().getY()));
				}

				if (block.getScale().getY() > targetBlock.getScale().getY()) {
					targetBlock.scaleBy(new LayoutPoint(targetBlock.getScale().getX(), block.getScale().getY()));
				}
			}
		} finally {
			if (TypeUtil.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Arrangement reports success in every case.
		return true;
	}
}
