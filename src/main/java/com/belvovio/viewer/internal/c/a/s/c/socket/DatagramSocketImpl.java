package com.belvovio.viewer.internal.c.a.s.c.socket;

import com.belvovio.viewer.internal.common.api.system.base.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.bytes.ByteArrays;
import com.belvovio.viewer.internal.common.api.system.core.net.ChartSeriesData;
import com.belvovio.viewer.internal.common.api.system.core.net.Comment2;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.IPEndPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.net.sockets.Socket2;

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
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 * UDP socket backed by a {@link DatagramChannel}.
 */
class DatagramSocketImpl implements BasicAllocator {
    /**
     * Null marks a closed instance. Methods that check it report an error code instead of touching
     * the channel.
     */
    private DatagramSocket datagramSocket;

    private DatagramChannel datagramChannel;

    /**
     * Set only by bind, to the address that the temporary stream socket resolved.
     */
    private InetSocketAddress localAddress;

    /**
     * Initializes a new instance of the DatagramSocketImpl class.
     */
    public DatagramSocketImpl() {
        try {
            // A constructor cannot report through an error array, so a failure to open is rethrown
            // unchecked.
            this.datagramChannel = DatagramChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.datagramSocket = this.datagramChannel.socket();
    }

    /**
     * Returns the hash code of the underlying socket's description, or -1 once the socket is closed.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Returns -1 after close, because the socket reference is cleared then.
        if (this.datagramSocket == null) {
            return -1;
        }
        return this.datagramSocket.toString().hashCode();
    }

    /**
     * Sets the blocking mode of the underlying channel.
     *
     * @param blocking Determines the blocking mode of the channel
     * @param error    A socket error code indicating the result of the operation.
     * @see java.nio.channels.SelectableChannel#configureBlocking(boolean)
     */
    @Override
    public void setBlocking(boolean blocking, int[] error) {
        // Every method clears error[0] first, so any nonzero value comes from the current call.
        error[0] = 0;
        if (datagramSocket == null) {
            error[0] = 10022;
            return;
        }
        try {
            datagramChannel.configureBlocking(blocking);
        } catch (Exception e) {
            // Any failure reports 10022, the same code as for a closed socket.
            error[0] = 10022;
        }
    }

    @Override
    public void bind(ChartSeriesData local_endpoint_, int[] error) {
        error[0] = 0;
        // An end point that is not an IPEndPoint is rejected with 10044 before any socket state is
        // checked.
        IPEndPoint endPoint = TypeUtil.cast(local_endpoint_, IPEndPoint.class);
        if (endPoint == null) {
            error[0] = 10044;
            return;
        }
        // A socket binds only once and never after connecting. Both cases, like a closed socket,
        // report 10022.
        if (this.datagramSocket == null || this.datagramSocket.isBound() || this.datagramSocket.isConnected()) {
            error[0] = 10022;
            return;
        }
        try {
            // resolve the local address through a temporary stream socket
            Socket socket = new Socket();
            // Binding a temporary stream socket turns the requested address and port into a
            // concrete one. With port 0, for example, the system assigns a free port, and the
            // datagram socket binds to that port.
            socket.bind(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()));
            this.localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
            socket.close();
            this.datagramSocket.bind(this.localAddress);
        } catch (Exception exception) {
            // Every failure, including an unresolvable host, is reported as 10048 after the stack
            // trace is printed.
            exception.printStackTrace();
            error[0] = 10048;
        }
    }

    /**
     * Closes the socket and its channel.
     *
     * @param error A socket error code if it occurs.
     */
    @Override
    public void close(int[] error) {
        error[0] = 0;
        // A second close does nothing and reports success.
        if (this.datagramSocket != null) {
            try {
                this.datagramSocket.close();
            } catch (Exception e) {
                // Closing the socket can fail and the channel is still closed. Both references are
                // cleared either way, so the instance counts as closed even when error[0] is set.
                error[0] = 10022;
            }
            try {
                this.datagramChannel.close();
            } catch (Exception e) {
                error[0] = 10022;
            }
            this.datagramSocket = null;
            this.datagramChannel = null;
        }
    }

    /**
     * Connects the channel to the remote end point.
     *
     * @param remoteAddress The remote
     * @param error         the error
     */
    @Override
    public void connect(ChartSeriesData remoteAddress, int[] error) {
        error[0] = 0;
        IPEndPoint endPoint = TypeUtil.cast(remoteAddress, IPEndPoint.class);
        if (endPoint == null) {
            error[0] = 10044;
            return;
        }
        if (this.datagramSocket == null) {
            error[0] = 10022;
            return;
        }
        // Either the socket view or the channel being connected counts as already connected.
        if (this.datagramSocket.isConnected() || this.datagramChannel.isConnected()) {
            error[0] = 10056;
            return;
        }
        try {
            // Known channel exceptions map to their own codes. Any other failure, such as an I/O
            // error, reports 10061.
            this.datagramChannel.connect(
                    new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()));
        } catch (AlreadyConnectedException ex) {
            error[0] = 10056;
        } catch (ConnectionPendingException ex) {
            error[0] = 10036;
        } catch (UnresolvedAddressException ex) {
            error[0] = 10039;
        } catch (UnsupportedAddressTypeException ex1) {
            error[0] = 10041;
        } catch (AsynchronousCloseException ex2) {
            error[0] = 10004;
        } catch (Exception ex3) {
            error[0] = 10061;
        }
    }

    /**
     * Registers the channel with a new selector and waits on it; reports whether the channel is
     * ready, and {@code true} for mode 2 only when registration fails.
     */
    @Override
    public boolean poll(int mode, int microseconds, Socket2 parent, int[] error) {
        error[0] = 0;
        boolean canBeRead = false;
        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            error[0] = 0;
        }
        // Mode 0 registers for reading, and any other mode registers for writing.
        registerChannel(selector, mode == 0 ? 0 : 1, parent, error);
        // When registration fails, the error is cleared and the result is true only for mode 2.
        if (error[0] != 0) {
            error[0] = 0;
            SocketFactory.closeSelector(selector);
            return mode == 2;
        }
        long microseconds_ = TypeUtil.scaleByPowerOfTen(1, 9);
        if (microseconds < 0) {
            microseconds_ = TypeUtil.scaleByPowerOfTen(0, 9);
        } else if (microseconds > 999) {
            microseconds_ = TypeUtil.scaleByPowerOfTen(microseconds / 1000, 9);
        }
        int o_ready = 0;
        try {
            o_ready = selector.select(microseconds_);
            // Mode 2 asks whether a connect failed, which never happens on a datagram channel.
            canBeRead = o_ready > 0 && mode != 2;
        } catch (Exception ex) {
            error[0] = 10022;
        }
        // closeSelector cancels the key and reapplies blocking mode to the attached Socket2.
        SocketFactory.closeSelector(selector);
        return canBeRead;
    }

    /**
     * Registers the channel.
     *
     * @param selector the selector
     * @param mode     the mode
     * @param parent   the parent
     * @param error    the error
     */
    public void registerChannel(Selector selector, int mode, Socket2 parent, int[] error) {
        error[0] = 0;
        try {
            int interestOps = SelectionKey.OP_READ;
            if (mode > 0) {
                interestOps = SelectionKey.OP_WRITE;
            }
            // A blocking channel cannot be registered with a Selector, so it is switched to
            // non-blocking first. It stays that way unless closeSelector restores it.
            if (this.datagramChannel.isBlocking()) {
                this.datagramChannel.configureBlocking(false);
            }
            // parent is attached to the key so that closeSelector can reach the owning Socket2.
            this.datagramChannel.register(selector, interestOps, parent);
        } catch (Exception ex) {
            error[0] = 10022;
        }
    }

    /**
     * Receives a datagram from the connected channel.
     *
     * @param buf          the buf
     * @param initialIndex the initial index
     * @param length       the length
     * @param flags        the flags
     * @param error        A socket error code if it occurs.
     * @return the number of bytes received.
     */
    @Override
    public int receive(byte[] buf, int initialIndex, int length, int flags, int[] error) {
        error[0] = 0;
        int returnValue = 0;
        if (this.datagramSocket == null) {
            error[0] = 10057;
            return returnValue;
        }
        try {
            // Only a connected channel can receive. An unconnected one reports 10057, like a
            // closed socket.
            if (!this.datagramChannel.isConnected()) {
                error[0] = 10057;
                return returnValue;
            }

            // The socket adaptor cannot receive on a non-blocking channel, so that one is read
            // directly.
            if (this.datagramChannel.isBlocking()) {
                DatagramPacket packet = new DatagramPacket(buf, initialIndex, length);
                this.datagramChannel.socket().receive(packet);
                returnValue = packet.getLength();
            } else {
                returnValue = this.datagramChannel.read(ByteBuffer.wrap(buf, initialIndex, length));
            }
            if (returnValue < 0) {
                returnValue = 0;
            }
        } catch (Exception exception) {
            // Every receive failure, including a timeout, reports 10054 with 0 bytes.
            error[0] = 10054;
            returnValue = 0;
        }
        // Zero bytes on a non-blocking channel is reported as 10035, replacing any 10054 set
        // above.
        if (returnValue == 0 && !this.datagramChannel.isBlocking()) {
            error[0] = 10035;
        }
        return returnValue;
    }

    /**
     * Receives a datagram from the connected channel.
     *
     * @param buf              the buf
     * @param initialIndex     the initial index
     * @param length           the length
     * @param flags            the flags
     * @param remote_endpoint_ the remote
     * @param error            A socket error code if it occurs.
     * @return the number of bytes received.
     */
    @Override
    public int receiveFrom(byte[] buf, int initialIndex, int length, int flags, Comment2[] remote_endpoint_,
                           int[] error) {
        return this.receive(buf, initialIndex, length, flags, error);
    }

    /**
     * Writes data to the connected channel.
     *
     * @param buf          the buf
     * @param initialIndex the initial index
     * @param length       the length
     * @param flags        the flags
     * @param error        A socket error code if it occurs.
     * @return the number of bytes sent.
     */
    @Override
    public int send(byte[] buf, int initialIndex, int length, int flags, int[] error) {
        error[0] = 0;
        int returnValue = 0;
        if (this.datagramSocket == null) {
            error[0] = 10057;
            return returnValue;
        }
        try {
            if (!this.datagramChannel.isConnected()) {
                error[0] = 10057;
                return returnValue;
            }
            // The buffer covers only initialIndex to initialIndex + length. A bad range throws
            // IndexOutOfBoundsException, which is reported as 10054.
            ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.identity(buf), initialIndex, length);
            // A datagram is written whole or not at all, so the count is either the full length or
            // 0.
            returnValue = this.datagramChannel.write(byteBuffer);
            if (returnValue < 0) {
                returnValue = 0;
            }
        } catch (Exception exception) {
            error[0] = 10054;
            returnValue = 0;
        }
        if (returnValue == 0 && !this.datagramChannel.isBlocking()) {
            error[0] = 10035;
        }
        return returnValue;
    }

    /**
     * Connects to the remote end point if needed, then sends the data.
     *
     * @param buf              the buf
     * @param initialIndex     the initial index
     * @param length           the length
     * @param flags            the flags
     * @param remote_endpoint_ the remote
     * @param error            A socket error code if it occurs.
     * @return the number of bytes sent.
     */
    @Override
    public int sendTo(byte[] buf, int initialIndex, int length, int flags, ChartSeriesData remote_endpoint_, int[] error) {
        // Only the first call connects. Later calls send to that peer whatever remote_endpoint_
        // they pass.
        if (!this.datagramChannel.isConnected()) {
            this.connect(remote_endpoint_, error);
        }
        return this.send(buf, initialIndex, length, flags, error);
    }

    /**
     * Sets a socket option.
     *
     * @param level                the level
     * @param name                 the name
     * @param optionValue          the option value
     * @param optionLength         the option length
     * @param optionValueBoolToInt the option value bool to int
     * @param error                A socket error code if it occurs.
     */
    @Override
    public void setOption(int level, int name, Object optionValue, byte[] optionLength, int optionValueBoolToInt, int[] error) {
        error[0] = 0;
        // A non-null optionLength throws NotSupportedException2 with error[0] set to -1. Values
        // come only through optionValue or optionValueBoolToInt.
        if (optionLength != null) {
            error[0] = -1;
            throw new NotSupportedException2();
        }
        if (this.datagramSocket == null) {
            error[0] = 10022;
            return;
        }
        // The level is checked before the name. Levels 0 and 6 need name 1, level 17 returns
        // early, and level 41 is rejected. Any other level goes on to the name switch.
        switch (level) {
            case 0:
                if (name != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (name != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (name != 1) {
                    error[0] = 10022;
                }
                // Level 17 never reaches the name switch. Only a name other than 1 sets an error.
                return;
            case 41:
                error[0] = 10042;
                return;
            default:
                break;
        }
        try {
            switch (name) {
                // reuse address
                case 4: {
                    boolean value;
                    // When optionValue is present it overrides optionValueBoolToInt, and any
                    // nonzero value means true.
                    if (optionValue != null) {
                        value = TypeUtil.castTo(optionValue, int.class) != 0;
                    } else {
                        value = optionValueBoolToInt != 0;
                    }
                    this.datagramSocket.setReuseAddress(value);
                    break;
                }
                // send buffer
                case 4097: {
                    // Buffer sizes use the same precedence: optionValue when present, otherwise
                    // optionValueBoolToInt.
                    int size = optionValueBoolToInt;
                    if (optionValue != null) {
                        size = TypeUtil.castTo(optionValue, int.class);
                    }
                    this.datagramSocket.setSendBufferSize(size);
                    break;
                }
                // receive buffer
                case 4098: {
                    int size = optionValueBoolToInt;
                    if (optionValue != null) {
                        size = TypeUtil.castTo(optionValue, int.class);
                    }
                    this.datagramSocket.setReceiveBufferSize(size);
                    break;
                }
                // receive timeout
                case 4102: {
                    int size = optionValueBoolToInt;
                    if (optionValue != null) {
                        size = TypeUtil.castTo(optionValue, int.class);
                    }
                    // The timeout is in milliseconds, and 0 means no timeout. A negative value
                    // throws and is reported as 10022.
                    this.datagramSocket.setSoTimeout(size);
                    break;
                }
                default:
                    // An unknown option name reports 10022 and changes nothing.
                    error[0] = 10022;
                    break;
            }
        } catch (Exception ex) {
            error[0] = 10022;
        }
    }
}
