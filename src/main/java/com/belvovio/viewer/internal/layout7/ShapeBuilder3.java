/*
 * Turns a tree of StyleNode2 into a tree of LayoutNode6 shapes, choosing the shape class from each
 * node's layout algorithm type. During creation, shapeToNode, pendingLayouts and leafNodes are
 * filled. Later passes read them, so the full tree must be created before children are assigned to
 * hierarchy shapes and before the layout passes run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class ShapeBuilder3
{
	private DocumentContext4 context;
	private HashMap<LayoutNode6, StyleNode2> shapeToNode = new HashMap<LayoutNode6, StyleNode2>();
	private ArrayList<StyleNode2> pendingLayouts = new ArrayList<StyleNode2>();
	private ArrayList<StyleNode2> leafNodes = new ArrayList<StyleNode2>();

	public ShapeBuilder3(DocumentContext4 context)
	{
		this.context = context;
	}

	/**
	 * Shapes are created recursively from the root, the root is registered with the tracker,
	 * hierarchy shapes receive their candidate shapes, and then the layout passes run.
	 */
	public final LayoutNode6 build()
	{
		StyleNode2 root = NodeTreeBuilder2.build(this.context);
		createShape(root);
		this.context.getTracker().register(root);
		assignChildren();
		applyLayout(root);
		return root.document;
	}

	/**
	 * Each pending node's document must be an OverlayLayout at this point for the cast to succeed.
	 */
	private void assignChildren()
	{
		for (StyleNode2 node : this.pendingLayouts)
		{
			OverlayLayout hc = (OverlayLayout) node.document;
			hc.computeCandidates(collectChildShapes(node));
		}
	}

	/**
	 * Gathers the shapes of every node its parent's getAttachedChildren(false) returns, so this
	 * needs a parent.
	 */
	private static ArrayList<LayoutNode6> collectChildShapes(StyleNode2 node)
	{
		ArrayList<LayoutNode6> childShapes = new ArrayList<LayoutNode6>();
		for (StyleNode2 sibling : node.parent.getAttachedChildren(false))
		{
			ListUtil.add(childShapes, sibling.document);
		}

		return childShapes;
	}

	/**
	 * Runs the passes in a fixed order, and each pass visits all of its nodes before the next one
	 * starts. So links are built for every node before any link is resolved, and all links are
	 * resolved before any node is finalized. Post-processing only visits leaf nodes, using the
	 * shape-to-node map.
	 */
	private void applyLayout(StyleNode2 root)
	{
		for (StyleNode2 node : root.getDescendants(false))
		{
			node.document.resolveMarkers();
		}

		root.ownerNode.runStep(61);
		root.ownerNode.runStep(16);

		for (StyleNode2 node : root.getDescendants(false))
		{
			node.ownerNode.preProcess();
		}

		for (StyleNode2 leaf : this.leafNodes)
		{
			leaf.ownerNode.postProcess(this.shapeToNode);
		}

		for (StyleNode2 node : root.getDescendants(true))
		{
			node.ownerNode.buildLinks(this.shapeToNode);
		}

		for (StyleNode2 node : root.getDescendants(true))
		{
			node.ownerNode.resolveLinks();
		}

		for (StyleNode2 node : root.getDescendants(true))
		{
			node.ownerNode.finalizeNode();
		}
	}

	/**
	 * A null layout is rejected before dispatch. Any type not listed falls through to the final
	 * exception.
	 */
	private LayoutNode6 createShape(StyleNode2 moNode)
	{
		if (moNode.layout == null)
		{
			throw new IllegalStateException("Missing node algorithm.");
		}

		switch (moNode.layout.getAlgorithmType())
		{
			case 0: // Layout
				return createLeafShape(moNode);

			case 1: // Hierarchy
				return createHierarchyShape(moNode);

			case 2: // Choose
			case 3: // Pyramid
			case 4: // ConnectRelation
			case 6: // Linear
				throw new IllegalStateException("Unsupported layout algorithm.");

			case 5: // Region
				return createRegionShape(moNode);

			case 7: // Cycle
				return createCycleShape(moNode);

			case 8: // Stack
				return createStackShape(moNode);

			case 9: // Flow
				return createFlowShape(moNode);
			default:
				throw new IllegalStateException("Unexpected layout algorithm type.");
		}
	}

	/**
	 * Children are created depth-first, so each child's whole subtree exists before the next
	 * sibling is created. Each child's shape is appended to the group and then given the group as
	 * its parent.
	 */
	private void addChildren(GroupLayout group, StyleNode2 moNode)
	{
		for (StyleNode2 child : moNode.children)
		{
			LayoutNode6 shape = createShape(child);
			ListUtil.add(group.getChildren(), shape);
			shape.setParent(group);
		}
	}

	/**
	 * Stack, flow and hierarchy shapes skip initShape, so they get no entry in shapeToNode.
	 */
	private LayoutNode6 createStackShape(StyleNode2 sourceNode)
	{
		RegistrationHandler stack = new RegistrationHandler(this.context);
		addChildren(stack, sourceNode);

		NodeHelper.applyStackLayout(sourceNode);

		return stack;
	}

	private LayoutNode6 createFlowShape(StyleNode2 sourceNode)
	{
		ListLayout flow = new ListLayout(this.context);
		addChildren(flow, sourceNode);

		NodeHelper.applyFlowLayout(sourceNode);

		return flow;
	}

	/**
	 * Children are created first and initState runs before the key is resolved, with hasPending
	 * deciding whether the label uses the 1D or 2D prefix.
	 */
	private LayoutNode6 createHierarchyShape(StyleNode2 moNode)
	{
		OverlayLayout hierarchy = new OverlayLayout(this.context);
		addChildren(hierarchy, moNode);

		hierarchy.initState();
		hierarchy.setKey(resolveLabel(hierarchy.getPrimaryBorder(), moNode.pageInfo.getKeyText(), hierarchy.hasPending()));

		NodeHelper.applyHierarchyLayout(moNode);

		// Hierarchy nodes are collected so their child shapes can be assigned after the whole tree is built.
		attachLabel(moNode.children, hierarchy);
		ListUtil.add(this.pendingLayouts, moNode);
		return hierarchy;
	}

	/**
	 * Only a first child with the Flow algorithm produces a label shape. That renderer is
	 * initialised from the child, takes the hierarchy's key, and is set as the hierarchy's
	 * listener and child by parent link without joining its children list.
	 */
	private void attachLabel(ArrayList<StyleNode2> children, OverlayLayout hierarchy)
	{
		if (children == null || children.size() == 0)
		{
			return;
		}

		StyleNode2 firstChild = children.get(0);
		if (firstChild.layout.getAlgorithmType() != 9) // Flow
		{
			return;
		}

		ElementRenderer shape = new ElementRenderer(this.context);
		// initShape also makes this renderer the first child's document and maps it in
		// shapeToNode.
		initShape(shape, firstChild);
		NodeHelper.applyFlowLayout(firstChild);
		shape.setKey(hierarchy.getKey());
		hierarchy.setListener(shape);
		shape.setParent(hierarchy);
	}

	/**
	 * initShape runs before the region layout and before the children are created.
	 */
	private LayoutNode6 createRegionShape(StyleNode2 moNode)
	{
		ShapeTextLayout shape = new ShapeTextLayout(this.context);
		initShape((LayoutNode6) shape, moNode);

		NodeHelper.applyRegionLayout(moNode);
		addChildren(shape, moNode);
		return shape;
	}

	private LayoutNode6 createCycleShape(StyleNode2 moNode)
	{
		ColumnBreaker shape = new ColumnBreaker(this.context);
		initShape((LayoutNode6) shape, moNode);

		NodeHelper.applyCycleLayout(moNode);
		addChildren(shape, moNode);
		return shape;
	}

	/**
	 * Leaf nodes are recorded so that applyLayout can post-process them once the whole tree
	 * exists.
	 */
	private LayoutNode6 createLeafShape(StyleNode2 moNode)
	{
		ShredFill shape = new ShredFill(this.context);
		initShape((LayoutNode6) shape, moNode);
		addChildren(shape, moNode);

		ListUtil.add(this.leafNodes, moNode);
		return shape;
	}

	/**
	 * Copies the node's style into the shape, sets the node's document to this shape and maps the
	 * shape back to the node, which later passes use for lookups.
	 */
	private void initShape(LayoutNode6 shape, StyleNode2 moNode)
	{
		shape.setPrimaryBorder(moNode.styleKey);
		shape.setSecondaryBorder(moNode.fallbackKey);
		shape.setLabel(moNode.pageInfo.getLabelText());
		shape.setKey(resolveLabel(moNode.styleKey, moNode.pageInfo.getKeyText(), false));
		shape.setClipRegion(moNode.rules);
		// If needed, create dummy node list
		shape.setEntries(moNode.keys != null ? moNode.keys : newNodeList(moNode.styleKey));
		shape.applyAttributes(moNode.layout.getAttributes());
		moNode.document = shape;
		this.shapeToNode.put(shape, moNode);
	}

	private static ArrayList<ListItem> newNodeList(ListItem node)
	{
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		ListUtil.add(list, node);
		return list;
	}

	/**
	 * A null or empty cached label is returned unchanged. Otherwise its content is ignored and a
	 * name is built from the node kind and a node count capped at 4. For example, kind 3 with 7
	 * nodes and is1D false gives "parChTrans2D4". Kind 1 always gives "node1", and kinds other
	 * than 1, 2, 3 and 5 give an empty string.
	 */
	private String resolveLabel(ListItem node, String cachedLabel, boolean is1D)
	{
		if (StringUtils.isNullOrEmpty(cachedLabel))
		{
			return cachedLabel;
		}

		int properNodes = this.context.getFontMetrics().countOf(node);
		if (properNodes > 4)
		{
			properNodes = 4;
		}

		// Compute label
		String prefix = is1D ? "1D" : "2D";
		switch (node.getKind())
		{
			case 1:
				return "node1";
			case 2:
			{
				return StringUtil.format("node{0}", Integer.valueOf(properNodes));
			}

			case 3:
			{
				return StringUtil.format("parChTrans{0}{1}", prefix, Integer.valueOf(properNodes));
			}

			case 5:
			{
				return StringUtil.format("sibTrans{0}{1}", prefix, Integer.valueOf(properNodes));
			}

			default:
				return "";
		}
	}
}
