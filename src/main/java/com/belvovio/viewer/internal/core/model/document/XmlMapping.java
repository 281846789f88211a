/*
 * Binds a structured document tag to nodes in an XML part, chosen by an XPath and namespace
 * prefixes, and moves values both ways. The part is held either as a resolved EmbeddedResource2 or
 * as a pending id. Two fixed part ids send selection to XML built on the fly from the built-in
 * properties instead. selectNodes feeds getFirstNodeText, countNodes and updateNode, which pushes
 * the selected text into the tag according to its type code. writeValues goes the other way, into
 * a property or back into the part's bytes, and a shared DocumentCache carries pending tags
 * between updates.
 */
package com.belvovio.viewer.internal.core.model.document;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.model.document.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.core.model.document.internal.ImageUtil;
import com.belvovio.viewer.internal.core.model.document.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.core.model.document.internal.PropertyNameMap;
import com.belvovio.viewer.internal.core.model.document.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.core.model.document.internal.XmlWriter;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlMapping implements Cloneable
{
	/**
	 * matchesValue compares this with the normalized text from the cache; when it is blank, any
	 * non-empty mapping matches.
	 */
	private String bindingName;

	private String xPath = "";

	private String namespaces = "";

	/**
	 * Holds the part id while no part is resolved; it is emptied once customPart holds the part,
	 * so getPartId then reads the id from the part itself.
	 */
	private String pendingPartId;

	private EmbeddedResource2 customPart;

	private StructuredDocumentTag owner;

	/**
	 Represents known terms of core properties.
	 */
	private static PropertyNameMap knownNames;

	/**
	 * Keys are element names taken from the XPath with any prefix stripped, so creator maps to
	 * Author and description maps to Comments; only getPropertyName for the core part reads this
	 * map.
	 */
	static
	{
		knownNames = new PropertyNameMap(false);
		knownNames.add("title", "Title");
		knownNames.add("subject", "Subject");
		knownNames.add("creator", "Author");
		knownNames.add("keywords", "Keywords");
		knownNames.add("description", "Comments");
		knownNames.add("category", "Category");
		knownNames.add("contentStatus", "ContentStatus");
	}

	XmlMapping(StructuredDocumentTag owner)
	{
		this.owner = owner;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the strings and the resolved part and
	 * gets only a new owner; afterwards this instance keeps the part as an id for getCustomPart to
	 * resolve again.
	 */
	final XmlMapping copyWithOwner(StructuredDocumentTag owner)
	{
		XmlMapping binding = (XmlMapping)memberwiseClone();
		binding.owner = owner;

		if (this.customPart != null)
		{
			this.pendingPartId = this.customPart.getId();
			this.customPart = null;
		}

		return binding;
	}

	/**
	 * Looks the part up again by getPartId(); if nothing is found, customPart becomes null and
	 * only a pending id can still supply the id.
	 */
	final void resolvePart()
	{
		this.customPart = findPart(this.getPartId());
	}

	/**
	 * A blank partId leaves customPart null and stores partId as pending; a part that is found
	 * clears the pending id.
	 */
	final void setBinding(String partId, String xpath, String prefixes)
	{
		this.namespaces = prefixes;
		this.xPath = xpath;
		this.customPart = StringUtils.hasText(partId) ? findPart(partId) : null;
		this.pendingPartId = this.customPart == null ? partId : "";
	}

	final void setXPath(String value)
	{
		this.xPath = value;
	}

	/**
	 * Returns null when the mapping is empty or selects nothing; the null context lets selectNodes
	 * search every part if the bound part is missing.
	 */
	final String getFirstNodeText() throws Exception
	{
		if (!this.isEmpty())
		{
			ArrayList nodes = selectNodes(null);
			if (nodes.size() > 0)
				return ((Node)nodes.get(0)).getTextContent();
		}

		return null;
	}

	/**
	 * The list always holds exactly one value, so a custom-part XPath must select exactly one node
	 * or writeValues throws.
	 */
	final void setStringValue(String value) throws Exception
	{
		ArrayList values = new ArrayList();
		ListUtil.addItem(values, value);

		writeValues(values);
	}

	/**
	 * For the two built-in property parts only the first value is used, and it is assigned to the
	 * property that getPropertyName derives from the XPath.
	 */
	private void writeValues(ArrayList<String> values) throws Exception
	{
		if (this.isEmpty())
			throw new IllegalStateException("XML mapping is not defined.");

		Document2 document = this.owner.getDocumentRoot();

		if (this.isCorePart() || this.isExtendedPart())
		{
			String name = this.getPropertyName();
			if (!StringUtils.hasText(name))
				throw new IllegalStateException("Cannot find document property.");

			document.getBuiltInProperties().getProperty(name).setValue(values.get(0));
		}
		else
		{
			EmbeddedResource2 file = document.getFontTable().getPartById(this.getPartId());
			if (file == null)
				throw new IllegalStateException("Custom XML part is not found.");

			ArrayList nodes = OoxmlWriter.selectNodes(file.getData(), this.getXPath(), this.getNamespaces(), this.getPartId(), null);
			if (nodes.size() != values.size())
				throw new IllegalStateException("Incorrect XML nodes count.");

			// Every node is written only when hasPartnerNamespace holds for the list; otherwise
			// just the first node takes the first value.
			if (OoxmlWriter.hasPartnerNamespace(nodes))
			{
				for (int i = 0; i < nodes.size(); i++)
					((Node)nodes.get(i)).setTextContent(values.get(i));
			}
			else
			{
				((Node)nodes.get(0)).setTextContent(values.get(0));
			}

			// The whole DOM document that owns the nodes is serialized and replaces the part's
			// bytes, so the edit is stored in the part.
			ByteBuffer2 stream = new ByteBuffer2();
			XmlReaderFactory.writeDocumentTo(((Node)nodes.get(0)).getOwnerDocument(), stream);
			file.setData(stream.toByteArray());
		}
	}

	final boolean matchesAll() throws Exception
	{
		DocumentCache context = new DocumentCache();
		return matches(context);
	}

	final boolean matches(DocumentCache context) throws Exception
	{
		// The guard is disposed in finally, so it is released even when updateNode throws.
		ScopeGuard guard = new ScopeGuard(this.owner.getDocument());
		try
		{
			return updateNode(this.owner, context);
		}
		finally
		{
			guard.dispose();
		}
	}

	final int countNodes() throws Exception
	{
		ArrayList nodes = this.selectNodes(null);
		return nodes.size();
	}

	/**
	 * Returns true when the tag is unbound, has an empty mapping, or was handled here. Returns
	 * false when the XPath is blank, the tag is not block-level, its text already equals the
	 * selected value, or its type code has no case below.
	 */
	private static boolean updateNode(StructuredDocumentTag node, DocumentCache context) throws Exception
	{
		if (!node.isBound())
			return true;

		XmlMapping binding = node.getProperties();
		if (binding.isEmpty())
			return true;

		XmlMapping prop = node.getProperties();
		if (!StringUtils.hasText(prop.getXPath()))
			return false;

		// A tag whose parent has node type 28, and so is cast to StructuredDocumentTag, and has
		// the same XPath and namespaces returns true without changing its content.
		if (node.getParentNode().getNodeType() == 28)
		{
			StructuredDocumentTag parent = (StructuredDocumentTag)node.getParentNode();
			if (StringUtil.equalsText(node.getProperties().getXPath(), parent.getProperties().getXPath()) &&
					StringUtil.equalsText(node.getProperties().getNamespaces(), parent.getProperties().getNamespaces()))
				return true;
		}

		if (!node.isBlockLevelType())
			return false;

		if (node.isComboBoxType())
			return RepeatingSdtNode.processRepeatingSdt(node);

		XmlMapping binding3 = node.getProperties();
		ArrayList nodes = binding3.selectNodes(context);

		if (nodes.size() > 0)
		{
			String value = OoxmlWriter.getNodesText(nodes);
			if (isUnchanged(node, value))
				return false;

			// Blank selected text clears the tag unless its content is locked, and still counts as
			// handled.
			if (!StringUtils.hasText(value))
			{
				if (!node.isContentLocked())
					NodeHelper.clearNode(node, true);

				return true;
			}

			switch (node.getSdtTypeCode())
			{
				case 5:
				case 4:
				{
					StyledShape pr = (StyledShape)node.getSdtType();
					ListItemCollection2 items = pr.getAttributes();

					// For example, with items ("1","Yes") and ("2","No"), the value "2" shows "No"
					// and records that item as the last value.
					int index = items.indexOfValue(value);
					if (index >= 0)
					{
						NodeHelper.setText(node, items.get(index).getDisplayText());
						items.setLastValue(items.get(index));
						items.setSelectedValue(null);
					}
					else
					{
						// An unmatched value equal to the default value keeps the tag's existing
						// content when it has any; any other unmatched value is written as plain
						// text.
						boolean shouldUpdate = StringUtil.equalsText(items.getDefaultValue(), value);
						if (shouldUpdate)
						{
							NodeCollection content = node.createNodeList(0, false);
							shouldUpdate = (content.getCount() > 0);
						}

						if (!shouldUpdate)
							NodeHelper.setText(node, value);
					}

					return true;
				}

				case 6:
				{
					String formatted = NodeHelper.formatValue(node, value);
					if (!StringUtil.equalsText(node.extractText(), formatted))
						NodeHelper.setText(node, formatted);

					return true;
				}

				case 13:
					return setBooleanValue(node, value);

				case 10:
					return setImage(node, value);

				case 11:
					return setNodeText(node, value, context);

				case 12:
				{
					// When the first selected XML node has a child of type 1, nothing is written
					// and false is returned.
					Node content = (Node)nodes.get(0);
					if (hasElementChild(content))
						return false;

					return setNodeText(node, value, context);
				}
			}
		}
		else if (node.getProperties().isCorePart())
		{
			// No matching node in the core properties: clear the content.
			NodeHelper.clearContent(node);
			return true;
		}

		return false;
	}

	/**
	 * Only type codes 12 and 11 with non-blank current text can count as unchanged.
	 */
	private static boolean isUnchanged(StructuredDocumentTag node, String value)
	{
		if (node.getSdtTypeCode() != 12 && node.getSdtTypeCode() != 11)
			return false;

		if (!StringUtils.hasText(node.getText()))
			return false;

		return StringUtil.equalsText(node.extractText(), value);
	}

	/**
	 * Writes value as text, or as a loaded Document2 spliced in by repositionNode when value
	 * contains "<pkg:package" and loads in another format. Returns false for format 255 on a tag
	 * other than type 12, or when repositionNode reports no change.
	 */
	private static boolean setNodeText(StructuredDocumentTag node, String value, DocumentCache context) throws Exception
	{
		if (node.getSdtTypeCode() != 12)
			node.getSdtTypeCode();

		// Blank values, and values without "<pkg:package", skip loading and are treated as format
		// 62; format 255 on a type 12 tag also takes the text path.
		ByteBuffer2 stream = new ByteBuffer2(CharsetInfo.getInstance().encode(value));
		int format = !StringUtils.isBlank(value)
				? (!value.contains("<pkg:package") ? 62 : DocumentLoader4.load(stream).getLoadFormat())
				: 62;

		boolean overwritingMode = true;

		if (format == 62 || (format == 255 && node.getSdtTypeCode() == 12))
		{
			if (node.getSdtTypeCode() != 11 && !node.isMultiline())
				value = StringUtils.normalizeText(value, Defaults.NORMALIZE_MODE);

			// Both spellings of the _x000d_ sequence are stripped, so "a_x000D_b" becomes "ab".
			value = value.replace("_x000d_", "");
			value = value.replace("_x000D_", "");

			NodeHelper.setText(node, value);
		}
		else if (format == 255)
		{
			return false;
		}
		else
		{
			// When the parent is a type 28 node with its own non-empty mapping, the package is not
			// inserted and true is returned.
			if (node.getParentNode().getNodeType() == 28 && !((StructuredDocumentTag)node.getParentNode()).getProperties().isEmpty())
				return true;

			Document2 content = new Document2(stream, null, false);
			overwritingMode = repositionNode(node, content);

			// Type 28 descendants go onto the cache's pending list, so selectNodes skips searching
			// every part for them when their own part is missing.
			NodeCollection<StructuredDocumentTag> inlines = (NodeCollection<StructuredDocumentTag>)node.createNodeList(28, true);
			for (StructuredDocumentTag inline : inlines)
				ListUtil.addItem(context.getPending(), inline);
		}

		// A tag that is not a leaf and is left with no children is cleared; otherwise its
		// placeholder flag is turned off.
		if (node.isLeaf() || node.hasChildNodes())
			node.setPlaceholder(false);
		else
			NodeHelper.clearNode(node, true);

		return overwritingMode;
	}

	/**
	 * When a level-1 tag sits in a paragraph (type 8) and hasForeignNodes finds more than one
	 * block, the tag is moved out of the paragraph, raised to markup level 2 and unwrapped there.
	 * Otherwise the content is unwrapped into the tag where it stands.
	 */
	private static boolean repositionNode(StructuredDocumentTag node, Document2 document)
	{
		if (node.getLevel() == 1 && node.getParentNode().getNodeType() == 8 && hasForeignNodes(document))
		{
			// A trailing paragraph in the loaded document's last section is dropped when
			// NodeHelper.isRemovable allows it.
			Section section = document.getLastSectionNode().getSection();

			Paragraph2 paragraph = section.getLastChild2();
			if (NodeHelper.isRemovable(paragraph))
				paragraph.remove();

			Paragraph2 parentPara = (Paragraph2)node.getParentNode();

			// These record whether the tag is the first and the last non-blank child of its
			// paragraph; both true means it stands alone there.
			boolean singleParaBox = node == parentPara.getFirstNonBlankChild();
			boolean leftJustified = node == parentPara.getLastNonBlankChild();

			// A tag in the middle splits its paragraph: a clone from deepClone(false) is inserted
			// after it, and insertRangeAt moves a child range starting at the first child into the
			// clone.
			if (!singleParaBox && !leftJustified)
			{
				Paragraph2 paragraphAfter = (Paragraph2)parentPara.deepClone(false);
				parentPara.getParentNode().insertAfter(paragraphAfter, parentPara);

				DocumentNode firstChild = parentPara.getFirstChild();
				paragraphAfter.insertRangeAt(firstChild, node, null);
			}
			else
			{
				if (singleParaBox != false)
				{
					// Children before a leading tag are moved after the paragraph one at a time,
					// and the next sibling is read before each move.
					for (DocumentNode child = parentPara.getFirstChild(); child != node; )
					{
						DocumentNode nextChild = child.getNextSibling();
						parentPara.getParentNode().canContain(child);
						parentPara.getParentNode().insertAfter(child, parentPara);
						child = nextChild;
					}
				}

				if (leftJustified)
				{
					CompositeNode parentObject = parentPara.getParentNode();
					DocumentNode PrevGroup = parentPara;

					// For a trailing tag, the earlier siblings are walked backwards and each is
					// inserted before the previously moved one. A sibling that parentObject cannot
					// contain, with no paragraph found from PrevGroup, gets a new paragraph
					// appended as its container.
					DocumentNode lastChild = node.getPreviousSibling();
					while (lastChild != null)
					{
						DocumentNode prevChild = lastChild.getPreviousSibling();

						if (!parentObject.canContain(lastChild))
						{
							Paragraph2 paragraphAfter = NodeHelper.findParagraph(PrevGroup);
							if (paragraphAfter == null)
							{
								Paragraph2 paragraphBefore = new Paragraph2(node.getDocumentRoot());
								parentObject.addLast(paragraphBefore);
								parentObject = paragraphBefore;
							}

							PrevGroup = null;
						}

						parentObject.insertBefore(lastChild, PrevGroup);

						PrevGroup = lastChild;
						lastChild = prevChild;
					}
				}
			}

			// The tag is emptied and detached before changeMarkupLevel(2), and insertNode then
			// places it beside the paragraph, with leftJustified passed on.
			node.clearChildren();
			node.remove();
			node.changeMarkupLevel(2);

			parentPara.getParentNode().insertNode(node, parentPara, leftJustified);

			NodeHelper.unwrapNode(node, document, true);

			if (singleParaBox != false && leftJustified != false)
				parentPara.remove();

			return true;
		}

		if (NodeHelper.unwrapNode(node, document, true) != null) return true;
		return false;
	}

	/**
	 * Returns true for more than one section. Within one section it returns false when only one
	 * non-blank node remains after ignoring a removable last paragraph, or when the next node is
	 * an empty type 8 paragraph; one paragraph followed by an empty one therefore gives false.
	 */
	private static boolean hasForeignNodes(Document2 document)
	{
		if (document.getSections().getCount() > 1)
			return true;

		Section section = document.getFirstSectionNode().getSection();

		DocumentNode firstNode = section.getFirstNonBlankChild();

		DocumentNode lastNode = section.getLastNonBlankChild();

		Paragraph2 lastElement = ArchiveUtil.castOrNull(lastNode, Paragraph2.class);
		if (NodeHelper.isRemovable(lastElement))
			lastNode = lastNode.getPreviousNonComposite();

		if (lastNode == null)
			return false;

		if (firstNode == lastNode || (firstNode.getNextNonComposite() == lastNode &&
				lastNode.getNodeType() == 8 && !((Paragraph2)lastNode).hasChildNodes()))
			return false;

		return true;
	}

	/**
	 * Returns false when the converted bytes have zero image length or
	 * createNodeByTypeAndIndex(18, 0, true) yields no shape; otherwise it stores the image and
	 * refits the shape.
	 */
	private static boolean setImage(StructuredDocumentTag node, String value) throws Exception
	{
		byte[] buffer = StringUtils.toBytes(value);
		if (ImageUtil.lengthOf(buffer) == 0)
			return false;

		ByteBuffer2 stream = new ByteBuffer2(buffer);
		ShapeNode5 shape = (ShapeNode5)node.createNodeByTypeAndIndex(18, 0, true);
		if (shape == null) return false;
		shape.getChartContext().setImageData(stream);

		fitImage(shape);
		return true;
	}

	/**
	 * The shape's size is read before the new image takes effect, so the original dimensions can
	 * be reapplied after the image positions are set.
	 */
	private static void fitImage(ShapeNode5 shape) throws Exception
	{
		double shapeWidth = shape.getWidth();
		double shapeHeight = shape.getHeight();

		ImageSize size = ImageUtil.readImageSize(shape.getChartContext().getImageBytes());

		// By size of image.
		shape.setLeftPosition(size.getWidthPoints());
		shape.setTopPosition(size.getHeightPoints());

		boolean autosize = shape.isAutoSized();
		// Auto-sizing is on while one original side is reapplied: a 200 by 100 shape gets height
		// 100 again, and a square shape gets its height back when the image is taller than wide.
		// The caller's flag is restored at the end.
		shape.setAutoSized(true);

		// Keeping aspect ratio.
		if (!DoubleComparer.areEqual(shapeWidth, shapeHeight))
		{
			// Shrink by larger side.
			if (shapeWidth > shapeHeight)
				shape.setHeight(shapeHeight);
			else
				shape.setWidth(shapeWidth);
		}
		else
		{
			// Set size of square shape.
			if (size.getWidthValue() < size.getHeightValue())
				shape.setHeight(shapeHeight);
			else
				shape.setWidth(shapeWidth);
		}

		shape.setAutoSized(autosize);
	}

	private static boolean setBooleanValue(StructuredDocumentTag node, String value) throws Exception
	{
		// Only the exact strings "1" and "true" check the box, so "TRUE" or "0" unchecks it; the
		// setter runs only on a change.
		boolean checked = "1".equals(value) || "true".equals(value);
		if (node.getChecked() != checked)
			node.setChecked(checked);

		return true;
	}

	/**
	 * For the core part, XML is built from the built-in properties, with ns0 for Dublin Core
	 * elements and ns1 for core properties when no namespaces are set. For the extended part, the
	 * XML holds only Manager and Company. Otherwise the bound part is searched, and an empty list
	 * means nothing matched.
	 */
	final ArrayList<Node> selectNodes(DocumentCache context) throws Exception
	{
		Document2 document = this.owner.getDocumentRoot();
		ArrayList nodes = new ArrayList();

		if (isCorePart())
		{
			byte[] xml = buildCorePropsXml(document.getBuiltInProperties());

			String namespaces = StringUtils.hasText(this.getNamespaces()) ? this.getNamespaces() :
					"xmlns:ns0='http://purl.org/dc/elements/1.1/' xmlns:ns1='http://schemas.openxmlformats.org/package/2006/metadata/core-properties'";

			nodes = OoxmlWriter.selectNodes(xml, this.getXPath(), namespaces, this.getPartId(), context);
		}
		else if (isExtendedPart())
		{
			byte[] xml = buildAppPropsXml(document.getBuiltInProperties());
			nodes = OoxmlWriter.selectNodes(xml, this.getXPath(), this.getNamespaces(), this.getPartId(), context);
		}
		else
		{
			EmbeddedResource2 file = document.getFontTable().getPartById(this.getPartId());
			if (file == null)
			{
				// A missing part is searched for in each entry of getFontTable() in order,
				// stopping at the first non-empty result, unless the owner is pending in the
				// cache; these searches pass a null context.
				boolean enumerate = (context == null || !context.getPending().contains(this.owner));
				if (enumerate)
				{
					// Search every part until one yields nodes.
					Iterator iterator = document.getFontTable().iterator();
					while (iterator.hasNext())
					{
						EmbeddedResource2 part = (EmbeddedResource2)iterator.next();
						nodes = OoxmlWriter.selectNodes(part.getData(), this.getXPath(), this.getNamespaces(), this.getPartId(), null);
						if (nodes.size() > 0)
							break;
					}
				}
			}
			else
			{
				nodes = OoxmlWriter.selectNodes(file.getData(), this.getXPath(), this.getNamespaces(), this.getPartId(), context);
			}
		}

		return nodes;
	}

	/**
	 * Takes the last XPath step: "/ns1:coreProperties/ns0:creator[1]" gives "ns0:creator", then
	 * "creator", which knownNames maps to "Author". An extended-part name is returned unmapped.
	 * Returns null when the XPath lacks the expected root name, has no separator, or names an
	 * unknown core term.
	 */
	private String getPropertyName()
	{
		if (!isCorePart() && !isExtendedPart())
			return null;

		if (this.xPath == null ||
				(isCorePart() && StringUtil.indexOfText(this.xPath, "COREPROPERTIES", MatchOptions.ORDINAL_IGNORE_CASE) == -1) ||
				(isExtendedPart() && StringUtil.indexOfText(this.xPath, "PROPERTIES", MatchOptions.ORDINAL_IGNORE_CASE) == -1))
			return null;

		int start = this.xPath.lastIndexOf('/');
		if (start < 0)
			start = this.xPath.lastIndexOf('\\');

		if (start < 0)
			return null;

		// A '[' before the last separator, as in "/a[1]/b", belongs to an earlier step, so the
		// name runs to the end of the XPath.
		int end = this.xPath.lastIndexOf('[');
		if (end < 0 || end < start)
			end = this.xPath.length();

		int length = end - start - 1;

		String name = this.xPath.substring(start + 1, start + 1 + length);

		int index = name.indexOf(':');
		if (index >= 0)
			name = name.substring(index + 1);

		if (isCorePart())
		{
			if (knownNames.containsKey(name))
				return knownNames.get(name);

			return null;
		}

		return name;
	}

	/**
	 * Returns null when the owner's document is not a Document2 or has no part with this id.
	 */
	private EmbeddedResource2 findPart(String partId)
	{
		EmbeddedResource2 file = null;
		Document2 document = ArchiveUtil.castOrNull(this.owner.getDocument(), Document2.class);

		if (document != null)
			file = document.getFontTable().getPartById(partId);

		return file;
	}

	private static boolean hasElementChild(Node node)
	{
		NodeList nodes = node.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (XmlReaderFactory.isNodeOfType(child, 1))
				return true;
		}

		return false;
	}

	/**
	 * Only Manager and Company are written, so an extended-part XPath can find only these two
	 * values.
	 */
	private static byte[] buildAppPropsXml(DocumentProperties2 properties) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2();

		XmlWriter xw = new XmlWriter(stream, true);
		xw.writeStartElement("Properties");
		xw.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
		xw.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");

		xw.writeElement("Manager", properties.getManager());
		xw.writeTextElement("Company", properties.getCompany());

		xw.writeEndElement();

		return stream.toByteArray();
	}

	private static byte[] buildCorePropsXml(DocumentProperties2 properties) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2();

		XmlWriter xw = new XmlWriter(stream, true);
		ArchiveUtil.writeCoreProperties(xw,
				properties.getTitle(),
				properties.getSubject(),
				properties.getAuthor(),
				properties.getKeywords(),
				properties.getComments(),
				properties.getLastSavedBy(),
				Integer.toString(properties.getRevisionNumber()),
				properties.getLastPrinted(),
				properties.getCreateTime(),
				properties.getLastSavedTime(),
				properties.getCategory(),
				properties.getContentStatus(),
				"",
				"");

		return stream.toByteArray();
	}

	public String getNamespaces()
	{
		return this.namespaces;
	}

	public String getXPath()
	{
		return this.xPath;
	}

	/**
	 * A pending id is looked up on each call until a part is found, and then the pending id is
	 * cleared.
	 */
	public EmbeddedResource2 getCustomPart()
	{
		if (this.customPart == null && StringUtils.hasText(this.pendingPartId))
		{
			this.customPart = findPart(this.pendingPartId);
			if (this.customPart != null)
				this.pendingPartId = null;
		}

		return this.customPart;
	}

	/**
	 * A blank XPath returns false without selecting; otherwise the result is true when any node is
	 * selected, including nodes found in other parts if the bound part is missing.
	 */
	public boolean hasValue() throws Exception
	{
		if (StringUtils.hasText(this.getXPath()) == false)
			return false;

		int count = this.countNodes();
		return count > 0;
	}

	/**
	 * The resolved part's id comes first, then the pending id, then an empty string.
	 */
	public String getPartId()
	{
		if (this.customPart != null)
			return this.customPart.getId();

		if (StringUtils.hasText(this.pendingPartId))
			return this.pendingPartId;

		return "";
	}

	final void setPartId(String value)
	{
		this.customPart = findPart(value);
		this.pendingPartId = this.customPart == null ? value : "";
	}

	/**
	 * True only for a non-empty mapping whose owner has type code 11, 7, 8, 2 or 13, or is a combo
	 * box or drop-down.
	 */
	final boolean isFormControl()
	{
		if (this.isEmpty())
			return false;

		return this.owner.getSdtTypeCode() == 11 ||
				this.owner.getSdtTypeCode() == 7 ||
				this.owner.getSdtTypeCode() == 8 ||
				this.owner.getSdtTypeCode() == 2 ||
				this.owner.getSdtTypeCode() == 13 ||
				this.owner.isComboBoxType() ||
				this.owner.isDropDownType();
	}

	final boolean isEmpty()
	{
		return !StringUtils.hasText(this.xPath) &&
				!StringUtils.hasText(this.namespaces) &&
				!StringUtils.hasText(this.pendingPartId) &&
				this.customPart == null;
	}

	final String getBindingName()
	{
		return this.bindingName;
	}

	final void setBindingName(String value)
	{
		this.bindingName = value;
	}

	/**
	 * With binding name "A" and cached text "B" the result is true; it is false for an empty
	 * mapping or for equal text.
	 */
	final boolean matchesValue(DocumentCache context)
	{
		if (this.isEmpty())
			return false;

		if (!StringUtils.hasText(this.bindingName))
			return true;

		String value = context.getNormalizedText(this);
		if (!StringUtil.equalsText(value, this.bindingName))
			return true;

		return false;
	}

	// Part id of the built-in core properties.
	private boolean isCorePart()
	{
		return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(this.getPartId());
	}

	// Part id of the built-in extended properties.
	private boolean isExtendedPart()
	{
		return "{6668398D-A668-4E3E-A5EB-62B293D839F1}".equals(this.getPartId());
	}

	/**
	 * Object.clone cannot throw here because the class implements Cloneable, but the checked
	 * exception is still wrapped as IllegalStateException.
	 */
	protected Object memberwiseClone()
	{
		Object result;

		try
		{
			result = clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}

		return result;
	}
}
