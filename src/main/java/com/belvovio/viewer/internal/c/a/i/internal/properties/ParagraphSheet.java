/*
 * Describes one paragraph sheet: a name, a feature set of type AutoShape2, and an int parent
 * value. The constructor registers three descriptors in that order, each with a runtime type, a
 * name and a string argument. The two reference fields use plain casts on write, while the int is
 * boxed on read and converted through TypeHelper.cast before unboxing on write.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.AutoShape2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class ParagraphSheet extends ItemBase {
	private String name;

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	/**
	 * AutoShape2 is also the type of DocumentModel's original paragraph features, so both hold the
	 * same kind of feature set.
	 */
	private AutoShape2 features;

	public final AutoShape2 getFeatures() {
		return this.features;
	}

	public final void setFeatures(AutoShape2 value) {
		this.features = value;
	}

	/**
	 * A primitive int that starts at 0, so an unset parent cannot be told apart from a parent
	 * value of 0.
	 */
	private int parent;

	public final int getParent() {
		return this.parent;
	}

	public final void setParent(int value) {
		this.parent = value;
	}

	public ParagraphSheet() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getName();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setName((String) value);
			}
		}, TypeHelper.typeOf(String.class), "Name", ""));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getFeatures();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setFeatures((AutoShape2) value);
			}
		}, TypeHelper.typeOf(AutoShape2.class), "Features", ""));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getParent();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// The incoming object goes through TypeHelper.cast and is then unboxed; the same
				// pattern is used for every primitive field in these classes.
				setParent(TypeHelper.cast(value, int.class).intValue());
			}
		}, TypeHelper.typeOf(int.class), "Parent", "0"));
	}
}
