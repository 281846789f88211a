/*
 * Wraps a Container2 of drawing nodes together with visibility, opacity and highlight flags and a
 * list of child ContentNode objects. addOperator appends nodes straight into the container, and
 * flatten rebuilds the container once so that TextRun children stay at top level while every other
 * child moves under pendingState.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.document.engine.shapes4.Container2;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.LinkedList;
import java.util.List;

public class ContentNode
{
	private Container2 content;
	private boolean visible;
	private float opacity;
	private boolean highlighted;
	private List<ContentNode> children;
	/**
	 * Starts null; while it is null, flatten leaves the content untouched.
	 */
	private StyledGroup pendingState;
	private boolean flattened;

	public boolean isHighlighted() {
		return this.highlighted;
	}

	public void setHighlighted(final boolean value) {
		this.highlighted = value;
	}

	public Container2 getContent() {
		return this.content;
	}

	public List<ContentNode> getChildren() {
		return this.children;
	}

	public ContentNode(final Container2 content, final boolean visible) {
		this.visible = true;
		this.opacity = 0.0f;
		this.children = new LinkedList<ContentNode>();
		this.pendingState = null;
		this.flattened = false;
		this.content = content;
		this.visible = visible;
	}

	public void addChild(final ContentNode child) {
		this.children.add(child);
	}

	public void addOperator(final Node2 op) {
		this.content.addChild(op);
	}

	public String getName() {
		if(this.content != null) {
			return this.content.getName();
		}
		return null;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public float getOpacity() {
		return this.opacity;
	}

	/**
	 * Climbs parent links while the parent is a StyledGroup and returns the outermost one; a group
	 * whose parent is anything else returns itself.
	 */
	private StyledGroup unwrap(final StyledGroup node) {
		if(TypeHelper.isInstanceOf(node.getParent(), StyledGroup.class)) {
			return this.unwrap((StyledGroup)node.getParent());
		}
		return node;
	}

	public void setOpacity(final float value) {
		this.opacity = value;
	}

	/**
	 * Example: content holding [TextRun t, other node n] becomes a new container with the same
	 * name holding [outermost group of pendingState, t], and n is appended to pendingState itself.
	 */
	public void flatten() {
		if(this.pendingState != null && this.content != null && !this.flattened) {
			// Set before any work, so a second call returns at the first test.
			this.flattened = true;
			final Container2 output = new Container2();
			output.setName(this.content.getName());
			output.addChild(this.unwrap(this.pendingState));
			for(int index = 0; index < this.content.getChildCount(); ++index) {
				if(TypeHelper.isInstanceOf(this.content.getChild(index), TextRun.class)) {
					output.addChild(this.content.getChild(index));
				}
				else {
					this.pendingState.addChild(this.content.getChild(index));
				}
			}
			this.content = output;
		}
	}
}
