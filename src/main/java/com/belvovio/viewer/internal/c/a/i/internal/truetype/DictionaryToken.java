/*
 * Parses a dictionary section that opens with "dict begin" or "dict dup begin" and closes with
 * "end", using a single DictionaryEntry child. Each DictionaryEntry handed to handleToken adds its
 * entry to an AfmOutput, which adoptChildren returns. dictionary is null until reset or
 * setDictionary sets it, and handleToken needs it set before the first entry arrives.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class DictionaryToken extends ContentParseNode {
    private AfmOutput dictionary;

    public DictionaryToken(ContentSource source, ContentParseNode parentNode) {
        this(source, parentNode, false);
    }

    public DictionaryToken(ContentSource sourceStream, ContentParseNode parentNode, boolean isLazy) {
        super(sourceStream, parentNode);
        // The token itself is always set lazy; isLazy only reaches the child entry created below.
        setLazy(true);

        markers = new byte[][]
                {
                        Encoding2.standard().getBytes("dict begin"),
                        Encoding2.standard().getBytes("dict dup begin"),
                };

        altMarkers = new byte[][]
                {
                        Encoding2.standard().getBytes("end"),
                };

        ParseNode[] childNodes = new ParseNode[1];

        childNodes[0] = new DictionaryEntry(sourceStream, this, isLazy, false);

        super.setChildren(childNodes);
    }

    public AfmOutput adoptChildren() {
        return dictionary;
    }

    public void setDictionary(AfmOutput dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void reset() {
        dictionary = new AfmOutput();
        super.reset();
    }

    @Override
    protected void incrementCounter(int index) {
        super.incrementCounter(index);
    }

    @Override
    public void handleToken(Object childNode) {
        DictionaryEntry entry;

        // Children of any other type add nothing to the dictionary but are still passed on to the
        // base handler.
        if ((entry = TypeHelper.safeCast(childNode, DictionaryEntry.class)) != null) {
            dictionary.getEntries().add(entry.getEntry());
        }

        super.handleToken(childNode);
    }
}
