/*
 * Writer action that opens a conditional comment on the given MarkupWriter, using the text fixed
 * at construction.
 */
package com.belvovio.viewer.internal.layout7;

final class StringRunWriter extends MarkupWriterAction {
    private String text;

    StringRunWriter(String str) {
        this.text = str;
    }

    @Override
    final void applyTo(MarkupWriter fsi) {
        fsi.startConditionalComment(this.text);
    }
}
