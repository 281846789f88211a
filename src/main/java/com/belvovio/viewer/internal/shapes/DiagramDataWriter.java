/*
 * Rewrites diagram data XML so that its points carry the current text and extension data of the
 * drawing's shapes. rewrite parses the bytes into a node tree and makes sure the root declares the
 * r namespace. It then walks the ptLst element and serializes the tree back to bytes. Each pt
 * element whose modelId matches an entry in drawingPart.points has its text and extension list
 * rebuilt from that entry. The parsed tree is held in the document field and the candidate points
 * in pointList. Both are set during rewrite, and the helper methods depend on them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.text.KeywordIndex;
import com.belvovio.viewer.internal.util.StringUtils;
import com.belvovio.viewer.internal.util.io.ByteStream;

import java.util.ArrayList;

class DiagramDataWriter {

	private DrawingPart drawingPart = null;

	private WorkbookContext2 context = null;

	private RecordGroup document = null;

	private RelationshipSet shapeTree = null;

	private RelationTable relations = null;

	private ArrayList pointList = null;

	private ItemConverter emptyPart = new NodeConverter();

	/**
	 * The switches use the index into this list: 0 ptLst, 3 t, 4 extLst, 5 prSet.
	 */
	private static final KeywordIndex reservedTags = new KeywordIndex("ptLst", "bg", "whole", "t", "extLst", "prSet");

	DiagramDataWriter(DrawingPart drawingPart, WorkbookContext2 context, RelationTable relations) {
		this.drawingPart = drawingPart;
		this.context = context;
		this.relations = relations;
	}

	/**
	 * The input stream is closed in the finally block, even when parsing or writing throws.
	 */
	byte[] rewrite(byte[] data) throws Exception {
		ByteStream stream = new ByteStream(data);

		byte[] result;
		try {
			this.document = NodeUtils.parseStream(stream, null, true);
			this.updateNamespaces(this.document.getPrimaryStyle());
			ByteStream output = new ByteStream();
			this.document.writeStream(output, true);
			output.flush();
			result = output.toByteArray();
		} finally {
			if (stream != null) {
				stream.close();
			}

		}

		return result;
	}

	private void updateNamespaces(DefinedNameScope elm) throws Exception {
		if (elm.getLayout().getAttribute("r", "xmlns") == null) {
			elm.getLayout().setAttribute("xmlns:r", this.context.namespaces.getUri());
		}

		for (DocumentNode child = elm.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Cases 1 to 5 are empty, so only a ptLst child (index 0) does any work.
			switch (DiagramDataWriter.reservedTags.indexOf(child.localName)) {
				case 0:
					this.collectPoints((DefinedNameScope) child);
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
			}
		}
	}

	/**
	 * A matched point is removed from the list. If a second pt element carries the same id, it
	 * finds nothing and is left as it is.
	 */
	private ShapeContext findPointById(ArrayList points, String id) {
		ShapeContext point = null;
		if (id == null) {
			return null;
		} else {
			for (int index = 0; index < points.size(); ++index) {
				point = (ShapeContext) points.get(index);
				if (StringUtils.isEqual(point.text.id, id)) {
					points.remove(index);
					return point;
				}
			}

			return null;
		}
	}

	private void collectPoints(DefinedNameScope pointListNode) throws Exception {
		// The list is rebuilt on each call, and null slots in drawingPart.points are skipped.
		this.pointList = new ArrayList();

		for (int index = 0; index < this.drawingPart.points.length; ++index) {
			if (this.drawingPart.points[index] != null) {
				this.pointList.add(this.drawingPart.points[index]);
			}
		}

		for (DocumentNode child = pointListNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("pt".equals(child.localName)) {
				this.updatePoint((DefinedNameScope) child);
			}
		}

	}

	private void updatePoint(DefinedNameScope point) throws Exception {
		LabelRun modelId = point.getLayout().getAttribute("modelId", null);
		// A pt with no modelId, or whose id matches no remaining point, is left as it is.
		ShapeContext shape = this.findPointById(this.pointList, modelId == null ? null : modelId.value);
		if (shape == null) {
			return;
		}

		String associationId = null;
		DocumentNode propertySet = point.createBuilder().findChild(null, "prSet");
		if (propertySet != null) {
			associationId = ((DefinedNameScope) propertySet).getValue("presAssocID");
		}

		// When prSet names a presAssocID, the new text and extension list go to the associated
		// node instead of this pt.
		if (associationId != null) {
			point = PresentationLookup.findAssociated(this.document.getPrimaryStyle(), associationId);
		}

		DefinedNameScope extensionList = null;
		DefinedNameScope textNode = null;
		ArrayList keptChildren = new ArrayList();

		// The old text and extension list are dropped and rebuilt below.
		for (DocumentNode child = point.getFirstChild(); child != null; child = child.getNextSibling()) {
			// If the node that is rewritten has its own prSet, propertySet is switched to it.
			// Otherwise it still refers to the prSet of the original pt.
			switch (DiagramDataWriter.reservedTags.indexOf(child.localName)) {
				case 3:
					textNode = (DefinedNameScope) child;
					break;
				case 4:
					extensionList = (DefinedNameScope) child;
					break;
				case 5:
					propertySet = child;
					keptChildren.add(child);
					break;
				default:
					keptChildren.add(child);
			}
		}

		// The kept children are put back in their original order, leaving out the old t and
		// extLst. The new ones are then appended after them.
		point.detachChildren();

		DocumentNode[] children = new DocumentNode[keptChildren.size()];
		keptChildren.toArray(children);

		for (int index = 0; index < children.length; ++index) {
			point.appendChild(children[index]);
		}

		PointText text = shape.text;
		// With empty text or no body, no t element is written, and the point ends up without one.
		if (!TransformEngine.isEmptyText(text) && text.body != null) {
			textNode = this.serializeText(shape);
			point.appendChild(textNode);
			if (propertySet != null && !StringUtils.isBlank(text.getText())) {
				propertySet.getLayout().removeAttribute(null, "phldr");
			}
		}

		// This step always runs, so every matched point ends with exactly one extLst, and it is
		// the last child.
		extensionList = this.getOrCreateChild(extensionList, point, "dgm", "extLst");
		this.appendExtension(extensionList, shape);
		point.appendChild(extensionList);
	}

	private DefinedNameScope getOrCreateChild(DefinedNameScope existing, DefinedNameScope parent, String prefix,
			String localName) {
		DefinedNameScope result;
		if (existing != null) {
			// Reusing an existing list clears its children first, so the old extensions do not
			// pile up next to the new one.
			existing.detachChildren();
			result = existing;
		} else {
			DefinedNameScope created = new DefinedNameScope(parent);
			created.prefix = prefix;
			created.localName = localName;
			result = created;
		}

		return result;
	}

	private DefinedNameScope serializeText(ShapeContext shape) throws Exception {
		ByteStream stream = new ByteStream();

		DefinedNameScope result;
		try {
			XmlWriter writer = new XmlWriter(stream, Encoding2.forUtf8());
			(new TextBodyWriter(writer, shape.text, "a", this.relations)).write("dgm:t");
			writer.endDocument();
			// The stream is rewound so that the reader parses from the first written byte.
			stream.seek(0L, 0);
			DocumentNode node = (new XmlReader(stream)).read(this.emptyPart, false);
			result = (DefinedNameScope) node;
		} finally {
			if (stream != null) {
				stream.close();
			}

		}

		return result;
	}

	private void appendExtension(DocumentNode extensionList, ShapeContext shape) throws Exception {
		DiagramWriter diagramWriter = new DiagramWriter(shape);
		ByteStream stream = new ByteStream();

		try {
			XmlWriter writer = new XmlWriter(stream, Encoding2.forUtf8());
			// The diagram data is wrapped in an a:ext element that carries a fixed uri attribute.
			// The parsed element is then added to the extension list.
			writer.startElement("a:ext");
			writer.writeAttribute("uri", "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
			diagramWriter.write(writer, "http://schemas.microsoft.com/office/drawing/2010/diagram", true);
			writer.endElement();
			writer.endDocument();
			stream.seek(0L, 0);
			DocumentNode node = (new XmlReader(stream)).read(this.emptyPart, false);
			extensionList.appendChild(node);
		} finally {
			if (stream != null) {
				stream.close();
			}

		}

	}
}
