/*
 * Splits a tree of blocks into pages. arrangeBlocks merges the blocks that need paging into one
 * Anchor and walks it with this visitor. The visit and leave methods keep a stack of cloned group
 * heads, and each leaf element becomes an ItemHolder whose location is a fresh chain of those
 * heads ending at the leaf. layoutFlow then builds one page at a time from the page master sizes:
 * items above the cut go onto a new page Anchor, items past it are carried to the next pass, and
 * items crossing it are clipped here and repeated on the next page. pageSize and contentBox are
 * shared per-page state that appendClipped reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ConnectorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMaster;

import java.util.Iterator;

/**
 * Items, stack and page state live on the instance, so a walk has to fill items before layoutFlow
 * consumes them.
 */
public class LayoutVisitor extends ElementVisitor
{
	private final static byte LAYOUT_MODE = 5;
	
	/**
	 * Flagged items skip the break checks and, unless they hold a node element or are link items,
	 * go on a page whole. When this map is non-empty, arrangeBlocks measures a snapshot of each
	 * block instead of the block itself.
	 */
	private Dictionary3<Element2, Boolean> flaggedElements;
	/**
	 * Root Anchor being filled. visit(Anchor) sets it during the walk, and layoutFlow replaces it
	 * for each page with an Anchor whose X and Y are the page width and height.
	 */
	private Anchor pageSize;

	/**
	 * Pending leaf entries in walk order. layoutFlow refills it with the entries carried to the
	 * next page and loops until it is empty.
	 */
	private GenericList<ItemHolder> items=new GenericList<ItemHolder>();
	/**
	 * Page area inside the margins. layoutFlow sets it per page before appendClipped reads it.
	 */
	private Rectangle2 contentBox=Rectangle2.EMPTY.copy();
	/**
	 * Holds the root Anchor at the bottom and cloned DiagramItem heads above it; visit pushes and
	 * leave pops.
	 */
	private ObjectList<CompositeElement> stack=new ObjectList<CompositeElement>();
		
	public LayoutVisitor(Dictionary3<Element2, Boolean> flagged)
	{
		flaggedElements=flagged;
	}
	
	/**
	 * Builds a new Annotation2 over a copy of bbox and picks the second argument by index: index 0
	 * passes getValue, index 7 passes getCode, and any other index passes the index itself.
	 */
	public static Annotation2 transformElement(Annotation2 elem, Rectangle2 bbox)
	{
		if(elem.getIndex() != 0)
		{
			if (elem.getIndex() == 7)
			{
				return new Annotation2(bbox.copy(), elem.getCode());
			}
			else
			{
				return new Annotation2(bbox.copy(), elem.getIndex());
			}
		}
		else
		{
			return new Annotation2(bbox.copy(), elem.getValue());
		}		
		
	}
	
	/**
	 * Only the style matrix is copied; the content and children are the same objects as in value.
	 */
	private static DiagramItem copyBranch(DiagramItem value)
	{
		DiagramItem dst= new DiagramItem();
		if (value.getStyle() != null)
		{
			dst.setStyle(value.getStyle().copy());
		}
		dst.setContent(value.getContent());
		for(int i = 0; i < value.getChildCount(); i++)
		{
			dst.add(value.getChild(i));
		}
		return dst;
	}
	
	/**
	 * Bounds come from a TransformVisitor pass over element. includeStroke only decides whether
	 * negative width or height are flipped to non-negative extents.
	 */
	public static Rectangle2 measureBounds(Element2 element, boolean includeStroke)
	{
		Rectangle2 rect= new TransformVisitor().computeMatrix(element).getResult();
		if(includeStroke)
		{
			// normalize negative extents so the rectangle starts at its lower corner
			if(rect.getWidth()<0)
			{
				// Example: x 10 with width -4 becomes x 6 with width 4.
				rect.setX(rect.getX()+rect.getWidth());
				rect.setWidth(-rect.getWidth());
			}
			if(rect.getHeight()<0)
			{
				rect.setY(rect.getY()+rect.getHeight());
				rect.setHeight(-rect.getHeight());
			}		
		}
		return rect;
	}
		
	/**
	 * Replaces blocks in place with the blocks left alone, followed by the pages generated from
	 * the rest. Blocks that fail the bounds test while nothing has been merged yet are kept. From
	 * the first merged child on, every later block is merged, so their contents flow continuously
	 * across pages.
	 */
	public void arrangeBlocks(GenericList<Anchor> blocks, LayoutContext context)
	{
		if (blocks.size() == 0) return;
		
		float offset=0;
		// Takes the first block's X and Y; the walk copies them into its root Anchor, but
		// layoutFlow builds each page from the page master sizes.
		Anchor limitedBlock =  new Anchor(blocks.get_Item(0).getX(), blocks.get_Item(0).getY());
		GenericList<Anchor> nextBlocks= new GenericList<Anchor>();
		for (int iBlock = 0; iBlock < blocks.size() ; iBlock++)
		{
			Anchor block=blocks.get_Item(iBlock);
			Rectangle2 bbox=new Rectangle2();
			if (flaggedElements.size() > 0)
			{
				SnapshotVisitor snapshotVisitor=new SnapshotVisitor(flaggedElements);
				block.accept(snapshotVisitor);
				measureBounds(snapshotVisitor.getSnapshot(), true).copyTo(bbox);
			}
			else
			{
				measureBounds(block, true).copyTo(bbox);
			}
			
			// A block is merged when its bbox bottom exceeds the block's Y, unless the bottom is
			// below bbox Y while bbox Y is at most the block's Y. For example, block Y 800 with
			// bbox y 100 and bottom 900 is merged.
			if ((!(bbox.getBottom() <= block.getY()) && !(bbox.getBottom() < bbox.getY() && bbox.getY() <= block.getY()))
				|| limitedBlock.getChildCount() != 0)
			{
				for (int i = 0; i < block.getChildCount(); i++)
				{
					// Each child gets its own wrapper whose matrix shifts it vertically by the sum
					// of the bbox Y values of the blocks merged earlier. For example, after blocks
					// with bbox Y 0 and 40, the third block's children are shifted by 40.
					DiagramItem branch = new DiagramItem();
					branch.add(block.getChild(i));
					limitedBlock.add(branch);
					branch.setStyle(new Matrix2(1, 0, 0, 1, 0, offset));
				}
				offset += bbox.getY();
			}
			else
				nextBlocks.addItem(block);	
		}
		// Walking the merged Anchor fills items, and layoutFlow appends one Anchor per page to
		// nextBlocks after the blocks that were not merged.
		if (limitedBlock.getChildCount() > 0)
		{
			limitedBlock.accept(this);
			layoutFlow(nextBlocks, context);
		}

		blocks.clear();
		blocks.addRange(nextBlocks);
	}
	
	/**
	 * Every nested DiagramItem gets a new head via cloneHead, while other children are added as
	 * the same objects, so each page pass works on its own tree of heads and matrices.
	 */
	private DiagramItem cloneTree(DiagramItem value)
	{
		DiagramItem res = cloneHead(value);
		DiagramItem node=res;
		for (int i = 0; i < value.getChildCount(); i++)
			if (TypeHelper.isInstance(value.getChild(i), DiagramItem.class))
				node.add(cloneTree(TypeHelper.cast(value.getChild(i), DiagramItem.class)));
			else
				node.add(value.getChild(i));	
			
		return res;
	}
	
	/**
	 * Each iteration builds one page and appends it to nextBlocks; entries that do not fit go back
	 * into items. Per page, a first pass measures entries and raises the cut for items straddling
	 * the bottom, a second widens it for items just above the new limit, and a third places,
	 * carries over or clips each entry against bottomY.
	 */
	private void layoutFlow(GenericList<Anchor> nextBlocks, LayoutContext context)
	{
		int pageNum = 0;
		float prevBlockHeight = 0;
        boolean firstPageOnly = true;
		while (items.size() > 0)
		{
			pageNum++;
			// Page numbers start at 1, and only page 1 passes true as the second argument.
			PageMaster pageMaster = context.getPage(pageNum, pageNum == 1, false, false);
			float left = pageMaster.getMargins().left.getValue() / 1000f;
            float right = pageMaster.getMargins().right.getValue() / 1000f;
            float top = pageMaster.getMargins().top.getValue() / 1000f;
            float bottom = pageMaster.getMargins().bottom.getValue() / 1000f;

            pageSize = new Anchor(pageMaster.getWidth().getValue() / 1000f, pageMaster.getHeight().getValue() / 1000f);
            // For example, a 600 by 800 page with margins of 50 on each side gives x 50, y 50,
            // width 500 and height 700.
            contentBox = new Rectangle2(left, top,
                    pageSize.getX() - left - right,
                    pageSize.getY() - top - bottom);

            GenericList<Rectangle2> bounds = new GenericList<Rectangle2>();
            float diff = 0;

            GenericList<ItemHolder> newItems = new GenericList<ItemHolder>();
            Iterator itemIterator = items.iterator();
            try
            {
                while (itemIterator.hasNext())
                {
                    ItemHolder item = (ItemHolder) itemIterator.next();
                    // newItems keeps the order of items, and bounds follows the same order, so
                    // index i in all three refers to one entry.
                    DiagramItem clone = cloneTree(item.getLocation());
                    newItems.addItem(new ItemHolder(clone, item.isFlagged(), item.getItem()));
                    // A missing style gets an identity matrix so the later translate calls have a
                    // target.
                    if (clone.getStyle() == null)
                        clone.setStyle(new Matrix2());
                    // After the first page, entries are shifted by the previous page's contentBox
                    // Y before they are measured.
                    if (firstPageOnly == false)
                        clone.getStyle().translate(0, -prevBlockHeight);
                    Rectangle2 bounds2 = measureBounds(clone, false).copy();

                    bounds.addItem(bounds2.copy());

                    // item crosses the bottom edge of the content box
                    if (!item.isFlagged() &&
                        !item.isLinkItem() &&
                        !item.hasNodeElement() &&
                        (bounds2.getTop() <= contentBox.getBottom() && bounds2.getBottom() > contentBox.getBottom() && bounds2.getY() <= contentBox.getY()))
                    {
                        int count = 0;
                        // dv is the distance from the item's top to the content bottom. For
                        // example, content bottom 750 with item top 730 and bottom 770 gives dv
                        // 20, and a cut 20 higher moves the whole item to the next page.
                        float dv = contentBox.getBottom() - bounds2.getTop();
                        // && binds tighter than ||, so non-node items always qualify. Node items
                        // qualify only when they overflow by more than 2 and dv is under 0.3 of
                        // contentBox Y.
                        if (!item.isNodeItem() || bounds2.getBottom() - contentBox.getBottom() > 2 && dv / contentBox.getY() < 0.3)
                        {
                            // Counts the bounds so far, this item included, that have any positive
                            // width, height, X or Y. The cut is raised only if there is more than
                            // one, so a straddling item that is the only such entry does not move
                            // the cut.
                            Iterator boundsIterator = bounds.iterator();
                            try
                            {
                                while (boundsIterator.hasNext())
                                {
                                    Rectangle2 rect = (Rectangle2) boundsIterator.next();
                                    if (rect.getWidth() > 0 || rect.getHeight() > 0 || rect.getX() > 0 || rect.getY() > 0)
                                        count++;
                                }
                            }
                            finally
                            {
                                // Iterators implementing Disposable are disposed even if the loop
                                // exits early.
                                if (TypeHelper.isInstance(boundsIterator, Disposable.class))
                                    ((Disposable) boundsIterator).dispose();
                            }
                            if (count > 1)
                                diff = MathHelper.max(diff, dv);
                        }
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(itemIterator, Disposable.class))
                    ((Disposable) itemIterator).dispose();
            }

            float bottomLimit = contentBox.getBottom() - diff - 1;
            // An item straddling the limit with its top less than 5 above it widens diff. For
            // example, content bottom 750 and diff 0 give limit 749; an item with top 746 and
            // bottom 760 sets diff to 3, so the cut becomes 747.
            for (int i = 0; i < bounds.size(); i++)
            {
                Rectangle2 bounds2 = bounds.get_Item(i).copy();
                // At this point items still holds this page's entries in the same order as bounds.
                ItemHolder item = items.get_Item(i);
                if (!item.isFlagged() &&
                    !item.isLinkItem() &&
                    !item.hasNodeElement() &&
                    (bounds2.getTop() <= bottomLimit && bounds2.getBottom() > bottomLimit && bounds2.getY() <= contentBox.getY()) &&
                   (bottomLimit - bounds2.getTop() < 5))
                    diff = MathHelper.max(diff, bottomLimit - bounds2.getTop());
            }
            int index = 0;
            // From here on, items collects only the entries carried to the next page.
            items.clear();

            float bottomY = contentBox.getBottom() - diff;
            // One RunState per open clipped layer marker, with the innermost on top.
            ObjectList<RunState> clipping = new ObjectList<RunState>();

            Iterator newItemIterator = newItems.iterator();
            try
            {
                while (newItemIterator.hasNext())
                {
                    ItemHolder item = (ItemHolder) newItemIterator.next();
                    Rectangle2 bounds2 = bounds.get_Item(index++).copy();
                    if (item.isTagMarker())
                    {
                        // opening markers are stacked; a closing marker re-emits the pair on the pages it spans
                        ElementLayer attr = (ElementLayer)item.getItem();
                        // The RunState records where the layer opened on the page and in the carry
                        // list, so the closing marker can insert copies of the opening layer at
                        // those positions.
                        if (attr.isClipped())
                        {
                           clipping.push(new RunState(pageSize.getChildCount(), items.size(), attr));
                           continue;
                        }
                        // A layer that is not clipped closes the innermost open one.
                        RunState state = clipping.pop();
                        
                        // The pair is written on this page if anything inside was placed here, or
                        // if the range was empty. For example, opened 0 and closed 3 writes it
                        // only into the carry list.
                        if (state.getOpened() > 0 || (state.getOpened() == 0 && state.getClosed() == 0))
                        {
                            pageSize.insert(state.getFirst(), (ElementLayer)state.getStyle().deepClone());
                            pageSize.add((ElementLayer)attr.deepClone());
                        }
                        // If entries were carried over, the pair is repeated around them in items,
                        // starting at the carry-list position recorded at opening.
                        if (state.getClosed() > 0)
                        {
                            items.insertItem(state.getCount(), new ItemHolder(item.getLocation(), item.isFlagged(), (ElementLayer)state.getStyle().deepClone()));
                            items.addItem(new ItemHolder(item.getLocation(), item.isFlagged(), (ElementLayer)attr.deepClone()));
                        }
                        // Counts are added to the enclosing range so that it also records what its
                        // nested range put on this page or the next.
                        if (clipping.size() > 0)
                        {
                            RunState topRunState = clipping.peek();
                            topRunState.setOpened(topRunState.getOpened() + state.getOpened());
                            topRunState.setClosed(topRunState.getClosed() + state.getClosed());
                        }
                        continue;
                    }

                    // An entry wholly past the cut is carried over and shifted by diff. The shift
                    // goes on the holder's cloned tree, which items now refers to.
                    if (bounds2.getTop() >= bottomY && bounds2.getY() <= contentBox.getY())
                    {
                        items.addItem(new ItemHolder(item.getLocation(), item.isFlagged(), item.getItem()));
                        if (clipping.size() > 0)
                        {
                            RunState topRunState = clipping.peek();
                            topRunState.setClosed(topRunState.getClosed() + 1);
                        }
                        item.getLocation().getStyle().translate(0, diff);
                        continue;
                    }
                    // Flagged entries, and entries whose Y is not past contentBox Y, go on the
                    // page whole unless they hold a node element or are link items.
                    if ((item.isFlagged() || !(bounds2.getY() > contentBox.getY())) && 
                        !item.hasNodeElement() &&
                        !item.isLinkItem())
                    {
                        pageSize.add(item.getLocation());

                        if (clipping.size() > 0)
                        {
                            RunState topRunState = clipping.peek();
                            topRunState.setOpened(topRunState.getOpened() + 1);
                        }
                        continue;
                    }

                    // copyBranch copies the style here, before the translate below changes the
                    // original's matrix, so the clipped copy keeps the unshifted position.
                    DiagramItem clone = copyBranch(item.getLocation());

                    // An entry crossing the cut is also carried to the next page with its flag
                    // cleared.
                    if (bounds2.getBottom() > bottomY)
                    {
                        items.addItem(new ItemHolder(item.getLocation(), false, item.getItem()));
                        item.getLocation().getStyle().translate(0, diff);
                        if (clipping.size() > 0)
                        {
                            RunState topRunState = clipping.peek();
                            topRunState.setClosed(topRunState.getClosed() + 1);
                        }
                    }
                    // Every entry that reaches here is placed clipped on this page, whether or not
                    // it was also carried over.
                    if (item.isLinkItem())
                        appendClipped(clone, bottomY - contentBox.getHeight());
                    else
                        appendClipped(clone, contentBox.getY());
                    if (clipping.size() > 0)
                    {
                        RunState topRunState = clipping.peek();
                        topRunState.setOpened(topRunState.getOpened() + 1);
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(newItemIterator, Disposable.class))
                    ((Disposable) newItemIterator).dispose();
            }
            // prevBlockHeight supplies the shift applied to the entries measured on the next pass.
            nextBlocks.addItem(pageSize);
            firstPageOnly = false;
            prevBlockHeight = contentBox.getY();
		}
	}

	/**
	 * Wraps value in a new head whose content is a TextElement3 stroked with a rectangle at x 0, y
	 * contentBox height, page width wide and offsetY high, then adds it to the current page.
	 */
	private void appendClipped(DiagramItem value, float offsetY)
	{
		BezierPath path=new BezierPath();
		path.addRectangle(new Rectangle2(0, contentBox.getHeight(), pageSize.getX(), offsetY));
		DiagramItem head=new DiagramItem();
		TextElement3 elem=new TextElement3();
		elem.setStroke(path);
		head.setContent(elem);
		head.add(value);
		pageSize.add(head);
	}
	
	@Override
	public void visit(Anchor value)
	{
		// Starts the output root with the visited Anchor's X and Y at the bottom of the stack, so
		// the heads cloned during the walk attach under it.
		pageSize = new Anchor(value.getX(), value.getY());
        stack.push(pageSize);
	}

	/**
	 * Copies a DiagramItem without its children: the style is copied, the content is set to the
	 * same object, and a copy of its transform is set on it.
	 */
	private DiagramItem cloneHead(DiagramItem diagramItem)
	{
		DiagramItem head = new DiagramItem();
		if (diagramItem.getStyle() != null)
			head.setStyle(diagramItem.getStyle().copy());
		if (diagramItem.getContent() != null)
		{
			head.setContent(diagramItem.getContent());
			if (diagramItem.getContent().getTransform() != null)
				head.getContent().setTransform(diagramItem.getContent().getTransform().copy());
		}
		return head;
	}
	
	@Override
	public void visit(DiagramItem diagramItem)
	{
		// Each visited group is mirrored by a childless head under the current top, and that head
		// stays on top until leave pops it.
		DiagramItem head = cloneHead(diagramItem);
		stack.peek().add(head);
		stack.push(head);
	}
	
	@Override
	public void leave(DiagramItem diagramItem)
	{
		// Pops pair with the pushes in visit; leave(Anchor) removes the root pushed by
		// visit(Anchor).
		stack.pop();
	}
	
	@Override
	public void leave(Anchor element)
	{
        stack.pop();
	}
	
	@Override
	public void leave(TextElement3 element)
    {
		// TextElement3 entries are recorded on leave, not on visit.
		addEntry(element);
    }

	// rebuilds the chain of open group heads below the root and returns the innermost one
	private DiagramItem collapseStack()
	{
		// The fresh empty head is the top of the chain; with only the root on the stack, the head
		// itself is returned.
		DiagramItem head = new DiagramItem();
		DiagramItem last=head;
		if (stack.size() > 1)
		{
			CompositeElement[] tmp = stack.toArray(new CompositeElement[0]);
			// The last array entry is left out; the others are cloned from the highest index down
			// to 0, each nested inside the previous one.
			for (int i = tmp.length - 2 ; i >=0 ; i--)
			{
				DiagramItem item = cloneHead((DiagramItem)tmp[i]);
				last.add(item);
				last = item;
			}
		}
		return last;
    }

    /**
     * Follows getParent until it is null and casts that element to DiagramItem.
     */
    private DiagramItem findRoot(Element2 diagramItem)
    {
		if ((diagramItem.getParent() == null))
            return (DiagramItem)diagramItem;

		return findRoot(diagramItem.getParent());
    }
    
    /**
     * Recursively folds the first-child chain into diagramItem. It returns null when the chain
     * ends in a DiagramItem with no children, and returns diagramItem unchanged when its first
     * child is not a DiagramItem.
     */
    private DiagramItem mergeFirstChild(DiagramItem diagramItem)
    {
    	if(diagramItem.getChildCount()==0)
    		return null;
    	
    	DiagramItem child=TypeHelper.cast(diagramItem.getChild(0), DiagramItem.class);
    	if(child==null)
    		return diagramItem;
    	
    	DiagramItem merged=mergeFirstChild(child);
    	if(merged==null)
    		return null;
    	
    	// After removing the first child, a result without content that has a style concatenates
    	// that style into this matrix and hands over its children. A result with content is
    	// re-added as the last child, and one with neither content nor style is not re-added.
    	diagramItem.removeAt(0, child);
    	
    	if (merged.getContent() == null)
    	{
    		if (merged.getStyle() != null)
    		{
	    		if (diagramItem.getStyle() == null)
	    			diagramItem.setStyle(new Matrix2());    
	    		diagramItem.getStyle().concat(merged.getStyle(), 0);
	    		for(int i = 0; i < merged.getChildCount(); i++)
	    			diagramItem.add(merged.getChild(i));
    		}
    	}
		else
		{
			diagramItem.add(merged);
		}
			
		return diagramItem;
    }
    
    /**
     * Each entry gets its own copy of the open head chain with elem as the leaf, so it can be
     * cloned, shifted and clipped on its own. It is flagged when elem is a key in flaggedElements.
     */
    private void addEntry(Element2 elem)
    {
        DiagramItem tpl = collapseStack();
        tpl.add(elem);
        DiagramItem location= findRoot(tpl);

        items.addItem( new ItemHolder(location, flaggedElements.containsKey(elem), elem));
		
    }
    
    /**
     * Each leaf type below is recorded in the same way, through addEntry.
     */
    @Override
    public void visit(TextRun textRun)
    {
        addEntry(textRun);
    }

	@Override
	public void visit(Picture picture)
	{
		addEntry(picture);
	}

	@Override
	public void visit(ConnectorShape connectorShape)
	{
		addEntry(connectorShape);
	}

	@Override
	public void visit(Label label)
	{
		addEntry(label);
	}

	@Override
	public void visit(TextElement4 textElement4)
	{
		addEntry(textElement4);
	}

	@Override
	public void visit(LabelShape labelShape)
	{
		addEntry(labelShape);
	}

	@Override
	public void visit(TextBlock2 textBlock)
	{
		addEntry(textBlock);
	}

	@Override
	public void visit(FormTextElement formTextElement)
	{
		addEntry(formTextElement);
	}

	@Override
	public void visit(TextShape textShape)
	{
		addEntry(textShape);
	}

	@Override
	public boolean visit(ClipMarker clipMarker)
	{
		addEntry(clipMarker);
		return true;
	}

    /**
     * Bookkeeping for one open clipped layer in a page pass. first is the page child index and
     * count the carry-list size when the layer opened. opened and closed count the entries inside
     * it, including nested ranges, that were placed on this page or carried over.
     */
    public static class RunState
    {
        private int opened;
        private int closed;
        private int first;
        private int count;
        private ElementLayer style;

        /**
         * Both counters start at zero.
         */
        public RunState(int pos, int index, ElementLayer layer)
        {
            first=pos;
            count=index;
            style=layer;
        }

        public int getCount()
        {
            return count;
        }

        public int getFirst()
        {
            return first;
        }

        public int getClosed()
        {
            return closed;
        }

        public void setClosed(int value)
        {
            closed=value;
        }

        public int getOpened()
        {
            return opened;
        }

        public void setOpened(int value)
        {
            opened=value;
        }
        public ElementLayer getStyle()
        {
            return style;
        }
    }
}
