/*
 * Lays out a run of inline children as one breakable text block and then builds the boxes that
 * frame it. The expected order starts with onStart, which fetches the leading metrics and trailing
 * spacing. getAvailableWidth then caches availableWidth2 and contentWidth2, and buildInfo derives
 * a centering shift and stores the LineInfo in context. Finally buildFrame reads all of these.
 * onBreak marks the first run when the break offset is 0, and that flag decides whether the
 * position gets the centering shift or the whole available width.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.ApsAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.FixedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.area.TextBox;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.InlineContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.InlineSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.SubBreakTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SpacingInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class TextBreakLayouter extends StubStyle

{
	/**
	 * Attribute object created by buildFrame; layoutItems hands it to the parent when a state
	 * exists.
	 */
	private ApsAttributes tabStops = null;
	private LineMetrics2 leadingSpacing;
	private SpacingInfo trailingSpacing;
	private int availableWidth2 = 0;
	private int contentWidth2 = 0;
	/**
	 * Set only by onBreak(0) and never cleared in this class.
	 */
	private boolean isFirstRun = false;
	/**
	 * Half the gap between the available width and getOffsetY, shared by buildInfo and buildFrame.
	 */
	private int centerShift = 0;

	@Override
	public void onStart() {
		super.onStart();
		this.leadingSpacing = getShadow();
		this.trailingSpacing = getLineStyle();
	}

	public TextBreakLayouter(InlineContext builder) {
		super(builder);
	}

	@Override
	protected LineInfo buildInfo(LayoutState layoutState) {
		// Example: an available width of 100 and an offset of 60 give a shift of 20. Integer
		// division drops the half, so a gap of 1 gives 0 and adds nothing.
		centerShift = (availableWidth2 - getOffsetY()) / 2;
		if (!isFirstRun && centerShift > 0)
			position += centerShift;
		int newContentWidth2 = super.computeTotal();
		// For an empty block the spacing around the content is added to the width; for a non-empty
		// first run the position instead advances by the full available width.
		if (isEmpty()) {
			if (leadingSpacing != null)
				newContentWidth2 += leadingSpacing.measureTotal(false, this);
			if (trailingSpacing != null)
				newContentWidth2 += trailingSpacing.before.getSize() + trailingSpacing.after.getSize();
		} else if (isFirstRun)
			position += availableWidth2;
		// In mode 84 a non-empty block sets its position to the content width, replacing the
		// shifts above.
		if (getMode() == 84 && !isEmpty()) {
			position = newContentWidth2;
		}
		// The second argument is position minus content width, so position 20 with width 50 gives
		// -30.
		context = new LineInfo(position, position - newContentWidth2, newContentWidth2, newContentWidth2, getLeftMargin(), getMode(),
				getRightMargin(), getSpacing(), layoutState.getSegments(), 0, 0);
		return context;
	}

	@Override
	public void onBreak(int offset) {
		super.onBreak(offset);
		if (offset == 0)
			isFirstRun = true;
	}

	@Override
	protected int getAvailableWidth(LayoutState layoutState) {
		// The value is clamped at 0, so a total of 50 with leading spacing of 70 yields 0 rather
		// than -20. leadingSpacing must already be set by onStart.
		availableWidth2 = computeTotal() - leadingSpacing.measureTotal(false, this);
		if (availableWidth2 < 0)
			availableWidth2 = 0;
		contentWidth2 = computeContentWidth();
		if (contentWidth2 < 0)
			contentWidth2 = 0;
		// The clamped content width is returned, while the available width is only kept for
		// buildInfo and buildFrame.
		return contentWidth2;
	}

	@Override
	public <T> void layoutItems(ElementEnumerator<T> enumerator, LayoutState state) {
		GenericList<LayoutStyle> caches = new GenericList<LayoutStyle>();
		LayoutNode lastNode = null;
		LayoutStyle lastChild = null;
		SubBreakerPosition breaker = null;
		// The first pass unwraps ChildContext and skips null and filler children. It keeps at most
		// one SubBreakerPosition and remembers the last kept child and its node.
		while (enumerator.hasNext()) {
			LayoutStyle layout = enumerator.next();
			LayoutStyle child = layout;
			if (TypeHelper.isInstanceOf(layout, ChildContext.class)) {
				child = layout.unwrap();
			}
			if (TypeHelper.isInstanceOf(layout, SubBreakerPosition.class)) {
				if (breaker != null)
					throw new InvalidOperationException("Only one SubBreakerPosition allowed");
				breaker = (SubBreakerPosition) layout;
			} else if (child != null && !TypeHelper.isInstanceOf(child, InlineSpace.Filler.class)) {
				caches.addItem(child);
				lastNode = child.getNode();
				lastChild = child;
			}
		}

		resetState();
		// The third argument is true when nothing was kept or the last kept child is breakable;
		// the closing call passes the same value.
		applyLayout(true, true, lastChild == null || isBreakable(lastChild));

		LayoutNode lastLayout = null;
		// When a SubBreakerPosition is present the kept children are not laid out here, and its
		// target lays itself out instead.
		if (breaker == null) {
			ElementEnumerator subEnumerator;
			LayoutNode layout;
			subEnumerator = new ElementEnumerator<>(new ListCursor<>(caches));
			while ((layout = subEnumerator.nextLayout()) != null) {
				// Flag 128 is true only on a root state while laying out the last kept node,
				// compared by reference. Flag 256 is set after each child.
				state.setFlag(128, state.isRoot() && layout == lastNode);
				layout.layoutInto(subEnumerator, state);
				state.setFlags(state.getFlags());
				state.setFlag(256, true);
				lastLayout = layout;
			}
			// Only when a state exists are the context copied to it and tabStops handed to the
			// parent.
			if (this.getState() != null) {
				getState().setContext(getContext());
				getParent().setAttributes(tabStops);
			}
		} else {
			((SubBreakTarget)breaker.getTarget()).layout();
		}
		applyLayout(false, true, lastChild == null || isBreakable(lastChild));
		// On the breaker path, or when no child was kept, no layout ran, so flag 128 ends true on
		// a root state.
		state.setFlag(128, state.isRoot() && lastLayout == null);
	}


	@Override
	public BorderRef buildFrame(BorderRef frame) {
		// The frame is built only once: when a context already exists it is returned unchanged.
		if (getContext() == null) {
			setBox(new TextBox(frame));
			tabStops = new ApsAttributes();
			tabStops.setFrame((BorderRef) getState());
			tabStops.setOffset(0);
			LayoutWriter.writeFlag(tabStops, builder.getStyleFlag());
			LayoutWriter.writeCodeIfNotDefault(tabStops, builder.getStyleCode());
			// While breaking, the content width is recomputed instead of using the value cached by
			// getAvailableWidth.
			if(this.isBreaking()) {
				tabStops.setWidth(computeContentWidth() + leadingSpacing.measureWidth(false, this)
						+ trailingSpacing.start.getSize() + trailingSpacing.end.getSize());}
			else {
				tabStops.setWidth(contentWidth2 + leadingSpacing.measureWidth(false, this)
						+ trailingSpacing.start.getSize() + trailingSpacing.end.getSize());
			}
			LayoutWriter.writeCodeIfNotDefault(tabStops, 212);
			if(this.isBreaking()) {
				LayoutWriter.writeCodeValue(tabStops,
						computeContentWidth() + leadingSpacing.measureAscent(false, this)
						+ leadingSpacing.measureLeading(false, this));
				getState().setWidth(computeContentWidth());
			}else {
				LayoutWriter.writeCodeValue(tabStops,
						contentWidth2 + leadingSpacing.measureAscent(false, this)
						+ leadingSpacing.measureLeading(false, this));
				getState().setWidth(contentWidth2);
			}
			// The height is the full total for an empty block and the cached available width
			// otherwise.
			if(this.isEmpty()) {
				LayoutWriter.writeCodeValueAlt(tabStops,
						computeTotal() + leadingSpacing.measureTop(false, this) + leadingSpacing.measureDescent(false, this));
				getState().setHeight(computeTotal());
			}
			else {
				LayoutWriter.writeCodeValueAlt(tabStops, availableWidth2 + leadingSpacing.measureTop(false, this)
						+ leadingSpacing.measureDescent(false, this));
				getState().setHeight(availableWidth2);
			}
			int newLineShift = 0;
			// context is the LineInfo stored by buildInfo, so buildInfo must have run first
			// whenever a left margin of a kind other than 14 is present.
			if(this.getLeftMargin() != null && this.getLeftMargin().getKind() != 14) {
				newLineShift = context.getLineWidth();
			}
			tabStops.setProperty(DestinationEvents.LEFT, TypeHelper.wrap(leadingSpacing.getAscent(false)
					+ trailingSpacing.start.measure(this)));
			tabStops.setProperty(DestinationEvents.TOP, TypeHelper.wrap(leadingSpacing.getDescent(false)
					+ trailingSpacing.before.measure(this) + newLineShift));
			getState().setProperty(DestinationEvents.INLINE, TypeHelper.wrap(true));
			LayoutWriter.writeFlag(getState(), builder.getStyleFlag());
			LayoutWriter.writeCodeIfNotDefault(getState(), builder.getStyleCode());
			LayoutWriter.writeDigitPlacements(getState(), leadingSpacing, false, false, false, false, this);
			LayoutWriter.writeAppearanceStream(getState(), leadingSpacing, this);
			getState().setRotated(isRotated());
			getState().setBounds(new Rectangle2(0.0F, 0.0F, computeContentWidth(), computeTotal()));
			// The state is offset by centerShift only for a non-empty run that is not the first
			// run and whose offset is below the available width.
			if(!isFirstRun && !isEmpty() && getOffsetY() < availableWidth2)
				getState().setOffset(centerShift);
			setStyle(new FixedStyle());
			getContext().setOffset(leadingSpacing.measureDescent(false, this));
			getContext().setProperty(DestinationEvents.VISIBLE, TypeHelper.wrap(true));
			LayoutWriter.writeFlag(getContext(), builder.getStyleFlag());
			LayoutWriter.writeCodeIfNotDefault(getContext(), builder.getStyleCode());
			getParent().addElement(getContext());
			// The text box is added to the context after a new block frame is set, and tabStops
			// becomes the border last.
			setFrame(new BlockElement());
			getContext().addBox(getTextBox());
			((AbstractLayoutProcessor) this).setBorder(tabStops);
		}
		return getContext();
	}
}
