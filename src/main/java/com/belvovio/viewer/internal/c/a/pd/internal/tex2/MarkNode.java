/*
 * Node carrying a token list and a numeric class. It renders as a "mark" escape and copies by
 * sharing the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class MarkNode extends MathNode {
    private GenericList<CharToken2> marks;
    private short markClass;

    MarkNode() {
        super(4);
    }

    GenericList<CharToken2> getMarks() {
        return this.marks;
    }

    void setMarks(GenericList<CharToken2> value) {
        this.marks = value;
    }

    short getMarkClass() {
        return this.markClass;
    }

    void setMarkClass(short value) {
        this.markClass = value;
    }

    @Override
    void render(NodeVisitor container) {
        container.printEscape("mark");
        // Class 0 prints the plain form. Any other class appends 's' and its number before the
        // tokens, so class 3 prints the escape, 's', 3, then the list.
        if (this.markClass != 0) {
            container.printChar('s').print(this.markClass);
        }
        container.printTokenList(this.marks);
    }

    @Override
    public void dispose() {
        // Drops only this node's reference, so copies made earlier still hold the shared list.
        this.marks = null;
    }

    /**
     * The copy shares the same token list and carries the same markClass.
     */
    @Override
    MathNode copy() {
        MarkNode instance = new MarkNode();
        instance.marks = this.marks;
        instance.markClass = this.markClass;
        return instance;
    }
}
