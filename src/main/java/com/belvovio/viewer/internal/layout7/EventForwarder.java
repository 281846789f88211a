/*
 * Passes each dispatched record to the heading's readEntry. Only the reader and the record id are
 * passed on; the size is not.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class EventForwarder implements RecordHandler {
    private HeadingElement target;

    public EventForwarder(HeadingElement heading) {
        target = heading;
    }

    @Override
    public final void dispatch(BinaryReader reader, int id, int size) throws Exception {
        target.readEntry(reader, id);
    }
}
