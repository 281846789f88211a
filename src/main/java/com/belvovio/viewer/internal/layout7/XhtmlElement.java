/*
 * Models a small XHTML element tree for selector matching, made up of local names, string
 * attributes and ordered children. An element created with a parent adds itself to that parent's
 * child list and keeps the returned index, and the sibling lookups use that index. Language is
 * inherited up the parent chain. The namespace is fixed and the prefix is empty. The table
 * position flags all report false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.layout.html.internal.AttributeStore;
import com.belvovio.viewer.internal.render.layout.html.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class XhtmlElement implements SelectorElement {
	static XhtmlElement create(String name) {
		return new XhtmlElement(name);
	}

	static XhtmlElement createChild(String name, XhtmlElement parent) {
		return new XhtmlElement(name, parent);
	}

	XhtmlElement(String name) {
		this(name, null);
	}

	private XhtmlElement(String name, XhtmlElement parent) {
		StringUtils.requireNotNull(name);
		this.localName = name;
		this.attributes = new AttributeStore<String>(false);
		this.children = new ChildList();
		if (parent != null) {
			// The value returned by the parent's add becomes this element's index.
			// getPreviousSibling and getNextSibling read their neighbours from the parent's list
			// at index minus one and plus one.
			this.index = parent.children.add(this);
			this.parent = parent;
		} else {
			// A root has no parent, so -1 is never used by the sibling lookups.
			this.index = -1;
		}
	}

	@Override
	public final String getPrefix() {
		return "";
	}

	private String localName;

	@Override
	public final String getAttribute(String name) {
		return ObjectUtil.getValue(attributes, name);
	}

	@Override
	public final String getAttributeValue(String name, String defaultValue) {
		// Whether the key is present, not whether its value is non-null, decides if the default is
		// returned.
		if (attributes.containsKey(name)) {
			return attributes.get(name);
		}
		return defaultValue;
	}

	@Override
	public final String[] getClassNames() {
		// A missing class attribute is split as an empty string, so an unclassed element still
		// gets an array.
		String value = getAttributeValue("class", "");
		return CssValueConverter.splitTokens(value);
	}

	// falls back to the nearest ancestor's "lang" attribute
	@Override
	public final String getLanguage() {
		String v = ObjectUtil.getValue(attributes, "lang");
		if (v != null) {
			return v;
		}
		if (parent != null) {
			return parent.getLanguage();
		}
		// Example: an element without lang whose parent has lang set to fr returns fr. A root
		// without lang returns the empty string.
		return "";
	}

	@Override
	public final XmlNode2 getFirstChild() {
		if (children.size() != 0) {
			return children.get(0);
		}
		return null;
	}

	private int index;

	@Override
	public final XmlNode2 getPreviousSibling() {
		if (parent == null) {
			return null;
		}
		// The first child, at index 0, has no previous sibling.
		if (index > 0) {
			return parent.children.get(index - 1);
		}
		return null;
	}

	@Override
	public final XmlNode2 getNextSibling() {
		if (parent == null) {
			return null;
		}
		// Example: with three children, the child at index 2 is last and returns null.
		if (index < parent.children.size() - 1) {
			return parent.children.get(index + 1);
		}
		return null;
	}

	private AttributeStore<String> attributes;

	private XhtmlElement parent;
	private ChildList children;

	@Override
	public final XmlNode2[] getChildNodes() {
		return children.toArray();
	}

	@Override
	public final boolean hasSingleChild() {
		if (children.size() == 1) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isLastColumn() {
		return false;
	}

	@Override
	public final boolean isFirstRow() {
		return false;
	}

	@Override
	public final boolean isLastRow() {
		return false;
	}

	@Override
	public final boolean isBandedRows() {
		return false;
	}

	@Override
	public final boolean isBandedColumns() {
		return false;
	}

	@Override
	public final XmlNode2 getParent() {
		return parent;
	}

	final XhtmlElement setAttribute(String name, String value) {
		// Returns the element itself so that several attributes can be set in one chained call.
		this.attributes.put(name, value);
		return this;
	}

	@Override
	public final String getNamespaceUri() {
		return "http://www.w3.org/1999/xhtml";
	}

	@Override
	public final String getLocalName() {
		return localName;
	}

	@Override
	public final boolean isElement() {
		return false;
	}
}
