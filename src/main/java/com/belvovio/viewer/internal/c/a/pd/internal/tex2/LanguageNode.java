/*
 * An immutable node of kind 4 that holds a language number and left and right hyphenation
 * minimums. It renders as "setlanguage" followed by the language and "(hyphenmin l,r)". Each byte
 * is masked with 0xff, so values up to 255 print unsigned, and copy builds an equal new node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class LanguageNode extends Node2 {
    private byte language;
    private byte leftHyphenMin;
    private byte rightHyphenMin;

    LanguageNode(byte language, byte left, byte right) {
        super(4);
        this.language = language;
        leftHyphenMin = left;
        rightHyphenMin = right;
    }

    byte getLanguage() {
        return language;
    }

    byte getLeftHyphenMin() {
        return leftHyphenMin;
    }

    byte getRightHyphenMin() {
        return rightHyphenMin;
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.write("setlanguage").append(this.language & 0xff).append(" (hyphenmin ").append(
                this.leftHyphenMin & 0xff).appendChar(',').append(
                this.rightHyphenMin & 0xff).appendChar(')');
    }

    @Override
    MathNode copy() {
        return new LanguageNode(language, leftHyphenMin, rightHyphenMin);
    }
}
