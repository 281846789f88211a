/*
 * Holds a node of kind 6 that carries a command type number and an optional payload. print writes
 * the escaped object name when the type maps to one, then the payload, then a space and the
 * operator name when mapped. copy reuses the same payload reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class TypedCommand extends Node2 {
    private int type;
    private MathPrimitive payload;

    TypedCommand(int i) {
        super(6);
        this.type = i;
    }

    TypedCommand(int i, MathPrimitive mp) {
        this(i);
        this.payload = mp;
    }

    int getType() {
        return this.type;
    }

    MathPrimitive getPayload() {
        return this.payload;
    }

    @Override
    void print(NodeVisitor nv) {
        // The one-element array is an out-parameter, reused by both name lookups.
        String[] sBox = new String[]{null};
        boolean isObj = PdfOperators.tryGetObjectName(this.type, sBox);
        if (isObj) {
            nv.printEsc(sBox[0]);
        }
        if (this.payload != null) {
            payload.print(nv, isObj);
        }
        if (PdfOperators.tryGetOperatorName(this.type, sBox)) {
            nv.printChar(' ').print(sBox[0]);
        }
    }

    @Override
    MathNode copy() {
        return new TypedCommand(this.type, this.payload);
    }
}
