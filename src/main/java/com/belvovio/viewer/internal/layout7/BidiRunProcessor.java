/*
 * Collects text runs with their attributes and optional hint bookmarks for the renderer's current
 * cursor paragraph, then on flush reorders them through BidiLayout.layoutRuns and writes the
 * resulting segments to the renderer. addRun and addDirectionMark append to the shared runs list
 * and clear it first when the cursor paragraph has changed since the last add. flush writes output
 * only if the cursor paragraph is still the recorded one, and it always empties the list
 * afterward. For each segment it sets the run properties, the direction flag and the hint boundary
 * nodes, optionally splits the text by script class, and sets an east-asia index before writing.
 * Direction-mark runs take part in layout but are never written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.ScriptClassifier;
import com.belvovio.viewer.internal.layout7.internal.BidiLayout;
import com.belvovio.viewer.internal.crypto.internal.SchemaNode;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TextRun;

import java.util.ArrayList;

/// Buffers text runs for resolving Bidirectional text layout.
///
final class BidiRunProcessor
{
    private DocumentBuilder2 renderer;
    private boolean isRtl;
    /**
     * Runs in insertion order; flush maps each layout segment back into this list through its run
     * index, so the list must not change between layout and emission.
     */
    private ArrayList<BidiRun> runs;
    /**
     * Cursor paragraph seen by the latest addRun; null after construction and after each flush, so
     * the first add after either never clears the list.
     */
    private Paragraph2 lastSource;
    private boolean skipTrailingSpace;

    /**
     * Initializes a new instance of the {@link BidiRunProcessor} class.
     *
     * @param renderer     The renderer to write to.
     * @param bidirectionalLayout if set to <see langword="true"/> use bidirectional layout.
     */
    BidiRunProcessor(DocumentBuilder2 renderer, boolean bidirectionalLayout)
    {
        runs = new ArrayList<BidiRun>();
        this.renderer = renderer;
        isRtl = bidirectionalLayout;
    }

    /**
     * Adds run to run hint list.
     *
     * @param runText        The run text.
     * @param runProperties The run properties.
     * @param runTextMap       The run text matching offsets.
     * @param isSubjectLink The run text is a link subject.
     * @param fieldInfo        The field information.
     */
    final void addRun(String runText, AttributeMap runProperties, FloatBits runTextMap, boolean isSubjectLink, Bookmark fieldInfo)
    {
        StringUtils.isNotEmpty(runText);

        // Runs left from a different paragraph are dropped so that one flush never mixes text from
        // two paragraphs.
        if (lastSource != null && lastSource != renderer.getCursorParagraph())
        {
            runs.clear();
        }
        // Holds only for the latest run: if the last added run is a link subject, endsWithSpace
        // answers false whatever the text.
        skipTrailingSpace = isSubjectLink;

        ListUtil.add(runs, new BidiRun(new SchemaNode(runText, runTextMap), runProperties, fieldInfo));
        lastSource = renderer.getCursorParagraph();
    }

    /**
     * Adds directional mark.
     *
     * @param textMap The text map.
     */
    final void addDirectionMark(FloatBits textMap)
    {
        // An empty map gives no mark.
        if (textMap.getLength() <= 0) return;
        // A last map entry of 0 selects U+200E and anything else U+200F; null properties and a
        // null hint are fine because flush never emits mark runs.
        addRun(textMap.get(textMap.getLength() - 1) == 0 ? "\u200e" : "\u200f", null, textMap, false, null);
    }

    /**
     * Flushes current runs to the output.
     *
     */
    final void flush() throws Exception
    {
        if (isEmpty()) return;
        // If the cursor moved to another paragraph after the last add, the collected runs are
        // discarded unwritten.
        if (this.lastSource == renderer.getCursorParagraph())
        {
            // Parallel to runs, so index i here is run i there.
            SchemaNode[] placeholders = new SchemaNode[runs.size()];
            for (int i = 0; i < runs.size(); i++) {
                placeholders[i] = runs.get(i).getRunText();
            }

            // Each returned segment carries its source run index, its direction and its text, and
            // the segments are written in the returned order.
            TextRun[] textRuns = BidiLayout.layoutRuns(placeholders, renderer.getStyleManager().getFitText(), isRtl, true);

            // Saved before the loop and restored after it, so per-run properties set inside the
            // loop do not leak into later writes.
            AttributeMap backupAttributes = renderer.getRunProperties();
            for (TextRun textRun : textRuns) {
                BidiRun run = runs.get(textRun.getRunIndex());
                if (run.isMark()) {
                    // Do NOT emit directional marks.
                } else {
                    renderer.setRunProperties(run.getAttributes(), true);
                    if (renderer.getRevisionManager().getFitText() != textRun.getDirection()) {
                        renderer.getRevisionManager().setFitText(textRun.getDirection());
                    }
                    // The hint's start and end nodes bracket each segment, so a run that layout
                    // splits into several segments gets one pair per segment.
                    if (run.getHint() != null) {
                        renderer.insertNode(run.getHint().getStart());
                    }

                    String text = textRun.getText();
                    // Splitting happens only when the revision manager's flag, just synced to the
                    // segment direction, is true.
                    String[] splitTexts = renderer.getRevisionManager().getFitText() ? splitRuns(text) : new String[]{text};
                    emitRuns(splitTexts, textRun);

                    if (run.getHint() != null) {
                        renderer.insertNode(run.getHint().getEnd());
                    }
                }
            }
            renderer.setRunProperties(backupAttributes, false);
        }

        runs.clear();
        lastSource = null;
    }

    /**
     * Writes each piece with an east-asia index chosen per piece; langId is captured once
     * beforehand so pieces without a detected script get back the original index even after
     * earlier pieces changed it.
     */
    private void emitRuns(String[] splitRuns, TextRun file) {
        // Sustain autodetected language id variable in builders.
        int langId = renderer.getRevisionManager().getEastAsiaIndex();
        {
            for (String text : splitRuns)
            {
                if (file.isComplexScript())
                {
                    applyMode(renderer.getRevisionManager(), 1037);
                } else
                {
                    // A break class is looked up only when the revision manager's flag is set; a
                    // result of 0 falls back to langId.
                    int scriptBreak = renderer.getRevisionManager().getFitText() ? classifyBreak(text) : 0;
                    if (scriptBreak != 0)
                    {
                        applyMode(renderer.getRevisionManager(), scriptBreak);
                    } else
                    {
                        applyMode(renderer.getRevisionManager(), langId);
                    }
                }
                renderer.write(text);
            }
        }
    }

    /**
     * Writes the index only when it differs from the current value.
     */
    private static void applyMode(TextFont font, int mode) {
        if (font.getEastAsiaIndex() != mode) font.setEastAsiaIndex(mode);
    }

    /**
     * Gets a value indicating whether run hint list is empty.
     */
    final boolean isEmpty()
    {
        if (runs.size() == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Gets a value indicating whether run hint list ends with space.
     */
    final boolean endsWithSpace()
    {
        // Scans backward past mark runs and decides on the last non-mark run only; for example,
        // runs "ab " and U+200E give true unless skipTrailingSpace is set.
        for (int i = runs.size() - 1; i >= 0; i--)
        {
            BidiRun run = runs.get(i);
            if (!run.isMark())
            {
                String text = run.getRunText().getText();
                if (skipTrailingSpace == false && text.length() > 0 && text.charAt(text.length() - 1) == ' ')
                {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Returns 1037 when the first character is class 1, otherwise 1025 if any character is class
     * 2, and 0 for empty text or when neither holds.
     */
    private static int classifyBreak(String text) {
        if (text.length() > 0) {
            char firstChar = text.charAt(0);
            boolean firstAsian = ScriptClassifier.classify(firstChar) == 1;
            if (firstAsian) return 1037;
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                boolean isAsian = ScriptClassifier.classify(ch) == 2;
                if (isAsian) return 1025;
            }
        }

        return 0;
    }

    /**
     * Cuts text into pieces wherever the class changes into or out of class 1; other class changes
     * are not cut points.
     */
    private static String[] splitRuns(String text) {
        boolean mustSplit = needsSplit(text);
        if (!mustSplit) {
            return new String[]{text};
        } else {
            ArrayList<String> parts = new ArrayList();
            // The text is non-empty here because needsSplit found at least two characters.
            int lastClass = ScriptClassifier.classify(text.charAt(0));
            StringBuilder buffer = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                int curClass = ScriptClassifier.classify(ch);
                // lastClass moves only on a cut; for classes 2,2,1,1,0,2 the cuts fall at index 2
                // and at index 4, and the change from 0 to 2 is ignored, giving three pieces.
                if (lastClass != curClass && (lastClass == 1 || curClass == 1)) {
                    ListUtil.add(parts, buffer.toString());
                    buffer.setLength(0);
                    lastClass = curClass;
                }

                buffer.append(ch);
            }

            if (buffer.length() > 0) {
                ListUtil.add(parts, buffer.toString());
            }

            String[] empty = new String[0];

            return parts.toArray(empty);
        }
    }

    /**
     * True once both a class 1 and a class 2 character have been seen, returning early.
     */
    private static boolean needsSplit(String text) {
        boolean hasEast = false;
        boolean hasWest = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int chClass = ScriptClassifier.classify(ch);
            if (chClass == 1) {
                hasEast = true;
            } else if (chClass == 2) {
                hasWest = true;
            }

            if (hasEast && hasWest) return true;
        }

        return false;
    }

    /**
     * Represents single BIDI run.
     */
    static final class BidiRun
    {
        private SchemaNode runText;
        private AttributeMap attributes;
        private Bookmark hint;

        BidiRun(SchemaNode serializableText, AttributeMap runProperties, Bookmark runHint)
        {
            runText = serializableText;
            attributes = runProperties;
            hint = runHint;
        }

        /**
         * Gets the run text.
         */
        final SchemaNode getRunText()
        {
            return runText;
        }

        /**
         * Gets the run text attributes.
         */
        final AttributeMap getAttributes()
        {
            return attributes;
        }

        /**
         * Gets a value indicating whether run is directional mark.
         */
        final boolean isMark()
        {
            // Any run whose whole text is exactly one of these marks counts as a mark, including
            // text passed in by addRun.
            return "\u200e".equals(runText.getText()) || "\u200f".equals(runText.getText());
        }

        /**
         * Gets the run hint information.
         */
        final Bookmark getHint()
        {
            return hint;
        }
    }
}
