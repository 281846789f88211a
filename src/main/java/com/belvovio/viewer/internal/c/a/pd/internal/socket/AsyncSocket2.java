/*
 * Declares an asynchronous socket API in which every method, the static factory included, throws
 * NotSupportedException4 without using its arguments. The implicit constructor is the only way to
 * get an instance, and no call on it succeeds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

public class AsyncSocket2 {

    public static AsyncSocket2 createInstance() throws IOException {
        throw new NotSupportedException4();
    }

    public InetSocketAddress getLocalEndPoint() throws ClosedChannelException, IOException {
        throw new NotSupportedException4();
    }

    public InetSocketAddress getRemoteEndPoint() throws ClosedChannelException, IOException {
        throw new NotSupportedException4();
    }

    public void connect(InetSocketAddress inetSocketAddress) throws IOException {
        throw new NotSupportedException4();
    }

    public void close() throws IOException {
        throw new NotSupportedException4();
    }

    /**
     * The begin methods take a state object and a callback but never reach them, so no callback
     * ever runs.
     */
    public void beginConnect(InetSocketAddress inetSocketAddress, Object obj, AsyncCallback<Void, Object> asyncCallback) throws ConnectFailure, IOException {
        throw new NotSupportedException4();
    }

    public void beginSend(ByteBuffer byteBuffer, Object obj, AsyncCallback<Integer, Object> asyncCallback) throws SendFailure {
        throw new NotSupportedException4();
    }

    public void beginReceive(ByteBuffer byteBuffer, Object obj, AsyncCallback<Integer, Object> asyncCallback) throws ReceiveFailure {
        throw new NotSupportedException4();
    }
}
