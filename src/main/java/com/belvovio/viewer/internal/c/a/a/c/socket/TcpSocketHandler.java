/*
 * Wraps a java.nio SocketChannel and its Socket behind SocketHandler and turns every outcome into
 * a numeric status in errorCode[0]. The constructor opens the channel. bind, connect, send and the
 * receive methods act on it, and close nulls both references, after which the methods report 10022
 * or 10057. select builds a temporary Selector through registerSelector, which switches the
 * channel to non-blocking, and SocketFactory.closeSelector tears it down. Whenever serverSocket is
 * set, setBlocking, close, hashCode and registerSelector act on the server pair instead of the
 * client pair.
 */
package com.belvovio.viewer.internal.c.a.a.c.socket;

import com.belvovio.viewer.internal.c.a.a.c.auth.AutoShape;
import com.belvovio.viewer.internal.c.a.a.c.auth.MaskSpec;
import com.belvovio.viewer.internal.core.platform.dotnet.system.net.Transport;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.convert.ByteArrayConverter;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.net.socket.ioctl.Socket2;
import com.belvovio.viewer.internal.net.socket.ioctl.SocketState;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class TcpSocketHandler implements SocketHandler {
    /**
     * Server-side pair; when non-null it takes precedence over socket and channel in the methods
     * that check it.
     */
    private ServerSocket serverSocket;
    private ServerSocketChannel serverChannel;
    /**
     * socket is always channel.socket(); close nulls both together, so socket == null is the
     * closed test used throughout.
     */
    private Socket socket;
    private SocketChannel channel;
    /**
     * Concrete address chosen during bind through a throwaway Socket.
     */
    private InetSocketAddress localAddress;

    /**
     * An IOException from open is rethrown unchecked, so SocketFactory.create declares no checked
     * exception.
     */
    public TcpSocketHandler() {
        try {
            channel = SocketChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        socket = channel.socket();
    }

    /**
     * Socket.toString includes the bound or connected addresses, so one handler's hash can change
     * across bind, connect and close, and it becomes -1 once closed.
     */
    @Override
    public int hashCode() {
        if ((socket == null) && (serverSocket == null)) return -1;
        if (serverSocket != null) return serverSocket.toString().hashCode();
        return socket.toString().hashCode();
    }

    /**
     * configureBlocking fails while the channel is registered with an open selector; that failure,
     * like any other, falls through to 10022.
     */
    public void setBlocking(boolean state, int[] errorCode) {
        errorCode[0] = 0;
        if ((socket == null) && (serverSocket == null)) {
            errorCode[0] = 10022;
            return;
        }
        try {
            if (serverSocket != null) {
                serverChannel.configureBlocking(state);
                return;
            }
            channel.configureBlocking(state);
            return;
        } catch (Exception ex) {
        }
        errorCode[0] = 10022;
    }

    /**
     * The endpoint must convert to MaskSpec, or the result is 10044. A socket that is closed,
     * already bound, connected or still connecting is refused with 10022.
     */
    public void bind(Transport endPoint, int[] errorCode) {
        errorCode[0] = 0;
        MaskSpec ipEndPoint = CharFactory.asType(endPoint, MaskSpec.class);
        if (ipEndPoint == null) {
            errorCode[0] = 10044;
            return;
        }
        if ((socket == null) || (socket.isBound()) || (socket.isConnected()) ||
                (channel.isConnectionPending())) {
            errorCode[0] = 10022;
            return;
        }
        try {
            // Binding a throwaway Socket lets the system resolve the request: for example, port 0
            // becomes a concrete free port. The real socket then binds to that same address, and
            // any failure, including the address being taken, reports 10048.
            Socket tempSocket = new Socket();
            tempSocket.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint
                    .getPort()));

            localAddress = ((InetSocketAddress) tempSocket.getLocalSocketAddress());
            tempSocket.close();
            socket.bind(localAddress);
        } catch (Exception ex) {
            errorCode[0] = 10048;
        }
    }

    /**
     * Both closes are attempted even if the first fails, and the fields are nulled regardless. A
     * second call finds nothing to close and returns 0.
     */
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            try {
                serverChannel.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }

            serverSocket = null;
            serverChannel = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            try {
                channel.close();
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
            socket = null;
            channel = null;
        }
    }

    /**
     * In non-blocking mode, connect returns false while the handshake is in progress, which
     * reports 10035. A later select with mode 1 or 2, or a send or receive, completes the
     * handshake through finishConnect. Any exception not listed, such as a refused connection in
     * blocking mode, maps to 10061.
     */
    public void connect(Transport endPoint, int[] errorCode) {
        errorCode[0] = 0;
        MaskSpec ipEndPoint = CharFactory.asType(endPoint, MaskSpec.class);
        if (ipEndPoint == null) {
            errorCode[0] = 10044;
            return;
        }
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }
        if ((socket.isConnected()) || (channel.isConnectionPending())) {
            errorCode[0] = 10056;
            return;
        }
        try {
            if (!channel.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()),
                    ipEndPoint.getPort()))) {
                errorCode[0] = 10035;
            }
        } catch (AlreadyConnectedException ex) {
            errorCode[0] = 10056;
        } catch (ConnectionPendingException ex) {
            errorCode[0] = 10036;
        } catch (UnresolvedAddressException ex) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException ex) {
            errorCode[0] = 10041;
        } catch (AsynchronousCloseException ex) {
            errorCode[0] = 10004;
        } catch (Exception ex) {
            errorCode[0] = 10061;
        }
    }


    /**
     * Mode 2 without a pending connect answers false at once. If registration fails, the code is
     * reset to 0 and only mode 2 reports true. The timeout is divided by 1000 into the
     * milliseconds that Selector.select expects, so 2500 gives 2; values from 0 to 999 use
     * castToLong(1, 9) instead.
     */
    public boolean select(int mode, int microSeconds, Socket2 s, int[] errorCode) {
        errorCode[0] = 0;
        if ((mode == 2) && (!channel.isConnectionPending())) {
            return false;
        }
        Selector sl = null;
        try {
            sl = Selector.open();
        } catch (IOException ie) {
            errorCode[0] = 0;
        }
        registerSelector(sl, (mode == 0) ? 0 : 1, s, errorCode);
        if (errorCode[0] != 0) {
            errorCode[0] = 0;
            SocketFactory.closeSelector(sl);
            return mode == 2;
        }
        boolean result = false;
        long micros = CharFactory.castToLong(1, 9);
        if (microSeconds < 0) micros = CharFactory.castToLong(0, 9);
        else if (microSeconds > 999) micros = CharFactory.castToLong(microSeconds / 1000, 9);
        int selectResult = 0;
        try {
            selectResult = sl.select(micros);
        } catch (Exception ex) {
            // selectResult stays 0 after a failed select, so the result is false with 10022.
            errorCode[0] = 10022;
        }

        // With a pending connect, finishConnect decides the answer. On success every mode except 2
        // gets true, for example mode 1 after a non-blocking connect. On failure, including an
        // exception, only mode 2 gets true. Without a pending connect, any readiness gives true.
        if (selectResult > 0) {
            if ((socket != null) && (channel.isConnectionPending())) {
                boolean cs = false;
                try {
                    cs = channel.finishConnect();
                } catch (Exception ignoredException) {
                }
                if (cs) result = mode != 2;
                else {
                    result = mode == 2;
                }
            } else {
                result = true;
            }
        }
        // The key is cancelled here, so the channel is left registered with no selector once
        // select returns.
        SocketFactory.closeSelector(sl);
        return result;
    }

    /**
     * The channel must be non-blocking before it can register, so it is switched here; s is
     * attached so that closeSelector can reach it through the key. For the server pair only mode 0
     * registers (for accept). Other modes return 0 without registering, so select then waits on an
     * empty selector and yields false.
     */
    public void registerSelector(Selector sl, int mode, Socket2 s, int[] errorCode) {
        errorCode[0] = 0;
        if (serverSocket != null) {
            if (mode != 0)
                return;
            try {
                if (serverChannel.isBlocking()) {
                    serverChannel.configureBlocking(false);
                }
                serverChannel.register(sl, SelectionKey.OP_ACCEPT, s);
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
        } else {
            try {
                // Mode 0 waits for data. Any positive mode waits for connect completion while a
                // connect is pending, otherwise for room to write.
                int modeFlag = SelectionKey.OP_READ;
                if (mode > 0) {
                    if (channel.isConnectionPending()) modeFlag = SelectionKey.OP_CONNECT;
                    else
                        modeFlag = SelectionKey.OP_WRITE;
                }
                if (channel.isBlocking()) {
                    channel.configureBlocking(false);
                }
                channel.register(sl, modeFlag, s);
            } catch (Exception ex) {
                errorCode[0] = 10022;
            }
        }
    }

    /**
     * A pending connect is finished first. If it is still in progress, the result is 10022. A
     * socket that was never connected gets 10057.
     */
    public int receive2(byte[] buffer, int index, int length, int socketflag, int[] errorCode) {
        errorCode[0] = 0;
        int bytesReceive = 0;
        if (socket == null) {
            errorCode[0] = 10057;
            return bytesReceive;
        }
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    errorCode[0] = 10022;
                    return 0;
                }
            } else if (!channel.isConnected()) {
                errorCode[0] = 10057;
                return bytesReceive;
            }

            // The wrap limits the read to length bytes starting at index. Any exception, including
            // a reset or a timeout, reports 10054 with 0 bytes.
            ByteBuffer buf = ByteBuffer.wrap(ByteArrayConverter.toBytes(buffer), index, length);
            if (channel.isBlocking()) bytesReceive = Channels.newChannel(channel.socket().getInputStream()).read(buf);
            else bytesReceive = channel.read(buf);
            // End of stream (-1) is reported as 0 bytes with code 0, also in non-blocking mode.
            if (bytesReceive < 0) return 0;
        } catch (Exception ex) {
            errorCode[0] = 10054;
            bytesReceive = 0;
        }
        // In non-blocking mode any other zero result becomes 10035, replacing a 10054 set in the
        // catch.
        if ((bytesReceive == 0) && (!channel.isBlocking())) errorCode[0] = 10035;
        return bytesReceive;
    }

    /**
     * ipEndPoint and socketflag are ignored; nothing is written into the array.
     */
    public int receive4(byte[] buffer, int index, int length, int socketflag, AutoShape[] ipEndPoint,
                        int[] errorCode) {
        return receive2(buffer, index, length, socketflag, errorCode);
    }

    /**
     * Applies the same connection checks as receive2. In non-blocking mode write may send fewer
     * than length bytes, and the count actually sent is returned, so callers must resend the rest.
     */
    public int send(byte[] buffer, int index, int length, int socketflag, int[] errorCode) {
        errorCode[0] = 0;
        int bytesSend = 0;
        if (socket == null) {
            errorCode[0] = 10057;
            return bytesSend;
        }
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    errorCode[0] = 10022;
                    return 0;
                }
            } else if (!channel.isConnected()) {
                errorCode[0] = 10057;
                return bytesSend;
            }

            ByteBuffer buf = ByteBuffer.wrap(ByteArrayConverter.toBytes(buffer), index, length);
            bytesSend = channel.write(buf);
            if (bytesSend < 0) bytesSend = 0;
        } catch (Exception ex) {
            errorCode[0] = 10054;
            bytesSend = 0;
        }
        // In non-blocking mode a zero count, such as a full send buffer or length 0, becomes
        // 10035, replacing a 10054 from the catch.
        if ((bytesSend == 0) && (!channel.isBlocking())) errorCode[0] = 10035;
        return bytesSend;
    }

    /**
     * Forwards to send on the connected channel; endPoint and socketflag are ignored.
     */
    public int receive3(byte[] buffer, int index, int length, int socketflag, Transport endPoint,
                        int[] errorCode) {
        return send(buffer, index, length, socketflag, errorCode);
    }

    /**
     * A non-null optionValue2 sets -1 and throws instead of reporting a code. Values come from
     * optionValue unboxed to int when it is present, otherwise from optionLength; for flags, any
     * nonzero value means on.
     */
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionValue2,
                          int optionLength, int[] errorCode) {
        errorCode[0] = 0;
        if (optionValue2 != null) {
            errorCode[0] = -1;
            throw new NotImplementedException2();
        }
        if ((socket == null) && (serverSocket == null)) {
            errorCode[0] = 10022;
            return;
        }
        int iVal = optionLength;
        boolean bVal;
        // Level filter: levels 6 and 0 pass only option 1, level 41 always gets 10042, and level
        // 17 gets 10042 for option 1 and 10022 otherwise. Any other level goes straight to the
        // option switch.
        switch (optionLevel) {
            case 6:
                if (optionName != 1) {
                    errorCode[0] = 10022;
                    return;
                }
                break;
            case 0:
                if (optionName != 1) {
                    errorCode[0] = 10042;
                    return;
                }
                break;
            case 41:
                errorCode[0] = 10042;
                return;
            case 17:
                if (optionName == 1) {
                    errorCode[0] = 10042;
                    return;
                }
                errorCode[0] = 10022;
                return;
        }
        try {
            switch (optionName) {
                case 256:
                    bVal = iVal != 0;
                    if (optionValue != null) bVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue() != 0;
                    socket.setOOBInline(bVal);
                    break;
                // Option 1 is reached from level 6, level 0 or any unfiltered level. For example,
                // level 6 with optionValue null and optionLength 1 turns TCP no-delay on.
                case 1:
                    bVal = iVal != 0;
                    if (optionValue != null) bVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue() != 0;
                    socket.setTcpNoDelay(bVal);
                    break;
                default:
                    switch (optionName) {
                        case 4:
                            bVal = iVal != 0;
                            if (optionValue != null) bVal = CharFactory.unbox(optionValue, Integer.TYPE)
                                    .intValue() != 0;
                            if (serverSocket != null) serverSocket.setReuseAddress(bVal);
                            else socket.setReuseAddress(bVal);
                            break;
                        case 8:
                            bVal = iVal != 0;
                            if (optionValue != null) bVal = CharFactory.unbox(optionValue, Integer.TYPE)
                                    .intValue() != 0;
                            socket.setKeepAlive(bVal);
                            break;
                        case 128:
                            // optionValue must convert to SocketState, whose isConnected() and
                            // getErrorCode() become setSoLinger's on flag and linger time; a
                            // missing or other value gives 10022.
                            SocketState state = CharFactory.asType(optionValue, SocketState.class);
                            if (state != null) socket.setSoLinger(state.isConnected(), state.getErrorCode());
                            else
                                errorCode[0] = 10022;
                            break;
                        case 4097:
                            int nVal = iVal;
                            if (optionValue != null) nVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            socket.setSendBufferSize(nVal);
                            break;
                        case 4098:
                            nVal = iVal;
                            if (optionValue != null) nVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            if (serverSocket != null) serverSocket.setReceiveBufferSize(nVal);
                            else socket.setReceiveBufferSize(nVal);
                            break;
                        case 4102:
                            nVal = iVal;
                            if (optionValue != null) nVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            if (serverSocket != null) serverSocket.setSoTimeout(nVal);
                            else socket.setSoTimeout(nVal);
                            break;
                        default:
                            // -129 turns linger off regardless of the value; any other unknown
                            // option gives 10022.
                            if (optionName == -129) {
                                socket.setSoLinger(false, 0);
                            } else {
                                errorCode[0] = 10022;
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            // Library rejections, such as a negative buffer size or an option on a closed socket,
            // also land here as 10022.
            errorCode[0] = 10022;
        }
    }
}
