/*
 * Rebuilds a RichText paragraph from a ParagraphFormat2 record, reversing what
 * AbstractParagraphConverter writes. convertRun copies the settings, turns half-inch spacing back
 * into points, rebuilds the style through the factory or uses a default, and maps the alignment
 * codes. It then splits the stored text into runs at the stored offsets. Runs marked as hyperlink
 * commands produce no text; the link each one carries is attached to the next text run.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.FrameFormat;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HyperlinkRunConverter extends DocumentNodeBuilder {

    /**
     * Captures the quoted target after the marker. The lazy match stops at the first closing
     * quote.
     */
    private static final Pattern HYPERLINK_PATTERN = Pattern.compile("\uFDDFHYPERLINK \"(.*?)\"");

    private final CommandFactory factory;

    public HyperlinkRunConverter(CommandFactory factory, Document document, ParagraphFormat2 node) {
        super(document, node);

        this.factory = factory;
    }

    public RichText convertRun() {
        RichText richText = new RichText();

        richText.setNodeId(((ParagraphFormat2) getHierarchy()).getNodeId());
        richText.setSettings(((ParagraphFormat2) getHierarchy()).getSettings());
        richText.setWidowControl(((ParagraphFormat2) getHierarchy()).getWidowControl());
        richText.setHyphenate(((ParagraphFormat2) getHierarchy()).getHyphenate());
        richText.setJustified(((ParagraphFormat2) getHierarchy()).isJustified());
        richText.setIndent(((ParagraphFormat2) getHierarchy()).getIndent());

        if (((ParagraphFormat2) getHierarchy()).getSpaceBefore() != null) {
            richText.setSpaceBefore(DisplayUnitsConverter.halfInchToPoint(((ParagraphFormat2) getHierarchy()).getSpaceBefore().floatValue()));
        }

        if (((ParagraphFormat2) getHierarchy()).getSpaceAfter() != null) {
            richText.setSpaceAfter(DisplayUnitsConverter.halfInchToPoint(((ParagraphFormat2) getHierarchy()).getSpaceAfter().floatValue()));
        }

        if (((ParagraphFormat2) getHierarchy()).getLineSpacing() != null) {
            richText.setLineSpacing(DisplayUnitsConverter.halfInchToPoint(((ParagraphFormat2) getHierarchy()).getLineSpacing().floatValue()));
        }

        if (((ParagraphFormat2) getHierarchy()).getParagraphStyle() != null) {
            // When no paragraph style is stored, the node still gets a default TextStyle2, so its
            // properties are set on both paths.
            richText.setProperties((TextStyle2) factory.createStyleBuilder(getDocument(), ((ParagraphFormat2) getHierarchy()).getParagraphStyle()).build());
        } else {
            richText.setProperties(TextStyle2.createDefault());
        }

        applyAlignment(richText);

        applyRunProperties(richText);

        applyFormatting(((ParagraphFormat2) getHierarchy()).getFormatting(), richText);


        return richText;
    }

    private void applyAlignment(RichText richText) {
        if (((ParagraphFormat2) getHierarchy()).getAlignment() != null) {
            // Codes 0, 1 and 4 become 0, code 2 becomes 1, and codes 3 and 5 become 2. Any other
            // code, or a null alignment, leaves the RichText alignment untouched.
            switch (((ParagraphFormat2) getHierarchy()).getAlignment().getValue()) {
                case 0:
                case 1:
                case 4:
                    richText.setAlignment(0);
                    break;
                case 2:
                    richText.setAlignment(1);
                    break;
                case 3:
                case 5:
                    richText.setAlignment(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyRunProperties(RichText richText) {
        // Uses the main text, then the fallback text, then an empty string, so the substring calls
        // below always have a string to work on.
        String text = ((ParagraphFormat2) getHierarchy()).getText();
        if (text == null) {
            text = ((ParagraphFormat2) getHierarchy()).getFallbackText();
        }
        if (text == null) {
            text = StringUtils.EMPTY;
        }

        // With no runs, the whole text becomes one run with default font settings.
        if (((ParagraphFormat2) getHierarchy()).getOrderedRuns().size() == 0) {
            richText.appendRun(text, FontSettings.createDefault());
            return;
        }

        String hyperlink = null;//hyperlink data
        int beginIndex = 0;
        int endIndex;
        StringBuilder text2enhance = new StringBuilder(text.length());

        for (int index = 0; index < ((ParagraphFormat2) getHierarchy()).getOrderedRuns().size(); index++) {
            // A run ends at its stored offset, or at the end of the text once the offsets run out.
            // Example: a 14-character marker followed by "abc", with offsets [14] and runs
            // [command, text], gives the command span 0 to 14 and the text run 14 to 17.
            endIndex = ((ParagraphFormat2) getHierarchy()).getRunOffsets().length > index ? ((ParagraphFormat2) getHierarchy()).getRunOffsets()[index] : text.length();

            FrameFormat run = (FrameFormat) ((ParagraphFormat2) getHierarchy()).getOrderedRuns().get_Item(index);
            // All three flags set together mark the command run that createHyperlinkRun writes.
            // Its span holds the marker, and that text is never added to the output.
            if (run.isWrapText() && run.isSuppressed() && run.isAllowOverlap()) // hyperlink command
            {
                Matcher matcher = HYPERLINK_PATTERN.matcher(text);
                // The search starts where the command run starts. If no marker follows, hyperlink
                // keeps its current value.
                if (matcher.find(beginIndex)) {
                    hyperlink = matcher.group(1);
                }

            } else // actual text run
            {
                String runText = text.substring(beginIndex, endIndex);

                FontSettings style = new FontSettings();
                // Reverses the flag mapping of createRun: keep-lines goes back to bold, keep-next
                // to italic, and so on, and the height field is read back as a locale.
                style.setBold(run.isKeepLines());
                style.setItalic(run.isKeepNext());
                style.setUnderline(run.isPageBreakBefore());
                style.setStrikethrough(run.isWidowControl());
                style.setSubscript(run.isSuppressOverlap());
                style.setSuperscript(run.isBidi());
                style.setFontName(run.getFontName());
                style.setBorder(run.getBorder());
                style.setShading(run.getShading());
                style.setBold2(run.isLockAnchor());
                style.setItalic2(run.isAllowOverlap());
                style.setLocale(toLocale(run.getHeight()));

                // A wrap-text run takes the pending link as its second font name, or its own text
                // when no link is pending. In the example, "abc" gets the link target.
                if (run.isWrapText()) {
                    style.setFontName2((StringUtils.isNullOrEmpty(hyperlink)) ? runText : hyperlink);
                }

                if (run.getFontSize() != null) {
                    style.setRawFontSize(DisplayUnitsConverter.halfPointToPoint(run.getFontSize()));
                }

                // NUL characters are stripped from the font name.
                if (!StringUtils.isNullOrEmpty(style.getFontName())) {
                    style.setFontName(StringUtils.replace(style.getFontName(), "\0", StringUtils.EMPTY));
                }

                richText.appendRun(runText, style);

                text2enhance.append(runText);

                // A link applies to one text run only.
                hyperlink = null;//reset hyperlink for next run
            }
            // Every run, command runs included, moves the start to its end, which is how the
            // marker text gets skipped.
            beginIndex = endIndex;
        }
    }

    @Override
    public Object build() {
        return convertRun();
    }
}
