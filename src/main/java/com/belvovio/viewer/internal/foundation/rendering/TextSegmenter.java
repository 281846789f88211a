/*
 * Walks a glyph node's text, reporting each format run through onRun and then each remaining
 * character through onChar, both hooks that subclasses implement.
 */
package com.belvovio.viewer.internal.foundation.rendering;

public abstract class TextSegmenter {
    private String text;
    private final TextFormat runs;
    private final GlyphAdvances runIterator;
    private int idx;
    private int groupIdx;

    public TextSegmenter(GlyphsNode gn) {
        text = gn.getTextValue();
        runs = gn.getRuns();
        // Without runs no iterator is built, and segment treats every character as plain.
        runIterator = runs == null ? null : new GlyphAdvances(runs, getText().length());
    }

    protected String getText() {
        return text;
    }

    protected GlyphAdvances getRunIterator() {
        return runIterator;
    }

    public void segment() {
        groupIdx = 0;
        idx = 0;

        int runsCount = runs == null ? 0 : runIterator.size();
        while (groupIdx < runsCount) {
            onRun(idx, groupIdx);
            TextFormat.Run fontRun = runIterator.get(groupIdx);
            idx += fontRun == null ? 0 : fontRun.end() - fontRun.start();
            // Each run consumes its length plus one more index, so a run from 2 to 5 moves idx
            // forward by 4; a null run moves it forward by one.
            idx++;
            groupIdx++;
        }
        while (idx < text.length()) {
            onChar(idx);
            idx++;
        }
    }

    protected abstract void onRun(int idx, int runId);

    protected abstract void onChar(int idx);
}
