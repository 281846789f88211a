/*
 * Converts a text body's run-length storage, made of one string plus paragraph-run and style-run
 * length arrays with matching settings arrays, into TextLine pieces and back. getLines cuts the
 * text wherever a paragraph or style run ends and gives each piece its style run's formatter and
 * its paragraph run's properties. applyLines rebuilds the string and all four arrays from such
 * pieces. getFormatRuns and getStyleRuns derive merged (settings, length) pairs from pieces, with
 * "\r" marking paragraph ends, while splitText and joinText turn plain text into pieces and pieces
 * back into text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.generic.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.StyleSheetAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.TextRuns;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.TextContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 *  The class encapsulates an operations with TextLayout.
 **/
public final class TextLayout {
    /**
     * Private so the class is used only through its static methods.
     */
    private TextLayout() {
    }

    /**
     * Returns the lines of the text.
     *
     * @param textContainer The text container.
     * @return The lines.
     */
    public static TextLine[] getLines(TextContainer textContainer) {
        // A null container, body or text-run object each yields an empty array instead of reaching
        // buildLines.
        if (textContainer == null) {
            return new TextLine[0];
        }

        if (textContainer.getBody() == null) {
            return new TextLine[0];
        }

        if (textContainer.getBody().getTextRuns() == null) {
            return new TextLine[0];
        }

        ParagraphRun paragraphRuns = textContainer.getBody().getParagraphRuns();
        TextRuns styleRuns = textContainer.getBody().getTextRuns();


        return buildLines(textContainer.getBody().getText().getValue(),
                paragraphRuns.getRunLengthArray(),
                paragraphRuns.getRunArray(),
                styleRuns.getRunLengthArray(),
                styleRuns.getRuns());
    }

    /**
     * Apply lines to TextContainer
     *
     * @param textContainer The TextContainer.
     * @param lines         The TextLines.
     */
    public static void applyLines(TextContainer textContainer, TextLine[] lines) {
        // lines must contain at least one element with non-null text, formatter and style, because
        // the last line is read unconditionally after the loop.
        final TextBuilder textBuilder = new TextBuilder();

        ItemList<Integer> paragraphRunLengthArray = new ItemList<Integer>();
        ItemList<Integer> styleRunLengthArray = new ItemList<Integer>();
        ObjectList<ParagraphSettings2> paragraphRunArray = new ObjectList<ParagraphSettings2>();
        ObjectList<StyleSheetAttributes> styleRuns = new ObjectList<StyleSheetAttributes>();

        // Characters counted since the last closed style run and paragraph run; both grow by each
        // line's length and return to 0 when their run closes.
        int currentStyleRunLenght = 0;
        int currentParagraphRunLenght = 0;

        // Stops before the last line because each step compares a line with the next one, and the
        // last line is closed after the loop. Example: lines "Hel"(F1,P0), "lo\r"(F2,P0),
        // "World"(F2,P1) give style lengths [3,8] and paragraph lengths [6,5], which buildLines
        // cuts back into the same three texts.
        for (int i = 0, count = lines.length; i < count - 1; i++) {
            TextLine currentLine = lines[i];
            TextLine nextLine = lines[i + 1];

            currentStyleRunLenght += currentLine.getText().length();
            currentParagraphRunLenght += currentLine.getText().length();

            textBuilder.append(currentLine.getText());

            //Create paragraphsheet array
            if (StringUtils.contains(StringUtils.replace(currentLine.getText(), ArcSegment2.getSeparators()[1], ArcSegment2.getSeparators()[0]), "\r")) {

                // A line ends a paragraph when its text contains "\r" after ArcSegment2's second
                // separator is replaced by the first; the paragraph run gets the length gathered
                // since the previous paragraph end and this line's style properties.
                paragraphRunLengthArray.addItem(currentParagraphRunLenght);
                ParagraphSettings2 paragraphsheetAtributes = new ParagraphSettings2();
                paragraphsheetAtributes.getParagraphSheet().getProperties().copyPropertiesFrom(currentLine.getStyle());
                paragraphRunArray.add(paragraphsheetAtributes);

                currentParagraphRunLenght = 0;
            }

            //Create style runs
            TextFormatter styleSheet = currentLine.getFormatter();
            // A style run closes only where the formatter changes between this line and the next,
            // so neighbouring lines with matching formatters merge into one run whose settings
            // come from the group's last line.
            if (!styleSheet.isSameAs(nextLine.getFormatter())) {
                styleRunLengthArray.addItem(currentStyleRunLenght);
                StyleSheetAttributes styleAtributes = new StyleSheetAttributes();
                styleAtributes.getStyleSheet().getRule().copyFrom(styleSheet);
                styleRuns.add(styleAtributes);

                currentStyleRunLenght = 0;
            }

        }

        //Add last line
        TextLine lastLine = lines[lines.length - 1];

        // The final paragraph and style settings are always appended from the last line, whether
        // or not that line contains "\r".
        ParagraphSettings2 paragraphsheetAtributes = new ParagraphSettings2();
        paragraphsheetAtributes.getParagraphSheet().getProperties().copyPropertiesFrom(lastLine.getStyle());
        paragraphRunArray.add(paragraphsheetAtributes);

        StyleSheetAttributes styleAtributes = new StyleSheetAttributes();
        styleAtributes.getStyleSheet().getRule().copyFrom(lastLine.getFormatter());
        styleRuns.add(styleAtributes);

        textBuilder.append(lastLine.getText());
        // The trailing lengths are added only when positive, so a trailing run of zero characters
        // adds settings but no length entry.
        if ((currentParagraphRunLenght + lastLine.getText().length()) > 0) {
            paragraphRunLengthArray.addItem((currentParagraphRunLenght + lastLine.getText().length()));
        }
        if ((currentStyleRunLenght + lastLine.getText().length()) > 0) {
            styleRunLengthArray.addItem((currentStyleRunLenght + lastLine.getText().length()));
        }


        // All four arrays and the text on the body are replaced outright; nothing from the
        // container's previous runs is kept.
        textContainer.getBody().getTextRuns().setRuns(styleRuns);
        textContainer.getBody().getParagraphRuns().setRunArray(paragraphRunArray);

        textContainer.getBody().getParagraphRuns().setRunLengthArray(paragraphRunLengthArray);
        textContainer.getBody().getTextRuns().setRunLengthArray(styleRunLengthArray);

        textContainer.getBody().getText().setValue(textBuilder.toString());
    }

    /**
     * Split Text into TextrunsLines
     *
     * @param text String for split.
     * @return Array of lines.
     **/
    public static ItemList<TextLine> splitText(String text) {
        // Splits on ArcSegment2's separator set and drops empty pieces, so adjacent separators, or
        // one at either end, produce no empty line. Each kept piece gets "\r" appended, so every
        // result ends a paragraph. The returned list is raw and holds TextRun objects.
        String[] elements = StringUtils.split(text, ArcSegment2.getSeparators());
        final ItemList textPieces = new ItemList();

        for (String element : elements) {
            if (StringUtils.isNullOrEmpty(element)) {
                continue;
            }

            TextRun textRun = new TextRun();
            textRun.setText(StringUtils.concat(new String[]{element, "\r"}));

            textPieces.addItem(textRun);
        }
        return textPieces;
    }

    /**
     * Join TextruinLines to Text
     *
     * @param textRuns The text runs.
     * @return The final text.
     */
    public static String joinText(TextLine[] textRuns) {
        // Concatenates the line texts in order with nothing inserted between them, so paragraph
        // breaks appear only where "\r" is already inside the texts.
        final TextBuilder result = new TextBuilder();
        for (TextLine textLine : textRuns) {
            result.append(textLine.getText());
        }
        return result.toString();
    }

    /**
     * Converts TextRun (Style + Text.Lenght) velue to format runs
     *
     * @param styleRuns Array of TextRun
     * @return Array of ImagePair in format
     * "Style Settings"
     * "Text Lenght in Style Context"
     */
    public static ImagePair<TextFormatter, Integer>[] getFormatRuns(TextLine[] styleRuns) {
        // Merges neighbouring lines whose formatters are isSameAs into one pair of formatter and
        // summed text length. Example: lines of lengths 3(F1), 3(F2) and 5(F2) give [(F1,3),
        // (F2,8)].
        ItemList<ImagePair<TextFormatter, Integer>> formatRuns = new ItemList<ImagePair<TextFormatter, Integer>>();

        if (styleRuns.length == 0) {
            return (ImagePair[]) formatRuns.toArray(new ImagePair[0]);
        }

        // A single line needs no comparison and maps straight to one pair.
        if (styleRuns.length == 1) {
            formatRuns.addItem(new ImagePair<TextFormatter, Integer>(styleRuns[0].getFormatter(), styleRuns[0].getText().length()));
            return (ImagePair[]) formatRuns.toArray(new ImagePair[0]);
        }


        int length = 0;
        for (int i = 0, count = styleRuns.length; i < count - 1; i++) {

            // length is not reset while formatters match, so it carries the whole group's total
            // into the pair emitted at the next change or into the final run.
            length += styleRuns[i].getText().length();

            if (!styleRuns[i].getFormatter().isSameAs(styleRuns[i + 1].getFormatter())) {
                formatRuns.addItem(new ImagePair<TextFormatter, Integer>(styleRuns[i].getFormatter(), length));
                length = 0;
            }
        }

        TextLine lastLine = styleRuns[styleRuns.length - 1];
        // The final pair covers the last line plus any still-open group before it. It is appended
        // when the list is empty or when its formatter differs from the last appended one.
        ImagePair<TextFormatter, Integer> lastRun = new ImagePair<TextFormatter, Integer>(lastLine.getFormatter(), length + lastLine.getText().length());

        if (formatRuns.size() == 0) {
            formatRuns.addItem(lastRun);
        } else if (!formatRuns.get_Item(formatRuns.size() - 1).getFirst().isSameAs(lastRun.getFirst())) {
            formatRuns.addItem(lastRun);
        }

        return (ImagePair[]) formatRuns.toArray(new ImagePair[0]);
    }

    /**
     * Converts TextRun (Style + Text.Lenght) velue to Style runs
     *
     * @param styleRuns Array of TextRun
     * @return Array of ImagePair in format
     * "Style Settings"
     * "Text Lenght in Style Context"
     */
    public static ImagePair<TextStyleInfo, Integer>[] getStyleRuns(TextLine[] styleRuns) {
        // Groups lines into paragraphs: each line whose text contains "\r" closes a pair holding
        // that line's TextStyleInfo and the length since the previous close. Example: "Hel",
        // "lo\r", "World" give [(style of "lo\r", 6), (style of "World", 5)], and lines without
        // any "\r" give one pair with the total length.
        ItemList<ImagePair<TextStyleInfo, Integer>> resultStyleRuns = new ItemList<ImagePair<TextStyleInfo, Integer>>();

        if (styleRuns.length == 0) {
            return (ImagePair[]) resultStyleRuns.toArray(new ImagePair[0]);
        }

        // Ends true only when the very last line closed a paragraph; otherwise the leftover length
        // is emitted with the last line's style.
        boolean allStylesRestored = false;
        int length = 0;
        for (int i = 0, count = styleRuns.length; i < count; i++) {
            length += styleRuns[i].getText().length();

            if (StringUtils.contains(styleRuns[i].getText(), "\r")) {
                TextStyleInfo paragraphProperties = styleRuns[i].getStyle();

                resultStyleRuns.addItem(new ImagePair<TextStyleInfo, Integer>(paragraphProperties, length));
                length = 0;
                allStylesRestored = i == (count - 1);
            }
        }

        if (!allStylesRestored) {
            TextStyleInfo paragraphProperties = styleRuns[styleRuns.length - 1].getStyle();
            resultStyleRuns.addItem(new ImagePair<TextStyleInfo, Integer>(paragraphProperties, length));
        }

        return (ImagePair[]) resultStyleRuns.toArray(new ImagePair[0]);
    }

    /**
     * Walks every position from 0 through text.length(), tracking the current paragraph run and
     * style run and where each began. Whenever a position reaches the end of either run, or the
     * end of the text, the characters since the last cut become one TextRun. That TextRun gets a
     * copy of the style run's rule and the paragraph run's properties. Example: "Hello\rWorld"
     * with paragraph lengths [6,5] and style lengths [3,8] yields "Hel", "lo\r" and "World".
     */
    private static TextLine[] buildLines(String text, ItemList<Integer> paragraphRunLenghtArray, ObjectList<ParagraphSettings2> paragraphArray, ItemList<Integer> styleRunLenghtArray, ObjectList<StyleSheetAttributes> styleArray) {
        ItemList textLines = new ItemList();

        int currParRun = 0;
        int currParRunOffset = 0;
        int currStyleRun = 0;
        int currStyleRunOffset = 0;
        int currTextOffset = 0;
        int textLength = text.length();

        //Walkthough style and paragraph runs to define the single styles and paragraph
        for (int i = 0; i <= textLength; i++) {
            //In loop position define requared math for position offsets
            int offsetForPars = i - currParRunOffset;
            int offsetForStyles = i - currStyleRunOffset;


            //Define where position is on boundaries of Style and paragrapg
            boolean checkParPosition = offsetForPars >= paragraphRunLenghtArray.get_Item(currParRun).intValue();
            // A position is a boundary once its distance from the start of the current run reaches
            // that run's length; when both runs end at the same position, a single cut serves
            // both.
            boolean checkStylePosition = offsetForStyles >= styleRunLenghtArray.get_Item(currStyleRun).intValue();
            if (checkStylePosition || checkParPosition || (i == textLength)) {
                TextRun textLine = new TextRun();
                String substring = StringUtils.substring(text, currTextOffset, i - currTextOffset);
                // An empty slice, as at position 0 where nothing has been read, produces no line.
                // The continue also skips the run advances below, so a boundary found there is
                // taken up at a later position, where the same check still holds.
                if (StringUtils.isNullOrEmpty(substring)) {
                    continue;
                }
                textLine.setText(substring);

                StyleSheetAttributes attributes = styleArray.get(currStyleRun);

                // The formatter receives a copyFrom of the style rule, while the style is given
                // the paragraph properties object through setProperties.
                textLine.getFormatter().copyFrom(attributes.getStyleSheet().getRule());
                ParagraphProperties paragraphProperties = paragraphArray.get(currParRun).getParagraphSheet().getProperties();
                textLine.getStyle().setProperties(paragraphProperties);
                textLines.addItem(textLine);
                currTextOffset = i;
            }
            // Runs advance only after the cut, so the characters just emitted keep the settings of
            // the runs they belonged to; the new run counts from this position.
            if (checkParPosition) {
                currParRun++;
                currParRunOffset = i;
            }
            if (checkStylePosition) {
                currStyleRun++;
                currStyleRunOffset = i;
            }
        }
        return (TextLine[]) textLines.toArray(new TextLine[0]);
    }
}
