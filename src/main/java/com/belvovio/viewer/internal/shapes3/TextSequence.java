/*
 * Presents a string as an enumerable of CodePoint values. All three enumeration methods construct
 * a new CharSequenceTokenizer over the text, so each call gets its own tokenizer object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import java.util.Iterator;

class TextSequence implements Enumerable<CodePoint> {
    public final String text;

    public TextSequence(final String text) {
        this.text = text;
    }

    @Override
    public final EntryCollection<CodePoint> newTextEnumerator() {
        return new CharSequenceTokenizer(text);
    }

    @Override
    public ItemCollection toEnumerator() {
        return newTextEnumerator();
    }

    @Override
    public Iterator iterator() {
        return newTextEnumerator();
    }
}
