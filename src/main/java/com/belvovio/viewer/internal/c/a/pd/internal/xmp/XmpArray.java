/*
 * Models an XMP array property as a container of child items and converts it to and from XML.
 * Built from an XmpProperty, it turns that property's items, node array or entries into child
 * nodes. parseNode reads an existing XML tree, adds a child for each list member and records the
 * array form; toNode writes the children back under a Seq, Bag or Alt element. getArrayNode
 * rebuilds the stored property from the current children, and getItems and toNode both go through
 * it. The form code is state shared by parseNode, setForm and toNode: 0 is Seq, 1 is Bag and 2 is
 * Alt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

class XmpArray extends XmpNodeContainer implements XmpArrayOps
{
	/**
	 * Form code read by toNode: 0 writes Seq, 1 writes Bag, 2 writes Alt, and any other value
	 * makes toNode throw.
	 */
	private int form;
	/**
	 * Set only by setForm, so the constructors can tell whether a form was already stored before
	 * they apply their default.
	 */
	private boolean formSet;
	/**
	 * The position of a name in this list is not its form code: parseNode's switch maps "Bag"
	 * (position 0) to form 1 and "Seq" (position 1) to form 0.
	 */
	private static final StringSwitchMap ARRAY_FORMS = new StringSwitchMap("Bag", "Seq", "Alt");

	public XmpArray(XmpProperty node, XmpNamespace baseNamespace, XmpDocument xmpDocument)
	{
		super(node, baseNamespace, xmpDocument);
		// The fields have no initializers, so a form stored through setForm during the super call
		// survives; only when none was stored does the array default to 1, which toNode writes as
		// Bag.
		if (!formSet)
		{
			form = 1;
		}

		// Only property types 0 and 1 are accepted, and the check runs after the superclass
		// constructor has already received the node.
		if (node.getPropertyType() != 1 && node.getPropertyType() != 0)
		{
			throw new ArgumentException3("field should be array");
		}

		XmpValue[] items = node.getValue().getItems();
		XmpProperty[] nodes = node.getValue().getNodeArray();
		java.util.Map.Entry entries[] = node.getValue().getEntries();
		// Only the first non-null source is used, tried in this order: items, then the node array,
		// then entries.
		if (items != null)
		{
			for (XmpValue item : items)
			{
				if (item.isNode())
				{
					this.addChild(createNode(item.getNode(), baseNamespace, xmpDocument));
				}
				else if (item.isEntry())
				{
					Map.Entry entry = new AbstractMap.SimpleEntry(item.getEntry().getKey(), item.getEntry().getValue());
					// Keys are qualified names such as "dc:title", split into prefix "dc" and
					// local name "title"; the namespace URI is looked up by that prefix in the
					// base namespace.
					String[] splittedKey = StringHelper.split((String) entry.getKey(), ':');
					addChild(createNode(new XmpProperty(splittedKey[0], splittedKey[1], this.getBaseNamespace().getUriByPrefix(splittedKey[0]), (XmpValue) entry.getValue()), this.getBaseNamespace(), xmpDocument));
				}
				else if (item.isMap())
				{
					// A map item becomes one rdf:li structure whose fields are the map's entries,
					// each key split into prefix and local name as above.
					XmpProperty[] itemProperties = new XmpProperty[item.getRawMap().size()];
					int i = 0;
					for (Map.Entry<String, XmpValue> kvp : item.getRawMap().entrySet())
					{
						String[] splittedKey = StringHelper.split(kvp.getKey().toString(), ':');
						XmpProperty xmpProperty = new XmpProperty(splittedKey[0], splittedKey[1], this.getBaseNamespace().getUriByPrefix(splittedKey[0]), (XmpValue) kvp.getValue());
						itemProperties[i++] = xmpProperty;
					}
					addChild(createNode(new XmpProperty("rdf", "li", "http://www.w3.org/1999/02/22-rdf-syntax-ns#", itemProperties), this.getBaseNamespace(), this.getDocument()));
				}
				else
				{
					this.addChild(createNode(item));
				}
			}

		}
		else if (nodes != null)
		{
			for (XmpProperty child : nodes)
			{
				this.addChild(createNode(child, baseNamespace, xmpDocument));
			}

		}
		else if (entries != null)
		{
			for (java.util.Map.Entry entry : entries)
			{
				Map.Entry entryCopy = new AbstractMap.SimpleEntry(entry.getKey(), entry.getValue());
				String[] splittedKey = StringHelper.split((String) entryCopy.getKey(), ':');
				// The raw entry value is boxed into an XmpValue before it becomes the property
				// value.
				this.addChild(createNode(new XmpProperty(splittedKey[0], splittedKey[1], this.getBaseNamespace().getUriByPrefix(splittedKey[0]), TypeHelper.box(entryCopy.getValue())), this.getBaseNamespace(), xmpDocument));
			}
		}
	}

	public XmpArray(XmpProperty node, XmpNamespace baseNamespace, int arrayForm, XmpDocument xmpDocument)
	{
		// The explicit form is applied after the main constructor has finished, so it replaces
		// both the default and any form stored during construction.
		this(node, baseNamespace, xmpDocument);
		this.setForm(arrayForm);
	}

	public XmpArray(XmpNamespace baseNamespace, XmpDocument xmpDocument)
	{
		super(baseNamespace, xmpDocument);
		if (!formSet)
		{
			form = 1;
		}
	}

	public XmpArray(XmlNode2 node, XmpNamespace baseNamespace, XmpDocument xmpDocument)
	{
		super(node, baseNamespace, xmpDocument);
		if (!formSet)
		{
			form = 1;
		}
	}

	// true when the node carries attributes other than "lang"
	private boolean hasContent(XmlNode2 xmlNode) {
		int count = 0;
		Iterator iterator;
		// A null attribute collection counts as no content, and so does a set of attributes that
		// are all named lang.
		if (xmlNode.getAttributes() != null) {
			iterator = xmlNode.getAttributes().iterator();
			while(iterator.hasNext()) {
				XmlAttribute2 attr = (XmlAttribute2)iterator.next();
				if (!("lang".equals(attr.getLocalName())))
					count++;
			}
		}
		return count > 0;
	}

	@Override
	public XmlNode2 toNode()
	{
		XmpProperty currentArrayNode = getArrayNode();
		if (currentArrayNode.equals(XmpProperty.getEmpty()))
		{
			throw new InvalidOperationException2("Element is not initialized.");
		}

		XmlElement2 currentArray = getDocument().createElement(currentArrayNode.getPrefix(), currentArrayNode.getLocalName(), currentArrayNode.getNamespaceUri());

		// The method returns currentArray, while the Seq, Bag or Alt container is placed under
		// arrayRoot, the element that prepareElement returns.
		XmlElement2 arrayRoot = prepareElement(currentArray);
		XmlElement2 topArray = null;

		switch (getForm())
		{
			case 0:
				topArray = getDocument().createElement(getBaseNamespace().getPrefix(), "Seq", getBaseNamespace().getUri());
				break;
			case 1:
				topArray = getDocument().createElement(getBaseNamespace().getPrefix(), "Bag", getBaseNamespace().getUri());
				break;
			case 2:
				topArray = getDocument().createElement(getBaseNamespace().getPrefix(), "Alt", getBaseNamespace().getUri());
				break;
			default:
				throw new ArgumentOutOfRangeException2();
		}

		for (XmpArrayItem item : this.toArray3())
		{
			XmpProperty nodeProperty = item.getArrayNode();

			// Items of type 2 named with the base prefix plus ":li" are already list entries, so
			// they go under the container unchanged.
			if (item.getType() == 2 && StringHelper.areEqual(nodeProperty.getQualifiedName(), StringHelper.concat(new String[] {getBaseNamespace().getPrefix(), ":li"})))
			{
				topArray.appendChild(item.toNode());
			}
			else if (!nodeProperty.equals(XmpProperty.getEmpty()))
			{
				XmlNode2 node = (XmlNode2)item.toNode();
				if ("li".equals(node.getLocalName()))
				{
					topArray.appendChild((XmlNode2)node);
				}
				else
				{
					XmlElement2 li = getDocument().createElement(getBaseNamespace().getPrefix(), "li", getBaseNamespace().getUri());
					li.appendChild(item.toNode());
					topArray.appendChild((XmlNode2)li);
				}
			}

		}

		arrayRoot.appendChild((XmlNode2)topArray);
		return currentArray;
	}

	@Override
	public void parseNode(XmlNode2 arrayNode)
	{
		if (!isArrayNode(arrayNode))
		{
			throw new ArgumentException3("Wrong format of array");
		}

		XmlNode2 arrayOfNodes = unwrapNode(arrayNode);
		// The container is the first child of type 1; if no child has type 1, the first child of
		// any type is used.
		XmlNode2 arrayTypeNode = arrayOfNodes.getFirstChild();

		for (XmlNode2 node : (Iterable<XmlNode2>) arrayOfNodes.getChildNodes())
		{
			if (node.getNodeType() == 1)
			{
				arrayTypeNode = node;
				break;
			}
		}

		for (XmlNode2 node : (Iterable<XmlNode2>) arrayTypeNode.getChildNodes())
		{
			// Type 3 children become text items carrying their inner text, and an xml:lang
			// attribute is kept as a qualifier.
			if (node.getNodeType() == 3)
			{
				XmpProperty nodeProp = new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.of(node.getInnerText()));
				XmpUriProperty uriNode = new XmpUriProperty(nodeProp, this.getBaseNamespace(), this.getDocument());

				XmlAttribute2 langAttr = node.getAttributes().getNamedItem(XmpProperty.getXmlLang().getQualifiedName());
				if (langAttr != null)
				{
					uriNode.addQualifier(new XmpProperty(XmpProperty.getXmlLang(), new XmpValue(langAttr.getValue())));
				}

				this.addChild(uriNode);
			}
			else if (node.getNodeType() == 1)
			{
				// A type 1 child whose first child has type 3 is read as a text item in the same
				// way.
				if (node.getFirstChild() != null && node.getFirstChild().getNodeType() == 3)
				{
					XmpProperty nodeProp = new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.of(node.getInnerText()));
					XmpUriProperty uriNode = new XmpUriProperty(nodeProp, this.getBaseNamespace(), this.getDocument());

					XmlAttribute2 langAttr = node.getAttributes().getNamedItem(XmpProperty.getXmlLang().getQualifiedName());
					if (langAttr != null)
					{
						uriNode.addQualifier(new XmpProperty(XmpProperty.getXmlLang(), new XmpValue(langAttr.getValue())));
					}

					this.addChild(uriNode);
				}
				else
				{
					// A wrapper with exactly one child that is not a Description is unwrapped and
					// that child is parsed; otherwise the child itself is parsed if it has
					// children or attributes other than lang, and a child with neither is dropped.
					if (node.getChildNodes().getCount() == 1 && !"Description".equals(node.getFirstChild().getLocalName()))
					{
						addChild(createNode(node.getFirstChild(), this.getBaseNamespace(), this.getDocument()));
					}
					else if (node.getChildNodes().getCount() > 0 || this.hasContent(node))
					{
						addChild(createNode(node, this.getBaseNamespace(), this.getDocument()));
					}
				}
			}
		}

		// Turns the container name into a form code: Bag gives 1, Seq gives 0, Alt gives 2, and
		// any other name throws.
		switch (ARRAY_FORMS.indexOf(arrayTypeNode.getLocalName()))
		{
			case 0:
				this.setForm(1);
				break;
			case 1:
				this.setForm(0);
				break;
			case 2:
				this.setForm(2);
				break;
			default:
				throw new ArgumentException3("Wrong format of XML");
		}

		// Stores the array's own name with an empty item list; getArrayNode fills the items from
		// the children later.
		this.setProperty(new XmpProperty(arrayNode.getPrefix(), arrayNode.getLocalName(), arrayNode.getNamespaceUri(), new XmpValue(new XmpValue[] {})));
	}

	@Override
	public boolean isArrayNode(XmlNode2 xmlNode)
	{
		if (xmlNode == null)
		{
			return false;
		}

		if (isValueStructure(xmlNode))
		{
			// For a value structure, the check moves to the prefix:value child of the first child
			// and tests that node instead.
			return isArrayNode(findChild(xmlNode.getFirstChild(), StringHelper.concat(new String[] {getBaseNamespace().getPrefix(), ":value"})));
		}

		// Otherwise the node must have type 1 and hold a child named with the base namespace's
		// container, list or collection name.
		return xmlNode.getNodeType() == 1
				&& (findChild(xmlNode, getBaseNamespace().getContainerName()) != null
					|| findChild(xmlNode, getBaseNamespace().getListName()) != null
					|| findChild(xmlNode, getBaseNamespace().getCollectionName()) != null);
	}

	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	public XmpProperty getArrayNode()
	{
		// Reads the children and replaces the property while holding the superclass sync root.
		synchronized (super.getSyncRoot())
		{
			XmpValue[] arrayItems = new XmpValue[this.getChildCount()];
			int i = 0;
			for (XmpArrayItem arrayItem : this)
			{
				XmpProperty nodeItem = arrayItem.getArrayNode();
				// Children named as an item, collection or value contribute their bare value; any
				// other child is stored as an entry keyed by its qualified name, so a child
				// dc:title with value X becomes ("dc:title", X).
				if (StringHelper.areEqual(nodeItem.getQualifiedName(), this.getBaseNamespace().getItemName()) || StringHelper.areEqual(nodeItem.getQualifiedName(), this.getBaseNamespace().getCollectionName()) || StringHelper.areEqual(nodeItem.getQualifiedName(), this.getBaseNamespace().getValueName()))
				{
					arrayItems[i++] = nodeItem.getValue();
				}
				else
				{
					arrayItems[i++] = new XmpValue(new AbstractMap.SimpleEntry(nodeItem.getQualifiedName(), nodeItem.getValue()));
				}
			}
			// Replaces the stored property, keeping the name taken from super.getArrayNode() but
			// using the rebuilt items.
			this.setProperty(new XmpProperty(super.getArrayNode(), new XmpValue(arrayItems)));
			return super.getArrayNode();
		}
	}

	@Override
	public int getForm()
	{
		return form;
	}

	@Override
	public void setForm(int form)
	{
		this.form = form;
		this.formSet = true;
	}

	@Override
	public void addItem(String itemValue)
	{
		// The new item is an li property in the base namespace; the XmpValue string constructor
		// also tries to read the text as a number and as a date.
		XmpProperty prop = createItem(this.getBaseNamespace(), itemValue);
		XmpUriProperty item = new XmpUriProperty(prop, this.getBaseNamespace(), this.getDocument());
		addChild(item);
	}

	@Override
	public XmpValue[] getItems()
	{
		// Goes through getArrayNode, so each call rebuilds the property from the current children
		// under the lock.
		return getArrayNode().getValue().getItems();
	}

	private static XmpProperty createItem(XmpNamespace currentNs, String itemValue)
	{
		return new XmpProperty(currentNs.getPrefix(), "li", currentNs.getUri(), new XmpValue(itemValue));
	}

}
