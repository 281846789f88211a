/*
 * Writes document text runs as ODF text markup and picks its path from the exporter's mode. In
 * section mode, text and marks go to the page-name resolver. In drawing mode, spans, ruby
 * elements, tabs, line breaks and space runs go straight to the content writer, bracketed by
 * change-region calls on the revisions exporter. Runs with ruby markers are split by one shared
 * pattern into marker and plain-text matches: section mode turns markers into marks, while drawing
 * mode marks the paragraph through the frame writer and writes each plain piece as a cloned run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.layout.internal.MatchGroups;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.core.api.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class TextRunWriter {
    private OdtDocumentExporter layout;
    private NameGenerator rubyStyles;
    private PageNameResolver textWriter;
    private RevisionsExporter fieldTracker;
    private FrameWriter frameWriter;
    // Groups: 1 = begin marker, 2 = separator, 3 = end marker, 4 = plain text between markers.
    private static Regex2 rubyPattern = new Regex2(new StringBuilder("(").append(Defaults.RUBY_BEGIN).append(")|(").append(Defaults.RUBY_SEP).append(")|(").append(Defaults.RUBY_END).append(")|([^").append(Defaults.RUBY_BEGIN).append(Defaults.RUBY_SEP).append(Defaults.RUBY_END).append("]*)").toString(), 0);

    TextRunWriter(OdtDocumentExporter layout, NameGenerator rubyStyles, PageNameResolver textWriter, RevisionsExporter fieldTracker, FrameWriter frameWriter) {
        this.layout = layout;
        this.rubyStyles = rubyStyles;
        this.textWriter = textWriter;
        this.fieldTracker = fieldTracker;
        this.frameWriter = frameWriter;
    }

    final void writeRuby(Run run) {
        // Property 885 is read before the mode check; when neither section nor drawing mode is on,
        // nothing is written.
        TextRunPair2 pair = (TextRunPair2) run.getRunPropertiesInternal().getValueAt(885);
        if (this.layout.isSectionMode()) {
            this.textWriter.writeSectionRuby(run, pair);
            return;
        }

        if (this.layout.isDrawingMode()) {
            OdfXmlWriter writer = this.layout.getContentWriter();
            writer.openElement("text:ruby");
            // Each style-name attribute takes the next generated name from the rule or table
            // sequence.
            writer.writeAttribute("text:style-name", this.rubyStyles.nextRuleName());

            writer.openElement("text:ruby-base");
            // The base text comes from the pair's suffix runs, and the annotation from its prefix
            // runs.
            writer.writeText(pair.getSuffixRuns().toText());
            writer.closeElement("text:ruby-base");

            writer.openElement("text:ruby-text");
            writer.writeAttribute("text:style-name", this.rubyStyles.nextTableName());
            writer.writeText(pair.getPrefixRuns().toText());
            writer.closeElement("text:ruby-text");
            this.layout.getContentWriter().closeElement("text:ruby");
        }
    }

    final void writeTextSpan(ParagraphNode2 text) {
        if (this.layout.isSuppressText()) {
            return;
        }

        // needsSpan is evaluated once so that the close matches the open.
        boolean needs = needsSpan(text);
        if (needs) {
            openSpan();
        }

        writeTextWithBreaks(text);
        if (needs) {
            closeSpan();
        }
    }

    private boolean needsSpan(ParagraphNode2 text) {
        // A span is needed when the run is outside a frame and either there is no border or this
        // is not the first section.
        return (!FrameWriter.isInFrame(text.getNodeProperties()) && (!this.layout.hasBorder() || !this.layout.isFirstSection())) ? true : false;
    }

    final void openSpan() {
        OdfXmlWriter writer = this.layout.getContentWriter();
        writer.startElement("text:span");
        writer.writeOpenTagAttribute("text:style-name", this.rubyStyles.nextTableName());
    }

    final void closeSpan() {
        this.layout.getContentWriter().endElement("text:span");
    }

    /**
     * Returns 1 only when drawing mode exports a change marker for the run, in which case no
     * change region is opened; every other path, skipped runs included, returns 0.
     */
    final int writeText(ParagraphNode2 text) throws Exception {
        String str = text.getText();
        boolean containsRuby = hasRubyMarkers(str);
        if (isSkippable(text, str, containsRuby)) {
            return 0;
        }

        // Section mode writes suppressed text only when it holds ruby markers, and in any case
        // only when needsSpan holds; otherwise drawing mode is tried.
        if (this.layout.isSectionMode() && (!this.layout.isSuppressText() || containsRuby) && needsSpan(text)) {
            if (containsRuby) {
                writeRubyMarks(text);
            }
            else {
                this.textWriter.writeRunText(text);
            }
        }
        else if (this.layout.isDrawingMode()) {
            if (this.fieldTracker.exportChangeMarker(text)) {
                return 1;
            }

            // The start and end change-region calls bracket all output for the run.
            this.fieldTracker.startChangeRegion(text);
            if (containsRuby) {
                writeRubyWithFrames(text);
            }
            else {
                writeTextSpan(text);
            }

            this.fieldTracker.endChangeRegion(text);
        }

        return 0;
    }

    private boolean isSkippable(ParagraphNode2 text, String str, boolean containsRuby) {
        // A run is skipped when it contains either skip mark, when isPlainWord finds nothing to
        // write, or in main story mode when its paragraph is not the first list paragraph.
        return (StringUtil.contains(str, Defaults.SKIP_MARK_A) || StringUtil.contains(str, Defaults.SKIP_MARK_B) || isPlainWord(str, containsRuby) || (!text.getNodeProperties().isFirstListParagraph() && this.layout.isMainStoryMode())) ? true : false;
    }

    private static boolean hasRubyMarkers(String str) {
        // True if any of the three ruby markers occurs anywhere in the string.
        return (StringUtil.indexOf(str, Defaults.RUBY_BEGIN, MatchOptions.ORDINAL) == -1 && StringUtil.indexOf(str, Defaults.RUBY_SEP, MatchOptions.ORDINAL) == -1 && StringUtil.indexOf(str, Defaults.RUBY_END, MatchOptions.ORDINAL) == -1) ? false : true;
    }

    private void writeRubyMarks(ParagraphNode2 text) {
        Paragraph2 paragraph = text.getNodeProperties();
        // With markers B, S and E, "abBcdSefE" matches "ab", B, "cd", S, "ef", E and an empty
        // tail. B writes mark(true,false), S writes mark(false,true) and E writes
        // mark(false,false).
        Iterator<RegexMatch> it2 = rubyPattern.findAll(text.getText()).iterator();
        while (it2.hasNext()) {
            RegexMatch m = it2.next();
            MatchGroups g = m.getGroups();
            // Markers at an edge position, as decided by isEdgeIndex, write no mark.
            if (hasMarks(g) && !isEdgeIndex(text, m.getIndex())) {
                if (hasOverlineMark(g)) {
                    this.textWriter.writeMark(paragraph, false, true);
                }

                if (hasUnderlineMark(g)) {
                    this.textWriter.writeMark(paragraph, true, false);
                }

                if (hasStrikeMark(g)) {
                    this.textWriter.writeMark(paragraph, false, false);
                }
            }

            // Each non-empty plain piece calls writeRunText with the run unless text is
            // suppressed; empty matches from the plain-text alternative are dropped here.
            if (StringUtils.hasText(g.getGroup(4).getValue()) && !this.layout.isSuppressText()) {
                this.textWriter.writeRunText(text);
            }
        }
    }

    /**
     * True when the match is a marker rather than plain text; group 1 is tested by
     * hasUnderlineMark, group 2 by hasOverlineMark and group 3 by hasStrikeMark.
     */
    private static boolean hasMarks(MatchGroups g) {
        return (!hasOverlineMark(g) && !hasUnderlineMark(g) && !hasStrikeMark(g)) ? false : true;
    }

    private static boolean hasStrikeMark(MatchGroups g) {
        return StringUtils.hasText(g.getGroup(3).getValue());
    }

    private static boolean hasUnderlineMark(MatchGroups g) {
        return StringUtils.hasText(g.getGroup(1).getValue());
    }

    private static boolean hasOverlineMark(MatchGroups g) {
        return StringUtils.hasText(g.getGroup(2).getValue());
    }

    private void writeRubyWithFrames(ParagraphNode2 text) throws Exception {
        Paragraph2 paragraph = text.getNodeProperties();
        // The run properties and paragraph are deep-cloned, and the paragraph clone is added to
        // the cloned properties' frame styles, so the runs made per piece attach to copies.
        ColumnNode2 rpr = (ColumnNode2) paragraph.getRunProperties().deepClone(true);
        Paragraph2 frame = (Paragraph2) paragraph.deepClone(true);
        rpr.getFrame().getStyles().add(frame);
        Iterator<RegexMatch> it2 = rubyPattern.findAll(text.getText()).iterator();
        while (it2.hasNext()) {
            RegexMatch m = it2.next();
            MatchGroups g = m.getGroups();
            if (hasMarks(g) && !isEdgeIndex(text, m.getIndex())) {
                // Markers away from an edge mark the original paragraph, not the clone.
                this.frameWriter.markParagraph(paragraph);
            }

            String str = g.getGroup(4).getValue();
            if (StringUtils.hasText(str)) {
                // Each plain piece becomes a deep clone of the run, added to the cloned paragraph,
                // given the piece as its text and written through writeTextSpan.
                Run run = (Run) text.deepClone(true);
                frame.getShadingFormat().add(run);
                run.setText(str);
                writeTextSpan(run);
            }
        }
    }

    private boolean isEdgeIndex(ParagraphNode2 text, int index) {
        // Edges are the last character of a run with no previous sibling, or the first character
        // of a run that is its parent's last child. The field-begin and toggle-sibling checks
        // ignore the index, so every marker in such a run counts as an edge.
        if (index == text.getText().length() - 1 && text.getPreviousSibling() == null) {
            return true;
        }

        if ((index == 0 && text.isLastChildOfParent()) || this.layout.getCurrentNode() instanceof FieldBeginNode || (text.getPreviousSibling() instanceof ToggleNode)) {
            return true;
        }

        return false;
    }

    private void writeTextWithBreaks(ParagraphNode2 text) {
        OdfXmlWriter writer = this.layout.getContentWriter();
        // Tabs become text:tab, char 11 becomes text:line-break, each run of spaces becomes one
        // text:s, and other text is written in pieces up to the next space, tab or char 11. For "a
        // b\tc" this gives a, text:s with c=2, b, text:tab, c.
        String str = normalizeControlChars(text.getText());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\t') {
                writeTab();
                i++;
            }
            else if (c == 11) {
                writer.writeRaw("<text:line-break/>");
                i++;
            }
            else if (c == ' ') {
                int k = 1;
                i++;
                while (i < str.length() && str.charAt(i) == ' ') {
                    k++;
                    i++;
                }
                writeSpaces(k);
            }
            else {
                int i1 = i;
                // The do-while always takes the current character, so each pass advances at least
                // one position.
                do {
                    i++;
                    if (i >= str.length()) {
                        break;
                    }

                    c = str.charAt(i);
                } while (c != ' ' && c != '\t' && c != 11);

                writer.writeText(str.substring(i1, (i1 + (i - i1))));
            }
        }
    }

    private void writeTab() {
        this.layout.getContentWriter().writeRaw("<text:tab/>");
    }

    private void writeSpaces(int count) {
        if (count <= 0) {
            return;
        }

        // A single space is written as a bare text:s; larger counts add text:c, so 3 gives
        // text:c="3".
        this.layout.getContentWriter().writeRaw((count == 1) ? "<text:s/>" : StringUtil.format("<text:s text:c=\"{0}\"/>", Integer.valueOf(count)));
    }

    private static String normalizeControlChars(String str) {
        if (str != null) {
            // U+001E becomes a non-breaking hyphen and U+001F a soft hyphen before output; null is
            // returned as is.
            str = StringUtil.replace(str, '\u001e', '\u2011');
            str = StringUtil.replace(str, '\u001f', '\u00ad');
        }
        return str;
    }

    private boolean isPlainWord(String str, boolean containsRuby) {
        // True when hasText finds nothing in the escaped string and the run has neither ruby
        // markers nor either word-break mark, meaning there is nothing to write.
        return (StringUtils.hasText(this.layout.getContentWriter().escapeText(str)) || containsRuby || StringUtil.indexOf(str, Defaults.WORD_BREAK_A, MatchOptions.ORDINAL) != -1 || StringUtil.indexOf(str, Defaults.WORD_BREAK_B, MatchOptions.ORDINAL) != -1) ? false : true;
    }
}
