/*
 * Kern node for math lists holding an amount and a subtype that render uses to choose between
 * mkern in mu, plain kern, and kern marked for an accent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class KernNode extends MathNode {
    int amount;
    int subtype;

    KernNode(int amount) {
        this(amount, 0);
    }

    KernNode(int amount, int subtype) {
        super(11);
        this.amount = amount;
        this.subtype = subtype;
    }

    @Override
    void render(NodeVisitor visitor) {
        if (this.subtype == 3) {
            visitor.writeString("mkern").writeNumber(this.amount).writeRaw("mu");
            return;
        }

        visitor.writeString("kern");
        // Only subtype 0 prints the amount right after kern; every other subtype puts a space
        // between, and subtype 2 then adds the accent note.
        if (this.subtype != 0) {
            visitor.writeChar(' ');
        }
        visitor.writeNumber(this.amount);
        if (this.subtype == 2) {
            visitor.writeRaw(" (for accent)");
        }
    }

    @Override
    MathNode copy() {
        return new KernNode(this.amount, this.subtype);
    }
}
