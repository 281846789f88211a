/*
 * Base class for drawing groups. It holds two layout sources, a flip flag and a mode number, picks
 * one stroke color when constructed, and then calls exactly one hook chosen by the mode.
 * Subclasses override the hooks and build their picture with drawSegment, drawLine and
 * drawPolyline, which wrap a new path in a child node and append it to this group. The hooks run
 * from the superclass constructor, so in a subclass they execute before that subclass's own field
 * initializers and constructor body.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.shapes4.ArcPath;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;

abstract class AbstractDrawer extends StyledGroup {
	private final OperandFlags font;
	private final boolean flipped;
	private final int mode;
	private final LayoutSource renderContext;
	private final LayoutSource auxRenderContext;

	protected AbstractDrawer(LayoutSource layoutSource, LayoutSource layoutSource2, boolean z, int i) {
		this.renderContext = layoutSource;
		this.auxRenderContext = layoutSource2;
		this.mode = i;
		this.flipped = z;
		// The color comes from the shape's FlagPair under this key: when it is true, the style's
		// base color is used, converted through ARGB; otherwise the foreground color is used. The
		// context field must be assigned before this line, because the line reads it.
		this.font = ((FlagPair) getRenderContext().getShape().getTyped(FlagPair.class, DateStampField.TYPE_26_OBJ.getKey())).getValue() ? OperandFlags.fromArgb(getRenderContext().getStyle().getBaseColor().toArgb()) : getRenderContext().getStyle().getForeColor();
		// Dispatch must stay last in the constructor, since the hooks read every field set above,
		// including the font.
		dispatchMode();
	}

	/**
	 * Adds a thin outlined arc (pen width 0.25) built from the rectangle and the two angles, and
	 * returns the arc object added to the tree.
	 */
	protected final ArcPath drawSegment(FloatRectangle floatRectangle, double d, double d2) {
		TextNode textNode = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25f));
		ArcPath arcPath = new ArcPath(floatRectangle.copy(), d, d2);
		PathNode pathNode = new PathNode();
		pathNode.addOutline(arcPath);
		textNode.addChild(pathNode);
		addChild(textNode);
		return arcPath;
	}

	protected final void drawLine(FloatPoint floatPoint, FloatPoint floatPoint2) {
		TextNode textNode = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25f));
		PathNode pathNode = new PathNode();
		pathNode.addLine(floatPoint.copy(), floatPoint2.copy());
		textNode.addChild(pathNode);
		addChild(textNode);
	}

	/**
	 * Unlike the other helpers, this uses a 1.7-wide pen and closes the path, so the last point is
	 * joined back to the first.
	 */
	protected final void drawPolyline(FloatPoint[] floatPointArr) {
		Pen pen = new Pen(getFont());
		pen.setWidth(1.7f);
		TextNode textNode = new TextNode();
		textNode.setFont(pen);
		PathNode pathNode = new PathNode();
		pathNode.appendPolyline(floatPointArr);
		pathNode.setClosed(true);
		textNode.addChild(pathNode);
		addChild(textNode);
	}

	protected void onInit() {
	}

	protected abstract void drawUnflipped();

	protected void onUnflippedStart() {
	}

	protected void onFlippedStart() {
	}

	protected final void drawBody() {
		if (isNotFlipped()) {
			drawUnflipped();
		} else {
			drawFlipped();
		}
	}

	private void runUnflippedHook() {
		if (isNotFlipped()) {
			onUnflippedStart();
		} else {
			onFlippedSetup();
		}
	}

	/**
	 * Modes 1 and 2 are split again by the flip flag: mode 1 leads to onUnflippedStart or
	 * onFlippedSetup, and mode 2 to onFlippedStart or onFlippedFinish. Any value outside 1–9,
	 * including 0, falls to drawBody.
	 */
	private void dispatchMode() {
		switch (getMode()) {
		case 1:
			runUnflippedHook();
			return;
		case 2:
			runFlippedHook();
			return;
		case 3:
			drawAxisLine();
			return;
		case 4:
			onMode4();
			return;
		case 5:
			onMode5();
			return;
		case 6:
			onMode6();
			return;
		case 7:
			onMode7();
			return;
		case 8:
			onMode8();
			return;
		case 9:
			onInit();
			return;
		default:
			drawBody();
			return;
		}
	}

	protected void onMode7() {
	}

	protected void onMode5() {
	}

	/**
	 * The line sits 1.5 below the origin's y and starts 1 right of its x. For an origin of (10,
	 * 20) it runs from (11, 21.5) to (frame right, 21.5).
	 */
	protected void drawAxisLine() {
		ConnectorFrame pageSize = getRenderContext().getPageSize();
		float y = getRenderContext().getOrigin().getY() + 1.5f;
		drawLine(new FloatPoint(getRenderContext().getOrigin().getX() + 1.0f, y), new FloatPoint(pageSize.getFrame().getRight(), y));
	}

	private void runFlippedHook() {
		if (isNotFlipped()) {
			onFlippedStart();
		} else {
			onFlippedFinish();
		}
	}

	protected void onMode6() {
	}

	protected void onMode4() {
	}

	protected abstract void drawFlipped();

	protected void onFlippedSetup() {
	}

	protected void onFlippedFinish() {
	}

	protected void onMode8() {
	}

	/**
	 * Returns a new 4 by 4 size on each call.
	 */
	protected final FloatSize defaultSize() {
		return new FloatSize(4.0f, 4.0f);
	}

	protected final OperandFlags getFont() {
		return this.font;
	}

	private int getMode() {
		return this.mode;
	}

	protected final LayoutSource getRenderContext() {
		return this.renderContext;
	}

	protected final LayoutSource getAuxRenderContext() {
		return this.auxRenderContext;
	}

	protected final boolean isNotFlipped() {
		return !isFlipped();
	}

	private boolean isFlipped() {
		return this.flipped;
	}
}
