/*
 * Matches an element when the zero-based count of earlier siblings of its type satisfies the
 * stored PageNumberRule. Type means equal node value and node name. The two string methods render
 * the same rule text, one with a leading colon and one without.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class NthOfTypeSelector extends DefaultVersionedBase {
	private PageNumberRule indexer;

	NthOfTypeSelector(PageNumberRule rule) {
		this.indexer = rule;
	}

	@Override
	final boolean matches(XmlNode2 element, int options) {
		XmlNode2 parent;
		// An element with no parent never matches.
		if ((parent = element.getParent()) == null) {
			return false;
		} else {
			XmlNode2 childNode;
			int elementCount = 0;
			XmlNode2[] siblings = parent.getChildNodes();
			for(int index = 0; index < siblings.length; ++index) {
				// Siblings are compared by identity and the count is taken before the element
				// itself would add to it, so the first of its type passes 0.
				if ((childNode = siblings[index]) == element) {
					return this.indexer.matches(elementCount);
				}

				if (StringUtil.areEqual(childNode.getNodeValue(),
						element.getNodeValue())
						&& StringUtil.areEqual(childNode
								.getNodeName(), element.getNodeName())) {
					++elementCount;
				}
			}

			// Reached only when the element is not among its parent's children.
			return false;
		}
	}

	@Override
	final String toPseudoClassString() {
		return new StringBuilder(":nth-of-type(").append(indexer.toFormatString()).append(")").toString();
	}

	@Override
	protected final String toSelectorString() {
		return new StringBuilder("nth-of-type(").append(indexer.toFormatString()).append(")").toString();
	}
}
