/*
 * Builds the text box for a labelled element at a given moment and hooks it into the shared layout
 * flow. startLayout converts elapsed time to whole seconds. buildLine sizes a LabelLayout for that
 * time and shifts its bounds by the metric and padding of side 0 and of side 2 or 3. The
 * subclass's createFrame supplies the border the box wraps. resolveValue answers three codes from
 * the builder and passes the rest to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.area.TextBox;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BuilderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;

abstract class LayoutBuilderBase extends AbstractLayoutProcessor {
	public LayoutBuilderBase(BuilderContext builder) {
		super(builder);
	}

	protected abstract BorderRef createFrame();

	private TextBox buildLine(int time) {
		BuilderContext builder = (BuilderContext) this.builder;
		Size2 size = new Size2(builder.getWidth(time), builder.getHeight(time));
		// The flags value picks the vertical side below and is also handed to the TextBox
		// constructor.
		int baseline = builder.getFlags();
		LabelLayout layout = new LabelLayout(builder, this, size.copy());
		Rectangle2 targetSize = layout.getResults().getBounds();
		LineMetrics2 metrics = builder.getMetrics();
		// The metrics are stored on this processor before any measuring, and each measure call
		// also receives this.
		this.setMetrics(metrics);
		int left = metrics.measure(0, false, this)
				+ metrics.measurePadding(0, false);
		targetSize.setX(targetSize.getX() + left);
		// bit 0 of the flags selects side 3 instead of side 2 for the vertical shift
		if (baseline != -1 && (baseline & 1) != 0) {
			int ascent = metrics.measure(3, false, this)
					+ metrics.measurePadding(3, false);
			targetSize.setY(targetSize.getY() + ascent);
		} else {
			int top = metrics.measure(2, false, this)
					+ metrics.measurePadding(2, false);
			targetSize.setY(targetSize.getY() + top);
		}
		BorderRef frame = createFrame();
		LayoutWriter.writeFlag(frame, builder.getStyleFlag());
		LayoutWriter.writeCodeIfNotDefault(frame, builder.getStyleCode());
		// Attributes are applied after the style flag and code are written to the frame, and the
		// box then wraps that frame.
		setAttributes((AttributeSet) frame);
		TextBox textBox = new TextBox(frame, baseline);
		LayoutWriter.writeFlag(textBox, builder.getStyleKind());
		LayoutWriter.writeFlag(textBox, builder.getStyleFlag());
		LayoutWriter.writeCodeIfNotDefault(textBox, builder.getStyleCode());
		textBox.setWidth(layout.getSize().getWidth());
		textBox.setHeight(layout.getSize().getHeight());
		textBox.setBounds(targetSize.copy());
		textBox.setRotated(layout.isMirrored());
		textBox.setOffset(0);
		LayoutWriter.writeSubObjectsUnless(textBox, metrics, false, false, false, false, this);
		LayoutWriter.writeDigitPlacements(textBox, metrics, false, false, false, false, this);
		LayoutWriter.writeAppearanceStream(textBox, metrics, this);
		return textBox;
	}

	@Override
	public int resolveValue(int flag, BorderStyle style) {
		// Codes 7 and 8 cast style to BuilderContext, so a style of another type fails with
		// ClassCastException; code 12 lays out with a null state.
		switch (flag) {
		case 7:
			return ((BuilderContext) style).getKey();
		case 8:
			return ((BuilderContext) style).getDefaultWidth();
		case 12:
			return getLayout(null).getLength();
		}
		return super.resolveValue(flag, style);
	}

	@Override
	public GenericList<LayoutItem> startLayout(LayoutState layoutState, int parentId) {
		// Integer division: an elapsed value of 2500 gives time 2.
		int time = layoutState.getElapsed() / 1000;
		TextBox textBox = buildLine(time);
		setBox(textBox);
		// The box is set before the base layout runs. The base result must have a LayoutItemList
		// as its first item, which then receives a MoveElement at zero offsets for this processor.
		GenericList<LayoutItem> items = super.startLayout(layoutState, parentId);
		((LayoutItemList) items.get_Item(0)).addItem(new MoveElement(0, 0, 0, new ChildContext(this, null), false));
		return items;
	}

	@Override
	protected LineInfo buildInfo(LayoutState node) {
		BuilderContext builder = (BuilderContext) this.builder;
		// Margins come from the builder and the size comes from the current layout.
		return new LineInfo(getLayout(node).getSize(), builder.getLeftMargin(), builder.getRightMargin(),
				builder.getTopMargin(), builder.getBottomMargin(), node.getSegments());
	}


}
