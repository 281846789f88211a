/*
 * Round-trips each tracked object through its own file-backed session: the object is serialized to
 * a stream, and the value read back is returned in its place. Sessions build up until finish hands
 * them over as one Disposable, whose dispose releases their streams. A null object is returned as
 * is and opens no session.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.context;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ParseException2;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;

public class TrackingContext implements ObjectContext {

    /**
     * Holds the sessions opened by track since the last finish; finish empties it.
     */
    private final EntryIterable<Disposable> sessions = new EntryIterable<>();

    @Override
    public final <T> T track(T obj) {
        if (obj == null)
            return null;

        // Each call gets a fresh session whose LocalFileStream is created from the value of
        // ParseException2.origin().
        com.belvovio.viewer.internal.c.a.ps.internal.serialization.context.TrackingContext.SerializationSession session = new com.belvovio.viewer.internal.c.a.ps.internal.serialization.context.TrackingContext.SerializationSession(ParseException2.origin());
        // The returned value is what the serializer reads back from the session stream, not obj
        // itself. If serialization throws, the session is never added to the list.
        T obj2 = session.serialize(obj);
        sessions.add(session);
        return obj2;
    }

    @Override
    public final Disposable finish() {
        Disposable container;
        // Zero sessions give null, one session is returned directly, and two or more are wrapped
        // so a single dispose call closes them all.
        switch (sessions.size()) {
            case 0:
                container = null;
                break;
            case 1:
                container = sessions.get(0);
                break;
            default:
                container = new TrackedSessions(sessions);
                break;
        }

        // Clearing here lets the next finish start from an empty list.
        sessions.clear();
        return container;
    }

    private static final class TrackedSessions extends EntryIterable<Disposable> implements Disposable {
        public TrackedSessions(IGenericArray<Disposable> sessions) {
            super(sessions);
        }

        @Override
        public void dispose() {
            for (Disposable session : this) {
                session.dispose();
            }
            clear();
        }
    }

    public static class SerializationSession implements Disposable {

        private final ImageSource stream;
        private final com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream streamWrapper;
        private final DataWriter writer;
        private final DataReader reader;

        /**
         * The writer and reader both work on one SynchronizedStream, whose position serialize
         * rewinds between writing and reading.
         */
        public SerializationSession(String tempDir) {
            stream = new com.belvovio.viewer.internal.c.a.ps.internal.streaming.LocalFileStream(tempDir);
            streamWrapper = new com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream(stream);
            writer = new DataWriter(streamWrapper);
            reader = new DataReader(streamWrapper);
        }

        public final <T> T serialize(T obj) {
            ObjectSerializer serializer = SerializerFactory.getSerializer(
                ObjectUtil.typeOf(obj));

            // Remembering the start lets the read below begin at the first byte just written;
            // without the rewind, it would read past the object.
            long position = streamWrapper.getPosition();
            serializer.write(obj, writer);

            // Reset the stream position to the beginning of the object
            streamWrapper.setPosition(position);

            return (T) serializer.read(reader);
        }

        @Override
        public final void dispose() {
            // The wrapper is disposed before the file stream it wraps.
            streamWrapper.dispose();
            stream.dispose();
        }
    }
}
