/*
 * Base for paint servers bound to an SVG element that can reference another server by href.
 * lookupAttribute takes a value from this element only when the subclass map lists the name and
 * the element sets it; otherwise it asks the href fallback, recursively. If no server in that
 * chain supplies the attribute, getAttribute uses this element's own getter instead. The fallback
 * is resolved lazily and only once, and findChildren searches this element before the fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGURIReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgservices.PaintServerService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class SvgPaintServer<T extends Element & ISVGURIReference>
		implements
			PaintServer
{

	/**
	 * Stays null when the href resolves to nothing or to a server whose paint type is not
	 * accepted.
	 */
	private PaintServer fallback;
	private boolean fallbackResolved;
	private Dictionary3<String, AsyncFunc1<T, SVGValueType>> attributeMap;

	protected SvgPaintServer(T element)
	{
		setElement(element);
	}

	private T element;

	protected abstract int getAcceptedTypes();

	@Override
	public abstract int getPaintType();

	protected abstract Dictionary3<String, AsyncFunc1<T, SVGValueType>> createAttributeMap();

	@Override
	public abstract Brush2 createPaint(RenderContext2 context,
			float opacity);

	protected T getElement()
	{
		return element;
	}

	private void setElement(T value)
	{
		element = value;
	}

	/**
	 * Gets attribute value. If attribute is not specified gets its default
	 * value.
	 * 
	 * @param <TValue>
	 *            Value type
	 * @param name
	 *            Attribute name
	 * @return Attribute value
	 **/
	protected <TValue extends SVGValueType> TValue getAttribute(
			String name)
	{
		// The attribute name also serves as the key of the default getter.
		return this.getAttributeOrDefault(name, name);
	}

	protected <TValue extends SVGValueType> TValue getAttributeOrDefault(
			String name, String defaultValueName)
	{
		SVGValueType ret = this.lookupAttribute(name);

		// No server in the chain set the attribute, so this element's getter supplies the value
		// the doc comment calls the default.
		if (ret == null)
			ret = getAttributeMap().get_Item(defaultValueName).invoke(
					getElement());

		return (TValue) ret;
	}

	@Override
	public <TValue extends SVGValueType> TValue lookupAttribute(
			String name)
	{
		// Names missing from the map skip this element entirely and go straight to the fallback.
		if (this.getAttributeMap().containsKey(name))
			if (this.getElement().hasAttribute(name))
			{
				return (TValue) getAttributeMap().get_Item(name).invoke(
						getElement());
			}
			else if (this.getFallback() == null)
			{
				return null;
			}
			else
			{
				return this.getFallback().<TValue> lookupAttribute(
						name);
			}
		else if (this.getFallback() == null)
		{
			return null;
		}
		else
		{
			return this.getFallback().<TValue> lookupAttribute(name);
		}
	}

	private Dictionary3<String, AsyncFunc1<T, SVGValueType>> getAttributeMap()
	{
		// Built on first use and kept for the life of the instance.
		if (attributeMap == null)
		{
			attributeMap = createAttributeMap();
		}
		return attributeMap;
	}

	/**
	 * Gets the value of link (href) to fallback paint.
	 */
	protected String getHrefValue()
	{
		return ((ISVGURIReference) this.getElement()).getHref()
				.getAnimVal();
	}

	/**
	 * Gets the fallback paint server.
	 * 
	 * @value The fallback paint server.
	 */
	public PaintServer getFallback()
	{
		if (!fallbackResolved)
		{
			// The flag is set before resolving, so a missing or rejected fallback is not looked up
			// again.
			fallbackResolved = true;
			PaintServer fallback = this.getElement().nodeDocument
					.getContext()
					.getService(PaintServerService.class)
					.resolve(this.getHrefValue(),
							this.getElement().nodeDocument);
			// The fallback is accepted only if every bit of its paint type is in getAcceptedTypes.
			// For example, accepted types 7 with paint type 5 give 5 == 5, while accepted types 6
			// give 4 != 5 and leave the field null.
			if (fallback == null
					|| (this.getAcceptedTypes() & fallback
							.getPaintType()) == fallback.getPaintType())
			{
				this.fallback = fallback;
			}
		}
		return this.fallback;
	}

	@Override
	public GenericList<Element> findChildren(GenericList<TagName> names)
	{
		Element child = this.getElement().getFirstElementChild();

		// Skips siblings until the first child whose parsed tag name is in the list.
		while (child != null
				&& !names.containsItem(TagName.parse(child.getTagName())))
		{
			child = child.getNextElementSibling();
		}

		// If any child here matches, the fallback's children are ignored; the fallback is searched
		// only when none match, and null is returned when there is no fallback.
		if (child != null)
		{
			GenericList<Element> children = new GenericList<Element>();
			children.addItem(child);

			Element next = child.getNextElementSibling();

			while (next != null)
			{
				if (names.containsItem(TagName.parse(next.getTagName())))
				{
					children.addItem(next);
				}

				next = next.getNextElementSibling();
			}

			return children;
		}
		else
		{
			return (this.getFallback() == null) ? null : this.getFallback()
					.findChildren(names);
		}

	}

}
