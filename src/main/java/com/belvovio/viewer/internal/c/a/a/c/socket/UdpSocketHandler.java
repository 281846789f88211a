/*
 * Gives a java.nio DatagramChannel the same status-code contract as the stream handler. Connecting
 * only records a default peer, so there is no pending-connect state: select never reports a failed
 * connect, and send and receive simply require a connected channel. receive3 connects to its
 * endpoint on first use and then sends. select relies on registerSelector and
 * SocketFactory.closeSelector in the same way as the stream handler, and close nulls socket and
 * channel together.
 */
package com.belvovio.viewer.internal.c.a.a.c.socket;

import com.belvovio.viewer.internal.c.a.a.c.auth.AutoShape;
import com.belvovio.viewer.internal.c.a.a.c.auth.MaskSpec;
import com.belvovio.viewer.internal.core.platform.dotnet.system.net.Transport;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.convert.ByteArrayConverter;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.net.socket.ioctl.Socket2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class UdpSocketHandler implements SocketHandler {
    /**
     * socket is always channel.socket(); both are nulled together by close.
     */
    private DatagramSocket socket;
    private DatagramChannel channel;
    /**
     * Concrete address chosen during bind through a throwaway Socket.
     */
    private InetSocketAddress localAddress;

    /**
     * An IOException from open is rethrown unchecked.
     */
    public UdpSocketHandler() {
        try {
            channel = DatagramChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        socket = channel.socket();
    }

    /**
     * The hash follows the socket's string form, so it can change after bind or connect and is -1
     * once closed.
     */
    @Override
    public int hashCode() {
        if (socket == null) return -1;
        return socket.toString().hashCode();
    }

    /**
     * Fails with 10022 when the channel is registered with an open selector or is closed.
     */
    public void setBlocking(boolean state, int[] errorCode) {
        errorCode[0] = 0;
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }
        try {
            channel.configureBlocking(state);
            return;
        } catch (Exception ex) {
        }
        errorCode[0] = 10022;
    }

    /**
     * The address is resolved by binding a throwaway stream Socket, for example turning port 0
     * into a concrete port. The datagram socket then binds to that same address. A socket that is
     * closed, bound or connected gets 10022, and any bind failure prints its stack trace and
     * reports 10048.
     */
    public void bind(Transport endPoint, int[] errorCode) {
        errorCode[0] = 0;
        MaskSpec ipEndPoint = CharFactory.asType(endPoint, MaskSpec.class);
        if (ipEndPoint == null) {
            errorCode[0] = 10044;
            return;
        }
        if ((socket == null) || (socket.isBound()) || (socket.isConnected())) {
            errorCode[0] = 10022;
            return;
        }
        try {
            Socket tempSocket = new Socket();
            tempSocket.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()),
                    ipEndPoint.getPort()));

            localAddress = ((InetSocketAddress) tempSocket.getLocalSocketAddress());
            tempSocket.close();
            socket.bind(localAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
            errorCode[0] = 10048;
        }
    }

    /**
     * Both closes are attempted even if the first fails. A second call does nothing and returns 0.
     */
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        if (socket != null) {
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
     * DatagramChannel.connect performs no handshake; it only fixes the peer that send and receive
     * use. An already connected socket or channel gets 10056, and unlisted exceptions map to
     * 10061.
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
        if ((socket.isConnected()) || (channel.isConnected())) {
            errorCode[0] = 10056;
            return;
        }
        try {
            channel.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()),
                    ipEndPoint.getPort()));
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
     * Unlike the stream handler, there is no early exit for mode 2. A registration failure resets
     * the code and returns true only for mode 2. The timeout is converted as in the stream
     * handler: microseconds divided by 1000, or castToLong(1, 9) for values from 0 to 999.
     */
    public boolean select(int mode, int microSeconds, Socket2 s, int[] errorCode) {
        errorCode[0] = 0;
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
            // mode 2 asks whether a connect failed, which never happens on a datagram channel.
            result = (selectResult > 0) && (mode != 2);
        } catch (Exception ex) {
            errorCode[0] = 10022;
        }

        SocketFactory.closeSelector(sl);
        return result;
    }

    /**
     * The channel is made non-blocking because a blocking channel cannot register. Mode 0 waits
     * for a readable datagram and any positive mode for room to write; s is attached for
     * closeSelector.
     */
    public void registerSelector(java.nio.channels.Selector sl, int mode, Socket2 s, int[] errorCode) {
        errorCode[0] = 0;
        try {
            int modeFlag = java.nio.channels.SelectionKey.OP_READ;
            if (mode > 0) {
                modeFlag = java.nio.channels.SelectionKey.OP_WRITE;
            }
            if (channel.isBlocking()) {
                channel.configureBlocking(false);
            }
            channel.register(sl, modeFlag, s);
        } catch (Exception ex) {
            errorCode[0] = 10022;
        }
    }

    /**
     * Only a connected channel may receive, so only datagrams from its peer arrive. Both paths
     * fill the caller's buffer directly, without ByteArrayConverter.
     */
    public int receive2(byte[] buffer, int index, int length, int socketflag, int[] errorCode) {
        errorCode[0] = 0;
        int bytesReceive = 0;
        if (socket == null) {
            errorCode[0] = 10057;
            return bytesReceive;
        }
        try {
            if (!channel.isConnected()) {
                errorCode[0] = 10057;
                return bytesReceive;
            }

            // Blocking receive honours the timeout set by option 4102. For example, with 500 and
            // no datagram, the timeout exception after about 500 ms becomes 10054 with 0 bytes.
            if (channel.isBlocking()) {
                DatagramPacket packet = new DatagramPacket(buffer, index, length);
                channel.socket().receive(packet);
                bytesReceive = packet.getLength();
            } else {
                // In non-blocking mode read returns 0 when no datagram is waiting, which the check
                // below turns into 10035.
                bytesReceive = channel.read(ByteBuffer.wrap(buffer, index, length));
            }
            // A datagram longer than length is cut to length.
            if (bytesReceive < 0) bytesReceive = 0;
        } catch (Exception ex) {
            errorCode[0] = 10054;
            bytesReceive = 0;
        }
        if ((bytesReceive == 0) && (!channel.isBlocking())) errorCode[0] = 10035;
        return bytesReceive;
    }

    /**
     * ipEndPoint and socketflag are ignored; the sender is not reported.
     */
    public int receive4(byte[] buffer, int index, int length, int socketflag, AutoShape[] ipEndPoint,
                        int[] errorCode) {
        return receive2(buffer, index, length, socketflag, errorCode);
    }

    /**
     * Each write sends one datagram or nothing. A non-blocking write that finds no room returns 0,
     * and so does a zero-length send; both become 10035 below.
     */
    public int send(byte[] buffer, int index, int length, int socketflag, int[] errorCode) {
        errorCode[0] = 0;
        int bytesSend = 0;
        if (socket == null) {
            errorCode[0] = 10057;
            return bytesSend;
        }
        try {
            if (!channel.isConnected()) {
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
        if ((bytesSend == 0) && (!channel.isBlocking())) errorCode[0] = 10035;
        return bytesSend;
    }

    /**
     * Connects to endPoint only when the channel is unconnected; afterwards any other endPoint is
     * ignored. send resets errorCode, so a failed connect surfaces as 10057 from send, because the
     * channel is still unconnected.
     */
    public int receive3(byte[] buffer, int index, int length, int socketflag, Transport endPoint, int[] errorCode) {
        if (!channel.isConnected()) {
            connect(endPoint, errorCode);
        }
        return send(buffer, index, length, socketflag, errorCode);
    }

    /**
     * A non-null optionValue2 sets -1 and throws. Values come from optionValue when present,
     * otherwise from optionLength.
     */
    public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionValue2,
                          int optionLength, int[] errorCode) {
        errorCode[0] = 0;
        if (optionValue2 != null) {
            errorCode[0] = -1;
            throw new NotImplementedException2();
        }
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }
        int iVal = optionLength;
        boolean bVal;
        // Level 17 returns 0 for option 1 without applying anything, and 10022 for other options.
        // Levels 6 and 0 pass option 1 on, but the option switch has no case for it, so the result
        // there is 10022.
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
                if (optionName != 1) {
                    errorCode[0] = 10022;
                }
                return;
        }
        // Only options 4, 4097, 4098 and 4102 are applied; library rejections such as a negative
        // size end as 10022.
        try {
            switch (optionName) {
                case 4:
                    bVal = iVal != 0;
                    if (optionValue != null) bVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue() != 0;
                    socket.setReuseAddress(bVal);
                    break;
                default:
                    switch (optionName) {
                        case 4097:
                            iVal = optionLength;
                            if (optionValue != null) iVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            socket.setSendBufferSize(iVal);
                            break;
                        case 4098:
                            iVal = optionLength;
                            if (optionValue != null) iVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            socket.setReceiveBufferSize(iVal);
                            break;
                        case 4102:
                            iVal = optionLength;
                            if (optionValue != null) iVal = CharFactory.unbox(optionValue, Integer.TYPE).intValue();
                            socket.setSoTimeout(iVal);
                            break;
                        default:
                            errorCode[0] = 10022;
                    }
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = 10022;
        }
    }
}
