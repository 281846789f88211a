/*
 * A visitable group that wraps the traversal inherited from its bounds base class between the
 * visitor's beginGroup and endGroup calls, and stores a render transform.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry.bounds.TransformedBounds;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class CanvasGroup extends TransformedBounds implements ItemVisitor, Cloneable {
	private TextStyleKey renderTransform;

	@Override
	public void accept(ElementVisitor visitor) {
		// An invisible group produces no callbacks at all, not even the bracketing pair.
		if (isVisible()) {
			visitor.beginGroup(this);
			super.accept(visitor);
			visitor.endGroup(this);
		}
	}

	public TextStyleKey getRenderTransform() {
		return renderTransform;
	}

	@Override
	public void setRenderTransform(TextStyleKey renderTransform) {
		this.renderTransform = renderTransform;
	}

	@Override
	public String toString() {
		// The text reports getTransform(), not the renderTransform field that the setter above
		// stores.
		return Strings.format("ApsCanvas RenderTransform = \"{0}\"", new Object[] { getTransform() });
	}
}
