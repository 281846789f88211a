/*
 * Builds a tree of LayoutNode objects over rectangles with attached content, then walks that tree
 * to collect the content of every item that overlaps a query rectangle. layout sorts the items
 * twice, once by left edge and once by top edge. splitNode fills each node's four groups from both
 * ends of those two orders and splits the leftover items between two children. The placed flag on
 * the shared LayoutItem objects stops the two orders from taking the same item twice. layout then
 * repeats the build with one item per group box until the item count stops shrinking. layoutInto
 * reads the root field that layout sets, so layout must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LineLayout
{
    /**
     * Upper bound on the items in one group, so one node holds at most four times this value;
     * splitNode also caps a group at a quarter of its queue, rounded up.
     */
    private int maxItems = 4;
    
    public int getMaxItems()
    {
        return this.maxItems;
    }
    
    public void setMaxItems(final int value)
    {
        this.maxItems = value;
    }
    
    /**
     * Tree from the last layout call; null until layout runs, and layoutInto dereferences it.
     */
    private LayoutNode root = null;
    
    public void layout(final List<LayoutItem> items)
    {
        // Works on a copy, so the caller's list keeps its contents and order, but placed and level
        // on the shared LayoutItem objects are changed. Clearing placed first lets items from an
        // earlier layout be grouped again.
        List<LayoutItem> unplaced = new LinkedList<LayoutItem>(items);
        for (final LayoutItem item : unplaced)
        {
            item.setPlaced(false);
        }
        // Item count of the current build; every rebuild must produce fewer items than this, which
        // is what guarantees the loop below ends.
        int count = unplaced.size();
        this.root = new LayoutNode();
        // The first queue sorts unplaced itself in place, and splitNode clears that list on exit.
        // The second queue gets its own copy, so the two queues can hold the same objects in
        // different orders.
        this.splitNode(this.root, new ItemQueue(unplaced, new WidthComparator()), new ItemQueue(new LinkedList<LayoutItem>(unplaced), new HeightComparator()));
        // Rebuild one level up from the group bounds until the tree has a single node or a rebuild
        // would no longer reduce the number of items
        while (this.root.getChildA() != null || this.root.getChildB() != null)
        {
            unplaced = new LinkedList<LayoutItem>();
            // Each non-empty group becomes one item whose content is that group's list, so the
            // next tree indexes groups rather than the original items; emitItems unwraps these
            // lists again.
            collectItems(this.root, unplaced);
            // Example with maxItems 4 and 20 items: the root gets four groups of 4 and two
            // children of 2 items each, and each child forms two groups of 1, so 8 items come
            // back. Since 8 < 20, a second build runs; it puts them in four groups of 2 with no
            // children, and the loop ends.
            if (unplaced.size() >= count)
            {
                break;
            }
            count = unplaced.size();
            this.root = new LayoutNode();
            this.splitNode(this.root, new ItemQueue(unplaced, new WidthComparator()), new ItemQueue(new LinkedList<LayoutItem>(unplaced), new HeightComparator()));
        }
    }
    
    public void layoutInto(final Rectangle2 bounds, final ElementList output)
    {
        // Starts at the root; bounds is the query rectangle that every group box and item box is
        // tested against.
        this.placeNode(this.root, bounds.copy(), output);
    }
    
    private void placeNode(final LayoutNode node, final Rectangle2 bounds, final ListView output)
    {
        // This node's groups 1 to 4 are emitted before the children, so output order is this
        // node's groups, then everything under childA, then everything under childB.
        this.emitItems(bounds.copy(), output, node.getGroup1Items(), node.getGroup1Bounds().copy());
        this.emitItems(bounds.copy(), output, node.getGroup2Items(), node.getGroup2Bounds().copy());
        this.emitItems(bounds.copy(), output, node.getGroup3Items(), node.getGroup3Bounds().copy());
        this.emitItems(bounds.copy(), output, node.getGroup4Items(), node.getGroup4Bounds().copy());
        if (node.getChildA() != null)
        {
            this.placeNode(node.getChildA(), bounds.copy(), output);
        }
        if (node.getChildB() != null)
        {
            this.placeNode(node.getChildB(), bounds.copy(), output);
        }
    }
    
    // Adds the content of every item that intersects the container, descending into nested nodes and lists
    private void emitItems(final Rectangle2 containerBounds, final ListView output, final List<LayoutItem> items, final Rectangle2 bounds)
    {
        // A group whose box misses the query skips all its items at once. boundsOf makes that box
        // enclose every item of the group, so no overlapping item is lost by this shortcut.
        if (Rectangle2.intersect(bounds.copy(), containerBounds.copy()).isEmpty())
        {
            return;
        }
        for (final LayoutItem item : items)
        {
            // The group test is coarse; each item is checked again against its own box.
            if (Rectangle2.intersect(item.getBounds().copy(), containerBounds.copy()).isEmpty())
            {
                continue;
            }
            // Content may be a LayoutNode, whose subtree is searched with the same query. It may
            // be a List of LayoutItem, a group wrapped by collectItems, which is searched
            // recursively. Anything else is added to output as is.
            final LayoutNode layoutNode = TypeHelper.tryCast(item.getContent(), LayoutNode.class);
            if (layoutNode != null)
            {
                // The original query rectangle, not the item box, is passed down, so the whole
                // subtree is filtered against the same query.
                this.placeNode(layoutNode, containerBounds.copy(), output);
            }
            else
            {
                List<LayoutItem> nested = null;
                if (item.getContent() instanceof List)
                {
                    nested = (List<LayoutItem>)item.getContent();
                }
                if (nested != null)
                {
                    // The wrapped group's box serves as the group bounds in the recursive call.
                    this.emitItems(containerBounds.copy(), output, nested, item.getBounds().copy());
                }
                else
                {
                    output.addItem(item.getContent());
                }
            }
        }
    }
    
    /**
     * Flattens the tree in pre-order: this node's groups, then childA's subtree, then childB's.
     * Groups with empty bounds, which boundsOf yields for an empty group, are left out. Each new
     * item gets a copy of the group box and holds the group's own item list as content.
     */
    private static void collectItems(final LayoutNode node, final List<LayoutItem> output)
    {
        if (!node.getGroup1Bounds().isEmpty())
        {
            output.add(new LayoutItem(node.getGroup1Bounds().copy(), node.getGroup1Items()));
        }
        if (!node.getGroup2Bounds().isEmpty())
        {
            output.add(new LayoutItem(node.getGroup2Bounds().copy(), node.getGroup2Items()));
        }
        if (!node.getGroup3Bounds().isEmpty())
        {
            output.add(new LayoutItem(node.getGroup3Bounds().copy(), node.getGroup3Items()));
        }
        if (!node.getGroup4Bounds().isEmpty())
        {
            output.add(new LayoutItem(node.getGroup4Bounds().copy(), node.getGroup4Items()));
        }
        if (node.getChildA() != null)
        {
            collectItems(node.getChildA(), output);
        }
        if (node.getChildB() != null)
        {
            collectItems(node.getChildB(), output);
        }
    }
    
    /**
     * Smallest rectangle enclosing all items, found by a running minimum of left and top and a
     * running maximum of right and bottom; an empty list gives Rectangle2.EMPTY. Example:
     * (0,0,10,5) and (4,2,20,8) in left-top-right-bottom form give (0,0,20,8).
     */
    private static Rectangle2 boundsOf(final List<LayoutItem> items)
    {
        if (items.size() == 0)
        {
            return Rectangle2.EMPTY;
        }
        LayoutItem item = items.get(0);
        float left = item.getBounds().getLeft();
        float top = item.getBounds().getTop();
        float right = item.getBounds().getRight();
        float bottom = item.getBounds().getBottom();
        for (int i = 1; i < items.size(); ++i)
        {
            item = items.get(i);
            left = MathHelper.min(left, item.getBounds().getLeft());
            top = MathHelper.min(top, item.getBounds().getTop());
            right = MathHelper.max(right, item.getBounds().getRight());
            bottom = MathHelper.max(bottom, item.getBounds().getBottom());
        }
        return Rectangle2.fromLTRB(left, top, right, bottom);
    }
    
    // Fills the four groups from both ends of both sorted queues, then splits the remaining items into two children
    private void splitNode(final LayoutNode node, final ItemQueue queueLeW2, final ItemQueue queueRtL)
    {
        // Group size is the smaller of maxItems and a quarter of the queue size, rounded up.
        // Example: 20 items with maxItems 4 give min(4, ceil(5.0)) = 4; 10 items give min(4,
        // ceil(2.5)) = 3.
        final int maxGroup = MathHelper.min(this.maxItems, TypeHelper.castToInt32(Double.valueOf(MathHelper.ceiling((double)(queueLeW2.size() / 4.0f))), 14));
        // Fill order: group 1 takes the first items in left-edge order, group 2 the last in
        // top-edge order, group 3 the last in left-edge order, and group 4 the first in top-edge
        // order. Marking each taken item placed makes the other queue skip it, so no item lands in
        // two groups.
        while (node.getGroup1Items().size() < maxGroup && queueLeW2.advanceFront())
        {
            final LayoutItem tmp = queueLeW2.frontItem();
            tmp.setPlaced(true);
            node.getGroup1Items().add(tmp);
        }
        node.copyGroup1BoundsTo(boundsOf(node.getGroup1Items()).copy());
        while (node.getGroup2Items().size() < maxGroup && queueRtL.advanceBack())
        {
            final LayoutItem tmp = queueRtL.backItem();
            tmp.setPlaced(true);
            node.getGroup2Items().add(tmp);
        }
        node.copyGroup2BoundsTo(boundsOf(node.getGroup2Items()).copy());
        while (node.getGroup3Items().size() < maxGroup && queueLeW2.advanceBack())
        {
            final LayoutItem tmp = queueLeW2.backItem();
            tmp.setPlaced(true);
            node.getGroup3Items().add(tmp);
        }
        node.copyGroup3BoundsTo(boundsOf(node.getGroup3Items()).copy());
        while (node.getGroup4Items().size() < maxGroup && queueRtL.advanceFront())
        {
            final LayoutItem tmp = queueRtL.frontItem();
            tmp.setPlaced(true);
            node.getGroup4Items().add(tmp);
        }
        node.copyGroup4BoundsTo(boundsOf(node.getGroup4Items()).copy());
        // takeFitting must run before takeByLevel. It labels the leftover items level 1 or 2 in
        // left-edge order, and takeByLevel splits the same objects by that label while keeping
        // top-edge order. As a result, each child's two lists hold the same items in the two sort
        // orders.
        final List<List<LayoutItem>> lW = queueLeW2.takeFitting(maxGroup);
        final List<List<LayoutItem>> rTl = queueRtL.takeByLevel();
        // The children get new lists and the group lists are separate objects, so clearing the
        // queue lists here removes nothing from the tree.
        queueLeW2.clear();
        queueRtL.clear();
        // A child is built only when its share is non-empty. A leaf keeps both child fields null,
        // which ends the recursion here and in placeNode and collectItems, and lets the rebuild
        // loop in layout stop at a childless root.
        if (lW.get(0).size() > 0)
        {
            node.setChildA(new LayoutNode());
            // The child lists are already in sorted order, so the constructor that skips sorting
            // is used.
            this.splitNode(node.getChildA(), new ItemQueue(lW.get(0)), new ItemQueue(rTl.get(0)));
        }
        if (lW.get(1).size() > 0)
        {
            node.setChildB(new LayoutNode());
            this.splitNode(node.getChildB(), new ItemQueue(lW.get(1)), new ItemQueue(rTl.get(1)));
        }
    }
    
    /**
     * A rectangle with attached content, plus two scratch fields that splitNode uses while the
     * tree is built.
     */
    public static class LayoutItem
    {
        /**
         * Scratch label between takeFitting and takeByLevel: 1 sends the item to childA and 2 to
         * childB; takeByLevel resets it to 0.
         */
        private int level;
        /**
         * Set when the item joins a group; both queues skip placed items, and layout clears the
         * flag before each build.
         */
        private boolean placed;
        private Rectangle2 bounds;
        private Object content;
        
        public int getLevel()
        {
            return this.level;
        }
        
        public void setLevel(final int value)
        {
            this.level = value;
        }
        
        public boolean isPlaced()
        {
            return this.placed;
        }
        
        public void setPlaced(final boolean value)
        {
            this.placed = value;
        }
        
        public Rectangle2 getBounds()
        {
            return this.bounds;
        }
        
        /**
         * Copies value into this item's existing bounds object.
         */
        public void copyBoundsTo(final Rectangle2 value)
        {
            value.copyTo(this.bounds);
        }
        
        public Object getContent()
        {
            return this.content;
        }
        
        public void setContent(final Object value)
        {
            this.content = value;
        }
        
        /**
         * Bounds are copied into a fresh Rectangle2 owned by the item; content is stored by
         * reference.
         */
        public LayoutItem(final Rectangle2 bounds, final Object content)
        {
            this.level = 0;
            this.bounds = new Rectangle2();
            bounds.copyTo(this.bounds);
            this.content = content;
        }
        
        /**
         * Integer constants 0 to 2, registered with EnumBase under the names None, Left and Rest.
         */
        public static final class SplitSide extends EnumBase
        {
            public static final int NONE = 0;
            public static final int LEFT = 1;
            public static final int REST = 2;
            
            private SplitSide()
            {
            }
            
            static {
                EnumBase.register(new EnumBase.EnumBuilder(SplitSide.class, Integer.class) {
                    {
                        this.addConstant("None", 0L);
                        this.addConstant("Left", 1L);
                        this.addConstant("Rest", 2L);
                    }
                });
            }
        }
    }
    
    /**
     * Orders LayoutItem objects by the left edge of their bounds. It is a raw Comparator, so
     * compare casts both arguments to LayoutItem.
     */
    private static class WidthComparator implements Comparator
    {
        public int compareByWidth(final LayoutItem a, final LayoutItem b)
        {
            return FloatHelper.compare(a.getBounds().getLeft(), b.getBounds().getLeft());
        }
        
        @Override
        public int compare(final Object a, final Object b)
        {
            return this.compareByWidth((LayoutItem)a, (LayoutItem)b);
        }
    }
    
    /**
     * Orders LayoutItem objects by the top edge of their bounds.
     */
    private static class HeightComparator implements Comparator
    {
        public int compareByHeight(final LayoutItem a, final LayoutItem b)
        {
            return FloatHelper.compare(a.getBounds().getTop(), b.getBounds().getTop());
        }
        
        @Override
        public int compare(final Object a, final Object b)
        {
            return this.compareByHeight((LayoutItem)a, (LayoutItem)b);
        }
    }
    
    /**
     * Two-ended cursor over one list. front starts before index 0 and moves right; back starts
     * past the last index and moves left; both stop only at unplaced items and hand them out to be
     * placed. Every item still unplaced therefore lies strictly between front and back, which is
     * the range that takeFitting and takeByLevel scan.
     */
    private static class ItemQueue
    {
        private List<LayoutItem> items;
        private int front;
        private int back;
        
        /**
         * Sorts the given list in place, so the caller's list is reordered; Collections.sort is
         * stable, so items with equal edges keep their input order.
         */
        public ItemQueue(final List<LayoutItem> items, final Comparator comparisson) {
            this.front = -1;
            this.items = items;
            Collections.sort(items, comparisson);
            this.back = items.size();
        }
        
        /**
         * Keeps the list in its current order, for lists that are already sorted.
         */
        public ItemQueue(final List<LayoutItem> items) {
            this.front = -1;
            this.items = items;
            this.back = items.size();
        }
        
        /**
         * Moves front to the next unplaced item and returns true, or returns false once the end is
         * passed; frontItem is valid only after a true result.
         */
        public boolean advanceFront()
        {
            boolean hasNext = false;
            while (this.front < this.items.size() - 1)
            {
                ++this.front;
                if (!this.items.get(this.front).isPlaced())
                {
                    hasNext = true;
                    break;
                }
            }
            return hasNext;
        }
        
        public LayoutItem frontItem()
        {
            return this.items.get(this.front);
        }
        
        /**
         * Mirror of advanceFront, moving back toward index 0; backItem is valid only after a true
         * result.
         */
        public boolean advanceBack()
        {
            boolean hasNext = false;
            while (this.back > 0)
            {
                --this.back;
                if (!this.items.get(this.back).isPlaced())
                {
                    hasNext = true;
                    break;
                }
            }
            return hasNext;
        }
        
        public LayoutItem backItem()
        {
            return this.items.get(this.back);
        }
        
        // Marks about half of the items left after the four groups as level 1, the rest as level 2
        public List<List<LayoutItem>> takeFitting(final int maxItems)
        {
            final List<LayoutItem> fit = new LinkedList<LayoutItem>();
            final List<LayoutItem> rest = new LinkedList<LayoutItem>();
            int left = (this.items.size() - 4 * maxItems) / 2;
            for (int i = this.front + 1; i < this.back; ++i)
            {
                final LayoutItem item = this.items.get(i);
                if (!item.isPlaced())
                {
                    if (left > 0)
                    {
                        item.setLevel(1);
                        fit.add(this.items.get(i));
                        --left;
                    }
                    else
                    {
                        item.setLevel(2);
                        rest.add(this.items.get(i));
                    }
                }
            }
            final List<List<LayoutItem>> splitResult = new LinkedList<List<LayoutItem>>();
            splitResult.add(fit);
            splitResult.add(rest);
            return splitResult;
        }
        
        /**
         * Splits the unplaced items by the level that takeFitting set, keeping this queue's order,
         * and resets each level to 0 for later builds. If this ran before takeFitting, every level
         * would still be 0 and all items would go to the second list.
         */
        public List<List<LayoutItem>> takeByLevel()
        {
            final List<LayoutItem> expanded = new LinkedList<LayoutItem>();
            final List<LayoutItem> collapsed = new LinkedList<LayoutItem>();
            for (int i = this.front + 1; i < this.back; ++i)
            {
                final LayoutItem item = this.items.get(i);
                if (!item.isPlaced())
                {
                    if (item.getLevel() == 1)
                    {
                        expanded.add(this.items.get(i));
                    }
                    else
                    {
                        collapsed.add(this.items.get(i));
                    }
                    item.setLevel(0);
                }
            }
            final List<List<LayoutItem>> splitResult = new LinkedList<List<LayoutItem>>();
            splitResult.add(expanded);
            splitResult.add(collapsed);
            return splitResult;
        }
        
        /**
         * Empties the underlying list, which for the sorting constructor is the list the caller
         * passed in.
         */
        public void clear()
        {
            this.items.clear();
        }
        
        public int size()
        {
            return this.items.size();
        }
    }
    
    /**
     * Tree node made of four groups, each an item list with a box that splitNode sets from
     * boundsOf, and two optional children holding the items left over once the groups are full.
     */
    public static class LayoutNode
    {
        private List<LayoutItem> group1Items;
        private Rectangle2 group1Bounds;
        private List<LayoutItem> group2Items;
        private Rectangle2 group2Bounds;
        private List<LayoutItem> group3Items;
        private Rectangle2 group3Bounds;
        private List<LayoutItem> group4Items;
        private Rectangle2 group4Bounds;
        private LayoutNode childA;
        private LayoutNode childB;
        
        public List<LayoutItem> getGroup1Items()
        {
            return this.group1Items;
        }
        
        public void setGroup1Items(final List<LayoutItem> value)
        {
            this.group1Items = value;
        }
        
        /**
         * Copies value into the existing group box; the other three groups follow the same
         * pattern.
         */
        public void copyGroup1BoundsTo(final Rectangle2 value)
        {
            value.copyTo(this.group1Bounds);
        }
        
        public List<LayoutItem> getGroup2Items()
        {
            return this.group2Items;
        }
        
        public void setGroup2Items(final List<LayoutItem> value)
        {
            this.group2Items = value;
        }
        
        public void copyGroup2BoundsTo(final Rectangle2 value)
        {
            value.copyTo(this.group2Bounds);
        }
        
        public List<LayoutItem> getGroup3Items()
        {
            return this.group3Items;
        }
        
        public void setGroup3Items(final List<LayoutItem> value)
        {
            this.group3Items = value;
        }
        
        public void copyGroup3BoundsTo(final Rectangle2 value)
        {
            value.copyTo(this.group3Bounds);
        }
        
        public List<LayoutItem> getGroup4Items()
        {
            return this.group4Items;
        }
        
        public void setGroup4Items(final List<LayoutItem> value)
        {
            this.group4Items = value;
        }
        
        public void copyGroup4BoundsTo(final Rectangle2 value)
        {
            value.copyTo(this.group4Bounds);
        }
        
        public Rectangle2 getGroup1Bounds()
        {
            return this.group1Bounds;
        }
        
        public Rectangle2 getGroup2Bounds()
        {
            return this.group2Bounds;
        }
        
        public Rectangle2 getGroup3Bounds()
        {
            return this.group3Bounds;
        }
        
        public Rectangle2 getGroup4Bounds()
        {
            return this.group4Bounds;
        }
        
        public LayoutNode getChildA()
        {
            return this.childA;
        }
        
        public void setChildA(final LayoutNode value)
        {
            this.childA = value;
        }
        
        public LayoutNode getChildB()
        {
            return this.childB;
        }
        
        public void setChildB(final LayoutNode value)
        {
            this.childB = value;
        }
        
        /**
         * splitNode overwrites all four boxes with boundsOf results, so after a build the default
         * boxes set here are never read.
         */
        public LayoutNode() {
            this.group1Items = new LinkedList<LayoutItem>();
            this.group1Bounds = new Rectangle2();
            this.group2Items = new LinkedList<LayoutItem>();
            this.group2Bounds = new Rectangle2();
            this.group3Items = new LinkedList<LayoutItem>();
            this.group3Bounds = new Rectangle2();
            this.group4Items = new LinkedList<LayoutItem>();
            this.group4Bounds = new Rectangle2();
            this.childA = null;
            this.childB = null;
        }
    }
}
