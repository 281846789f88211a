package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.core.shared.rendering.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.core.shared.rendering.engine.collections.ParseException2;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ValueStackProvider;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.postscript.tokens.WordToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * header section.
 */
public class FontHeaderSection  extends BaseParser implements ValueStackProvider {
    private PsEntry lineBuffer;
    private ParseException2 writer;

    /**
     * Entry parsed from the current header line.
     */
    public final PsEntry getLineBuffer() {
        return lineBuffer;
    }
    @Override
    public final ParseException2 getValueStack() {
        return writer;
    }
    public FontHeaderSection(ParseState pData, BaseParser pParent) {
        super(pData, pParent);
        prefixes = new byte[][]{};
        // CRLF, CR and LF all end a header line.
        suffixes = new byte[][]{Charsets.getDefault().getBytes("\r\n"), Charsets.getDefault().getBytes("\r"), Charsets.getDefault().getBytes("\n")};
        ObjectStack sniffers = new ObjectStack();
        // The bytes are read from the state here at construction, so they must be set before this
        // section is built.
        sniffers.addItem(new WordToken(this, pData.getBytes()));
        sniffers.addItem(new TextLineSection(pData, this));
        sniffers.addItem(new TextLineSection(pData, this));
        super.setChildren(
                TypeHelper.cast(sniffers.toArray(TypeHelper.typeOf(ByteMatcher.class)), ByteMatcher[].class));
    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        lineBuffer = new PsEntry();
        writer = new ParseException2();
        ((WordToken)(super.getChildren()[0])).setEnabled(true);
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
        // This always succeeds with an empty prefix, and the data begins at index itself.
        prefixIndex[0] = index;
        prefix[0] = new byte[]{};
        return true;
    }

    /**
     * Fast forwards the input to the specified position.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        super.advance(position);
    }

    /**
     * Called when embedded sniffer notifies about a match.
     *
     * @param sniffer The sniffer that has reported the event.
     */
    @Override
    public void onEvent(Object sniffer) {
        WordToken token;
        TextLineSection line;

        // A word sets the entry name, and a text line sets its value and kind.
        if ((token = TypeHelper.as(sniffer, WordToken.class)) != null) {
            // Word
            lineBuffer.setName(token.getText());
        } else if ((line = TypeHelper.as(sniffer, TextLineSection.class)) != null) {
            // Line section
            lineBuffer.setValue(line.getText());
            // This is the same kind value that CharMetricsSection gives its line entries.
            lineBuffer.setKind(0);
        }

        super.onEvent(sniffer);
    }

}
