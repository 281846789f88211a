/*
 * Token record made from a CharStream, keeping type, channel, line, column, token index and the
 * inclusive start/stop character range in its source. Its text is either given directly or cut
 * from the source on the first getText() call and then cached. The copy constructor takes over the
 * range fields only when the other node is itself a LexerToken. toString() renders a debug form
 * with escaped whitespace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class LexerToken implements ParseTreeNode {
    public LexerToken(int type) {
        this.type = type;
    }

    /**
     * No text is read here; start and stop are inclusive indices into subject that getText
     * resolves later.
     */
    public LexerToken(CharStream subject, int ttype, int channel, int start, int stop) {
        this.source = subject;
        this.type = ttype;
        this.channel = channel;
        this.startIndex = start;
        this.stopIndex = stop;
    }

    /**
     * There is no source, so getText returns exactly the given text.
     */
    public LexerToken(int type, String text) {
        this.type = type;
        this.channel = 0;
        this.text = text;
    }

    /**
     * Text is taken eagerly through getText(), so a LexerToken source range is resolved now, while
     * the source reference itself is not copied.
     */
    public LexerToken(ParseTreeNode otherToken) {
        this.text = otherToken.getText();
        this.type = otherToken.getType();
        this.line = otherToken.getLine();
        this.tokenIndex = otherToken.getTokenIndex();
        this.charPositionInLine = otherToken.getCharPositionInLine();
        this.channel = otherToken.getChannel();
        // When otherToken is not a LexerToken the branch is skipped, and start and stop stay 0.
        LexerToken token = TypeHelper.as(otherToken, LexerToken.class);
        if (token != null) {
            this.startIndex = token.startIndex;
            this.stopIndex = token.stopIndex;
        }
    }

    public int type;

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void setType(int value) {
        this.type = value;
    }

    public int line;

    @Override
    public int getLine() {
        return this.line;
    }

    @Override
    public void setLine(int value) {
        this.line = value;
    }

    /**
     * -1 marks a column that has not been set.
     */
    public int charPositionInLine = -1;

    @Override
    public int getCharPositionInLine() {
        return this.charPositionInLine;
    }

    @Override
    public void setCharPositionInLine(int value) {
        this.charPositionInLine = value;
    }

    /**
     * toString lists the channel only when it is above 0.
     */
    public int channel = 0;

    @Override
    public int getChannel() {
        return this.channel;
    }

    @Override
    public void setChannel(int value) {
        this.channel = value;
    }

    public int startIndex;

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int value) {
        this.startIndex = value;
    }

    public int stopIndex;

    public int getStopIndex() {
        return this.stopIndex;
    }

    public void setStopIndex(int value) {
        this.stopIndex = value;
    }

    /**
     * -1 until an index is assigned through setTokenIndex or copied from another node.
     */
    public int tokenIndex = -1;

    @Override
    public int getTokenIndex() {
        return this.tokenIndex;
    }

    @Override
    public void setTokenIndex(int value) {
        this.tokenIndex = value;
    }

    @ImageStream
    public CharStream source;

    public CharStream getSource() {
        return this.source;
    }

    public void setSource(CharStream value) {
        this.source = value;
    }

    public String text;

    @Override
    public String getText() {
        // Text that is already set wins, so setText overrides the source range.
        if (this.text != null)
            return this.text;

        if (this.source == null)
            return null;

        // Because the result is cached, later changes to startIndex or stopIndex no longer affect
        // the text.
        this.text = this.source.getSubstring(this.startIndex, this.stopIndex);
        return this.text;
    }

    @Override
    public void setText(String value) {
        this.text = value;
    }

    @Override
    public String toString() {
        String channelStr = StringHelper.empty;
        if (this.channel > 0)
            channelStr = StringHelper.concat(new String[]{",channel=", IntParser.toString(this.channel)});

        String txt = this.getText();
        if (txt != null) {
            // The Java literal "\\\\n" is two backslashes followed by n, so each newline prints as
            // those three characters.
            txt = StringHelper.replace(txt, "\n", "\\\\n");
            txt = StringHelper.replace(txt, "\r", "\\\\r");
            txt = StringHelper.replace(txt, "\t", "\\\\t");
        } else {
            txt = "<no text>";
        }

        // A token built from a stream with start 0, stop 2, text abc and type 5, with nothing else
        // set, prints as [@-1,0:2='abc',<5>,0:-1].
        return StringHelper.concat(new String[]{"[@", IntParser.toString(this.getTokenIndex()), ",",
                IntParser.toString(this.startIndex), ":", IntParser.toString(this.stopIndex), "='", txt, "',<",
                IntParser.toString(this.type), ">", channelStr, ",", IntParser.toString(this.line), ":",
                IntParser.toString(this.getCharPositionInLine()), "]"});
    }
}
