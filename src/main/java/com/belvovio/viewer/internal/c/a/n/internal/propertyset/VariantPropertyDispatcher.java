/*
 * Chooses a parser by node id: ids 12 and 16 get factory parsers bound to the header, and every
 * other id is left to the base class.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;

class VariantPropertyDispatcher extends AbstractFileNodeParser {

    public VariantPropertyDispatcher(FileNodeParserFactory provider, PairTable pairTable) {
        super(provider, pairTable);
    }

    @Override
    protected RecordParser<Element2> selectParser(CommandHeader v) {
        switch ((int) v.getNodeId()) {
            case 12:
                return getProvider().objectSpaceManifestListStartParser(v);
            case 16:
                return getProvider().revisionManifestListReferenceParser(v);
        }
        // The switch has no default branch, so unmatched ids fall out of it to this call.
        return super.selectParser(v);
    }
}
