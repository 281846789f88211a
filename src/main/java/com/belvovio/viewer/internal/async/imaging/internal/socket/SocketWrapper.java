/*
 * Adapts a blocking java.net.Socket to the ByteCollection interface, turning Java exceptions into
 * numeric Winsock-style error codes written into the caller's one-element errorCode array rather
 * than thrown. Most operations reset errorCode[0], then check that m_socket is still present and
 * connected before touching its streams. close() clears the field, so later sends and receives
 * report WSAENOTCONN and later connects, binds and option calls report WSAEINVAL. setOption and
 * getOption map level and name numbers onto Socket setters and getters with identical filtering.
 * Only synchronous use is backed: the async, polling, selector and control methods return null or
 * 0, set an error, or throw.
 */
package com.belvovio.viewer.internal.async.imaging.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArraySegment;
import com.belvovio.viewer.internal.imaging.internal.pool.Dns;
import com.belvovio.viewer.internal.imaging.internal.pool.EndPoint;
import com.belvovio.viewer.internal.imaging.internal.pool.IPEndPoint;
import com.belvovio.viewer.internal.imaging.internal.pool.IPHostEntry;
import com.belvovio.viewer.internal.imaging.internal.pool.SocketBufferSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sockets.LingerOption;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sockets.SocketStateObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytes.ByteArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;

/**
 * Wraps exactly one Socket, handed in by the constructor; close() closes it and drops the
 * reference, after which the wrapper cannot be reopened.
 */
class SocketWrapper implements ByteCollection {

    /**
     * Null once close() has succeeded; most methods test for null first, while getLocalAddress
     * lets the failed call fall into its catch and returns null.
     */
    private Socket m_socket;

    public SocketWrapper(Socket socket) {
        m_socket = socket;
    }

    // when m_socket changes, hashcode of this instance changes too
    @Override
    public int hashCode() {
        if (m_socket == null) {
            return -1;
        }

        // Socket's string form includes its addresses and ports once connected, so connecting also
        // changes the hash, not only replacing or closing the socket.
        return m_socket.toString().hashCode();
    }

    @Override
    public int getAvailableBytes(int[] errorCode) {
        // Reset first so that a caller reusing the same array never sees a code left over from an
        // earlier call.
        errorCode[0] = 0;
        int bytesAvailable = 0;

        // An unconnected or closed wrapper reports 0 bytes with error 0 here, unlike receive,
        // which reports WSAENOTCONN in that case.
        if (m_socket != null && m_socket.isConnected()) {
            try {
                bytesAvailable = m_socket.getInputStream().available();
            } catch (Exception e) {
                // Any failure to query the stream, not only a reset, is reported with this code.
                errorCode[0] = 10054; // WSAECONNRESET
                bytesAvailable = 0;
            }
        }

        return bytesAvailable;
    }

    @Override
    public void setBlocking(boolean value, int[] errorCode) {
        errorCode[0] = 0;
        // Only blocking mode is accepted: true is a no-op, and false throws instead of setting an
        // error code.
        if (value == false) {
            throw new NotSupportedException();
        }
    }

    @Override
    public EndPoint getLocalAddress(int[] errorCode) {
        errorCode[0] = 0;

        InetSocketAddress iNetAddress = null;
        try {
            // getLocalSocketAddress gives null for an unbound socket; a null m_socket throws here
            // and is swallowed, leaving iNetAddress null.
            iNetAddress = (InetSocketAddress) m_socket.getLocalSocketAddress();
        } catch (Exception e) {
            // no local address available
        }

        // All these cases return null with error 0; port 0 passes here, whereas getRemoteAddress
        // requires a positive port.
        if (iNetAddress == null || iNetAddress.getAddress() == null || iNetAddress.getPort() < 0) {
            return null;
        }

        // The numeric address is resolved as it stands, so no reverse lookup is needed.
        IPHostEntry iph = Dns.resolveHost(iNetAddress.getAddress().getHostAddress());
        // Pairs the first entry of the resolved address list with the socket's local port.
        return new IPEndPoint(iph.getAddressList()[0], iNetAddress.getPort());
    }

    @Override
    public EndPoint getRemoteAddress(int[] errorCode) {
        errorCode[0] = 0;
        InetSocketAddress iNetAddress = null;

        // An unbound or closed socket yields null with error 0, before any remote lookup is
        // attempted.
        if (m_socket == null || !m_socket.isBound()) {
            return null;
        }
        else {
            try {
                iNetAddress = (InetSocketAddress) m_socket.getRemoteSocketAddress();
            } catch (Exception e) {
                // no remote address available
            }
        }

        // A bound but unconnected socket has no remote address, and that case is the one reported
        // as WSAENOTCONN.
        if (iNetAddress == null || iNetAddress.getAddress() == null || iNetAddress.getPort() <= 0) {
            errorCode[0] = 10057; // WSAENOTCONN
            return null;
        }

        IPHostEntry iph = Dns.resolveHost(iNetAddress.getAddress().getHostAddress());
        return new IPEndPoint(iph.getAddressList()[0], iNetAddress.getPort());
    }

    @Override
    public ByteCollection accept(int[] errorCode) {
        // A java.net.Socket cannot accept connections, so every call fails with WSAEINVAL and
        // returns no new collection.
        errorCode[0] = 10022;
        return null;
    }

    @Override
    public void bind(EndPoint localEP, int[] errorCode) {
        errorCode[0] = 0;
        // A null result from tryCast is rejected before the socket's state is checked.
        IPEndPoint ipEP = DrawingSettings.tryCast(localEP, IPEndPoint.class);
        if (ipEP == null) {
            errorCode[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        // A socket can be bound only once and only before connecting; a closed wrapper gets the
        // same WSAEINVAL.
        if (m_socket == null || m_socket.isBound() || m_socket.isConnected()) {
            errorCode[0] = 10022; // WSAEINVAL
            return;
        }
        try {
            // The endpoint's address is rebuilt through its string form, which getByName then
            // parses.
            m_socket.bind(new InetSocketAddress(InetAddress.getByName(ipEP.getAddress().toString()), ipEP.getPort()));
        } catch (Exception e) {
            // Every bind failure, including an unresolvable address, is reported as
            // address-in-use.
            errorCode[0] = 10048; //WSAEADDRINUSE
            return;
        }
    }

    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        try {
            if (m_socket != null) {
                // The field is cleared only after close succeeds; if close throws, the reference
                // stays and WSAEINVAL is reported.
                m_socket.close();
                m_socket = null;
            }
        } catch (Exception e) {
            errorCode[0] = 10022; // WSAEINVAL
        }
    }

    @Override
    public void connect(EndPoint remoteEP, int[] errorCode) {

        errorCode[0] = 0;
        IPEndPoint ipEP = DrawingSettings.tryCast(remoteEP, IPEndPoint.class);
        if (ipEP == null) {
            errorCode[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        // Endpoint type is checked first, so a bad endpoint on a closed wrapper reports
        // WSAESOCKTNOSUPPORT, not WSAEINVAL.
        if (m_socket == null) {
            errorCode[0] = 10022; // WSAEINVAL
            return;
        }
        if (m_socket.isConnected()) {
            errorCode[0] = 10056; // WSAEISCONN
            return;
        }
        try {
            // Socket.connect without a timeout blocks until the connection is made or fails.
            m_socket.connect(new InetSocketAddress(InetAddress.getByName(ipEP.getAddress().toString()), ipEP.getPort()));
        } catch (Exception e) {
            // Any failure, such as an unresolvable host or unreachable network, is reported as
            // connection-refused.
            errorCode[0] = 10061; // WSAECONNREFUSED
            return;
        }
    }

    @Override
    public void ioControl(int ioControlCode, int[] errorCode) {
        // No control codes are handled; every call reports WSAEINVAL whatever the code.
        errorCode[0] = 10022; // WSAEINVAL
    }

    @Override
    public boolean poll(int microSeconds, int selectMode, SocketStateObject stateObject, int[] errorCode) {
        errorCode[0] = 0;
        // Always throws, after first clearing the error code.
        throw new NotImplementedException();
    }

    @Override
    public int receive(byte[] buffer, int offset, int count, int flags, int[] errorCode) {
        errorCode[0] = 0;
        int receivedBytesCount = 0;

        if (m_socket != null && m_socket.isConnected()) {
            try {
                // The stream read blocks until data arrives, the stream ends, or the receive
                // timeout set through option 4102 expires, and fills the array that
                // ByteArrayHelper.convert(buffer) produces.
                receivedBytesCount = m_socket.getInputStream().read(ByteArrayHelper.convert(buffer), offset, count);
                // End of stream, which read signals as -1, is returned as 0 bytes with error 0.
                if (receivedBytesCount < 0) {
                    receivedBytesCount = 0;
                }
            } catch (Exception e) {
                errorCode[0] = 10054; // WSAECONNRESET
                receivedBytesCount = 0;
            }
        } else {
            errorCode[0] = 10057; // WSAENOTCONN
        }
        return receivedBytesCount;
    }

    @Override
    public int receiveMessage(byte[] buffer, int offset, int count, int flags, SocketBufferSegment[] segment, int[] errorCode) {
        // The segment argument is ignored and left untouched; this is a plain receive.
        return receive(buffer, offset, count, flags, errorCode);
    }

    @Override
    public int send(byte[] buffer, int offset, int count, int flags, int[] errorCode) {
        errorCode[0] = 0;
        int sentBytesCount = 0;

        if (m_socket != null && m_socket.isConnected()) {
            try {
                // A stream write either sends everything or throws, so success reports the full
                // count; e.g. offset 4 and count 10 report 10.
                m_socket.getOutputStream().write(ByteArrayHelper.convert(buffer), offset, count);
                sentBytesCount = count;

            } catch (Exception e) {
                errorCode[0] = 10054; // WSAECONNRESET
                sentBytesCount = 0;
            }
        } else {
            errorCode[0] = 10057; // WSAENOTCONN
        }
        return sentBytesCount;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int count, int flags, EndPoint endPoint, int[] errorCode) {
        // The endpoint is ignored and the data goes to the already connected peer.
        return send(buffer, offset, count, flags, errorCode);
    }

    @Override
    public void setOption(int level, int name, Object value, byte[] byteValue, int intValue, int[] errorCode) {

        errorCode[0] = 0;

        // Raw byte option values are not handled; errorCode is set to -1 before the throw.
        if (byteValue != null) {
            errorCode[0] = -1;
            throw new NotImplementedException();
        }

        int intVal = 0;
        int levelNumber = 0;

        if (m_socket == null) {
            errorCode[0] = 10022; // WSAEINVAL
            return;
        }

        // The level switch only filters: IP and TCP pass only for option 1, UDP and IPv6 always
        // fail, and any other level goes on to the name switch.
        switch (level) {
            case 0: // IP
                if (name != 1) {
                    errorCode[0] = 10042; // WSAENOPROTOOPT
                    return;
                }
                break;
            case 6: // TCP
                if (name != 1) {
                    errorCode[0] = 10022; // WSAEINVAL
                    return;
                }
                break;
            case 17: // UDP
                if (name == 1) {
                    errorCode[0] = 10042; // WSAENOPROTOOPT
                } else {
                    errorCode[0] = 10022; // WSAEINVAL
                }
                return;
            case 41: // IPv6
                errorCode[0] = 10042; // WSAENOPROTOOPT
                return;
        }

        try {
            boolean boolVal = false;
            // Names are read the same whatever level got through, so level 0 or 6 with name 1 both
            // set TCP no-delay.
            switch (name) {
                case -129: // don't linger
                    // Turning lingering off ignores both value and intValue.
                    m_socket.setSoLinger(false, 0);
                    break;
                case 1: // no delay
                    // Boolean options read value when it is non-null and intValue otherwise, with
                    // zero meaning false; e.g. value null and intValue 5 enable no-delay, while
                    // value 0 disables it even with intValue 5.
                    boolVal = true;
                    if (value != null) {
                        intVal = DrawingSettings.convert(value, int.class);
                        if (intVal == 0) {
                            boolVal = false;
                        }
                    } else if (intValue == 0) {
                        boolVal = false;
                    }

                    m_socket.setTcpNoDelay(boolVal);
                    break;
                case 4: // reuse address
                    boolVal = true;
                    if (value != null) {
                        intVal = DrawingSettings.convert(value, int.class);
                        if (intVal == 0) {
                            boolVal = false;
                        }
                    } else if (intValue == 0) {
                        boolVal = false;
                    }

                    m_socket.setReuseAddress(boolVal);
                    break;
                case 8: // keep alive
                    boolVal = true;
                    if (value != null) {
                        intVal = DrawingSettings.convert(value, int.class);
                        if (intVal == 0) {
                            boolVal = false;
                        }
                    } else if (intValue == 0) {
                        boolVal = false;
                    }

                    m_socket.setKeepAlive(boolVal);
                    break;
                case 128: // linger
                    // Linger needs a LingerOption in value; intValue is never consulted, and any
                    // other object yields WSAEINVAL without changing the socket.
                    LingerOption lingerOpt = DrawingSettings.tryCast(value, LingerOption.class);
                    if (lingerOpt != null) {
                        m_socket.setSoLinger(lingerOpt.isEnabled(), lingerOpt.getLingerTime());
                    } else {
                        errorCode[0] = 10022; // WSAEINVAL
                    }
                    break;
                case 256: // out-of-band inline
                    boolVal = true;
                    if (value != null) {
                        intVal = DrawingSettings.convert(value, int.class);
                        if (intVal == 0) {
                            boolVal = false;
                        }
                    } else if (intValue == 0) {
                        boolVal = false;
                    }
                    m_socket.setOOBInline(boolVal);
                    break;
                case 4097: // send buffer
                    // Numeric options take intValue unless value is non-null, in which case the
                    // converted value wins; e.g. intValue 8192 with value 16384 sets 16384.
                    levelNumber = intValue;
                    if (value != null) {
                        levelNumber = DrawingSettings.convert(value, int.class);
                    }
                    // Socket rejects sizes of zero or less by throwing, which the outer catch
                    // reports as WSAEINVAL.
                    m_socket.setSendBufferSize(levelNumber);
                    break;
                case 4098: // receive buffer
                    levelNumber = intValue;
                    if (value != null) {
                        levelNumber = DrawingSettings.convert(value, int.class);
                    }
                    m_socket.setReceiveBufferSize(levelNumber);
                    break;
                case 4102: // receive timeout
                    levelNumber = intValue;
                    if (value != null) {
                        levelNumber = DrawingSettings.convert(value, int.class);
                    }
                    // Milliseconds; 0 means wait forever, and a negative value throws and becomes
                    // WSAEINVAL.
                    m_socket.setSoTimeout(levelNumber);
                    break;
                default:
                    // Unknown names fail without touching the socket.
                    errorCode[0] = 10022; // WSAEINVAL
            }
        } catch (Exception e) {
            // Exceptions from the socket setters and from DrawingSettings.convert both end here.
            errorCode[0] = 10022; // WSAEINVAL
        }
    }

    @Override
    public void getOption(int level, int name, Object[] outValue, int[] errorCode) {
        // Cleared first so every early return leaves outValue null.
        outValue[0] = null;
        errorCode[0] = 0;

        if (m_socket == null) {
            errorCode[0] = 10022; // WSAEINVAL
            return;
        }

        // Same filtering as setOption, so both accept exactly the same level and name pairs.
        switch (level) {
            case 0: // IP
                if (name != 1) {
                    errorCode[0] = 10042; // WSAENOPROTOOPT
                    return;
                }
                break;
            case 6: // TCP
                if (name != 1) {
                    errorCode[0] = 10022; // WSAEINVAL
                    return;
                }
                break;
            case 17: // UDP
                if (name == 1) {
                    errorCode[0] = 10042; // WSAENOPROTOOPT
                } else {
                    errorCode[0] = 10022; // WSAEINVAL
                }
                return;
            case 41: // IPv6
                errorCode[0] = 10042; // WSAENOPROTOOPT
                return;
        }

        try {
            int infoInt = 0;
            switch (name) {
                case -129: // don't linger
                    // getSoLinger returns -1 when lingering is off, so 1 is reported exactly in
                    // that case.
                    infoInt = m_socket.getSoLinger();
                    // DONT_LINGER is simply the negation of the LINGER option value
                    outValue[0] = infoInt == -1 ? 1 : 0;
                    break;
                case 1: // no delay
                    // Booleans come back as Integer 1 or 0, the form setOption reads them in.
                    outValue[0] = m_socket.getTcpNoDelay() ? 1 : 0;
                    break;
                case 4: // reuse address
                    outValue[0] = m_socket.getReuseAddress() ? 1 : 0;
                    break;
                case 8: // keep alive
                    outValue[0] = m_socket.getKeepAlive() ? 1 : 0;
                    break;
                case 128: // linger
                    infoInt = m_socket.getSoLinger();
                    // A disabled linger becomes LingerOption(false, 0); e.g. a 5-second linger
                    // gives LingerOption(true, 5), and an enabled linger of 0 also reads back as
                    // disabled.
                    if (infoInt == -1) {
                        infoInt = 0;
                    }
                    outValue[0] = new LingerOption(infoInt != 0 ? true : false, infoInt);
                    break;
                case 256: // out-of-band inline
                    outValue[0] = m_socket.getOOBInline() ? 1 : 0;
                    break;
                case 4097: // send buffer
                    // Buffer sizes and the timeout are returned as the Integer values the socket
                    // reports.
                    outValue[0] = m_socket.getSendBufferSize();
                    break;
                case 4098: // receive buffer
                    outValue[0] = m_socket.getReceiveBufferSize();
                    break;
                case 4102: // receive timeout
                    outValue[0] = m_socket.getSoTimeout();
                    break;
                default:
                    errorCode[0] = 10022; // WSAEINVAL
            }
        } catch (Exception e) {
            errorCode[0] = 10022; // WSAEINVAL
            outValue[0] = null;
        }
    }

    @Override
    public void getControlData(int ioControlCode, int functionCode, byte[][] data, int[] errorCode) {
        // Always throws, after setting errorCode to -1.
        errorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int ioControlBytes(int controlCode, byte[] optInValue, byte[] optOutValue, int[] errorCode) {
        // Always throws, after setting errorCode to -1.
        errorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int how, int[] errorCode) {
        errorCode[0] = 0;

        // A closed or unconnected socket reports WSAENOTCONN before any shutdown is tried.
        if (m_socket == null || !m_socket.isConnected()) {
            errorCode[0] = 10057; // WSAENOTCONN
            return;
        }
        try {
            // how values other than 0, 1 and 2 do nothing and leave error 0.
            switch (how) {
                // close the receiving side
                case 0:
                    m_socket.shutdownInput();
                    break;

                // close the sending side
                case 1:
                    m_socket.shutdownOutput();
                    break;

                // close both sides
                case 2:
                    // Socket throws when a side is shut down twice, so how 2 after how 0 stops
                    // here with WSAEINVAL and leaves output open.
                    m_socket.shutdownInput();
                    m_socket.shutdownOutput();
                    break;
            }
        } catch (Exception e) {
            errorCode[0] = 10022; // WSAEINVAL
        }
    }

    @Override
    public boolean supportsAsync() {
        // Matches the begin and end methods below, which start nothing and return null or 0.
        return false;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    /**
     * No operation is started, so asyncCallback is never invoked.
     */
    @Override
    public IAsyncResult beginOperation(SocketStateObject stateObject, int operationCode, AsyncCallback asyncCallback, Object asyncState) {
        // does nothing
        return null;
    }

    @Override
    public SocketStateObject endOperation(byte[][] result, int[] bytesCount, IAsyncResult asyncResult) {
        // does nothing
        return null;
    }

    @Override
    public IAsyncResult beginReceive(byte[] buffer, int offset, int count, int flags, int[] operationCode, AsyncCallback asyncCallback, Object asyncState) {
        // does nothing
        return null;
    }

    @Override
    public IAsyncResult beginReceiveBuffers(EffectCollection<ArraySegment<Byte>> asArraySegment, int flags, int[] errorCode, AsyncCallback asyncCallback, Object asyncState) {
        // does nothing
        return null;
    }

    /**
     * Always 0, whatever handle is passed.
     */
    @Override
    public int getOperationResult(IAsyncResult asyncResult, int[] errorCode) {
        // does nothing
        return 0;
    }

    @Override
    public IAsyncResult beginSend(byte[] buffer, int offset, int count, int flags, int[] operationCode, AsyncCallback asyncCallback, Object asyncState) {
        // does nothing
        return null;
    }

    @Override
    public IAsyncResult beginSendBuffers(EffectCollection<ArraySegment<Byte>> asArraySegment, int flags, int[] errorCode, AsyncCallback asyncCallback, Object asyncState) {
        // does nothing
        return null;
    }

    @Override
    public int getSendResult(IAsyncResult asyncResult, int[] errorCode) {
        // does nothing
        return 0;
    }

    @Override
    public ByteCollection resolve(EndPoint localEP) {
        // Returns itself; the endpoint is ignored and no new socket is created.
        return this;
    }

    @Override
    public void register(Selector selector, int operations, SocketStateObject stateObject, int[] errorCode) {
        // Selector registration is never possible here; every call throws.
        throw new InvalidOperationException();
    }

    @Override
    public boolean canRead() {
        // Always throws instead of answering.
        throw new InvalidOperationException();
    }
}
