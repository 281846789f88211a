/*
 * Holds a fixed CallbackOwner1 reference, set once at construction.
 */
package com.belvovio.viewer.internal.mime;

class CallbackHolder1 extends Formula {
	final CallbackOwner1 owner;

	CallbackHolder1(CallbackOwner1 _owner) {
		this.owner = _owner;
	}

}
