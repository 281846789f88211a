/*
 * Runs a state machine over an input string to fill a Url2. parseUrl records the override and the
 * base, and trims leading and trailing control or space characters when no target url is given. It
 * then removes tabs and line breaks, resets the per-parse fields and loops: the cursor advances,
 * and the current UrlParserState processes it with this parser. States drive the parse through the
 * public members here, changing the state, the buffer and the flags, or halting. The fields hold
 * one parse and are reset at the start of each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlparser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.EncodingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.UrlRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PoolFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.url.Url2;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlAware;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class UrlParser extends UrlAware {
    /**
     * When non-null, parsing starts in this state instead of pathStart.
     */
    private UrlParserState stateOverride;
    private Url2 baseUri;
    private Url2 uri;
    private Encoding2 encoding;
    private boolean hasAuthority;
    private boolean hasQuery;
    private boolean hasFragment;
    private UrlParserState state;
    /**
     * Taken from the builder pool for each parse and released when the loop ends without a halt.
     */
    private TextBuilder buffer;
    private boolean halted;
    /**
     * Returned as-is on a halt: null after halt, since each parse clears it, or an empty
     * ParseResult after haltWithEmptyResult.
     */
    private ParseResult<Url2> result;


    public UrlParser() {
    }

    public UrlParser(UrlRecord composition) {
        super(composition);
    }

    public UrlParserState getStateOverride() {
        return stateOverride;
    }

    private void setStateOverride(UrlParserState value) {
        stateOverride = value;
    }

    public Url2 getBaseUri() {
        return baseUri;
    }

    private void setBaseUri(Url2 value) {
        baseUri = value;
    }

    public Url2 getUri() {
        return uri;
    }

    private void setUri(Url2 value) {
        uri = value;
    }

    public Encoding2 getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding2 value) {
        encoding = value;
    }

    public boolean getHasAuthority() {
        return hasAuthority;
    }

    public void setHasAuthority(boolean value) {
        hasAuthority = value;
    }

    public boolean getHasQuery() {
        return hasQuery;
    }

    public void setHasQuery(boolean value) {
        hasQuery = value;
    }

    public boolean getHasFragment() {
        return hasFragment;
    }

    public void setHasFragment(boolean value) {
        hasFragment = value;
    }

    public void setState(UrlParserState value) {
        state = value;
    }

    public boolean isBufferEmpty() {
        return buffer.getLength() == 0;
    }

    /**
     * Inserts at position 0, ahead of any text already collected.
     */
    public void prependBuffer(String value) {
        buffer.insert(0, value);
    }

    public void appendBuffer(String value) {
        buffer.append(value);
    }

    public void appendTo(StringCursor reader) {
        appendTo(reader, false);
    }

    /**
     * Hands the buffer and the lowercase flag to the cursor's appendCurrent, which does the
     * appending.
     */
    public void appendTo(StringCursor reader, boolean convertToLowercase) {
        reader.appendCurrent(buffer, convertToLowercase);
    }

    public void clearBuffer() {
        buffer.setLength(0);
    }

    public String getBufferText() {
        return buffer.toString();
    }

    public void setBufferChar(int index, char value) {
        buffer.setCharAt(index, value);
    }

    public void haltWithEmptyResult() {
        result = new ParseResult<Url2>();
        halted = true;
    }

    public void halt() {
        halted = true;
    }

    public ParseResult<Url2> parseUrl(String href) {
        return parseUrl(href, (Url2) TypeHelper.createInstance(Url2.class));
    }

    public ParseResult<Url2> parseUrl(String href, Url2 baseUri) {
        return parseUrl(href, baseUri, (Encoding2) TypeHelper.createInstance(Encoding2.class));
    }

    public ParseResult<Url2> parseUrl(String href, Url2 baseUri, Encoding2 fallbackEncoding) {
        return parseUrl(href, baseUri, fallbackEncoding, (Url2) TypeHelper.createInstance(Url2.class));
    }

    public ParseResult<Url2> parseUrl(String href, Url2 baseUri, Encoding2 fallbackEncoding, Url2 url) {
        return parseUrl(href, baseUri, fallbackEncoding, url, (UrlParserState) TypeHelper.createInstance(UrlParserState.class));
    }

    public ParseResult<Url2> parseUrl(String href, Url2 baseUri, Encoding2 fallbackEncoding, Url2 url, UrlParserState stateOverride) {
        this.setStateOverride(stateOverride);
        this.setBaseUri(baseUri);

        // Trimming happens only when no target url is given; the tab and line-break removal below
        // runs in both cases.
        if (url == null) {
            this.setUri(new Url2());
            int start = 0;
            int end = href.length() - 1;

            for (; start < href.length(); start++) {
                if (CharClassifier.isControlOrSpace(href.charAt(start)) == false) {
                    break;
                }
            }

            // This scan is skipped when every character is control or space, which leaves end at
            // the last index.
            if (start != href.length()) {
                for (; end > -1; end--) {
                    if (CharClassifier.isControlOrSpace(href.charAt(end)) == false) {
                        break;
                    }
                }
            }

            if (start > 0 || end != href.length() - 1) {
                // Example: "  ab " gives start 2 and end 3, so href becomes "ab". An all-space
                // input makes start equal the length, so href becomes empty.
                href = start == href.length() ? StringHelper.EMPTY : StringHelper.substring(href, start, end - start + 1);
                // Records the message through the inherited setHref; parsing continues.
                this.setHref("Unexpected symbol during url parsing.");
            }
        }
        else {
            this.setUri(url);
        }
        // Removes every tab (0x09), line feed (0x0A) and carriage return (0x0D) anywhere in the
        // input, so "a\tb" becomes "ab".
        if (StringHelper.indexOfAny(href, new char[]{(char) 0x0009, (char) 0x000A, (char) 0x000D}) != -1) {
            this.setHref("Unexpected symbol during url parsing.");
            TextBuilder removedText = new TextBuilder();
            for (int i = 0; i < href.length(); i++) {
                if (CharClassifier.isTabOrLineBreak(href.charAt(i)) == false) {
                    removedText.append(href.charAt(i));
                }

            }

            href = removedText.toString();
        }

        StringCursor cursor = new StringCursor(href);

        // Without an override, the machine starts in pathStart.
        UrlParserState stateTmp = stateOverride;
        if (stateTmp == null) {
            stateTmp = UrlParserState.pathStart;
        }
        this.setState(stateTmp);
        this.setEncoding(fallbackEncoding == null ? EncodingHelper.getDefault() : EncodingHelper.resolve(fallbackEncoding));
        buffer = PoolFactory.getBuilderPool().acquire();
        // These resets let one parser instance run several parses in turn.
        this.setHasAuthority(false);
        this.setHasQuery(false);
        this.setHasFragment(false);
        halted = false;
        result = null;
        cursor.reset();

        // This is a do-while, so the start state processes once even for an empty href. Each pass
        // advances the cursor before the state sees it.
        do {
            cursor.advance();
            state.process(this, cursor);
            // A halting state ends the parse here with result, skipping the ParseResult built from
            // the url below.
            if (this.halted) {
                return this.result;
            }
        }
        while (cursor.isEnd() == false);

        PoolFactory.getBuilderPool().release(buffer);
        return new ParseResult<Url2>(this.getUri());
    }
}
