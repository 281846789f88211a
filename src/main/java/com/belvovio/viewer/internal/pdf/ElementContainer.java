/*
 * Base for elements that own child elements. bindAttributes first binds its own attributes, then
 * creates an element through the factory for each allowed child node and binds it recursively.
 * Processing instructions instead become cache entries, kept in a separate array. A static map of
 * nodes already bound is shared by every container, so no node is bound twice until
 * resetProcessedNodes replaces the map.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ElementContainer extends ContentElement2
{

	/**
	 * Only the presence of a key matters here; the stored value is always 0.
	 */
	private static SynchronizedDictionary<XmlNode2, Integer> processedNodes = new SynchronizedDictionary<XmlNode2, Integer>();
	private BaseElement[] children;

	abstract String[] getChildNames();

	final BaseElement[] getChildren()
	{
		return children;
	}

	final void setChildren(BaseElement[] value)
	{
		children = value;
	}

	@Override
	void bindAttributes(ParseContext context, XmlNode2 xmlNode)
	{
		super.bindAttributes(context, xmlNode);
		String[] elementName = getChildNames();
		ElementContainer clientObject = this;
		List<BaseElement> el = new ArrayList<BaseElement>();
		Iterator iterator = xmlNode.getChildNodes().iterator();

		while (iterator.hasNext())
		{
			XmlNode2 child = (XmlNode2) iterator.next();

			// processing instruction node
			if (child.getNodeType() == 7)
			{
				// Cache entries skip both the allowed-name check and the processed map.
				BaseElement bp = ElementFactory.getInstance().createCacheEntry(child.getName());
				bp.applyData(context, child);
				el.add(bp);
				continue;
			}

			if (!processedNodes.containsKey(child))
			{
				boolean allowed = false;

				for (String val : elementName)
				{
					if (StringHelper.equals(val, child.getName()))
					{
						allowed = true;
						break;
					}
				}

				// Children whose name is not in getChildNames are skipped without error.
				if (allowed)
				{
					ContentElement2 e = ElementFactory.getInstance().createElement(child.getName(), getChildMode());
					e.setParent(clientObject);
					// The factory already returns a fresh element, and this second newElement call
					// gives the copy that is actually attached.
					ContentElement2 z = (ContentElement2) e.newElement();
					z.setParent(clientObject);
					addChild(child.getName(), z);
					// The node is marked before recursion, so the same node met again during
					// nested binding is skipped.
					processedNodes.setValue(child, 0);
					z.bindAttributes(context, child);
				}
			}
		}

		// Each call replaces the array, so only the cache entries of the last bound node remain.
		setChildren(el.toArray(new BaseElement[0]));
	}

	protected int getChildMode()
	{
		// Mode 1 selects the main table in ElementFactory.createElement; mode 2 selects the
		// auxiliary one.
		return 1;
	}

	@Override
	void mergeFrom(ContentElement2 element)
	{
		super.mergeFrom(element);
		Iterator iterator = element.getChildList().getItems().iterator();

		while (iterator.hasNext())
		{
			ContentElement2 item = (ContentElement2) iterator.next();
			// Children are matched by node name. A missing child is added as it is, and a present
			// one is merged into.
			ContentElement2 bp2 = (ContentElement2) TypeHelper.as(getChildList().findByLabel(item.getNodeName()), ContentElement2.class);

			if (bp2 == null)
			{
				getChildList().add(item);
			}
			else
			{
				bp2.mergeFrom(item);
			}
		}
	}

	ContentElement2 getChildByName(String name)
    {
        return (ContentElement2) getChildList().findByLabel(name);
    }

	public void addChild(String nodeName, ContentElement2 element)
	{
		element.setParent(this);
		getChildList().add(element);
	}

	TextBlockRenderer findDataType()
	{
		UiElement t = (UiElement) TypeHelper.as(getChildList().findByLabel(UiElement.uiName()), UiElement.class);

		if (t == null)
		{
			return null;
		}

		// The order of this list sets priority: the first widget found under the ui child is
		// returned.
		for (String childName : new String[] 
		{ 
			XfaTextEdit.elementName(),
			DateTimeEdit.dateTimeEditName(),
			NumericEdit.numericEditName(),
			PasswordEdit.passwordEditName(),
			TimeStampElement.timeStampElementName(),
			ButtonField.typeName(),
			CheckButtonField.typeName(),
			ChoiceListElement.choiceListName(),
			ImageEdit.elementName(),
			BarcodeElement.barcodeName(),
			Signature2.signatureName(),
		})
		{
			TextBlockRenderer x = (TextBlockRenderer) TypeHelper.as(t.getChildList().findByLabel(childName), TextBlockRenderer.class);

			if (x != null)
			{
				return x;
			}
		}

		return null;
	}

	@Override
	SizeF2 adjustBounds(SizeF2 bounds)
	{
		SizeF2 res = bounds.copy();
		Iterator iterator = getChildList().getItems().iterator();

		while (iterator.hasNext())
		{
			SizeF2 bm = ((ContentElement2) iterator.next()).adjustBounds(res.copy()).copy();

			// For example, bounds of 100x20 and a child returning 80x30 give 100x30. Each child
			// sees the size grown so far.
			if (bm.getWidth() > res.getWidth() || bm.getHeight() > res.getHeight())
			{
				res = new SizeF2(MathHelper.max(bm.getWidth(), res.getWidth()), MathHelper.max(bm.getHeight(), res.getHeight()));
			}
		}
		return res;
	}

	public static void resetProcessedNodes()
	{
		processedNodes = new SynchronizedDictionary<XmlNode2, Integer>();
	}
}
