/*
 * BaseElement node that wraps one FrameData value through a plain getter and setter.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Content2 extends BaseElement {
	private FrameData content;

	public FrameData getContent() {      return content;   }

	public void setContent( FrameData value) {      content = value;   }
}
