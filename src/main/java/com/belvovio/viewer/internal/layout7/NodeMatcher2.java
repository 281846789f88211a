/*
 * Base matcher that tests a token buffer against the node itself first. Only if that fails, and
 * the registrar's options were not flagged when the matcher was built, does it test the children.
 */
package com.belvovio.viewer.internal.layout7;

abstract class NodeMatcher2 {
	private Registrar parentContext;
	private boolean flagged = false;

	protected NodeMatcher2(Registrar registrar) {
		parentContext = registrar;
		if (registrar.getOptions() != null) {
			// The flag is read only here; with no options it stays false and child matching
			// remains on.
			flagged = registrar.getOptions().isFlagged();
		}
	}

	final boolean matches(TokenBuffer buffer) throws Exception {
		if (matchesNode(buffer)) {
			return true;
		}
		if (flagged) {
			return false;
		}
		return matchesChildren(buffer);
	}

	final boolean isFlagged() {
		return flagged;
	}

	protected abstract boolean matchesNode(TokenBuffer buffer) throws Exception;

	protected abstract boolean matchesChildren(TokenBuffer buffer) throws Exception;

	protected final Registrar getContext() {
		return parentContext;
	}
}
