/*
 * Picks a parser for a command header by its command type. Each of the six listed types gets a
 * parser built by the provider, and each of those parsers also receives this factory's node
 * context. Every other type goes to PropertyIdDispatcher's secondary-id lookup.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;

/**
 * Represents the partial parser of the {@link Element2} records.
 */
public class FileNodeCommandFactory extends PropertyIdDispatcher {
    ///#fields

    private final ResourceProvider nodeContext;

    ///#endregion
    ///#region ctor
    public FileNodeCommandFactory(FileNodeParserFactory parsingLoader, PairTable pairs, ResourceProvider nodeContext) {
        super(parsingLoader, pairs);
        // The node context is fixed for the factory's lifetime and shared by every context-aware
        // parser the factory creates.
        this.nodeContext = nodeContext;
    }

    ///#endregion

    @Override
    protected RecordParser<Element2> selectParser(CommandHeader commandHeader) {
        // For example, type 164 returns createFlagParser with the node context. A type not listed
        // here, such as 116, is resolved by selectBySecondaryId instead, which receives no node
        // context from this method.
        switch ((int) commandHeader.getCommandType()) {
            case 114:
                return getProvider().createBlockParser(commandHeader, nodeContext);
            case 115:
                return getProvider().createListParser(commandHeader, nodeContext);
            case 164:
                return getProvider().createFlagParser(commandHeader, nodeContext);
            case 165:
                return getProvider().createCommandParser(commandHeader, nodeContext);
            case 196:
                return getProvider().createReferenceParser(commandHeader, nodeContext);
            case 197:
                return getProvider().createStoreParser(commandHeader, nodeContext);
            default:
                return selectBySecondaryId(commandHeader);
        }
    }
}
