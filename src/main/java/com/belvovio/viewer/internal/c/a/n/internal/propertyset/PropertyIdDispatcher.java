/*
 * Chooses the record parser for a command header by its node id, asking the factory for a parser
 * bound to that header. Six ids are matched in selectParser and two more in selectBySecondaryId;
 * any other id falls back to the base class choice.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;

class PropertyIdDispatcher extends AbstractFileNodeParser {

    public PropertyIdDispatcher(FileNodeParserFactory provider, PairTable pairTable) {
        super(provider, pairTable);
    }

    @Override
    protected RecordParser<Element2> selectParser(CommandHeader v) {
        // The node id is cast to int for the switch, and each case passes the header on so the
        // returned parser reads with that view.
        switch ((int) v.getNodeId()) {
            case 114:
                return getProvider().objectDeclarationFileData3RefCountParser(v);
            case 115:
                return getProvider().objectDeclarationFileData3LargeRefCountParser(v);
            case 164:
                return getProvider().objectDeclaration2RefCountParser(v);
            case 165:
                return getProvider().objectDeclaration2LargeRefCountParser(v);
            case 196:
                return getProvider().readOnlyObjectDeclaration2RefCountParser(v);
            case 197:
                return getProvider().readOnlyObjectDeclaration2LargeRefCountParser(v);
            default:
                return selectBySecondaryId(v);
        }
    }

    /**
     * Reached only from the default branch above. Id 180, for example, misses every case there and
     * is matched here, while id 12 matches neither switch and goes on to super.selectParser.
     */
    protected RecordParser<Element2> selectBySecondaryId(CommandHeader v) {
        switch ((int) v.getNodeId()) {
            case 180:
                return getProvider().objectGroupStartParser(v);
            case 184:
                return getProvider().objectGroupEndParser(v);
            default:
                return super.selectParser(v);
        }
    }
}
