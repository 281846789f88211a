/*
 * Handles an attribute whose value is an animated property wrapping a list. Parsed items are
 * copied into a list from createList and wrapped by createProperty with a converter. When the text
 * is re-parsed, setRawValue copies the new items into the base list of the property already held,
 * so the property is not replaced. Parsing uses a nullable key for the item type and serializing
 * uses one for the property type.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.ValueLock;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public abstract class ListAttribute<TProperty extends SVGAnimatedValue<TList>,
	TList extends SVGListBase<TValue>, TValue> extends ParsedAttribute {
	/**
	 * For X extends ListAttribute<P, L, V>, elementClass is P and listClass is V, the item type,
	 * not the list type L.
	 */
	private Class elementClass = getTypeArgument(0);
	private Class listClass = getTypeArgument(2);

	protected ListAttribute(SVGElement element, String attributeName, String defaultValue) {
		this(element, attributeName, defaultValue, 0);
	}

	protected ListAttribute(SVGElement element, String attributeName, String defaultValue,
							int index) {
		super(element, attributeName, defaultValue, index);
	}

	@Override
	protected TypeKey createDefaultConverter() {
		return TypeKey.ofNullable(this.listClass);
	}

	@Override
	protected TypeKey createBaseConverter() {
		return TypeKey.of(this.elementClass);
	}

	protected TProperty toProperty(GenericList<TValue> list) {
		return createProperty(buildList(list), createConverter());
	}

	/**
	 * Copies items in order into a fresh list, and the finally block releases a disposable
	 * iterator even if appendItem throws.
	 */
	private TList buildList(GenericList<TValue> list) {
		SVGListBase result = createList();
		Iterator iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				result.appendItem(iterator.next());
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return (TList) result;
	}

	protected abstract TList createList();

	protected abstract TProperty createProperty(TList list, AsyncFunc1<TList, TList> converter);

	/**
	 * A ValueLock is held on the current base list while it is cleared and refilled. The property
	 * and list objects held by this binding stay the same and only their contents change. When
	 * this is reached from onAttributeChanged, updating is set, so each getValue call returns the
	 * stored property without re-parsing.
	 */
	protected void setList(TProperty list) {
		Disposable lock = new ValueLock(
				(SVGValueType) ((SVGAnimatedValue) getValue()).getBaseVal());
		try {
			((SVGListBase) ((SVGAnimatedValue) getValue()).getBaseVal()).clear();
			for (Object item : list.getBaseVal())
				((SVGListBase) ((SVGAnimatedValue) getValue()).getBaseVal()).appendItem(item);
		} finally {
			if (lock != null)
				lock.dispose();
		}
	}

	@Override
	protected Object convertValue(Object list) {
		return toProperty((GenericList<TValue>) list);
	}

	@Override
	protected void setRawValue(Object value) {
		// Unlike the base version, the stored value is not replaced; the parsed property only
		// supplies items for setList.
		setList((TProperty) value);
	}
}
