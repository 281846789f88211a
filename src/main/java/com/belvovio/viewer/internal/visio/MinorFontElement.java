/*
 * Font element variant whose reported font name is always "minorFont".
 */
package com.belvovio.viewer.internal.visio;

class MinorFontElement extends FontElementBase {
    MinorFontElement(NamedNode element) {
        super(element);
    }

    @Override
    String getFontName() {
        return "minorFont";
    }
}
