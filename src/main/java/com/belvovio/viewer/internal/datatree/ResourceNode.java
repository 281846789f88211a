package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * A node in a document data tree containing a resource value.
 */
public class ResourceNode<T> extends DataNodeBase {
	private T value;

	public final T getValue() {
		return (T) value;
	}

	public final void setValue(T value) {
		this.value = value;
	}

	/**
	 * Creates a new resource node with given data type.
	 */
	public ResourceNode(final TypeDescriptor typeDescriptor ) {
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return ResourceNode.this.getValue();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				ResourceNode.this.setValue((T) arg);
			}
		}, typeDescriptor, "Resource", "0"));
	}

	/**
	 * Creates a new resource node whose value is typed as object.
	 */
	public ResourceNode() {
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return ResourceNode.this.getValue();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				ResourceNode.this.setValue((T) arg);
			}
		}, TypeHelper.typeOf(Object.class), "Resource", "0"));
	}
}
