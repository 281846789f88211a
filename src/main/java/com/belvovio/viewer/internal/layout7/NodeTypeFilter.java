/*
 * Selector condition that accepts nodes by type, either against one type, where 0 accepts every
 * node, or against a list of types. isUniversal reports whether every configured type is one
 * NodeHelper treats as universal; that flag is computed once in each constructor. forNodeType
 * hands out one shared instance each for types 0, 26 and 21 and builds a new filter for any other
 * type.
 */
package com.belvovio.viewer.internal.layout7;

class NodeTypeFilter extends SelectorCondition {
    private int nodeType = 0;
    private int[] nodeTypes;
    private boolean matchesAll;

    /**
     * Shared by every forNodeType call for these three types.
     */
    private static NodeTypeFilter zeroTypeFilter = new NodeTypeFilter(0);
    private static NodeTypeFilter twentySixFilter = new NodeTypeFilter(26);
    private static NodeTypeFilter twentyOneFilter = new NodeTypeFilter(21);

    protected NodeTypeFilter(int type) {
        this.nodeType = type;
        computeMatchAll();
    }

    static NodeTypeFilter forNodeType(int type) {
        switch (type) {
            case 0:
                return zeroTypeFilter;
            case 26:
                return twentySixFilter;
            case 21:
                return twentyOneFilter;
            default:
                return new NodeTypeFilter(type);
        }
    }

    private void computeMatchAll() {
        // A non-empty list takes precedence. The list constructor leaves nodeType at 0, so with a
        // null or empty list the flag comes from isUniversalNodeType(0).
        if ((nodeTypes != null) && (nodeTypes.length > 0)) {
            boolean allMatch = true;
            for (int i = 0; i < nodeTypes.length; i++) {
                if (NodeHelper.isUniversalNodeType(nodeTypes[i]))
                    continue;
                allMatch = false;
                break;
            }
            this.matchesAll = allMatch;
            return;
        }
        this.matchesAll = NodeHelper.isUniversalNodeType(this.nodeType);
    }

    public NodeTypeFilter(int[] types) {
        this.nodeTypes = types;
        computeMatchAll();
    }

    @Override
    boolean matches(Node2 node)
            throws Exception {
        // List mode accepts a node only if its type equals some entry: types {3, 5} accept a
        // type-5 node and reject type 4, and an empty array rejects every node.
        if (this.nodeTypes != null) {
            boolean found = false;
            int[] types;
            int count = (types = this.nodeTypes).length;
            for (int i = 0; i < count; i++) {
                int type = types[i];
                if (node.getNodeType() != type)
                    continue;
                found = true;
                break;
            }
            return found;
        }
        // Single-type mode treats 0 as a wildcard, so forNodeType(0) accepts any node.
        if ((this.nodeType != 0) && (node.getNodeType() != this.nodeType)) {
            return false;
        }
        return true;
    }

    @Override
    final boolean isUniversal() {
        return this.matchesAll;
    }
}
