/*
 * Box node that holds a family byte and a member byte and writes them out after a "fam" escape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class FamilyNode extends BoxNode {
    private byte family;
    private byte member;

    FamilyNode(byte family, byte member) {
        this(family, member, false);
    }

    FamilyNode(byte family, byte member, boolean active) {
        // The active flag only chooses the value passed to BoxNode: 4 when active, 1 otherwise.
        // The two-argument constructor passes false.
        super(active ? 4 : 1);
        this.family = family;
        this.member = member;
    }

    byte getFamily() {
        return this.family;
    }

    byte getMember() {
        return this.member;
    }

    void setMember(byte value) {
        this.member = value;
    }

    void writeTo(NodeVisitor writer) {
        // Family prints as a number and member as a character, with one space between them.
        writer.printEscape("fam").print(TypeHelper.convertToInt(this.family, 6)).printChar(' ').printChar(TypeHelper.convertToChar(this.member, 6));
    }
}
