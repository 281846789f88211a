/*
 * Pairs a FieldSerializer table value with its reference count, which starts at one.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.util;

final class RefCounted {
	Object value;
	int refs;
	
	{
		refs = 1; 
	}
	
	RefCounted(Object value) {
		this.value = value;
	}
}
