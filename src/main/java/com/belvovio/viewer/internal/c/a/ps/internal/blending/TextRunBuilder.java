/*
 * Converts between the run tables of text engine data and a flat array of TextPortion runs, in
 * both directions. getRuns decodes the paragraph-run and style-run lengths and resources plus the
 * font set, then buildRuns cuts the stored text at every boundary of either table. applyRuns walks
 * the portions back into fresh length arrays, resources, font set and text, and writes them into
 * the container. findFontIndex links the two sides by mapping a style's font name to a font-set
 * index, appending fonts as needed. splitText, joinText, getStyleRuns and getParagraphRuns are
 * standalone helpers over portion arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.formats.document.layers.text.CharacterStyle;
import com.belvovio.viewer.internal.c.a.ps.formats.document.layers.text.Paragraph;
import com.belvovio.viewer.internal.c.a.ps.formats.document.layers.text.TextPortion;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.encoding.TextBuilder;
import com.belvovio.viewer.internal.pdf.serialization.ObservableCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.engine.ResourceData;
import com.belvovio.viewer.internal.c.a.ps.internal.engine.TextEngineData;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayout.LayoutMetrics;
import com.belvovio.viewer.internal.photoshop.model.FontDescriptor;
import com.belvovio.viewer.internal.c.a.ps.internal.model.ShapeEntry;
import com.belvovio.viewer.internal.photoshop.model.ShapeList;
import com.belvovio.viewer.internal.photoshop.model.StyleSets;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ObjectBinder;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.SpanBoundsSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.text.ChildrenContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.text.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.ps.internal.text.ParagraphResource;
import com.belvovio.viewer.internal.c.a.ps.internal.text.RunData;
import com.belvovio.viewer.internal.c.a.ps.internal.text.StyleSheetContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextRunResource;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextStyleData;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public class TextRunBuilder
{
    /**
     * Returns an empty array when the container, its engine data or its style run is missing.
     * Otherwise the style sets are bound from the resource object data, so that buildRuns can turn
     * each style's font index into a font name.
     */
    public static TextPortion[] getRuns(final TextEngineData container)
    {
        if (container == null) {
            return new TextPortion[0];
        }
        if (container.getEngineData() == null) {
            return new TextPortion[0];
        }
        if (container.getEngineData().getStyleRun() == null) {
            return new TextPortion[0];
        }

        final RunData runData = container.getEngineData().getParagraphRun();
        final TextRunResource runResource = container.getEngineData().getStyleRun();
        final StyleSets styleSets = ObjectBinder.createTypedObject(StyleSets.class, container.getResourceData().getObjectData());
        return buildRuns(container.getEngineData().getTextData().getText(), runData.getRunLengthArray(), runData.getRunArray(), runResource.getRunLengthArray(), runResource.getRunArray(), styleSets.getFontSet());
    }

    /**
     * Rebuilds every run table from runs: style and paragraph lengths and resources, the font set
     * and the full text. Existing arrays are replaced, not merged. runs needs at least one
     * element, because the last run is read after the loop without a check. The writing direction
     * goes to the shape list and to its first entry, whose orientation becomes 1 for direction 2
     * and 0 otherwise.
     */
    public static void applyRuns(final TextEngineData container, final TextPortion[] runs, final int writingDirection)
    {
        final StyleSets styleSets = ObjectBinder.createTypedObject(StyleSets.class, container.getResourceData().getObjectData());
        final ShapeList shapes = ObjectBinder.createTypedObject(ShapeList.class, container.getEngineData().getRendering().getShapeData().getObjectData());
        shapes.setWritingDirection(writingDirection);
        ((ShapeEntry) shapes.getItems().get_Item(0)).getProperties().setWritingDirection(writingDirection);
        ((ShapeEntry) shapes.getItems().get_Item(0)).setOrientation((writingDirection == 2) ? 1 : 0);
        final TextBuilder textBuffer = new TextBuilder();
        final EntryIterable<Integer> styleRunLengths = new EntryIterable<Integer>();
        final EntryIterable<Integer> paragraphRunLengths = new EntryIterable<Integer>();
        int styleRunLength = 0;
        int paragraphRunLength = 0;
        final ObservableCollection<ParagraphResource> paragraphResources = new ObservableCollection<ParagraphResource>();
        final ObservableCollection<StyleSheetContainer> styleContainers = new ObservableCollection<StyleSheetContainer>();
        CharacterStyle previousStyle = null;
        final Paragraph previousParagraph = null;
        TextPortion previousRun = null;
        final int n = runs.length;
        // The loop stops one short of the end because each step compares a run with the next one;
        // the last run is handled after the loop. Example: runs "Hi " (style A), "there\r" (B) and
        // "ok" (B) give style lengths [3, 8], paragraph lengths [9, 2] and the text "Hi
        // there\rok".
        for (int i = 0; i < n - 1; ++i) {
            final TextPortion currentRun = runs[i];
            final TextPortion nextRun = runs[i + 1];
            ((SpanBoundsSetter)currentRun.getStyle()).setStartPosition(findFontIndex(currentRun.getStyle().getFontName(), styleSets.getFontSet()));
            styleRunLength += currentRun.getText().length();
            paragraphRunLength += currentRun.getText().length();
            textBuffer.append(currentRun.getText());
            // Separator 1 is first replaced by separator 0. After that, a carriage return anywhere
            // in the run closes the paragraph run and pairs the accumulated length with this run's
            // paragraph properties.
            if (currentRun.getText().replace(LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]).contains("\r")) {
                paragraphRunLengths.addItem(paragraphRunLength);
                final ParagraphResource resource = new ParagraphResource();
                resource.getParagraphSheet().getProperties().apply(currentRun.getParagraph());
                paragraphResources.add(resource);
                paragraphRunLength = 0;
            }
            previousStyle = currentRun.getStyle();
            // A style run closes whenever the next run's style differs, so adjacent runs with
            // equal styles share one style sheet.
            if (!previousStyle.isEqual(nextRun.getStyle())) {
                styleRunLengths.addItem(styleRunLength);
                final StyleSheetContainer container2 = new StyleSheetContainer();
                container2.getStyleSheet().getData().apply(previousStyle);
                styleContainers.add(container2);
                styleRunLength = 0;
            }
        }
        // The last run always adds one paragraph resource and one style sheet. Its length is
        // appended only when the total, including what is still open, is positive.
        previousRun = runs[n - 1];
        ((SpanBoundsSetter)previousRun.getStyle()).setStartPosition(findFontIndex(previousRun.getStyle().getFontName(), styleSets.getFontSet()));
        final ParagraphResource paragraphResource = new ParagraphResource();
        paragraphResource.getParagraphSheet().getProperties().apply(previousRun.getParagraph());
        paragraphResources.add(paragraphResource);
        final StyleSheetContainer styleContainer = new StyleSheetContainer();
        styleContainer.getStyleSheet().getData().apply(previousRun.getStyle());
        styleContainers.add(styleContainer);
        textBuffer.append(previousRun.getText());
        if (paragraphRunLength + previousRun.getText().length() > 0) {
            paragraphRunLengths.addItem(paragraphRunLength + previousRun.getText().length());
        }
        if (styleRunLength + previousRun.getText().length() > 0) {
            styleRunLengths.addItem(styleRunLength + previousRun.getText().length());
        }
        // The font set and the shapes are serialized into new objects here, after findFontIndex
        // has added any missing fonts.
        container.setResourceData(new ResourceData(ObjectBinder.createObject(styleSets)));
        container.getEngineData().getRendering().setShapeData(new ChildrenContainer(ObjectBinder.createObject(shapes)));
        container.getEngineData().getStyleRun().setRunArray(styleContainers);
        container.getEngineData().getParagraphRun().setRunArray(paragraphResources);
        container.getEngineData().getParagraphRun().setRunLengthArray(paragraphRunLengths);
        container.getEngineData().getStyleRun().setRunLengthArray(styleRunLengths);
        container.getEngineData().getTextData().setText(textBuffer.toString());
    }

    /**
     * Splits on the layout line separators, drops empty lines, and ends each remaining line with a
     * carriage return in its own StyledParagraph. For lines "a", "" and "b" the result is the runs
     * "a\r" and "b\r". Style and paragraph keep their StyledParagraph defaults.
     */
    public static EntryIterable<TextPortion> splitText(final String text)
    {
        final String[] textLines = StringFormatter.split(text, LayoutMetrics.getLineSeparators());
        final int n = textLines.length;
        final EntryIterable<TextPortion> runs = new EntryIterable<TextPortion>();
        for (int i = 0; i < n; ++i) {
            if (!StringFormatter.isNullOrEmpty(textLines[i])) {
                final StyledParagraph run = new StyledParagraph();
                run.setText(StringFormatter.concat(new String[] { textLines[i], "\r" }));
                runs.add(run);
            }
        }
        return runs;
    }

    /**
     * Concatenates the run texts in order, which reverses the cutting done by buildRuns.
     */
    public static String joinText(final TextPortion[] runs) {
        TextBuilder text = new TextBuilder();
        for (TextPortion run : runs) {
            text.append(run.getText());
        }
        return text.toString();
    }

    /**
     * Merges adjacent runs with equal styles into (style, length) pairs. For A(2), A(3), B(4),
     * index 1 closes A with length 5 because B differs, and the last run adds (B, 4), giving [(A,
     * 5), (B, 4)].
     */
    public static Pair<CharacterStyle, Integer>[] getStyleRuns(final TextPortion[] runs)
    {
        final EntryIterable<Pair<CharacterStyle, Integer>> result = new EntryIterable<Pair<CharacterStyle, Integer>>();
        if (runs.length == 0)
        {
            return result.toArray(new Pair[0]);
        }
        if (runs.length == 1)
        {
            result.addItem(new Pair<CharacterStyle, Integer>(runs[0].getStyle(), runs[0].getText().length()));
        }
        else
        {
            int n = runs.length;
            int length = 0;
            for (int i = 0; i < n - 1; ++i)
            {
                length += runs[i].getText().length();
                if (!runs[i].getStyle().isEqual(runs[i + 1].getStyle()))
                {
                    result.addItem(new Pair<CharacterStyle, Integer>(runs[i].getStyle(), length));
                    length = 0;
                }
            }
            final TextPortion last = runs[n - 1];
            final Pair<CharacterStyle, Integer> entry = new Pair<CharacterStyle, Integer>(last.getStyle(), length + last.getText().length());
            // The final pair is skipped only when the last recorded pair already holds an equal
            // style.
            if (result.size() == 0 || !result.get_Item(result.size() - 1).getFirst().isEqual(entry.getFirst()))
            {
                result.addItem(entry);
            }
        }
        return result.toArray(new Pair[0]);
    }

    /**
     * Groups runs into (paragraph, length) pairs. A group closes at each run ending with a
     * carriage return and takes that closing run's paragraph. For "a" (P1), "b\r" (P2), "c" (P3)
     * the result is [(P2, 2), (P3, 1)]. When the last run ends with a carriage return, no extra
     * pair is added.
     */
    public static Pair<Paragraph, Integer>[] getParagraphRuns(final TextPortion[] runs)
    {
        final EntryIterable<Pair<Paragraph, Integer>> result = new EntryIterable<Pair<Paragraph, Integer>>();
        if (runs.length == 0)
        {
            return result.toArray(new Pair[0]);
        }
        int n = runs.length;
        int length = 0;
        boolean addLastParagraph = true;
        for (int i = 0; i < n; ++i)
        {
            length += runs[i].getText().length();
            if (StringFormatter.endsWith(runs[i].getText(), "\r"))
            {
                final Paragraph paragraph = runs[i].getParagraph();
                result.addItem(new Pair<Paragraph, Integer>(paragraph, length));
                length = 0;
                if (i == n - 1)
                {
                    addLastParagraph = false;
                }
            }
        }
        if (addLastParagraph)
        {
            final Paragraph paragraph2 = runs[n - 1].getParagraph();
            result.addItem(new Pair<Paragraph, Integer>(paragraph2, length));
        }
        return result.toArray(new Pair[0]);
    }

    // Cuts the text wherever a paragraph run or a style run ends and gives each piece its paragraph and style.
    private static TextPortion[] buildRuns(final String text, final EntryIterable<Integer> paragraphRunLengths, final ObservableCollection<ParagraphResource> paragraphResources, final EntryIterable<Integer> styleRunLengths, final ObservableCollection<StyleSheetContainer> styleContainers, final EntryIterable<FontDescriptor> fontSet)
    {
        // Example: text "Hello\rWorld" (11 chars), paragraph lengths [6, 5], style lengths [3, 8].
        // At i=3 the style streak reaches 3, and "Hel" is cut with style 0 and paragraph 0. At i=6
        // the paragraph streak reaches 6, and "lo\r" gets style 1 and paragraph 0. At i=11 both
        // reach their lengths, and "World" gets style 1 and paragraph 1.
        final EntryIterable<TextPortion> runs = new EntryIterable<TextPortion>();
        int currentStyleIndex = 0;
        int currentParaIndex = 0;
        int endOfParagraph = 0;
        int endOfStyle = 0;
        int runStart = 0;
        // The loop includes i == n so that the tail after the last boundary is still emitted. Both
        // length lists are read at every step, including i == 0, so each needs an entry at its
        // current index whenever it is tested.
        for (int n = text.length(), i = 0; i <= n; ++i)
        {
            final int paragraphStreak = i - endOfParagraph;
            final int styleStreak = i - endOfStyle;
            final boolean endOfParagraphReached = paragraphStreak >= paragraphRunLengths.get_Item(currentParaIndex).intValue();
            final boolean endOfStyleReached = styleStreak >= styleRunLengths.get_Item(currentStyleIndex).intValue();
            if (endOfStyleReached || endOfParagraphReached || i == n)
            {
                final StyledParagraph run = new StyledParagraph();
                final String runText = StringFormatter.substring(text, runStart, i - runStart);
                if (StringFormatter.isNullOrEmpty(runText))
                {
                    continue;
                }
                run.setText(runText);
                final TextStyleData styleData = styleContainers.get(currentStyleIndex).getStyleSheet().getData();
                // The style's font index is looked up in the font set. The name, with
                // byte-order-mark characters trimmed, is written into the shared style data before
                // that data is copied into the run.
                final String fontNameInConstruct = fontSet.get_Item(styleData.getFontIndex()).getName();
                styleData.setFontName(StringFormatter.trim(fontNameInConstruct, StringFormatter.toCharArray(ByteOrderMarkUtil.bom)));
                run.getStyle().apply(styleData);
                final ParagraphProperties paraData = paragraphResources.get(currentParaIndex).getParagraphSheet().getProperties();
                run.getParagraph().apply(paraData);
                runs.addItem(run);
                runStart = i;
            }
            // After a cut the boundary moves to i, so the next streak counts from here. When both
            // tables reach a boundary at the same i, both indexes advance together.
            if (endOfParagraphReached)
            {
                endOfParagraph = i;
                ++currentParaIndex;
            }
            if (endOfStyleReached)
            {
                endOfStyle = i;
                ++currentStyleIndex;
            }
        }
        return runs.toArray(new TextPortion[0]);
    }

    // Returns the index of the font in the font set, adding a new entry when it is missing.
    private static int findFontIndex(final String fontName, final EntryIterable<FontDescriptor> fontSet)
    {
        // Stored names are compared with byte-order-mark characters trimmed, while fontName is
        // compared as given.
        for (int i = 0; i < fontSet.size(); ++i)
        {
            if (StringFormatter.areEqual(fontName, StringFormatter.trim(fontSet.get_Item(i).getName(), StringFormatter.toCharArray(ByteOrderMarkUtil.bom))))
            {
                return i;
            }
        }
        // A missing font is appended with fixed script, type and synthetic values and the first
        // entry's extra data, so the font set must hold at least one font. The returned index is
        // the new last position.
        final FontDescriptor newFont = new FontDescriptor();
        newFont.setName(fontName);
        newFont.setScript(1);
        newFont.setFontType(0);
        newFont.setSynthetic(0);
        newFont.setExtraData(fontSet.get_Item(0).getExtraData());
        fontSet.addItem(newFont);
        return fontSet.size() - 1;
    }
}
