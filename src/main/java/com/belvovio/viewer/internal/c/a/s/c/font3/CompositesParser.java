/*
 * Gathers the text between "StartComposites" and "EndComposites" followed by a CRLF, CR or LF line
 * ending. Each text handed back by the TextEncodingReader child becomes a NamedValue of kind 0 in
 * the composites table. reset must run before accept, because it creates that table, and
 * getComposites returns null until then.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class CompositesParser extends ContentParser {
    private FontTableHolder composites;

    public CompositesParser(EncodedDataHolder parent, ContentParser child) {
        super(parent, child);

        this.lookaheadSequences = new byte[][] { Encoding3.getDefault().getBytes("StartComposites") };
        this.backtrackSequences = new byte[][]{
                Encoding3.getDefault().getBytes("EndComposites\r\n"),
                Encoding3.getDefault().getBytes("EndComposites\r"),
                Encoding3.getDefault().getBytes("EndComposites\n")};

        super.setChildren(new LookupContext[] {
                new TextEncodingReader(parent, this) });
    }

    public final FontTableHolder getComposites() {
        return this.composites;
    }

    @Override
    public void reset() {
        this.composites = new FontTableHolder();
        super.reset();
    }

    @Override
    protected void advanceCounter(int advanceCount) {
        super.advanceCounter(advanceCount);
    }

    @Override
    public void accept(Object child) {
        TextEncodingReader textReader = TypeUtil.safeCast(child, TextEncodingReader.class);
        if (textReader != null) {
            NamedValue composite = new NamedValue();
            composite.setValue(textReader.getText());
            composite.setKind(0);

            this.getComposites().getFontTable().add(composite);
        }

        // Every child, including the text reader, is still passed on to the base class.
        super.accept(child);
    }
}
