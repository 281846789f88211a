/*
 * Overrides parser selection so that one record type id is handed to the provider, while all other
 * ids keep the inherited behaviour.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;

/**
 * Selects a dedicated parser for record type 148.
 */
class TypedRecordFactory extends AbstractFileNodeParser {

    public TypedRecordFactory(final FileNodeParserFactory factory, 
                              final PairTable metaTable) {
        super(factory, metaTable);
    }

    @Override
    protected RecordParser<Element2> selectParser(final CommandHeader header) {
        // Only id 148 is intercepted. The provider's selectTypedParser then receives the whole
        // header, not just its id.
        switch ((int) header.getTypeId()) {
            case 148:
                return getProvider().selectTypedParser(header);
            default:
                // Other types use the base selection.
                return super.selectParser(header);
        }
    }
}
