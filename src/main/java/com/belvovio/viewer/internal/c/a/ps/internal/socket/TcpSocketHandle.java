/*
 * Adapts a blocking java.net.Socket to the ISocketImpl contract used for stream connections,
 * reporting most failures through lastError[0] as numeric codes instead of exceptions. Synchronous
 * calls (bind, connect, send, receive, shutdown, getting and setting options) go straight to the
 * wrapped socket. The asynchronous begin methods return null, and listen and accept only report an
 * error. Selector registration, select preparation and the control calls throw. close drops the
 * socket reference, after which the methods that check for null report an error or return an empty
 * value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.socket;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.bytes.PassThrough;
import com.belvovio.viewer.internal.c.a.ps.internal.net.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.net.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.EvaluationException;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.HostResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.IPAddress;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ScaleInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.Shading;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncResult;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;

class TcpSocketHandle implements ISocketImpl {
    /**
     * Set to null by close. Most methods test for null before using it, while getLocalAddress
     * relies on its catch instead, so a closed handle reports codes rather than throwing.
     */
    private Socket socket;

    /**
     * The socket is stored as given; a null socket behaves like a closed handle.
     */
    public TcpSocketHandle(Socket socket) {
        this.socket = socket;
    }

    @Override
    public boolean isDatagram()
    {
        return false;
    }

    @Override
    public boolean isListening()
    {
        return false;
    }

    @Override
    public boolean isComplete()
    {
        // Throws on every call. SocketHelper.select only asks this of connectable keys, and
        // register below also throws, so a TCP handle never reaches that path.
        throw new InvalidOperationException();
    }

    @Override
    public ISocketImpl setEndpoint(EvaluationException serverEndPoint)
    {
        // Ignores the endpoint and returns the same handle unchanged.
        return this;
    }

    @Override
    public int getSentCount(AsyncResult asyncResult, int[] lastError)
    {
        // Returns 0 and leaves lastError untouched, since no begin method here ever starts an
        // asynchronous operation.
        return 0;
    }

    @Override
    public int getReceivedCount(AsyncResult asyncResult, int[] lastError)
    {
        return 0;
    }

    @Override
    public AsyncResult beginReceive(com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.ItemList<com.belvovio.viewer.internal.c.a.ps.internal.array.ArcTo<Byte>> buffers,
                                    int flags, int[] lastError,
                                    AsyncCallback asyncCallback, Object asyncState)
    {
        // None of the begin methods start work. They return null without setting lastError, so
        // callers get no AsyncResult to wait on and must use send and receive.
        return null;
    }

    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int size, int flags, int[] lastError,
                                    AsyncCallback asyncCallback, Object asyncState)
    {
        return null;
    }


    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int size, int flags, int[] lastError,
                                 AsyncCallback asyncCallback, Object asyncState)
    {
        return null;
    }

    @Override
    public AsyncResult beginSend(com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.ItemList<com.belvovio.viewer.internal.c.a.ps.internal.array.ArcTo<Byte>> buffers,
                                 int flags, int[] lastError,
                                 AsyncCallback asyncCallback, Object asyncState)
    {
        return null;
    }

    @Override
    public AsyncResult beginOperation(Bounds handle, int acceptBufferSize,
                                      AsyncCallback asyncCallback, Object asyncState)
    {
        return null;
    }

    @Override
    public Bounds endAccept(byte[][] buffer, int[] lastError, AsyncResult asyncResult)
    {
        // Returns null without setting lastError or touching buffer.
        return null;
    }

    @Override
    public int hashCode()
    {
        // The hash follows the socket's string form and becomes -1 once close clears the socket,
        // so it changes over the handle's life.
        if (socket == null)
            return -1;

        return socket.toString().hashCode();
    }

    @Override
    public int getAvailable(int[] lastError)
    {
        lastError[0] = 0;
        // A closed or unconnected socket yields 0 with code 0. This cannot be told apart from a
        // connected socket with nothing buffered; only a stream failure sets 10054.
        if (socket == null || !socket.isConnected()) {
            return 0;
        }
        int result = 0;
        try {
            result = socket.getInputStream().available();
        } catch (Exception e) {
            lastError[0] = 10054;
        }
        return result;
    }

    @Override
    public void setBlocking(boolean value, int[] lastError)
    {
        lastError[0] = 0;
        if (!value) {
            // Only blocking mode is supported. true is accepted as a no-op, while false throws
            // after lastError has already been cleared.
            throw new NotSupportedException();
        }
    }

    @Override
    public EvaluationException getLocalAddress(int[] lastError)
    {
        lastError[0] = 0;
        InetSocketAddress localEndPoint = null;
        // A null socket makes getLocalSocketAddress throw, and the catch turns that into a null
        // result with code 0. An unbound socket, whose local address is null, gets the same
        // result.
        try {
            localEndPoint = (InetSocketAddress)socket.getLocalSocketAddress();
        } catch (Exception e) {
            localEndPoint = null;
        }
        if (localEndPoint == null || localEndPoint.getAddress() == null || localEndPoint.getPort() < 0) {
            return null;
        }
        // The numeric address is resolved as it stands, so no reverse lookup is needed.
        IPAddress localAddress = HostResolver.resolve(localEndPoint.getAddress().getHostAddress());
        // Only the first entry of the resolved address list is used, paired with the socket's
        // local port.
        return new ScaleInfo(localAddress.getAddressList()[0], localEndPoint.getPort());
    }

    @Override
    public EvaluationException getRemoteAddress(int[] lastError)
    {
        lastError[0] = 0;
        InetSocketAddress remoteEndPoint = null;
        // Unbound or closed sockets return null with code 0. A bound socket with no peer gets past
        // this test and is handled below.
        if (socket == null || !socket.isBound()) {
            return null;
        }
        try {
            remoteEndPoint = (InetSocketAddress)socket.getRemoteSocketAddress();
        } catch (Exception e) {
            remoteEndPoint = null;
        }
        // getRemoteSocketAddress is null until the socket connects, so bound but unconnected
        // sockets end here with 10057. A port of 0 is treated the same way.
        if (remoteEndPoint == null || remoteEndPoint.getAddress() == null || remoteEndPoint.getPort() <= 0) {
            lastError[0] = 10057;
            return null;
        }
        IPAddress remoteAddress = HostResolver.resolve(remoteEndPoint.getAddress().getHostAddress());
        return new ScaleInfo(remoteAddress.getAddressList()[0], remoteEndPoint.getPort());
    }

    @Override
    public ISocketImpl accept(int[] lastError)
    {
        // isListening is always false for this type, so accept and listen only report 10022 and
        // never touch the socket.
        lastError[0] = 10022;
        return null;
    }

    @Override
    public void bind(EvaluationException localEndPoint, int[] lastError)
    {
        lastError[0] = 0;

        // Checks run in order: endpoint type (10044), then socket state (10022), then the bind
        // itself. Any failure from the name lookup or the bind is reported as 10048.
        ScaleInfo endPoint = TypeHelper.tryCast(localEndPoint, ScaleInfo.class);
        if (endPoint == null) {
            lastError[0] = 10044;
            return;
        }

        if (socket == null || socket.isBound() || socket.isConnected()) {
            lastError[0] = 10022;
            return;
        }

        try {
            // The address is turned into text and looked up again with InetAddress.getByName, so
            // its string form must be a literal or a resolvable name.
            socket.bind(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()));
        } catch (Exception e) {
            lastError[0] = 10048;
        }
    }

    @Override
    public void close(int[] lastError)
    {
        lastError[0] = 0;
        try {
            // Repeated calls do nothing and return code 0 once the reference is null. If
            // socket.close throws, the reference is kept and 10022 is set.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            lastError[0] = 10022;
        }
    }

    @Override
    public void connect(EvaluationException remoteEndPoint, int[] lastError)
    {
        lastError[0] = 0;

        // Checks run in order: endpoint type (10044), missing socket (10022), then already
        // connected (10056).
        ScaleInfo endPoint = TypeHelper.tryCast(remoteEndPoint, ScaleInfo.class);
        if (endPoint == null) {
            lastError[0] = 10044;
            return;
        }

        if (socket == null) {
            lastError[0] = 10022;
            return;
        }

        if (socket.isConnected()) {
            lastError[0] = 10056;
            return;
        }

        try {
            // Socket.connect without a timeout blocks until the connection is made or fails. Every
            // failure, including the name lookup, is reported as 10061.
            socket.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()));
        } catch (Exception e) {
            lastError[0] = 10061;
        }
    }

    @Override
    public void listen(int backLog, int[] lastError)
    {
        lastError[0] = 10022;
    }

    @Override
    public boolean prepareSelect(int checkRead, int checkWrite, Bounds current, int[] lastError)
    {
        lastError[0] = 0;
        // Sets code 0 and then throws, so callers see a cleared code together with the exception.
        throw new NotImplementedException();
    }

    @Override
    public int receive(byte[] buffer, int offset, int size, int flags, int[] lastError)
    {
        lastError[0] = 0;
        if (socket == null || !socket.isConnected()) {
            lastError[0] = 10057;
            return 0;
        }

        int result = 0;
        try {
            // The read blocks until data arrives, the stream ends, or the receive timeout set
            // through option 4102 expires; flags are ignored.
            result = socket.getInputStream().read(PassThrough.apply(buffer), offset, size);
            // End of stream (-1) becomes 0, so an orderly close by the peer looks like a zero-byte
            // read with code 0. A receive timeout throws and ends up as 10054.
            if (result < 0) {
                result = 0;
            }
        } catch (Exception e) {
            lastError[0] = 10054;
        }
        return result;
    }

    @Override
    public int receiveMulti(byte[] buffer, int offset, int size, int flags, Shading[] buffers, int[] lastError)
    {
        // The extra buffers argument and flags are ignored; data lands only in buffer.
        return receive(buffer, offset, size, flags, lastError);
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int flags, int[] lastError)
    {
        lastError[0] = 0;
        if (socket == null || !socket.isConnected()) {
            lastError[0] = 10057;
            return 0;
        }

        int result = 0;
        try {
            // OutputStream.write either writes all size bytes or throws. Success reports size, and
            // failure reports 0 with 10054; flags are ignored.
            socket.getOutputStream().write(PassThrough.apply(buffer), offset, size);
            result = size;
        } catch (Exception e) {
            lastError[0] = 10054;
        }
        return result;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int size, int flags, EvaluationException remoteEP, int[] lastError)
    {
        // remoteEP is ignored, and the data goes through send to the peer the socket is already
        // connected to.
        return send(buffer, offset, size, flags, lastError);
    }

    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionInArray,
                          int optionInInt, int[] lastError)
    {
        lastError[0] = 0;

        // Byte-array option values are not handled. lastError becomes -1 and an exception is
        // thrown before any other check, even for a null socket.
        if (optionInArray != null) {
            lastError[0] = -1;
            throw new NotImplementedException();
        }

        if (socket == null) {
            lastError[0] = 10022;
            return;
        }

        // The level switch only filters; the name switch below never looks at the level. Example:
        // level 0 with name 1 passes here and then sets TCP_NODELAY. Any level not listed passes
        // straight through to the name switch.
        switch (optionLevel) {
            case 0:
                // IP level: only option 1 is passed on
                if (!(optionName == 1)) {
                    lastError[0] = 10042;
                    return;
                }
                break;
            case 6:
                // TCP level: only TCP_NODELAY
                if (!(optionName == 1)) {
                    lastError[0] = 10022;
                    return;
                }
                break;
            case 17:
                // UDP level is not available on a stream socket
                if (optionName == 1) {
                    lastError[0] = 10042;
                } else {
                    lastError[0] = 10022;
                }
                return;
            case 41:
                lastError[0] = 10042;
                return;
            default:
                break;
        }
        
        try {
        	int outIntValue = 0;
        	boolean outBoolValue = false;

            // When optionValue is present it wins over optionInInt. Boolean options treat any
            // nonzero integer as true, so a null optionValue with optionInInt 5 turns the option
            // on.
            switch (optionName) {
                case 8: // keep-alive
                    if (optionValue != null) {
                        outBoolValue = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        outBoolValue = optionInInt != 0;
                    }

                    socket.setKeepAlive(outBoolValue);
                    break;

                case 4: // reuse address
                    if (optionValue != null) {
                        outBoolValue = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        outBoolValue = optionInInt != 0;
                    }

                    socket.setReuseAddress(outBoolValue);
                    break;

                // Socket.setSendBufferSize rejects a size of 0 or less with an exception, which
                // the catch turns into 10022. For example, a null optionValue with optionInInt 0
                // ends there.
                case 4097: // send buffer size
                    outIntValue = optionInInt;
                    if (optionValue != null) {
                        outIntValue = TypeHelper.unbox(optionValue, int.class);
                    }
                    socket.setSendBufferSize(outIntValue);
                    break;

                case 4098: // receive buffer size
                    outIntValue = optionInInt;
                    if (optionValue != null) {
                        outIntValue = TypeHelper.unbox(optionValue, int.class);
                    }
                    socket.setReceiveBufferSize(outIntValue);
                    break;

                case 1: // TCP_NODELAY
                    if (optionValue != null) {
                        outBoolValue = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        outBoolValue = optionInInt != 0;
                    }

                    socket.setTcpNoDelay(outBoolValue);
                    break;

                // A value of 0 means reads wait without limit. A positive value makes a blocked
                // receive fail with 10054 once it expires.
                case 4102: // receive timeout
                    outIntValue = optionInInt;
                    if (optionValue != null) {
                        outIntValue = (int)TypeHelper.unbox(optionValue, int.class);
                    }
                    socket.setSoTimeout(outIntValue);
                    break;

                // Linger takes its value only from a CrossPaintContext in optionValue. optionInInt
                // is ignored, and any other value, including null, gives 10022.
                case 128: // linger
                    CrossPaintContext linger = TypeHelper.tryCast(optionValue, CrossPaintContext.class);
                    if (linger != null) {
                        socket.setSoLinger(linger.isEnabled(), linger.getSeconds());
                    } else {
                        lastError[0] = 10022;
                    }
                    break;

                case 256: // out-of-band inline
                    if (optionValue != null) {
                        outBoolValue = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        outBoolValue = optionInInt != 0;
                    }

                    socket.setOOBInline(outBoolValue);
                    break;

                // Turns linger off, whatever value is passed.
                case -129: // don't linger
                    socket.setSoLinger(false, 0);
                    break;

                default:
                    lastError[0] = 10022;
                    break;
            }
        } catch (Exception e) {
            lastError[0] = 10022;
        }
    }

    @Override
    public void getOption(int optionLevel, int optionName, Object[] optionValue, int[] lastError)
    {
        // The out value is cleared first, so every error path leaves optionValue[0] as null.
        optionValue[0] = null;

        lastError[0] = 0;

        if (socket == null) {
            lastError[0] = 10022;
            return;
        }

        // Uses the same level filter as setOption, so both methods accept and reject the same
        // level and name pairs.
        switch (optionLevel) {
            case 0:
                // IP level: only option 1 is passed on
                if (!(optionName == 1)) {
                    lastError[0] = 10042;
                    return;
                }
                break;
            case 6:
                // TCP level: only TCP_NODELAY
                if (!(optionName == 1)) {
                    lastError[0] = 10022;
                    return;
                }
                break;
            case 17:
                // UDP level is not available on a stream socket
                if (optionName == 1) {
                    lastError[0] = 10042;
                } else {
                    lastError[0] = 10022;
                }
                return;
            case 41:
                lastError[0] = 10042;
                return;
            default:
                break;
        }

        try {
        	int outIntValue = 0;
        	boolean outBoolValue = false;
        	
            switch (optionName) {
                // Boolean options come back as Integer 1 or 0, matching the integer form setOption
                // accepts.
                case 8: // keep-alive
                    outBoolValue = socket.getKeepAlive();
                    optionValue[0] = (outBoolValue ? 1 : 0);
                    break;

                case 4: // reuse address
                    outBoolValue = socket.getReuseAddress();
                    optionValue[0] = (outBoolValue ? 1 : 0);
                    break;

                case 4097: // send buffer size
                    outIntValue = socket.getSendBufferSize();
                    optionValue[0] = outIntValue;
                    break;

                case 4098: // receive buffer size
                    outIntValue = socket.getReceiveBufferSize();
                    optionValue[0] = outIntValue;
                    break;

                case 1: // TCP_NODELAY
                    outBoolValue = socket.getTcpNoDelay();
                    optionValue[0] = (outBoolValue ? 1 : 0);
                    break;

                case 4102: // receive timeout
                    outIntValue = socket.getSoTimeout();
                    optionValue[0] = outIntValue;
                    break;

                case 128: // linger
                    // getSoLinger returns -1 when linger is off, which maps to
                    // CrossPaintContext(false, 0). A linger of 5 seconds gives
                    // CrossPaintContext(true, 5).
                    outIntValue = socket.getSoLinger();
                    if (outIntValue == -1) {
                        outIntValue = 0;
                    }
                    optionValue[0] = new CrossPaintContext(outIntValue != 0, outIntValue);
                    break;

                case 256: // out-of-band inline
                    outBoolValue = socket.getOOBInline();
                    optionValue[0] = (outBoolValue ? 1 : 0);
                    break;

                // Reports the inverse of linger: 1 when getSoLinger returns -1 (off), otherwise 0.
                case -129: // don't linger
                    outIntValue = socket.getSoLinger();
                    if (outIntValue == -1) {
                        optionValue[0] = 1;
                    } else {
                        optionValue[0] = 0;
                    }
                    break;

                default:
                    lastError[0] = 10022;
                    break;
            }
        } catch (Exception e) {
            // On failure both the code and the value are reset, so a partly read value never
            // reaches the caller.
            lastError[0] = 10022;
            optionValue[0] = null;
        }
    }

    @Override
    public void ioControl(int controlCode, int option, byte[][] optionValue, int[] lastError)
    {
        // Both control calls set -1 and throw without touching the socket.
        lastError[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int sendControl(int connectionHandle, byte[] dataBuffer, byte[] overlappedHandle, int[] lastError)
    {
        lastError[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int how, int[] lastError)
    {
        lastError[0] = 0;
        // Shutdown needs a connected socket; otherwise it sets 10057 and changes nothing.
        if (socket == null || !socket.isConnected()) {
            lastError[0] = 10057;
            return;
        }
        try {
            // Any how value other than 0, 1 or 2 does nothing and keeps code 0. For 2, input is
            // shut first, so if that fails, output stays open and 10022 is reported.
            switch(how) {
                case 0: // receive
                    socket.shutdownInput();
                    break;
                case 1: // send
                    socket.shutdownOutput();
                    break;
                case 2: // both
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
            }
        } catch (Exception e) {
            lastError[0] = 10022;
        }
    }

    @Override
    public void register(Selector selector, int ops, Bounds current, int[] lastError)
    {
        // Always throws, so passing this handle to SocketHelper.select raises an exception from
        // its registration loop instead of setting a lastError code.
        throw new InvalidOperationException();
    }
}
