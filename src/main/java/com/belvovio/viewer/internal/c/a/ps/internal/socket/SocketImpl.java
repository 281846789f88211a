/*
 * Adapts socket channels to a socket interface that reports failures as numeric codes written into
 * a one-element int array; the existing comments label those codes with Winsock names. An instance
 * holds a channel for connecting in socketChannel or, after listen, a listening channel in
 * serverChannel. listen closes the first and opens the second on the same local address, so accept
 * and its async forms need listen to have run. Asynchronous work comes in two styles: PaintFill
 * methods that write the outcome into the event and call its complete method, and begin/end pairs
 * that return an AsyncOperationResult subclass, which a completion handler fills and the matching
 * end method waits on. Boxed-byte segment lists are flattened into one array for channel I/O and
 * copied back by two static helpers.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.socket;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArraySegment;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Segments;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.Dns;
import com.belvovio.viewer.internal.c.a.ps.internal.results.PendingResult;
import com.belvovio.viewer.internal.c.a.ps.internal.common.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.common.PaintFill;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.EvaluationException;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ForeignData;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ScaleInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.Shading;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.threading.ManualResetEvent;
import com.belvovio.viewer.internal.c.a.ps.system.threading.WaitHandle;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.SegmentList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.Selector;

/**
 * Most methods report errors by writing into errorCode[0] instead of throwing. Some misuse is
 * thrown instead: accept and the callback beginAccept throw when no listening channel exists, and
 * beginReceiveFrom throws SocketException.
 */
public class SocketImpl implements ISocketImpl {
    /**
     * Set to null by close and by listen. Completion handlers read it through another instance,
     * the SocketImpl found as the owner of an event's socket or endpoint.
     */
    SocketChannel2 socketChannel;
    /**
     * Non-null only after listen has opened it. close, getLocalEndPoint and isConnected check it
     * before socketChannel.
     */
    private ServerSocketChannel2 serverChannel;

    /**
     * Opens a fresh channel. An IOException is rethrown unchecked, so construction either yields
     * an open channel or fails.
     */
    public SocketImpl() {
        try {
            socketChannel = SocketChannel2.open();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }

    /**
     * Wraps a channel that already exists, as the callback accept does for each accepted
     * connection. serverChannel stays null, so this instance behaves as a connected socket.
     */
    public SocketImpl(SocketChannel2 channel) {
        socketChannel = channel;
    }

    /**
     * Closes whatever this instance holds, then takes the new channel; the close error code goes
     * into a throwaway array. Because close prefers serverChannel, on an instance that has
     * listened this closes and drops the listening channel.
     */
    private void setChannel(SocketChannel2 channel) {
        close(new int[1]);
        socketChannel = channel;
    }

    @Override
    public int available(int[] optionLength) {
        return 0;
    }

    @Override
    public void setOption(boolean ioControlOptionCode, int[] optionsInValue) {

    }

    /**
     * A closed channel sets 10057 and returns null. Any other IOException, a missing address or a
     * port of 0 returns null while the code stays 0.
     */
    @Override
    public EvaluationException getLocalEndPoint(int[] errorCode) {
        errorCode [0] = 0;
        InetSocketAddress endpoint = null;
        try {
            // The listening channel is asked first; after listen socketChannel is null in any
            // case.
            if (serverChannel != null) {
                endpoint = serverChannel.getLocalAddress();
            } else if (socketChannel != null) {
                endpoint = socketChannel.getLocalAddress();
            }
        } catch (ClosedChannelException e) {
            errorCode[0] = 10057;  //WSAENOTCONN
        } catch (IOException e) {
            endpoint = null;
        }
        if (endpoint != null && endpoint.getAddress() != null && endpoint.getPort() > 0) {
            // The address literal is resolved through Dns, and only the first address it returns
            // is used.
            ForeignData dnsEntry = Dns.resolve(endpoint.getAddress().getHostAddress());
            // The port comes from the channel address, not from the DNS entry.
            return new ScaleInfo(dnsEntry.getAddresses()[0], endpoint.getPort());
        } else {
            return null;
        }
    }

    /**
     * Unlike getLocalEndPoint, every path that returns null sets 10057, because the else branch
     * overwrites the code: a null channel, an IOException and a missing address all end there.
     */
    @Override
    public EvaluationException getRemoteEndPoint(int[] errorCode) {
        errorCode [0] = 0;
        InetSocketAddress endpoint = null;
        if (socketChannel != null) {
            try {
                endpoint = socketChannel.getRemoteAddress();
            } catch (ClosedChannelException e) {
                errorCode[0] = 10057;  //WSAENOTCONN
            } catch (IOException e) {
                endpoint = null;
            }
        }
        if (endpoint != null && endpoint.getAddress() != null && endpoint.getPort() > 0) {
            ForeignData dnsEntry = Dns.resolve(endpoint.getAddress().getHostAddress());
            return new ScaleInfo(dnsEntry.getAddresses()[0], endpoint.getPort());
        } else {
            errorCode [0] = 10057;  //WSAENOTCONN
            return null;
        }
    }

    /**
     * Takes the accepted channel from the value returned by serverChannel.accept() through get().
     * A null channel maps to 10035. Any exception, including checked ones from get, goes through
     * mapAcceptError, so a failure yields 10037, 10022 or 10061. A missing listening channel is
     * checked before the try and throws instead of setting a code.
     */
    @Override
    public ISocketImpl accept(int[] errorCode) {
        errorCode [0] = 0;
        if (serverChannel == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }

        try {
            // The cast requires the accept to produce a SocketChannel2; any other type throws
            // ClassCastException, which the catch maps to 10061.
            SocketChannel2 acceptedChannel = (SocketChannel2) serverChannel.accept().get();
            if (acceptedChannel == null) {
                errorCode[0] = 10035;   //WSAEWOULDBLOCK
                return null;
            } else {
                return new SocketImpl(acceptedChannel);
            }
        } catch (Exception e) {
            errorCode[0] = mapAcceptError(e);
            return null;
        }
    }
    @Override
    public void bind(EvaluationException endPoint, int[] errorCode) {

    }

    @Override
    public void getOption(int optionLevel, int optionName, Object[] optionValue, int[] optionLength) {

    }

    @Override
    public void connect(EvaluationException endPoint, int[] errorCode) {
        errorCode [0] = 0;
        // Only ScaleInfo endpoints are handled. Any other endpoint gets 10044 before the channel
        // is touched.
        ScaleInfo remoteEndPoint = TypeHelper.tryCast(endPoint, ScaleInfo.class);
        if (remoteEndPoint == null) {
            errorCode[0] = 10044;  //WSAESOCKTNOSUPPORT
            return;
        }
        if (socketChannel == null) {
            errorCode[0] = 10022;   //WSAEINVAL
            return;
        }
        try {
            // The endpoint address is turned into text with toString and resolved again by
            // InetAddress.getByName. It must therefore print as a host name or literal that
            // getByName accepts, or the UnknownHostException clause reports 11001.
            socketChannel.connect(new InetSocketAddress (InetAddress.getByName(remoteEndPoint.getAddress().toString()), remoteEndPoint.getPort()));
        } catch (java.nio.channels.ConnectionPendingException e) {
            errorCode[0] = 10037;   //WSAEALREADY
        } catch (InvalidSocketStateException e) {
            errorCode[0] = 10022;   //WSAEINVAL
        } catch (java.nio.channels.UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;   //WSAEADDRNOTAVAIL
        } catch (java.nio.channels.ClosedChannelException e) {
            errorCode[0] = 10058;   //WSAESHUTDOWN
        } catch (java.net.UnknownHostException e) {
            errorCode[0] = 11001;   //WSAHOST_NOT_FOUND
        } catch (IOException e) {
            // ClosedChannelException and UnknownHostException are IOException subclasses, so their
            // clauses must stay above this one, which maps every other IOException to 10048.
            errorCode[0] = 10048;   //WSAEADDRINUSE
        }
    }

    @Override
    public int sendControl(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] errorCode) {
        return 0;
    }

    @Override
    public void ioControl(int ioControlCode, int errorCode, byte[][] ioControlBuffer, int[] ioControlSize) {

    }

    @Override
    public void shutdown(int mode, int[] errorCode) {

    }

    /**
     * Closes at most one channel per call: the listening one if present, otherwise the connected
     * one. A failed close still nulls the field, so a second call moves on to the other channel or
     * does nothing. With neither channel the code stays 0.
     */
    @Override
    public void close(int[] errorCode) {
        errorCode [0] = 0;
        if (serverChannel != null) {
            try {
                serverChannel.close();
            } catch (IOException e) {
                errorCode[0] = 10022;   //WSAEINVAL;
            }
            serverChannel = null;
        } else if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (IOException e) {
                errorCode[0] = 10022;   //WSAEINVAL
            }
            socketChannel = null;
        }
    }

    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionInValue, int optionLength, int[] errorCode) {

    }

    /**
     * Turns this instance into a listener. It reads the current local address, closes and drops
     * the connected channel, then opens a server channel bound to that address with the given
     * backlog. The address has to be read before the close. A failure reading it throws unchecked
     * instead of setting a code.
     */
    @Override
    public void listen(int backlog, int[] errorCode) {
        errorCode [0] = 0;
        if (socketChannel == null) {
            errorCode [0] = 10022;  //WSAEINVAL
            return;
        }
        InetSocketAddress endpoint = null;
        try {
            endpoint = socketChannel.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Close errors are ignored and the field is nulled regardless. From here on isConnected
        // and close look only at serverChannel.
        try {
            socketChannel.close();
        } catch (IOException e) {
            //do nothing
        }
        socketChannel = null;
        // A failure in open or bind sets a code, but the earlier close is not undone;
        // socketChannel stays null.
        try {
            serverChannel = ServerSocketChannel2.open();
            serverChannel.bind(endpoint, backlog);
        } catch (java.nio.channels.ConnectionPendingException e) {
            errorCode[0] = 10037;   //WSAEALREADY
        } catch (InvalidSocketStateException e) {
            errorCode[0] = 10022;   //WSAEINVAL
        } catch (java.nio.channels.UnsupportedAddressTypeException e) {
            errorCode[0] = 10049;   //WSAEADDRNOTAVAIL
        } catch (java.nio.channels.ClosedChannelException e) {
            errorCode[0] = 10058;   //WSAESHUTDOWN
        } catch (java.net.UnknownHostException e) {
            errorCode[0] = 11001;   //WSAHOST_NOT_FOUND
        } catch (IOException e) {
            errorCode[0] = 10048;   //WSAEADDRINUSE
        }
    }

    @Override
    public boolean prepareSelect(int nfds, int ms, Bounds tv, int[] errorCode) {
        return false;
    }

    @Override
    public int receive(byte[] bufferData, int length, int offset, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int receiveMulti(byte[] bufferData, int length, int offset, int socketFlags, Shading[] msg, int[] errorCode) {
        return 0;
    }

    @Override
    public void register(Selector selector, int interestOps, Bounds att, int[] errorCode) {

    }

    @Override
    public int send(byte[] bufferData, int length, int offset, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int sendTo(byte[] bufferData, int length, int offset, int socketFlags, EvaluationException remoteEp, int[] errorCode) {
        return 0;
    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public ISocketImpl setEndpoint(EvaluationException value) {
        return null;
    }

    /**
     * Returns true whenever the held channel reports a non-null local address, so a listening
     * instance also returns true. The remote address is never queried.
     */
    @Override
    public boolean isConnected() {
        if (socketChannel != null) {
            try {
                return socketChannel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else if (serverChannel != null) {
            try {
                return serverChannel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only when a server channel exists and reports a local address, which needs a listen
     * whose bind went through.
     */
    @Override
    public boolean isListening() {
        if (serverChannel != null) {
            try {
                return serverChannel.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    //begin async operations
    public void beginAccept(int[] errorCode, final PaintFill e) {
        // The outcome is reported through e, not returned. The accepted channel is installed into
        // the SocketImpl that owns e's socket, which closes whatever that instance held. If e
        // carries a large enough buffer, a first read starts on the new connection before e is
        // completed. Errors thrown while starting go into errorCode, and later failures arrive on
        // e as 10061. serverChannel is not checked here, so a call before listen ends in the final
        // catch.
        errorCode [0] = 0;
        try {
            serverChannel.acceptAsync(null, new CompletionHandler<SocketChannel2, Object>() {
                @Override
                public void completed(SocketChannel2 result, Object attachment) {
                    // The owner is cast to SocketImpl, so the event's socket must be backed by
                    // this class; any other owner type makes the cast throw inside the handler.
                    SocketImpl socket = (SocketImpl) e.getSocket().getOwner();
                    socket.setChannel(result);
                    // The last 64 bytes of the count are not read into. For example, count 100 at
                    // offset 10 reads up to 36 bytes starting at offset 10; a count of 64 or less
                    // reads nothing.
                    if (e.getBuffer() != null && e.getCount() > 64) {
                        int receiveSize = e.getCount() - 64;
                        // wrap sets the buffer's position to e.getOffset(), so received bytes land
                        // directly in the caller's array with no copy.
                        ByteBuffer receiveBuffer = ByteBuffer.wrap(e.getBuffer(), e.getOffset(), receiveSize);
                        socket.socketChannel.read (receiveBuffer, null, new CompletionHandler<Integer, Object>() {
                            @Override
                            public void completed(Integer result, Object attachment) {
                                // The read count becomes e's transferred count and the event
                                // completes with code 0.
                                e.setBytesTransferred(result.intValue());
                                e.setErrorCode(0);
                                e.complete(e);
                            }

                            @Override
                            public void failed(Throwable exc, Object attachment) {
                                e.setBytesTransferred(0);
                                // A failed read reports 10061 with zero bytes, the same code used
                                // when the accept itself fails.
                                e.setErrorCode(10061);
                                e.complete(e);
                            }
                        });
                    } else {
                        // With no buffer, or a count of 64 or less, the event completes right
                        // after the accept, and its transferred count is not set here.
                        e.setErrorCode (0);
                        e.complete(e);
                    }
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    e.setErrorCode (10061);
                    e.complete(e);
                }
            });
        } catch (OperationInProgressException a) {
            // These clauses only see exceptions thrown while starting the accept; anything after
            // that reaches the handler's failed method.
            errorCode [0] = 10037;
        } catch (NotYetBoundException e1) {
            errorCode[0] = 10022;
        } catch (ObjectDisposedException a) {
            errorCode [0] = 995;
        } catch (Exception e2) {
            errorCode[0] = 10061;
        }
    }

    /**
     * serverChannel is checked first, and a missing one throws instead of setting a code. The
     * handler fills the returned AcceptResult with a new SocketImpl wrapping the accepted channel,
     * while the event form reuses an existing instance. If starting fails, errorCode is set and
     * null is returned, and endAccept throws ArgumentNullException on null.
     */
    public AsyncResult beginAccept(int[] errorCode, AsyncCallback callback, Object asyncState) {
        errorCode[0] = 0;

        if (serverChannel == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }

        try {
            final AcceptResult result = new AcceptResult(asyncState);
            serverChannel.acceptAsync(null, new CompletionHandler<SocketChannel2, Object>() {
                @Override
                public void completed(SocketChannel2 channel, Object attachment) {
                    // The socket is stored before the completed flag is set, so a waiter released
                    // by setCompleted already sees it.
                    result.setAcceptedSocket(new SocketImpl(channel));
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    // A failure records the error, which marks the result complete, and then runs
                    // the callback. endAccept rethrows it.
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (OperationInProgressException a) {
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e1) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Starts an accept on the listening channel. Once a connection arrives, it installs it in the
     * SocketImpl owning remoteEndPoint and reads up to length bytes from it into a new array. Both
     * stages report through the same ReceiveFromResult, which endReceiveFrom or endAccept later
     * reads. Errors while starting are thrown as SocketException carrying the code, since no code
     * array is passed in.
     */
    @Override
    public AsyncResult beginReceiveFrom(final Bounds remoteEndPoint, final int length, final AsyncCallback callback, Object asyncState) {
        try {
            final ReceiveFromResult result = new ReceiveFromResult(remoteEndPoint, asyncState);
            serverChannel.acceptAsync(null, new CompletionHandler<SocketChannel2, Object>() {
                @Override
                public void completed(SocketChannel2 socketChannel2, Object attachment) {
                    // remoteEndPoint serves both as the endpoint handed back by endReceiveFrom and
                    // as the route to the socket that takes over the connection.
                    SocketImpl socket = (SocketImpl) remoteEndPoint.getOwner();
                    socket.setChannel(socketChannel2);
                    // The byte array is allocated at the requested length and becomes the result's
                    // data once the read completes.
                    final byte[] data = new byte[length];
                    ByteBuffer b = ByteBuffer.wrap(data, 0, length);
                    socket.socketChannel.read(b, null, new CompletionHandler<Integer, Object> () {
                        @Override
                        public void completed (Integer size, Object att) {
                            // The whole array is stored even when size is below length. Only the
                            // first size bytes were read; the rest stay zero from allocation.
                            result.setData(data);
                            result.setLength(size.intValue());
                            result.setCompleted (true);
                            callback.invoke(result);
                        }
                        @Override
                        public void failed (Throwable e, Object att) {
                            result.setError(e);
                            callback.invoke(result);
                        }
                    });
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (OperationInProgressException a) {
            throw new SocketException (10037);
        } catch (NotYetBoundException e) {
            throw new SocketException (10022);
        } catch (ObjectDisposedException a) {
            throw new SocketException (995);
        } catch (Exception e1) {
            throw new SocketException (10061);
        }
    }

    /**
     * Two result kinds are accepted, and ReceiveFromResult is tested first. That kind is finished
     * through endReceiveFrom, and the owner of its remote endpoint is returned; the local arrays
     * receive the data and count and are then dropped. An AcceptResult is waited on, any stored
     * error is rethrown, and the new socket is returned. Anything else throws ArgumentException.
     */
    public ISocketImpl endAccept(AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }

        SocketImpl.ReceiveFromResult receiveFromResult = TypeHelper.tryCast(result, SocketImpl.ReceiveFromResult.class);
        if (receiveFromResult != null) {
            byte[][] buffer = new byte [1][];
            buffer [0] = new byte[0];
            int [] length = new int[1];
            length[0] = 0;
            return endReceiveFrom(buffer, length, receiveFromResult).getOwner();
        }


        final AcceptResult acceptResult = TypeHelper.tryCast(result, AcceptResult.class);
        if (acceptResult == null) {
            throw new ArgumentException ("Invalid IAsyncResult", "result");
        }
        // Waits only when not yet complete. As getAsyncWaitHandle explains, a completion racing
        // this check still releases the wait.
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        acceptResult.throwIfError();
        return acceptResult.getAcceptedSocket();
    }

    /**
     * Waits for the accept and read started by beginReceiveFrom and rethrows a stored failure. It
     * then hands out the data array and count through the two out arrays and returns the endpoint
     * given at the start.
     */
    @Override
    public Bounds endReceiveFrom(byte[][] message, int[] errorCode, AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        final SocketImpl.ReceiveFromResult receiveFromResult = TypeHelper.tryCast(result, SocketImpl.ReceiveFromResult.class);
        if (receiveFromResult == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        receiveFromResult.throwIfError();
        message[0] = receiveFromResult.getData();
        // The array named errorCode receives the number of bytes read, not an error code;
        // endAccept passes its length array in this position.
        errorCode[0] = receiveFromResult.getLength();

        return receiveFromResult.getRemoteEndPoint();
    }

    /**
     * Connects to e's endpoint; the handler reports 0 on success and 10061 on failure. getByName
     * runs before the connect starts, so an UnknownHostException is caught here and reported
     * through errorCode as 10061 rather than on e.
     */
    public void beginConnect(int[] errorCode, final PaintFill e) {
        errorCode [0] = 0;
        try {
            ScaleInfo endPoint = TypeHelper.tryCast (e.getEndPoint(), ScaleInfo.class);

            socketChannel.connect (new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void result, Object attachment) {
                    e.setErrorCode (0);
                    e.complete(e);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    e.setErrorCode (10061);
                    e.complete(e);
                }
            });
        } catch (java.nio.channels.AlreadyConnectedException e2) {
            errorCode[0] = 10056;
        } catch (java.nio.channels.ConnectionPendingException e2) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.UnresolvedAddressException e2) {
            errorCode[0] = 10039;
        } catch (java.nio.channels.UnsupportedAddressTypeException e2) {
            errorCode[0] = 10041;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (java.lang.SecurityException e3) {
            errorCode[0] = 10013;
        } catch (Exception e3) {
            // Any exception not matched above, including a missing socketChannel after close or
            // listen, ends here as 10061.
            errorCode[0] = 10061;
        }
    }

    /**
     * Same address handling and error codes as the event connect. Success and failure go into an
     * AsyncOperationResult that endConnect waits on, and null is returned when starting fails
     * after errorCode is set.
     */
    public AsyncResult beginConnect(EvaluationException remoteEP, int[] errorCode, AsyncCallback callback, Object asyncState) {
        errorCode [0] = 0;
        try {
            final AsyncOperationResult result = new AsyncOperationResult(asyncState);
            ScaleInfo endPoint = TypeHelper.tryCast (remoteEP, ScaleInfo.class);
            socketChannel.connect (new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void result1, Object attachment) {
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (java.nio.channels.AlreadyConnectedException e2) {
            errorCode[0] = 10056;
        } catch (java.nio.channels.ConnectionPendingException e2) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.UnresolvedAddressException e2) {
            errorCode[0] = 10039;
        } catch (java.nio.channels.UnsupportedAddressTypeException e2) {
            errorCode[0] = 10041;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (java.lang.SecurityException e3) {
            errorCode[0] = 10013;
        } catch (Exception e3) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Nothing is returned, so success shows only as the absence of an exception from throwIfError.
     */
    public void endConnect(AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }

        final AsyncOperationResult connectResult = TypeHelper.tryCast(result, AsyncOperationResult.class);
        if (connectResult == null) {
            throw new ArgumentException ("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        connectResult.throwIfError();
    }

    /**
     * Hands close to AsyncHelper.run as a task. The errorCode array is captured by it and is
     * written when close runs, so it reads 0 until then.
     */
    public AsyncResult beginDisconnect(final int[] errorCode, final boolean reuseSocket, AsyncCallback callback, Object asyncState) {
        errorCode [0] = 0;

        return AsyncHelper.run(new AsyncTask (callback, callback, asyncState) {
            @Override
            protected void run() {
                SocketImpl.this.close(errorCode);
            }
        });
    }

    /**
     * Only a PendingResult is accepted; its operation, cast to Segments, is handed with the result
     * to AsyncHelper.end.
     */
    public void endSend(AsyncResult result) {
        PendingResult pendingResult = TypeHelper.tryCast(result, PendingResult.class);
        if (pendingResult == null) {
            throw new ArgumentException ("Invalid IAsyncResult", "result");
        }
        AsyncHelper.end((Segments)pendingResult.getOperation(), result);
    }

    /**
     * A non-null buffer is sent in place from offset for count bytes; otherwise the segment list
     * is flattened into a temporary array first. With neither buffer nor segments, flattenBuffers
     * fails on the null list and the final catch reports 10061. On completion, when e has
     * segments, the first result bytes of the backing array are copied into them before e
     * completes.
     */
    public void beginSend(int[] errorCode, final PaintFill e) {
        errorCode [0] = 0;
        try {
            ByteBuffer buffer = null;
            if (e.getBuffer() != null) {
                // wrap throws IndexOutOfBoundsException when offset and count leave the array.
                // With a 10-byte array, offset 8 and count 5 end at 13, so it throws, and the
                // final catch reports 10061, not the IllegalArgumentException clause's 10022.
                buffer = ByteBuffer.wrap (e.getBuffer(), e.getOffset(), e.getCount());
            } else {
                buffer = ByteBuffer.wrap(flattenBuffers(e.getSegments()));
            }
            final ByteBuffer b = buffer;
            this.socketChannel.write (buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    if (e.getSegments() != null) {
                        copyToBuffers(b.array(), result.intValue(), e.getSegments());
                    }
                    e.setBytesTransferred(result.intValue());
                    e.setErrorCode (0);
                    e.complete(e);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    e.setBytesTransferred(0);
                    e.setErrorCode (10061);
                    e.complete(e);
                }
            });
        } catch (IllegalArgumentException e1) {
            errorCode[0] = 10022;
        } catch (WriteInProgressException a) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e3) {
            errorCode[0] = 10061;
        }
    }

    /**
     * beginSend already chooses between the single buffer and the segment list, so this simply
     * delegates.
     */
    public void beginSendBuffers(int[] errorCode, PaintFill e) {
        beginSend(errorCode, e);
    }

    /**
     * Writes size bytes starting at offset and reports the count through a SendResult built
     * without buffers, so setBytesSent only stores the number. errorCode is written only when
     * starting fails, and null is then returned. On success it keeps whatever the caller left
     * there.
     */
    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object asyncState) {
        try {
            ByteBuffer b = ByteBuffer.wrap (buffer, offset, size);
            final SendResult result = new SendResult(asyncState);
            this.socketChannel.write (b, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer numBytes, Object attachment) {
                    result.setBytesSent(numBytes.intValue());
                    result.setCompleted (true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e1) {
            errorCode[0] = 10022;
        } catch (WriteInProgressException a) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Flattens the segments into one array and keeps both the list and the wrapped buffer in the
     * SendResult. On completion its setBytesSent copies the first bytesSent bytes of that array
     * back into the segments.
     */
    @Override
    public AsyncResult beginSend(SegmentList<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback callback, Object asyncState) {
        try {
            ByteBuffer b = ByteBuffer.wrap (flattenBuffers(buffers));
            final SendResult result = new SendResult(asyncState, buffers, b);
            this.socketChannel.write (b, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer numBytes, Object attachment) {
                    result.setBytesSent(numBytes.intValue());
                    result.setCompleted (true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e1) {
            errorCode[0] = 10022;
        } catch (WriteInProgressException a) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Finishes either beginSend overload. The count comes from the completion handler. The
     * errorCode written here is the result's own field, which nothing in this class changes from
     * 0, so failures surface only through throwIfError.
     */
    @Override
    public int endSendBuffers(AsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        final SendResult sendResult = TypeHelper.tryCast(result, SendResult.class);
        if (sendResult == null) {
            throw new ArgumentException ("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        sendResult.throwIfError();
        errorCode[0] = sendResult.getErrorCode();
        return sendResult.getBytesSent();
    }

    /**
     * With a buffer, bytes land directly in it from offset. With only segments, their current
     * contents are flattened into a scratch array of the same total size. On completion the first
     * size bytes are copied back into the segments in order. A size of zero or less skips the
     * copy.
     */
    public void beginReceive(int[] errorCode, final PaintFill e) {
        errorCode [0] = 0;
        try {
            ByteBuffer buffer = null;
            if (e.getBuffer() != null) {
                buffer = ByteBuffer.wrap (e.getBuffer(), e.getOffset(), e.getCount());
            } else {
                byte[] data = flattenBuffers(e.getSegments());
                buffer = ByteBuffer.wrap(data, 0, data.length);
            }
            final ByteBuffer b = buffer;
            socketChannel.read(buffer, null, new CompletionHandler<Integer, Object> () {
                @Override
                public void completed (Integer size, Object att) {
                    if (e.getBuffer() == null && size.intValue() > 0) {
                        copyToBuffers(b.array(), size.intValue(), e.getSegments());
                    }
                    e.setBytesTransferred(size.intValue());
                    e.setErrorCode (0);
                    e.complete(e);
                }
                @Override
                public void failed (Throwable e1, Object att) {
                    e.setBytesTransferred(0);
                    e.setErrorCode (10061);
                    e.complete(e);
                }
            });
        } catch (PendingConnectionException e2) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e3) {
            errorCode[0] = 10061;
        }
    }

    /**
     * beginReceive already handles both a buffer and a segment list, so this simply delegates.
     */
    public void beginReceiveBuffers(int[] errorCode, PaintFill e) {
        beginReceive(errorCode, e);
    }

    /**
     * Reads up to size bytes into buffer from offset and records the count in a ReceiveResult for
     * endReceive. As with the array beginSend, errorCode is written only when starting fails, and
     * null is then returned.
     */
    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object asyncState) {
        try {
            ByteBuffer b = ByteBuffer.wrap(buffer, offset, size);
            final ReceiveResult result = new ReceiveResult(asyncState);
            this.socketChannel.read(b, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer numBytes, Object attachment) {
                    result.setCount (numBytes.intValue());
                    result.setCompleted (true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (PendingConnectionException e2) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e3) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * The scratch array's length equals the total segment count, so a read cannot return more
     * bytes than copyToBuffers has room for. Only the bytes read are copied back; later segment
     * bytes keep their old values.
     */
    @Override
    public AsyncResult beginReceive(SegmentList<ArraySegment<Byte>> buffer, int socketFlags, int[] errorCode, AsyncCallback callback, Object asyncState) {
        try {
            final byte[] data = flattenBuffers(buffer);
            ByteBuffer b = ByteBuffer.wrap(data, 0, data.length);
            final ReceiveResult result = new ReceiveResult(asyncState);
            this.socketChannel.read(b, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer numBytes, Object attachment) {
                    if (numBytes.intValue() > 0) {
                        copyToBuffers(data, numBytes.intValue(), buffer);
                    }
                    result.setCount (numBytes.intValue());
                    result.setCompleted (true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setError(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (PendingConnectionException e2) {
            errorCode[0] = 10037;
        } catch (java.nio.channels.NotYetConnectedException e1) {
            errorCode[0] = 10057;
        } catch (ObjectDisposedException a) {
            errorCode[0] = 995;
        } catch (Exception e3) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Finishes the two beginReceive overloads that return a ReceiveResult. The error code read
     * here stays 0, so a failed read surfaces only as the exception from throwIfError.
     */
    @Override
    public int endReceive(AsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        final ReceiveResult receiveResult = TypeHelper.tryCast(result, ReceiveResult.class);
        if (receiveResult == null) {
            throw new ArgumentException ("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        receiveResult.throwIfError();
        errorCode[0] = receiveResult.getErrorCode();
        return receiveResult.getCount();
    }

    /**
     * Used by the accept that takes its channel through get(). OperationInProgressException and
     * NotYetBoundException get their own codes; everything else becomes 10061.
     */
    private int mapAcceptError(Exception e) {
        if (e instanceof OperationInProgressException) {
            return 10037;   //WSAEALREADY
        }
        if (e instanceof NotYetBoundException) {
            return 10022;   //WSAEINVAL
        }
        return 10061;   //WSAECONNREFUSED
    }

    /**
     * Mirrors the catch chains in connect and listen as a lookup on the exception type. The
     * IOException test must stay after ClosedChannelException and UnknownHostException, which are
     * IOException subclasses; placed earlier, it would report them as 10048.
     */
    private int mapConnectError(Exception e) {
        if (e instanceof java.nio.channels.ConnectionPendingException) {
            return 10037;   //WSAEALREADY
        }
        if (e instanceof InvalidSocketStateException) {
            return 10022;   //WSAEINVAL
        }
        if (e instanceof java.nio.channels.UnsupportedAddressTypeException) {
            return 10049;   //WSAEADDRNOTAVAIL
        }
        if (e instanceof java.nio.channels.ClosedChannelException) {
            return 10058;   //WSAESHUTDOWN
        }
        if (e instanceof java.net.UnknownHostException) {
            return 11001;   //WSAHOST_NOT_FOUND
        }
        if (e instanceof IOException) {
            return 10048;   //WSAEADDRINUSE
        }
        return 10061;   //WSAECONNREFUSED
    }

    /**
     * The first pass sums the segment counts to size the result, and the second copies each
     * segment's window, from offset to offset plus count. Segments of 3 and 5 bytes give an 8-byte
     * array, the first three from the first window. Null Byte entries become 0 and an empty list
     * gives an empty array. The cast requires boxed Byte[] backing arrays.
     */
    private static byte[] flattenBuffers(SegmentList<ArraySegment<Byte>> buffers) {
        int length = 0;
        for (ArraySegment<Byte> segment : buffers) {
            length += segment.getCount();
        }
        byte[] data = new byte[length];
        int position = 0;
        for (ArraySegment<Byte> segment : buffers) {
            Byte[] segmentData = (Byte[]) segment.getArray();
            int offset = segment.getOffset();
            int end = offset + segment.getCount();
            for (int i = offset; i < end; i++) {
                data[position++] = segmentData[i] != null ? segmentData[i].byteValue() : 0;
            }
        }
        return data;
    }

    /**
     * Fills segment windows in list order from the start of data, stopping once length bytes have
     * been written. With segments of 3 and 5 bytes and length 4, three bytes go to the first and
     * one to the second, and the rest of the second is untouched. The receive paths call it only
     * when something was read.
     */
    private static void copyToBuffers(byte[] data, int length, SegmentList<ArraySegment<Byte>> buffers) {
        int position = 0;
        for (ArraySegment<Byte> segment : buffers) {
            Byte[] segmentData = (Byte[]) segment.getArray();
            int offset = segment.getOffset();
            int end = offset + segment.getCount();
            for (int i = offset; i < end; i++) {
                segmentData[i] = data[position++];
                if (position >= length) {
                    return;
                }
            }
        }
    }

    /**
     * Built with the segment list and the flattened buffer, it copies bytesSent bytes of that
     * buffer into the segments whenever the count is set. Built with the state alone, it only
     * stores the count.
     */
    private static class SendResult extends AsyncOperationResult {
        private SegmentList<ArraySegment<Byte>> buffers;
        private ByteBuffer buffer;
        private int bytesSent;

        private SendResult(Object state) {
            super(state);
        }

        private SendResult(Object state, SegmentList<ArraySegment<Byte>> buffers, ByteBuffer buffer) {
            super (state);
            this.buffers = buffers;
            this.buffer = buffer;
        }

        public int getBytesSent() {
            return bytesSent;
        }

        public void setBytesSent(int bytesSent) {
            this.bytesSent = bytesSent;
            if (buffers != null) {
                copyToBuffers(buffer.array(), bytesSent, buffers);
            }
        }
    }

    /**
     * Carries the byte count from a completed read to endReceive.
     */
    private static class ReceiveResult extends AsyncOperationResult {
        private int count;

        private ReceiveResult(Object state) {
            super(state);
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
    /**
     * Carries the SocketImpl created for an accepted channel from the completion handler to
     * endAccept.
     */
    private static class AcceptResult extends AsyncOperationResult {
        private SocketImpl acceptedSocket;

        private AcceptResult(Object state) {
            super(state);
        }

        public void setAcceptedSocket(SocketImpl acceptedSocket) {
            this.acceptedSocket = acceptedSocket;
        }

        public SocketImpl getAcceptedSocket() {
            return acceptedSocket;
        }
    }

    /**
     * Carries the received array, the byte count and the endpoint given at the start from
     * beginReceiveFrom to endReceiveFrom or endAccept. remoteEndPoint is fixed at construction.
     */
    static class ReceiveFromResult extends AsyncOperationResult {
        private byte[] data;
        private int length;
        private Bounds remoteEndPoint;

        private ReceiveFromResult(Bounds remoteEndPoint, Object state) {
            super(state);
            this.remoteEndPoint = remoteEndPoint;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public Bounds getRemoteEndPoint() {
            return remoteEndPoint;
        }

    }

    /**
     * Base result for every begin/end pair here. Completion is a flag plus a lazily created
     * ManualResetEvent. setError records an error and also marks completion, and throwIfError
     * rethrows it in the end methods.
     */
    private static class AsyncOperationResult implements AsyncResult {
        private Object state;
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable error;
        /**
         * Read by endReceive and endSendBuffers; nothing here assigns it after initialization, so
         * it stays 0.
         */
        private int errorCode = 0;

        private AsyncOperationResult(Object state) {
            this.state = state;
        }

        @Override
        public Object getAsyncState() {
            return state;
        }

        /**
         * Creates the event on first request, already signaled if the operation is done. Creation
         * and the signal in setCompleted share the object lock. Either the event is created after
         * completion and starts set, or it already exists when setCompleted runs and is set there,
         * so a waiter cannot miss the completion.
         */
        @Override
        public WaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (waitHandle == null) {
                    waitHandle = new ManualResetEvent(completed);
                }
            }
            return waitHandle;
        }

        public boolean getCompletedSynchronously() {
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        /**
         * The flag is written before taking the lock, so getAsyncWaitHandle, reading it under the
         * same lock, sees true whenever it runs after this block. Passing false clears the flag
         * but never resets an existing event.
         */
        public void setCompleted(boolean completed) {
            this. completed = completed;
            synchronized (this) {
                if (waitHandle != null && completed) {
                    ((ManualResetEvent) waitHandle).set();
                }
            }
        }

        /**
         * The error is stored before completion is marked, so an end method woken by the event
         * finds it in throwIfError.
         */
        public void setError(Throwable error) {
            this.error = error;
            setCompleted(true);
        }

        /**
         * Unchecked errors are rethrown as they are. Checked ones are wrapped in a
         * RuntimeException with the original as cause, so callers of the end methods only ever see
         * unchecked exceptions.
         */
        public void throwIfError() {
            if (error != null) {
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                } else {
                    throw new RuntimeException(error);
                }
            }
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
