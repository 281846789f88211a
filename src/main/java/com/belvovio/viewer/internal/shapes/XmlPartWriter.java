/*
 * Writes a package part's field tree out as tab-indented XML, and writes nothing when the path
 * names no part. markNodes first sets counts on nodes and visibility on attributes whose bound
 * ranges hold values. writeNodes then emits each node whose isRepeated() is true once per count,
 * reading text and attribute values from the ranges at each iteration's index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.StringUtils;
import com.belvovio.viewer.internal.shapes.compat.system.io.OutputStream2;
import java.util.ArrayList;

class XmlPartWriter {
	private Workbook2 document = null;
	private PackagePart part = null;
	private OutputStream2 outputStream = null;

	XmlPartWriter(Workbook2 document, String path, OutputStream2 outputStream) {
		this.document = document;
		this.part = document.getSheets().getPackageParts().getPart(path);
		this.outputStream = outputStream;
	}

	void writeXml() throws Exception {
		if (part == null)
			return;

		FieldGroup root = (FieldGroup) part.getEntries().get("/" + part.getName());
		markNodes(root);

		XmlWriter writer = XmlReaderFactory.createStreamWriter(outputStream, true);
		writer.setIndentSize(1);
		writer.setIndentChar('\t');
		writer.setIndented(true);
		writeNodes(writer, root);
		writer.flush();
		writer.close();
	}

	/**
	 * A bound node counts once when it is required or its range has a value, and its ancestors
	 * receive the range size.
	 */
	private void markNodes(FieldGroup root) {
		if (root.hasBinding()) {
			CellRange3 range = root.binding;
			if (!root.optional || range.hasValue()) {
				root.count = 1;
				propagateIndex(root.parent, range.size());
			}
		}

		for (StyleState2 item : (ArrayList<StyleState2>) root.items) {
			if (item.hasBorder()) {
				CellRange3 range = item.border;
				if (range.hasValue()) {
					item.visible = true;
					propagateIndex(item.fontInfo, range.size());
				}
			}
		}

		for (FieldGroup child : (ArrayList<FieldGroup>) root.children) {
			markNodes(child);
		}
	}

	/**
	 * Climbs until null or a node whose isRepeated() is true. A closed node takes the current
	 * index, which then resets to 1, and other nodes get 1; e.g. size 3 with a closed parent gives
	 * the parent 3 and the grandparent 1.
	 */
	private static void propagateIndex(FieldGroup root, int index) {
		while (true) {
			if (root == null || root.isRepeated()) {
				break;
			}

			if (root.closed) {
				root.count = index;
				index = 1;
				root = root.parent;
			} else {
				root.count = 1;
				root = root.parent;
			}
		}
	}

	private void writeNodes(XmlWriter writer, FieldGroup root) throws Exception {
		if (root.isRepeated()) {
			for (int index = 0; index < root.count; index++) {
				writer.writeStartElement(root.name);

				// Only the root declares namespaces; the prefix loses its last character, so "x:"
				// yields xmlns:x.
				if (root.parent == null) {
					String prefix = part.getPrefix();
					if (!StringUtils.isEmpty(prefix)) {
						writer.writeAttribute("xmlns:" + prefix.substring(0, 0 + (prefix.length() - 1)),
								part.getUri());
					}
					writer.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
				}

				writeAttributes(writer, root, index);
				// Leaf children, meaning repeated nodes with no children, are written first at
				// this iteration's index; nested children follow in the second loop.
				for (FieldGroup child : (ArrayList<FieldGroup>) root.children) {
					if (!child.isRepeated() || child.children.size() != 0)
						continue;

					if (child.items.size() != 0) {
						// A default child with attributes becomes an empty element, written when
						// it is required or any visible attribute has a value here.
						if (child.isDefault) {
							boolean visible = !child.optional;
							if (!visible) {
								for (StyleState2 item : (ArrayList<StyleState2>) child.items) {
									if (item.visible && item.border.hasValue()
											&& item.border.valueAt(index) != null) {
										visible = true;
										break;
									}
								}
							}

							if (visible) {
								writer.writeStartElement(child.name);
								writeAttributes(writer, child, index);
								writer.writeEndElement();
							}
						}
						continue;
					}

					String value = null;
					if (child.binding.hasValue()) {
						value = child.binding.valueAt(index);
					}

					if (child.optional && value == null)
						continue;

					writer.writeStartElement(child.name);
					if (value != null)
						writer.writeText(value);
					writer.writeEndElement();
				}

				for (FieldGroup child : (ArrayList<FieldGroup>) root.children) {
					if (!child.isDefault && (child.children.size() > 0 || child.items.size() > 0)) {
						writeNodes(writer, child);
					}
				}

				writer.writeEndElement();
			}
		}
	}

	private void writeAttributes(XmlWriter writer, FieldGroup root, int index) throws Exception {
		String textValue = null;
		for (StyleState2 attribute : (ArrayList<StyleState2>) root.items) {
			if (!attribute.visible || !attribute.border.hasValue())
				continue;

			String value = attribute.border.valueAt(index);
			if (value == null)
				continue;

			// A flagged item's value becomes element text, written after all attributes, and the
			// last such value wins.
			if (attribute.flagged) {
				textValue = value;
			} else {
				writer.writeAttribute(attribute.text, value);
			}
		}

		if (textValue != null) {
			writer.writeText(textValue);
		}
	}
}
