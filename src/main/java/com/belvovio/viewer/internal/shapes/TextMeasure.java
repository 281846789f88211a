/*
 * Measures the stored text by passing it to measureText on the path from getPath.
 */
package com.belvovio.viewer.internal.shapes;

class TextMeasure extends PathShape2 {

    private String text;

    TextMeasure(PathDataParser path, String text) {
        super(path);
        this.text = text;
    }

    @Override
    float measure() {
        return getPath().measureText(text);
    }
}
