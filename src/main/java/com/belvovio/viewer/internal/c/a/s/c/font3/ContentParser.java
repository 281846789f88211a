/*
 * Base class for parsers that run over the bytes of an EncodedDataHolder. The constructor passes
 * the holder's data and an earlier parser's state to LookupContext, keeps the holder, and rejects
 * null data. applyAt turns any runtime failure into a FontException that names the parser.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class ContentParser extends LookupContext {
    private EncodedDataHolder content;

    protected ContentParser(EncodedDataHolder storedData, ContentParser initState) {
        super(initState, storedData.getData());
        content = storedData;
        // The check runs after the superclass constructor has already received the data.
        if (storedData.getData() == null) {
            throw new FontException(StringUtil.format("The parser {0} could not start because parsing content is empty",
                    ObjectUtils.getTypeHandle(this).getName()));
        }
    }

    public final EncodedDataHolder getContent() {
        return content;
    }

    @Override
    public void applyAt(int startPosition, int[] address) {
        try {
            super.applyAt(startPosition, address);
        } catch (RuntimeException ex) {
            // The original exception is kept as the cause, and the message joins the type name
            // with TextStyleSource's default name for this parser.
            throw new FontException(StringUtil.format("Error happened during parsing {0}",
                    StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(),
                            new TextStyleSource().getDefaultName(this))),
                    ex);
        }
    }
}
