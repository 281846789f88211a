/*
 * Holds a fixed CallbackOwner2 reference, set once at construction.
 */
package com.belvovio.viewer.internal.mime;

class CallbackHolder2 extends ElementBase {
	final CallbackOwner2 owner;

	CallbackHolder2(CallbackOwner2 _owner) {
		this.owner = _owner;
	}

}
