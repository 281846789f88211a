/*
 * Parses a delimited array with two child parsers, ForKeywordToken and EncodingParser. accept
 * collects each child's ParseResults into one ParseResults of its own, keeping the largest child
 * length. Results stays null until reset or setResults is called, so one of these must run before
 * accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * This class parses an array in the font dictionary
 * In this class we have other sub parsers who parse the elements of the array
 * the parsed elements are collected into a ParseResults instance
 */
class PostScriptArrayParser extends AbstractParser {

    public PostScriptArrayParser(CffIndexContext source, AbstractParser parent) {
        super(source, parent);
        setDelimited( true );
        // endPatterns holds the ASCII bytes of "array", while startPatterns holds six ASCII
        // sequences built from def, ND and |- forms.
        endPatterns = new byte[][] { Encoding2.getAscii().getBytes("array") };
        startPatterns = new byte[][] {
                Encoding2.getAscii().getBytes("def"),
                Encoding2.getAscii().getBytes("readonly def"),
                Encoding2.getAscii().getBytes("ND\r"),
                Encoding2.getAscii().getBytes("ND\n"),
                Encoding2.getAscii().getBytes("|-\r"),
                Encoding2.getAscii().getBytes("|-\n")
        };
        // The order of the children matters: accept casts getChildren()[0] to ForKeywordToken, so
        // index 0 must stay that token.
        super.setChildren( new TokenNode[] { new ForKeywordToken(source, this), new EncodingParser(source, this) } );
    }

    private ParseResults results;

    /**
     * Returns the same ParseResults instance that accept fills, not a copy.
     */
    public ParseResults attachChildren() {
        return results;
    }

    public void setResults(ParseResults results) {
        this.results = results;
    }

    @Override
    public void reset() {
        // A fresh ParseResults on each reset stops items from an earlier parse from piling up. It
        // is created before the base reset runs.
        results = new ParseResults();
        super.reset();
    }

    @Override
    protected void consume(int bytes) {
        super.consume( bytes );
    }

    @Override
    public void accept(Object child) {
        EncodingParser encodingParser;
        if ((encodingParser = TypeHelper.as( child, EncodingParser.class )) != null) {
            ((ForKeywordToken) super.getChildren()[0]).setEnabled(false);
            results.getItems().add(encodingParser.attachChildren());
            // Length becomes the maximum of the two values. For example, a current 10 and a child
            // 25 give 25, while a child 8 leaves 10.
            results.setLength( results.getLength() >= encodingParser.attachChildren().getLength() ? results.getLength() : encodingParser.attachChildren().getLength() );
        } else {
            ForKeywordToken forKeywordToken;
            if ((forKeywordToken = TypeHelper.as( child, ForKeywordToken.class )) != null) {
                results.getItems().add(forKeywordToken.attachChildren());
                results.setLength( results.getLength() >= forKeywordToken.attachChildren().getLength() ? results.getLength() : forKeywordToken.attachChildren().getLength() );
            }
        }
        // The base accept still runs for every child, including children that match neither cast.
        super.accept( child );
    }
}
