/*
 * Matches the :link pseudo-class: only an element whose node value is "a" and that has an href
 * attribute counts, whatever the ODF version.
 */
package com.belvovio.viewer.internal.layout7;

final class LinkPseudoClass extends DefaultVersionedBase
{
	@Override
	final boolean matches(XmlNode2 el, int odfVersion)
	{
		if ("a".equals(el.getNodeValue()) && el.getAttribute("href") != null)
		{
			return true;
		}

		return false;
	}

	@Override
	final String getSelector()
	{
		return ":link";
	}

	@Override
	protected final String getPseudoName()
	{
		return "link";
	}
}
