/*
 * Presents a character source as an ObjectIterator by boxing each char that subclasses return from
 * readChar, with subclasses also deciding isEnd. Removal always throws, and replaceChar does
 * nothing unless a subclass overrides it. deepClone goes through cloneSelf, which is a shallow
 * Object.clone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.html.rendering.ObjectIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public abstract class CharStream implements ObjectIterator, DeepCloneable, Cloneable {
    @Override
    public Object readObject() {
        return readCharacter();
    }

    public Character readCharacter() {
        return this.readChar();
    }

    public abstract char readChar();

    @Override
    public abstract boolean isEnd();

    @Override
    public void remove() {
        throw new NotSupportedException3();
    }

    /**
     * The default ignores the character, so callers such as WordWrapper rewrite text only when the
     * stream type supports it.
     */
    public void replaceChar(char ch) {
    }

    @Override
    public Object deepClone() {
        return cloneSelf();
    }

    protected Object cloneSelf() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);        // never thrown
        }
    }
}
