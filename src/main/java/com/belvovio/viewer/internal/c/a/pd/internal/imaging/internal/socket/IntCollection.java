/*
 * Implements ByteCollection over an asynchronous client channel (StrokeStyle2) and, after listen,
 * a server channel (ServerChannel), reporting failures as integer codes written into a one-element
 * errorCode array. A new instance opens a client channel. listen closes that channel and replaces
 * it with a server channel bound to the same local address; accept, beginAccept and acceptAsync
 * then take connections from it. Asynchronous calls register completion handlers on the channels.
 * Each handler either fills a SocketAsyncEventArgs and raises its completed event, or fills one of
 * the nested FontSource2 results and invokes the callback, and the matching end method waits on
 * that result and rethrows any stored failure. Segment lists are flattened into one array for each
 * channel call and copied back into the segments afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.SocketHandle;
import com.belvovio.viewer.internal.imaging.internal.pool.Dns;
import com.belvovio.viewer.internal.imaging.internal.pool.EndPoint;
import com.belvovio.viewer.internal.imaging.internal.pool.IPEndPoint;
import com.belvovio.viewer.internal.imaging.internal.pool.IPHostEntry;
import com.belvovio.viewer.internal.imaging.internal.pool.SocketBufferSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sockets.SocketStateObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sockets.SocketAsyncEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.remoting.AsyncResultHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.WaitHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ManualResetEventImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.concurrent.Future;

public class IntCollection implements ByteCollection {
    /**
     * Set only by listen. While it is non-null, close and getLocalEndPoint use it instead of
     * channel, and isListening reports on it alone.
     */
    private ServerChannel serverChannel;
    /**
     * Package-visible client channel. It is null after close or listen, and setChannel replaces it
     * when an asynchronous accept installs a connection on a state owner.
     */
    StrokeStyle2 channel;

    public IntCollection() {
        // An IOException from open is rethrown unchecked, so a failed open surfaces as a
        // RuntimeException from the constructor rather than as a null channel.
        try {
            channel = StrokeStyle2.open();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }

    public IntCollection(StrokeStyle2 channel) {
        // accept and beginAccept use this constructor to wrap each accepted connection in its own
        // instance.
        this.channel = channel;
    }

    private void setChannel(StrokeStyle2 channel) {
        // Whatever this instance holds is closed before the new channel is taken. close shuts the
        // server channel first if there is one, and then leaves channel alone, so the old client
        // channel is only closed when no server channel exists. The close code goes to a throwaway
        // array and is discarded.
        close(new int[]{0});
        this.channel = channel;
    }

    @Override
    public int available(int[] errorCode) {
        return 0;
    }

    @Override
    public void setBlocking(boolean mode, int[] errorCode) {
        // ignore
    }

    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {
        // The code is reset first, so a reused array never carries a stale value; only a closed
        // channel sets it.
        errorCode[0] = 0;
        InetSocketAddress addr = null;
        try {
            // A listening instance reports the server channel's address; otherwise the client
            // channel's address is used.
            if (serverChannel != null) {
                addr = serverChannel.getLocalAddress();
            } else if (channel != null) {
                addr = channel.getLocalAddress();
            }
        } catch (ClosedChannelException e) {
            // The closed-channel code is set, but addr stays null, so the method still returns
            // null.
            errorCode[0] = 10057;
        } catch (IOException e) {
            // Any other I/O failure is silent: the code stays 0 and the method returns null.
            addr = null;
        }

        // Addresses with port 0 or no InetAddress produce null rather than an endpoint. Otherwise
        // the address literal is resolved and the first address of the entry is used.
        if (addr != null && addr.getAddress() != null && addr.getPort() > 0) {
            IPHostEntry en = Dns.resolve(addr.getAddress().getHostAddress());
            return new IPEndPoint(en.getAddressList()[0], addr.getPort());
        }

        return null;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        // Only the client channel is consulted here; a listening instance has none and so always
        // ends in the 10057 branch below.
        errorCode[0] = 0;
        InetSocketAddress addr = null;
        if (channel != null) {
            try {
                addr = channel.getRemoteAddress();
            } catch (ClosedChannelException e) {
                errorCode[0] = 10057;
            } catch (IOException e) {
                addr = null;
            }
        }

        // The same rule as getLocalEndPoint applies: a missing address or port 0 gives no
        // endpoint.
        if (addr != null && addr.getAddress() != null && addr.getPort() > 0) {
            IPHostEntry en = Dns.resolve(addr.getAddress().getHostAddress());
            return new IPEndPoint(en.getAddressList()[0], addr.getPort());
        }

        // Reached whenever no usable address was found, including a null or unconnected channel.
        // So unlike getLocalEndPoint, a null return here always comes with 10057.
        errorCode[0] = 10057;
        return null;
    }

    @Override
    public ByteCollection accept(int[] errorCode) {
        errorCode[0] = 0;
        // Only listen sets serverChannel, so accepting first throws instead of returning a code.
        if (serverChannel == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try {
            // get waits on the accept future, so this call blocks until a connection arrives or
            // the accept fails. Any exception from accept or get, interruption included, is mapped
            // by toErrorCode.
            Future<?> result = serverChannel.accept();
            final StrokeStyle2 r = (StrokeStyle2) result.get();
            if (r != null) {
                return new IntCollection(r);
            }
            // A null accepted channel is reported as 10035 and no instance is returned.
            errorCode[0] = 10035;
            return null;
        } catch (Exception e) {
            errorCode[0] = toErrorCode(e);
            return null;
        }
    }

    @Override
    public void bind(EndPoint localEP, int[] errorCode) {
        errorCode[0] = 0;
        // When the cast gives null, error 10044 is set and the channel is not touched.
        IPEndPoint addr = TypeHelper.cast(localEP, IPEndPoint.class);
        if (addr == null) {
            errorCode[0] = 10044;
            return;
        }

        if (channel == null) {
            errorCode[0] = 10022;
            return;
        }
        try {
            // The endpoint is applied through channel.connect. The address text is resolved with
            // InetAddress.getByName first, so a name that cannot be resolved lands in the
            // UnknownHostException branch with 11001.
            channel.connect(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()));
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (ShapeStyle3 e) {
            errorCode[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;
        } catch (ClosedChannelException e) {
            errorCode[0] = 10058;
        } catch (UnknownHostException e) {
            errorCode[0] = 11001;
        } catch (IOException e) {
            errorCode[0] = 10048;
        }
    }

    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        // At most one channel is closed per call, the server channel taking priority. Each field
        // is cleared even when its close throws, so a channel that failed to close is not retried
        // by a later call.
        if (serverChannel != null) {
            try {
                serverChannel.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            serverChannel = null;
        } else if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            channel = null;
        }
    }

    @Override
    public void connect(EndPoint addr, int[] errorCode) {
    }

    @Override
    public void receiveObjects(int bufferSize, int timeout, Object[] list, int[] errorCode) {
    }

    @Override
    public void receiveBuffers(int flags, int bufferSize, byte[][] buffer, int[] errorCode) {
    }

    @Override
    public int receiveControl(int flags, byte[] optionLevel, byte[] optionName, int[] errorCode) {
        return 0;
    }

    @Override
    public void listen(int backlog, int[] errorCode) {
        // errorCode is reset here and set only by the branches below.
        errorCode[0] = 0;
        if (channel == null) {
            errorCode[0] = 10022;
            return;
        }
        // The local address is captured before closing because the server channel is bound to that
        // same address. An I/O failure at this step escapes as a RuntimeException instead of an
        // error code.
        InetSocketAddress addr = null;
        try {
            addr = channel.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // Close failures are ignored and channel is cleared unconditionally. From here on the
            // instance has no client channel, even if opening or binding the server channel fails
            // below.
            channel.close();
        } catch (IOException e) {
            // ignore
        }
        channel = null;
        // reopen as a server channel bound to the same local address
        try {
            // If open succeeds but bind throws, serverChannel still holds the opened channel. The
            // exception-to-code mapping matches bind's, in the same catch order.
            serverChannel = ServerChannel.open();
            serverChannel.bind(addr, backlog);
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (ShapeStyle3 e) {
            errorCode[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;
        } catch (ClosedChannelException e) {
            errorCode[0] = 10058;
        } catch (UnknownHostException e) {
            errorCode[0] = 11001;
        } catch (IOException e) {
            errorCode[0] = 10048;
        }
    }

    @Override
    public boolean poll(int microSeconds, int status, SocketStateObject state, int[] errorCode) {
        return false;
    }

    @Override
    public int send(byte[] buffer, int offset, int count, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int sendSegments(byte[] buffers, int segCount, int totalLen, int socketFlags, SocketBufferSegment[] segments, int[] errorCode) {
        return 0;
    }

    @Override
    public int receive(byte[] buffer, int offset, int count, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, EndPoint repEP, int[] errorCode) {
        return 0;
    }

    @Override
    public void setOption(int sockopt, int value, Object optionValue, byte[] outArray, int outArraySize, int[] errorCode) {
    }

    @Override
    public void shutdown(int how, int[] errorCode) {
    }

    @Override
    public void register(Selector selector, int operations, SocketStateObject stateObject, int[] errorCode) {
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public ByteCollection wrap(EndPoint endPoint) {
        return null;
    }

    @Override
    public boolean isConnected() {
        // The client channel is checked first, and when it exists the server channel is never
        // consulted. Any channel that reports a local address counts as connected, so a bound but
        // unconnected channel or a listening instance also gives true; an I/O failure gives false.
        if (channel != null) {
            try {
                return channel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        }
        if (serverChannel != null) {
            try {
                return serverChannel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isListening() {
        // True only while a server channel exists and reports a local address.
        if (serverChannel != null) {
            try {
                return serverChannel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    // ============================ Async methods ==============================
    public void acceptAsync(final int[] errorCode, final SocketAsyncEventArgs args) {
        // errorCode covers only failures thrown while starting the accept; the outcome of the
        // accept and the read arrives through args.
        errorCode[0] = 0;
        try {
            // serverChannel is used without a null check. Before listen, this throws
            // NullPointerException, which the final catch maps to 10061.
            serverChannel.accept(null, new CompletionHandler<StrokeStyle2, Object>() {
                @Override
                public void completed(StrokeStyle2 result, Object attachment) {
                    // The accepted channel goes to the owner of args' state, which may be another
                    // instance. setChannel closes that owner's current channel first, or its
                    // server channel if it has one.
                    final IntCollection s = (IntCollection) args.getState().getOwner();
                    s.setChannel(result);
                    // A null buffer, or a count of 64 or less, completes with error 0 and reads
                    // nothing. bytesTransferred is not set on that path.
                    if (args.getBuffer() != null && args.getCount() > 64) {
                        // For example, a count of 100 reads up to 36 bytes starting at the offset.
                        int size = args.getCount() - 64; // the last 64 bytes of the buffer are left out
                        // wrap makes the offset the buffer's position and offset plus size its
                        // limit, so the read lands at args' offset in the caller's array.
                        ByteBuffer buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), size);
                        s.channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
                            @Override
                            public void completed(Integer result, Object attachment) {
                                // The byte count is whatever the single read returned.
                                // raiseCompleted is the only signal the caller receives.
                                args.setBytesTransferred(result);
                                args.setSocketError(0);
                                args.raiseCompleted(args);
                            }

                            @Override
                            public void failed(Throwable exc, Object attachment) {
                                args.setBytesTransferred(0);
                                args.setSocketError(10061);
                                args.raiseCompleted(args);
                            }
                        });
                    } else {
                        args.setSocketError(0);
                        args.raiseCompleted(args);
                    }
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    // An accept failure sets 10061 but leaves bytesTransferred as it was, unlike
                    // the read's failure path.
                    args.setSocketError(10061);
                    args.raiseCompleted(args);
                }
            });
        } catch (BitmapFile e) {
            // These catches only see exceptions thrown while the accept is being started. Failures
            // after that go through the handler's failed method.
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    public IAsyncResult beginAccept(final int[] errorCode, final AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        if (serverChannel == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try {
            // The result is created before accept starts so the handler can complete it. It is
            // returned to the caller whether or not the handler has already run.
            final ObjectType result = new ObjectType(state);
            serverChannel.accept(null, new CompletionHandler<StrokeStyle2, Object>() {
                @Override
                public void completed(StrokeStyle2 acc, Object attachment) {
                    // A new IntCollection wraps the accepted channel. acceptAsync, by contrast,
                    // installs the channel into an existing owner.
                    result.setOwner(new IntCollection(acc));
                    // The result is marked complete before the callback runs, so a callback that
                    // calls endAccept does not block.
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    // setException also marks the result complete, so endAccept wakes and rethrows
                    // instead of waiting forever.
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (BitmapFile e) {
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        // Reached only after a start failure; the code written above tells the caller why.
        return null;
    }

    @Override
    public IAsyncResult beginReceive(final SocketStateObject state, final int length, final AsyncCallback callback, Object asyncState) {
        try {
            // This overload accepts a connection on serverChannel, installs it on state's owner
            // through setChannel, and then reads up to length bytes from it into a new array.
            final PaintFactory result = new PaintFactory(state, asyncState);
            serverChannel.accept(null, new CompletionHandler<StrokeStyle2, Object>() {
                @Override
                public void completed(StrokeStyle2 accepted, Object attachment) {
                    final IntCollection s = (IntCollection) state.getOwner();
                    s.setChannel(accepted);

                    // The result keeps this array and the byte count read. endReceive hands
                    // both back.
                    final byte[] data = new byte[length];
                    ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
                    // A single read is issued. It may fill fewer than length bytes; the count it
                    // returns is what endReceive hands back.
                    s.channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
                        @Override
                        public void completed(Integer r, Object attachment) {
                            // Data and count are stored before setCompleted, so a thread woken in
                            // endReceive finds both.
                            result.setData(data);
                            result.setCount(r);
                            result.setCompleted(true);
                            callback.invoke(result);
                        }

                        @Override
                        public void failed(Throwable exc, Object attachment) {
                            result.setException(exc);
                            callback.invoke(result);
                        }
                    });
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (BitmapFile e) {
            // This overload has no errorCode parameter, so start failures are thrown as
            // SocketException carrying the code instead.
            throw new SocketException(10037);
        } catch (NotYetBoundException e) {
            throw new SocketException(10022);
        } catch (OperationAbortedException e) {
            throw new SocketException(995);
        } catch (Exception e) {
            throw new SocketException(10061);
        }
    }

    public ByteCollection endAccept(IAsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        // Results from beginReceive(SocketStateObject, ...) are accepted too. endReceive waits and
        // rethrows, its data and count go into throwaway arrays, and the owner of the returned
        // state is what this method returns.
        PaintFactory r = TypeHelper.cast(result, PaintFactory.class);
        if (r != null) {
            return this.endReceive(new byte[][]{new byte[0]}, new int[]{0}, r).getOwner();
        }
        ObjectType o = TypeHelper.cast(result, ObjectType.class);
        if (o == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        // The wait is skipped when the result is already complete. throwIfFailed then turns a
        // failed accept into an exception, so a null owner is never returned silently after a
        // failure.
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        o.throwIfFailed();
        return o.getOwner();
    }

    @Override
    public SocketStateObject endReceive(byte[][] buffer, int[] errorCode, IAsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        PaintFactory r = TypeHelper.cast(result, PaintFactory.class);
        if (r == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        // Blocks until the accept and the following read both finish, or until either one fails.
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        r.throwIfFailed();
        // The received array goes into buffer[0], and the byte count, not an error, into
        // errorCode[0]. The state returned is the one given to beginReceive.
        buffer[0] = r.getData();
        errorCode[0] = r.getCount();
        return r.getState();
    }

    public void connectAsync(final int[] errorCode, final SocketAsyncEventArgs args) {
        errorCode[0] = 0;
        try {
            // If the cast yields null, the dereference below throws NullPointerException, which
            // the final catch reports as 10061.
            final IPEndPoint addr = TypeHelper.cast(args.getRemoteEndPoint(), IPEndPoint.class);
            // The address text is resolved on the calling thread before the asynchronous connect
            // starts. An UnknownHostException from that step has no branch of its own and ends as
            // 10061.
            channel.connect(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void result, Object attachment) {
                    // A successful connect reports 0 through args; bytesTransferred is not touched
                    // on either path.
                    args.setSocketError(0);
                    args.raiseCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setSocketError(10061);
                    args.raiseCompleted(args);
                }
            });
        } catch (AlreadyConnectedException e) {
            // Each exception thrown while starting the connect gets its own code. Anything else,
            // including a null channel, becomes 10061.
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }

    }

    public IAsyncResult beginConnect(EndPoint remoteEP, final int[] errorCode, final AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        try {
            // A plain FontSource2 is enough because a connect carries no data back; endConnect
            // only needs the completion flag and the exception.
            final FontSource2 result = new FontSource2(state);
            IPEndPoint addr = TypeHelper.cast(remoteEP, IPEndPoint.class);
            channel.connect(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void value, Object attachment) {
                    // Completion is flagged before the callback, so endConnect called from inside
                    // it returns at once.
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            // The result is returned as soon as the connect has started; null is returned only
            // from the catch paths below.
            return result;
        } catch (AlreadyConnectedException e) {
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    public void endConnect(IAsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        FontSource2 r = TypeHelper.cast(result, FontSource2.class);
        if (r == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        // After the wait, throwIfFailed rethrows a connect failure unchecked. Otherwise the method
        // returns normally with no code.
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        r.throwIfFailed();
    }

    public IAsyncResult beginDisconnect(int[] errorCode, boolean reuseSocket, AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        // close runs inside an ActionBase handed to ActionRunner.run. The code close produces is
        // written into the caller's errorCode array, not returned, and reuseSocket plays no part.
        return ActionRunner.run(new ActionBase(callback, callback, state) {
            @Override
            protected void execute() {
                IntCollection.this.close(errorCode);
            }
        });
    }

    public void endDisconnect(IAsyncResult result) {
        // Only AsyncResultHolder results are accepted. Their state is cast to SocketHandle and
        // handed with the result to ActionRunner.end.
        AsyncResultHolder handle = TypeHelper.cast(result, AsyncResultHolder.class);
        if (handle == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        ActionRunner.end((SocketHandle) handle.getState(), result);
    }

    public void sendAsyncCore(final int[] errorCode, final SocketAsyncEventArgs args) {
        errorCode[0] = 0;
        try {
            final ByteBuffer buffer;
            // A single buffer is sent from its offset for count bytes. Otherwise the segment list
            // is flattened into one new array, so that a single write can cover every segment.
            if (args.getBuffer() != null) {
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            } else {
                buffer = ByteBuffer.wrap(flatten(args.getBufferList())); // the buffer of a set of bufferSegments is returned
            }

            // One write may send fewer bytes than the buffer holds; bytesTransferred reports the
            // number actually written.
            channel.write(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    if (args.getBufferList() != null) {
                        // When segments were used, copyInto writes the first result bytes of the
                        // flattened copy back into the segments, the same loop that receives use.
                        copyInto(buffer.array(), result, args.getBufferList());
                    }
                    args.setBytesTransferred(result);
                    args.setSocketError(0);
                    args.raiseCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.raiseCompleted(args);
                }
            });
        } catch (IllegalArgumentException e) {
            // These codes cover only exceptions thrown while starting the write. A failure
            // reported later through the handler always becomes 10061.
            errorCode[0] = 10022;
        } catch (PendingOperationException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    public void sendAsync(int[] errorCode, final SocketAsyncEventArgs args) {
        // Delegates unchanged, so both entry points share the same codes and completion path.
        sendAsyncCore(errorCode, args);
    }

    @Override
    public IAsyncResult beginSend(byte[] buffer, int offset, int count, int flags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            // ByteBuffer.wrap throws IndexOutOfBoundsException for an offset and count outside the
            // array. That exception falls to the final catch as 10061.
            final ByteBuffer theBuffer = ByteBuffer.wrap(buffer, offset, count);
            // The one-argument constructor leaves segments null, so setCount here stores the count
            // without copying anything.
            final ReceiveResult result = new ReceiveResult(state);

            channel.write(theBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer r, Object attachment) {
                    // The count is stored before setCompleted, so endSend, once woken, reads the
                    // final value.
                    result.setCount(r);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e) {
            errorCode[0] = 10022;
        } catch (PendingOperationException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public IAsyncResult beginSend(final EffectCollection<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            final ByteBuffer theBuffer = ByteBuffer.wrap(flatten(buffers));
            // The result keeps the segments and the flattened buffer. When the write completes,
            // its setCount copies the written prefix back into the segments.
            final ReceiveResult result = new ReceiveResult(state, buffers, theBuffer);

            channel.write(theBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer r, Object attachment) {
                    result.setCount(r);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e) {
            errorCode[0] = 10022;
        } catch (PendingOperationException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public int endSend(IAsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        ReceiveResult r = TypeHelper.cast(result, ReceiveResult.class);
        if (r == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        r.throwIfFailed();
        // getErrorCode returns the field's initial 0, since nothing in the nested result classes
        // assigns it. A failure therefore shows only as the exception rethrown above.
        errorCode[0] = r.getErrorCode();
        return r.getCount();
    }

    public void receiveAsyncCore(final int[] errorCode, final SocketAsyncEventArgs args) {
        // errorCode reports only failures thrown while starting the read; the outcome arrives
        // through args.
        errorCode[0] = 0;
        try {
            final ByteBuffer buffer;
            if (args.getBuffer() != null) {
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            } else {
                byte[] data = flatten(args.getBufferList()); // the buffer of a set of bufferSegments is returned
                // The read fills this flattened copy, not the segments themselves, so the handler
                // must copy the bytes back.
                buffer = ByteBuffer.wrap(data, 0, data.length);
            }
            channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    // Bytes are copied back only on the segment path and only when at least one
                    // byte arrived. For example, with segments of 3 and 2 bytes and a 4-byte read,
                    // the first segment receives 3 bytes and the second receives 1.
                    if (args.getBuffer() == null && result > 0) {
                        copyInto(buffer.array(), result, args.getBufferList());
                    }
                    args.setBytesTransferred(result);
                    args.setSocketError(0);
                    args.raiseCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.raiseCompleted(args);
                }
            });
        } catch (ReceivePendingException e) {
            // As with the send methods, these codes apply only to exceptions thrown while starting
            // the read. Failures reported later always give 10061.
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    public void receiveAsync(int[] errorCode, final SocketAsyncEventArgs args) {
        // Delegates unchanged to receiveAsyncCore.
        receiveAsyncCore(errorCode, args);
    }

    @Override
    public IAsyncResult beginReceive(byte[] buffer, int offset, int count, int flags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            final ByteBuffer theBuffer = ByteBuffer.wrap(buffer, offset, count);
            // DrawingSettings stores the byte count in its result field, which
            // endReceive(IAsyncResult, int[]) returns.
            final DrawingSettings result = new DrawingSettings(state);

            channel.read(theBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer r, Object attachment) {
                    // The count is stored before completion is flagged, so the callback and any
                    // waiter both see it.
                    result.setResult(r);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (ReceivePendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public IAsyncResult beginReceive(final EffectCollection<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            // The flattened array starts as a copy of the segments' current contents, and the read
            // overwrites its first bytes.
            final ByteBuffer theBuffer = ByteBuffer.wrap(flatten(buffers));
            final DrawingSettings result = new DrawingSettings(state);

            channel.read(theBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer r, Object attachment) {
                    // The guard keeps copyInto from running on a read that transferred no bytes,
                    // since copyInto writes one byte before it checks the count.
                    if (r > 0) {
                        copyInto(theBuffer.array(), r, buffers);
                    }
                    result.setResult(r);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (ReceivePendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    @Override
    public int endReceive(IAsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        DrawingSettings r = TypeHelper.cast(result, DrawingSettings.class);
        if (r == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        r.throwIfFailed();
        // This code comes from the never-assigned error field and so is 0. The return value is the
        // byte count from the read.
        errorCode[0] = r.getErrorCode();
        return r.getResult();
    }

    // ===========================Private methods ===========================================
    private int toErrorCode(Exception e) {
        // accept is the only caller here. BitmapFile and NotYetBoundException get their own codes
        // and everything else gets 10061, the same mapping as the async accept catch chains, apart
        // from OperationAbortedException.
        if (e instanceof BitmapFile) {
            return 10037;
        }
        if (e instanceof NotYetBoundException) {
            return 10022;
        }
        return 10061;
    }

    private int toConnectErrorCode(Exception e) {
        // The checks follow the catch order in bind and listen. The IOException subclasses must be
        // tested before IOException itself, or they would all map to 10048.
        if (e instanceof ConnectionPendingException) {
            return 10037;
        }
        if (e instanceof ShapeStyle3) {
            return 10022;
        }
        if (e instanceof UnsupportedAddressTypeException) {
            return 10049;
        }
        if (e instanceof ClosedChannelException) {
            return 10058;
        }
        if (e instanceof UnknownHostException) {
            return 11001;
        }
        if (e instanceof IOException) {
            return 10048;
        }
        return 10061;
    }

    // ============================Inner classes=============================================
    private static class FontSource2 implements IAsyncResult {
        /**
         * Base completion state shared by every asynchronous result in this class. Handlers set
         * completed or an exception, and the end methods wait on the handle and then call
         * throwIfFailed.
         */
        private Object asyncState;
        /**
         * Created lazily on first request and never replaced afterwards.
         */
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable exception;
        private int errorCode = 0;

        private FontSource2(Object asyncState) {
            this.asyncState = asyncState;
        }

        @Override
        public Object getAsyncState() {
            return asyncState;
        }

        @Override
        public WaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (waitHandle == null) {
                    // setCompleted and this method lock the same object. So a handle created after
                    // completion starts signaled, and a handle created before completion is set by
                    // setCompleted; a waiter cannot miss the signal.
                    waitHandle = new ManualResetEventImpl(completed);
                }
            }
            return waitHandle;
        }

        @Override
        public boolean getCompletedSynchronously() {
            // Every completion in this class arrives through a completion handler, so no result
            // ever reports synchronous completion.
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
            synchronized (this) {
                // Only a transition to true signals the handle. Passing false clears the flag but
                // leaves an already set handle signaled.
                if (waitHandle != null && completed) {
                    ((ManualResetEventImpl) waitHandle).set();
                }
            }
        }

        /**
         * The failure handlers in this class call this method and then the callback. A caller
         * learns of a failure when the matching end method wakes and throwIfFailed rethrows.
         */
        public void setException(Throwable ex) {
            // The exception is stored before completion is flagged, so a thread woken through the
            // handle finds it when it calls throwIfFailed.
            this.exception = ex;
            setCompleted(true);
        }

        public void throwIfFailed() {
            if (exception != null) {
                // Unchecked exceptions are rethrown as they are and checked ones are wrapped.
                // Nothing clears the exception, so every call on a failed result throws again.
                if (exception instanceof RuntimeException) {
                    throw (RuntimeException) exception;
                } else {
                    throw new RuntimeException(exception);
                }
            }
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Result type for the two read-style beginReceive overloads; result holds the byte count
     * returned by the single read.
     */
    private static class DrawingSettings extends FontSource2 {
        private int result;

        private DrawingSettings(Object asyncState) {
            super(asyncState);
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

    /**
     * The result of beginReceive(SocketStateObject, ...). It holds the received data, its count and
     * the state whose owner received the accepted channel.
     */
    static class PaintFactory extends FontSource2 {
        private byte[] data;
        private int count;
        private SocketStateObject state;

        private PaintFactory(SocketStateObject state, Object asyncState) {
            super(asyncState);
            this.state = state;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public SocketStateObject getState() {
            return state;
        }
    }

    /**
     * Result type for beginAccept. owner stays null until a connection completes, and endAccept
     * returns it only after throwIfFailed has passed.
     */
    private static class ObjectType extends FontSource2 {
        private IntCollection owner;

        private ObjectType(Object asyncState) {
            super(asyncState);
        }

        public void setOwner(IntCollection owner) {
            this.owner = owner;
        }

        public IntCollection getOwner() {
            return owner;
        }
    }

    /**
     * Result type for both beginSend overloads; count holds the number of bytes written, and
     * endSend returns it.
     */
    private static class ReceiveResult extends FontSource2 {
        private int count;
        private EffectCollection<ArraySegment<Byte>> segments;
        private ByteBuffer buffer;

        private ReceiveResult(Object asyncState) {
            super(asyncState);
        }

        private ReceiveResult(Object asyncState, EffectCollection<ArraySegment<Byte>> segments, ByteBuffer buffer) {
            super(asyncState);
            this.segments = segments;
            this.buffer = buffer;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
            // With segments, the first count bytes of the flattened buffer are written back into
            // them. This happens inside the setter, so it is finished before the handler flags
            // completion.
            if (segments != null) {
                copyInto(buffer.array(), count, segments);
            }
        }
    }

    private static byte[] flatten(EffectCollection<ArraySegment<Byte>> buffers) {
        // The first pass sums the segment counts to size the array. For segments of 3 and 2 bytes,
        // the result holds 5 bytes, and the second segment starts at index 3. An empty collection
        // gives a zero-length array.
        int length = 0;
        for (ArraySegment<Byte> segment : buffers) {
            length += segment.getCount();
        }
        byte[] result = new byte[length];
        int index = 0;
        for (ArraySegment<Byte> segment : buffers) {
            Byte[] arr = segment.getArray();
            int offset = segment.getOffset();
            int count = offset + segment.getCount();
            for (int i = offset; i < count; i++) {
                // A null Byte element becomes 0 instead of failing on unboxing.
                result[index++] = arr[i] == null ? 0 : arr[i]; 
            }
        }
        return result;
    }

    private static void copyInto(byte[] data, int count, EffectCollection<ArraySegment<Byte>> buffers) {
        // Walks the segments in the same order flatten used, so index i of data maps back to the
        // slot it was copied from.
        int index = 0;
        for (ArraySegment<Byte> segment : buffers) {
            Byte[] arr = segment.getArray();
            int offset = segment.getOffset();
            int length = offset + segment.getCount();
            for (int i = offset; i < length; i++) {
                arr[i] = data[index++];
                // The check comes after the write, so the method returns right after the count-th
                // byte. With a count of 4 over segments of 3 and 2 bytes, it stops one byte into
                // the second segment.
                if (index >= count) {
                    return;
                }
            }
        }
    }
}
