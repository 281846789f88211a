/*
 * Accepts incoming connections on an AsyncState handle, delaying bind and listen until start so
 * the end point and exclusive-address setting can be chosen first. Every constructor stores an
 * IPEndPoint and creates an unstarted handle through initialize. start binds and listens, after
 * which the synchronous accepts and isPending become usable. stop closes a started handle and then
 * builds a fresh unstarted one for the same end point, so the listener can be started again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3;

public class TcpListener {
    private boolean started;
    private AsyncState handle;
    private EndPoint localEndPoint;

    /**
     * Shared by the constructors and stop. The handle is created with the given family but not
     * bound, and started is reset.
     */
    private void initialize(int family, EndPoint localEP) {
        this.started = false;
        this.handle = new AsyncState(family, 1, 6);
        this.localEndPoint = localEP;
    }

    @Deprecated
    public TcpListener(int port) {
        // Ports from 0 to 65535 (0xffff) are accepted, and the listener uses the IPv4 wildcard
        // address Any.
        if ((port < 0) || (port > 0xffff)) {
            throw new ArgumentOutOfRangeException2("port");
        }
        this.initialize(AddressFamily.InterNetwork, new IPEndPoint(Rect3.Any, port));
    }

    public TcpListener(IPEndPoint localEP) {
        if (localEP == null) {
            throw new ArgumentNullException2("localEP");
        }
        initialize(localEP.getAddressFamily(), localEP);
    }

    public TcpListener(Rect3 localaddr, int port) {
        if (localaddr == null) {
            throw new ArgumentNullException2("localaddr");
        }
        if ((port < 0) || (port > 0xffff)) {
            throw new ArgumentOutOfRangeException2("port");
        }
        this.initialize(localaddr.getAddressFamily(), new IPEndPoint(localaddr, port));
    }

    protected boolean getStarted() {
        return this.started;
    }

    public EndPoint getLocalEndPoint() {
        // Before start, this is the configured end point; after start, it is whatever the handle
        // reports as its local end point.
        if (this.started) {
            return this.handle.getLocalEndPoint();
        }
        return this.localEndPoint;
    }

    public AsyncState getHandle() {
        return handle;
    }

    public boolean getExclusiveAddressUse() {
        // Exclusive address use is only available before start. A null handle is reported through
        // DisposedException.
        if (this.handle == null) {
            throw new DisposedException(ObjectHelper.getType(this).toString());
        }
        if (this.started) {
            throw new InvalidOperationException2("The TcpListener has been started");
        }
        return this.handle.getExclusiveAddressUse();
    }

    public void setExclusiveAddressUse(boolean value) {
        if (this.handle == null) {
            throw new DisposedException(ObjectHelper.getType(this).toString());
        }
        if (this.started) {
            throw new InvalidOperationException2("The TcpListener has been started");
        }
        this.handle.setExclusiveAddressUse(value);
    }

    public AsyncState acceptHandle() {
        if (!this.started) {
            throw new InvalidOperationException2("Socket is not listening");
        }

        return this.handle.accept();
    }

    /**
     * Wraps the accepted handle in Socket2 through its package-private constructor, whereas
     * acceptHandle returns the raw AsyncState.
     */
    public Socket2 acceptSocket() {
        if (!this.started) {
            throw new InvalidOperationException2("Socket is not listening");
        }
        com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState acceptState = this.handle.accept();
        return new com.belvovio.viewer.internal.c.a.pd.internal.sockets.Socket2(acceptState);
    }

    @Override
    protected void finalize() throws Throwable {
        // A started listener is stopped during finalization, which also creates a fresh handle
        // through initialize.
        if (this.started) {
            this.stop();
        }
        super.finalize();
    }

    public boolean isPending() {
        if (!this.started) {
            throw new InvalidOperationException2("Socket is not listening");
        }
        // Requires a started listener. The answer comes from handle.poll(0, 0).
        return this.handle.poll(0, 0);
    }

    /**
     * Starts listening for connection requests with a backlog of 5.
     */
    public void start() {
        start(5);
    }

    /**
     * Starts listening for connection requests with the given maximum number of pending connections.
     */
    public void start(int backlog) {
        // Calling start again after a success returns at once and ignores the new backlog. bind
        // runs before listen, and started is set only after both return, so if either throws the
        // listener stays unstarted.
        if (this.started) {
            return;
        }
        if (this.handle == null) {
            throw new InvalidOperationException2("Invalid server socket");
        }
        this.handle.bind(this.localEndPoint);
        this.handle.listen(backlog);
        this.started = true;
    }

    /**
     * Starts an asynchronous operation to accept a connection attempt.
     */
    public AsyncResult beginAcceptSocket(ScheduledAction callback, Object state) {
        // Unlike the synchronous accepts, neither asynchronous begin method checks started; both
        // issue the same handle.beginAccept.
        if (this.handle == null) {
            throw new DisposedException(ObjectHelper.getType(this).toString());
        }
        return this.handle.beginAccept(callback, state);
    }

    /**
     * Asynchronously accepts an incoming connection attempt.
     */
    public AsyncResult beginAcceptTcpClient(ScheduledAction callback, Object state) {
        if (this.handle == null) {
            throw new DisposedException(ObjectHelper.getType(this).toString());
        }

        return this.handle.beginAccept(callback, state);
    }

    /**
     * Ends an asynchronous accept and returns the handle of the accepted connection.
     */
    public AsyncState endAcceptHandle(AsyncResult asyncResult) {
        // The end methods do no null or started check and pass the result straight to
        // handle.endAccept.
        return this.handle.endAccept(asyncResult);
    }

    /**
     * Ends an asynchronous accept and returns a Socket2 to handle remote
     * host communication.
     */
    public Socket2 endAcceptSocket(AsyncResult asyncResult) {
        AsyncState acceptState = this.handle.endAccept(asyncResult);
        return new Socket2(acceptState);
    }

    /**
     * Closes the listener and prepares a new, not yet started handle.
     */
    public void stop() {
        // Only a started handle is closed here; an unstarted one is simply replaced. The cast
        // below holds because every constructor stores an IPEndPoint.
        if (this.started) {
            this.handle.close();
            this.handle = null;
        }
        // The new handle uses the family of the stored end point, which is kept for the next start.
        this.initialize(((IPEndPoint) this.localEndPoint).getAddressFamily(), this.localEndPoint);
    }
}
