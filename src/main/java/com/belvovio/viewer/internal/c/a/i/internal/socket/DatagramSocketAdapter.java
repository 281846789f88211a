/*
 * Adapts a java.nio DatagramChannel and its DatagramSocket adaptor to the SocketHandle interface,
 * and reports most outcomes by setting a SocketErrorCodes value in a one-element errorCode array
 * instead of throwing. The constructor opens the channel. Bind, connect, option and I/O calls then
 * act on that pair, and close nulls both fields, after which the methods that check socket for
 * null report InvalidArgument or NotConnected. Sending and receiving need a connected channel, and
 * sendTo connects first when it is not. isReady builds a temporary Selector, registers through
 * register, waits, and closes it. The asynchronous accept, send and receive members return null or
 * 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.core.common.system.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.viewer.internal.core.common.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.common.system.internal.arrays.ByteArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.core.common.system.internal.lang.StringSwitchMap;
import com.belvovio.viewer.internal.core.common.system.internal.net.ControlBuffer;
import com.belvovio.viewer.internal.core.common.system.internal.net.Dns;
import com.belvovio.viewer.internal.core.common.system.internal.net.EndPoint;
import com.belvovio.viewer.internal.core.common.system.internal.net.HostEntry;
import com.belvovio.viewer.internal.core.common.system.internal.net.IPEndPoint;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

import java.io.File;
import java.io.FileInputStream;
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
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Wraps one channel and its socket adaptor. localEndPoint caches the address chosen during bind,
 * so getLocalEndPoint can return it even when the adaptor reports something else.
 */
class DatagramSocketAdapter implements SocketHandle {

    /**
     * Taken from channel in the constructor and cleared together with channel by close, so a null
     * socket marks a closed adapter.
     */
    private DatagramSocket socket;
    private DatagramChannel channel;
    private InetSocketAddress localEndPoint;

    /**
     * The new channel is unbound, unconnected and in blocking mode. An IOException is rethrown
     * unchecked, so construction never yields an adapter without a channel.
     */
    public DatagramSocketAdapter() {
        try {
            channel = DatagramChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        socket = channel.socket();
    }

    /**
     * A closed adapter hashes to -1; otherwise the hash comes from the adaptor's string form.
     */
    @Override
    public int hashCode() {
        if (socket == null)
            return -1;
        return socket.toString().hashCode();
    }

    /**
     * Never reports a byte count: it always returns 0 and uses errorCode only to say whether the
     * channel is connected (Success) or not (ConnectionReset).
     */
    @Override
    public int getAvailable(int[] errorCode) {
        errorCode[0] = socket.getChannel().isConnected() ? SocketErrorCodes.Success : SocketErrorCodes.ConnectionReset;
        return 0;
    }

    /**
     * A closed adapter, or any failure from configureBlocking, gives InvalidArgument. One such
     * failure is turning blocking back on while the channel is still registered with a selector.
     */
    @Override
    public void setBlocking(boolean value, int[] errorCode) {

        errorCode[0] = SocketErrorCodes.Success;
        if (socket == null) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }

        try {
            channel.configureBlocking(value);
        } catch (Exception e) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
        }
    }

    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {

        errorCode[0] = SocketErrorCodes.Success;

        InetSocketAddress addr = null;
        // Any failure while reading the address is swallowed and falls through to the null check,
        // so the method returns null with errorCode still Success.
        try {
            // Prefer the address recorded at bind time.
            addr = localEndPoint != null ? localEndPoint : (InetSocketAddress) socket.getLocalSocketAddress();
        } catch (Exception ex) {
        }

        // An unbound socket yields a null address, and the method returns null without an error
        // code. Port 0 passes this check.
        if (addr == null || addr.getAddress() == null || addr.getPort() < 0)
            return null;

        // Resolves the host name through Dns and pairs the first entry of its address list with
        // the original port. getHostName may do a reverse lookup first, so this can block on name
        // resolution.
        HostEntry hostEntry = Dns.getHostEntry(addr.getHostName());
        return new IPEndPoint(hostEntry.getAddressList()[0], addr.getPort());
    }

    /**
     * An unbound or closed adapter returns null with Success. A bound but unconnected one returns
     * null with NotConnected. Unlike the local case, port 0 here counts as not connected.
     */
    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;
        if (socket == null || !socket.isBound())
            return null;
        
        InetSocketAddress addr = null;
        try {
            addr = (InetSocketAddress) socket.getRemoteSocketAddress();
        } catch (Exception ex) {
        }

        if (addr == null || addr.getAddress() == null || addr.getPort() <= 0) {
            errorCode[0] = SocketErrorCodes.NotConnected;
            return null;
        }

        HostEntry hostEntry = Dns.getHostEntry(addr.getHostName());
        return new IPEndPoint(hostEntry.getAddressList()[0], addr.getPort());
    }

    @Override
    public SocketHandle accept(int[] errorCode) {
        throw new NotImplementedException();
    }

    /**
     * Accepts only IPEndPoint, otherwise SocketNotSupported. A closed, already bound or connected
     * socket gives InvalidArgument. Any failure in the bind steps is printed and reported as
     * AddressAlreadyInUse, whatever its real cause.
     */
    @Override
    public void bind(EndPoint localEP, int[] errorCode) {

        errorCode[0] = SocketErrorCodes.Success;
        IPEndPoint ipEndPoint = TypeHelper.safeCast(localEP, IPEndPoint.class);
        if (ipEndPoint == null) {
            errorCode[0] = SocketErrorCodes.SocketNotSupported;
            return;
        }

        if (socket == null || socket.isBound() || socket.isConnected()) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }

        try {
            // Use a Socket to bind to "any" port, if requested.
            Socket bindHelper = new Socket();
            // The address is resolved again from the string form of the endpoint's address. The
            // TCP helper turns a requested port 0 into a concrete port. It is closed and that port
            // is then bound on the datagram socket, so for port 0 the datagram socket ends up on
            // whatever port the helper picked.
            bindHelper.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
            // Stored before the datagram bind, so if socket.bind then fails, localEndPoint still
            // holds the helper's address and getLocalEndPoint returns it.
            localEndPoint = (InetSocketAddress) bindHelper.getLocalSocketAddress();
            bindHelper.close();
            socket.bind(localEndPoint);
        } catch (Exception ex) {
            ex.printStackTrace();
            errorCode[0] = SocketErrorCodes.AddressAlreadyInUse;
        }
    }

    /**
     * Each close runs in its own try, so a failure closing the adaptor still lets the channel
     * close. Either failure reports InvalidArgument. Both fields are nulled regardless, so a later
     * close is a no-op that returns Success.
     */
    @Override
    public void close(int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception ex) {
                errorCode[0] = SocketErrorCodes.InvalidArgument;
            }

            try {
                channel.close();
            } catch (Exception ex) {
                errorCode[0] = SocketErrorCodes.InvalidArgument;
            }

            socket = null;
            channel = null;
        }
    }

    /**
     * A datagram connect only fixes the peer address and exchanges no packets. The checks run in
     * order: endpoint type, closed adapter, then an existing connection on either the adaptor or
     * the channel.
     */
    @Override
    public void connect(EndPoint remoteEP, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;
        IPEndPoint ipEndPoint = TypeHelper.safeCast(remoteEP, IPEndPoint.class);
        if (ipEndPoint == null) {
            errorCode[0] = SocketErrorCodes.SocketNotSupported;
            return;
        }
        if (socket == null) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }
        if (socket.isConnected() || channel.isConnected()) {
            errorCode[0] = SocketErrorCodes.IsConnected;
            return;
        }
        try {
            // Known channel exceptions map to specific codes. Every other failure, including an
            // unknown host from getByName or a plain IOException, is reported as
            // ConnectionRefused.
            channel.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
        } catch (AlreadyConnectedException ex) {
            errorCode[0] = SocketErrorCodes.IsConnected;
        } catch (ConnectionPendingException ex) {
            errorCode[0] = SocketErrorCodes.InProgress;
        } catch (UnresolvedAddressException ex) {
            errorCode[0] = SocketErrorCodes.DestinationAddressRequired;
        } catch (UnsupportedAddressTypeException ex) {
            errorCode[0] = SocketErrorCodes.ProtocolType;
        } catch (AsynchronousCloseException ex) {
            errorCode[0] = SocketErrorCodes.Interrupted;
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.ConnectionRefused;
        }
    }

    /**
     * Does not change the blocking mode. A closed or unbound adapter gives InvalidArgument. A
     * bound but unconnected one throws SocketException carrying Success. A connected one returns
     * with IsConnected.
     */
    @Override
    public void setNonBlocking(int value, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;
        if (socket == null || !socket.isBound()) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }

        if (!socket.isConnected() && !channel.isConnected()) {
            throw new SocketException(SocketErrorCodes.Success);
        }

        errorCode[0] = SocketErrorCodes.IsConnected;
    }

    /**
     * Mode 0 polls for reading and any other mode polls for writing. When registration fails, only
     * mode 2 answers true. When the select runs, mode 2 always answers false.
     */
    @Override
    public boolean isReady(int mode, int microSeconds, SocketContext socketContext, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;

        // Create Selector for polling.
        Selector selector = null;
        try {
            // If open fails, errorCode stays Success and selector stays null, so the register call
            // below fails, sets InvalidArgument and takes the early return.
            selector = Selector.open();
        } catch (IOException ex) {
            errorCode[0] = SocketErrorCodes.Success;
        }

        // Registration also switches the channel to non-blocking mode and leaves it that way.
        // Afterwards receive6 and send read and write without waiting and report WouldBlock on a
        // zero count.
        register(selector, mode == 0 ? 0 : 1, socketContext, errorCode);

        // A registration error is cleared before returning, so the caller sees only the boolean
        // answer.
        if (errorCode[0] != SocketErrorCodes.Success) {
            errorCode[0] = SocketErrorCodes.Success;
            SelectorHelper.close(selector);
            return mode == 2;
        }

        boolean ready = false;
        // Timeout in milliseconds, converted from microseconds.
        long timeout = TypeHelper.convert(1, 9);

        // A negative microSeconds and values from 0 to 999 use fixed arguments. Larger values are
        // divided by 1000 first, so 2500 becomes 2 and the sub-millisecond remainder is dropped.
        if (microSeconds < 0) {
            timeout = TypeHelper.convert(0, 9);
        } else if (microSeconds > 999) {
            timeout = TypeHelper.convert(microSeconds / 1000, 9);
        }

        // An exception from select sets InvalidArgument and leaves ready false. Closing the
        // selector afterwards also cancels the channel's key.
        try {
            // Mode 2 asks whether a connect failed, which never happens on a datagram channel.
            ready = selector.select(timeout) > 0 && mode != 2;
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
        }

        // Close Selector
        SelectorHelper.close(selector);

        return ready;
    }

    /**
     * Zero or negative mode selects OP_READ and positive mode selects OP_WRITE, with context
     * attached to the key. Selectors accept only non-blocking channels, hence the switch. A closed
     * channel, or a null or closed selector, ends in InvalidArgument.
     */
    @Override
    public void register(Selector selector, int mode, SocketContext context, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;

        try {
            int ops = SelectionKey.OP_READ;
            if (mode > 0) {
                ops = SelectionKey.OP_WRITE;
            }


            if (channel.isBlocking()) {
                channel.configureBlocking(false);

            }

            channel.register(selector, ops, context);

        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
        }
    }

    @Override
    public boolean isPending() {
        return channel.isConnected();
    }

    /**
     * Reads one datagram from the connected peer into buffer from offset for up to len bytes, and
     * ignores socketFlags. A datagram longer than len is truncated and the rest of it is lost.
     */
    @Override
    public int receive6(byte[] buffer, int offset, int len, int socketFlags,
                        int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;

        int received = 0;
        if (socket == null) {
            errorCode[0] = SocketErrorCodes.NotConnected;
            return received;
        }

        try {
            if (!channel.isConnected()) {
                errorCode[0] = SocketErrorCodes.NotConnected;
                return received;
            }

            DatagramChannel dc = channel;
            // The socket adaptor cannot receive on a non-blocking channel, so that one is read
            // directly.
            if (dc.isBlocking()) {
                // In blocking mode this waits for a datagram, bounded by the adaptor timeout that
                // setOption name 4102 sets. When that timeout expires the exception is reported as
                // ConnectionReset.
                DatagramPacket dp = new DatagramPacket(buffer, offset, len);
                dc.socket().receive(dp);
                received = dp.getLength();
            } else {
                // In non-blocking mode read returns 0 when no datagram is waiting.
                received = dc.read(ByteBuffer.wrap(buffer, offset, len));
            }
            if (received < 0)
                received = 0;
        } catch (Exception exception) {
            errorCode[0] = SocketErrorCodes.ConnectionReset;
            received = 0;
        }

        // On a non-blocking channel a zero count becomes WouldBlock. This also overrides a
        // ConnectionReset set by an exception and covers a received zero-length datagram.
        if (received == 0 && !channel.isBlocking())
            errorCode[0] = SocketErrorCodes.WouldBlock;

        return received;
    }

    /**
     * controlBuffers is never filled; the result is exactly that of receive6.
     */
    @Override
    public int receiveMessage(byte[] buffer, int offset, int length,
                              int socketFlags, ControlBuffer[] controlBuffers, int[] errorCode) {
        return receive6(buffer, offset, length, socketFlags, errorCode);
    }

    /**
     * Writes one datagram to the connected peer from the bytes at offset for len. A datagram write
     * sends all of them or none, so a non-blocking write that cannot proceed returns 0 and is then
     * reported as WouldBlock.
     */
    @Override
    public int send(byte[] buffer, int offset, int len, int socketFlags,
                    int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;

        int sent = 0;
        if (socket == null) {
            errorCode[0] = SocketErrorCodes.NotConnected;
            return sent;
        }

        try {
            if (!channel.isConnected()) {
                errorCode[0] = SocketErrorCodes.NotConnected;
                return sent;
            }

            ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.toByteArray(buffer), offset, len);
            sent = channel.write(byteBuffer);

            if (sent < 0)
                sent = 0;
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.ConnectionReset;
            sent = 0;
        }

        // As in receive6, WouldBlock here also replaces a ConnectionReset from a failed write on a
        // non-blocking channel.
        if (sent == 0 && !channel.isBlocking())
            errorCode[0] = SocketErrorCodes.WouldBlock;

        return sent;
    }

    /**
     * remoteEP matters only while the channel is unconnected. Once connected, every later sendTo
     * goes to the first peer whatever remoteEP says. If connect fails, send still runs and its
     * NotConnected replaces connect's code.
     */
    @Override
    public int sendTo(byte[] buffer, int offset, int size, int socketFlags,
                      EndPoint remoteEP, int[] errorCode) {
        if (!channel.isConnected())
            connect(remoteEP, errorCode);

        return send(buffer, offset, size, socketFlags, errorCode);
    }

    /**
     * A non-null optionValueBuffer sets SocketError and then throws. Levels 0 and 6 continue only
     * for name 1, level 17 always returns (InvalidArgument unless the name is 1), and level 41 is
     * refused. Any other level goes straight to the name switch.
     */
    @Override
    public void setOption(int optionLevel, int optionName, Object optionValue,
                          byte[] optionValueBuffer, int optionLength, int[] errorCode) {

        errorCode[0] = SocketErrorCodes.Success;
        if (null != optionValueBuffer) {
            errorCode[0] = SocketErrorCodes.SocketError;
            throw new NotImplementedException();
        }

        if (socket == null) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }

        // Option levels: 0 IP, 6 TCP, 17 UDP, 41 IPv6.
        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    errorCode[0] = SocketErrorCodes.ProtocolOption;
                    return;
                }
                break;
            case 17:
                if (optionName != 1)
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                return;
            case 41:
                errorCode[0] = SocketErrorCodes.ProtocolOption;
                return;
            case 6:
                if (optionName != 1) {
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                    return;
                }

                break;
        }

        try {
            boolean value1 = false;
            int value2 = 0;

            // Option names: 4 ReuseAddress, 4097 SendBuffer, 4098 ReceiveBuffer, 4102 ReceiveTimeout.
            switch (optionName) {
                case 4:
                    // The value comes from optionValue cast to int when it is present, else from
                    // optionLength. For reuse-address any non-zero means true, so a null
                    // optionValue with optionLength 4 enables it.
                    value1 = optionValue != null ? TypeHelper.cast(optionValue, int.class) != 0 : optionLength != 0;

                    socket.setReuseAddress(value1);
                    break;
                case 4097:
                    value2 = optionValue != null ? TypeHelper.cast(optionValue, int.class).intValue() : optionLength;

                    socket.setSendBufferSize(value2);
                    break;
                case 4098:
                    value2 = optionValue != null ? TypeHelper.cast(optionValue, int.class).intValue() : optionLength;

                    socket.setReceiveBufferSize(value2);
                    break;
                case 4102:
                    value2 = optionValue != null ? TypeHelper.cast(optionValue, int.class).intValue() : optionLength;

                    // Zero means blocking receives wait forever. A negative value throws inside
                    // the adaptor and ends as InvalidArgument.
                    socket.setSoTimeout(value2);
                    break;
                default:
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            optionValue = null;
        }
    }

    /**
     * Uses the same level filter as setOption. Reuse-address comes back as the Integer 1 or 0
     * rather than a boolean, and sizes and timeout as boxed ints. optionValue[0] stays null on
     * every error path.
     */
    @Override
    public void getOption(int optionLevel, int optionName, Object[] optionValue,
                          int[] errorCode) {

        optionValue[0] = null;

        errorCode[0] = SocketErrorCodes.Success;
        if (socket == null) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            return;
        }

        switch (optionLevel) {
            case 0:
                if (optionName != 1) {
                    errorCode[0] = SocketErrorCodes.ProtocolOption;
                    return;
                }
                break;

            case 17:
                if (optionName != 1)
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                return;

            case 41:
                errorCode[0] = SocketErrorCodes.ProtocolOption;
                return;

            case 6:
                if (optionName != 1) {
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                    return;
                }

                break;
        }

        try {
            boolean value1 = false;
            int value2 = 0;

            switch (optionName) {
                case 4097:
                    value2 = socket.getSendBufferSize();

                    optionValue[0] = value2;
                    break;
                case 4098:
                    value2 = socket.getReceiveBufferSize();

                    optionValue[0] = value2;
                    break;
                case 4:
                    value1 = socket.getReuseAddress();

                    optionValue[0] = value1 ? 1 : 0;
                    break;
                case 4102:
                    value2 = socket.getSoTimeout();

                    optionValue[0] = value2;
                    break;
                default:
                    errorCode[0] = SocketErrorCodes.InvalidArgument;
                    break;
            }
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
            optionValue[0] = null;
        }
    }

    /**
     * errorCode is set to SocketError before the exception, so a caller that catches it still
     * finds SocketError.
     */
    @Override
    public void getRawOption(int optionLevel, int optionName,
                             byte[][] optionValue, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.SocketError;
        throw new NotImplementedException();
    }

    @Override
    public int control(int controlCode, byte[] optionInValue,
                       byte[] optionOutValue, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.SocketError;
        throw new NotImplementedException();
    }

    /**
     * Ignores how and disconnects from the peer entirely, so later sends and receives report
     * NotConnected until connect is called again. A closed or unconnected socket gives
     * NotConnected.
     */
    @Override
    public void shutdown(int how, int[] errorCode) {
        errorCode[0] = SocketErrorCodes.Success;
        if (socket == null || !socket.isConnected()) {
            errorCode[0] = SocketErrorCodes.NotConnected;
            return;
        }
        try {
            socket.disconnect();
        } catch (Exception ex) {
            errorCode[0] = SocketErrorCodes.InvalidArgument;
        }
    }

    /**
     * Opens the cacerts file under the java.home directory. It returns null instead of throwing
     * when the property is unset, the file is missing or opening fails, and the caller owns any
     * stream returned.
     */
    private FileInputStream openCaCertsStream() {
        try {
            String javaHome = System.getProperty("java.home");
            if (javaHome == null)
                return null;

            String fileName = StringSwitchMap.concat(new String[]{javaHome, "/lib/security/cacerts"});
            File file = new File(fileName);

            if (!file.exists())
                return null;

            return new FileInputStream(file);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Loads a JKS store from the file named by javax.net.ssl.keyStore when that file exists, else
     * from cacerts. It uses that one store as both key and trust material for a TLS context and
     * returns null on any failure.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            FileInputStream inputStream;
            String keyStorePath = System.getProperty("javax.net.ssl.keyStore");
            if (keyStorePath != null) {
                File file = new File(keyStorePath);
                if (file.exists())
                    inputStream = new FileInputStream(file);
                else
                    inputStream = openCaCertsStream();
            } else {
                inputStream = openCaCertsStream();
            }

            String keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
            // When the password property is unset, a fixed default password is used for both
            // loading the store and unlocking its keys.
            if (keyStorePassword == null)
                keyStorePassword = "changeit";

            char[] chars = StringSwitchMap.toCharArray(keyStorePassword);
            SSLContext context = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            KeyStore ks = KeyStore.getInstance("JKS");
            // With no stream the store starts empty, so the key manager has no keys and the trust
            // manager holds no trusted certificates.
            if (inputStream != null)
                ks.load(inputStream, chars);
            else
                ks.load(null, null);

            kmf.init(ks, chars);
            tmf.init(ks);
            // A null SecureRandom lets the provider choose its default source.
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            factory = (SSLSocketFactory) context.getSocketFactory();
        } catch (Exception ex) {
            factory = null;
        }

        return factory;
    }

    @Override
    public SocketHandle useEndPoint(EndPoint localEP) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isListening() {
        return false;
    }

    @Override
    public boolean isConnected2() {
        return false;
    }

    /**
     * The asynchronous begin methods here return a null handle without touching errorCode or
     * invoking the callback. The matching end methods return null or 0.
     */
    @Override
    public TaskHandle beginAccept(SocketContext context, int type,
                                  AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public SocketContext endAccept(byte[][] buffer, int[] errorCode,
                                   TaskHandle asyncResult) {
        return null;
    }

    @Override
    public TaskHandle beginReceive(byte[] buffer, int offset, int length,
                                   int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int socketFlags,
                                       int[] errorCode, AsyncCallback callback, Object state) {
        return null;
    }

    /**
     * Returns 0 whatever handle is passed, and leaves errorCode untouched.
     */
    @Override
    public int endReceive(TaskHandle asyncResult, int[] errorCode) {
        return 0;
    }

    @Override
    public TaskHandle beginSend(byte[] buffer, int offset, int size,
                                int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int socketFlags,
                                    int[] errorCode, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public int endSend(TaskHandle asyncResult, int[] errorCode) {
        return 0;
    }
}
