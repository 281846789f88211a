/*
 * A Paragraph whose base constructor receives 0 and "FILENAME".
 */
package com.belvovio.viewer.internal.visio;

class IndexTitleElement extends Paragraph {
    public IndexTitleElement() {
        super(0, "FILENAME");
    }
}
