/*
 * Builds a named tree of ProcessContext nodes and the SOM-style paths used to address them. Each
 * node keeps its parent and an ordered child list. Lookups by name or class scan only direct
 * children, while path building and expression resolution look through children whose name is
 * null, as if their own children sat one level up. buildSomPath writes a node's path from the root
 * down, and getSomExpression caches it until resetCachedPath. resolveNodesWithFilter splits a
 * dotted expression into segments that selectNodes applies one after another. Several methods cast
 * this to ProcessContext, so instances are expected to be ProcessContext nodes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PenContext extends ElementNode {
    protected ProcessContext parent = null;
    private ItemList children = new ItemList();
    private String name;
    /**
     * An empty value means not yet computed. setName, setParent and child changes do not clear it,
     * so callers use resetCachedPath after renaming or moving a node.
     */
    private String cachedSomPath = StringHelper.EMPTY;

    /**
     * Returns the first direct child whose non-empty name equals the argument; a null or empty
     * argument never matches, and children of unnamed children are not searched.
     */
    ProcessContext findChildByName(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        }
        Iterator<ProcessContext> it = this.children.getItems().iterator();
        while (it.hasNext()) {
            ProcessContext node = it.next();
            if (!StringHelper.isNullOrEmpty(node.getName()) && StringHelper.equals(node.getName(), name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Compares class names instead of names, returning the first direct child of that class or
     * null.
     */
    ProcessContext findChildByClass(String className) {
        if (StringHelper.isNullOrEmpty(className)) {
            return null;
        }
        Iterator<ProcessContext> it = this.children.getItems().iterator();
        while (it.hasNext()) {
            ProcessContext node = it.next();
            if (StringHelper.equals(node.getClassName(), className)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Counts the earlier siblings that share this node's name, or its class name when this node
     * has none, and stops at this node. For siblings A, B, A with the last one current, the result
     * is 1. A node without a parent gets 0.
     */
    int getSiblingIndex() {
        if (this.parent != null) {
            int index = 0;
            Iterator<ProcessContext> it = this.parent.getChildren().getItems().iterator();
            while (it.hasNext()) {
                ProcessContext node = it.next();
                if ((!StringHelper.isNullOrEmpty(getName()) && StringHelper.equals(node.getName(), getName())) || (StringHelper.isNullOrEmpty(getName()) && StringHelper.equals(node.getClassName(), getClassName()))) {
                    if (node.equals((Object) this)) {
                        break;
                    }
                    index++;
                }
            }
            return index;
        }
        return 0;
    }

    /**
     * Climbs from the node's parent past ancestors whose name is null, stopping at the first named
     * one or at the root. An empty-string name counts as named here. Returns null when the node
     * has no parent.
     */
    private static ProcessContext findNamedAncestor(ProcessContext node) {
        ProcessContext named = node.getParent();
        if (named != null) {
            while (named.getParent() != null && named.getName() == null) {
                named = named.getParent();
            }
        }
        return named;
    }

    /**
     * Depth-first count of the nodes before node under root that share its class and name,
     * entering unnamed subforms. found[0] is set once node is reached, so each enclosing call
     * stops too. If node never appears, the total number of matches comes back with found[0]
     * false.
     */
    private static int countPrecedingMatches(ProcessContext node, ProcessContext root, boolean[] found) {
        int count = 0;
        found[0] = false;
        for (int i = 0; i < root.getChildren().getCount(); i++) {
            ProcessContext child = (ProcessContext) root.getChildren().getItems().get_Item(i);
            if (StringHelper.equals(child.getClassName(), node.getClassName()) && StringHelper.equals(child.getName(), node.getName())) {
                if (child == node) {
                    found[0] = true;
                    break;
                }
                count++;
            }
            if ("subform".equals(child.getClassName()) && child.getName() == null) {
                count += countPrecedingMatches(node, child, found);
                if (found[0]) {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Gives node's position among same-class, same-name nodes under its nearest named ancestor,
     * counting those inside unnamed subforms.
     */
    private static int getNodeIndex(ProcessContext node) {
        ProcessContext named = findNamedAncestor(node);
        int pos = 0;
        boolean[] found = {false};
        pos = countPrecedingMatches(node, named, found);
        boolean z = found[0];
        return pos;
    }

    static void buildSomPath(ProcessContext node, TextBuilder path) {
        buildSomPathWithIndex(node, path, false);
    }

    /**
     * Puts node's segment in front of path and recurses through the parents, which use
     * buildSomPath and so the plain sibling index. A segment is the node's name, or "#" plus the
     * class name for an unnamed node; the classes xfa and template get no "#". For an unnamed xfa
     * root over an unnamed template over a subform named form1, the result is
     * "xfa.template[0].form1[0]".
     */
    static void buildSomPathWithIndex(ProcessContext node, TextBuilder path, boolean withIndex) {
        TextBuilder str = new TextBuilder();
        if (!StringHelper.isNullOrEmpty(node.getName())) {
            str.append(node.getName());
        } else {
            if (!"xfa".equals(node.getClassName()) && !"template".equals(node.getClassName())) {
                str.append('#');
            }
            str.append(node.getClassName());
        }
        if (node.getParent() != null) {
            List<ProcessContext> children = node.getParent().getChildren().getItems();
            // Starts at -1 and rises for each matching candidate up to and including node, so the
            // first match gets 0. With withIndex set, the candidates are all nodes reachable from
            // the nearest named ancestor through unnamed ones, so a field inside an unnamed
            // subform is numbered among fields outside it.
            int index = -1;
            if (withIndex) {
                children = getAllDescendants(findNamedAncestor(node));
            }
            for (int i = 0; i < children.size(); i++) {
                ProcessContext child = children.get(i);
                if ((!StringHelper.isNullOrEmpty(node.getName()) && StringHelper.equals(child.getName(), node.getName())) || (StringHelper.isNullOrEmpty(node.getName()) && StringHelper.equals(child.getClassName(), node.getClassName()))) {
                    index++;
                    if (child.equals((Object) node)) {
                        break;
                    }
                }
            }
            getNodeIndex(node);
            str.append('[').append(index).append(']');
            if (path.getLength() != 0) {
                str.append(".");
            }
            path.insert(0, str.toString());
            buildSomPath(node.getParent(), path);
            return;
        }
        // Reached only for the root. Its segment always gets a trailing dot that separates it from
        // the rest, so a root resolved on its own yields e.g. "xfa.".
        str.append(".");
        path.insert(0, str.toString());
    }

    public void resetCachedPath() {
        this.cachedSomPath = "";
    }

    /**
     * Rebuilds the path only when the cached value is empty.
     */
    public String getSomExpression() {
        if (this.cachedSomPath.length() == 0) {
            TextBuilder path = new TextBuilder();
            buildSomPath((ProcessContext) this, path);
            this.cachedSomPath = path.toString();
        }
        return this.cachedSomPath;
    }

    /**
     * Builds the indexed path, splits it on dots, drops segments starting with "xfa", "template"
     * or "#", and joins the rest with dots. Example:
     * "xfa.template[0].form1[0].#subform[0].name[2]" becomes "form1[0].name[2]". A named segment
     * that merely begins with "xfa" or "template" is dropped as well.
     */
    public final String getDisplayName() {
        TextBuilder som = new TextBuilder();
        buildSomPathWithIndex((ProcessContext) this, som, true);
        String[] parts = StringHelper.split(som.toString(), '.');
        String displayName = "";
        for (String p : parts) {
            if (!StringHelper.startsWith(p, "xfa") && !StringHelper.startsWith(p, "template") && !StringHelper.startsWith(p, "#")) {
                if (!"".equals(displayName)) {
                    displayName = StringHelper.concat(displayName, ".");
                }
                displayName = StringHelper.concat(displayName, p);
            }
        }
        return displayName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ProcessContext getParent() {
        return this.parent;
    }

    public void setParent(ProcessContext value) {
        this.parent = value;
    }

    public ItemList getChildren() {
        return this.children;
    }

    /**
     * Appends nodes in order and descends only into nodes whose name is null, so each named node
     * ends its branch of the walk.
     */
    private static void collectDescendants(List<ProcessContext> nodes, List<ProcessContext> result) {
        for (ProcessContext node : nodes) {
            result.add(node);
            if (node.getName() == null) {
                collectDescendants(node.getChildren().getItems(), result);
            }
        }
    }

    private static List<ProcessContext> getAllDescendants(ProcessContext root) {
        List<ProcessContext> result = new ArrayList<>();
        collectDescendants(root.getChildren().getItems(), result);
        return result;
    }

    /**
     * For each holder, walks its flattened descendants and keeps those that pass the filter and
     * match. A node matches when its class equals name, or, when isClass is false, when its name
     * equals name; "*" keeps everything. With allResults every match is kept; otherwise instIndex
     * picks one match per holder, counting from 0.
     */
    static ItemList selectNodes(ItemList nodeSet, String name, boolean isClass, boolean allResults, int instIndex, boolean deep, NodeFilter filter) {
        ItemList node = new ItemList();
        Iterator it = nodeSet.getItems().iterator();
        while (it.hasNext()) {
            ProcessContext holder = (ProcessContext) it.next();
            int locInstIndex = instIndex;
            for (ProcessContext child : getAllDescendants(holder)) {
                if (filter == null || filter.accept(child)) {
                    if ("*".equals(name)) {
                        node.add(child);
                    } else if ((!isClass || !StringHelper.equals(child.getClassName(), name)) && ((isClass || !StringHelper.equals(child.getName(), name)) && !StringHelper.equals(child.getClassName(), name))) {
                        continue;
                    } else {
                        if (allResults) {
                            node.add(child);
                        } else if (locInstIndex == 0) {
                            node.add(child);
                            break;
                        } else {
                            // A negative index also counts toward zero, so -1 selects the same
                            // match as 1: the first match moves it to 0, and the second match is
                            // taken.
                            if (locInstIndex < 0) {
                                locInstIndex++;
                            }
                            if (locInstIndex > 0) {
                                locInstIndex--;
                            }
                        }
                    }
                }
            }
            // Runs only while nothing has been collected, including results from earlier holders.
            // It restarts the search, recursively, from each direct child that passes the filter
            // and appends what those searches return.
            if (deep && node.getCount() == 0) {
                Iterator childIt = holder.getChildren().getItems().iterator();
                while (true) {
                    if (!childIt.hasNext()) {
                        break;
                    }
                    ProcessContext child2 = (ProcessContext) childIt.next();
                    if (filter == null || filter.accept(child2)) {
                        ItemList pair = new ItemList();
                        pair.add(child2);
                        ItemList childNodes = selectNodes(pair, name, isClass, allResults, instIndex, true, filter);
                        if (childNodes.getCount() > 0) {
                            node.getItems().addRange(childNodes.getItems());
                        }
                    }
                }
            }
        }
        return node;
    }

    public ProcessContext resolveFirstNode(String expression) {
        return resolveFirstNodeWithFilter(expression, null);
    }

    /**
     * Returns the first node the expression resolves to, or null when it resolves to none.
     */
    public ProcessContext resolveFirstNodeWithFilter(String expression, NodeFilter filter) {
        ItemList result = resolveNodesWithFilter(expression, filter);
        if (result.getCount() == 0) {
            return null;
        }
        return (ProcessContext) result.getItems().get_Item(0);
    }

    /**
     * Checks this node and then each parent, returning the first whose class is xfa, cast to
     * XfaElement, or null.
     */
    XfaElement findXfaRoot() {
        for (ProcessContext x = (ProcessContext) this; x != null; x = x.getParent()) {
            if ("xfa".equals(x.getClassName())) {
                return (XfaElement) x;
            }
        }
        return null;
    }

    public ItemList resolveNodes(String expression) {
        return resolveNodesWithFilter(expression, null);
    }

    /**
     * Reads the expression one character at a time. Plain characters build the current segment,
     * "#" makes it a class lookup, "[n]" or "[*]" sets its instance index, and each "." applies
     * the finished segment to the node set. Relative expressions start from this node; those
     * beginning "xfa." start from the xfa root and throw if there is none. Example:
     * "form1.field[1]" selects the first form1 below this node, then the second field below that.
     */
    public ItemList resolveNodesWithFilter(String expression, NodeFilter filter) {
        boolean isClass = false;
        boolean deep = false;
        int max = 0;
        boolean allResults = false;
        int instIndex = 0;
        TextBuilder data = new TextBuilder();
        ItemList nodeSet = new ItemList();
        String som = StringHelper.trim(expression);
        if (StringHelper.startsWith(som, "xfa.")) {
            XfaElement root = findXfaRoot();
            if (root == null || nodeSet.getCount() > 0) {
                throw new ArgumentException3(StringHelper.format("Can't parse SOM expression {0}", new Object[]{som}));
            }
            nodeSet.add(root);
            // The substring keeps the dot that follows "xfa" or "form", and the loop reads that
            // dot as a separator with an empty segment.
            if (StringHelper.startsWith(som, "xfa.form.")) {
                som = StringHelper.substring(som, 8);
            } else {
                som = StringHelper.substring(som, 3);
            }
        } else {
            nodeSet.add((ProcessContext) this);
        }
        for (int i = 0; i < som.length(); i++) {
            switch (som.charAt(i)) {
                // A "#" is accepted only before any segment character: "#subform" is valid, while
                // "sub#form" throws.
                case '#':
                    if (data.getLength() != 0) {
                        throw new ArgumentException3(StringHelper.format("Can't parse SOM expression {0}", new Object[]{som}));
                    }
                    isClass = true;
                    break;
                case '*':
                    break;
                case '.':
                    // a ".." makes the search for the following segment deep
                    boolean wasDeep = deep;
                    if (i + 1 < som.length() && som.charAt(i + 1) == '.') {
                        deep = true;
                        i++;
                    } else {
                        deep = false;
                    }
                    // A leading dot or a doubled dot leaves no segment text, so nothing is
                    // selected. Otherwise the segment is searched with wasDeep, the flag set by
                    // the previous separator: in "a..b.c", "a" is searched shallowly, "b" deeply
                    // and "c" shallowly again.
                    if (data.getLength() == 0) {
                        break;
                    } else {
                        String name = StringHelper.trim(data.toString());
                        nodeSet = selectNodes(nodeSet, name, isClass, allResults, instIndex, wasDeep, filter);
                        // Resets the segment settings so that a "#" or an index applies only to
                        // the segment it was written in.
                        isClass = false;
                        allResults = false;
                        instIndex = 0;
                        data.setLength(0);
                        data.setCapacity(0);
                        break;
                    }
                case '[':
                    // Everything up to the next "]" is the instance spec: "*" keeps all matches,
                    // anything else goes to IntParser, and a missing "]" throws.
                    int j = StringHelper.indexOf(som, ']', i + 1);
                    if (j == -1) {
                        throw new ArgumentException3(StringHelper.format("Can't parse SOM expression {0}", new Object[]{som}));
                    }
                    String inst = StringHelper.trim(StringHelper.substring(som, i + 1, j - i - 1));
                    if ("*".equals(inst)) {
                        allResults = true;
                    } else {
                        instIndex = IntParser.parse(inst);
                    }
                    i = j;
                    break;
                default:
                    data.append(som.charAt(i));
                    break;
            }
        }
        // The last segment has no trailing dot, so it is applied here with the deep flag set by
        // the dot before it.
        if (data.getLength() != 0) {
            nodeSet = selectNodes(nodeSet, StringHelper.trim(data.toString()), isClass, allResults, instIndex, deep, filter);
        }
        return nodeSet;
    }

    /**
     * Rejected nodes are neither returned nor used as starting points for the deep search. Unnamed
     * nodes are still looked through when descendants are flattened, since collectDescendants does
     * not consult the filter.
     */
    interface NodeFilter {
        boolean accept(ProcessContext node);
    }
}
