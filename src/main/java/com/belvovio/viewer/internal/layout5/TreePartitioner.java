/*
 * Builds a spatial index over rectangle-bounded items and answers which item values intersect a
 * query rectangle. build sorts the items twice, once by left edge and once by top edge, and split
 * peels up to four small border groups off the ends of those two orders into each node. The Item
 * objects are shared by both orders, so a marked flag keeps each item in a single group; whatever
 * is left is halved into two child nodes. build then repeatedly wraps every group as a new item
 * holding that group's list and rebuilds, until the root has no children. collect walks groups and
 * children, skips groups whose box misses the query, and descends into nested nodes and lists to
 * emit the original values.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.collections.IList;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TreePartitioner {

    /**
     * Upper bound on each border group's size; split lowers it to ceil(count / 4) for small
     * inputs.
     */
    private int minItems = 4;
    /**
     * Null until build runs, so collect needs build first.
     */
    private Node2 root = null;

    public void build(List<Item> input) {

        // Works on a copy so that sorting and clearing never touch the caller's list; marks are
        // reset because split uses them to claim items.
        List<Item> items = new LinkedList<Item>(input);
        for (Item item : items) {
            item.setMarked(false);
        }
        root = new Node2();
        // Each cursor sorts its own list in place, so the second cursor gets a separate copy, but
        // the Item objects are the same and a mark set through one cursor is seen by the other.
        split(
            root,
            new ItemCursor((List<Item>) items, new LeftComparator()),
            new ItemCursor((List<Item>) new LinkedList<Item>(items), new TopComparator())
        );

        // rebuild from the node groups until the tree has a single level
        while ((root.getLeftChild() != null) || (root.getRightChild() != null)) {
            // Each pass replaces every non-empty group with one Item whose value is that group's
            // list, so nesting deepens by one list level per pass.
            List<Item> aggregatedItems = new LinkedList<Item>();
            TreePartitioner.collectItems(root, aggregatedItems);
            root = new Node2();
            split(
                root,
                new ItemCursor((List<Item>) aggregatedItems, new LeftComparator()),
                new ItemCursor((List<Item>) new LinkedList<Item>(aggregatedItems), new TopComparator())
            );
        }
    }

    /**
     * Values are appended in visit order: a node's four groups first, then its left subtree, then
     * its right subtree.
     */
    public void collect(Rectangle2 bounds, ArrayList result) {

        collectNode(root, bounds.copy(), result);
    }

    /**
     * range is the group's box; when it misses the query, the whole group is skipped without
     * testing its items.
     */
    private void distribute(Rectangle2 bounds, IList result, List<Item> items, Rectangle2 range) {

        if (Rectangle2.intersect(range.copy(), bounds.copy()).isEmpty()) {
            return;
        }

        for (Item item : items) {
            if (Rectangle2.intersect(item.getBounds().copy(), bounds.copy()).isEmpty()) {
                continue;
            }

            // A Node2 value is searched as a whole subtree.
            Node2 subnode = TypeCast.safeCast(item.getValue(), Node2.class);
            if (subnode != null) {
                collectNode(subnode, bounds.copy(), result);
            } else {
                List<Item> array = null;
                if (item.getValue() instanceof List) {
                    array = (List<Item>) item.getValue();
                }

                // A list value is a group wrapped during rebuild; its item's bounds act as the
                // range that prunes it.
                if (array != null) {
                    distribute(bounds.copy(), result, array, item.getBounds().copy());
                } else {
                    // Any other value is an original input value and is added as is.
                    result.addItem(item.getValue());
                }
            }
        }
    }

    private void collectNode(Node2 item, Rectangle2 bounds, IList result) {
        distribute(bounds.copy(), result, item.getLeftItems(), item.getLeftBounds().copy());
        distribute(bounds.copy(), result, item.getRightItems(), item.getRightBounds().copy());
        distribute(bounds.copy(), result, item.getTopItems(), item.getTopBounds().copy());
        distribute(bounds.copy(), result, item.getBottomItems(), item.getBottomBounds().copy());

        if (item.getLeftChild() != null) {
            collectNode(item.getLeftChild(), bounds.copy(), result);
        }

        if (item.getRightChild() != null) {
            collectNode(item.getRightChild(), bounds.copy(), result);
        }
    }

    /**
     * Preorder walk; groups with empty bounds, which boundsOf returns for empty lists, are
     * dropped.
     */
    private static void collectItems(Node2 item, List<Item> result) {
        if (!item.getLeftBounds().isEmpty()) {
            result.add(new Item(item.getLeftBounds().copy(), item.getLeftItems()));
        }

        if (!item.getRightBounds().isEmpty()) {
            result.add(new Item(item.getRightBounds().copy(), item.getRightItems()));
        }

        if (!item.getTopBounds().isEmpty()) {
            result.add(new Item(item.getTopBounds().copy(), item.getTopItems()));
        }

        if (!item.getBottomBounds().isEmpty()) {
            result.add(new Item(item.getBottomBounds().copy(), item.getBottomItems()));
        }

        if (item.getLeftChild() != null) {
            collectItems(item.getLeftChild(), result);
        }

        if (item.getRightChild() != null) {
            collectItems(item.getRightChild(), result);
        }
    }

    /**
     * Smallest left and top, largest right and bottom: boxes (0,0,10,10) and (5,-2,20,8) give
     * (0,-2,20,10).
     */
    private static Rectangle2 boundsOf(List<Item> items) {
        if (items.size() == 0) {
            return Rectangle2.EMPTY;
        }

        Item first = items.get(0);
        float left = first.getBounds().getLeft();
        float top = first.getBounds().getTop();
        float right = first.getBounds().getRight();
        float bottom = first.getBounds().getBottom();
        for (int i = 1; i < items.size(); ++i) {
            Item item = items.get(i);
            left = MathUtils.minFloat(left, item.getBounds().getLeft());
            top = MathUtils.minFloat(top, item.getBounds().getTop());
            right = MathUtils.maxFloat(right, item.getBounds().getRight());
            bottom = MathUtils.maxFloat(bottom, item.getBounds().getBottom());
        }

        return Rectangle2.fromLTRB(left, top, right, bottom);
    }

    // Fills the four border groups of the node, then splits the remaining items into two child nodes.
    private void split(Node2 node, ItemCursor leftCursor, ItemCursor topCursor) {
        // With a count of 10, ceil(2.5) = 3 gives 3; a count of 40 gives min(4, 10) = 4; a count
        // of 0 gives 0, so nothing is taken.
        int minSize = MathUtils.minInt(minItems, TypeCast.castToInt(Double.valueOf(MathUtils.ceiling((double) (leftCursor.count() / 4.0f))), 14));

        // Left group: the unmarked items with the smallest left edges, marked so that no other
        // group takes them.
        while ((node.getLeftItems().size() < minSize) && leftCursor.moveLeft()) {
            Item item = leftCursor.currentLeft();
            item.setMarked(true);
            node.getLeftItems().add(item);
        }
        node.setLeftBounds(boundsOf(node.getLeftItems()).copy());


        // rightItems takes from the far end of the top-sorted cursor, so it holds the greatest top
        // edges.
        while ((node.getRightItems().size() < minSize) && topCursor.moveRight()) {
            Item item = topCursor.currentRight();
            item.setMarked(true);
            node.getRightItems().add(item);
        }
        node.setRightBounds(boundsOf(node.getRightItems()).copy());

        // topItems takes from the far end of the left-sorted cursor, so it holds the greatest left
        // edges.
        while ((node.getTopItems().size() < minSize) && leftCursor.moveRight()) {
            Item item = leftCursor.currentRight();
            item.setMarked(true);
            node.getTopItems().add(item);
        }
        node.setTopBounds(boundsOf(node.getTopItems()).copy());

        // bottomItems takes from the start of the top-sorted cursor, so it holds the smallest top
        // edges.
        while ((node.getBottomItems().size() < minSize) && topCursor.moveLeft()) {
            Item item = topCursor.currentLeft();
            item.setMarked(true);
            node.getBottomItems().add(item);
        }
        node.setBottomBounds(boundsOf(node.getBottomItems()).copy());

        // partition sets the levels that splitByLevel reads, so it must run first; both result
        // lists keep their cursor's order.
        List<List<Item>> mainPartitions = leftCursor.partition(minSize);
        List<List<Item>> secondaryPartitions = topCursor.splitByLevel();

        // Empties the lists the cursors were built on; the children receive the new partition
        // lists.
        leftCursor.clear();
        topCursor.clear();

        // Level-1 items go to the left child and level-2 items to the right; the lists are already
        // ordered, so the constructor without a comparator is used.
        if (mainPartitions.get(0).size() > 0) {
            node.setLeftChild(new Node2());
            split(node.getLeftChild(), new ItemCursor(mainPartitions.get(0)), new ItemCursor(secondaryPartitions.get(0)));
        }

        if (mainPartitions.get(1).size() > 0) {
            node.setRightChild(new Node2());
            split(node.getRightChild(), new ItemCursor(mainPartitions.get(1)), new ItemCursor(secondaryPartitions.get(1)));
        }
    }

    /**
     * marked means the item was claimed by a border group in the current split; level is 0 except
     * between partition and splitByLevel.
     */
    public static class Item {

        private Rectangle2 bounds = new Rectangle2();
        private Object value;
        private boolean marked;
        private int level = 0;

        public int getLevel() {
            return level;
        }

        public void setLevel(int value) {
            level = value;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean value) {
            marked = value;
        }

        public Rectangle2 getBounds() {
            return bounds;
        }

        public Object getValue() {
            return value;
        }

        public Item(Rectangle2 bounds, Object value) {

            // Copies the given bounds into the item's own rectangle.
            bounds.copyTo(this.bounds);
            this.value = value;
        }
    }

    /**
     * Scans one ordered list from both ends independently; the indexes start just outside the
     * list, at -1 and at size.
     */
    private static class ItemCursor {

        private List<Item> items;
        private int leftIndex = -1;
        private int rightIndex;

        public ItemCursor(List<Item> items, Comparator<Item> comparator) {

            this.items = items;
            Collections.sort(this.items, comparator);
            rightIndex = items.size();
        }

        /**
         * Assumes the list is already in the order required.
         */
        public ItemCursor(List<Item> items) {

            this.items = items;
            rightIndex = items.size();
        }

        /**
         * Steps forward past marked items; on reaching the end it returns false with the index
         * left on the last item.
         */
        public boolean moveLeft() {
            boolean moved = false;
            while (leftIndex < (items.size() - 1)) {
                leftIndex += 1;
                if (!items.get(leftIndex).isMarked()) {
                    moved = true;
                    break;
                }
            }

            return moved;
        }

        /**
         * Meaningful only after moveLeft has returned true.
         */
        public Item currentLeft() {
            return items.get(leftIndex);
        }

        public boolean moveRight() {
            boolean moved = false;
            while (rightIndex > 0) {
                rightIndex -= 1;
                if (!items.get(rightIndex).isMarked()) {
                    moved = true;
                    break;
                }
            }

            return moved;
        }

        public Item currentRight() {
            return items.get(rightIndex);
        }

        public List<List<Item>> partition(int minSize) {
            List<Item> level1 = new LinkedList<Item>();
            List<Item> level2 = new LinkedList<Item>();

            // With 20 items and minSize 4: 16 are marked, (20 - 16) / 2 = 2 get level 1 and the
            // other 2 get level 2. A negative result puts every remaining item at level 2.
            int itemsCount = (items.size() - 4 * minSize) / 2;
            for (int i = leftIndex + 1; i < rightIndex; i++) {
                Item item = items.get(i);
                if (!item.isMarked()) {
                    if (itemsCount > 0) {
                        item.setLevel(1);
                        level1.add(items.get(i));
                        itemsCount--;
                    } else {
                        item.setLevel(2);
                        level2.add(items.get(i));
                    }
                }
            }

            List<List<Item>> res = new LinkedList<List<Item>>();
            res.add(level1);
            res.add(level2);
            return res;
        }

        /**
         * Splits the unmarked items in this cursor's order according to the levels from partition,
         * and sets each level back to 0 for the next split.
         */
        public List<List<Item>> splitByLevel() {
            List<Item> level1 = new LinkedList<Item>();
            List<Item> level2 = new LinkedList<Item>();

            for (int i = leftIndex + 1; i < rightIndex; i++) {
                Item item = items.get(i);
                if (!item.isMarked()) {
                    if (item.getLevel() == 1) {
                        level1.add(items.get(i));
                    } else {
                        level2.add(items.get(i));
                    }
                    item.setLevel(0);
                }
            }

            List<List<Item>> res = new LinkedList<List<Item>>();
            res.add(level1);
            res.add(level2);
            return res;
        }

        public void clear() {

            items.clear();
        }

        public int count() {

            return items.size();
        }
    }

    /**
     * Raw comparator that casts both arguments to Item and orders them by top edge.
     */
    private static class TopComparator implements Comparator {

        public int compareTop(Item a, Item b) {

            return SingleUtils.compare(a.getBounds().getTop(), b.getBounds().getTop());
        }

        @Override
        public int compare(Object a, Object b) {
            return compareTop((Item) a, (Item) b);
        }
    }

    /**
     * Raw comparator that casts both arguments to Item and orders them by left edge.
     */
    private static class LeftComparator implements Comparator {

        public int compareLeft(Item a, Item b) {

            return SingleUtils.compare(a.getBounds().getLeft(), b.getBounds().getLeft());
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLeft((Item) a, (Item) b);
        }
    }

    /**
     * Four border groups, each with the bounding box of its items, plus up to two children holding
     * the rest.
     */
    public static class Node2 {

        private List<Item> leftItems = new LinkedList<Item>();
        private Rectangle2 leftBounds = new Rectangle2();
        private List<Item> rightItems = new LinkedList<Item>();
        private Rectangle2 rightBounds = new Rectangle2();
        private List<Item> topItems = new LinkedList<Item>();
        private Rectangle2 topBounds = new Rectangle2();
        private List<Item> bottomItems = new LinkedList<Item>();
        private Rectangle2 bottomBounds = new Rectangle2();
        private Node2 leftChild = null;
        private Node2 rightChild = null;

        public List<Item> getLeftItems() {
            return leftItems;
        }

        public List<Item> getRightItems() {
            return rightItems;
        }

        public List<Item> getTopItems() {
            return topItems;
        }

        public List<Item> getBottomItems() {
            return bottomItems;
        }

        public Node2 getLeftChild() {
            return leftChild;
        }

        public void setLeftChild(Node2 node) {
            leftChild = node;
        }

        public Node2 getRightChild() {
            return rightChild;
        }

        public void setRightChild(Node2 node) {
            rightChild = node;
        }

        public Rectangle2 getLeftBounds() {
            return leftBounds;
        }

        /**
         * Setters write into the node's existing rectangle, so a rectangle obtained from a getter
         * keeps reflecting later sets.
         */
        public void setLeftBounds(Rectangle2 value) {
            value.copyTo(leftBounds);
        }

        public Rectangle2 getRightBounds() {
            return rightBounds;
        }

        public void setRightBounds(Rectangle2 value) {
            value.copyTo(rightBounds);
        }

        public Rectangle2 getTopBounds() {
            return topBounds;
        }

        public void setTopBounds(Rectangle2 value) {
            value.copyTo(topBounds);
        }

        public Rectangle2 getBottomBounds() {
            return bottomBounds;
        }

        public void setBottomBounds(Rectangle2 value) {
            value.copyTo(bottomBounds);
        }
    }

}
