/*
 * Builder for content made of ContentElements and characters. The append, appendPair, insert and
 * remove methods each return a ContentBuilder, so calls can be chained before build produces the
 * ContentResult. getLength, truncate and getElement expose positions in the text being built.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

public interface ContentBuilder {
    int getLength();

    void truncate(int length);

    ContentElement getElement(int index);

    ContentResult build();

    ContentBuilder append(ContentElement value);

    ContentBuilder append(char value, ContentElement element);

    ContentBuilder append(char value, int repeatCount, ContentElement element);

    ContentBuilder append(String text, ContentElement element);

    ContentBuilder append(int length, char value, ContentElement element);

    ContentBuilder append(int startIndex, String text, int endIndex, ArrayList<ContentElement> clusters);

    ContentBuilder appendPair(String key, String value);

    ContentBuilder insert(int index, char value, ContentElement element);

    ContentBuilder remove(int start, int end);
}
