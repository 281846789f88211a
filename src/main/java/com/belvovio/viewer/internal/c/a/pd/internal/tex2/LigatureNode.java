package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

/**
 * A node of kind 6 that pairs the ligature character with the list of CharNodes it was formed
 * from. It renders as the character, then "(ligature", the code, the components and the optional
 * '|' marks selected by flags.
 */
class LigatureNode extends MathNode {
    final CharNode charNode;
    int flags;
    final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<CharNode> components;

    LigatureNode(int style, char character, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<CharNode> nodes) {
        super(6);
        charNode = new CharNode(style, character);
        // The given list is stored as is, so dispose, which clears it, also empties the list the
        // caller passed in.
        components = nodes;
    }

    static CharNode newCharNode(char position) {
        return new CharNode(-1, position);
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.visit(charNode).append(" (ligature ");
        // Any flags value above 1 prints a leading bar; the trailing bar depends separately on
        // ConstructorLoader.isOdd(flags).
        if (flags > 1)
            visitor.appendChar('|');

        visitor.appendCode(charNode.code);
        visitor.visit(components);
        if (ConstructorLoader.isOdd(flags))
            visitor.appendChar('|');
        visitor.appendChar(')');
    }

    @Override
    public void dispose() {
        components.clear();
    }

    @Override
    MathNode copy() {
        LigatureNode nd = new LigatureNode(charNode.code, charNode.character, copyAll(components));
        nd.flags = flags;
        return nd;
    }
}
