/*
 * Wraps an AsyncState handle as a client socket for IPv4 or IPv6, offering connect, delegated
 * asynchronous connect, a lazily created network stream and disposal. Constructors create and bind
 * a handle, adopt an accepted one, or resolve a host and connect. Once the handle reports
 * connected, option setters write straight to it. Before that, each setter stores its value and
 * sets a bit in deferredOptions, and the matching getter reads the stored value while that bit is
 * set. The address-list connect pushes those stored values to the handle after a successful
 * connect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class Socket2 implements Disposable {
    /**
     * Set true only after handle.connect returns normally, and reset by createHandle and by
     * closing the network stream. isConnected() asks the handle instead, while getConnected()
     * returns this field.
     */
    private boolean connected = false;
    private com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState handle;
    private com.belvovio.viewer.internal.c.a.pd.internal.sockets.DecoyBlock networkStream;
    private boolean disposed;
    /**
     * Bit set of SocketOptionFlags values for options that are stored locally and not yet applied
     * to the handle. Zero means every getter queries the handle.
     */
    private long deferredOptions;
    private LingerOption linger;
    // option values kept until the handle is connected; deferredOptions records which were set
    private boolean noDelay;
    private int receiveBufferSize;
    private int receiveTimeout;
    private int sendBufferSize;
    private int sendTimeout;

    /**
     * Closes any existing handle before replacing it, so repeated attempts do not leave the
     * previous handle open. It also clears connected, because the new handle has not connected
     * yet.
     */
    private void createHandle(int af) {
        connected = false;
        if (this.handle != null) {
            this.handle.close();
            this.handle = null;
        }
        this.handle = new AsyncState(af, 1, 6);
    }

    public Socket2() {
        createHandle(AddressFamily.InterNetwork);
        handle.bind(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.Any, 0));
    }


    /**
     * Adopts a handle produced by an accept. Nothing is bound, connected stays false and no
     * options are deferred.
     */
    Socket2(com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState acceptorHandle) {
        this.handle = acceptorHandle;
    }

    public Socket2(int af) {
        // Only InterNetwork (2) and InterNetworkV6 (23) are accepted. The handle is then bound to
        // the wildcard address of the same family, Any or IPv6Any, with port 0.
        if ((af != AddressFamily.InterNetwork) && (af != AddressFamily.InterNetworkV6)) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Family must be InterNetwork or InterNetworkV6", "family");
        }
        createHandle(af);

        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3 address = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.Any;
        if (af == AddressFamily.InterNetworkV6) {
            address = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.IPv6Any;
        }
        handle.bind(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint(address, 0));
    }

    public Socket2(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint localEP) {
        // The family comes from localEP, so a null localEP fails with a NullPointerException
        // before any handle exists.
        createHandle(localEP.getAddressFamily());
        handle.bind(localEP);
    }

    public Socket2(String host, int port) {
        // No handle is created here. The address-list connect creates one per attempt, and
        // createHandle copes with the null starting handle.
        connect(host, port);
    }

    protected boolean getConnected() {
        return this.connected;
    }

    protected void setConnected(boolean value) {
        this.connected = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState getHandle() {
        return handle;
    }

    /**
     * Clearing networkStream makes the next getNetworkStream build a stream over the new handle
     * instead of returning one tied to the old handle.
     */
    public void setHandle(com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState value) {
        this.handle = value;
        this.networkStream = null;
    }

    public int getAvailable() {
        return this.handle.getAvailable();
    }

    public boolean isConnected() {
        return this.handle.isConnected();
    }

    public boolean getExclusiveAddressUse() {
        return this.handle.getExclusiveAddressUse();
    }

    public void setExclusiveAddressUse(boolean value) {
        handle.setExclusiveAddressUse(value);
    }

    public LingerOption getLinger() {
        // Example: after setLinger(x) on an unconnected socket, deferredOptions has bit 1 set, so
        // x is returned without touching the handle.
        if ((this.deferredOptions & SocketOptionFlags.lingerState) != 0) {
            return this.linger;
        } else {
            return (LingerOption) this.handle.getSocketOption(65535, 128);
        }
    }

    public void setLinger(LingerOption value) {
        // The connected state is read from the handle, not from the connected field. While
        // unconnected, the value replaces any earlier deferred one, and the bit stays set until
        // applyDeferredOptions clears it.
        if (this.handle.isConnected() == false) {
            this.linger = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.lingerState;
        } else {
            this.handle.setSocketOption(65535, 128, value);
        }
    }

    public boolean getNoDelay() {
        if ((this.deferredOptions & SocketOptionFlags.noDelay) != 0) {
            return this.noDelay;
        } else {
            // The result is cast to Boolean, so the handle must return a Boolean for this option.
            return (Boolean) this.handle.getSocketOption(6, 1);
        }
    }

    public void setNoDelay(boolean value) {
        if (this.handle.isConnected() == false) {
            this.noDelay = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.noDelay;
        } else {
            // The flag is sent as the integer 1 or 0 rather than as a Boolean.
            handle.setSocketOption(6, 1, (value ? 1 : 0));
        }
    }

    public int getReceiveBufferSize() {
        if ((this.deferredOptions & SocketOptionFlags.receiveBufferSize) != 0) {
            return this.receiveBufferSize;
        } else {
            return (Integer) this.handle.getSocketOption(65535, 4098);
        }
    }

    public void setReceiveBufferSize(int value) {
        if (this.handle.isConnected() == false) {
            this.receiveBufferSize = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.receiveBufferSize;
        } else {
            this.handle.setSocketOption(65535, 4098, value);
        }
    }

    public int getReceiveTimeout() {
        if ((this.deferredOptions & SocketOptionFlags.receiveTimeout) != 0) {
            return this.receiveTimeout;
        } else {
            return (Integer) this.handle.getSocketOption(65535, 4102);
        }
    }

    public void setReceiveTimeout(int value) {
        if (this.handle.isConnected() == false) {
            this.receiveTimeout = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.receiveTimeout;
        } else {
            this.handle.setSocketOption(65535, 4102, value);
        }
    }

    public int getSendBufferSize() {
        if ((this.deferredOptions & SocketOptionFlags.sendBufferSize) != 0) {
            return this.sendBufferSize;
        } else {
            return (Integer) this.handle.getSocketOption(65535, 4097);
        }
    }

    public void setSendBufferSize(int value) {
        if (this.handle.isConnected() == false) {
            this.sendBufferSize = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.sendBufferSize;
        } else {
            this.handle.setSocketOption(65535, 4097, value);
        }
    }

    public int getSendTimeout() {
        if ((this.deferredOptions & SocketOptionFlags.sendTimeout) != 0) {
            return this.sendTimeout;
        } else {
            return (Integer) this.handle.getSocketOption(65535, 4101);
        }
    }

    public void setSendTimeout(int value) {
        if (this.handle.isConnected() == false) {
            this.sendTimeout = value;
            this.deferredOptions = this.deferredOptions | SocketOptionFlags.sendTimeout;
        } else {
            this.handle.setSocketOption(65535, 4101, value);
        }
    }

    public void close() {
        dispose();
    }

    public void connect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint end) {
        // checkDisposed runs in finally, after handle.connect has been attempted. If the socket is
        // disposed, its DisposedException replaces any exception from the connect. connected
        // becomes true only when handle.connect returns normally, and deferred options are not
        // applied on this path.
        try {
            handle.connect(end);
            connected = true;
        } finally {
            checkDisposed();
        }
    }

    public void connect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3 address, int port) {
        this.connect(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint(address, port));
    }

    private void applyDeferredOptions() {
        // deferredOptions is cleared before the setters run. With the handle now connected, each
        // setter then writes to the handle, and later getters query the handle instead of the
        // stale stored value. The local copy keeps the bits that decide which setters to call.
        long options = this.deferredOptions;
        this.deferredOptions = 0;

        if ((options & SocketOptionFlags.lingerState) != 0) {
            setLinger(this.linger);
        }
        if ((options & SocketOptionFlags.noDelay) != 0) {
            setNoDelay(this.noDelay);
        }
        if ((options & SocketOptionFlags.receiveBufferSize) != 0) {
            setReceiveBufferSize(this.receiveBufferSize);
        }
        if ((options & SocketOptionFlags.receiveTimeout) != 0) {
            setReceiveTimeout(this.receiveTimeout);
        }
        if ((options & SocketOptionFlags.sendBufferSize) != 0) {
            setSendBufferSize(this.sendBufferSize);
        }
        if ((options & SocketOptionFlags.sendTimeout) != 0) {
            setSendTimeout(this.sendTimeout);
        }
    }

    public void connect(String host, int port) {
        // Resolves the host through Dns.getHostAddresses and tries the returned addresses in
        // order.
        this.connect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Dns.getHostAddresses(host), port);
    }

    public void connect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3[] ipAddresses, int port) {
        // An empty array skips the loop, so the method returns without connecting and leaves the
        // handle unchanged.
        this.checkDisposed();

        if (ipAddresses == null) {
            throw new ArgumentNullException2("ipAddresses");
        }

        // tries each address in turn; only the failure of the last one is rethrown
        for (int i = 0; i < ArrayUtil.wrap((Object) ipAddresses).getLength(); i++) {
            try {
                com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3 address = ipAddresses[i];

                // Wildcard addresses are rejected as targets. The SocketException(10049) thrown
                // here is caught below like any other failed attempt.
                if (address.equals(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.Any) || address.equals(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.IPv6Any)) {
                    throw new SocketException(10049);
                }

                // Each attempt gets a fresh handle of the target's family, bound to that family's
                // wildcard address with port 0. Families other than InterNetwork and
                // InterNetworkV6 throw NotSupportedException3.
                this.createHandle(address.getAddressFamily());

                if (address.getAddressFamily() == AddressFamily.InterNetwork) {
                    this.handle.bind(new IPEndPoint(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.Any, 0));
                } else if (address.getAddressFamily() == AddressFamily.InterNetworkV6) {
                    this.handle.bind(new IPEndPoint(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3.IPv6Any, 0));
                } else {
                    throw new NotSupportedException3("This method is only valid for sockets in the InterNetwork and InterNetworkV6 families");
                }

                this.connect(new IPEndPoint(address, port));

                // Options stored before connecting are applied only after a successful connect. A
                // failure while applying them counts as a failed attempt.
                if (this.deferredOptions != 0) {
                    applyDeferredOptions();
                }
                break;
            } catch (RuntimeException ex) {
                // Any RuntimeException ends the attempt, including a NullPointerException from a
                // null element. createHandle closes the failed handle and leaves a fresh IPv4
                // handle. Example with two addresses: if the first fails (i = 0), the second is
                // tried; if the second also fails (i = 1 = length − 1), its exception propagates.
                this.createHandle(AddressFamily.InterNetwork);
                if (i == ArrayUtil.wrap((Object) ipAddresses).getLength() - 1) {
                    throw ex;
                }
            }
        }
    }

    /**
     * endConnect and the beginConnect overloads go straight to the handle. They do not check
     * disposal, set connected or apply deferred options.
     */
    public void endConnect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult result) {
        this.handle.endConnect(result);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult beginConnect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3 remoteAddress, int remotePort, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction requestCallback, Object state) {
        return this.handle.beginConnect(remoteAddress, remotePort, requestCallback, state);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult beginConnect(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3[] addresses, int port, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction requestCallback, Object state) {
        return this.handle.beginConnect(addresses, port, requestCallback, state);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult beginConnect(String host, int port, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction requestCallback, Object state) {
        return this.handle.beginConnect(host, port, requestCallback, state);
    }

    @Override
    public void dispose() {
        this.disposeInternal(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeInternal(boolean disposing) {
        // The disposed flag makes every call after the first do nothing, including the call from
        // finalize.
        if (disposed) {
            return;
        }

        disposed = true;
        // Only an explicit dispose closes anything. When a network stream exists, it is closed
        // instead of the handle and the handle field is left as it is; otherwise the handle is
        // closed and cleared.
        if (disposing) {
            DecoyBlock stream = this.networkStream;
            this.networkStream = null;
            if (stream != null) {
                stream.close();
                connected = false;
                stream = null;
            } else if (this.handle != null) {
                this.handle.close();
                handle = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Passes false, so finalization only marks the instance disposed and closes neither the
        // stream nor the handle.
        this.disposeInternal(false);
        super.finalize();
    }

    public DecoyBlock getNetworkStream() {
        // The stream is created once over the current handle and then reused. checkDisposed runs
        // in finally, after the lookup, so a disposed socket throws DisposedException even though
        // the lookup already ran.
        try {
            if (this.networkStream == null) {
                this.networkStream = new com.belvovio.viewer.internal.c.a.pd.internal.sockets.DecoyBlock(this.handle, true);
            }
            return this.networkStream;
        } finally {
            checkDisposed();
        }
    }

    private void checkDisposed() {
        if (disposed) {
            throw new DisposedException(ObjectHelper.getType(this).getFullName());
        }
    }

    /**
     * Each option has its own bit (1, 2, 4, 8, 16, 32), so deferredOptions can record any
     * combination. For example, noDelay and sendTimeout together give 34.
     */
    private static final class SocketOptionFlags extends EnumBase {
        public static final long lingerState;
        public static final long noDelay;
        public static final long receiveBufferSize;
        public static final long receiveTimeout;
        public static final long sendBufferSize;
        public static final long sendTimeout;

        static {
            lingerState = TypeHelper.castToLong(1, 9);
            noDelay = TypeHelper.castToLong(2, 9);
            receiveBufferSize = TypeHelper.castToLong(4, 9);
            receiveTimeout = TypeHelper.castToLong(8, 9);
            sendBufferSize = TypeHelper.castToLong(16, 9);
            sendTimeout = TypeHelper.castToLong(32, 9);

            register(new EnumBuilder(SocketOptionFlags.class, Long.class) {
                {
                    addConstant("LingerState", lingerState);
                    addConstant("NoDelay", noDelay);
                    addConstant("ReceiveBufferSize", receiveBufferSize);
                    addConstant("ReceiveTimeout", receiveTimeout);
                    addConstant("SendBufferSize", sendBufferSize);
                    addConstant("SendTimeout", sendTimeout);
                }
            });
        }
    }
}
