/*
 * Renders a set of text painters to a plain string once, at construction: a LineBreaker splits the
 * painters into sections and a TextLayouter renders them within the bounding box, optionally with
 * a PageScale. getText then returns that string unchanged. The layout entry points perform no
 * search; they reset their out-parameters to an empty run, offset 0 and no highlights, and return
 * an empty painter array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.PageScale;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.LineBreaker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.TextLayouter;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;

/**
 * Plain text page layout.
 */
class PlainTextLayout extends TextLayoutBase {
    /**
     * Set once by a constructor and never changed afterwards.
     */
    private String text;

    public PlainTextLayout(GenericList<AbstractTextPainter> words, Rectangle bbox) {
        super(words, bbox);

        LineBreaker lineBreaker = new LineBreaker();
        lineBreaker.process(words);

        // The scaled constructor differs only in passing its PageScale to TextLayouter.
        text = new TextLayouter(lineBreaker.getSections(), bbox).render();
    }

    /**
     * Initializes a new instance of the PlainTextLayout class having specified custom scale.
     *
     * @param words The textual content.
     * @param scale PageScale value to take into account when calculating vertical and horizontal
     *              proximities.
     */
    public PlainTextLayout(GenericList<AbstractTextPainter> words, Rectangle bbox, PageScale scale) {
        super(words, bbox);

        LineBreaker lineBreaker = new LineBreaker();
        lineBreaker.process(words);

        text = new TextLayouter(lineBreaker.getSections(), bbox, scale).render();
    }

    /**
     * Returns rendered text.
     *
     * @return Rendered text.
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * Ignores its search arguments and index; always hands back an empty run and no painters.
     */
    public AbstractTextPainter[] layoutPlain(int[] index, String searchText, boolean regex, TextRun[] t) {
        t[0] = new TextRun();

        t[0].setText(StringHelper.EMPTY);

        return new AbstractTextPainter[0];
    }

    @Override
    public AbstractTextPainter[] layout(int[] index, String searchText, boolean regex, TextRun[] t, int[] i, TextHighlight[][] h) {
        // Whatever the arguments, every out-parameter is reset: an empty run, offset 0 and no
        // highlights.
        t[0] = new TextRun();

        t[0].setText(StringHelper.EMPTY);

        i[0] = 0;

        h[0] = null;

        return new AbstractTextPainter[0];
    }

    private void findMatch(String searchText, int offset, boolean regex, int[] index, int[] length,
                           String[] foundText) {
        if (!regex) {
            index[0] = StringHelper.indexOf(text, searchText, offset);
            length[0] = searchText.length();
            foundText[0] = searchText;
            return;
        }

        Regex regEx = new Regex(searchText);
        Match m = regEx.match(text, offset);

        if (m.isSuccess()) {
            index[0] = m.getIndex();
            length[0] = m.getLength();
            foundText[0] = m.getValue();
        } else {
            index[0] = -1;
            length[0] = 0;
            foundText[0] = StringHelper.EMPTY;
        }
    }
}
