/*
 * Wraps one java.net.Socket in the SocketOps interface and runs every data transfer as a blocking
 * call on its streams. Methods that take errCode store 0 there on success and a fixed nonzero code
 * on failure, and most socket exceptions are caught and turned into such codes. Each socket-backed
 * method first checks the wrapped socket's state (null after close, bound, connected) and only
 * then touches it. Option calls filter on level before dispatching on option name alone. Accepting
 * and listening only report an error code, non-blocking mode and the ioControl and asyncControl
 * calls throw, and the begin/end methods return null or 0 without running anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.LingerOption;
import com.belvovio.viewer.internal.c.a.pd.internal.arrays.ByteArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.ControlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Dns;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HostEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.Selector;

/*!
 * Blocking socket operations on a java.net.Socket; the asynchronous operations are not supported.
 */
class SocketImpl implements SocketOps {
    /**
     * The hash comes from the socket's string form, and it becomes -1 once close has set the field
     * to null, so a wrapper's hash changes across close.
     */
    @Override
    public int hashCode() {
        if (this.socket == null)
            return -1;

        return this.socket.toString().hashCode();
    }

    /**
     * The only state of the wrapper: the constructor sets it and close sets it to null, which is
     * why nearly every method checks it for null.
     */
    private Socket socket;

    @Override
    public int available2(int[] errCode) {
        errCode[0] = 0;
        // A null or unconnected socket yields 0 with errCode left at 0, the same result as a
        // connected socket with nothing buffered.
        if (socket == null || !socket.isConnected())
            return 0;

        try {
            return socket.getInputStream().available();
        } catch (Exception err) {
            // A failure while getting the stream or its count reports 0 bytes and sets errCode.
            errCode[0] = 0x2746;
            return 0;
        }
    }

    /**
     * Only blocking mode is accepted; asking for non-blocking throws after errCode has already
     * been reset to 0.
     */
    @Override
    public void ensureBlocking(boolean blocking, int[] errCode) {
        errCode[0] = 0;
        if (blocking)
            return;

        throw new NotSupportedException3();
    }

    @Override
    public EndPoint getLocalEndPoint(int[] errCode) {
        errCode[0] = 0;

        InetSocketAddress isa = null;
        try {
            // With a null socket the call throws inside the try and the exception is swallowed, so
            // isa stays null and the method returns null with errCode still 0.
            isa = (InetSocketAddress) socket.getLocalSocketAddress();
        } catch (Exception ex) {
        }
        ;

        // An unbound socket gives a null local address, so it also returns null without an error
        // code.
        if (isa == null || isa.getAddress() == null || isa.getPort() < 0)
            return null;

        // The numeric address is resolved as it stands, so no reverse lookup is needed.
        HostEntry he = Dns.getHostEntry(isa.getAddress().getHostAddress());
        // The endpoint uses the first address that Dns.getHostEntry lists for the numeric address
        // string, with the socket's local port.
        return new IPEndPoint(he.getAddressList()[0], isa.getPort());
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] errCode) {
        errCode[0] = 0;

        // A null or unbound socket returns null with errCode 0, while the check below sets the
        // code that shutdown labels as not connected.
        if (socket == null || !socket.isBound())
            return null;

        InetSocketAddress isa = null;
        try {
            isa = (InetSocketAddress) socket.getRemoteSocketAddress();

        } catch (Exception ex) {

        }
        ;

        // The remote address is null until the socket is connected, so an unconnected but bound
        // socket lands here; the port must also be positive, unlike the local check that accepts
        // 0.
        if (isa == null || isa.getAddress() == null || isa.getPort() <= 0) {
            errCode[0] = 0x2749;
            return null;
        }

        HostEntry he = Dns.getHostEntry(isa.getAddress().getHostAddress());
        return new IPEndPoint(he.getAddressList()[0], isa.getPort());
    }

    @Override
    public SocketOps accept(int[] errCode) {
        // No connection is ever accepted here: null is returned with 0x2726, the same code listen
        // reports.
        errCode[0] = 0x2726;
        return null;
    }

    @Override
    public void bind(EndPoint localEP, int[] errCode) {
        // IIRC you cannot rebind on already bound socket
        errCode[0] = 0;

        // An endpoint that TypeHelper.as does not yield as an IPEndPoint ends the call with 0x273C
        // before the socket is looked at.
        IPEndPoint ep = TypeHelper.as(localEP, IPEndPoint.class);
        if (ep == null) {
            errCode[0] = 0x273C;
            return;
        }

        // Binding is allowed only while the socket is neither bound nor connected; a null socket,
        // a second bind or a bind after connect all report 0x2726.
        if (socket != null && !socket.isBound() && !socket.isConnected()) {
            try {
                // The address is resolved again through InetAddress.getByName of its string form,
                // so a failed lookup as well as a failed bind ends in 0x2740.
                socket.bind(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()));
            } catch (Exception ec) {
                errCode[0] = 0x2740;
            }
        } else {
            errCode[0] = 0x2726;
        }
    }

    @Override
    public void close(int[] errCode) {
        errCode[0] = 0;
        try {
            if (socket != null) {
                socket.close();
                // Setting the field to null makes later calls take their null-socket branches, and
                // a second close then does nothing and reports 0.
                socket = null;
            }
        } catch (Exception ec) {
            errCode[0] = 0x2726;
        }
    }

    @Override
    public void connect(EndPoint remoteEP, int[] errCode) {
        errCode[0] = 0;

        IPEndPoint ep = TypeHelper.as(remoteEP, IPEndPoint.class);
        if (ep == null) {
            errCode[0] = 0x273C;
            return;
        }
        // The endpoint is checked before the socket, so a bad endpoint on a closed wrapper reports
        // 0x273C rather than 0x2726.
        if (socket == null) {
            errCode[0] = 0x2726;
            return;
        }

        // An already connected socket is left as it is and only 0x2748 is reported.
        if (socket.isConnected()) {
            errCode[0] = 0x2748;
        } else {
            try {
                // Connect is called without a timeout, so it blocks until the connection succeeds
                // or fails, and any failure, including name resolution, becomes 0x274D.
                socket.connect(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()));
            } catch (Exception ec) {
                errCode[0] = 0x274D;
            }
        }
    }

    @Override
    public void listen(int backlog, int[] errCode) {
        errCode[0] = 0x2726;
    }

    @Override
    public boolean asyncControl(int level, int optionName, AsyncState stateObject, int[] errCode) {
        // errCode is set to 0 even though the call always throws.
        errCode[0] = 0;
        throw new NotSupportedException4();
    }

    @Override
    public int receive(byte[] pinnedBuffer, int offset, int size, int flags, int[] errCode) {
        errCode[0] = 0;
        int recv = 0;

        // An unconnected or closed wrapper returns 0 bytes with 0x2749.
        if (socket != null && socket.isConnected()) {
            try {
                InputStream input = socket.getInputStream();
                // nextPosition starts at offset and moves forward by each chunk, so every read
                // appends right after the bytes already stored in the caller's buffer.
                int nextPosition = offset, _size = size;
                // Reads until size bytes have arrived, no more bytes are waiting, or the stream
                // ends.
                // Each later read asks for at most the previous chunk's length, capped by what
                // remains: with size 10 and chunks of 4, the requests are 10, 4, then 2, and recv
                // ends at 10.
                for (int cnt; (cnt = input.read(pinnedBuffer, nextPosition, _size)) != -1; ) {

                    nextPosition = nextPosition + cnt;
                    recv = recv + cnt;
                    _size = cnt;

                    // never read past the requested size
                    if (recv + cnt > size)
                        _size = size - recv;

                    // Because the loop stops once nothing more is buffered, a call can return
                    // fewer than size bytes on an open stream, and callers that need exactly size
                    // bytes must call again.
                    if (recv >= size || input.available() <= 0)
                        break;
                }
                if (recv < 0)
                    recv = 0;
            } catch (Exception ec) {
                // When earlier reads already filled part of the buffer, those bytes are returned;
                // otherwise any exception reports 0 bytes.
                if (recv > 0)
                    return recv;
                // Only an exception before any byte arrived reaches this code; a read timeout set
                // through option 0x1006 also ends up in this catch.
                errCode[0] = 0x2746;
                recv = 0;
            }
        } else {
            errCode[0] = 0x2749;
        }
        // If the first read hits end of stream, 0 is returned with errCode 0, so only errCode
        // separates a closed peer from a failed read.
        return recv;
    }

    @Override
    public int receive(byte[] pinnedBuffer, int offset, int size, int flags, ControlBuffer[] controlBuffer, int[] errCode) {
        // The control buffers and flags are ignored and nothing is written into controlBuffer.
        return receive(pinnedBuffer, offset, size, flags, errCode);
    }

    @Override
    public int send(byte[] pinnedBuffer, int offset, int size, int flags, int[] errCode) {
        errCode[0] = 0;
        int send = 0;

        if (socket != null && socket.isConnected()) {
            try {
                OutputStream out = socket.getOutputStream();
                // The whole range goes out in one write; size is counted as sent only after the
                // write returns, so a failure reports 0 even if part of the data left.
                out.write(ByteArrays.convert(pinnedBuffer), offset, size);
                send = size;
            } catch (Exception ec) {
                errCode[0] = 0x2746;
            }
        } else {
            errCode[0] = 0x2749;
        }
        return send;
    }

    @Override
    public int sendTo(byte[] pinnedBuffer, int offset, int size, int flags, EndPoint remoteEP, int[] errCode) {
        // remoteEP and flags are ignored, so the data goes to the peer the socket is already
        // connected to.
        return send(pinnedBuffer, offset, size, flags, errCode);
    }


    @Override
    public void setSocketOption(int level, int optionName, Object optionValue, byte[] optionBytes, int optionInt, int[] errCode) {
        errCode[0] = 0;

        // Any option bytes end the call before the socket checks: errCode is set to -1 and the
        // call throws.
        if (optionBytes != null) {
            // option bytes are not supported
            errCode[0] = -1;
            throw new NotSupportedException4();
        }

        if (socket == null) {
            errCode[0] = 0x2726;
            return;
        }

        // Only IP option 1, TCP option 1 and levels not listed here get through to the dispatch
        // below, which looks at optionName alone; for example level 1 with option 4 falls to the
        // default branch and then reaches setReuseAddress.
        switch (level) {
            case 0: //IP
                switch (optionName) {
                    case 1:
                        break;
                    default:
                        errCode[0] = 0x273A; //notSup
                        return;
                }
                break;
            case 0x29: // IPv6
                errCode[0] = 0x273A;
                return;
            case 6: //TCP
                switch (optionName) {
                    case 1: //NoDelay
                        break;
                    default:
                        errCode[0] = 0x2726;
                        return;
                }
                break;
            // No UDP option reaches the socket: NoChecksum gets the same code as unsupported IP
            // options and all others get 0x2726.
            case 17: //UDP
                switch (optionName) {
                    case 1: //NoChecksum
                        errCode[0] = 0x273A;
                        return;
                    default:
                        errCode[0] = 0x2726;
                        return;
                }
            default:
                break;
        }

        try {
            // For the on/off options a non-null optionValue is unboxed as int and takes precedence
            // over optionInt, and any nonzero value means on; with optionValue null and optionInt
            // 1, NoDelay is switched on.
            switch (optionName) {
                case 1: //NoDelay
                    boolean done;
                    if (optionValue != null) {
                        done = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        done = optionInt != 0;
                    }
                    socket.setTcpNoDelay(done);
                    break;

                case 4:
                    boolean reuse;
                    if (optionValue != null) {
                        reuse = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        reuse = optionInt != 0;
                    }
                    socket.setReuseAddress(reuse);
                    break;

                case 8:
                    boolean ka;
                    if (optionValue != null) {
                        ka = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        ka = optionInt != 0;
                    }
                    socket.setKeepAlive(ka);
                    break;

                case 128:
                    int to;
                    // Option 128 takes its settings only from a LingerOption in optionValue;
                    // optionInt is ignored, and any other value type reports 0x2726.
                    LingerOption lopt = TypeHelper.as(optionValue, LingerOption.class);
                    if (lopt != null) {
                        socket.setSoLinger(lopt.getEnabled(), lopt.getLingerTime());
                    } else {
                        errCode[0] = 0x2726;
                    }
                    break;

                case 256:
                    boolean dontFrag;
                    if (optionValue != null) {
                        dontFrag = TypeHelper.unbox(optionValue, int.class) != 0;
                    } else {
                        dontFrag = optionInt != 0;
                    }
                    // Option 256 sets SO_OOBINLINE by the same nonzero rule as the other on/off
                    // options.
                    socket.setOOBInline(dontFrag);
                    break;

                case 0x1001:
                    // For the size and timeout options optionInt is the default and a non-null
                    // optionValue replaces it; with optionInt 8192 and optionValue null the send
                    // buffer is set to 8192.
                    to = optionInt;
                    if (optionValue != null) {
                        to = TypeHelper.unbox(optionValue, int.class);
                    }

                    socket.setSendBufferSize(to);
                    break;

                case 0x1002:
                    to = optionInt;
                    if (optionValue != null) {
                        to = TypeHelper.unbox(optionValue, int.class);
                    }

                    socket.setReceiveBufferSize(to);
                    break;

                case 0x1006:
                    to = optionInt;
                    if (optionValue != null) {
                        to = TypeHelper.unbox(optionValue, int.class);
                    }
                    // The timeout is in milliseconds and 0 means reads wait forever, so it bounds
                    // how long receive can block.
                    socket.setSoTimeout(to);
                    break;

                case -129:
                    // Option -129 always switches lingering off, whatever the values passed.
                    socket.setSoLinger(false, 0);
                    break;
                default:
                    errCode[0] = 0x2726;
                    break;
            }
        } catch (Exception ex) {
            // Failures from unboxing or from the socket setter all report 0x2726.
            errCode[0] = 0x2726; //invalidarg
            optionValue = null;
        }
    }

    @Override
    public void getSocketOption(int level, int optionName, Object[] optionValue, int[] errCode) {
        // optionValue is cleared first, so every early return and every failure leaves it null.
        optionValue[0] = null;

        errCode[0] = 0;
        if (socket == null) {
            errCode[0] = 0x2726;
            return;
        }


        // The same level filter as in setSocketOption decides which options can be read.
        switch (level) {
            case 0: //IP
                switch (optionName) {
                    case 1:
                        break;
                    default:
                        errCode[0] = 0x273A; //notSup
                        return;
                }
                break;
            case 0x29: // IPv6
                errCode[0] = 0x273A;
                return;
            case 6: //TCP
                switch (optionName) {
                    case 1: //NoDelay
                        break;
                    default:
                        errCode[0] = 0x2726;
                        return;
                }
                break;
            case 17: //UDP
                switch (optionName) {
                    case 1: //NoChecksum
                        errCode[0] = 0x273A;
                        return;
                    default:
                        errCode[0] = 0x2726;
                        return;
                }
            default:
                break;
        }

        try {
            switch (optionName) {
                case 1: //NoDelay
                    // On/off options are returned as boxed 1 or 0, the same form setSocketOption
                    // accepts.
                    optionValue[0] = TypeHelper.box(socket.getTcpNoDelay() ? 1 : 0);
                    break;

                case 4:
                    optionValue[0] = TypeHelper.box(socket.getReuseAddress() ? 1 : 0);
                    break;

                case 8:
                    optionValue[0] = TypeHelper.box(socket.getKeepAlive() ? 1 : 0);
                    break;

                case 128:
                    // getSoLinger returns -1 when lingering is off, which becomes
                    // LingerOption(false, 0); a linger time of 5 is returned as LingerOption(true,
                    // 5).
                    int to = socket.getSoLinger();
                    if (to == -1)
                        to = 0;

                    optionValue[0] = new LingerOption(to != 0, to);
                    break;

                case 256:
                    optionValue[0] = TypeHelper.box(socket.getOOBInline() ? 1 : 0);
                    break;

                case 0x1001:
                    optionValue[0] = TypeHelper.box(socket.getSendBufferSize());
                    break;

                case 0x1002:
                    optionValue[0] = TypeHelper.box(socket.getReceiveBufferSize());
                    break;

                case 0x1006:
                    optionValue[0] = TypeHelper.box(socket.getSoTimeout());
                    break;

                case -129:
                    // Option -129 reads as 1 when lingering is off and 0 when it is on, the
                    // opposite of option 128's enabled flag.
                    if (socket.getSoLinger() == -1) {
                        optionValue[0] = TypeHelper.box(1);
                    } else {
                        optionValue[0] = TypeHelper.box(0);
                    }
                    break;
                default:
                    errCode[0] = 0x2726; //invalidarg
                    break;
            }
        } catch (Exception ex) {
            // Any exception from a getter reports 0x2726 and leaves optionValue null.
            errCode[0] = 0x2726;
            optionValue[0] = null;
        }
    }

    @Override
    public void ioControl(int ioControlCode, int optionInValue, byte[][] optionOutValue, int[] errCode) {
        // not supported
        errCode[0] = -1;
        throw new NotSupportedException4();
    }

    @Override
    public int ioControlBytes(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] errCode) {
        // not supported
        errCode[0] = -1;
        throw new NotSupportedException4();
    }

    @Override
    public void shutdown(int how, int[] errCode) {
        errCode[0] = 0;
        // A null or unconnected socket reports not connected before how is looked at.
        if (socket == null || !socket.isConnected()) {
            errCode[0] = 0x2749; // not connected
            return;
        }
        try {
            // how 0 closes input, 1 closes output and 2 both; any other value does nothing and
            // reports 0.
            switch (how) {
                case 0:
                    socket.shutdownInput();
                    break;
                case 1:
                    socket.shutdownOutput();
                    break;
                case 2:
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
                default:
                    break;
            }
        } catch (Exception ec) {
            errCode[0] = 0x2726;
        }
    }

    @Override
    public SocketOps withEndPoint(EndPoint endPoint) {
        // The endpoint is ignored and the same wrapper is returned.
        return this;
    }

    @Override
    public void poll(Selector selector, int microSeconds, AsyncState destination, int[] error) {
        // Polling throws whatever arguments are passed, and so does isReadable below.
        throw new InvalidOperationException2();
    }

    @Override
    public boolean isReadable() {
        throw new InvalidOperationException2();
    }

    /**
     * The socket is stored as given; a null socket is accepted and sends later calls down their
     * null-socket branches.
     */
    public SocketImpl(Socket socket) {
        this.socket = socket;
    }

    @Override
    public int getReceiveBufferSize() {
        // Without an errCode parameter, both a null socket and a SocketException, which is logged
        // first, end by throwing NotSupportedException3.
        try {
            if (socket != null)
                return socket.getReceiveBufferSize();
        } catch (SocketException ex) {
            DebugLogger.debug(ex.toString(), ex);
        }
        throw new NotSupportedException3();
    }

    @Override
    public boolean isConnectionless() {
        // Always reports a connection-oriented socket, and isMulticast always reports false.
        return false;
    }

    @Override
    public boolean isMulticast() {
        return false;
    }

    @Override
    public AsyncResult beginReceive(AsyncState state, int offset, ScheduledAction callback, Object cbState) {
        // None of the begin methods starts an operation or runs its callback; they all return
        // null, so data must move through the blocking receive and send.
        return null;
    }

    @Override
    public AsyncState endReceive(byte[][] buffers, int[] errorCode, AsyncResult asyncResult) {
        return null;
    }

    @Override
    public AsyncResult beginReceive(byte[] socketBuffer, int offset, int size, int socketFlags, int[] error, ScheduledAction callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginReceive(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] error, ScheduledAction callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult asyncResult, int[] error) {
        // The end methods report 0 bytes and leave error untouched.
        return 0;
    }

    @Override
    public AsyncResult beginSend(byte[] socketBuffer, int offset, int size, int socketFlags, int[] error, ScheduledAction callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult beginSend(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] error, ScheduledAction callback, Object state) {
        return null;
    }

    @Override
    public int endSend(AsyncResult asyncResult, int[] error) {
        return 0;
    }
}
