/*
 * Builds a spatial index over rectangles that carry values, and answers which values meet a clip
 * rectangle. build sorts the items by left edge and by top edge, and split fills each node's four
 * buckets from both ends of those two orders, then hands the leftover items to up to two children
 * divided in x order. While the root still has children, build wraps every non-empty bucket as a
 * new item whose value is that bucket's list and splits again, so the final root holds nested
 * lists. placeItems walks this structure, pruning any bucket or item whose bounds miss the clip
 * and appending the remaining plain values to the results.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.shaded.engine.rendering.model.collections.ElementList;
import com.belvovio.viewer.internal.shaded.engine.rendering.model.collections.Enumerable;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

// Builds a tree of bucketed items to collect the values whose bounds meet a clip rectangle.
public class TreeBuilder
{

    // A tree node holding four item lists with their bounds and up to two child nodes.
    public static class TreeNode
    {

        /**
         * split fills the buckets in this order: first from the smallest left edges, second from
         * the largest top edges, third from the largest left edges, fourth from the smallest top
         * edges; each bounds field is the union of its list's item bounds.
         */
        private List<Item> firstList = new LinkedList<Item>();
        private FloatRectangle firstBounds = new FloatRectangle();
        private List<Item> secondList = new LinkedList<Item>();
        private FloatRectangle secondBounds = new FloatRectangle();
        private List<Item> thirdList = new LinkedList<Item>();
        private FloatRectangle thirdBounds = new FloatRectangle();
        private List<Item> fourthList = new LinkedList<Item>();
        private FloatRectangle fourthBounds = new FloatRectangle();
        /**
         * Children exist only when items were left after the four buckets were filled; the first
         * child gets the leftovers with smaller left edges.
         */
        private TreeNode firstChild = null;
        private TreeNode secondChild = null;

        public List<Item> getFirstList()
        {
            return firstList;
        }

        public List<Item> getSecondList()
        {
            return secondList;
        }

        public List<Item> getThirdList()
        {
            return thirdList;
        }

        public List<Item> getFourthList()
        {
            return fourthList;
        }

        public TreeNode getFirstChild()
        {
            return firstChild;
        }

        public void setFirstChild(TreeNode value)
        {
            firstChild = value;
        }

        public TreeNode getSecondChild()
        {
            return secondChild;
        }

        public void setSecondChild(TreeNode value)
        {
            secondChild = value;
        }

        public FloatRectangle getFirstBounds()
        {
            return firstBounds;
        }

        /**
         * Copies into the node's own rectangle, so later changes to the argument do not reach the
         * stored bounds.
         */
        public void setFirstBounds(FloatRectangle value)
        {
            value.copyTo(firstBounds);
        }

        public FloatRectangle getSecondBounds()
        {
            return secondBounds;
        }

        public void setSecondBounds(FloatRectangle value)
        {
            value.copyTo(secondBounds);
        }

        public FloatRectangle getThirdBounds()
        {
            return thirdBounds;
        }

        public void setThirdBounds(FloatRectangle value)
        {
            value.copyTo(thirdBounds);
        }

        public FloatRectangle getFourthBounds()
        {
            return fourthBounds;
        }

        public void setFourthBounds(FloatRectangle value)
        {
            value.copyTo(fourthBounds);
        }
    }

    // Represents an item with bounding rectangle and an associated value.
    public static class Item
    {
        // Child group (1 or 2) assigned while splitting; 0 when none.
        private int level = 0;

        public int getLevel()
        {
            return level;
        }

        public void setLevel(int value)
        {
            level = value;
        }

        public boolean isPlaced()
        {
            return placed;
        }

        /**
         * build clears this flag on every input item and split sets it when a bucket takes the
         * item; both sorted cursors share the same Item objects, so an item taken through one
         * cursor is skipped by the other.
         */
        public void setPlaced(boolean value)
        {
            placed = value;
        }

        // Gets the rectangle bounds of the item.
        private FloatRectangle bounds = new FloatRectangle();
        // Gets the value associated with the item.
        private Object value;

        public FloatRectangle getBounds()
        {
            return bounds;
        }

        public Object getValue()
        {
            return value;
        }
        // Whether the item has already been put into a node.
        private boolean placed;

        // Initializes a new instance of the Item class.
        public Item(FloatRectangle bounds, Object value)
        {
            // Copies into the item's own rectangle, so the caller may reuse or change its
            // rectangle afterwards.
            bounds.copyTo(this.bounds);
            this.value = value;
        }
    }

    // Comparator for sorting items by the X-axis.
    private static class ByXComparator implements Comparator
    {
        public int compareByX(Item left, Item right)
        {
            // Only left edges are compared; Collections.sort is stable, so items with equal left
            // edges keep their list order.
            return SingleUtils.compare(left.getBounds().getLeft(), right.getBounds().getLeft());
        }

        @Override
        public int compare(Object left, Object right)
        {
            return this.compareByX((Item)left, (Item)right);
        }
    }

    // Comparator for sorting items by the Y-axis.
    private static class ByYComparator implements Comparator
    {
        public int compareByY(Item left, Item right)
        {
            return SingleUtils.compare(left.getBounds().getTop(), right.getBounds().getTop());
        }

        @Override
        public int compare(Object left, Object right)
        {
            return this.compareByY((Item)left, (Item)right);
        }
    }

    /**
     * Walks one sorted list from both ends: index is the last position taken from the front,
     * starting at -1, and end is the last position taken from the back, starting at size; the
     * unplaced items between them are what the split methods hand to children.
     */
    private static class ItemCursor
    {
        private List<Item> items;
        private int index = -1;
        private int end;

        // Initializes a new instance of the ItemCursor class with sorting.
        public ItemCursor(List<Item> items, Comparator<Item> comparer)
        {
            this.items = items;
            // Sorts the passed list in place and keeps it, which is why build gives the y cursor
            // its own copy of the list rather than sharing one list and one order.
            Collections.sort(this.items, comparer);
            this.end = items.size();
        }

        // Initializes a new instance of the ItemCursor class without sorting.
        public ItemCursor(List<Item> items)
        {
            // Used for child groups, which split builds by walking the parent cursors in order, so
            // they are already sorted by x and by y respectively.
            this.items = items;
            this.end = items.size();
        }

        // Moves forward to the next unplaced item.
        public boolean hasMoreForward()
        {
            boolean hasMore = false;
            // Skips items already placed through the other cursor; when none is left, index stops
            // at the last position and false is returned.
            while (this.index < this.items.size() - 1)
            {
                this.index++;
                if (!this.items.get(this.index).isPlaced())
                {
                    hasMore = true;
                    break;
                }
            }
            return hasMore;
        }

        // Returns the item at the front position.
        public Item takeForward()
        {
            return this.items.get(this.index);
        }

        // Moves backward to the previous unplaced item.
        public boolean hasMoreBackward()
        {
            boolean hasMore = false;
            // Mirrors hasMoreForward from the back; when nothing unplaced remains, end reaches 0.
            while (this.end > 0)
            {
                this.end--;
                if (!this.items.get(this.end).isPlaced())
                {
                    hasMore = true;
                    break;
                }
            }
            return hasMore;
        }

        // Returns the item at the back position.
        public Item takeBackward()
        {
            return this.items.get(this.end);
        }

        // Splits remaining items into two lists based on a count.
        public List<List<Item>> splitByCount(int count)
        {
            List<Item> group1 = new LinkedList<Item>();
            List<Item> group2 = new LinkedList<Item>();
            // Leftovers after four full buckets, halved with integer division. Example: 20 items
            // with count 4 leave 20 − 16 = 4, so split is 2: the first two unplaced items in x
            // order get level 1, the other two level 2. If the buckets were not full, the value
            // can be zero or negative and every leftover goes to the second group.
            int split = (this.items.size() - 4 * count) / 2;
            for (int i = this.index + 1; i < this.end; i++)
            {
                Item item = this.items.get(i);
                if (!item.isPlaced())
                {
                    if (split > 0)
                    {
                        // The level records which child the item belongs to, so partitionByLevel
                        // can divide the y-ordered cursor into the same two sets.
                        item.setLevel(1);
                        group1.add(this.items.get(i));
                        split--;
                    }
                    else
                    {
                        item.setLevel(2);
                        group2.add(this.items.get(i));
                    }
                }
            }
            List<List<Item>> result = new LinkedList<List<Item>>();
            result.add(group1);
            result.add(group2);
            return result;
        }

        // Splits remaining items into two lists based on their levels.
        public List<List<Item>> partitionByLevel()
        {
            List<Item> group1 = new LinkedList<Item>();
            List<Item> group2 = new LinkedList<Item>();
            for (int i = this.index + 1; i < this.end; i++)
            {
                Item item = this.items.get(i);
                if (!item.isPlaced())
                {
                    // Reads the level set by splitByCount on the x cursor; anything not marked 1
                    // goes to the second group, and the level is then set back to 0, the none
                    // value.
                    if (item.getLevel() == 1)
                    {
                        group1.add(this.items.get(i));
                    }
                    else
                    {
                        group2.add(this.items.get(i));
                    }
                    item.setLevel(0);
                }
            }
            List<List<Item>> result = new LinkedList<List<Item>>();
            result.add(group1);
            result.add(group2);
            return result;
        }

        public void clear()
        {
            // Clears the list this cursor was given, a working copy or a group list, never a
            // node's bucket list.
            this.items.clear();
        }

        // Gets the count of items.
        public int size()
        {
            return this.items.size();
        }
    }

    /**
     * Upper bound on items per bucket; split uses the smaller of this and a quarter of the item
     * count, rounded up.
     */
    private int maxItemsPerNode = 4;
    private TreeNode root = null;

    public void build(List<Item> items)
    {
        // Works on a copy, so the caller's list keeps its order while the copy is sorted by x; the
        // Item objects themselves are shared and their placed flags are reset.
        List<Item> buildItems = new LinkedList<Item>(items);
        for (Item item : buildItems)
        {
            item.setPlaced(false);
        }
        this.root = new TreeNode();
        this.split(this.root, new ItemCursor(buildItems, new ByXComparator()),
                new ItemCursor(new LinkedList<Item>(buildItems), new ByYComparator()));
        // Each round replaces the tree with one built over the non-empty buckets of the previous
        // tree, each wrapped as an item whose value is its bucket list; rounds stop once a split
        // leaves the root with no children.
        while (this.root.getFirstChild() != null || this.root.getSecondChild() != null)
        {
            List<Item> step = new LinkedList<Item>();
            collectItems(this.root, step);
            this.root = new TreeNode();
            this.split(this.root, new ItemCursor(step, new ByXComparator()),
                    new ItemCursor(new LinkedList<Item>(step), new ByYComparator()));
        }
    }

    public void placeItems(FloatRectangle clipRectangle, ElementList results)
    {
        // Hands a copy of the clip down, and every recursive call below does the same, so each
        // call works on its own rectangle.
        this.placeNode(this.root, clipRectangle.copy(), results);
    }

    private void placeList(FloatRectangle clipRectangle, Enumerable results, List<Item> items, FloatRectangle rect)
    {
        // Prunes the whole bucket, or a nested list, when its combined bounds miss the clip,
        // before any item is tested.
        if (FloatRectangle.intersect(rect.copy(), clipRectangle.copy()).isEmpty())
        {
            return;
        }
        for (Item item : items)
        {
            if (FloatRectangle.intersect(item.getBounds().copy(), clipRectangle.copy()).isEmpty())
            {
                continue;
            }
            // A value that coerces to a node is searched as a subtree; a list, as built by
            // collectItems, is searched using the item's bounds as its combined bounds; any other
            // value is a result.
            TreeNode node = TypeHelper.coerce(item.getValue(), TreeNode.class);
            if (node != null)
            {
                this.placeNode(node, clipRectangle.copy(), results);
            }
            else
            {
                List<Item> list = null;
                if (item.getValue() instanceof List)
                {
                    list = (List<Item>) item.getValue();
                }
                if (list != null)
                {
                    this.placeList(clipRectangle.copy(), results, list, item.getBounds().copy());
                }
                else
                {
                    results.append(item.getValue());
                }
            }
        }
    }

    private void placeNode(TreeNode node, FloatRectangle clipRectangle, Enumerable results)
    {
        // Results come out in bucket order, first to fourth, then the first child's subtree before
        // the second's.
        placeList(clipRectangle.copy(), results, node.getFirstList(), node.getFirstBounds().copy());
        placeList(clipRectangle.copy(), results, node.getSecondList(), node.getSecondBounds().copy());
        placeList(clipRectangle.copy(), results, node.getThirdList(), node.getThirdBounds().copy());
        placeList(clipRectangle.copy(), results, node.getFourthList(), node.getFourthBounds().copy());
        if (node.getFirstChild() != null)
        {
            this.placeNode(node.getFirstChild(), clipRectangle.copy(), results);
        }
        if (node.getSecondChild() != null)
        {
            this.placeNode(node.getSecondChild(), clipRectangle.copy(), results);
        }
    }

    private static void collectItems(TreeNode node, List<Item> steps)
    {
        // Buckets with empty bounds are skipped; each new item starts unplaced with level 0 and
        // carries the bucket's list object itself as its value.
        if (!node.getFirstBounds().isEmpty())
        {
            steps.add(new Item(node.getFirstBounds().copy(), node.getFirstList()));
        }
        if (!node.getSecondBounds().isEmpty())
        {
            steps.add(new Item(node.getSecondBounds().copy(), node.getSecondList()));
        }
        if (!node.getThirdBounds().isEmpty())
        {
            steps.add(new Item(node.getThirdBounds().copy(), node.getThirdList()));
        }
        if (!node.getFourthBounds().isEmpty())
        {
            steps.add(new Item(node.getFourthBounds().copy(), node.getFourthList()));
        }
        // Children are flattened into the same list, so the next round of build sees every bucket
        // of the tree side by side.
        if (node.getFirstChild() != null)
        {
            collectItems(node.getFirstChild(), steps);
        }
        if (node.getSecondChild() != null)
        {
            collectItems(node.getSecondChild(), steps);
        }
    }

    private static FloatRectangle boundsOf(List<Item> items)
    {
        // Returns the shared empty rectangle; split copies it before the bounds setter copies it
        // again into the node.
        if (items.size() == 0)
        {
            return FloatRectangle.Empty;
        }
        // Seeds the extremes from the first item and widens each edge with min or max. Example:
        // items spanning x 0..10 and 5..20 give left 0 and right 20.
        Item head = items.get(0);
        float left = head.getBounds().getLeft();
        float top = head.getBounds().getTop();
        float right = head.getBounds().getRight();
        float bottom = head.getBounds().getBottom();
        for (int i = 1; i < items.size(); i++)
        {
            Item item = items.get(i);
            left = MathHelper.min(left, item.getBounds().getLeft());
            top = MathHelper.min(top, item.getBounds().getTop());
            right = MathHelper.max(right, item.getBounds().getRight());
            bottom = MathHelper.max(bottom, item.getBounds().getBottom());
        }
        return FloatRectangle.fromLTRB(left, top, right, bottom);
    }

    private void split(TreeNode node, ItemCursor sortedX, ItemCursor sortedY)
    {
        int params;
        // Bucket size: the smaller of maxItemsPerNode and a quarter of the count rounded up.
        // Example: 10 items give ceil(2.5) = 3, so each bucket holds up to 3; 40 items give 10,
        // capped to 4.
        params = MathHelper.min(this.maxItemsPerNode,
                TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(sortedX.size() / (float) (4))), 14));
        // The size check comes first so hasMoreForward is not called once the bucket is full;
        // otherwise the cursor would step onto an unplaced item without taking it, and
        // splitByCount, which starts after index, would lose that item.
        while (node.getFirstList().size() < params && sortedX.hasMoreForward())
        {
            Item item = sortedX.takeForward();
            item.setPlaced(true);
            node.getFirstList().add(item);
        }
        node.setFirstBounds(TreeBuilder.boundsOf(node.getFirstList()).copy());
        // Takes from the back of the y order; items the first bucket placed are skipped because
        // the placed flag lives on the shared Item objects.
        while (node.getSecondList().size() < params && sortedY.hasMoreBackward())
        {
            Item item = sortedY.takeBackward();
            item.setPlaced(true);
            node.getSecondList().add(item);
        }
        node.setSecondBounds(TreeBuilder.boundsOf(node.getSecondList()).copy());
        while (node.getThirdList().size() < params && sortedX.hasMoreBackward())
        {
            Item item = sortedX.takeBackward();
            item.setPlaced(true);
            node.getThirdList().add(item);
        }
        node.setThirdBounds(TreeBuilder.boundsOf(node.getThirdList()).copy());
        while (node.getFourthList().size() < params && sortedY.hasMoreForward())
        {
            Item item = sortedY.takeForward();
            item.setPlaced(true);
            node.getFourthList().add(item);
        }
        node.setFourthBounds(TreeBuilder.boundsOf(node.getFourthList()).copy());
        // splitByCount must run before partitionByLevel, because the latter reads the levels the
        // former sets; both see only items not placed in any bucket.
        List<List<Item>> splitItems = sortedX.splitByCount(params);
        List<List<Item>> yPartition = sortedY.partitionByLevel();
        // The groups are new lists, so clearing the working lists here does not affect the
        // children.
        sortedX.clear();
        sortedY.clear();
        // A child is made only for a non-empty group, which ends the recursion and is what build's
        // loop tests for.
        if (splitItems.get(0).size() > 0)
        {
            node.setFirstChild(new TreeNode());
            this.split(node.getFirstChild(), new ItemCursor(splitItems.get(0)), new ItemCursor(yPartition.get(0)));
        }
        if (splitItems.get(1).size() > 0)
        {
            node.setSecondChild(new TreeNode());
            this.split(node.getSecondChild(), new ItemCursor(splitItems.get(1)), new ItemCursor(yPartition.get(1)));
        }
    }
}
