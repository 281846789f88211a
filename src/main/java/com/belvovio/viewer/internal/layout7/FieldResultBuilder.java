/*
 * Collects the display text of a field result, while a NodeWriter records its runs and current
 * format. create returns a HyperlinkField for field type 88 and a plain builder for any other
 * type. Runs append converted characters to the IndentBuffer's current builder. The separator sets
 * separated and resets the buffer, so only text added after it is read back.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.layout.internal.CharConverter;
import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;

import java.util.ArrayList;

class FieldResultBuilder
{
    private IndentBuffer textBuilder;
    private NodeWriter fieldBuilder;
    private boolean separated;

    FieldResultBuilder(final FieldBeginNode fieldStart, final HtmlExportHandler htmlExportHandler) {
        this.textBuilder = new IndentBuffer();
        ArchiveUtil.requireNotNull(fieldStart, "FieldStart");
        // The writer starts with the field start's attribute (21, 20), cast to Formattable.
        this.fieldBuilder = new NodeWriter(this.textBuilder, (Formattable)fieldStart.fetchAttribute(21, 20), htmlExportHandler);
    }

    static FieldResultBuilder create(final FieldBeginNode fieldStart, final ArrayList<HyperlinkField3> list, final int n, final HtmlExportHandler htmlExportHandler) {
        switch (fieldStart.getFieldType()) {
            case 88: {
                return new HyperlinkField(fieldStart, list, n, htmlExportHandler);
            }
            default: {
                return new FieldResultBuilder(fieldStart, htmlExportHandler);
            }
        }
    }

    final void processChildren(final FieldSeparatorNode fieldSeparatorNode) {
        // Switches to the separator's format before the buffer is reset.
        this.separated = true;
        this.applyFormat(fieldSeparatorNode);
        this.textBuilder.reset();
    }

    final String getTextOf(final ToggleNode toggleNode) {
        this.applyFormat(toggleNode);
        return this.getText();
    }

    void appendRun(final Run run) {
        final String nodeText = PlainTextWriter.getNodeText(run);
        this.fieldBuilder.addRun(run);
        this.appendCharacters(nodeText);
    }

    /**
     * Null text adds nothing. Every character is converted for display, and any character that is
     * not whitespace tells the writer that the result has content.
     */
    private void appendCharacters(final String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); ++i) {
            final char ch = s.charAt(i);
            if (!ListUtil.isWhitespace(ch)) {
                this.fieldBuilder.markNonSpace();
            }
            this.textBuilder.getCurrentBuilder().append(CharConverter.toDisplayChar(ch));
        }
    }

    /**
     * Reads the text with the format cleared, then empties the current builder so the next read
     * starts fresh.
     */
    final String readTextAndReset() {
        final String textOf = this.getTextOf(null);
        this.textBuilder.getCurrentBuilder().setLength(0);
        return textOf;
    }

    final void setResultText(final String s) {
        ArchiveUtil.setText(this.textBuilder.getCurrentBuilder(), s);
    }

    private void applyFormat(final FieldPart fieldPart) {
        // A null part sets a null format.
        this.fieldBuilder.setFormat((Formattable)((fieldPart == null) ? null : fieldPart.getAttribute(21, 20)));
    }

    protected final StringBuilder getBuilder() {
        return this.textBuilder.getCurrentBuilder();
    }

    protected String getText() {
        return this.textBuilder.getCurrentBuilder().toString();
    }

    protected final boolean isSeparated() {
        return this.separated;
    }
}
