/*
 * Turns a text string into positioned drawing nodes at a pen that starts at the page context's
 * position and keeps its place across calls. layoutTokens splits the input. Backslash commands
 * become named symbol paths, and other text goes to layoutText, which splits it into paragraphs
 * and words and makes one glyph run per word. Outside char mode, nodes that allow no break between
 * them are then grouped into SegmentRuns. Tildes become Footnote2 nodes and paragraph breaks
 * become EmptyElement markers, and only pen.x ever advances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.IndentedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SegmentRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextPath;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latex2.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.math.CyrillicCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.math.LatexSymbolParser;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextParser {
    private final PageContext document;
    private final Font2 style;
    /**
     * A mutable cursor shared by layoutTokens and layoutText. Its x advance carries over into the
     * next call on the same parser.
     */
    private final PointF2 pen;
    /**
     * Regex-escaped braces, used with replaceAll in stripBraces.
     */
    private static final String[] BRACE_PATTERNS = new String[] {"\\}", "\\{"};
    private ShapeFactory fontMetrics;

    public TextParser(PageContext doc) {
        LatexUtils.checkNotNull(doc, "doc");
        fontMetrics = FontFactory.getInstance().getShapeFactory();
        document = doc;
        style = doc.getFont();
        // The pen is a new point built from the position's coordinates, so moving the pen does not
        // move the context's position object.
        pen = new PointF2(doc.getPosition().x, doc.getPosition().y);
    }

    /**
     * An empty split returns an empty list. In char mode every token goes through layoutText and
     * the flat result is returned without grouping.
     */
    public List<Node2> layoutTokens(String token, boolean charMode) {
        LatexUtils.checkNotNull((Object) token, "token");
        List<Node2> result = new LinkedList<Node2>();
        List<String> tokens;
        tokens = LatexParser.splitWithReplacements(token, charMode, false);

        if (tokens.size() == 0)
            return result;

        SegmentRun run = null;
        int numberOfBreaks = 0;

        for (int index = 0; index < tokens.size(); index++) {
            if (charMode) {
                result.addAll(layoutText(tokens.get(index), charMode));
            } else {
                if (tokens.get(index).startsWith("\\")) {
                    TextPath path;

                    // Looks the command up as a symbol and fetches the path registered under its
                    // value; the cast requires that path to be a TextPath.
                    path = (TextPath) document.getPathByName(
                            LatexSymbolParser.findSymbol(tokens.get(index),
                                    true).getValue());

                    // The path is placed at the pen, and the pen then jumps to the path's right
                    // edge so the text that follows starts after it.
                    path.setOrigin(new PointF2(pen.x, pen.y));
                    pen.x = LatexTextUtils.getMetric(path,
                            LatexTextUtils.MetricDirection.Right);

                    result.add(path);
                } else {
                    result.addAll(layoutText(tokens.get(index), charMode));
                }
            }
        }

        if (result.size() == 0)
            return result;

        if (charMode)
            return result;

        List<Node2> list = new LinkedList<Node2>();

        // Stops one node short of the end because each step looks at the next node's break flags.
        for (int index = 0; index < result.size() - 1; index++) {
            // Footnote2 markers go straight to the output and neither open nor close a run, so a
            // run can continue past them.
            if (result.get(index) instanceof Footnote2) {
                list.add(result.get(index));
                continue;
            }

            // A run opens in two cases: a TextPath followed by a node that allows no break before
            // it, or a node that allows no break after it followed by a TextPath. Here && binds
            // tighter than ||.
            if ((run == null)
                    && ((result.get(index) instanceof TextPath
                            && !((IndentedNode) result.get(index + 1)).isBreakBefore() || !((IndentedNode) result.get(index)).isBreakAfter()
                            && result.get(index + 1) instanceof TextPath))) {
                run = new SegmentRun();
                list.add(run);
            }

            if (run != null)
                run.addNode((Node2) result.get(index));
            else
                list.add(result.get(index));

            // The run closes when the next node breaks before or after, so that node starts
            // outside it unless the opening condition matches again.
            if ((run != null)
                    && (((IndentedNode) result.get(index + 1)).isBreakAfter() || ((IndentedNode) result.get(index + 1)).isBreakBefore())) {
                run = null;
            }
        }

        // The EmptyElement marker always ends up as a separate top-level node; any other last node
        // joins a run that is still open.
        if (run != null
                && !(result.get(result.size() - 1) instanceof EmptyElement)) {
            run.addNode((Node2) result.get(result.size() - 1));
        } else
            list.add(result.get(result.size() - 1));

        return list;
    }

    private List<Node2> layoutPlain(String token) {
        return layoutText(token, false);
    }

    private List<Node2> layoutText(String token, boolean charMode) {
        List<Node2> nodes = new LinkedList<Node2>();
        // When the document is antialiased, newlines are removed, so splitParagraphs finds no
        // blank-line break.
        boolean appendSpace = !document.isAntialiased();

        final String text = charMode ? token : normalize(token);
        token = appendSpace ? text : text.replace("\n", "");

        List<String> paragraphs = splitParagraphs(token);
        int n = paragraphs.size();

        for (int i = 0; i < n; i++) {
            String paragraph = paragraphs.get(i);
            // A whitespace-only block adds the EmptyElement marker only when it is the final
            // paragraph; earlier blank blocks produce nothing.
            if (isBlankParagraph(paragraph)) {
                if (i == n - 1)
                    nodes.add(EmptyElement.getInstance());
                continue;
            }
            // Each paragraph starts at the current pen, and y never changes, so successive
            // paragraphs continue at the same y from the advanced x.
            float startX = pen.x;
            float startY = pen.y;
            int lineBreak = findParagraphBreak(paragraph);
            // A blank-line break still inside the paragraph emits the marker before its words and
            // strips the leading newlines.
            if (lineBreak != -1) {
                nodes.add(EmptyElement.getInstance());
                paragraph = StringHelper.trimLeadingNewlines(paragraph);
            }
            if (paragraph.isEmpty())
                continue;
            List<String> words = new LinkedList<String>(Arrays.asList(StringHelper.split(paragraph,
                    LatexTextUtils.WHITESPACE_CHARS)));
            if (words.size() > 1 && StringHelper.isBlank(words.get(0))) {
                // Drop a leading blank word, or merge it into the next word
                if (!document.containsPoint(pen) || document.isDirty()) {
                    words.set(0, ' ' + words.get(1));
                    words.remove(1);
                } else
                    words.remove(0);
            }
            // Preserve end of paragraph
            boolean endSpace = words.size() > 1
                    && words.get(words.size() - 1).isEmpty();
            // Removes empty words, gives every word after the first a leading space, and splits
            // any word containing '~' so that each tilde becomes its own '~' entry. For example,
            // ['x', 'a~b'] becomes ['x', ' a', '~', ' b'].
            for (int index = 0; index < words.size(); index++) {
                if (words.get(index).isEmpty()) {
                    words.remove(index--);
                    continue;
                }
                String word = words.get(index);
                if (index != 0 || word.contains("~")) {
                    words.remove(index--);
                    do {
                        int i2 = StringHelper.indexOf(word, "~");
                        if (i2 == -1) {
                            words.add(++index, " " + word);
                            break;
                        }
                        String pref = word.substring(0, i2);
                        if (!pref.isEmpty())
                            words.add(++index, " " + pref);
                        // index is -1 only when the first word is being split, so a tilde with no
                        // text before it is kept in that case.
                        if (index == -1 || !pref.isEmpty())
                            words.add(++index, "~");
                        word = word.substring(i2 + 1);
                    } while (!word.isEmpty());
                }
            }
            // Gives the last word one trailing space when the paragraph ended in whitespace, which
            // later sets flag 2.
            if (words.size() > 0 && endSpace) {
                String s = words.get(words.size() - 1);
                s = StringHelper.trimEnd(s, new char[0]);
                words.set(words.size() - 1, s + ' ');
            }
            if (" ".equals(paragraph))
                words.add(" ");
            // Antialiased documents join all the words into one entry, so the paragraph is laid
            // out as a single word.
            while (document.isAntialiased() && words.size() > 1) {
                words.set(0, words.get(0) + words.get(1));
                words.remove(1);
            }
            for (String word : words) {
                if (word.equals("~")) {
                    nodes.add(new Footnote2());
                    continue;
                }
                // Bit 1 marks a leading space, and bit 2 marks a trailing space on a word longer
                // than one character. For example, ' ab ' gives 3, while ' ' gives only 1.
                int properties = 0;
                if (word.length() > 0 && word.charAt(0) == ' ')
                    properties |= 1;
                if (word.length() > 1 && word.charAt(word.length() - 1) == ' ')
                    properties |= 2;
                // Every run in the paragraph uses the same startY, and startX moves to each run's
                // right edge.
                GlyphRun run = createRun(
                        StringHelper.compact(word), startX, startY);
                run.applyFlags(properties, LatexTextUtils.getEmSpacing(
                        document.getFont()));
                nodes.add(run);
                startX = LatexTextUtils.getMetric(
                        run, LatexTextUtils.MetricDirection.Right);
            }
            // Writing the pen back lets the next paragraph and the next call continue after this
            // text.
            pen.x = startX;
            pen.y = startY;
        }
        return nodes;
    }

    public List<Node2> layout(String token) {
        return layoutTokens(token, false);
    }

    /**
     * Braces are removed in every document; Cyrillic transliteration is applied only when the
     * document is bold.
     */
    private String normalize(String token) {
        token = stripBraces(token);
        if (document.isBold())
            token = CyrillicCommand.transliterate(token);
        return token;
    }

    /**
     * Family, style and size come from the font captured at construction. The text is placed in
     * screen coordinates with the document's current fill style.
     */
    private GlyphRun createRun(String text, float x, float y) {
        String family = style.getFamily();
        int gdi = style.getStyle();

        // strikeout mode uses a fixed font
        if (document.isStrikeout()) {
            family = "Computer Modern Roman Hebrew";
            gdi = 0;
        }

        return fontMetrics.createStyledText(
                text,
                document.getFillStyle(),
                x, y,
                family,
                gdi,
                style.getSize(),
                LatexTextUtils.CoordinateSystem.Screen);
    }

    boolean isBlankParagraph(String block) {
        // Needs at least two newlines. For example, '\n \n' is blank because trim leaves nothing,
        // while a lone '\n' is not.
        if (countChar(block, '\n') <= 1)
            return false;
        block = LatexTextUtils.trimLeadingWhitespace(block, '\n');
        block = LatexTextUtils.trimTrailing(block, '\n');
        return block.trim().length() == 0;
    }

    private static int countChar(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == c)
                n++;
        return n;
    }

    /**
     * Returns the index of the first newline that begins a pair of newlines with only characters
     * at or below space between them, or -1 if there is none. If the first pair has content
     * between them, the search resumes at the second newline and adds that offset back. For
     * example, 'a\nb\n\nc' finds 'b' between positions 1 and 3, recurses on '\n\nc', gets 0, and
     * returns 3.
     */
    int findParagraphBreak(String text) {
        int begin = text.indexOf('\n');
        if (begin == -1)
            return -1;
        int end = text.indexOf('\n', begin + 1);
        if (end == -1)
            return -1;
        for (int i = begin + 1; i < end; i++) {
            char c = text.charAt(i);
            if (c > ' ') {
                int j = findParagraphBreak(text.substring(end));
                return j == -1 ? -1 : end + j;
            }
        }
        return begin; // \s*\n\s*\n\s*
    }

    List<String> splitParagraphs(String text) {
        List<String> list = new LinkedList<String>();
        String tmp = LatexTextUtils.trimLeadingWhitespace(text, '\n');
        // When the text does not begin with a blank line, its leading part becomes the first
        // paragraph; if there is no break at all, that part is the whole result.
        if (tmp.length() <= 1 || tmp.charAt(0) != '\n' || tmp.charAt(1) != '\n') {
            int npos = findParagraphBreak(tmp);
            if (npos == -1) {
                list.add(prefixSpace(tmp, text));
                return list;
            }
            String t = LatexTextUtils.trimKeepTrailingSpace(tmp.substring(0, npos));
            if (!t.isEmpty())
                list.add(prefixSpace(t, text));
            tmp = tmp.substring(npos);
        }
        // Whitespace-only lines between newlines collapse to a bare '\n\n' so the pattern below
        // sees uniform separators.
        tmp = tmp.replaceAll("\\n[ \t\f\r]*\\n", "\n\n");
        Pattern pattern = Pattern.compile("(\n[ \t\f\r]*\n.*?)((\n[ \t\f\r]*\n)|$)",
                Pattern.DOTALL);
        Matcher matcher = pattern.matcher(tmp);
        for (int startAt = 0; matcher.find(startAt);) {
            // The next search starts at the end of group 1, which is the separator that ended this
            // match, so each separator closes one paragraph and opens the next.
            startAt = matcher.end(1);
            String p = matcher.group(1);
            p = LatexTextUtils.trimLeadingWhitespace(p, '\n');
            int l = p.length();
            // append space before new lines
            p = LatexTextUtils.trimTrailing(p, '\n');
            if (p.length() != l)
                p += ' ';
            list.add(p);
        }
        // Falls back to the original, untrimmed text as a single paragraph when nothing was
        // collected.
        if (list.isEmpty())
            list.add(text);
        return list;
    }

    /**
     * Adds back one leading space only when the original text began with a space character; other
     * leading whitespace is not restored.
     */
    private String prefixSpace(String t, String text) {
        if (!text.isEmpty() && text.charAt(0) == ' ')
            t = ' ' + t;
        return t;
    }

    public String stripBraces(String text) {
        for (String s : BRACE_PATTERNS)
            text = text.replaceAll(s, "");
        return text;
    }

}
