/*
 * Keeps a stack of ShapeGrouper frames. enter pushes a frame whose container is the frame below
 * it, with padding built from the given styles. Paragraphs and field starts are appended to the
 * top frame, each with its own padding. exit pops the top frame and flushes it unless the stack
 * was built with skipFinish set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class BoxStack {

    private NodeStack<ShapeGrouper> frames = new NodeStack<>();
    private boolean skipFinish;

    BoxStack(boolean skipFinish) {
        this.skipFinish = skipFinish;
    }

    final void enter(StyleDeclarations styles) {
        ShapeGrouper container = null;
        // The first frame pushed gets a null container.
        if (frames.size() > 0) {
            container = frames.peek();
        }
        BoxPadding padding = new BoxPadding(styles);
        frames.push(new ShapeGrouper(container, padding));
    }

    final void exit() throws Exception {
        int count = frames.size();
        ShapeGrouper entry = frames.pop();
        if (!skipFinish) {
            entry.flush();
        }
    }

    final void appendDefault(Paragraph2 para) {
        append(para, StyleDeclarations.DEFAULT);
    }

    final void append(Paragraph2 para, StyleDeclarations styles) {
        // Appends made while no frame is open are dropped silently.
        if (frames.size() == 0) {
            return;
        }
        ShapeGrouper current = frames.peek();
        current.append(para, new BoxPadding(styles));
    }

    final void append(FieldBegin text, StyleDeclarations styles) {
        if (frames.size() == 0) {
            return;
        }
        ShapeGrouper current = frames.peek();
        current.append(text, new BoxPadding(styles));
    }
}
