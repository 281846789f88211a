package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CasedCharacter;

final class CasedChar implements CasedCharacter {
    private char value;
    private AttributeMap attributes;
    static CasedChar EMPTY = new CasedChar('\u0000', new AttributeMap());

    CasedChar(char c, AttributeMap attributes) {
        this.value = c;
        this.attributes = attributes;
    }

    @Override
    public final char getValue() {
        return this.value;
    }

    @Override
    public final CasedCharacter toUpper() {
        return this.toUpperChar();
    }

    final CasedChar toUpperChar() {
        return new CasedChar(Character.toUpperCase(this.value), this.attributes);
    }

    @Override
    public final CasedCharacter toLower() {
        return this.toLowerChar();
    }

    final CasedChar toLowerChar() {
        return new CasedChar(Character.toLowerCase(this.value), this.attributes);
    }

    final char getChar() {
        return this.value;
    }

    final AttributeMap getAttributes() {
        return this.attributes;
    }

    final TextRunList toMarker() {
        return new TextRunList(this);
    }
}
