/*
 * Node pairing an untyped value with an integer length, bound under "RunData"/"0" and
 * "Length"/"1". Because the value binding is typed Object, a nested dictionary arrives as a plain
 * dictionary copy, not a node.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RunNode<T> extends DataNodeBase {
	private T value;

	public final T getValue() {
		return (T) value;
	}

	public final void setValue(T value) {
		this.value = value;
	}

	private int length;

	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	public RunNode() {
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return RunNode.this.getValue();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				RunNode.this.setValue((T) arg);
			}
		}, TypeHelper.typeOf(Object.class), "RunData", "0"));
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return RunNode.this.getLength();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				// The getter yields a boxed Integer, which both serializer directions pass through
				// unchanged; the setter unboxes it back to int.
				RunNode.this.setLength(TypeHelper.unboxTo(arg, int.class).intValue());
			}
		}, TypeHelper.typeOf(int.class), "Length", "1"));
	}
}
