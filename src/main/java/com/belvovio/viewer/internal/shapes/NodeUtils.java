/*
 * Static helpers over the document node model. They cover lookup of a direct child element or of
 * an attribute by name, building a RecordGroup from a string or a stream, text and serialization
 * of a node, and reading one boolean answer from an XmlReader.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.platform.system.io.OutputStream2;

class NodeUtils {

	/**
	 * Gives null both when the node is not a DefinedNameScope and when no attribute has that name,
	 * so callers cannot tell the two cases apart.
	 */
	static String findValue(DocumentNode parent, String name) {
		if (!(parent instanceof DefinedNameScope))
			return null;
		LabelRun attribute = findAttribute((DefinedNameScope) parent, name);
		return attribute != null ? attribute.value : null;
	}

	/**
	 * Only direct children are searched, not deeper descendants. The first child with node type 1
	 * and an equal local name wins.
	 */
	static DefinedNameScope findElement(DocumentNode parent, String name) {
		for (DocumentNode child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.nodeType == 1 && StringUtils.areEqual(child.localName, name))
				return (DefinedNameScope) child;
		}
		return null;
	}

	public static RecordGroup parseString(String xml) throws Exception {
		return parseText(xml, null, false);
	}

	public static RecordGroup parseText(String xml, ItemConverter converter, boolean preserveWhitespace)
			throws Exception {
		RecordGroup content = new RecordGroup();
		content.saveToFile(xml, preserveWhitespace, false);
		return content;
	}

	/**
	 * The converter is set before loading so that it is in place while the stream is read.
	 */
	public static RecordGroup parseStream(OutputStream2 stream, ItemConverter converter, boolean preserveWhitespace)
			throws Exception {
		RecordGroup content = new RecordGroup();
		content.setTarget(converter);
		content.saveToStream(stream, preserveWhitespace, false);
		return content;
	}

	public static RecordGroup parseStreamWithDefaults(OutputStream2 stream) throws Exception {
		RecordGroup content = new RecordGroup();
		content.saveToStream(stream, false, false);
		return content;
	}

	public static NodeBuilder getAttribute(DefinedNameScope parent, String namespaceUri, String localName) {
		return parent.createNamespacedAttribute(namespaceUri, localName);
	}

	/**
	 * Linear scan over the layout entries. On duplicate names the first entry is returned, and
	 * null when none match.
	 */
	public static LabelRun findAttribute(DefinedNameScope parent, String name) {
		EntryCollection attrs = parent.getLayout();
		for (int i = 0; i < attrs.getCount(); i++) {
			LabelRun attr = attrs.getAt(i);
			if (StringUtils.areEqual(attr.name, name))
				return attr;
		}
		return null;
	}

	/**
	 * The flag is written onto the node itself and stays set after the call, so it also affects
	 * later serialization of that node.
	 */
	public static String getTextWithFlag(DocumentNode element, boolean preserveWhitespace) throws Exception {
		element.preserveWhitespace = preserveWhitespace;
		return element.serialize();
	}

	public static String toText(DocumentNode element) {
		return element.buildText();
	}

	/**
	 * Pulls tokens until one decides the answer. Token 1 gives true, token 0 gives false, and
	 * token 4 finishes the reader and then gives false. Any other token is skipped with advance()
	 * and the loop continues.
	 */
	public static boolean readBoolean(XmlReader reader) throws Exception {
		while (true) {
			switch (reader.nextToken()) {
			case 0:
				return false;
			case 4:
				reader.finish();
				return false;
			case 1:
				return true;

			default:
				reader.advance();
				break;
			}
		}
	}
}
