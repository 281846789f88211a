/*
 * Declares a socket type with a static factory, address queries, blocking connect and close, and
 * callback-based begin methods for connect, receive and send. Every one of these members, create
 * included, throws NotImplementedException as soon as it is called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.core.common.system.internal.Exceptions.NotImplementedException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

public class AsyncSocket {
    public static AsyncSocket create() throws IOException {
        throw new NotImplementedException();
    }

    public InetSocketAddress getLocalAddress() throws ClosedChannelException, IOException {
        throw new NotImplementedException();
    }

    public InetSocketAddress getRemoteAddress() throws ClosedChannelException, IOException {
        throw new NotImplementedException();
    }

    public void connect(InetSocketAddress remoteAddress) throws IOException {
        throw new NotImplementedException();
    }

    public void close() throws IOException {
        throw new NotImplementedException();
    }

    /**
     * Each begin method takes a caller state object beside a callback typed Void for connect and
     * Integer for receive and send. The body throws before it reads any argument.
     */
    public void beginConnect(
            InetSocketAddress remoteAddress,
            Object state,
            final CrossPaintContext<Void, Object> callback) throws BlendSpec, IOException {
        throw new NotImplementedException();
    }

    public void beginReceive(
            ByteBuffer buffer,
            Object state,
            final CrossPaintContext<Integer, Object> callback) throws ContextFactory {
        throw new NotImplementedException();
    }

    public void beginSend(
            ByteBuffer buffer,
            Object state,
            final CrossPaintContext<Integer, Object> cp) throws AsyncResult {
        throw new NotImplementedException();
    }
}
