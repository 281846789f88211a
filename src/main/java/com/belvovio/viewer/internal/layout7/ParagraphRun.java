/*
 * Builds a field result by writing text or StyleRef content into the field's document.
 * writeContent creates a DocumentBuilder2 and applies the newline mode held in depth. It then
 * moves the cursor to the field's paragraph format node and copies run properties from the nearest
 * preceding accepted ShapeFrame with the same filter result. Finally TextWriter writes the
 * content. Constructors that omit preserveWhitespace pass true.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ParagraphRun extends FieldResultBuilder {
    private StyleRef content;
    private int depth;

    ParagraphRun(Field2 field, String text) {
        this(field, text, true);
    }

    ParagraphRun(Field2 field, String text, boolean preserveWhitespace) {
        // Plain text is parsed by TextRunList.parseText and wrapped in a StyleRef with the flag
        // false.
        this(field, new StyleRef(TextRunList.parseText(text), false), preserveWhitespace);
    }

    ParagraphRun(Field2 field, StyleRef content) {
        this(field, content, true);
    }

    ParagraphRun(Field2 field, StyleRef content, int textStart) {
        this(field, content, true);
        // Only this constructor sets depth; all others leave it at 0.
        this.depth = textStart;
    }

    private ParagraphRun(Field2 field, StyleRef content, boolean preserveWhitespace) {
        super(field, preserveWhitespace);
        this.content = content;
    }

    @Override
    protected final void writeContent() throws Exception {
        Document2 doc = this.getField().getTableFormat().getDocument();
        DocumentBuilder2 builder = new DocumentBuilder2(doc);
        builder.setNewlineMode(depth);
        appendNoteAnchor(builder, getField().getParagraphFormat(), getField().getTableFormat());
        TextWriter.write(getField(), builder, content);
    }

    private void appendNoteAnchor(DocumentBuilder2 builder, Node2 insertAfter, FieldBeginNode reference) {
        builder.moveCursorTo(insertAfter);

        // The reference's own filter result is the value each earlier sibling must match.
        boolean list = matchesFilter(reference);
        Node2 object = reference;
        ShapeFrame note = null;

        // Walk back to the nearest preceding accepted frame with the same filter result.
        while (!((note = ArchiveUtil.cast((object = object.getPreviousSibling()), ShapeFrame.class)) != null
                && NodeHelper.isAccepted(note)
                && matchesFilter(note) == list)
                && object != null) {
        }

        // Formatting is copied only when the walk ended on a frame that was actually found.
        if (note != null) {
            builder.setRunProperties(note.getRunPropertiesInternal(), true);
        }
    }

    /**
     * For an attached field, membership in the field's document node list decides the match;
     * otherwise list numbering on the frame decides it.
     */
    private boolean matchesFilter(ShapeFrame note) {
        if (getField().isAttached()) {
            return (getField()).getDocumentNodes()
                    .getNodes()
                    .contains(note);
        }

        return note.hasListNumbering();
    }
}
