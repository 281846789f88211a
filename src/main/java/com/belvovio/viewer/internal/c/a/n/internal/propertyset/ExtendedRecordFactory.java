/*
 * Overrides parser selection so that one record type id is handled by the provider before the
 * inherited choice applies.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;

/**
 * Selects a dedicated parser for record type 194.
 */
public class ExtendedRecordFactory extends AbstractFileNodeParser {

    public ExtendedRecordFactory(final FileNodeParserFactory factory, 
                                 final PairTable metaTable) {
        super(factory, metaTable);
    }

    @Override
    protected RecordParser<Element2> selectParser(final CommandHeader header) {
        // Only id 194 is intercepted. The provider's selectExtendedParser then receives the whole
        // header, not just the id.
        switch ((int) header.getTypeId()) {
            case 194:
                return getProvider().selectExtendedParser(header);
            default:
                // Other types use the base selection.
                return super.selectParser(header);
        }
    }
}
