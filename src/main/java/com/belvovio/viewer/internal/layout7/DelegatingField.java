/*
 * Passes owner-node creation and switch-kind lookup for ids to FieldFactory and adds no logic of
 * its own.
 */
package com.belvovio.viewer.internal.layout7;

public class DelegatingField extends AttributeNode implements NameResolver2 {
	@Override
	@Deprecated
	public int resolveId(String id) {
		return FieldFactory.getSwitchKind(id);
	}

	@Override
	final ChildHandler createOwnerNode() {
		return FieldFactory.createField(this);
	}
}
