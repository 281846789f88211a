/*
 * Parses a record made of a compact property id, a versioned schema record, one flag byte and two
 * stored strings, read in that order, into an ExtraReference. The ExtraReference also carries the
 * inherited context state. StringCommand reads the same layout but takes the flag through readLong
 * and builds a TypedReference. Because of that, the two readers consume the flag with different
 * calls and must not be swapped for the same command type.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ExtraReference;

/**
 * The property id read from the stream has copy() called on it once when read and once more when
 * passed to the result.
 */
public class FlaggedStringCommand extends ContextualCommand {
    ///#constructors

    public FlaggedStringCommand(FileNodeParserFactory provider, CommandHeader commandHeader, ResourceProvider state) {
        super(provider, commandHeader, state);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createFlaggedStringCommand(StreamReader reader, ChunkReference header) {
        ///#region << propertyId >>

        // << propertyId >>
        CompactId propertyId = reader.readCompactId().copy();

        ///#endregion

        ///#region << schema >>

        // << schema >>
        VersionedRecord schema = reader.readVersionedRecord();

        ///#endregion

        ///#region << flag >>

        // << flag >>
        byte flag = reader.readFlagByte();

        ///#endregion

        ///#region << title >>

        // << title >>
        StringInStorage title = reader.readStringInStorage();

        ///#endregion

        ///#region << data >>

        // << data >>
        StringInStorage data = reader.readStringInStorage();

        ///#endregion
        return new ExtraReference(getView(), propertyId.copy(), schema, flag, title, data, getContextState());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createFlaggedStringCommand. Its five reads are sequential, so changing
        // their order would shift every later field.
        return createFlaggedStringCommand(reader, header);
    }

    ///#endregion
}
