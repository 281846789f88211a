/*
 * Enumerates the given list through ConvertingEnumerator with a convert step that returns each
 * element unchanged, and keeps a reference to the owning SnapshotIterable.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class IdentityEnumerator extends ConvertingEnumerator {
	final SnapshotIterable owner;

	IdentityEnumerator(SnapshotIterable baseClass1, IGenericList baseList) {
		super(baseList);
		this.owner = baseClass1;
	}

	@Override
	protected Object convert(Object from) {
		return from;
	}
	
}
