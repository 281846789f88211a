/*
 * The :root selector: it matches any node whose node value equals "html", whatever its index.
 */
package com.belvovio.viewer.internal.layout7;

final class RootSelector extends DefaultVersionedBase {
	@Override
	final boolean matches(XmlNode2 node, int index) {
		return "html".equals(node.getNodeValue());
	}

	@Override
	final String getSelector() {
		return ":root";
	}

	@Override
	protected final String getName() {
		return "root";
	}
}
