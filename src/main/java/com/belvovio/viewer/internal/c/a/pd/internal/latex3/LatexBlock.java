/*
 * Holds an ordered list of LaTeX source lines plus a page-break flag; callers append, insert or
 * copy lines in, and write emits each entry as its own output line, followed by \newpage when the
 * flag is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex3;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment;

import java.util.LinkedList;
import java.util.List;

class LatexBlock {
    private final List<String> lines;
    private boolean newPage = false;

    LatexBlock() {
        this.lines = new LinkedList<>();
    }

    /**
     * Returns the live list, not a copy; Preamble inserts into it directly.
     */
    List<String> getLines() {
        return this.lines;
    }

    boolean isNewPage() {
        return this.newPage;
    }

    void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    boolean contains(String line) {
        return this.lines.contains(line);
    }

    void addLine(String text) {
        addLineWithBreak(text, false);
    }

    /**
     * The break is stored as a separate Environment.newLine entry, so write outputs it as an extra
     * line after the text.
     */
    void addLineWithBreak(String text, boolean newLine) {
        this.lines.add(text);
        if (newLine) {
            this.lines.add(Environment.newLine);
        }
    }

    void insertLine(int index, String text) {
        insertLineWithBreak(index, text, false);
    }

    void insertLineWithBreak(int index, String text, boolean newLine) {
        this.lines.add(index, text);
        if (newLine) {
            this.lines.add(index + 1, Environment.newLine);

        }
    }

    /**
     * Copies the other block's current entries; lines added to that block later do not appear
     * here.
     */
    void addBlock(LatexBlock block) {
        this.lines.addAll(block.lines);
    }

    void addCommandAndBlock(String code, LatexBlock block) {
        addLine(code);
        this.addBlock(block);
    }

    void clear() {
        this.lines.clear();
    }

    void write(TextBuilder builder) {
        for (String str : this.lines) {
            builder.appendLine(str);
        }

        if (this.newPage)
            builder.appendLine("\\newpage");
    }
}
