/*
 * combine hands both nodes to processNodes of AttributeFilter and ignores its visual and context
 * arguments. Each paragraph pair that reaches processPair goes through copyMatches. With
 * alwaysAccept set, matches accepts every key; otherwise the base rule or isSpecialAttribute must
 * accept it.
 */
package com.belvovio.viewer.internal.layout7;

final class CombiningRule extends AttributeFilter implements MergeHandler {

    private boolean alwaysAccept;

    public CombiningRule(ResourceEntry resources, boolean alwaysAccept) {
        super(44, resources);
        this.alwaysAccept = alwaysAccept;
    }

    @Override
    public final Node2 combine(Node2 first, Node2 second, boolean visual, CopyContext context) throws Exception {
        return processNodes(first, second);
    }

    @Override
    protected final void processPair(ParagraphNode2 current, ParagraphNode2 target) {
        copyMatches(current, target);
    }

    @Override
    protected final boolean matches(int key, Object value, ParagraphNode2 target) {
        return alwaysAccept || super.matches(key, value, target)
                || isSpecialAttribute(key, value);
    }
}
