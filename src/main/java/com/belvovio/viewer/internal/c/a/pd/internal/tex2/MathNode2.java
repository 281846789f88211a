/*
 * Math node whose kind17 code selects either a math on/off marker or a begin/end marker. Helpers
 * derive a cell code and a group from that code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class MathNode2 extends MathNode {
    int surround;
    int kind17;

    MathNode2(int ceil, int numerator) {
        super(9);
        this.surround = ceil;
        this.kind17 = numerator;
    }

    boolean isEnd() {
        return MathUtil.isEndCode(this.kind17);
    }

    int getCell() {
        return alignToCell(this.kind17);
    }

    byte getGroup() {
        // Integer division by 8: codes 0 to 7 give group 0, and 8 to 11 give group 1.
        return (byte) (this.kind17 / 8);
    }

    @Override
    void render(NodeVisitor container) {
        if (this.kind17 <= 1) {
            container.printEscape("math").print(this.kind17 == 0 ? "on" : "off");
            if (this.surround != 0) {
                container.print(", surrounded ").printDimen(this.surround);
            }
        } else {
            // The letter follows the code: above 8 gives R, 5 to 8 gives L, otherwise M. So 10
            // prints R, 6 prints L and 2 prints M.
            container.printEscape(isEnd() ? "end" : "begin").printChar(this.kind17 > 8 ? 'R' : (this.kind17 > 4) ? 'L' : 'M');
        }
    }

    @Override
    MathNode copy() {
        return new MathNode2(this.surround, this.kind17);
    }

    static int toZeroBased(int value) {
        return value - 1 + 0;
    }

    static int alignToCell(int value) {
        // Rounds down to a multiple of 4 and adds 3, so 6 becomes 7 and 10 becomes 11.
        return 4 * (value / 4) + 3;
    }
}
