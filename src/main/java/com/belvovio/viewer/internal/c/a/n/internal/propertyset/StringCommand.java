/*
 * Parses a record made of a compact property id, a versioned schema record, a flag read with
 * readLong and two stored strings, in that order, into a TypedReference. The TypedReference also
 * carries the inherited context state. The layout matches FlaggedStringCommand except that the
 * flag is read with readLong instead of as a single byte, so the two must not be swapped for the
 * same command type.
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
import com.belvovio.viewer.internal.records3.TypedReference;

/**
 * The context state comes from ContextualCommand and is passed unchanged to every TypedReference
 * this reader builds.
 */
public class StringCommand extends ContextualCommand {
    ///#constructors

    public StringCommand(FileNodeParserFactory provider, CommandHeader commandHeader, ResourceProvider state) {
        super(provider, commandHeader, state);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createStringCommand(StreamReader reader, ChunkReference header) {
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
        long flag = reader.readLong();

        ///#endregion

        ///#region << title >>

        // << title >>
        StringInStorage title = reader.readStringInStorage();

        ///#endregion

        ///#region << data >>

        // << data >>
        StringInStorage data = reader.readStringInStorage();

        ///#endregion
        return new TypedReference(getView(), propertyId.copy(), schema, flag, title, data, getContextState());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createStringCommand. Each read starts where the one before it ended, so the
        // order id, schema, flag, title, data must not change.
        return createStringCommand(reader, header);
    }

    ///#endregion
}
