/*
 * Collects output text in memory as a TextOutput that always reports enabled and active; getText
 * returns everything appended so far.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class TextBuffer implements TextOutput {
    private TextBuilder buffer;

    public TextBuffer() {
        this.buffer = new TextBuilder();
    }

    public String getText() {
        return this.buffer.toString();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void appendLine(String text) {
        // Both append methods put CRLF before the text, so the buffer starts with a line break.
        this.buffer.appendFormat("\r\n{0}", new Object[]{text});
    }

    @Override
    public void appendText(String text) {
        this.buffer.appendFormat("\r\n{0}", new Object[]{text});
    }

}
