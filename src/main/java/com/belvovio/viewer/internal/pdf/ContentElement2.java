/*
 * Base for template elements that read named attributes from an XML node into per-name value
 * holders and are cloned from prototypes through newElement. bindAttributes fills the holders,
 * sets the label and id, and registers the id; mergeFrom copies values in from another element.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

abstract class ContentElement2 extends ProcessContext
{

	protected ContentElement2()
	{

	}
    
	@Override
	public String getNodeName()
	{
		return getElementName();
	}

	void bindAttributes(ParseContext context, XmlNode2 xmlNode)
	{
		// The root xfa and template elements skip all binding, so they get no label, no id and no
		// index entry.
		if (!("xfa".equals(getElementName()) || "template".equals(getElementName())))
		{
			Iterator iterator = getProperties().iterator();

			while (iterator.hasNext())
			{
				DictionaryEntry2 item = (DictionaryEntry2) iterator.next();
				((ValueHolder2) item.getValue()).applyValue(xmlNode, (String) item.getKey());

				// If a use or usehref holder reports not enabled after reading, this element is
				// added to the context's element list.
				if (("use".equals(item.getKey()) || "usehref".equals(item.getKey())) && !((ValueHolder2) item.getValue()).isEnabled())
				{
					context.getElements().addItem(this);
				}
			}
			setLabel(ValueHolder2.lookupValue(xmlNode, "name"));
			setId(ValueHolder2.lookupValue(xmlNode, "id"));

			if (!StringHelper.isNullOrEmpty(getId()))
			{
				getContainer().getIndex().set_Item(getId(), (ContentElement2) this);
			}
		}
	}

	void mergeFrom(ContentElement2 element)
	{
		Iterator iterator = element.getProperties().iterator();

		while (iterator.hasNext())
		{
			DictionaryEntry2 item = (DictionaryEntry2) iterator.next();

			// A value is copied only when the source holder is not enabled and this element's
			// holder under the same key is enabled.
			if (!((ValueHolder2) item.getValue()).isEnabled() && ((ValueHolder2) ((Dictionary3) getProperties()).get_Item(item.getKey())).isEnabled())
			{
				((ValueHolder2) ((Dictionary3) getProperties()).get_Item(item.getKey())).setTag(((ValueHolder2) item.getValue()).getTag());
			}
		}
	}

	@Override
	public ProcessContext createInstance()
	{
		return newElement();
	}

	abstract ContentElement2 newElement();

	abstract String getElementName();

	/**
	 * By default the size is returned as given; containers override this to grow it to fit their
	 * children.
	 */
	SizeF2 adjustBounds(SizeF2 bounds)
	{
		return bounds;
	}

}
