package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

/**
 * Section of AdobeFontMetric file containing one line of text.
 */
public class TextLineSection extends BaseParser {
    private String text;
    private StringBuilderWrapper builder;
    /**
     * Text contained by the line.
     */
    public final String getText() {
        return text;
    }

    public TextLineSection(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        setConsuming(true);
        prefixes = new byte[][]{};
        suffixes = new byte[][]{Charsets.getDefault().getBytes("\r\n"), Charsets.getDefault().getBytes("\r"), Charsets.getDefault().getBytes("\n")};
        builder = new StringBuilderWrapper();
    }

    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        // The text stays null until a line match ends.
        text = null;
        builder = new StringBuilderWrapper();
        super.reset();
    }

    /**
     * Try to match.
     *
     * @param index  Current index in data array
     * @param prefix Return: prefix used for matching.
     * @param prefixIndex Return: index of the beginning of actual data in current data array.
     * @return always true.
     */
    @Override
    protected boolean matchPrefix(int index, byte[][] prefix, int[] prefixIndex) {
        // This always succeeds, so any position can start a line and only the suffixes decide
        // where it ends.
        prefixIndex[0] = index;
        prefix[0] = new byte[]{};
        return true;
    }

    /**
     * Fast forwards the input to the specified position and records the passed byte to a buffer.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        // Each byte is decoded on its own, so only characters that fit in a single byte come out
        // intact.
        builder.append(Charsets.getDefault().getString(new byte[]{data[position]}));
        super.advance(position);
    }

    /**
     * Stores the collected text when a match ends.
     */
    @Override
    protected void endMatch() {
        // The builder is not cleared here. Only reset replaces it, so without a reset between
        // matches the text keeps growing.
        text = builder.toString();
        super.endMatch();
    }

}
