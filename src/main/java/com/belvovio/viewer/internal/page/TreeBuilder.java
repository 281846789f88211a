/*
 * Rebuilds a page's node tree as a new ContentNode while visiting it. A page marker creates a root
 * Container2 that is both the ContentNode's content and the bottom of stateStack. Every enter
 * callback adds a new node to the current top of stateStack and pushes it, and the matching exit
 * pops it, so the new tree mirrors the nesting of the source. Leaf geometry is attached as is,
 * figures get a wrapping group, and build returns the ContentNode once accept finishes.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.core.rendering.document.errors.ArgumentException2;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.core.rendering.document.engine.shapes4.Container2;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

public class TreeBuilder extends NodeVisitor
{
	private final Stack2<ContentNode> nodeStack;
	/**
	 * The top is the composite that receives the next child; the casts to CompositeNode assume
	 * every pushed node is one.
	 */
	private final Stack2<Node2> stateStack;

	/**
	 * If accept reports several page markers, only the last ContentNode pushed is returned.
	 */
	public final ContentNode build(final PointNode page) {
		page.accept(this);
		final ContentNode result = this.nodeStack.pop();
		if(result == null) {
			throw new ArgumentException2("Structure of ApsPage object is not valid");
		}
		return result;
	}

	public TreeBuilder() {
		this.nodeStack = new Stack2<ContentNode>();
		this.stateStack = new Stack2<Node2>();
	}

	@Override
	public void visitMarkerEnter(final PointNode page) {
		final Container2 layer = new Container2();
		final ContentNode node = new ContentNode(layer, false);
		this.nodeStack.push(node);
		this.stateStack.push(layer);
	}

	@Override
	public void visitGroupEnter(final StyledGroup group) {
		final StyledGroup state = new StyledGroup();
		// Only the transform and the getChild value are carried over to the new group.
		state.setTransform(group.getTransform());
		state.setStroke(group.getChild());
		((CompositeNode)this.stateStack.peek()).addChild(state);
		this.stateStack.push(state);
	}

	@Override
	public void visitGroupExit(final StyledGroup group) {
		this.stateStack.pop();
	}

	@Override
	public void visitRectangle(final TextRun rectangle) {
		// Text runs skip stateStack and go straight into the page's root container, so they land
		// at top level whatever group encloses them.
		this.nodeStack.peek().addOperator(rectangle);
	}

	@Override
	public void visitStroke(final TextNode string) {
		final TextNode copy = new TextNode(string.getFont());
		copy.setDepth(string.getDepth());
		copy.setPaint(string.getPaint());
		copy.setStroke(string.getChild());
		copy.setName(string.getName());
		copy.setTransform(string.getTransform());
		((CompositeNode)this.stateStack.peek()).addChild(copy);
		// Pushed so that nodes visited inside the text node nest under the copy until
		// visitStrokeExit.
		this.stateStack.push(copy);
	}

	@Override
	public void visitStrokeExit(final TextNode string) {
		this.stateStack.pop();
	}

	@Override
	public void visitImageEnter(final PathNode image) {
		final PathNode states = new PathNode();
		states.setClosed(image.isClosed());
		((CompositeNode)this.stateStack.peek()).addChild(states);
		this.stateStack.push(states);
	}

	@Override
	public void visitImageExit(final PathNode image) {
		this.stateStack.pop();
	}

	@Override
	public void visitPoints(final Polyline2 geometry) {
		((CompositeNode)this.stateStack.peek()).addChild(geometry);
	}

	@Override
	public void visitCurve(final BezierGeometry geometry) {
		((CompositeNode)this.stateStack.peek()).addChild(geometry);
	}

	@Override
	public void visitRegion(final Figure figure) {
		final Fill matrix = new Fill(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
		final FloatRectangle bounds = matrix.transform(new FloatRectangle(figure.getOrigin().copy(), figure.getSize().toSize())).copy();
		final StyledGroup group = new StyledGroup();
		group.setTransform(new Fill());
		// Mirror figures with a negative height or width back into positive space
		if(RenderContext2.getInstance().getOptions().getRotationAngle() != 1) {
			if(bounds.getHeight() < 0.0f) {
				final Fill mv = new Fill(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, figure.getSize().getHeight());
				matrix.concat(mv);
				matrix.transform(new FloatRectangle(figure.getOrigin().copy(), figure.getSize().toSize())).copyTo(bounds);
				group.setTransform(mv);
			}
			if(bounds.getWidth() < 0.0f) {
				final Fill mu = new Fill(-1.0f, 0.0f, 0.0f, 1.0f, figure.getSize().getWidth(), 0.0f);
				matrix.concat(mu);
				matrix.transform(new FloatRectangle(figure.getOrigin().copy(), figure.getSize().toSize())).copyTo(bounds);
				group.getTransform().concat(mu);
			}
		}
		group.addChild(figure);
		((CompositeNode)this.stateStack.peek()).addChild(group);
	}

	@Override
	public boolean shouldVisit(final Container2 layer) {
		// Pushes the visited layer object itself, so nodes visited within it are added to that
		// layer; always returns true.
		this.stateStack.push(layer);
		return true;
	}

	@Override
	public void visitVisibilityExit(final Container2 layer) {
		this.stateStack.pop();
	}
}
