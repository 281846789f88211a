/*
 * Wraps exactly one child layout node and flattens what it lays out into a single list of length
 * values, summing their lengths into totalLength. The second constructor builds the child from an
 * element through the properties' node factory, runs it to completion through layout, then hands
 * the collected items back to the child through a scaling visitor. Most node queries return fixed
 * values or defer to the content or the parent. The child slot is shared by addChild, layout,
 * accept and getChildren, so addChild must run before layout or accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BlockContent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FlagState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.NodeProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ScalingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.PlainTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;

/// <summary>
/// Layout container which wraps a single child node and collects its laid out items.
/// </summary>
public class LayoutContainer extends LayoutNodeBase implements ItemMerger
{
    private BorderRef content;
    private int totalLength;
    private LayoutNode parent;

	/**
	 * Single child slot: each addChild call replaces it rather than appending, so only the last
	 * non-null node given is kept.
	 */
	private ItemMerger childNode = null;

    /// <summary>
    /// Constructor.
    /// </summary>
    /// 
    /// <param name="content">Content to output</param>
    /// <param name="parent">Parent</param>
    public LayoutContainer(BorderRef content, LayoutNode parent)
    {
        this.content = content;
        this.parent = parent;
    }

    /// <summary>
    /// Layout specified element which makes up the container's content.
    /// </summary>
    /// 
    /// <param name="props">Parent props</param>
    /// <param name="element">Element</param>
    public LayoutContainer(NodeProperties props, PlainTextElement element)
    {
        // The properties object doubles as the parent node, so getProperties later resolves
        // through it.
        this.parent = props;
        // An ElementGroup as content makes isTable, and therefore isBlock, report true for this
        // container.
        content = new ElementGroup();
        try
        {
			// The child has to be stored before setupLayout runs, because layout dereferences the
			// child slot.
			LayoutNode node = props.getNodeFactory().createNode(element);
			addChild(node);
            setupLayout(node);
        }
        catch (InvalidOperationException2 ex)
        {
            throw ex;
        }
    }

    @Override
    public void measure()
    {
    }

    private void setupLayout(LayoutNode node)
    {
        int MAX = 1000000;
        // Both edge flags are cleared and the limit is set to 1000000 before the child is laid
        // out.
        LayoutState layoutState = new LayoutState(2, null);
        layoutState.setLeadingFlag(new FlagState(false));
        layoutState.setTrailingFlag(new FlagState(false));
        layoutState.setLimit(MAX);

        int width = 14000;
        int leftBorderEnd = 12000;
        int lineLength = 2000;

        // With these constants padding is (14000 - 12000 - 2000) / 2 = 0, so paddingBoxEnd is
        // 12000 and contentBoxStart is 2000.
        int padding = (width - leftBorderEnd - lineLength) / 2;

        int paddingBoxEnd = leftBorderEnd + padding;
        int contentBoxStart = lineLength + padding;
        int contentBoxLeft = contentBoxStart;

        // Determine length of contained content
        totalLength = 0;
        // Lay out node content
        GenericList<LayoutItem> r = layout(layoutState, 135);

        if (contentBoxStart - paddingBoxEnd > contentBoxLeft)
        {
            int overflow = contentBoxStart - paddingBoxEnd;
        }

        // A second state with flag 256 set drives the visitor, which is given the whole range 0 to
        // r.size() of the items just collected.
        LayoutState flags = new LayoutState(0, null);
        flags.setFlag(256, true);
        flags.setLeadingFlag(new FlagState(false));
        flags.setTrailingFlag(new FlagState(false));
        node.accept(new ScalingVisitor(r, 0, r.size()), flags);
    }

    /**
     * Passes the visitor to the child with a copy of the incoming state whose offset is reset to
     * 0, so the caller's state is untouched. Afterwards it restores the content width read
     * beforehand, so a width change made during the visit does not persist.
     */
    @Override
    public <T> void accept(ElementEnumerator<T> e, LayoutState tf)
    {
        // Set to new value inside container
        int oldValue = ((Element2)this.content).getWidth();
        LayoutState layoutInfo = new LayoutState(tf);
        layoutInfo.setOffset(0.0);
		childNode.accept(e, layoutInfo);
        ((Element2)content).setWidth(oldValue);
    }

    /// <summary>
    /// Total length of the laid out items.
    /// </summary>
    public int getTotalLength()
    {
        // Accumulated across every layout call and reset to 0 only in setupLayout.
        return totalLength;
    }

    @Override
	public BorderRef getContent(BorderRef content1)
	{
		// The argument is ignored and the container's own content object is returned.
		return content;
	}

    @Override
	public void setContent(BorderRef content1)
	{
		// The held reference stays the same; the given content's values are copied in through
		// copyFrom.
		content.copyFrom(content1);
	}

    @Override
	public void setParent(LayoutNode parent1)
	{
		this.parent = parent1;
	}

    @Override
	public LayoutNode getParent()
	{
		return parent;
	}

    @Override
    public boolean isComplete()
	{
		return false;
	}

    @Override
	public void setSkipped(boolean value)
	{

	}

    @Override
	public boolean fitsWidth(int width)
	{
		return false;
	}

    @Override
	public GenericList<LayoutNode> getChildren()
	{
		// Builds a fresh one-element list on each call; it holds null if addChild has not yet
		// stored a child.
		GenericList nodes = new GenericList<LayoutNode>(1);
		nodes.addItem(childNode);
		return nodes;
	}

    @Override
	public void addChild(LayoutNode node)
	{
		// A null node is ignored, leaving any current child in place.
		if (node == null)
			return;

		// The parent link is set before the node replaces any previous child.
		node.setParent(this);
		childNode = (ItemMerger) node;
	}

    @Override
	public void addChildren(GenericList<LayoutNode> nodes)
	{
		if (nodes == null || nodes.size() == 0)
			return;

		// Each node goes through addChild in list order, so the last non-null one ends up as the
		// child.
		Cursor cursor = new ListCursor<>(nodes);
		while (cursor.hasNext())
		{
			addChild((LayoutNode) cursor.next());
		}
	}

    /**
     * Measures the child once, then keeps calling its layout until it reports complete, draining
     * each returned list from the front. Group items are flattened into their members, and every
     * item is cast to LengthValue, its length added to totalLength and appended to the result. For
     * example, a batch holding an item of length 300 and a group of 100 and 200 yields three
     * results and raises totalLength by 600. A null batch is skipped and the loop goes on.
     */
    @Override
	public GenericList<LayoutItem> layout(LayoutState info, int endOfLineMarker)
    {
		GenericList<LayoutItem> result = new GenericList<LayoutItem>();
		childNode.measure();
		while (!childNode.isComplete())
		{
			GenericList<LayoutItem> items = childNode.layout(info, endOfLineMarker);
			if (items != null)
			{
				while (items.size() > 0)
				{
					LayoutItem item = (LayoutItem) items.get_Item(0);
					items.removeAt(0);
					if (item.isGroup())
					{
						LayoutItemList list = item.getItems();
						Enumerator listEnum = new ListCursor<>(list);
						while (listEnum.hasNext())
						{
							LengthValue lengthValue = (LengthValue) listEnum.next();
							totalLength += lengthValue.getLength();
							result.addItem(lengthValue);
						}
					}
					else
					{
						LengthValue lengthValue = (LengthValue) item;
						totalLength += lengthValue.getLength();
						result.addItem(lengthValue);
					}
				}
			}
        }

		setSkipped(true);
        return result;
    }


    /**
     * Returns the same list instance unchanged; passThroughWithLimit ignores the marker and
     * delegates here.
     */
    public GenericList<LayoutItem> passThrough(GenericList<LayoutItem> items)
	{
		return items;
	}
    public GenericList<LayoutItem> passThroughWithLimit(GenericList<LayoutItem> items, int endOfLineMarker)
    {
        return (passThrough(items));
    }

    public String getLabel(LayoutStyle currentStyle)
    {
        return StringHelper.Empty;
    }
    public void applyStyle(LayoutStyle style, BreakCursor breakCursor)
    {
    }
    public boolean canFit(GenericList<LayoutItem> items)
    {
        return false;
    }
    /**
     * The height is ignored; the answer comes from canFit, which returns false.
     */
    public boolean canFitWithin(GenericList<LayoutItem> items, int sectionHeight)
    {
        return canFit(items);
    }

    @Override
    public GenericList<LayoutItem> breakItems(GenericList<LayoutItem> items, int sectionHeight)
    {
		return null;
    }
	/**
	 * Ignores the third argument and delegates to breakItems, which returns null here.
	 */
	public GenericList<LayoutItem> layoutItems(GenericList<LayoutItem> items, int sectionHeight, int foo)
	{
		return breakItems(items, sectionHeight);
	}

    @Override
	public NodeProperties getProperties()
	{
		// Resolved through the parent, so a parent must be set; the second constructor sets it to
		// the properties object itself.
		return parent.getProperties();
	}

    @Override
	public int getWidth()
	{
		return content.getWidth();
	}

    @Override
	public int getHeight()
	{
		return content.getHeight();
	}

    @Override
	public boolean isFloating()
	{
		return false;
	}

    @Override
	public boolean isBlock()
	{
		// True when the content is an ElementGroup or a BlockContent.
		return isTable() || content instanceof BlockContent;
	}

    @Override
	public boolean isTable()
	{
		return content instanceof ElementGroup;
	}

    @Override
	public LayoutStyle resolveStyle(LayoutStyle style)
	{
		return style;
	}
}
