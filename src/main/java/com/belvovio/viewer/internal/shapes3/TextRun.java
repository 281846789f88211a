/*
 * Holds one run of text as a body collection plus its format. The text constructor rejects null
 * text with ArgumentNullException3, stores the text as a single NamedIndex in the body, and uses a
 * new PortionFormat when format is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

final class TextRun extends TextBase {
    private final PiCollection body;
    private PortionFormat format;

    public TextRun() {
        this.body = new PiCollection();
        this.format = new PortionFormat();
    }

    public TextRun(String text, PortionFormat format) {
        if (text == null) {
            throw new ArgumentNullException3("text");
        }

        this.body = new PiCollection();
        this.body.add(new NamedIndex(text));
        this.format = (format == null ? new PortionFormat() : format);
    }

    public final ItemCollection2 getBody() {
        return this.body;
    }

    public final ShapeTextOwner getFormat() {
        return this.format;
    }

    @Override
    public final ShapeNode5[] getChildNodes() {
        return childNodes;
    }
}
