/*
 * Writes WordprocessingML field markup through the shared DocxExporter's writer while FieldTracker
 * supplies the current field through peekNode. emitNode writes a field's run, then opens a
 * w:fldChar element and adds lock flags, form-field data and binary field data inside it.
 * emitField and emitFieldEnd open and close a w:hyperlink element. applyFrameProperties and
 * isTargetNode read the field on top of the tracker's stack, so they need a field to be in
 * progress when they are called. isSimpleField narrows the base class's decision for fields whose
 * parent is a Document2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FieldSerializer extends FieldTracker
{
	private DocxExporter writerContext;
	private RunWriter nodeWriter;

	/// <summary>
	/// Create a field writer.
	/// </summary>
	FieldSerializer(DocxExporter writer, RunWriter nodeWriter)
	{
		this.writerContext = writer;
		this.nodeWriter = nodeWriter;
	}

	/// <summary>
	/// Writes the start of a hyperlink element with its attributes.
	/// </summary>
	@Override
	protected final void emitField(String link, String anchor, String frameName, String tooltip, String pageName,
								   boolean nocache)
	{
		// Only the start tag is written here; emitFieldEnd must be called later to close the
		// element.
		this.writerContext.getWriter().writeStartElement("w:hyperlink");
		if (StringUtils.hasValue(link))
		this.writerContext.getWriter().writeOptionalAttribute("r:id", this.writerContext.resolveDocumentRelationship(link));
		this.writerContext.getWriter().writeOptionalAttribute("w:anchor", anchor);
		this.writerContext.getWriter().writeOptionalAttribute("w:tgtFrame", frameName);
		this.writerContext.getWriter().writeOptionalAttribute("w:tooltip", tooltip);
		this.writerContext.getWriter().writeOptionalAttribute("w:docLocation", pageName);
		this.writerContext.getWriter().writeBooleanAttribute("w:history", nocache);
	}

	/// <summary>
	/// Closes the hyperlink element.
	/// </summary>
	@Override
	final void emitFieldEnd()
	{
		this.writerContext.getCurrentWriter().writeEndElement("w:hyperlink");
	}

	final ShapeNode5 applyFrameProperties(ShapeNode5 node)
	{
		// The node is deep-cloned so the attributes set below go on the copy and the caller's node
		// stays unchanged.
		ShapeNode5 retNode = (ShapeNode5) node.deepClone(true);
		// The hyperlink settings are parsed from the text of the field on top of the tracker's
		// stack, not from the node that was passed in.
		HyperlinkField3 hyperlinkField = HyperlinkField3.parse(this.peekNode().getField().getText12());

		// Address and location are combined into one value under attribute 898, while the target
		// and tooltip below are set only when they have a value.
		retNode.setAttr(898,
				HyperlinkUtil.combine(hyperlinkField.getAddress(), hyperlinkField.getLocation()));

		if (StringUtils.hasValue(hyperlinkField.getTarget()))
		retNode.setAttr(4120, hyperlinkField.getTarget());

		if (StringUtils.hasValue(hyperlinkField.getTooltip()))
		retNode.setAttr(909, hyperlinkField.getTooltip());

		return retNode;
	}

	/// <summary>
	/// Writes a field character of the given type for the specified node.
	/// </summary>
	@Override
	protected final void emitNode(FieldPart node, String fldCharType)
	throws Exception
	{
		// Any field type that is not standalone is treated as an opening or closing part, and this
		// flag is passed to the run writer.
		boolean openingOrClosing = !NodePredicate.isStandalone(node.getFieldType());
		// We'll write the run portion that matches the current field char

		this.nodeWriter.writeRun(node.getRunNode(), node, openingOrClosing);

		// The run has to be written before w:fldChar is opened, and form data and field data have
		// to be written before it is closed, because both go inside this element.
		this.writerContext.getWriter().writeStartElementWithAttribute("w:fldChar", "w:fldCharType", fldCharType);

		// Only nodes of type 22 get the dirty and lock attributes, and the two helper writers
		// below also return early for every other type.
		if (node.getNodeType() == 22)
		{
			this.writerContext.getWriter().writeBooleanAttribute("w:dirty", node.isDirty());
			this.writerContext.getWriter().writeBooleanAttribute("w:fldLock", node.isLocked());
		}

		this.writeFormField(node);
		this.writeFieldData(node);

		this.writerContext.getWriter().writeEndElement("w:fldChar");
		this.nodeWriter.finishRuby(node.getRunNode());
	}

	@Override
	protected final boolean isSimpleField(FieldPart node)
	{
		boolean baseOK = super.isSimpleField(node);
		Document2 rootShape;
		// When the parent is a Document2 and the base test passes, the field counts as simple
		// unless the paragraph holding its start ends with a marker node. For any other parent,
		// the base result is returned unchanged.
		if ((rootShape = ArchiveUtil.asType(node.getParentNode(), Document2.class)) != null && baseOK)
		{
			Field2 field = node.getField();
			Paragraph2 para = field.getStart().getParentParagraph();
			Node2 tempEnd;
			if ((tempEnd = para.getLastNode()) != null && NodeHelper.isMarkerNode(tempEnd))
			return false;

			return true;
		}
		return baseOK;
	}

	/// <summary>
	/// Writes form field information of the specified field.
	/// </summary>
	private void writeFormField(FieldPart node)
	{
		// Nothing is written unless all four checks pass: node type 22, a form-field type, a
		// FormField found by findFieldEnd, and FieldInfo on that form field.
		if (node.getNodeType() != 22)
		return;

		if (!NodePredicate.isFormField(node.getFieldType()))
		return;

		FormField formField;
		if ((formField = ((FieldBeginNode)node).findFieldEnd()) == null)
		return;

		if (formField.getFieldInfo() == null)
		return; // Do nothing if field has no form field info.

		this.writerContext.getWriter().writeStartElement("w:ffData");
		this.writerContext.getWriter().writeStringValElement("w:name", formField.getName());
		this.writerContext.getWriter().writeOnOffElement("w:enabled", formField.getEnabled());
		this.writerContext.getWriter().writeOnOffElement("w:calcOnExit", formField.getCalculateOnExit());
		this.writerContext.getWriter().writeValElement("w:entryMacro", formField.getEntryMacro());
		this.writerContext.getWriter().writeValElement("w:exitMacro", formField.getExitMacro());

		// Passing the negated own-help flag means the element is written with type autoText when
		// the field does not use its own help text.
		this.writeFormText("w:helpText", !formField.getOwnHelp(), formField.getHelpText());
		this.writeFormText("w:statusText", !formField.getOwnStatus(), formField.getStatusText());

		switch (node.getFieldType())
		{
			// Field types 70, 71 and 83 choose the text-input, check-box and drop-down writers.
			// Any other form-field type throws IllegalStateException after w:ffData has already
			// been opened.
			case 70:
				this.writeTextInput(formField.getFieldData());
				break;
			case 71:
				this.writeCheckBox(formField.getFieldData());
				break;
			case 83:
				this.writeDropDown(formField.getFieldData());
				break;
			default:
				throw new IllegalStateException("Unknown form field type.");
		}

		this.writerContext.getWriter().writeEndElement("w:ffData");
	}


	/// <summary>
	/// Writes form field properties of type Text Input.
	/// </summary>
	private void writeTextInput(PropertyStore data)
	{
		this.writerContext.getWriter().writeStartElement("w:textInput");

		this.writerContext.getWriter().writeValElement("w:type", PresenceUtil.toTypeString(data.getHeight()));
		this.writerContext.getWriter().writeValElement("w:default", data.getPlaceholder());

		// The maximum length is capped at 32767.
		int maxLength = data.getWidth();
		// For example, a width of 40000 is written as 32767, while values at or below the cap are
		// written unchanged.
		if (maxLength > 32767) maxLength = 32767;
		this.writerContext.getWriter().writeIntValElement("w:maxLength", maxLength);

		this.writerContext.getWriter().writeValElement("w:format", data.getGroupName());

		this.writerContext.getWriter().writeEndElement("w:textInput");
	}

	/// <summary>
	/// Writes form field properties of type Check Box.
	/// </summary>
	private void writeCheckBox(PropertyStore data)
	{
		this.writerContext.getWriter().writeStartElement("w:checkBox");

		// A checked store produces an empty w:sizeAuto element. Otherwise, w:size carries the
		// formatted value of getMaxLength.
		if (data.isChecked())
		this.writerContext.getWriter().writeEmptyElement("w:sizeAuto");

		else
		this.writerContext.getWriter().writeValElement("w:size", IntFormatter.formatInt(data.getMaxLength()));

		this.writerContext.getWriter().writeBoolValElement("w:default", data.isMultiline());

		// w:checked is written only when property 21010 is present in the store.
		if (data.hasProperty(21010))
		this.writerContext.getWriter().writeBoolValElement("w:checked", data.isReadOnly());

		this.writerContext.getWriter().writeEndElement("w:checkBox");
	}

	/// <summary>
	/// Writes form field properties of type Drop Down.
	/// </summary>
	private void writeDropDown(PropertyStore data)
	{
		this.writerContext.getWriter().writeStartElement("w:ddList");

		// A tab index of zero is treated as the default and is not written.
		if (data.getTabIndex() != 0)
		this.writerContext.getWriter().writeIntElement("w:default", data.getTabIndex());

		// w:result is written only when property 21070 is present, and its value comes from
		// getZIndex.
		if (data.hasProperty(21070))
		this.writerContext.getWriter().writeIntElement("w:result", data.getZIndex());

		for (String item : data.getBorder())
		{
		if (!StringUtils.hasValue(item))
			this.writerContext.reportWarning(65536,
				"Empty value is not allowed inside DropDown ListEntry, and will be ignored");

		this.writerContext.getWriter().writeValElement("w:listEntry", item);
		}

		this.writerContext.getWriter().writeEndElement("w:ddList");
	}

	private void writeFormText(String tagName, boolean skipText2, String value)
	{
		// An empty or null value means the whole element is skipped, not written with an empty
		// w:val.
		if (StringUtils.hasValue(value))
		{
			this.writerContext.getWriter().writeStartElement(tagName);
			this.writerContext.getWriter()
			.writeAttribute("w:type", skipText2 ? "autoText" : "text");
			this.writerContext.getWriter().writeAttribute("w:val", value);
			this.writerContext.getWriter().writeEndElement(tagName);
		}
	}

	/// <summary>
	/// Writes FieldData for the specified field.
	/// </summary>
	private void writeFieldData(FieldPart node)
	{
		if (node.getNodeType() != 22)
		return;
		byte[] fieldData;
		// Only type-22 nodes that carry a data array reach the output.
		if ((fieldData = ((FieldBeginNode)node).getData()) == null)
		return;

		// Field data is discarded in Strict Open XML Document.
		if (this.writerContext.getCompatibilityMode() == 2)
		{
			this.writerContext.reportWarning(1,
				StringUtil.format(
					"The element '{0}' is not supported by Strict Open XML Document format, discarded.",
					"fldData"));
			return;
		}

		this.writerContext.getWriter().writeStartElement("w:fldData");
		this.writerContext.getWriter().writeAttribute("xml:space", "preserve");

		// The whole array is written as base64, and writeFullEndElement then closes the element
		// with a full end tag.
		this.writerContext.getWriter().writeBase64(fieldData, 0, fieldData.length);

		this.writerContext.getWriter().writeFullEndElement();
	}

	/// <summary>
	/// Checks whether the given node directly follows the toggle node of the current field.
	/// </summary>
	final boolean isTargetNode(Node2 expect)
	{
		FieldPart targetNode;
		// Only a top-of-stack field of type 88 can match, and every other type returns false.
		if ((targetNode = this.peekNode()).getFieldType() != 88)
		return false;

		ToggleNode toggleNode = targetNode.getField().getToggleNode();
		// This is a reference comparison, so the given node matches only when its previous sibling
		// is the field's toggle node object.
		if (expect.getPreviousSibling() == toggleNode)
		return true;

		return false;
	}
}
