/*
 * Queries a tree of entities that is read only through a CrossPaintContext accessor, which
 * supplies kind, child count, child and text. Depth-first walks find entities of a given kind,
 * collect groups a subtree by kind, and deepEquals compares two subtrees. Path strings are parsed
 * by BaseRecord with a NodeFactory into a PathNode pattern. Each entity whose kind equals the
 * pattern root's is then tested by matchNode, which also records named captures. Separately, the
 * filter field maps field names to positions for indexOf.
 */
package com.belvovio.viewer.internal.core.runtime.system.internal.matching;

import com.belvovio.viewer.internal.core.runtime.system.internal.lang.ByteTables;
import com.belvovio.viewer.internal.core.runtime.system.internal.lang.ForeignData;
import com.belvovio.viewer.internal.core.runtime.system.internal.parsing.ParseToken;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class LabelSize {
    protected CrossPaintContext accessor;
    /**
     * Name-to-position table read by indexOf. It stays null with the accessor-only constructor,
     * which makes indexOf return 0.
     */
    protected com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter filter;

    public LabelSize(CrossPaintContext accessor) {
        this.accessor = accessor;
    }

    public LabelSize(CrossPaintContext accessor, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter filter) {
        this.accessor = accessor;
        this.filter = filter;
    }
    
    public LabelSize(CrossPaintContext accessor, String[] fields) {
        this.accessor = accessor;
        this.filter = buildIndex(fields);
    }

    /**
     * Leaves the accessor null. The tree methods dereference it, so an instance made this way is
     * only usable for indexOf.
     */
    public LabelSize(String[] fields) {
        this(null, fields);
    }
    
    // Maps each field name from the fifth one on to its position in the array.
    public static com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter buildIndex(String[] fields) {
        com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter index = new com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2();
        // With fields {"a","b","c","d","x","y"} the index maps x to 4 and y to 5. An array of four
        // or fewer names gives an empty index, and so does null.
        if (fields == null) return index;
        for (int i = 4; i < fields.length; i++)
            index.add(fields[i], Integer.valueOf(i));
        return index;
    }
    
    public int indexOf(String key) {
        // Returns 0 both when there is no filter and when the key is absent. With a table from
        // buildIndex this never clashes with a real entry, since every stored position is 4 or
        // more.
        if (filter == null) return 0;
        Object index = filter.get(key);
        return index != null ? TypeHelper.unbox(index, int.class).intValue() : 0;
    }
    
    public com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter collect(Object entity) {
        com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter index = new com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2();
        collect(entity, index);
        return index;
    }
    
    // Groups the entity and all its descendants by kind.
    protected void collect(Object entity, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter index) {
        // Null entities are skipped, including null children returned by the accessor. Each entity
        // is added before its children, so every kind's list is in preorder.
        if (entity == null) return;

        // Kinds are boxed so they can key the table; the first entity seen of a kind creates that
        // kind's ItemList.
        Integer key = Integer.valueOf(accessor.getKind(entity));
        com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList list = TypeHelper.asType(index.get(key), com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList.class);
        if (list == null) {
            list = new com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList();
            index.set(key, list);
        }
        list.add(entity);

        int count = accessor.getChildCount(entity);
        for (int i = 0; i < count; i++)
            collect(accessor.getChild(entity, i), index);
    }
    
    /**
     * Returns every entity in the subtree whose kind equals level, in preorder; the list is empty,
     * not null, when nothing matches.
     */
    public com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList findAt(Object entity, int level) {
        com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList list = new com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList();
        visit(entity, level, new AddingVisitor(list));
        return list;
    }

    public com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList findPath(Object entity, String path) {
        com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList list = new com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList();
        BaseRecord record = new BaseRecord(new ParseException2(path), this, new NodeFactory());
        PathNode node = (PathNode)record.parse();
        // Returns null, not an empty list, when the pattern is unusable: nothing parsed, an empty
        // node, or a root whose type equals TypedNode's. A typed root is refused because
        // candidates are picked by the root's kind, while a typed node matches any kind.
        if (node == null || node.isEmpty() || ByteTables.getType(node) == TypeHelper.typeOf(TypedNode.class))
            return null;
        
        // Only entities whose kind equals the root's are tested. MatchCollector passes null
        // groups, so names in the pattern capture nothing here.
        visit(entity, node.getKind(), new MatchCollector(this, node, list));
        return list;
    }
    
    public static Object childAt(Object entity, int index) {
        return null;
    }

    public static Object childNamed(Object entity, String name) {
        return null;
    }

    /**
     * Adapts the four-argument callback to a one-argument visit, dropping parent, index and
     * captures.
     */
    public abstract static class ValueVisitor implements Visitor {
        @Override
        public void visit(Object entity, Object parent, int index, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter captures) {
            visit(entity);
        }

        public abstract void visit(Object entity);
    }

    public void visit(Object entity, int level, Visitor visitor) {
        // The starting entity is reported with a null parent and index 0.
        visitDepth(entity, null, 0, level, visitor);
    }
    
    protected void visitDepth(Object entity, Object parent, int index, int depth, Visitor visitor) {
        if (entity == null) return;

        // Descendants of a matching entity are still searched, so nested entities of the same kind
        // are all visited, each one before its own children.
        int level = accessor.getKind(entity);
        if (level == depth)
            visitor.visit(entity, parent, index, null);
        
        int count = accessor.getChildCount(entity);
        for (int i = 0; i < count; i++)
            visitDepth(accessor.getChild(entity, i), entity, i, depth, visitor);
    }

    public void visitPath(Object entity, String path, Visitor visitor) {
        ParseException2  expression = new ParseException2(path);
        BaseRecord parser = new BaseRecord(expression, this, new NodeFactory());
        PathNode node = (PathNode)parser.parse();

        // Same rejections as findPath, but here they end the call without visiting anything.
        if (node == null || node.isEmpty() || ByteTables.getType(node) == TypeHelper.typeOf(TypedNode.class))
            return;
        
        visit(entity, node.getKind(), new CollectingVisitor(this, node, visitor));
    }

    public boolean matchPath(Object entity, String path, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter groups) {
        ParseException2  expression = new ParseException2(path);
        BaseRecord parser = new BaseRecord(expression, this, new NodeFactory());
        // Unlike findPath and visitPath, the parsed pattern is not checked here; a null parse
        // makes matchNode return false, and groups may be null.
        PathNode node = (PathNode)parser.parse();
        
        return matchNode(entity, node, groups);
    }

    public boolean matches(Object entity, String path) {
        return matchPath(entity, path, null);
    }

    private static class NodeFactory extends BasicAllocator {
        @Override
        public Object create(ParseToken record) {
            return new PathNode(record);
        }
    }

    static class TypedNode extends PathNode {
        public TypedNode(ParseToken record) {
            super(record);
        }
    }

    static class PathNode extends Stylesheet {
        public String name;
        /**
         * When set, a node that is not typed also requires the entity's text to equal the node's
         * own text.
         */
        public boolean checkContent;

        public PathNode(ParseToken record) {
            super(record);
        }

        /**
         * With name "x" the result is "%x:" followed by the base text; an unnamed node shows the
         * base text alone.
         */
        public String toString() { return name != null ? ForeignData.concat(new String[]{ "%", name, ":", super.toString() }) : super.toString(); }
    }
    
    private static final class AddingVisitor extends ValueVisitor {
        private com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList items;

        public AddingVisitor(com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList items) {
            this.items = items;
        }

        @Override
        public void visit(Object entity) {
            items.add(entity);
        }
    }
    
    private static final class CollectingVisitor implements Visitor {
        private LabelSize owner;
        private PathNode node;
        private Visitor next;
        private com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2 seen = new com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2();

        public CollectingVisitor(LabelSize owner, PathNode node, Visitor next) {
            this.owner = owner;
            this.node = node;
            this.next = next;
        }

        @Override
        public void visit(Object entity, Object parent, int index, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter captures) {
            // The seen table is cleared and reused for each candidate, and that same table goes to
            // next. A visitor that keeps captures beyond its call must copy them.
            seen.clear();
            if (owner.matchNode(entity, this.node, seen))
                next.visit(entity, parent, index, seen);
        }
    }

    private static final class MatchCollector implements Visitor {
        private LabelSize owner;
        private PathNode node;
        private com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList target;

        public MatchCollector(LabelSize owner, PathNode node, com.belvovio.viewer.internal.core.runtime.system.internal.collections.ObjectList target) {
            this.owner = owner;
            this.node = node;
            this.target = target;
        }

        @Override
        public void visit(Object entity, Object parent, int index, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter captures) {
            if (owner.matchNode(entity, this.node, null))
                target.add(entity);
        }
    }
    
    // Typed nodes match any kind and text; named nodes store the matched entity in groups.
    private boolean matchNode(Object entity, PathNode node, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter groups) {
        if (entity == null || node == null) return false;

        if (ByteTables.getType(node) != TypeHelper.typeOf(TypedNode.class)) {
            if (accessor.getKind(entity) != node.getKind()) return false;
            if (node.checkContent && !ForeignData.areEqual(accessor.getText(entity), node.getText())) return false;
        }
        
        // Groups are written before the child counts are compared, so a failed match can still
        // leave entries from the nodes it reached.
        if (node.name != null && groups != null)
            groups.set(node.name, entity);
        
        int max = accessor.getChildCount(entity);
        // Child counts must match exactly. A kind-3 pattern root with two children rejects a
        // kind-3 entity that has three children, even if its first two match. Children are then
        // paired by position.
        if (max != node.getChildCount()) return false;
        
        for (int i = 0; i < max; i++)
            if (!matchNode(accessor.getChild(entity, i), (PathNode)node.getChild(i), groups)) return false;
        
        return true;
    }
    
    public Object evaluate(String expression) {
        ParseException2 reader = new ParseException2(expression);
        // Passes the accessor as the third argument, where the path methods pass a NodeFactory. It
        // returns the raw parse result without the checks findPath applies.
        BaseRecord parser = new BaseRecord(reader, this, this.accessor);
        return parser.parse();
    }

    public static boolean deepEquals(Object e1, Object e2, CrossPaintContext accessor) {
        return deepEqualsWith(e1, e2, accessor);
    }

    public boolean deepEquals(Object e1, Object e2) {
        return deepEqualsWith(e1, e2, this.accessor);
    }

    protected static boolean deepEqualsWith(Object e1, Object e2, CrossPaintContext accessor) {
        // Either side null gives false, so two null entities, or two null children at the same
        // position, never compare equal.
        if (e1 == null || e2 == null) return false;

        int l1 = accessor.getKind(e1);
        int l2 = accessor.getKind(e2);
        if (l1 != l2) return false;

        // Kinds are compared first, then texts through ForeignData.areEqual, then child counts,
        // then each child pair in order; the first difference ends the walk.
        if(!ForeignData.areEqual(accessor.getText(e1), accessor.getText(e2))) return false;
      
        int c1 = accessor.getChildCount(e1);
        int c2 = accessor.getChildCount(e2);
        if (c1 != c2) return false;
        
        for (int i = 0; i < c1; i++)
            if (!deepEqualsWith(accessor.getChild(e1, i), accessor.getChild(e2, i), accessor)) return false;
        
        return true;        
    }

    public static interface Visitor {
        /**
         * captures is null when the call comes from a plain depth walk, and is the reused match
         * table when it comes through CollectingVisitor.
         */
        void visit(Object entity, Object parent, int index, com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter captures);
    }

}
