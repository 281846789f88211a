/*
 * Theme gives access to a CharClassifier font scheme and a KeywordCollection.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Theme {
    CharClassifier getFontScheme();

    KeywordCollection getKeywords();
}
