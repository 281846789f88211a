/*
 * Reads an object group into a RecordContainer whose serial and object id come from the caller's
 * header. It loops over sub-element marks: type 6 adds a hash record, while 0x1D and 0x1E open
 * nested lists of items and flags. Each nested list is read by its own loop, which dispatches on
 * mark type and stops at the first non-begin mark. Every loop checks its closing mark against a
 * fixed value and any unknown type throws, so the stream must match this nesting exactly.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.FlagKey;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ArcTo;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.Countable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordContainer;

public class ObjectGroupReader extends ReaderBase {
    public ObjectGroupReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public RecordContainer readObjectGroup(ReadArgs token) {
        RecordContainer result = new RecordContainer(token.getSerial(), token.getObjectId());
        ArcTo elemMark = nextMark();
        // No opening block is read here; the first mark is already the first sub-element, and the
        // group closes with the value 1.
        while (elemMark.isBegin()) {
            switch (elemMark.getType()) {
                case 6: {
                    result.addBytes(factory().hashReader().read(EmptyToken.TOKEN));
                    break;
                }
                // 0x1D is 29, the value readObjectGroupItems checks at its end; 0x1E is 30, which
                // matches the flags loop.
                case 0x1D: {
                    readObjectGroupItems(result);
                    break;
                }
                case 0x1E: {
                    readObjectGroupFlags(result);
                    break;
                }
                default: {
                    throwUnknownSubelement();
                    break;
                }
            }
            elemMark = nextMark();
        }
        checkMark(Countable.class, elemMark, 1);
        return result;
    }

    public final void readObjectGroupFlags(RecordContainer container) {
        ArcTo flagMark = nextMark();
        while (flagMark.isBegin()) {
            switch (flagMark.getType()) {
                case 3: {
                    // Mark 3 reads the indexed layout and 0x16 reads the hash-key layout. Both
                    // results go to the same chunk-table list.
                    container.addChunkTable(factory().flagReader().read(new FlagKey(true)));
                    break;
                }

                case 0x16:
                    container.addChunkTable(factory().flagReader().read(new FlagKey(false)));
                    break;
                case 0x1C:
                    container.addChunkList(factory().positionReader().read(EmptyToken.TOKEN));
                    break;
                default:
                    throwUnknownSubelement();
                    break;
            }
            flagMark = nextMark();
        }
        checkMark(Countable.class, flagMark, 30);
    }

    public final void readObjectGroupItems(RecordContainer container) {
        ArcTo itemMark = nextMark();
        while (itemMark.isBegin()) {
            switch (itemMark.getType()) {
                case 5: {
                    // Each item is appended as soon as it is read. An empty item list closes at
                    // once with 29.
                    container.addIndexedOffset(factory().spaceReader().read(EmptyToken.TOKEN));
                    break;
                }
                case 24: {
                    container.addTaggedOffset(factory().quadReader().read(EmptyToken.TOKEN));
                    break;
                }
                default: {
                    throwUnknownSubelement();
                    break;
                }
            }
            itemMark = nextMark();
        }
        checkMark(Countable.class, itemMark, 29);
    }

    /**
     * Shared by all three loops, so any unknown type aborts with the same error.
     */
    private static void throwUnknownSubelement() {
        throw ExceptionFactory.createStreamError("Object Group subelement of unknown type");
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        // The token must actually be a ReadArgs; anything else fails the cast with
        // ClassCastException.
        return readObjectGroup((ReadArgs) token);
    }
}
