/*
 * Adapts a TCP connection built on java.nio channels to the ISocketImpl contract, reporting each
 * outcome as a numeric status in a one-element int array rather than as a thrown exception. A
 * handle begins as an unconnected client SocketChannel. bind records a local endpoint, and listen
 * then replaces the client pair with a ServerSocketChannel bound to that endpoint, so at most one
 * of the two channel/socket pairs is non-null at a time. Clients use connect, then receive and
 * send. register and prepareSelect switch channels to non-blocking mode for selection, and
 * restoreBlocking switches a blocking-mode client back before each read or write. wrapSsl layers
 * TLS over a connected blocking socket and returns a separate SslSocketHandle.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.socket;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.net.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.net.LingerOption;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.bytes.PassThrough;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.AddressResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.EvaluationException;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ForeignData;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ScaleInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.Shading;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.SegmentSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * ISocketImpl implementation with TCP transport (wrapped java.net.Socket, java.nio.channels.SocketChannel, java.nio.channels.ServerSocketChannel)
 */
class StreamSocketHandle implements ISocketImpl
{
    /**
     * Set only by listen; when non-null, most methods take their server-side branch. close clears
     * it together with serverChannel.
     */
    private ServerSocket serverSocket;// - if this object is a server-side socket
    /**
     * The socket view of channel, set by both constructors. listen and close null it, and client
     * methods check it first so they report an error code instead of failing.
     */
    private Socket socket;// - if this object is a client-side socket
    /**
     * Owns serverSocket and is opened in listen; accept and register work on it directly.
     */
    private ServerSocketChannel serverChannel;// - if this object is a server-side socket
    /**
     * Client channel; it is replaced by serverChannel in listen and nulled in close.
     */
    private SocketChannel channel;// - if this object is a client-side socket
    /**
     * Last mode requested through setBlocking on a client handle. register can leave the channel
     * non-blocking, so this flag, not channel.isBlocking(), decides whether restoreBlocking
     * switches back and whether a zero-byte transfer gets code 10035.
     */
    private boolean blocking = true;// if this object is a client-side socket
    /**
     * Endpoint captured by bind from a temporary socket. listen binds the server socket to it, and
     * getLocalAddress reports it before asking the live socket.
     */
    private InetSocketAddress localEndpoint;


    /**
     * Opens a fresh unconnected channel. An IOException is rethrown as RuntimeException, so no
     * handle is ever built with a null channel.
     */
    public StreamSocketHandle()
    {
        try
        {
            this.channel = SocketChannel.open();
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        // Using the channel's own socket means options set on socket and connects made through
        // channel act on the same connection.
        this.socket = this.channel.socket();
    }

    /**
     * Wraps a channel that is already open, as accept does for each incoming connection; channel
     * must not be null because socket() is called at once.
     */
    public StreamSocketHandle(SocketChannel channel)
    {
        this.channel = channel;
        this.socket = this.channel.socket();
    }

    /**
     * Hashes the toString text of whichever socket is active, so a handle's hash changes after
     * listen swaps sockets and becomes -1 once close has cleared both.
     */
    @Override
    public int hashCode()
    {
        if (this.socket == null && this.serverSocket == null)
        {
            return -1;
        }
        else if (this.serverSocket != null)
        {
            return this.serverSocket.toString().hashCode();
        }
        else
        {
            return this.socket.toString().hashCode();
        }
    }

    /**
     * Returns the byte count readable without blocking from the socket's input stream. An
     * unconnected client or a server handle yields 0 with code 0, and a stream failure yields 0
     * with 10054.
     */
    @Override
    public int getAvailable(int[] socketError)
    {
        socketError[0] = 0;
        int available = 0;
        if (this.socket != null && this.socket.isConnected())
        {
            try
            {
                available = this.socket.getInputStream().available();
            }
            catch (Exception ex)
            {
                socketError[0] = 10054;
            }
        }
        return available;
    }

    /**
     * Applies the mode to whichever channel is active, but only the client path stores it in
     * blocking. A closed handle gets 10022 without any channel being touched.
     */
    @Override
    public void setBlocking(boolean value, int[] socketError)
    {
        socketError[0] = 0;
        if (this.socket == null && this.serverSocket == null)
        {
            socketError[0] = 10022;
            return;
        }
        try
        {
            if (this.serverSocket != null)
            {
                this.serverChannel.configureBlocking(value);
            }
            else
            {
                this.channel.configureBlocking(value);
                this.blocking = value;
            }
        }
        catch (Exception ex)
        {
            socketError[0] = 10022;
        }
    }

    /**
     * Prefers the endpoint saved by bind, then the server or client socket's local address, and
     * swallows lookup failures. The host name is resolved again through AddressResolver and its
     * first address is paired with the port. When nothing usable is found it returns null but
     * leaves the code at 0.
     */
    @Override
    public EvaluationException getLocalAddress(int[] socketError)
    {
        socketError[0] = 0;
        InetSocketAddress local = null;
        try
        {
            if (this.localEndpoint != null)
            {
                local = this.localEndpoint;
            }
            else if (this.serverSocket != null)
            {
                local = (InetSocketAddress) this.serverSocket.getLocalSocketAddress();
            }
            else
            {
                local = (InetSocketAddress) this.socket.getLocalSocketAddress();
            }
        }
        catch (Exception ex)
        {
        }
        // Port 0 passes this check, so a local endpoint is reported even when its port is 0.
        if (local != null && local.getAddress() != null && local.getPort() >= 0)
        {
            ForeignData addr = AddressResolver.resolve(local.getHostName());
            return new ScaleInfo(addr.getAddressList()[0], local.getPort());
        }
        return null;
    }

    /**
     * Only a bound client socket is asked for its peer. Bound but unconnected gives null with
     * 10057, while an unbound or server handle gives null with code 0.
     */
    @Override
    public EvaluationException getRemoteAddress(int[] socketError)
    {
        socketError[0] = 0;
        InetSocketAddress remote = null;
        if (this.socket != null && this.socket.isBound())
        {
            try
            {
                remote = (InetSocketAddress) this.socket.getRemoteSocketAddress();
            }
            catch (Exception ex)
            {
            }
            // Unlike the local case, this requires a port above 0; the host name is resolved again
            // and its first address is used.
            if (remote != null && remote.getAddress() != null && remote.getPort() > 0)
            {
                ForeignData addr = AddressResolver.resolve(remote.getHostName());
                return new ScaleInfo(addr.getAddressList()[0], remote.getPort());
            }
            else
            {
                socketError[0] = 10057;
            }
        }
        return null;
    }

    /**
     * Needs listen to have run first, since only listen sets serverSocket. In non-blocking mode,
     * accept returns null when no connection is waiting, which is reported as 10035. Each accepted
     * channel arrives in blocking mode and gets its own handle, whose blocking flag starts true.
     */
    @Override
    public ISocketImpl accept(int[] socketError)
    {
        socketError[0] = 0;
        if (this.serverSocket == null)
        {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        SocketChannel sock = null;
        try
        {
            sock = this.serverChannel.accept();
            if (sock == null)
            {
                socketError[0] = 10035;
                return null;
            }
            return new StreamSocketHandle(sock);
        }
        catch (AsynchronousCloseException ace)
        {
            socketError[0] = 10004;
            return null;
        }
        catch (Exception e)
        {
            socketError[0] = 10061;
            return null;
        }
    }

    /**
     * Rejects an endpoint that is not a ScaleInfo (10044), and rejects a socket that is closed,
     * already bound, connected or mid-connect (10022). Any failure while binding gives 10048.
     */
    @Override
    public void bind(EvaluationException localEP, int[] socketError)
    {
        socketError[0] = 0;
        ScaleInfo local = TypeHelper.castTo(localEP, ScaleInfo.class);
        if (local == null)
        {
            socketError[0] = 10044;
            return;
        }
        if (this.socket == null || this.socket.isBound() || this.socket.isConnected() || this.channel.isConnectionPending())
        {
            socketError[0] = 10022;
            return;
        }
        try
        {
            // bind a temporary socket first to resolve the actual local endpoint
            Socket tmpSocket = new Socket();
            // The address object is turned into text and resolved again, and a temporary socket is
            // bound first so that a requested port of 0 becomes a concrete one. For example,
            // asking for port 0 might give the temporary socket port 51234; that endpoint is
            // recorded and the real socket then binds to 51234 after the temporary one is closed.
            InetAddress addr = InetAddress.getByName(local.getAddress().toString());
            tmpSocket.bind(new InetSocketAddress(addr, local.getPort()));
            // localEndpoint is set before the real bind, so if that bind fails with 10048 the
            // recorded endpoint still remains for getLocalAddress and listen.
            this.localEndpoint = (InetSocketAddress) tmpSocket.getLocalSocketAddress();
            tmpSocket.close();
            this.socket.bind(this.localEndpoint);
        }
        catch (Exception ex)
        {
            socketError[0] = 10048;
        }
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

    /**
     * Closes whichever pair is active and tries both closes even if the first one fails; either
     * failure leaves 10022. The fields are nulled afterwards, so a second close finds nothing and
     * returns code 0.
     */
    @Override
    public void close(int[] socketError)
    {
        socketError[0] = 0;
        if (this.serverSocket != null)
        {
            try
            {
                this.serverSocket.close();
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
            try
            {
                this.serverChannel.close();
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
            this.serverSocket = null;
            this.serverChannel = null;
        }
        else if (this.socket != null)
        {
            try
            {
                this.socket.close();
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
            try
            {
                this.channel.close();
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
            this.socket = null;
            this.channel = null;
        }
    }

    /**
     * Rejects a non-ScaleInfo endpoint (10044), a closed handle (10022), and a socket already
     * connected or mid-connect (10056). On a non-blocking channel, connect returns false while the
     * handshake is still in progress, which gives 10035. isComplete, prepareSelect or the first
     * receive or send later call finishConnect to complete it.
     */
    @Override
    public void connect(EvaluationException remoteEP, int[] socketError)
    {
        socketError[0] = 0;
        ScaleInfo remote = TypeHelper.castTo(remoteEP, ScaleInfo.class);
        if (remote == null)
        {
            socketError[0] = 10044;
            return;
        }
        if (this.socket == null)
        {
            socketError[0] = 10022;
            return;
        }
        if (this.socket.isConnected() || this.channel.isConnectionPending())
        {
            socketError[0] = 10056;
            return;
        }
        try
        {
            // As in bind, the address is resolved from its text form; a host that does not resolve
            // can surface as UnresolvedAddressException, which gives 10039.
            InetAddress addr = InetAddress.getByName(remote.getAddress().toString());
            if (!this.channel.connect(new InetSocketAddress(addr, remote.getPort())))
            {
                socketError[0] = 10035;
                return;
            }
        }
        catch (AlreadyConnectedException ce)
        {
            socketError[0] = 10056;
            return;
        }
        catch (ConnectionPendingException cpe)
        {
            socketError[0] = 10036;
            return;
        }
        catch (UnresolvedAddressException uae)
        {
            socketError[0] = 10039;
            return;
        }
        catch (UnsupportedAddressTypeException ue)
        {
            socketError[0] = 10041;
            return;
        }
        catch (AsynchronousCloseException ace)
        {
            socketError[0] = 10004;
            return;
        }
        catch (Exception js)
        {
            socketError[0] = 10061;
            return;
        }
    }

    /**
     * Turns a bound, unconnected client handle into a listening server handle. The client socket
     * supplies only its bound state, its blocking mode and its reuse-address flag; everything else
     * is rebuilt on a new ServerSocketChannel at localEndpoint with the given backlog. An unbound
     * handle gives 10022, a connected one gives 10056, and a failure while opening or binding
     * gives 10048.
     */
    @Override
    public void listen(int backlog, int[] socketError)
    {
        socketError[0] = 0;
        if (this.socket == null || !this.socket.isBound())
        {
            socketError[0] = 10022;
            return;
        }
        if (this.socket.isConnected() || this.channel.isConnectionPending())
        {
            socketError[0] = 10056;
            return;
        }
        // Read before the close below, because the values are taken from the client channel that
        // is about to be discarded.
        boolean isBlocking = this.channel.isBlocking();
        boolean isReuse = false;
        try
        {
            isReuse = this.socket.getReuseAddress();
        }
        catch (SocketException e)
        {
        }
        // Closing the bound client socket first frees its local endpoint so the server socket can
        // bind to the same address and port.
        try
        {
            this.socket.close();
        }
        catch (Exception ex)
        {
        }
        try
        {
            this.channel.close();
        }
        catch (Exception ex)
        {
        }
        // From here on, the handle has no client pair, even if opening the server side fails
        // below.
        this.socket = null;
        this.channel = null;
        try
        {
            this.serverChannel = ServerSocketChannel.open();
            this.serverSocket = this.serverChannel.socket();
            this.serverSocket.bind(this.localEndpoint, backlog);
            this.serverChannel.configureBlocking(isBlocking);
            this.serverSocket.setReuseAddress(isReuse);
        }
        catch (Exception ex)
        {
            socketError[0] = 10048;
        }
    }

    /**
     * Polls readiness once through a throwaway Selector that is closed before returning. Mode 0
     * registers for read or accept; any other mode registers as a writer. Mode 2 applies only
     * while a connect is pending, otherwise it returns false at once. Note that registering leaves
     * the channel non-blocking after the call.
     */
    @Override
    public boolean prepareSelect(int mode, int timeout, Bounds callback, int[] socketError)
    {
        socketError[0] = 0;
        if (mode == 2 && (this.channel == null || !this.channel.isConnectionPending()))
        {
            return false;
        }
        Selector selector = null;
        try
        {
            selector = Selector.open();
        }
        catch (IOException e)
        {
            socketError[0] = 0;
        }
        // A registration failure is cleared to code 0 and reported as mode == 2, so a mode-2 poll
        // returns true and the other modes return false.
        this.register(selector, mode == 0 ? 0 : 1, callback, socketError);
        if (socketError[0] != 0)
        {
            socketError[0] = 0;
            SocketHelper.closeSelector(selector);
            return mode == 2;
        }
        boolean res = false;
        // Timeouts below 1000 use 1 whole unit, negative ones use 0, and larger ones are truncated
        // to whole thousands; for example 2500 becomes 2 before conversion by toTicks.
        long waitTime = TypeHelper.toTicks(Integer.valueOf(1), 9);
        if (timeout < 0)
        {
            waitTime = TypeHelper.toTicks(Integer.valueOf(0), 9);
        }
        else if (timeout > 999)
        {
            waitTime = TypeHelper.toTicks(Integer.valueOf(timeout / 1000), 9);
        }
        int triggeredCount = 0;
        try
        {
            triggeredCount = selector.select(waitTime);
        }
        catch (Exception e)
        {
            socketError[0] = 10022;
        }
        if (triggeredCount > 0)
        {
            // When a connect is pending, readiness alone is not the answer: finishConnect decides.
            // A completed connect makes modes 0 and 1 true, while a connect that is unfinished or
            // threw makes only mode 2 true.
            if (this.socket != null && this.channel.isConnectionPending())
            {
                boolean flag = false;
                try
                {
                    flag = this.channel.finishConnect();
                }
                catch (Exception ignored)
                {
                }
                if (flag)
                {
                    res = (mode != 2);
                }
                else
                {
                    res = (mode == 2);
                }
            }
            else
            {
                res = true;
            }
        }
        SocketHelper.closeSelector(selector);
        return res;
    }

    /**
     * Adds this handle's channel to selector with callback as the key attachment. A server handle
     * registers OP_ACCEPT (16) only for type 0 and ignores other types with code 0. A client
     * registers OP_READ (1) for type 0 or below; for a positive type it registers OP_CONNECT (8)
     * while a connect is pending, otherwise OP_WRITE (4).
     */
    @Override
    public void register(Selector selector, int type, Bounds callback, int[] socketError)
    {
        socketError[0] = 0;
        if (this.serverSocket != null)
        {
            if (type != 0)
            {
                return;
            }
            try
            {
                // A channel must be non-blocking before it can be registered with a Selector, so
                // the mode is switched here and left that way; restoreBlocking undoes it for
                // blocking-mode clients.
                if (this.serverChannel.isBlocking())
                {
                    this.serverChannel.configureBlocking(false);
                }
                this.serverChannel.register(selector, 16, callback);
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
        }
        else
        {
            try
            {
                int ops = 1;
                if (type > 0)
                {
                    if (this.channel.isConnectionPending())
                    {
                        ops = 8;
                    }
                    else
                    {
                        ops = 4;
                    }
                }
                if (this.channel.isBlocking())
                {
                    this.channel.configureBlocking(false);
                }
                this.channel.register(selector, ops, callback);
            }
            catch (Exception ex)
            {
                socketError[0] = 10022;
            }
        }
    }

    /**
     * Reports true when no connect is pending, including after close; otherwise returns
     * finishConnect's result, so a non-blocking connect still in progress gives false and a failed
     * one also gives false.
     */
    @Override
    public boolean isComplete()
    {
        boolean res = true;
        if (this.socket != null && this.channel.isConnectionPending())
        {
            try
            {
                res = this.channel.finishConnect();
            }
            catch (Exception ex)
            {
                res = false;
            }
        }
        return res;
    }

    /**
     * register leaves the channel non-blocking, so a blocking socket is switched back before it
     * reads or writes.
     */
    private void restoreBlocking()
    {
        try
        {
            // Only a handle whose blocking flag is true is switched back; a non-blocking handle
            // keeps whatever mode register left. A failure here is ignored, and receive then reads
            // the channel directly.
            if (this.channel != null && this.blocking && !this.channel.isBlocking())
            {
                this.channel.configureBlocking(true);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Requires a client socket (10057 otherwise). A pending connect is finished first, with 10022
     * if it is not yet done, and an unconnected channel gives 10057. It then reads at most length
     * bytes into buffer starting at offset and returns the count.
     */
    @Override
    public int receive(byte[] buffer, int offset, int length, int flags, int[] socketError)
    {
        socketError[0] = 0;
        int bytesRead = 0;
        if (this.socket == null)
        {
            socketError[0] = 10057;
            return bytesRead;
        }
        try
        {
            if (this.channel.isConnectionPending())
            {
                if (!this.channel.finishConnect())
                {
                    socketError[0] = 10022;
                    return bytesRead;
                }
            }
            else if (!this.channel.isConnected())
            {
                socketError[0] = 10057;
                return bytesRead;
            }
            this.restoreBlocking();
            // The wrap bounds the read to the slice offset..offset+length; a slice outside the
            // array throws, which the catch reports as 10054.
            ByteBuffer rcvByteBuffer = ByteBuffer.wrap(PassThrough.apply(buffer), offset, length);
            // The socket stream cannot read a non-blocking channel, so that one is read directly.
            ReadableByteChannel readableByteChannel = this.channel.isBlocking()
                    ? Channels.newChannel(this.channel.socket().getInputStream()) : this.channel;
            bytesRead = readableByteChannel.read(rcvByteBuffer);
            if (bytesRead < 0)
            {
                // End of stream returns 0 without the would-block code, also when non-blocking.
                return 0;
            }
        }
        catch (Exception ex)
        {
            socketError[0] = 10054;
            bytesRead = 0;
        }
        // On a non-blocking handle, any zero-byte result, whether nothing was waiting, length was
        // 0 or an exception occurred, ends with 10035. This replaces the 10054 set by the catch.
        if (bytesRead == 0 && !this.blocking)
        {
            socketError[0] = 10035;
        }
        return bytesRead;
    }

    /**
     * flags and remoteEndPoint are ignored; the data goes to the peer this stream is already
     * connected to.
     */
    @Override
    public int sendTo(byte[] buffer, int offset, int length, int flags, EvaluationException remoteEndPoint, int[] socketError)
    {
        return send(buffer, offset, length, flags, socketError);
    }

    /**
     * buffers and flags are ignored; this is a single receive into buffer.
     */
    @Override
    public int receiveMulti(byte[] buffer, int offset, int length, int flags, Shading[] buffers, int[] socketError)
    {
        return receive(buffer, offset, length, flags, socketError);
    }

    /**
     * Follows the same connection checks and blocking restore as receive, then writes the slice
     * offset..offset+length in one channel.write. A non-blocking channel may accept fewer bytes
     * than length, so callers must use the returned count. A non-blocking zero-byte result ends
     * with 10035.
     */
    @Override
    public int send(byte[] buffer, int offset, int length, int flags, int[] socketError)
    {
        socketError[0] = 0;
        int bytesSent = 0;
        if (this.socket == null)
        {
            socketError[0] = 10057;
            return bytesSent;
        }
        try
        {
            if (this.channel.isConnectionPending())
            {
                if (!this.channel.finishConnect())
                {
                    socketError[0] = 10022;
                    return bytesSent;
                }
            }
            else if (!this.channel.isConnected())
            {
                socketError[0] = 10057;
                return bytesSent;
            }
            this.restoreBlocking();
            ByteBuffer sndByteBuffer = ByteBuffer.wrap(PassThrough.apply(buffer), offset, length);
            bytesSent = this.channel.write(sndByteBuffer);
            if (bytesSent < 0)
            {
                bytesSent = 0;
            }
        }
        catch (Exception ex)
        {
            socketError[0] = 10054;
            bytesSent = 0;
        }
        if (bytesSent == 0 && !this.blocking)
        {
            socketError[0] = 10035;
        }
        return bytesSent;
    }

    /**
     * An array value is not supported: the code becomes -1 and NotImplementedException is thrown.
     * A closed handle gives 10022. The level switch screens levels 6, 0, 41 and 17, and any other
     * level goes straight to the name switch. A non-null objValue, converted to int, overrides
     * intValue.
     */
    @Override
    public void setOption(int level, int name, Object objValue, byte[] arrValue, int intValue, int[] socketError)
    {
        socketError[0] = 0;
        if (arrValue != null)
        {
            socketError[0] = -1;
            throw new NotImplementedException();
        }
        if (this.socket == null && this.serverSocket == null)
        {
            socketError[0] = 10022;
            return;
        }
        switch (level)
        {
            case 6/*Tcp*/:
                switch (name)
                {
                    case 1/*NoDelay*/:
                        break;
                    default:
                        socketError[0] = 10022;
                        return;
                }
                break;
            case 0/*IP*/:
                switch (name)
                {
                    // Level 0 with name 1 passes this check and then reaches the name switch's
                    // case 1, so it sets TCP no-delay.
                    case 1:
                        break;
                    default:
                        socketError[0] = 10042;
                        return;
                }
                break;
            case 41/*Ipv6*/:
                socketError[0] = 10042;
                return;
            case 17/* Udp - not supported*/:
                if (name == 1)
                {
                    socketError[0] = 10042;
                }
                else
                {
                    socketError[0] = 10022;
                }
                return;
        }
        try
        {
            boolean socketValue = false;
            int integerValue = 0;
            // SendBuffer, OutOfBandInline, KeepAlive, Linger, DontLinger and NoDelay use socket
            // directly. On a server handle, socket is null and the resulting exception becomes
            // 10022.
            switch (name)
            {
                case 4102/*ReceiveTimeout*/:
                    integerValue = intValue;
                    if (objValue != null)
                    {
                        integerValue = TypeHelper.convertTo(objValue, int.class).intValue();
                    }
                    if (this.serverSocket != null)
                    {
                        this.serverSocket.setSoTimeout(integerValue);
                    }
                    else
                    {
                        this.socket.setSoTimeout(integerValue);
                    }
                    break;
                case 4097/*SendBuffer*/:
                    integerValue = intValue;
                    if (objValue != null)
                    {
                        integerValue = TypeHelper.convertTo(objValue, int.class).intValue();
                    }
                    this.socket.setSendBufferSize(integerValue);
                    break;
                case 4098/*ReceiveBuffer*/:
                    integerValue = intValue;
                    if (objValue != null)
                    {
                        integerValue = TypeHelper.convertTo(objValue, int.class).intValue();
                    }
                    if (this.serverSocket != null)
                    {
                        this.serverSocket.setReceiveBufferSize(integerValue);
                    }
                    else
                    {
                        this.socket.setReceiveBufferSize(integerValue);
                    }
                    break;
                case 256/*OutOfBandInline*/:
                    // Boolean options treat any non-zero value as true; for example, intValue 5
                    // with a null objValue turns the option on.
                    socketValue = (intValue != 0);
                    if (objValue != null)
                    {
                        socketValue = (TypeHelper.convertTo(objValue, int.class).intValue() != 0);
                    }
                    this.socket.setOOBInline(socketValue);
                    break;
                case 8/*KeepAlive*/:
                    socketValue = (intValue != 0);
                    if (objValue != null)
                    {
                        socketValue = (TypeHelper.convertTo(objValue, int.class).intValue() != 0);
                    }
                    this.socket.setKeepAlive(socketValue);
                    break;
                case 4/*ReuseAddress*/:
                    socketValue = (intValue != 0);
                    if (objValue != null)
                    {
                        socketValue = (TypeHelper.convertTo(objValue, int.class).intValue() != 0);
                    }
                    if (this.serverSocket != null)
                    {
                        this.serverSocket.setReuseAddress(socketValue);
                    }
                    else
                    {
                        this.socket.setReuseAddress(socketValue);
                    }
                    break;
                case 128/*Linger*/:
                    // Linger needs a LingerOption in objValue; intValue is not used here, and a
                    // missing option gives 10022.
                    LingerOption lingerOption = TypeHelper.castTo(objValue, LingerOption.class);
                    if (lingerOption == null)
                    {
                        socketError[0] = 10022;
                        return;
                    }
                    this.socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                    break;
                case -129/*DontLinger*/:
                    this.socket.setSoLinger(false, 0);
                    break;
                case 1/*NoDelay*/:
                    socketValue = (intValue != 0);
                    if (objValue != null)
                    {
                        socketValue = (TypeHelper.convertTo(objValue, int.class).intValue() != 0);
                    }
                    this.socket.setTcpNoDelay(socketValue);
                    break;
                default:
                    socketError[0] = 10022;
                    break;
            }
        }
        catch (Exception Ex)
        {
            socketError[0] = 10022;
            Exception ex = null;
        }
    }

    /**
     * Writes the result into objValue[0], which is cleared first and cleared again on failure. The
     * level screening is the same as in setOption. Boolean options are returned as Integer 1 or 0,
     * and integer options are boxed as Integer.
     */
    @Override
    public void getOption(int level, int name, Object[] objValue, int[] socketError)
    {
        objValue[0] = null;
        socketError[0] = 0;
        if (this.socket == null && this.serverSocket == null)
        {
            socketError[0] = 10022;
            return;
        }
        switch (level)
        {
            case 6/*Tcp*/:
                switch (name)
                {
                    case 1/*NoDelay*/:
                        break;
                    default:
                        socketError[0] = 10022;
                        return;
                }
                break;
            case 0/*IP*/:
                switch (name)
                {
                    case 1:
                        break;
                    default:
                        socketError[0] = 10042;
                        return;
                }
                break;
            case 41/*Ipv6*/:
                socketError[0] = 10042;
                return;
            case 17/* Udp - not supported*/:
                if (name == 1)
                {
                    socketError[0] = 10042;
                }
                else
                {
                    socketError[0] = 10022;
                }
                return;
        }
        try
        {
            boolean socketValue = false;
            int integerValue = 0;
            switch (name)
            {
                case 4102/*ReceiveTimeout*/:
                    objValue[0] = (this.serverSocket != null)
                            ? Integer.valueOf(this.serverSocket.getSoTimeout())
                            : Integer.valueOf(this.socket.getSoTimeout());
                    break;
                case 4097/*SendBuffer*/:
                    objValue[0] = Integer.valueOf(this.socket.getSendBufferSize());
                    break;
                case 4098/*ReceiveBuffer*/:
                    objValue[0] = (this.serverSocket != null)
                            ? Integer.valueOf(this.serverSocket.getReceiveBufferSize())
                            : Integer.valueOf(this.socket.getReceiveBufferSize());
                    break;
                case 256/*OutOfBandInline*/:
                    socketValue = this.socket.getOOBInline();
                    objValue[0] = (socketValue ? Integer.valueOf(1) : Integer.valueOf(0));
                    break;
                case 8/*KeepAlive*/:
                    socketValue = this.socket.getKeepAlive();
                    objValue[0] = (socketValue ? Integer.valueOf(1) : Integer.valueOf(0));
                    break;
                case 4/*ReuseAddress*/:
                    socketValue = (this.serverSocket != null)
                            ? this.serverSocket.getReuseAddress()
                            : this.socket.getReuseAddress();
                    objValue[0] = (socketValue ? Integer.valueOf(1) : Integer.valueOf(0));
                    break;
                // getSoLinger returns -1 when linger is off, and that is mapped to
                // LingerOption(false, 0); a linger of 5 gives LingerOption(true, 5).
                case 128/*Linger*/:
                    integerValue = this.socket.getSoLinger();
                    if (integerValue == -1)
                    {
                        integerValue = 0;
                    }
                    objValue[0] = new LingerOption(integerValue != 0, integerValue);
                    break;
                case -129/*DontLinger*/:
                    // DontLinger is reported as 1 exactly when linger is off, which is the inverse
                    // of the Linger case above.
                    socketValue = (this.socket.getSoLinger() == -1);
                    objValue[0] = (socketValue ? Integer.valueOf(1) : Integer.valueOf(0));
                    break;
                case 1/*NoDelay*/:
                    socketValue = this.socket.getTcpNoDelay();
                    objValue[0] = (socketValue ? Integer.valueOf(1) : Integer.valueOf(0));
                    break;
                default:
                    socketError[0] = 10022;
                    break;
            }
        }
        catch (Exception Ex)
        {
            socketError[0] = 10022;
            objValue[0] = null;
        }
    }

    @Override
    public AsyncResult beginOperation(Bounds socket, int size, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public Bounds endAccept(byte[][] buffer, int[] bytesTransferred, AsyncResult asyncResult)
    {
        return null;
    }

    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int size, int flags, int[] socketError, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public AsyncResult beginReceive(SegmentSource<ByteList<Byte>> buffers, int flags, int[] socketError, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public int getSentCount(AsyncResult asyncResult, int[] socketError)
    {
        return 0;
    }

    @Override
    public AsyncResult beginSendTo(byte[] buffer, int offset, int size, int flags, int[] socketError, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public AsyncResult beginReceiveFrom(SegmentSource<ByteList<Byte>> buffers, int flags, int[] socketError, AsyncCallback callback, Object state)
    {
        return null;
    }

    @Override
    public int getReceivedCount(AsyncResult asyncResult, int[] socketError)
    {
        return 0;
    }

    /**
     * The code is set to -1 before the exception so a caller reading socketError still sees a
     * non-zero status.
     */
    @Override
    public void ioControl(int code, int size, byte[][] output, int[] socketError)
    {
        socketError[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int sendControl(int controlHandle, byte[] controlBlock, byte[] output, int[] socketError)
    {
        socketError[0] = -1;
        throw new NotImplementedException();
    }

    /**
     * Only a connected client may be shut down; a server handle, a closed handle or an unconnected
     * socket gives 10057. how 0 stops input, 1 stops output and 2 stops both, while any other
     * value does nothing and leaves code 0.
     */
    @Override
    public void shutdown(int how, int[] socketError)
    {
        socketError[0] = 0;
        if (this.serverSocket != null || this.socket == null || !this.socket.isConnected())
        {
            socketError[0] = 10057;
            return;
        }
        try
        {
            switch (how)
            {
                case 0/*Receive*/:
                    socket.shutdownInput();
                    break;
                case 1/*Send*/:
                    socket.shutdownOutput();
                    break;
                case 2/*Both*/:
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            socketError[0] = 10022;
            return;
        }
    }

    /**
     * Builds the path of the runtime's default cacerts file under the java.home directory and
     * opens it. It returns null when the property is unset, the file is absent or opening fails,
     * so callers must handle a null stream.
     */
    private FileInputStream openKeyStream()
    {
        try
        {
            String password = System.getProperty("java.home");
            if (password == null)
            {
                return null;
            }
            else
            {
                password = StringFormatter.join(new String[]{password, "/lib/security/cacerts"});
                File f = new File(password);
                return !f.exists() ? null : new FileInputStream(f);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Builds a TLS socket factory whose key managers and trust managers both come from one JKS
     * store. The store is read from the javax.net.ssl.keyStore file when that file exists, and
     * otherwise from the runtime's cacerts. The password comes from javax.net.ssl.keyStorePassword
     * or a fixed default. Any exception makes it return null, which wrapSsl turns into
     * ApplicationException.
     */
    private SSLSocketFactory createSocketFactory()
    {
        SSLSocketFactory factory = null;
        try
        {
            FileInputStream fs = null;
            String keyStorePath = System.getProperty("javax.net.ssl.keyStore");
            Object keyPassword = null;
            if (keyStorePath != null)
            {
                File f = new File(keyStorePath);
                if (f.exists())
                {
                    fs = new FileInputStream(f);
                }
                else
                {
                    fs = this.openKeyStream();
                }
            }
            else
            {
                fs = this.openKeyStream();
            }
            String keyPassword1 = System.getProperty("javax.net.ssl.keyStorePassword");
            if (keyPassword1 == null)
            {
                keyPassword1 = "changeit";
            }
            char[] passwdChars = StringFormatter.toChars(keyPassword1);
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore ks = KeyStore.getInstance("JKS");
            // With no stream, load(null, null) initializes an empty store, so the managers are
            // built but hold no keys or trusted certificates.
            if (fs != null)
            {
                ks.load(fs, passwdChars);
            }
            else
            {
                ks.load(null, null);
            }
            kmf.init(ks, passwdChars);
            tmf.init(ks);
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            factory = ctx.getSocketFactory();
        }
        catch (Exception ex)
        {
            factory = null;
        }
        return factory;
    }

    /**
     * Requires a client socket (InvalidOperationException) in blocking mode
     * (NotImplementedException). The peer comes from remoteEndPoint, or else from this socket's
     * current remote address when that lookup succeeds with code 0.
     */
    @Override
    public ISocketImpl wrapSsl(EvaluationException remoteEndPoint)
    {
        if (this.socket == null)
        {
            throw new InvalidOperationException("The underlying socket is null");
        }
        if (!this.channel.isBlocking())
        {
            throw new NotImplementedException("The SSL Socket for non-blocking mode is not supported");
        }
        SSLSocketFactory factory = createSocketFactory();
        if (factory == null)
        {
            throw new ApplicationException("Can't get SSL Socket Factory");
        }
        else
        {
            Socket wrapSocket = null;
            ScaleInfo remoteEP = TypeHelper.castTo(remoteEndPoint, ScaleInfo.class);
            ScaleInfo localEP = null;
            if (remoteEP == null)
            {
                int[] socketErr = new int[]{0};
                EvaluationException remote = this.getRemoteAddress(socketErr);
                if (socketErr[0] == 0)
                {
                    remoteEP = (ScaleInfo) remote;
                }
            }
            try
            {
                if (remoteEP != null)
                {
                    if (localEP != null)
                    {
                        wrapSocket = factory.createSocket(InetAddress.getByName(remoteEP.getAddress().toString()), remoteEP.getPort(), InetAddress.getByName(localEP.getAddress().toString()), localEP.getPort());
                    }
                    else
                    {
                        // Layers TLS over the already-connected socket, passing the peer's address
                        // text as the host and false for autoClose, so closing the SSL socket does
                        // not close this handle's socket. The TLS socket then runs as a client and
                        // completes its handshake before being returned.
                        wrapSocket = factory.createSocket(this.socket, remoteEP.getAddress().toString(), remoteEP.getPort(), false);
                    }
                    if (wrapSocket != null)
                    {
                        String[] cipherSuites = new String[]{"TLSv1", "SSLv3"};
                        ((SSLSocket) wrapSocket).setUseClientMode(true);
                        ((SSLSocket) wrapSocket).startHandshake();
                    }
                }
                else
                {
                    // Without a known peer, an unconnected SSL socket is created and no handshake
                    // is attempted.
                    wrapSocket = factory.createSocket();
                }
            }
            catch (Exception ex)
            {
                wrapSocket = null;
            }
            // Any failure while creating the socket or during the handshake ends as null rather
            // than an exception; on success the TLS socket gets its own SslSocketHandle, while
            // this handle keeps its plain socket.
            return wrapSocket == null ? null : new SslSocketHandle(wrapSocket);
        }
    }
}
