/*
 * Matches a node whose position, counted back from its parent's last child, satisfies the
 * page-number rule, and renders the matching CSS :nth-last-child form.
 */
package com.belvovio.viewer.internal.layout7;

final class NthLastChildSelector extends DefaultVersionedBase {

	private PageNumberRule counter;

	NthLastChildSelector(PageNumberRule rule) {
		this.counter = rule;
	}

	@Override
	final boolean matches(XmlNode2 node, int mode) {
		XmlNode2 parent;
		if ((parent = node.getParent()) == null) {
			return false;
		} else {
			XmlNode2[] siblings = parent.getChildNodes();

			for (int index = 0; index < siblings.length; ++index) {
				// Index 0 is the last child, so the first of three siblings gets index 2. A node
				// without a parent, or one not found among the siblings by identity, never
				// matches.
				if (siblings[siblings.length - index - 1] == node) {
					return this.counter.matches(index);
				}
			}

			return false;
		}
	}

	@Override
	final String getSelectorSuffix() {
		return new StringBuilder(":nth-last-child(").append(this.counter.toFormatString()).append(")").toString();
	}

	@Override
	protected final String getSelectorName() {
		return new StringBuilder("nth-last-child(").append(this.counter.toFormatString()).append(")").toString();
	}
}
