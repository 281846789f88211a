/*
 * Converts between two forms of text. One is a text engine's flat body with parallel paragraph-run
 * and style-run length arrays; the other is an array of runs, each holding one slice of text with
 * its style and paragraph state. extractRuns cuts a run wherever either length array reaches a
 * boundary. applyRuns does the reverse, rebuilding the body, both length arrays, the containers
 * and the font list, then writing them back. The other helpers join run text or group runs into
 * style or paragraph ranges.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.datatree.DataTreeSerializer;
import com.belvovio.viewer.internal.datatree.PathNormalizer;
import com.belvovio.viewer.internal.core.lib.format.support.fonts.FontInfo;
import com.belvovio.viewer.internal.core.lib.format.support.fonts.FontSetList;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.Metrics;
import com.belvovio.viewer.internal.pdf.objects.PdfArray;
import com.belvovio.viewer.internal.pdf.objects.PdfResourceDict;
import com.belvovio.viewer.internal.pdf.objects.TextPropertyList;
import com.belvovio.viewer.internal.richtext.paragraph.ParagraphContainer;
import com.belvovio.viewer.internal.richtext.paragraph.ParagraphProperties;
import com.belvovio.viewer.internal.richtext.paragraph.ParagraphRunSettings;
import com.belvovio.viewer.internal.richtext.paragraph.StyleSheetHolder;
import com.belvovio.viewer.internal.richtext.paragraph.TextRunSet;
import com.belvovio.viewer.internal.richtext.paragraph.TextStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.core.impl.text.TextBuilder;
import com.belvovio.viewer.internal.pdf.tokens.ExtendedStyleSpec;
import com.belvovio.viewer.internal.pdf.tokens.NamedNode;
import com.belvovio.viewer.internal.pdf.tokens.ParamSet;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextRunUtils
{
    /**
     * Extract text runs
     *
     */
    public static NamedNode[] extractRuns(PdfResourceDict resourceDict)
    {
        // A missing dictionary, engine or text run set yields an empty array rather than an
        // exception.
        if (resourceDict == null)
        {
            return new NamedNode[0];
        }
        if (resourceDict.getEngine() == null)
        {
            return new NamedNode[0];
        }
        if (resourceDict.getEngine().getTextRunSet() == null)
        {
            return new NamedNode[0];
        }
        ParagraphRunSettings paragraphRuns = resourceDict.getEngine().getParagraphRuns();
        TextRunSet textRunSet = resourceDict.getEngine().getTextRunSet();
        // process attributes
        FontSetList textRunAttributes = DataTreeSerializer.deserialize(FontSetList.class, resourceDict.getResources().getDict());
        // Font names come from the deserialized font set; buildRuns looks them up per style.
        return buildRuns(resourceDict.getEngine().getTextBody().getText(), paragraphRuns.getRunLengthArray(), paragraphRuns.getRunArray(), textRunSet.getRunLengthArray(), textRunSet.getRuns(), textRunAttributes.getFontSet());
    }

    /**
     * Applies array of runs to composite style sheet. Users should keep order
     * of runs.
     *
     * @param resourceDict Resource dictionary that receives the runs
     * @param runs Array of runs
     */
    public static void applyRuns(PdfResourceDict resourceDict, NamedNode[] runs)
    {
        // The font list is deserialized so that indexOfFont can add missing fonts to it; the list
        // is serialized back at the end.
        FontSetList textRunAttributes = DataTreeSerializer.deserialize(FontSetList.class, resourceDict.getResources().getDict());
        TextBuilder textBody = new TextBuilder();
        ItemList<Integer> styleRuns = new ItemList<Integer>();
        ItemList<Integer> paragraphRuns = new ItemList<Integer>();
        PdfArray<ParagraphContainer> paragraphs = new PdfArray<ParagraphContainer>();
        PdfArray<StyleSheetHolder> styles = new PdfArray<StyleSheetHolder>();
        NamedNode next;
        NamedNode last;
        int paragraphRunLength = 0;
        int styleRunLength = 0;

        // Each run except the last is compared with the run after it. The runs must be non-empty,
        // because the last run is read unconditionally below.
        for (int i = 0, lastIndex = runs.length - 1; i < lastIndex; i++)
        {
            next = runs[i];
            last = runs[i + 1];

            ((ExtendedStyleSpec)next.getStyle()).setStartIndex(indexOfFont(next.getStyle().getLabel(), textRunAttributes.getFontSet()));
            // Both counters grow by the run's length until a paragraph or style boundary resets
            // them.
            styleRunLength += next.getTitle().length();
            paragraphRunLength += next.getTitle().length();

            textBody.append(next.getTitle());

            // process paragraph containers
            if (Strings.contains(Strings.replace(next.getTitle(), Metrics.getLineBreaks()[1], Metrics.getLineBreaks()[0]), "\r"))
            {
                // One line-break form is replaced by the other before the test for '\r'. A run
                // containing a break closes the paragraph, which records its accumulated length
                // and takes the run's state as its properties.
                paragraphRuns.addItem(paragraphRunLength);

                ParagraphContainer paragraph = new ParagraphContainer();
                paragraph.getParagraphSheet().getProperties().copyFrom(next.getState());
                paragraphs.add(paragraph);
                paragraphRunLength = 0;
            }
            // process styles
            StyleSpec style = next.getStyle();
            // A style run closes only when the next run's style differs, so adjacent matching runs
            // merge. For example, 'Hi\r' then 'Yo' in one style give style lengths [5] but
            // paragraph lengths [3, 2].
            if (!style.matches(last.getStyle()))
            {
                styleRuns.addItem(styleRunLength);
                // next style
                StyleSheetHolder styleHolder = new StyleSheetHolder();
                styleHolder.getStyleSheet().getTextStyle().copyFrom(style);
                styles.add(styleHolder);
                styleRunLength = 0;
            }
        }
        // Handle last run
        last = runs[runs.length - 1];
        ((ExtendedStyleSpec)last.getStyle()).setStartIndex(indexOfFont(last.getStyle().getLabel(), textRunAttributes.getFontSet()));
        // The last run always adds a paragraph container and a style holder, even when its text is
        // empty.
        ParagraphContainer paragraph = new ParagraphContainer();
        paragraph.getParagraphSheet().getProperties().copyFrom(last.getState());
        paragraphs.add(paragraph);
        StyleSheetHolder styleHolder = new StyleSheetHolder();
        styleHolder.getStyleSheet().getTextStyle().copyFrom(last.getStyle());
        styles.add(styleHolder);
        textBody.append(last.getTitle());
        // Lengths are recorded only when positive, so an empty trailing run adds no zero entry.
        if (paragraphRunLength + last.getTitle().length() > 0)
        {
            paragraphRuns.addItem(paragraphRunLength + last.getTitle().length());
        }
        if (styleRunLength + last.getTitle().length() > 0)
        {
            styleRuns.addItem(styleRunLength + last.getTitle().length());
        }
        // store results
        resourceDict.setResources(new TextPropertyList(DataTreeSerializer.serializeValue(textRunAttributes)));
        // Each array replaces the engine's previous one outright, as does the rebuilt text body.
        resourceDict.getEngine().getTextRunSet().setRuns(styles);
        resourceDict.getEngine().getTextRunSet().setRunLengthArray(styleRuns);
        resourceDict.getEngine().getParagraphRuns().setRunArray(paragraphs);
        resourceDict.getEngine().getParagraphRuns().setRunLengthArray(paragraphRuns);
        resourceDict.getEngine().getTextBody().setText(textBody.toString());

    }

    public static ItemList<NamedNode> splitLines(String plainText)
    {
        // Empty lines are dropped. Each kept line becomes a default-formatted run ending in one
        // '\r', which meets TextRun's rule that a break occurs once and only at the end.
        String[] lines = Strings.splitAny(plainText, Metrics.getLineBreaks());
        int len = lines.length;
        ItemList<NamedNode> runs = new ItemList<NamedNode>();
        for (int i = 0; i < len; i++)
        {
            if (!Strings.isEmpty(lines[i]))
            {
                TextRun run = new TextRun();
                run.setTitle(Strings.concat(new String[] { lines[i], "\r" }));
                runs.addItem(run);
            }
        }
        return runs;
    }

    public static String joinText(NamedNode[] runs)
    {
        // Concatenates the run texts in order, with nothing inserted between them.
        TextBuilder output = new TextBuilder();
        for (NamedNode next : runs)
        {
            output.append(next.getTitle());
        }

        return output.toString();
    }

    public static Pair<StyleSpec, Integer>[] getFormatRanges(NamedNode[] runs)
    {
        ItemList<Pair<StyleSpec, Integer>> result = new ItemList<Pair<StyleSpec, Integer>>();
        if (runs.length == 0)
        {
            return result.toArray(new Pair[0]);
        }
        else if (runs.length == 1)
        {
            // A single run is one range covering its whole text.
            result.addItem(new Pair<StyleSpec, Integer>(runs[0].getStyle(), runs[0].getTitle().length()));
        }
        else
        {
            NamedNode last;
            Pair<StyleSpec, Integer> pair;
            int len = runs.length;
            int runLen = 0;
            // Adjacent runs with matching styles add up. For styles A, A, B with lengths 2, 3, 4,
            // the length is 5 at i = 1, where A differs from B, so (A, 5) is added; the last run
            // then gives (B, 4).
            for (int i = 0, lastIndex = len - 1; i < lastIndex; i++)
            {
                runLen += runs[i].getTitle().length();
                if (!runs[i].getStyle().matches(runs[i + 1].getStyle()))
                {
                    result.addItem(new Pair<StyleSpec, Integer>(runs[i].getStyle(), runLen));
                    runLen = 0;
                }
            }
            last = runs[len - 1];
            pair = new Pair<StyleSpec, Integer>(last.getStyle(), runLen + last.getTitle().length());
            // The final pair is added only when the result is empty or its last style does not
            // match.
            if (result.size() == 0 || !result.get_Item(result.size() - 1).getFirst().matches(pair.getFirst()))
            {
                result.addItem(pair);
            }
        }
        return result.toArray(new Pair[0]);
    }

    public static Pair<ParamSet, Integer>[] getFontRanges(NamedNode[] runs)
    {
        ItemList<Pair<ParamSet, Integer>> result = new ItemList<Pair<ParamSet, Integer>>();
        if (runs.length == 0)
        {
            return result.toArray(new Pair[0]);
        }
        int len = runs.length;
        boolean tail = true;
        int runLen = 0;
        // A run containing '\r' ends a paragraph and records that run's state with the length
        // counted since the previous break.
        for (int i = 0; i < len; i++)
        {
            runLen += runs[i].getTitle().length();
            if (Strings.contains(runs[i].getTitle(), "\r"))
            {
                ParamSet state = runs[i].getState();
                result.addItem(new Pair<ParamSet, Integer>(state, runLen));
                // tail ends up false only when the last run itself closes a paragraph. 'Hi\r',
                // 'Yo' gives ('Hi\r' state, 3) and then a tail pair ('Yo' state, 2), while text
                // with no break yields one pair covering all of it.
                tail = i != len - 1;
                runLen = 0;
            }
        }
        if (tail)
        {
            result.addItem(new Pair<ParamSet, Integer>(runs[len - 1].getState(), runLen));
        }
        return result.toArray(new Pair[0]);
    }

    private static NamedNode[] buildRuns(String text, ItemList<Integer> paragraphRuns, PdfArray<ParagraphContainer> paragraphContainers, ItemList<Integer> styleRuns, PdfArray<StyleSheetHolder> styles, ItemList<FontInfo> attributes)
    {
        ItemList<NamedNode> runs = new ItemList<NamedNode>();
        int textLen = text.length();

        int paragraphOperIdx = 0;
        int styleOperIdx = 0;
        int paragraphStart = 0;
        int styleStart = 0;
        int start = 0;
        // keep text run from 0 to textLen
        for (int i = 0; i <= textLen; i++)
        {
            boolean applyParagraph = i - paragraphStart >= paragraphRuns.get_Item(paragraphOperIdx).intValue();
            boolean applyRuns = i - styleStart >= styleRuns.get_Item(styleOperIdx).intValue();

            // a run ends at a paragraph or style boundary or at the end of the text
            if (applyRuns || applyParagraph || i == textLen)
            {
                TextRun run = new TextRun();
                String text2 = Strings.substring(text, start, i - start);
                // An empty slice yields no run, and the continue also skips the index updates
                // below for this position.
                if (Strings.isEmpty(text2))
                {
                    continue;
                }
                run.setTitle(text2);
                TextStyle style = styles.getItem(styleOperIdx).getStyleSheet().getTextStyle();

                // The style's getWidth value serves as an index into the font list. The font name
                // has the normalized rootPrefix trimmed from its end and is written into the
                // shared style as its label.
                String fontFamily = Strings.trimEnd(attributes.get_Item(style.getWidth()).getName(), Strings.normalize(PathNormalizer.rootPrefix));

                style.setLabel(fontFamily);

                run.getStyle().copyFrom(style);
                ParagraphProperties pressNode = paragraphContainers.getItem(paragraphOperIdx).getParagraphSheet().getProperties();
                // The run's own format objects take their values from the current style and
                // paragraph container.
                run.getState().copyFrom(pressNode);
                runs.addItem(run);
                start = i;
            }

            // Indices advance only after the run is cut, so the run just emitted uses the formats
            // of the segment it ends.
            if (applyParagraph)
            {
                // some next paragraph
                paragraphOperIdx++;
                paragraphStart = i;
            }

            if (applyRuns)
            {
                // next style
                styleOperIdx++;
                styleStart = i;
            }
        }

        return runs.toArray(new NamedNode[0]);
    }

    /**
     * Selects font from existing or generates new
     *
     * @param fontName Font name to use
     * @param fonts List of existing fonts
     *
     * @return Returns font index
     */
    private static int indexOfFont(String fontName, ItemList<FontInfo> fonts)
    {
        for (int i = 0; i < fonts.size(); i++)
        {
            // Names are compared case-insensitively after the same rootPrefix trimming as in
            // buildRuns.
            if (Strings.equalsIgnoreCase(fontName, Strings.trimEnd(fonts.get_Item(i).getName(), Strings.normalize(PathNormalizer.rootPrefix))))
            {
                return i;
            }
        }
        // font is missing
        FontInfo fontInfo = new FontInfo();
        // A missing font is appended with type 1, script 0, synthetic 0 and the first entry's
        // index, so the list must not be empty.
        fontInfo.setName(fontName);
        fontInfo.setFontType(1);
        fontInfo.setScript(0);
        fontInfo.setSynthetic(0);
        fontInfo.setIndex(fonts.get_Item(0).getIndex());
        fonts.addItem(fontInfo);
        // The appended font sits at the last index.
        return fonts.size() - 1;
    }
}
