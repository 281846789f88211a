/*
 * Object list that hands each item added through addItem or addItemAndNotify to an optional
 * listener after storing it. Equality and hash code depend only on the listener, not on the items.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import static com.belvovio.viewer.internal.c.a.i.internal.helpers.EqualityHelper.areEqual;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NonSerializedAttribute;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

@Marker
public class NotifyingItemList extends ObjectList {
	/**
	 * Not serialized; when null, additions notify no one.
	 */
	@NonSerializedAttribute
	public BlendSpec m_listener;

	public final void addItemAndNotify(ListItem item) {
		super.addItem(item);
		if (m_listener != null)
			m_listener.onItemAdded(item);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NotifyingItemList))
			return false;

		return areEqual(m_listener, ((NotifyingItemList) obj).m_listener);
	}

	@Override
	public int hashCode() {
		return (m_listener == null) ? 0 : m_listener.hashCode();
	}

	@Override
	public void addItem(Object item) {
		// Items must be ListItem; anything else fails the cast before it is stored.
		addItemAndNotify((ListItem) item);
	}
}
