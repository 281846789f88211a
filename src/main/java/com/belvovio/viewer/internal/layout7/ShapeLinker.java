/*
 * Gathers the shapes of a page's source document, then renumbers them and rewires the links that
 * refer to old ids. The constructor registers every document shape as top-level; addShape also
 * records connectors and reserves unique metadata ids for special shapes. renumberShapes gives the
 * background and top-level shapes ids from 1025, then gives child and container shapes ids from a
 * higher block, recording each shape in pendingNodes and mapping its old id. Textbox links and
 * connector rules are resolved only after all shapes are placed, because they look up old ids in
 * that map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class ShapeLinker
{
	private PageContext document;
	private ArrayList<ShapeBase2> topLevelShapes = new ArrayList<ShapeBase2>();
	private ArrayList<ShapeBase2> childShapes = new ArrayList<ShapeBase2>();
	/**
	 * Keyed by old group id; only the first shape with a given id that also has a parent node is
	 * kept.
	 */
	private HashMap<Integer, ShapeBase2> shapesById = new HashMap<Integer, ShapeBase2>();
	private NodeArrayList<Integer> usedIds = new NodeArrayList<Integer>();
	/**
	 * Shapes that have attribute 4156, read later as a ConnectorRule.
	 */
	private ArrayList<ShapeBase2> connectors = new ArrayList<ShapeBase2>();

	ShapeLinker(PageContext pageContext)
	{
		document = pageContext;
		ShapeCollection shapes = pageContext.sourceDocument.getShapes();
		for (int i = 0; i < shapes.getCount(); i++)
		{
			addShape(shapes.get(i), false);
		}
	}

	final void renumberShapes()
	{
		// Example: with a background and three top-level shapes, the ids used are 1025 to 1028 and
		// nextTopId ends at 1029.
		int nextTopId = 1025;
		if (document.sourceDocument.getBackgroundShape() != null)
		{
			document.sourceDocument.getBackgroundShape().setGroupId(nextTopId++);
		}

		for (ShapeBase2 shape : topLevelShapes)
		{
			placeShape(shape, nextTopId++);
		}

		// Child ids start one above nextTopId after roundUpToMultiple with 1024 is applied,
		// keeping them apart from the top-level range.
		int nextChildId = DoubleComparer.roundUpToMultiple(nextTopId, 1024) + 1;
		for (ShapeBase2 shape : childShapes)
		{
			placeShape(shape, nextChildId++);
		}

		for (ShapeContainer container : document.sourceDocument.getShapeContainers())
		{
			// Container shapes are child nodes fetched with type 18 and flag true, and they
			// continue the child numbering.
			Iterator iterator = container.getChildNodes(18, true).iterator();
			while (iterator.hasNext())
			{
				placeShape((ShapeBase2) iterator.next(), nextChildId++);
			}
		}

		resolveTextboxLinks();
		resolveConnectors();
	}

	final void addShape(ShapeBase2 shape, boolean childShape)
	{
		if (childShape)
		{
			ListUtil.addItem(childShapes, (Object) shape);
		}
		else
		{
			ListUtil.addItem(topLevelShapes, (Object) shape);
		}

		if (shape.getAttributesMap().get(4156) != null)
		{
			ListUtil.addItem(connectors, (Object) shape);
		}

		if (shape.isSpecialType())
		{
			reserveShapeId(shape);
		}
	}

	static void clearSelfLink(ShapeBase2 shape)
	{
		// Drops attribute 138 only when the shape's group id equals its row index.
		if (shape.getGroupId() == shape.getRowIndex())
		{
			shape.removeAt(138);
		}
	}

	private void resolveTextboxLinks()
	{
		NodeArrayList processedTargets = new NodeArrayList();
		for (ShapeBase2 shape : shapesById.values())
		{
			// The link id is read before attribute 138 is removed; a new link is set again only
			// when the target is valid.
			int linkId = shape.getRowIndex();
			shape.removeAt(138);
			if (linkId == 0)
			{
				continue;
			}

			// shapesById is keyed by old ids, while getGroupId now returns new ids, so
			// processedTargets and sortedIndexes hold new ids.
			ShapeBase2 linkedShape = ArchiveUtil.getValueOrNull(shapesById, linkId);
			if (linkedShape == null)
			{
				continue;
			}

			// Each target may be linked only once, and both shapes must agree on whether child 4
			// exists; otherwise a warning is logged and the link stays removed.
			if (processedTargets.contains(linkedShape.getGroupId()) || !sameLinkKind(shape, linkedShape))
			{
				NodeHelper.warn(document.sourceDocument.getDocumentProperties(), 17,
					"Invalid textbox link for shape {0}, removed.", new Object[]{Integer.valueOf(shape.getGroupId())});
				continue;
			}

			shape.setRowIndex(linkedShape.getGroupId());
			document.sortedIndexes.add(shape.getGroupId());
			document.sortedIndexes.add(linkedShape.getGroupId());
			processedTargets.add(linkedShape.getGroupId());
		}
	}

	private void resolveConnectors()
	{
		for (ShapeBase2 shape : connectors)
		{
			ConnectorRule connectorRule = (ConnectorRule) shape.getAttributesMap().get(4156);
			ShapeBase2 startShape = ArchiveUtil.getValueOrNull(shapesById, connectorRule.startId);
			ShapeBase2 endShape = ArchiveUtil.getValueOrNull(shapesById, connectorRule.endId);
			// If either end's old id is unknown, a warning is logged and the whole rule is dropped
			// from the shape.
			if (startShape == null || endShape == null)
			{
				NodeHelper.warn(document.sourceDocument.getDocumentProperties(), 17,
					"Invalid connector rule for shape {0}, removed.", new Object[]{Integer.valueOf(shape.getGroupId())});
				shape.getAttributesMap().remove(4156);
			}
			else
			{
				connectorRule.startId = startShape.getGroupId();
				connectorRule.endId = endShape.getGroupId();
				// Connectors with child 3 go to orderedNodes and the rest go to unorderedNodes.
				if (((ContainerNode2) shape.getChildAt(3)) != null)
				{
					document.orderedNodes.add(shape);
				}
				else
				{
					document.unorderedNodes.add(shape);
				}
			}
		}
	}

	private static boolean sameLinkKind(ShapeBase2 shape, ShapeBase2 linkedShape)
	{
		boolean notLinked1 = shape.getChildAt(4) == null;
		boolean notLinked2 = linkedShape.getChildAt(4) == null;
		return notLinked1 == notLinked2;
	}

	private void placeShape(ShapeBase2 shape, int newId)
	{
		// Attribute 128 is always removed. Attribute 138 is removed when the link is not valid or
		// when the old id has already been mapped by an earlier shape.
		shape.removeAt(128);
		if (!DocumentModel.isValidLink(shape.getGroupId(), shape.getRowIndex()))
		{
			shape.removeAt(138);
		}

		if (shapesById.containsKey(shape.getGroupId()))
		{
			shape.removeAt(138);
		}

		if (!shapesById.containsKey(shape.getGroupId()) && shape.getParentNode() != null)
		{
			shapesById.put(shape.getGroupId(), shape);
		}

		// The new id is set only after the old id has been used for the map check and entry.
		shape.setGroupId(newId);
		document.pendingNodes.set(newId, shape);
	}

	private void reserveShapeId(ShapeBase2 shape)
	{
		IFontDescriptor id = shape.getMetadataObject();
		if (id == null)
		{
			return;
		}

		// The id is raised until it is unused, e.g. with 5 and 6 taken, an id of 5 becomes 7;
		// shapes without a metadata object reserve nothing.
		while (usedIds.contains(id.getId()))
		{
			id.setId(id.getId() + 1);
		}

		usedIds.add(id.getId());
	}
}
