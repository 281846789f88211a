/*
 * Turns the text of PDF pages into pages, lines, words and characters, with positions measured
 * from the top-left of each page. Each page is searched for runs of non-whitespace text, and each
 * run becomes a word. Neighbouring runs that share the same top edge are joined into a line, and
 * each word's segments supply its characters. Every result object comes from CacheableFactory.
 * Lines and words are rounded to five decimals, characters to three.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.pdf.TextCharacter;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.pdf.TextFragment;
import com.belvovio.viewer.internal.pdf.TextFragmentFinder;
import com.belvovio.viewer.internal.pdf.TextFragmentList;
import com.belvovio.viewer.internal.pdf.TextSearchOptions;
import com.belvovio.viewer.internal.pdf.TextFragmentSegment;
import com.belvovio.viewer.results.Line;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.Word;
import com.belvovio.viewer.utils.StreamUtils;

import java.util.ArrayList;
import java.util.List;

public class PageTextExtractor {

    private final aF document;
    /**
     * When false, each word keeps at most 4 segments and at most 4 characters per segment.
     */
    private final boolean includeAllCharacters;

    public PageTextExtractor(aF document, boolean includeAllCharacters) {
        this.document = document;
        this.includeAllCharacters = includeAllCharacters;
    }

    public final List<Page> buildPages(int pageCount) {
        List<Page> pages = new ArrayList<>();

        // Pages use one-based numbers from 1 to pageCount; a count of 0 yields an empty list.
        for (int number = 1; number <= pageCount; ++number) {
            PdfPage page = this.document.hsR().auj(number);
            Rectangle box = page.getRect(true);

            List<Line> lines = this.buildLines(page);
            // Page width and height are truncated to int, while line and word positions keep their
            // fractions.
            pages.add(CacheableFactory.getInstance().newPage(number, true, (int) box.getWidth(), (int) box.getHeight(), lines));

            // Calls htk() on the page and then on the document once per page, after that page's
            // lines are built.
            page.htk();
            this.document.htk();
        }

        return pages;
    }

    private List<Line> buildLines(PdfPage page) {
        List<Line> lines = new ArrayList<>();

        double lineX = 0.0;
        double lineY = 0.0;
        double lineWidth = 0.0;
        double lineHeight = 0.0;
        double previousY = 0.0;
        boolean first = true;

        // deltaX and deltaY shift coordinates so that y grows downward from the page top. Example:
        // if the media box and page box both span a height of 792, deltaY is 0, and a word whose
        // top edge is at 700 gets y = 792 - 700 = 92.
        double deltaX = -page.getMediaBox().getLLX();
        Rectangle pageBox = page.getRect(true);
        double deltaY = page.getMediaBox().getURY() - pageBox.getHeight();
        msStringBuilder lineBuilder = new msStringBuilder();
        List<Word> words = new ArrayList<>();

        TextFragmentList paragraphs = this.findWords(page);
        if (paragraphs.size() > 0) {
            for (TextFragment paragraph : paragraphs) {
                double currentY = paragraph.getRectangle().getURY();
                // a word on a different baseline starts a new line
                boolean needNewLine = first || msMath.abs(previousY - currentY) > Double.MIN_VALUE;
                // The Double.MIN_VALUE tolerance means any difference in top edge starts a new
                // line, and only neighbouring fragments are compared. Example: Hello and world at
                // 700, then Next at 680, give the lines "Hello world" and "Next"; the pending line
                // is flushed when Next arrives.
                if (!first && needNewLine) {
                    lines.add(this.createLine(lineBuilder, words, lineX, lineY, lineWidth, lineHeight));
                }

                if (first || needNewLine) {
                    first = false;
                    lineX = paragraph.getRectangle().getLLX() - pageBox.getLLX() + deltaX;
                    lineY = pageBox.getURY() - paragraph.getRectangle().getURY() + deltaY;
                    // Line height is taken only from the first word of the line.
                    lineHeight = paragraph.getRectangle().getHeight();
                    lineBuilder = new msStringBuilder();
                    words = new ArrayList<>();
                }

                // Width reaches from the line's left edge to the right edge of the latest word.
                lineWidth = paragraph.getRectangle().getLLX() - pageBox.getLLX() + deltaX + paragraph.getRectangle().getWidth() - lineX;
                lineBuilder.append(StringExtensions.format("{0}{1}", needNewLine ? "" : " ", paragraph.getText()));
                words.add(this.createWord(paragraph, pageBox, deltaX, deltaY));
                previousY = currentY;
            }

            // Flushes the last pending line. It is skipped when no fragments were found, so a page
            // without text gets no lines.
            lines.add(this.createLine(lineBuilder, words, lineX, lineY, lineWidth, lineHeight));
        }

        return lines;
    }

    private TextFragmentList findWords(PdfPage page) {
        // The pattern matches each maximal run of non-whitespace characters, so every fragment is
        // one word.
        TextFragmentFinder block = new TextFragmentFinder("[\\S]+");
        block.setSearchOptions(new TextSearchOptions(true));
        page.accept(block);
        return block.getFragments();
    }

    private Line createLine(msStringBuilder line, List<Word> words, double lineX, double lineY, double lineWidth, double lineHeight) {
        String text = line.toString();
        double x = StreamUtils.round(lineX, 5);
        double y = StreamUtils.round(lineY, 5);
        double width = StreamUtils.round(lineWidth, 5);
        double height = StreamUtils.round(lineHeight, 5);

        return CacheableFactory.getInstance().newLine(text, x, y, width, height, words);
    }

    private Word createWord(TextFragment paragraph, Rectangle pageBox, double deltaX, double deltaY) {
        String text = paragraph.getText();
        double x = StreamUtils.round(paragraph.getRectangle().getLLX() - pageBox.getLLX() + deltaX, 5);
        double y = StreamUtils.round(pageBox.getURY() - paragraph.getRectangle().getURY() + deltaY, 5);
        double width = StreamUtils.round(paragraph.getRectangle().getWidth(), 5);
        double height = StreamUtils.round(paragraph.getRectangle().getHeight(), 5);

        List<com.belvovio.viewer.results.Character> characters = this.buildCharacters(paragraph, pageBox, deltaX, deltaY);

        return CacheableFactory.getInstance().newWord(text, x, y, width, height, characters);
    }

    private List<com.belvovio.viewer.results.Character> buildCharacters(TextFragment paragraph, Rectangle pageBox, double deltaX, double deltaY) {
        List<com.belvovio.viewer.results.Character> characters = new ArrayList<>();

        int paragraphPortions = this.limitCharacterCount(paragraph.getSegments().size());
        int textOffset = 0;

        for (int k = 1; k <= paragraphPortions; ++k) {
            TextFragmentSegment segment = paragraph.getSegments().get(k);
            int segmentCharacters = this.limitCharacterCount(segment.getCharacters().size());

            for (int i = 1; i <= segmentCharacters; ++i) {
                TextCharacter character = segment.getCharacters().get(i);
                // The glyph is read from the fragment text at a running offset. That offset
                // advances by the segment's full character count even when fewer characters were
                // emitted: a 6-character first segment under the cap of 4 emits text positions 0
                // to 3 and moves the offset to 6.
                char glyph = paragraph.getText().charAt(textOffset + i - 1);
                double x = StreamUtils.round(character.getRectangle().getLLX() - pageBox.getLLX() + deltaX, 3);
                double y = StreamUtils.round(pageBox.getURY() - character.getRectangle().getURY() + deltaY, 3);
                double width = StreamUtils.round(character.getRectangle().getWidth(), 3);
                double height = StreamUtils.round(character.getRectangle().getHeight(), 3);

                characters.add(CacheableFactory.getInstance().newCharacter(glyph, x, y, width, height));
            }

            textOffset += segment.getCharacters().size();
        }

        return characters;
    }

    private int limitCharacterCount(int characterCount) {
        return this.includeAllCharacters ? characterCount : msMath.min(characterCount, 4);
    }

}
