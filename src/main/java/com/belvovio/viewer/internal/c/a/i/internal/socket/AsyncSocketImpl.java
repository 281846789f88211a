/*
 * Adapts an asynchronous socket channel and an asynchronous listener to the SocketHandle
 * interface, reporting most failures as numeric codes written into a caller-supplied one-element
 * int array. An instance holds either a bound or connected channel in _channel or, after
 * setNonBlocking has closed that channel and listened on its local address, a listener in
 * _listener; close, the end-point queries and the accept methods choose between them. Most begin
 * methods start a channel or listener operation whose completion callback either fills a
 * SocketArgs and calls its complete method, or fills an AsyncResult subclass and invokes the
 * caller's AsyncCallback. The matching end method checks the result's type, waits on its wait
 * handle until it is completed, rethrows any stored error and returns the count or socket. Segment
 * lists are flattened into one byte array before I/O, and received bytes are copied back into the
 * segments afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.viewer.internal.c.a.i.internal.net.ControlBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.net.Dns;
import com.belvovio.viewer.internal.c.a.i.internal.net.EndPoint;
import com.belvovio.viewer.internal.c.a.i.internal.net.HostEntry;
import com.belvovio.viewer.internal.c.a.i.internal.net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.i.internal.results.DisconnectResult;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Task;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.c.a.i.internal.sockets.SocketArgs;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.c.a.i.sync.impl.ManualResetHandle;
import com.belvovio.viewer.internal.sync.impl.WaitHandle;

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

/**
 * In the shown code at most one of _channel and _listener is non-null at a time: setNonBlocking
 * nulls _channel before it creates the listener, and setChannel closes, and so nulls, any listener
 * before it installs a channel.
 */
public class AsyncSocketImpl implements SocketHandle
{

    /**
     * The connected or bound channel. It is null after close, or after setNonBlocking has replaced
     * it with a listener. Completion callbacks of other instances read and write it directly
     * through setChannel and socket._channel.
     */
    AsyncSocket _channel;


    /**
     * Assigned only by setNonBlocking and cleared by close. When it is non-null, getLocalEndPoint,
     * close and isConnected2 use it, and the accept methods require it.
     */
    private AsyncListener _listener;

    /**
     * Opens a fresh channel. The checked IOException is wrapped in an unchecked RuntimeException,
     * so the constructor needs no throws clause and a failure cannot be reported through an error
     * code.
     */
    public AsyncSocketImpl()
    {
        try
        {
            _channel = AsyncSocket.create();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }

    /**
     * Wraps an existing channel without opening anything. accept and the callback form of
     * beginAccept use it to wrap each accepted connection in its own instance.
     */
    public AsyncSocketImpl(AsyncSocket channel)
    {
        this._channel = channel;
    }

    // Closes this socket and takes over the given channel.
    private void setChannel(AsyncSocket value)
    {
        // close reports through an array, and its code is discarded here, so a failure while
        // closing the old handle does not stop the takeover. If a listener was held, close nulls
        // it, and afterwards the instance behaves as a connected socket.
        int[] err = new int[1];
        this.close(err);

        this._channel = value;
    }


    @Override
    public int getAvailable(int[] errorCode)
    {
        return 0;
    }

    @Override
    public void setBlocking(boolean value, int[] errorCode)
    {

    }

    @Override
    public EndPoint getLocalEndPoint(int[] errorCode)
    {
        InetSocketAddress localSocketAddress = null;
        // Reset first so that a code left in the array by an earlier call is never reported. The
        // code stays 0 for every outcome except a closed channel.
        errorCode[0] = 0;

        try
        {
            // A listener takes precedence over the channel. After setNonBlocking only the listener
            // knows the local address.
            if (_listener != null)
            {
                localSocketAddress = _listener.getLocalAddress();
            }
            else if (_channel != null)
            {
                localSocketAddress = _channel.getLocalAddress();
            }
        }
        catch (ClosedChannelException e)
        {
            // The address stays null, so the method returns null with this code set.
            errorCode[0] = 10057;
        }
        catch (IOException e)
        {
            // Any other I/O failure also leads to a null return, but the code stays 0, so callers
            // cannot tell it apart from an unbound socket.
            localSocketAddress = null;
        }

        // An unbound socket, or one on port 0, yields null. The address literal is looked up
        // through Dns, and its first address is used.
        if (localSocketAddress != null && localSocketAddress.getAddress() != null && localSocketAddress.getPort() > 0)
        {
            HostEntry ipHostInfo = Dns.getHostEntry(localSocketAddress.getAddress().getHostAddress());
            return new IPEndPoint(ipHostInfo.getAddressList()[0], localSocketAddress.getPort());
        }

        return null;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode)
    {
        // Only the channel is consulted, because a listener has no peer. Unlike getLocalEndPoint,
        // every path that ends without an address also sets the error code at the bottom of the
        // method.
        InetSocketAddress remoteSocketAddress = null;
        errorCode[0] = 0;

        if (_channel != null)
        {
            try
            {
                remoteSocketAddress = _channel.getRemoteAddress();
            }
            catch (ClosedChannelException e)
            {
                // A closed channel is reported here, and the same code is set again at the end,
                // because the address stays null.
                errorCode[0] = 10057;
            }
            catch (IOException e)
            {
                remoteSocketAddress = null;
            }
        }

        if (remoteSocketAddress != null && remoteSocketAddress.getAddress() != null && remoteSocketAddress.getPort() > 0)
        {
            HostEntry ipHostInfo = Dns.getHostEntry(remoteSocketAddress.getAddress().getHostAddress());
            return new IPEndPoint(ipHostInfo.getAddressList()[0], remoteSocketAddress.getPort());
        }

        // Reached when there is no channel, the channel is closed, the query failed, the address
        // is null or the port is 0. All of these report the same code and return null.
        errorCode[0] = 10057;
        return null;
    }

    @Override
    public SocketHandle accept(int[] errorCode)
    {
        // Unlike the error-code paths, a missing listener raises an exception. Only setNonBlocking
        // creates one.
        errorCode[0] = 0;
        if (_listener == null)
        {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }

        try
        {
            // Blocks the calling thread until the listener's pending accept finishes. A null
            // channel means nothing was accepted and is reported as 10035 rather than as an error
            // exception.
            AsyncSocket channel = (AsyncSocket) _listener.getAcceptFuture().get();

            if (channel == null)
            {
                errorCode[0] = 10035;
                return null;
            }

            return new AsyncSocketImpl(channel);
        }
        catch (Exception e)
        {
            // Any exception from get() goes to toErrorCode, which tests the exception's own class.
            // Anything other than the two listed types becomes 10061.
            errorCode[0] = toErrorCode(e);
            return null;
        }
    }

    @Override
    public void bind(EndPoint localEndPoint, int[] errorCode)
    {
        // The endpoint must be an IPEndPoint, or the code is 10044. A missing channel, after close
        // or after setNonBlocking, gives 10022. In both cases nothing is bound.
        errorCode[0] = 0;
        IPEndPoint ipEndPoint = TypeHelper.tryCast(localEndPoint, IPEndPoint.class);
        if (ipEndPoint == null)
        {
            errorCode[0] = 10044;
            return;
        }
        if (_channel == null)
        {
            errorCode[0] = 10022;
            return;
        }

        try
        {
            // The address is rebuilt by passing the endpoint address's string form to
            // InetAddress.getByName. An UnknownHostException from that lookup is reported as 11001
            // instead of the generic 10048.
            _channel.bind(new InetSocketAddress(
                    InetAddress.getByName(ipEndPoint.getAddress().toString()),
                    ipEndPoint.getPort()));
        }
        catch (ConnectionPendingException e)
        {
            errorCode[0] = 10037;
        }
        catch (InvalidArgumentException e)
        {
            errorCode[0] = 10022;
        }
        catch (UnsupportedAddressTypeException e)
        {
            errorCode[0] = 10049;
        }
        catch (ClosedChannelException e)
        {
            errorCode[0] = 10058;
        }
        catch (UnknownHostException e)
        {
            errorCode[0] = 11001;
        }
        catch (IOException e)
        {
            errorCode[0] = 10048;
        }
    }

    @Override
    public void close(int[] errorCode)
    {
        // Only one handle is closed per call, the listener in preference to the channel. The field
        // is nulled even when close throws, so a second call does nothing and reports 0.
        errorCode[0] = 0;
        if (_listener != null)
        {
            try
            {
                _listener.close();
            }
            catch (IOException e)
            {
                // A failed close still reports 10022 and drops the reference. The caller cannot
                // retry the close on the same object.
                errorCode[0] = 10022;
            }
            _listener = null;
        }
        else if (_channel != null)
        {
            try
            {
                _channel.close();
            }
            catch (IOException e)
            {
                errorCode[0] = 10022;
            }
            _channel = null;
        }
    }

    @Override
    public void connect(EndPoint endPoint, int[] errorCode)
    {

    }

    @Override
    public void shutdown(int how, int[] errorCode)
    {

    }

    @Override
    public void getOption(int optionLevel, int optionName, Object[] optionValue, int[] errorCode)
    {

    }

    @Override
    public void getRawOption(int optionLevel, int optionName, byte[][] optionValue, int[] errorCode)
    {

    }

    @Override
    public int control(int controlCode, byte[] inValue, byte[] outValue, int[] errorCode)
    {
        return 0;
    }

    @Override
    public void setOption(int socketOptionLevel, int socketOptionName, Object optionValue, byte[] rawOptionValue, int outIfIndex, int[] errorCode)
    {

    }

    // Replaces the bound channel with a listener on the same local address.
    @Override
    public void setNonBlocking(int parameter, int[] errorCode)
    {
        // parameter is passed unchanged as the second argument of listen. Without a channel there
        // is no local address to reuse, so the method stops with 10022.
        errorCode[0] = 0;
        if (_channel == null)
        {
            errorCode[0] = 10022;
            return;
        }


        InetSocketAddress address = null;
        try
        {
            // The address is read before the channel is closed and nulled, because afterwards
            // there is nothing to ask. A failure here throws an unchecked exception instead of
            // setting a code.
            address = _channel.getLocalAddress();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        try
        {
            // Close errors are ignored, and _channel is nulled either way. From here on only the
            // listener can represent this socket, even if creating or starting the listener fails.
            _channel.close();
        }
        catch (IOException e)
        {
        }
        _channel = null;

        try
        {
            // If create throws, _listener stays null. If listen throws, _listener keeps the
            // created object. isListening then depends on whether that object reports a local
            // address.
            _listener = AsyncListener.create();
            _listener.listen(address, parameter);
        }
        catch (ConnectionPendingException e)
        {
            // Same mapping as bind and toSendErrorCode. The specific exceptions are caught before
            // IOException so that they keep their own codes.
            errorCode[0] = 10037;
        }
        catch (InvalidArgumentException e)
        {
            errorCode[0] = 10022;
        }
        catch (UnsupportedAddressTypeException e)
        {
            errorCode[0] = 10049;
        }
        catch (ClosedChannelException e)
        {
            errorCode[0] = 10058;
        }
        catch (UnknownHostException e)
        {
            errorCode[0] = 11001;
        }
        catch (IOException e)
        {
            errorCode[0] = 10048;
        }
    }

    @Override
    public boolean isReady(int feature, int microseconds, SocketContext context, int[] errorCode)
    {
        return false;
    }

    @Override
    public int receive6(byte[] data, int flags, int parameter, int length, int[] errorCode)
    {
        return 0;
    }

    @Override
    public int receiveMessage(byte[] data, int flags, int parameter, int length, ControlBuffer[] args, int[] errorCode)
    {
        return 0;
    }

    @Override
    public int send(byte[] data, int flags, int parameter, int length, int[] errorCode)
    {
        return 0;
    }

    @Override
    public int sendTo(byte[] data, int flags, int parameter, int length, EndPoint endPoint, int[] errorCode)
    {
        return 0;
    }

    @Override
    public void register(Selector selector, int ops, SocketContext context, int[] errorCode)
    {
    }

    @Override
    public boolean isPending()
    {
        return false;
    }

    @Override
    public SocketHandle useEndPoint(EndPoint endPoint)
    {
        return null;
    }

    @Override
    public boolean isConnected2()
    {
        // Reports whether the held channel, or else the listener, has a non-null local address.
        // The test is for a bound socket, not for a connected peer. Any I/O failure counts as not
        // connected.
        if (_channel != null)
        {
            try
            {
                return _channel.getLocalAddress() != null;
            }
            catch (IOException e)
            {
                return false;
            }
        }
        else if (_listener != null)
        {
            try
            {
                return _listener.getLocalAddress() != null;
            }
            catch (IOException e)
            {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isListening()
    {
        // True only when a listener exists and reports a local address. A plain channel, even a
        // bound one, never counts as listening.
        if (_listener != null)
        {
            try
            {
                return _listener.getLocalAddress() != null;
            }
            catch (IOException e)
            {
                return false;
            }
        }
        return false;
    }

    public void beginAccept(int[] errorCode, final SocketArgs args)
    {
        // There is no null check on _listener. Without one, the NullPointerException from the call
        // falls to the last catch and yields 10061 instead of an exception. Failures after the
        // accept starts are reported only through args.
        errorCode[0] = 0;
        try
        {
            _listener.beginAccept(null, new CompletionCallback<AsyncSocket, Object>()
            {
                @Override
                public void completed(AsyncSocket result, Object attachment)
                {
                    // The accepted channel goes into the socket held by args' context, which need
                    // not be this instance. setChannel first closes whatever that socket held.
                    AsyncSocketImpl socket = (AsyncSocketImpl) args.getContext().getSocket();
                    socket.setChannel(result);

                    // Receive the first data into the buffer, leaving its last 64 bytes unused.
                    if (args.getBuffer() != null && args.getCount() > 64)
                    {
                        // Example: count 1024 at offset 0 reads at most 960 bytes into
                        // buffer[0..960). A count of 64 or less, or no buffer, completes the
                        // accept without a read, and bytesTransferred is not set.
                        int bufferSize = args.getCount() - 64;
                        ByteBuffer buf = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), bufferSize);
                        // Reads through the channel that setChannel has just installed. args
                        // completes only when this read finishes, so the accept and the first data
                        // are reported together.
                        socket._channel.beginReceive(buf, null, new CompletionCallback<Integer, Object>()
                        {
                            @Override
                            public void completed(Integer size, Object attachment)
                            {
                                args.setBytesTransferred(size);
                                args.setErrorCode(0);
                                args.complete(args);
                            }

                            @Override
                            public void failed(Throwable ex, Object attachment)
                            {
                                args.setBytesTransferred(0);
                                // A failed read after a successful accept reports the same code as
                                // a failed accept, with 0 bytes transferred.
                                args.setErrorCode(10061);
                                args.complete(args);
                            }
                        });
                    }
                    else
                    {
                        args.setErrorCode(0);
                        args.complete(args);
                    }
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    args.setErrorCode(10061);
                    args.complete(args);
                }
            });
        }
        catch (OperationInProgressException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetBoundException e)
        {
            errorCode[0] = 10022;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }
    }

    public TaskHandle beginAccept(int[] errorCode, final AsyncCallback callback, final Object state)
    {
        // Unlike the SocketArgs form, a missing listener throws. A null return means a synchronous
        // failure whose code is in errorCode.
        errorCode[0] = 0;
        if (_listener == null)
        {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }

        try
        {
            final AcceptResult acceptResult = new AcceptResult(state);
            _listener.beginAccept(null, new CompletionCallback<AsyncSocket, Object>()
            {
                @Override
                public void completed(AsyncSocket result, Object attachment)
                {
                    // The owner is set before setCompleted, so a thread in endAccept that is woken
                    // by the wait handle reads the accepted socket rather than null.
                    acceptResult.setOwner(new AsyncSocketImpl(result));
                    acceptResult.setCompleted(true);
                    callback.invoke(acceptResult);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    // setError also marks the result completed, so endAccept stops waiting and
                    // rethrows this error.
                    acceptResult.setError(ex);
                    callback.invoke(acceptResult);
                }
            });
            return acceptResult;
        }
        catch (OperationInProgressException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetBoundException e)
        {
            errorCode[0] = 10022;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    @Override
    public TaskHandle beginAccept(final SocketContext context, final int count, final AsyncCallback callback,
            Object state)
    {
        // Accepts a connection, installs it into the context's socket, then reads up to count
        // bytes in one step. Synchronous failures throw SocketException with the code instead of
        // writing a code. The context is returned later by the three-argument endAccept.
        try
        {
            final ReceiveFromResult receiveResult = new ReceiveFromResult(context, state);
            _listener.beginAccept(null, new CompletionCallback<AsyncSocket, Object>()
            {
                @Override
                public void completed(AsyncSocket result, Object attachment)
                {
                    AsyncSocketImpl socket = (AsyncSocketImpl) context.getSocket();
                    socket.setChannel(result);

                    // A new array is made for each accept, and the whole array is handed over even
                    // when fewer bytes arrive. Only the first bytesRead bytes are data. For
                    // example, count 512 and a 100-byte read give a 512-byte array with bytesRead
                    // 100.
                    final byte[] buffer = new byte[count];
                    ByteBuffer buf = ByteBuffer.wrap(buffer, 0, count);
                    socket._channel.beginReceive(buf, null, new CompletionCallback<Integer, Object>()
                    {
                        @Override
                        public void completed(Integer size, Object attachment)
                        {
                            // Data and count are stored before setCompleted, so a waiter never
                            // sees a completed result without them.
                            receiveResult.setData(buffer);
                            receiveResult.setBytesRead(size);
                            receiveResult.setCompleted(true);
                            callback.invoke(receiveResult);
                        }

                        @Override
                        public void failed(Throwable ex, Object attachment)
                        {
                            receiveResult.setError(ex);
                            callback.invoke(receiveResult);
                        }
                    });
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    receiveResult.setError(ex);
                    callback.invoke(receiveResult);
                }
            });
            return receiveResult;
        }
        catch (OperationInProgressException e)
        {
            throw new SocketException(10037);
        }
        catch (NotYetBoundException e)
        {
            throw new SocketException(10022);
        }
        catch (OperationAbortedException e)
        {
            throw new SocketException(995);
        }
        catch (Exception e)
        {
            throw new SocketException(10061);
        }
    }

    public SocketHandle endAccept(TaskHandle result)
    {
        // Dispatches on the result's type. A ReceiveFromResult goes through the three-argument
        // form, an AcceptResult is awaited directly, and anything else is rejected with
        // ArgumentException.
        if (result == null)
        {
            throw new ArgumentNullException("result");
        }

        ReceiveFromResult r = TypeHelper.tryCast(result, ReceiveFromResult.class);
        if (r != null)
        {
            // Throwaway arrays receive the data and byte count. Only the socket held by the
            // returned SocketContext is passed back.
            return endAccept(new byte[][]{new byte[0]}, new int[]{0}, r).getSocket();
        }
        else
        {
            AcceptResult array = TypeHelper.tryCast(result, AcceptResult.class);
            if (array == null)
            {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            }

            if (!result.isCompleted())
            {
                // Waits only when the result is not yet completed. The wait handle is created on
                // demand, and setCompleted signals it, both under the result's lock.
                result.getAsyncWaitHandle().waitOne();
            }
            // A failure stored by the completion callback surfaces here as an unchecked exception,
            // before getOwner is reached.
            array.rethrowError();

            return array.getOwner();
        }
    }

    @Override
    public SocketContext endAccept(byte[][] buffer, int[] errorCode, TaskHandle result)
    {
        // Accepts only results from the context-and-count form of beginAccept. Any other type
        // raises ArgumentException.
        if (result == null)
        {
            throw new ArgumentNullException("result");
        }

        ReceiveFromResult r = TypeHelper.tryCast(result, ReceiveFromResult.class);
        if (r == null)
        {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
        {
            result.getAsyncWaitHandle().waitOne();
        }
        r.rethrowError();

        // buffer[0] receives the whole array made at accept time. errorCode[0] receives the number
        // of bytes read, not an error code.
        buffer[0] = r.getData();
        errorCode[0] = r.getBytesRead();
        return r.getRemoteEndPoint();
    }

    public void beginConnect(int[] errorCode, final SocketArgs args)
    {
        // The connection outcome reaches args only through its complete method, with 0 or 10061.
        // errorCode covers only exceptions thrown while starting the connect.
        errorCode[0] = 0;
        try
        {
            // tryCast yields null for an endpoint that is not an IPEndPoint. The dereference below
            // then throws, and the last catch turns that into 10061.
            IPEndPoint endPoint = TypeHelper.tryCast(args.getEndPoint(), IPEndPoint.class);
            // The address is built the same way as in bind. The listed catches map the failures
            // from starting the connect, and anything else, including an unknown host, falls to
            // 10061.
            _channel.connect(
                    new InetSocketAddress(
                            InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()
                    ), null, new CompletionCallback<Void, Object>()
            {
                @Override
                public void completed(Void result, Object attachment)
                {
                    args.setErrorCode(0);
                    args.complete(args);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    args.setErrorCode(10061);
                    args.complete(args);
                }
            });
        }
        catch (AlreadyConnectedException e)
        {
            errorCode[0] = 10056;
        }
        catch (ConnectionPendingException e)
        {
            errorCode[0] = 10037;
        }
        catch (UnresolvedAddressException e)
        {
            errorCode[0] = 10039;
        }
        catch (UnsupportedAddressTypeException e)
        {
            errorCode[0] = 10041;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (SecurityException e)
        {
            errorCode[0] = 10013;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }
    }

    public TaskHandle beginConnect(EndPoint endPoint, int[] errorCode, final AsyncCallback callback,
            Object state)
    {
        // A null return means the connect could not be started, and errorCode then holds the
        // reason. Otherwise the code stays 0 and the outcome arrives through the callback and
        // endConnect.
        errorCode[0] = 0;
        try
        {
            // The callback runs on success and on failure. A failure marks the result complete with
            // the error, and endConnect rethrows it.
            final AsyncResult connectResult = new AsyncResult(state);
            // As in the SocketArgs form, an endpoint that is not an IPEndPoint gives null and ends
            // in the generic 10061 catch.
            IPEndPoint ipEndPoint = TypeHelper.tryCast(endPoint, IPEndPoint.class);
            _channel.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()),
                    null,
                    new CompletionCallback<Void, Object>()
                    {
                        @Override
                        public void completed(Void result, Object attachment)
                        {
                            connectResult.setCompleted(true);
                            callback.invoke(connectResult);
                        }

                        @Override
                        public void failed(Throwable ex, Object attachment)
                        {
                            connectResult.setError(ex);
                            callback.invoke(connectResult);
                        }
                    });
            return connectResult;
        }
        catch (AlreadyConnectedException e)
        {
            errorCode[0] = 10056;
        }
        catch (ConnectionPendingException e)
        {
            errorCode[0] = 10037;
        }
        catch (UnresolvedAddressException e)
        {
            errorCode[0] = 10039;
        }
        catch (UnsupportedAddressTypeException e)
        {
            errorCode[0] = 10041;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (SecurityException e)
        {
            errorCode[0] = 10013;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    public void endConnect(TaskHandle result)
    {
        // Accepts only results created by beginConnect. The method returns normally only when the
        // connection succeeded. Otherwise rethrowError raises the stored failure.
        if (result == null)
        {
            throw new ArgumentNullException("result");
        }

        AsyncResult r = TypeHelper.tryCast(result, AsyncResult.class);
        if (r == null)
        {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
        {
            result.getAsyncWaitHandle().waitOne();
        }
        r.rethrowError();
    }

    public TaskHandle beginDisconnect(final int[] errorCode, boolean reuse, final AsyncCallback callback,
            final Object state)
    {
        // The caller's errorCode array is captured by the task, and close writes into it when the
        // task runs. The 0 set here holds only until then.
        errorCode[0] = 0;
        TaskHandle task = TaskRunner.start(new TaskAction(callback, callback, state)
        {
            @Override
            protected void execute()
            {
                AsyncSocketImpl.this.close(errorCode);
            }
        });
        return task;
    }

    public void endDisconnect(TaskHandle result)
    {
        // Only a DisconnectResult is accepted. Its task and the handle are handed to
        // TaskRunner.finish, which does the completion work.
        DisconnectResult r = TypeHelper.tryCast(result, DisconnectResult.class);
        if (r == null)
        {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        TaskRunner.finish((Task) r.getTask(), result);
    }

    public void beginSend(int[] errorCode, final SocketArgs args)
    {
        // This method reads from the channel, through beginReceive, into args' buffer or buffer
        // list. The SocketArgs form of beginReceive below is the one that sends.
        errorCode[0] = 0;
        try
        {
            final ByteBuffer b;
            // A non-null single buffer wins over the buffer list. With a list, reads go into a
            // separate flattened array, which the completion copies back.
            if (args.getBuffer() != null)
            {
                b = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            }
            else
            {
                b = ByteBuffer.wrap(flatten(args.getBufferList()));
            }

            _channel.beginReceive(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    // Runs whenever a buffer list is present. copyBack moves the first size bytes
                    // of the backing array into the segments, because flatten's array is a
                    // separate copy.
                    if (args.getBufferList() != null)
                    {
                        copyBack(b.array(), size, args.getBufferList());
                    }
                    args.setBytesTransferred(size);
                    args.setErrorCode(0);
                    args.complete(args);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    args.setBytesTransferred(0);
                    args.setErrorCode(10061);
                    args.complete(args);
                }
            });
        }
        catch (IllegalArgumentException e)
        {
            errorCode[0] = 10022;
        }
        catch (ChannelBusyException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }
    }

    public void beginSendAlias(int[] errorCode, SocketArgs args)
    {
        // Forwards unchanged, so it also reads from the channel.
        beginSend(errorCode, args);
    }

    @Override
    public TaskHandle beginReceive(byte[] buffer, int offset, int size, int flags, int[] errorCode,
            final AsyncCallback callback,
            Object state)
    {
        try
        {
            // Reads up to size bytes into buffer starting at offset. A SendResult is returned
            // because endReceive accepts only that type, and a result from this method passed to
            // endSend is rejected.
            ByteBuffer b = ByteBuffer.wrap(buffer, offset, size);

            final SendResult result = new SendResult(state);
            _channel.beginReceive(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    // The count is stored before setCompleted, so endReceive, once woken, returns
                    // the real byte count.
                    result.setCount(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    result.setError(ex);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IllegalArgumentException e)
        {
            errorCode[0] = 10022;
        }
        catch (ChannelBusyException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    @Override
    public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffer, int flags, int[] errorCode,
            final AsyncCallback callback, Object state)
    {
        try
        {
            // Reads go into a flattened copy of the segments. The SendResult keeps both the
            // segments and the ByteBuffer so that setCount can copy the received bytes back.
            ByteBuffer b = ByteBuffer.wrap(flatten(buffer));

            final SendResult result = new SendResult(state, buffer, b);
            _channel.beginReceive(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    // setCount performs the copy back into the segments before setCompleted wakes
                    // any waiter, so endReceive callers see filled segments.
                    result.setCount(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    result.setError(ex);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (IllegalArgumentException e)
        {
            errorCode[0] = 10022;
        }
        catch (ChannelBusyException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    @Override
    public int endReceive(TaskHandle result, int[] errorCode)
    {
        if (result == null)
        {
            throw new ArgumentNullException("result");
        }

        // Accepts only results from beginReceive or beginReceiveList. A result from a send method
        // is a ReceiveResult and is rejected here.
        SendResult r = TypeHelper.tryCast(result, SendResult.class);
        if (r == null)
        {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
        {
            result.getAsyncWaitHandle().waitOne();
        }
        r.rethrowError();

        // errorCode[0] is taken from the result's resultCode, and the return value is the byte
        // count stored by setCount.
        errorCode[0] = r.getResultCode();
        return r.getCount();
    }

    public void beginReceive(int[] errorCode, final SocketArgs args)
    {
        // This method writes args' bytes through the channel's beginSend. The method names are
        // swapped relative to the direction of transfer, and callers must pair them accordingly.
        errorCode[0] = 0;
        try
        {
            ByteBuffer b = null;
            if (args.getBuffer() != null)
            {
                b = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            }
            else
            {
                // A buffer list is sent as one flattened copy. A null element in a segment is sent
                // as 0.
                final byte[] buffer = flatten(args.getBufferList());
                b = ByteBuffer.wrap(buffer, 0, buffer.length);
            }

            _channel.beginSend(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    args.setBytesTransferred(size);
                    args.setErrorCode(0);
                    args.complete(args);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    args.setBytesTransferred(0);
                    args.setErrorCode(10061);
                    args.complete(args);
                }
            });
        }
        catch (SendInProgressException e)
        {
            // The catch list differs from the reading methods. IllegalArgumentException is not
            // listed, so it ends in the generic 10061.
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }
    }

    public void beginReceiveAlias(int[] errorCode, SocketArgs args)
    {
        // Forwards unchanged, so it also sends.
        beginReceive(errorCode, args);
    }

    @Override
    public TaskHandle beginSend(byte[] buffer, int offset, int size, int flags, int[] errorCode,
            final AsyncCallback callback, Object state)
    {
        try
        {
            // Sends buffer[offset..offset+size). A ReceiveResult is returned because endSend
            // accepts only that type.
            ByteBuffer b = ByteBuffer.wrap(buffer, offset, size);
            final ReceiveResult result = new ReceiveResult(state);
            _channel.beginSend(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    // The count reported by the channel is stored before completion, so endSend
                    // returns it.
                    result.setCount(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    result.setError(ex);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (SendInProgressException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    @Override
    public TaskHandle beginSendList(final Collection3<Segment<Byte>> args, int length,
            int[] errorCode, final AsyncCallback callback, Object state)
    {
        try
        {
            // Sends the whole flattened segment list. The length argument does not limit how many
            // bytes are sent.
            final byte[] buffer = flatten(args);
            ByteBuffer b = ByteBuffer.wrap(buffer, 0, buffer.length);

            final ReceiveResult result = new ReceiveResult(state);
            _channel.beginSend(b, null, new CompletionCallback<Integer, Object>()
            {
                @Override
                public void completed(Integer size, Object attachment)
                {
                    result.setCount(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable ex, Object attachment)
                {
                    result.setError(ex);
                    callback.invoke(result);
                }
            });
            return result;
        }
        catch (SendInProgressException e)
        {
            errorCode[0] = 10037;
        }
        catch (NotYetConnectedException e)
        {
            errorCode[0] = 10057;
        }
        catch (OperationAbortedException e)
        {
            errorCode[0] = 995;
        }
        catch (Exception e)
        {
            errorCode[0] = 10061;
        }

        return null;
    }

    @Override
    public int endSend(TaskHandle result, int[] errorCode)
    {
        if (result == null)
        {
            throw new ArgumentNullException("result");
        }

        // Accepts only results from beginSend or beginSendList. Waits, rethrows any stored
        // failure, then returns the count reported on completion.
        ReceiveResult r = TypeHelper.tryCast(result, ReceiveResult.class);
        if (r == null)
        {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
        {
            result.getAsyncWaitHandle().waitOne();
        }
        r.rethrowError();

        errorCode[0] = r.getResultCode();
        return r.getCount();
    }

    // Maps an accept failure to a socket error code.
    private int toErrorCode(Exception ex)
    {
        // Tests the exception's own class, so an exception that wraps one of these types maps to
        // 10061.
        if (ex instanceof OperationInProgressException)
        {
            return 10037;
        }
        else if (ex instanceof NotYetBoundException)
        {
            return 10022;
        }
        else
        {
            return 10061;
        }
    }

    // Maps a bind or listen failure to a socket error code.
    private int toSendErrorCode(Exception ex)
    {
        // Same mapping as the catch ladders in bind and setNonBlocking. The checks run in order,
        // so for example a ClosedChannelException yields 10058 before the broader IOException test
        // can yield 10048.
        if (ex instanceof ConnectionPendingException)
        {
            return 10037;
        }
        else if (ex instanceof InvalidArgumentException)
        {
            return 10022;
        }
        else if (ex instanceof UnsupportedAddressTypeException)
        {
            return 10049;
        }
        else if (ex instanceof ClosedChannelException)
        {
            return 10058;
        }
        else if (ex instanceof UnknownHostException)
        {
            return 11001;
        }
        else if (ex instanceof IOException)
        {
            return 10048;
        }
        else
        {
            return 10061;
        }
    }

    // Copies all segments into one array; null elements become 0.
    private static byte[] flatten(Collection3<Segment<Byte>> buffers)
    {
        // Two passes: the first sums the segment counts to size the array, and the second copies
        // each segment's [offset, offset+count) range in order. For example, segments (offset 2,
        // count 3) and (offset 0, count 2) give a 5-byte array. An empty collection gives an empty
        // array.
        int size = 0;
        for (Segment<Byte> buffer : buffers)
        {
            size += buffer.getCount();
        }
        byte[] result = new byte[size];

        int i = 0;
        for (Segment<Byte> buffer : buffers)
        {
            Byte[] arr = buffer.getArray();
            int start = buffer.getOffset();
            int end = start + buffer.getCount();

            for (int j = start; j < end; j++)
            {
                // i runs across all segments, so each segment's bytes follow the previous
                // segment's bytes without gaps.
                result[i++] = arr[j] == null ? 0 : arr[j];
            }
        }
        return result;
    }

    // Copies the first size bytes of data back into the segments.
    private static void copyBack(byte[] data, int size, Collection3<Segment<Byte>> buffers)
    {
        // Walks the segments in the order flatten used, so byte k of data returns to the position
        // it came from. For example, segments of 3 and 4 bytes with size 5 fill the first segment
        // and 2 bytes of the second, then return.
        int i = 0;
        for (Segment<Byte> buffer : buffers)
        {
            Byte[] arr = buffer.getArray();
            int start = buffer.getOffset();
            int end = start + buffer.getCount();

            for (int j = start; j < end; j++)
            {
                arr[j] = data[i++];
                // The test runs after each copy. Stopping at size leaves any later segment
                // positions as they were.
                if (i >= size)
                {
                    return;
                }
            }
        }
    }

    /**
     * Result of the two send methods. count holds the number of bytes the channel reported as
     * written.
     */
    private static class ReceiveResult extends AsyncResult
    {
        private int count;

        private ReceiveResult(Object state)
        {
            super(state);
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int value)
        {
            count = value;
        }
    }

    /**
     * Result of the two receive methods. The three-argument constructor is used for segment lists,
     * and its callback field holds the caller's segments rather than a callback.
     */
    private static class SendResult extends AsyncResult
    {
        private int count;
        private Collection3<Segment<Byte>> callback;
        private ByteBuffer buffer;

        private SendResult(Object state)
        {
            super(state);
        }

        private SendResult(Object state, Collection3<Segment<Byte>> callback, ByteBuffer buffer)
        {
            super(state);
            this.callback = callback;
            this.buffer = buffer;
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int value)
        {
            count = value;
            // Only the list form carries segments, and for it, storing the count also copies the
            // received bytes into them.
            if (callback != null)
            {
                copyBack(buffer.array(), value, callback);
            }
        }
    }

    /**
     * Result of the accept-and-read form of beginAccept. getRemoteEndPoint returns the
     * SocketContext given at construction, not a network address.
     */
    static class ReceiveFromResult extends AsyncResult
    {
        private byte[] data;
        private int bytesRead;

        private SocketContext remoteEndPoint;

        private ReceiveFromResult(SocketContext remoteEndPoint, Object state)
        {
            super(state);
            this.remoteEndPoint = remoteEndPoint;
        }

        public byte[] getData()
        {
            return data;
        }

        public void setData(byte[] value)
        {
            data = value;
        }

        public int getBytesRead()
        {
            return bytesRead;
        }

        public void setBytesRead(int value)
        {
            bytesRead = value;
        }

        public SocketContext getRemoteEndPoint()
        {
            return remoteEndPoint;
        }
    }

    /**
     * Result of the callback form of beginAccept. owner is the new instance that wraps the
     * accepted channel.
     */
    private static class AcceptResult extends AsyncResult
    {

        private AsyncSocketImpl owner;

        private AcceptResult(Object state)
        {
            super(state);
        }

        public void setOwner(AsyncSocketImpl owner)
        {
            this.owner = owner;
        }

        public AsyncSocketImpl getOwner()
        {
            return owner;
        }
    }

    /**
     * Shared completion state for every result type here. A result becomes completed through
     * setCompleted(true) or setError, and end methods wait on the wait handle and then call
     * rethrowError.
     */
    private static class AsyncResult implements TaskHandle
    {

        private Object state;
        /**
         * Created only when someone asks for it, so results that are never awaited need no handle.
         */
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable error;

        /**
         * Starts at 0. The end methods for sends and receives copy it into the caller's error
         * code.
         */
        private int resultCode = 0;

        private AsyncResult(Object state)
        {
            this.state = state;
        }

        @Override
        public Object getAsyncState()
        {
            return state;
        }

        @Override
        public WaitHandle getAsyncWaitHandle()
        {
            // Creation under the lock, with the current completed flag, pairs with the signal in
            // setCompleted. If completion came first, the handle is built from a true flag. If the
            // handle came first, setCompleted calls set on it.
            synchronized (this)
            {
                if (waitHandle == null)
                {
                    waitHandle = new ManualResetHandle(completed);
                }
            }
            return waitHandle;
        }

        public boolean getCompletedSynchronously()
        {
            // Returns false for every result, because completion is reported only from the channel
            // callbacks.
            return false;
        }

        @Override
        public boolean isCompleted()
        {
            return completed;
        }

        public void setCompleted(boolean value)
        {
            // The flag is written before the lock is taken. A handle created after this point is
            // built from the updated flag, and a handle that already exists is signalled below.
            this.completed = value;
            synchronized (this)
            {
                if (waitHandle != null && value)
                {
                    ((ManualResetHandle) waitHandle).set();
                }
            }
        }

        public void setError(Throwable error)
        {
            // The error is stored before completion, so a waiter woken by setCompleted finds it in
            // rethrowError.
            this.error = error;
            setCompleted(true);
        }

        public void rethrowError()
        {
            // Unchecked errors are rethrown as they are. Others, for example an IOException from a
            // callback, are wrapped in a RuntimeException with the original as cause.
            if (error != null)
            {
                if (error instanceof RuntimeException)
                {
                    throw (RuntimeException) error;
                }
                throw new RuntimeException(error);
            }
        }

        public int getResultCode()
        {
            return resultCode;
        }
    }
}
