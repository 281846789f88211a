/*
 * Stack of HtmlElement entries divided into scopes by a shared marker element. push limits the
 * number of matching entries in the current scope, findByName searches only above the last marker,
 * and popScope drops everything from that marker up.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;

final class StateStack
{
	private ArrayList<HtmlElement> m_rep2 = new ArrayList<HtmlElement>();

	private static HtmlElement m_scopeMarker = new HtmlElement("ScopeMarker");

	final void push(HtmlElement item)
	{
		HtmlElement nextItem;

		int noaItems = 0;
		HtmlElement firstItem = null;

		// Scans down from the top to the nearest marker, counting entries equal in tag, namespace
		// and attributes; firstItem ends as the lowest of the entries counted. When three matches
		// are already present, that lowest one is removed before the push, so [p, p, p] plus
		// another p still holds three p entries.
		for (int i = m_rep2.size() - 1; i >= 0; i--)
		{
			if (m_rep2.get(i) == m_scopeMarker)
				break;

			nextItem = m_rep2.get(i);

			String itemTag = nextItem.getTag();
			String compareTag = item.getTag();

			boolean matches = StringUtil.equalStrings(itemTag, compareTag);
			String s1 =nextItem.getNamespace12();
			String nsUri = item.getNamespace12();
			matches = matches && StringUtil.equalStrings(s1, nsUri);
			matches = matches && nextItem.getAttributes().isSameAs(item.getAttributes());

			if (matches)
			{
				noaItems++;
				firstItem = nextItem;
			}

			if (noaItems >= 3)
				break;
		}

		if (noaItems >= 3)
			m_rep2.remove(firstItem);

		ListUtil.add(m_rep2, item);
	}

	final void remove(HtmlElement item)
	{
		m_rep2.remove(item);
	}

	final void insert(int index, HtmlElement item)
	{
		m_rep2.add(index, item);
	}

	final void replace(int index, HtmlElement item)
	{
		m_rep2.set(index, item);
	}

	final int indexOf(HtmlElement item)
	{
		return m_rep2.indexOf(item);
	}

	final void pushScopeMarker()
	{
		ListUtil.add(m_rep2, m_scopeMarker);
	}

	final void popScope()
	{
		// With no marker at all, the whole stack is cleared.
		int index = m_rep2.lastIndexOf(m_scopeMarker);

		if (index >= 0)
			ListUtil.removeRange(m_rep2, index, m_rep2.size() - index);
		else
			m_rep2.clear();
	}

	final HtmlElement findByName(String value)
	{
		for (int i = m_rep2.size() - 1; i >= 0; i--)
		{
			if (m_rep2.get(i) == m_scopeMarker)
				break;

			HtmlElement elem = m_rep2.get(i);

			if (StringUtil.equalStrings(elem.getTag(), value))
				return elem;
		}

		return null;
	}

	final int size()
	{
		return m_rep2.size();
	}

	final HtmlElement getAt(int index)
	{
		// Marker entries read as null.
		return m_rep2.get(index) == m_scopeMarker ? null : m_rep2.get(index);
	}
}
