/*
 * Wraps one blocking java.net.Socket behind the SocketHandle contract, turning socket state checks
 * and caught exceptions into numeric codes in error[0] of a caller-supplied one-element array. The
 * wrapped socket is the only state. close nulls it, and the null checks in the other methods then
 * report a code instead of touching it. receive6 and send, and receiveMessage and sendTo which
 * forward to them, need a connected socket, so connect must come first, optionally after bind on a
 * fresh socket. Endpoints are rebuilt through Dns.getHostEntry into IPEndPoint, and numeric option
 * names map onto the matching Socket getters and setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.ControlBuffer;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.Dns;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.EndPoint;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.HostEntry;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.IPEndPoint;
import com.belvovio.viewer.internal.net.internal.socket.LingerOption;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;
import com.belvovio.viewer.internal.common.platform.runtime.internal.arrays.ByteArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;

class NetSocketHandle implements SocketHandle {

    /**
     * Set to null by close; the null checks in the other methods use that to tell a closed handle
     * from a live one.
     */
    private Socket socket;

    public NetSocketHandle(Socket socket) {
        this.socket = socket;
    }

    @Override
    public int hashCode() {
        // The hash comes from the socket's string form, so once close has cleared the field the
        // hash becomes -1.
        if (socket == null) return -1;
        return socket.toString().hashCode();
    }

    @Override
    public int getAvailable(int[] error) {
        error[0] = 0;

        int len = 0;
        if (socket != null && socket.isConnected()) {
            try {
                len = socket.getInputStream().available();
            } catch (Exception e) {
                error[0] = 10054;
            }
        }
        return len;
    }

    @Override
    public void setBlocking(boolean mode, int[] error) {
        error[0] = 0;
        if (!mode) {
            throw new NotSupportedException();
        }
    }

    @Override
    public EndPoint getLocalEndPoint(int[] error) {
        error[0] = 0;
        InetSocketAddress inetAddr = null;
        // There is no null check on socket here: on a closed handle the call throws inside the
        // try, the exception is swallowed, inetAddr stays null and the method returns null with
        // error 0.
        try {
            inetAddr = (InetSocketAddress) socket.getLocalSocketAddress();
        } catch (Exception ex) {
        }
        // The numeric address is resolved as it stands, so no reverse lookup is needed.
        if (inetAddr != null && inetAddr.getAddress() != null && inetAddr.getPort() >= 0) {
            // Reached only when a local address exists with a port of at least 0, so port 0 passes
            // here, unlike the positive-port test in getRemoteEndPoint; the first address of the
            // lookup result becomes the endpoint's address.
            HostEntry entry = Dns.getHostEntry(inetAddr.getAddress().getHostAddress());
            return new IPEndPoint(entry.getAddresses()[0], inetAddr.getPort());
        }
        return null;
    }

    @Override
    public EndPoint getRemoteEndPoint(int[] error) {
        error[0] = 0;
        InetSocketAddress inetAddr = null;
        if (socket != null) {
            // An unbound socket returns null without an error code; a bound one lacking a remote
            // address or a positive port falls through to the no-connection code below.
            if (socket.isBound()) {
                try {
                    inetAddr = (InetSocketAddress) socket.getRemoteSocketAddress();
                } catch (Exception ex) {
                }
                if (inetAddr != null && inetAddr.getAddress() != null && inetAddr.getPort() > 0) {
                    HostEntry entry = Dns.getHostEntry(inetAddr.getAddress().getHostAddress());
                    return new IPEndPoint(entry.getAddresses()[0], inetAddr.getPort());
                } else {
                    error[0] = 10057; // No connection
                }
            }
        }
        return null;
    }

    @Override
    public SocketHandle accept(int[] error) {
        error[0] = 10022;// Socket is not in a listening state
        return null;
    }

    @Override
    public void bind(EndPoint localEP, int[] error) {
        error[0] = 0;
        // A null cast result is reported as 10044 without touching the socket.
        IPEndPoint ipEndPoint = TypeHelper.cast(localEP, IPEndPoint.class);
        if (ipEndPoint == null) {
            error[0] = 10044;
        } else if (socket != null && !socket.isBound() && !socket.isConnected()) {
            // The target address is rebuilt from the string form of the IPEndPoint's address
            // through InetAddress.getByName, and a failure there or in bind is reported as 10048.
            try {
                InetSocketAddress inetAddr = new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort());
                socket.bind(inetAddr);
            } catch (Exception e) {
                error[0] = 10048;
            }
        } else {
            // Reached for a closed handle or for a socket that is already bound or connected.
            error[0] = 10022;
        }
    }

    @Override
    public void close(int[] error) {
        error[0] = 0;
        try {
            if (socket != null) {
                socket.close();
                // Clearing the field only after close succeeds means a throwing close keeps the
                // socket and reports 10022.
                socket = null;
            }
        } catch (Exception ex) {
            error[0] = 10022;// InvalidArgument
        }
    }

    @Override
    public void connect(EndPoint endPointRemote, int[] error) {
        error[0] = 0;
        // Checks run in this order: a non-IPEndPoint argument gives 10044, a closed handle 10022
        // and an already connected socket 10056, and none of them touches the socket.
        IPEndPoint ipEndPoint = TypeHelper.cast(endPointRemote, IPEndPoint.class);
        if (ipEndPoint == null) {
            error[0] = 10044;
        } else if (socket == null) {
            error[0] = 10022;
        } else if (socket.isConnected()) {
            error[0] = 10056;
        } else {
            try {
                // Socket.connect without a timeout blocks until the connection is made or fails;
                // any failure, including name resolution in getByName, becomes 10061.
                InetSocketAddress inetAddr = new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort());
                socket.connect(inetAddr);
            } catch (Exception e) {
                error[0] = 10061;
            }
        }
    }

    @Override
    public void setNonBlocking(int i, int[] error) {
        // Reports 10022 whatever mode is passed and leaves the socket as it is, unlike
        // setBlocking, which throws.
        error[0] = 10022;
    }

    @Override
    public boolean isReady(int mode, int microSeconds, SocketContext socketContext, int[] error) {
        error[0] = 0;
        throw new NotImplementedException();
    }

    @Override
    public int receive6(byte[] bytes, int i, int i2, int i3, int[] error) {
        error[0] = 0;
        int len = 0;
        if (socket != null && socket.isConnected()) {
            try {
                byte[] buffer = ByteArrays.toBytes(bytes);
                // Blocks until at least one byte, end of stream or an error arrives, reading at
                // most i2 bytes at offset i; a read timeout set through option 4102 in setOption
                // ends the wait with an exception, which becomes 10054.
                len = socket.getInputStream().read(buffer, i, i2);
                // End of stream (-1 from read) is returned as 0 with error 0, so once the peer has
                // closed its output the caller sees zero bytes and no error.
                if (len < 0) len = 0;
            } catch (Exception e) {
                error[0] = 10054;
            }
        } else {
            // A closed or unconnected handle returns 0 bytes with the no-connection code.
            error[0] = 10057;
        }
        return len;
    }

    @Override
    public int receiveMessage(byte[] bytes, int i, int i2, int i3, ControlBuffer[] controlBuffers, int[] error) {
        return receive6(bytes, i, i2, i3, error);
    }

    @Override
    public int send(byte[] bytes, int i, int i2, int i3, int[] error) {
        error[0] = 0;
        int len = 0;
        if (socket != null && socket.isConnected()) {
            try {
                socket.getOutputStream().write(ByteArrays.toBytes(bytes), i, i2);
                // OutputStream.write either writes all i2 bytes or throws, so i2 is reported as
                // the count sent; after an exception 0 is returned with 10054.
                len = i2;
            } catch (Exception e) {
                error[0] = 10054;
            }
        } else {
            error[0] = 10057;
        }
        return len;
    }

    @Override
    public int sendTo(byte[] bytes, int i, int i2, int i3, EndPoint remoteEP, int[] error) {
        return send(bytes, i, i2, i3, error);
    }

    @Override
    public void setOption(int level, int optionName, Object optionArg, byte[] optionBuffer, int optionLength, int[] error) {
        error[0] = 0;
        if (optionBuffer != null) {// raw option buffers are not supported
            error[0] = -1;
            throw new NotImplementedException();
        }
        if (socket == null) {
            error[0] = 10022;
            return;
        }
        // This switch only filters levels. Levels 0 and 6 let through name 1 alone, with different
        // codes for other names, while levels 17 and 41 reject every name, and any other level
        // passes all names on. Passing levels share the name switch below, so name 1 reaches
        // setTcpNoDelay from level 0, level 6 or an unlisted level.
        switch (level) {
            case 0:
                if (optionName != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName == 1) {
                    error[0] = 10042;
                } else {
                    error[0] = 10022;
                }
                return;
            case 41://do not support
                error[0] = 10042;
                return;
            default:
                break;
        }
        try {
            int intVal = 0;
            boolean boolVal = false;
            switch (optionName) {
                // Boolean options 8, 4, 1 and 256 take the int in optionArg when present, nonzero
                // meaning on, and otherwise treat a nonzero optionLength as on; for example
                // optionArg null with optionLength 4 enables keep-alive for name 8.
                case 8:
                    if (optionArg != null) {
                        intVal = TypeHelper.unbox(optionArg, int.class);
                        boolVal = intVal != 0;
                    } else {
                        boolVal = optionLength != 0;
                    }
                    socket.setKeepAlive(boolVal);
                    break;
                case 4:
                    if (optionArg != null) {
                        intVal = TypeHelper.unbox(optionArg, int.class);
                        boolVal = intVal != 0;
                    } else {
                        boolVal = optionLength != 0;
                    }
                    socket.setReuseAddress(boolVal);
                    break;
                case 1:
                    if (optionArg != null) {
                        intVal = TypeHelper.unbox(optionArg, int.class);
                        boolVal = intVal != 0;
                    } else {
                        boolVal = optionLength != 0;
                    }
                    socket.setTcpNoDelay(boolVal);
                    break;
                case 256:
                    if (optionArg != null) {
                        intVal = TypeHelper.unbox(optionArg, int.class);
                        boolVal = intVal != 0;
                    } else {
                        boolVal = optionLength != 0;
                    }
                    socket.setOOBInline(boolVal);
                    break;
                // Integer options 4097, 4098 and 4102 start from optionLength and let a non-null
                // optionArg override it; for example name 4102 with optionArg 5000 sets a 5000 ms
                // read timeout that receive6 then honours.
                case 4097:
                    intVal = optionLength;
                    if (optionArg != null) intVal = TypeHelper.unbox(optionArg, int.class);
                    socket.setSendBufferSize(intVal);
                    break;
                case 4098:
                    intVal = optionLength;
                    if (optionArg != null) intVal = TypeHelper.unbox(optionArg, int.class);
                    socket.setReceiveBufferSize(intVal);
                    break;
                case 4102:
                    intVal = optionLength;
                    if (optionArg != null) intVal = TypeHelper.unbox(optionArg, int.class);
                    socket.setSoTimeout(intVal);
                    break;
                // Name 128 needs a LingerOption, whose enabled flag and time go to setSoLinger;
                // any other argument gives 10022 and leaves linger as it was.
                case 128:
                    LingerOption lingerOption = TypeHelper.cast(optionArg, LingerOption.class);
                    if (lingerOption != null) {
                        socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                    } else {
                        error[0] = 10022;
                    }
                    break;
                // Name -129 turns linger off and ignores both optionArg and optionLength.
                case -129:
                    socket.setSoLinger(false, 0);
                    break;
                default:
                    error[0] = 10022;
            }
        } catch (Exception e) {
            // Failures in unboxing or in a socket setter, such as a closed socket or a buffer size
            // of zero or less, are all reported as 10022.
            error[0] = 10022;
            Object c = null;
        }

    }

    @Override
    public void getOption(int level, int optionName, Object[] optionVal, int[] error) {
        // The out slot is cleared first, so every early return and every unknown name leaves null
        // in it.
        optionVal[0] = null;
        error[0] = 0;

        if (socket == null) {
            error[0] = 10022;
            return;
        }
        // The same level filter and codes as in setOption, and the same option names below, so a
        // name accepted there can be read back here.
        switch (level) {
            case 0:
                if (optionName != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (optionName != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (optionName == 1) {
                    error[0] = 10042;
                } else {
                    error[0] = 10022;
                }
                return;
            case 41://do not support
                error[0] = 10042;
                return;
            default:
                break;
        }

        try {
            int intVal = 0;
            boolean boolVal = false;
            switch (optionName) {
                // Boolean options come back as Integer 1 or 0, the int form setOption accepts.
                case 8:
                    boolVal = socket.getKeepAlive();
                    optionVal[0] = boolVal ? 1 : 0;
                    break;
                case 4:
                    boolVal = socket.getReuseAddress();
                    optionVal[0] = boolVal ? 1 : 0;
                    break;
                case 1:
                    boolVal = socket.getTcpNoDelay();
                    optionVal[0] = boolVal ? 1 : 0;
                    break;
                case 256:
                    boolVal = socket.getOOBInline();
                    optionVal[0] = boolVal ? 1 : 0;
                    break;
                case 4097:
                    optionVal[0] = socket.getSendBufferSize();
                    break;
                case 4098:
                    optionVal[0] = socket.getReceiveBufferSize();
                    break;
                case 4102:
                    optionVal[0] = socket.getSoTimeout();
                    break;
                case 128:
                    // getSoLinger returns -1 when linger is off, which becomes LingerOption(false,
                    // 0); a linger time of 5 gives LingerOption(true, 5), and a time of 0 also
                    // reads as disabled.
                    intVal = socket.getSoLinger();
                    if (intVal == -1) {
                        intVal = 0;
                    }
                    optionVal[0] = new LingerOption(intVal != 0, intVal);
                    break;
                case -129:
                    intVal = socket.getSoLinger();
                    // Reports 1 when linger is off, the reverse sense of option 128's enabled
                    // flag.
                    optionVal[0] = intVal == -1 ? 1 : 0;
                    break;
                default:
                    error[0] = 10022;
            }
        } catch (Exception e) {
            // On any failure the slot goes back to null, so a partly set value is never returned
            // alongside 10022.
            error[0] = 10022;
            optionVal[0] = null;
        }
    }

    @Override
    public void getRawOption(int i, int i2, byte[][] bytes, int[] error) {
        error[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int control(int i, byte[] bytes, byte[] bytes2, int[] error) {
        error[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public void shutdown(int i, int[] error) {
        error[0] = 0;

        if (socket != null && socket.isConnected()) {
            try {
                // 0 shuts the input side, 1 the output side and 2 both; any other value does
                // nothing and leaves error 0.
                switch (i) {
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
                }
            } catch (Exception e) {
                error[0] = 10022;// InvalidArgument
            }
        } else {
            // A closed or unconnected handle gets the no-connection code and nothing is shut down.
            error[0] = 10057;
        }
    }

    @Override
    public void register(Selector selector, int socketID, SocketContext context, int[] error) {
        // SocketHelper.select calls register on each handle in its list, so a handle of this class
        // there makes select throw instead of reporting an error code.
        throw new InvalidOperationException();
    }

    @Override
    public boolean isPending() {
        throw new InvalidOperationException();
    }

    @Override
    public SocketHandle useEndPoint(EndPoint remoteEP) {
        // Returns this handle whatever the endpoint, so the caller keeps using the existing
        // connection.
        return this;
    }

    @Override
    public boolean isConnected2() {
        return false;
    }

    @Override
    public boolean isListening() {
        return false;
    }

    @Override
    public TaskHandle beginAccept(SocketContext e, int numericAddresses, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public SocketContext endAccept(byte[][] buffer, int[] error, TaskHandle task) {
        return null;
    }

    @Override
    public TaskHandle beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(TaskHandle task, int[] error) {
        return 0;
    }

    @Override
    public TaskHandle beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] error, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endSend(TaskHandle task, int[] error) {
        return 0;
    }
}
