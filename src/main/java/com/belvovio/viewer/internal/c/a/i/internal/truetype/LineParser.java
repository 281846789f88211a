package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.containers.Stack2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * A node with no start marker that ends at CRLF, CR or LF.
 */
class LineParser extends ContentParseNode implements ValueProvider {
    public LineParser(FontMetricsSource p_dataProvider, ContentParseNode p_parent) {
        super(p_dataProvider, p_parent);
        markers = new byte[][]{};
        altMarkers = new byte[][]{Encoding2.getAscii().getBytes("\r\n"), Encoding2.getAscii().getBytes("\r"), Encoding2.getAscii().getBytes("\n")};
        ObjectList<ParseNode> nodes = new ObjectList<ParseNode>();
        {
            // reset re-enables child 0 as a NewlineToken, so this child must stay first.
            nodes.addItem(new NewlineToken(this, p_dataProvider.getMetrics()));
            nodes.addItem(new LineTokenizer(p_dataProvider, this));
            nodes.addItem(new LineTokenizer(p_dataProvider, this));
        }
        super.setChildren(nodes.toArray(new ParseNode[0]));
    }

    private AfmLine contents;

    public AfmLine adoptChildren() {
        return contents;
    }

    public void setContents(AfmLine value) {
        contents = value;
    }


    /**
     * Gets or sets the key/values (kerning data)
     */
    private Stack2<Double> values;

    @Override
    public Stack2<Double> getValues() {
        return values;
    }

    @Override
    public void setValues(Stack2<Double> newValues) {
        this.values = newValues;
    }

    /* --- Lifecycle --- */
    @Override
    public void reset() {
        // Each reset starts a fresh line and value stack; earlier results are not reused.
        contents = new AfmLine();
        values = new Stack2<Double>();
        ((NewlineToken) super.getChildren()[0]).setEnabled(true);
        super.reset();
    }

    /* --- Utility --- */

    /**
     * Determines whether the parse node matches at the current file offset.
     *
     * @param p_fileOffset     The offset at which to perform the match
     * @param p_definedMarkers A buffer in which to write the marker defined at the current offset
     * @param p_fileOffset2    A buffer in which to write the offset of the following marker
     * @return Returns True if the parse nodes matches at ths specified offset.
     */
    @Override
    protected boolean matchPattern(int p_fileOffset, byte[][] p_definedMarkers, int[] p_fileOffset2) {
        // Always matches without consuming input: the next offset equals the current one, and the
        // marker is empty.
        p_fileOffset2[0] = p_fileOffset;
        p_definedMarkers[0] = new byte[0];
        return true;
    }

    @Override
    protected void incrementCounter(int p_offset) {
        super.incrementCounter(p_offset);
    }

    /**
     * Adds the specified result to the file
     *
     * @param p_token The result to add
     */
    @Override
    public void handleToken(Object p_token) {
        //NewlineToken
        NewlineToken newLineTok;
        if ((newLineTok = TypeHelper.cast(p_token, NewlineToken.class)) != null) {
            // contents is created by reset, so reset must run before any token arrives or this
            // line throws.
            contents.add(newLineTok.getValue());
        }
        //LineTokenizer
        else {
            LineTokenizer lineTokens;
            if ((lineTokens = TypeHelper.cast(p_token, LineTokenizer.class)) != null) {
                contents.add((Object) lineTokens.getValue());
                // Each LineTokenizer value is followed by a 0 entry in the line.
                contents.add(0);
            }
        }
        super.handleToken(p_token);
    }
}
