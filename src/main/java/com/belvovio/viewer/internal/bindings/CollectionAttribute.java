/*
 * Handles an attribute whose parsed value is a sequence: convertItem converts each item into a
 * ClonableList, and processList may adjust the list before it becomes the stored value. Parsing
 * uses a nullable key for the second type argument and serializing uses one for the first.
 * getFirstItem and getSecondItem read positions 0 and 1 of the stored list.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class CollectionAttribute<TProperty, TValue>
		extends ParsedAttribute {
	/**
	 * Both are resolved from the nearest parameterized superclass. For X extends
	 * AnimatedValueBinding<P, V>, elementClass is P and itemClass is V.
	 */
	private Class elementClass = getTypeArgument(0);
	private Class itemClass = getTypeArgument(1);

	protected CollectionAttribute(SVGElement element, String attributeName, String defaultValue) {
		this(element, attributeName, defaultValue, 0);
	}

	protected CollectionAttribute(SVGElement element, String attributeName, String defaultValue,
								  int index) {
		super(element, attributeName, defaultValue, index);
	}

	@Override
	protected TypeKey createDefaultConverter() {
		return TypeKey.ofNullable(this.itemClass);
	}

	@Override
	protected TypeKey createBaseConverter() {
		return TypeKey.ofNullable(this.elementClass);
	}

	/**
	 * Items are appended in enumeration order, and an empty collection still reaches processList
	 * as an empty list.
	 */
	protected Enumerable<TProperty> convertCollection(Enumerable<TValue> collection) {
		ClonableList list = new ClonableList();
		Enumerator iterator = collection.iterator();
		while (iterator.hasNext()) {
			TValue value = (TValue) iterator.next();
			list.appendItem(convertItem(value));
		}
		return processList(list);
	}

	protected abstract TProperty convertItem(TValue value);

	protected abstract SVGListBase<TProperty> processList(SVGListBase<TProperty> list);

	/**
	 * getValue may re-parse the attribute text before the item is read.
	 */
	public TProperty getFirstItem() {
		return (TProperty) ((SVGListBase) getValue()).get_Item(TypeHelper.checkIndex(0, 9));
	}

	/**
	 * Depends on processList having left at least two items, as AnimatedValueBinding does by
	 * duplicating a single item.
	 */
	public TProperty getSecondItem() {
		return
				(TProperty) ((SVGListBase) getValue()).get_Item(TypeHelper.checkIndex(1, 9));
	}

	@Override
	protected Object convertValue(Object value) {
		return convertCollection((Enumerable<TValue>) value);
	}

	/**
	 * deepClone delegates to the list's clone() and rethrows CloneNotSupportedException as
	 * IllegalStateException.
	 */
	public class ClonableList extends SVGListBase<TProperty> implements Cloneable {
		@Override
		public Object deepClone() {
			return cloneList();
		}

		protected Object cloneList() {
			try {
				return clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
