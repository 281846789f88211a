/*
 * Builds a tree of content collected for layout and flattens it into a CompositeElement. Child
 * nodes are sorted into three lists by their order: negative orders go to children, sorted; order
 * zero goes to negativeChildren, in insertion order; positive orders go to positiveChildren,
 * sorted. apply appends to the target in a fixed sequence: optional start marker, annotations, the
 * negative-order subtrees, operators, leaves, mapped leaves wrapped in their element's tags, the
 * order-zero subtrees, the positive-order subtrees, and finally the end marker if the start marker
 * was added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.Comparator;
import java.util.Iterator;

public class ContentNode
{
	private ElementRange element;

	private GenericList<ElementHolder> annotations;

	private GenericList<ContentNode> children;

	private GenericList<Object> operators;

	private GenericList<LeafNode> leaves;

	private GenericList<LeafNode> mappedLeaves;

	private ContentNode parent;

	private int order;

	/**
	 * Maps each mapped leaf to the element it was recorded with; mappedLeaves keeps the insertion
	 * order that apply uses.
	 */
	private Dictionary3<LeafNode, Element2> mappings;

	private GenericList<ContentNode> negativeChildren;

	private GenericList<ContentNode> positiveChildren;

	private ElementLayer startMarker;

	private ElementLayer endMarker;

	public ContentNode(int order, ElementRange element, ContentNode parent, ElementLayer startMarker, ElementLayer endMarker)
	{
		this.annotations = new GenericList<ElementHolder>();
		this.children = new GenericList<ContentNode>();
		this.operators = new GenericList<Object>();
		this.leaves = new GenericList<LeafNode>();
		this.mappedLeaves = new GenericList<LeafNode>();
		this.negativeChildren = new GenericList<ContentNode>();
		this.positiveChildren = new GenericList<ContentNode>();
		// This null assignment is overwritten a few lines below by the startMarker parameter.
		this.startMarker = null;
		this.mappings = new Dictionary3<LeafNode, Element2>();
		this.order = order;
		this.element = element;
		this.parent = parent;
		this.startMarker = startMarker;
		this.endMarker = endMarker;
	}

	/**
	 * A negative binarySearch result is the bitwise complement of the insertion point. On a match
	 * the search may land on any equal entry, so the loop walks forward past all equal orders and
	 * inserts after them. Example: for orders [-3, -2, -2, -1], adding -2 inserts at index 3; if
	 * nothing larger follows, the node is appended.
	 */
	private static void insertSorted(GenericList<ContentNode> list, ContentNode contentNode)
	{
		int index = list.binarySearch(contentNode, new OrderComparator());
		if (index < 0)
		{
			list.insertItem(~index, contentNode);
		}
		else
		{
			// Insert after the existing nodes with the same order
			for (int i = index; i < list.size(); ++i)
			{
				if (contentNode.order != list.get_Item(i).order)
				{
					list.insertItem(i, contentNode);
					return;
				}
			}

			list.addItem(contentNode);
		}
	}

	public ElementRange getElement()
	{
		return element;
	}

	public ContentNode getParent()
	{
		return parent;
	}

	public ElementLayer getStartMarker()
	{
		return startMarker;
	}

	public ElementLayer getEndMarker()
	{
		return endMarker;
	}

	public void addAnnotation(ElementHolder annotation)
	{
		annotations.addItem(annotation);
	}

	/**
	 * Climbs the parent chain until it finds an ElementRange with a real element whose tag is not
	 * ARTIFICIALELEMENT; returns null if the root is passed without a match.
	 */
	private ElementRange findElement(Element2 element)
	{
		if (element == null)
		{
			return null;
		}

		ElementRange ret = TypeHelper.tryCast(element, ElementRange.class);
		if (ret != null && ret.getElement() != null && !"ARTIFICIALELEMENT".equals(ret.getElement().getTagName()))
		{
			return ret;
		}

		return findElement(element.getParent());
	}

	/**
	 * Adding the same leaf twice replaces its mapped element but lists the leaf twice, so apply
	 * runs it twice.
	 */
	public void addMapping(LeafNode node, Element2 element)
	{
		mappings.set_Item(node, element);
		mappedLeaves.addItem(node);
	}

	public void addDrawable(ElementHolder annotation)
	{
		operators.addItem(annotation);
	}

	public void addOperator(ForwardingNode node)
	{
		operators.addItem(node);
	}

	public void addLeaf(LeafNode leaf)
	{
		leaves.addItem(leaf);
	}

	/**
	 * Order zero is stored in negativeChildren and keeps insertion order; the other two lists stay
	 * sorted through insertSorted.
	 */
	public void addSubtree(ContentNode node)
	{
		if (node.order < 0)
		{
			insertSorted(children, node);
		}
		else if (node.order == 0)
		{
			negativeChildren.addItem(node);
		}
		else
		{
			insertSorted(positiveChildren, node);
		}
	}

	public void apply(CompositeElement target, boolean artifacts, boolean layout20)
	{
		boolean restoreState = false;
		// The target's last child before this call is remembered and never updated; both tag
		// checks below compare against it.
		Element2 previous = target.getChildCount() > 0 ? target.getChild(target.getChildCount() - 1) : null;

		// The start marker is added only in layout20 mode, and is skipped when the preceding layer
		// already belongs to the same element. restoreState ensures the end marker is added only
		// when the start marker was.
		if (startMarker != null && (!TypeHelper.isInstance(previous, ElementLayer.class) || startMarker.getElement() != ((ElementLayer)previous).getElement()) && layout20)
		{
			target.add(startMarker);
			restoreState = true;
		}

		// With artifacts set, annotations and any operator that is not a LeafNode are left out;
		// empty annotations are always skipped.
		if (!artifacts)
		{
			Iterator annotationIterator = annotations.iterator();
			try
			{
				while (annotationIterator.hasNext())
				{
					ElementHolder annotation = (ElementHolder)annotationIterator.next();
					if (annotation.getChildCount() > 0)
					{
						target.add(annotation);
					}
				}
			}
			finally
			{
				if (TypeHelper.isInstance(annotationIterator, Disposable.class))
				{
					((Disposable)annotationIterator).dispose();
				}
			}
		}

		Iterator childIterator = children.iterator();
		try
		{
			while (childIterator.hasNext())
			{
				((ContentNode)childIterator.next()).apply(target, artifacts, layout20);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(childIterator, Disposable.class))
			{
				((Disposable)childIterator).dispose();
			}
		}

		Iterator operatorIterator = operators.iterator();
		try
		{
			while (operatorIterator.hasNext())
			{
				Object operator = operatorIterator.next();
				// Operators can be ForwardingNodes, which are LeafNodes applied recursively, or
				// ElementHolders. Anything else is cast to Element2 and added directly.
				LeafNode node = TypeHelper.tryCast(operator, LeafNode.class);
				if (node != null)
				{
					node.apply(target, artifacts, layout20);
				}
				else if (!artifacts)
				{
					ElementHolder annotation = TypeHelper.tryCast(operator, ElementHolder.class);
					if (annotation != null)
					{
						if (annotation.getChildCount() > 0)
						{
							target.add(annotation);
						}
					}
					else
					{
						target.add((Element2)operator);
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(operatorIterator, Disposable.class))
			{
				((Disposable)operatorIterator).dispose();
			}
		}

		Iterator leafIterator = leaves.iterator();
		try
		{
			while (leafIterator.hasNext())
			{
				((LeafNode)leafIterator.next()).apply(target, artifacts, layout20);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(leafIterator, Disposable.class))
			{
				((Disposable)leafIterator).dispose();
			}
		}

		Iterator mappedLeafIterator = mappedLeaves.iterator();
		try
		{
			while (mappedLeafIterator.hasNext())
			{
				LeafNode mappedLeaf = (LeafNode)mappedLeafIterator.next();
				ElementRange element = null;

				// Element lookup happens only in layout20 mode, so otherwise mapped leaves are
				// applied without tags.
				if (layout20)
				{
					element = findElement(mappings.get_Item(mappedLeaf));
				}

				boolean restoreClip = false;

				// Wrap the leaf in its element's begin/end tags unless the layer that preceded this
				// node (previous) already opens it
				if (element != null && element.getBeginTag() != null && (!TypeHelper.isInstance(previous, ElementLayer.class) || element.getBeginTag().getElement() != ((ElementLayer)previous).getElement()))
				{
					// Begin and end tags are deep-cloned, so each wrapped leaf adds its own layer
					// instances rather than sharing the element's.
					ElementLayer clip = (ElementLayer)element.getBeginTag().deepClone();
					target.add(clip);
					restoreClip = true;
				}

				mappedLeaf.apply(target, artifacts, layout20);

				if (restoreClip)
				{
					target.add((ElementLayer)element.getEndTag().deepClone());
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(mappedLeafIterator, Disposable.class))
			{
				((Disposable)mappedLeafIterator).dispose();
			}
		}

		Iterator negativeIterator = negativeChildren.iterator();
		try
		{
			while (negativeIterator.hasNext())
			{
				((ContentNode)negativeIterator.next()).apply(target, artifacts, layout20);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(negativeIterator, Disposable.class))
			{
				((Disposable)negativeIterator).dispose();
			}
		}

		Iterator positiveIterator = positiveChildren.iterator();
		try
		{
			while (positiveIterator.hasNext())
			{
				((ContentNode)positiveIterator.next()).apply(target, artifacts, layout20);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(positiveIterator, Disposable.class))
			{
				((Disposable)positiveIterator).dispose();
			}
		}

		if (restoreState)
		{
			target.add(endMarker);
		}
	}

	/**
	 * Orders nodes by their integer order only; insertSorted uses it for its binary searches.
	 */
	private static class OrderComparator implements Comparator
	{
		public int compareNodes(ContentNode left, ContentNode right)
		{
			return IntParser.compare(left.order, right.order);
		}

		@Override
		public int compare(Object x, Object y)
		{
			return compareNodes((ContentNode)x, (ContentNode)y);
		}
	}
}
