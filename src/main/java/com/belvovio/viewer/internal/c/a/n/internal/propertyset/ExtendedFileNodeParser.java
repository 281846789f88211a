/*
 * Adds three command types to the base parser's dispatch, each mapped to a parser the provider
 * creates from the command header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;

/**
 * Represents the partial parser of the {@link Element2} records.
 */
class ExtendedFileNodeParser extends AbstractFileNodeParser {
    public ExtendedFileNodeParser(FileNodeParserFactory provider, PairTable pairs) {
        super(provider, pairs);
    }

    @Override
    protected RecordParser<Element2> selectParser(CommandHeader commandHeader) {
        // The command type is narrowed to int for the switch. Types 4, 8 and 144 go to the
        // property, string and data parsers, and any other value falls through to
        // AbstractFileNodeParser's own selection.
        switch ((int) commandHeader.getCommandType()) {
            case 4:
                return getProvider().createPropertyParser(commandHeader);
            case 8:
                return getProvider().createStringParser(commandHeader);
            case 144:
                return getProvider().createDataParser(commandHeader);
            default:
                return super.selectParser(commandHeader);
        }
    }
}
