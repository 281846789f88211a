/*
 * Wraps a platform SocketHandle in a socket object that checks arguments, forwards each operation
 * to the handle and turns the handle's error code into a SocketException. Nearly every call
 * follows one pattern: a one-element int array is passed down as an out slot, and a nonzero value
 * left in it after the call is thrown. Asynchronous begin methods build an AsyncResult, put
 * receive and send requests on two separate FIFO queues and run only the head of each queue on a
 * task thread; AsyncResult.finish dequeues that head and starts the next. The connected, blocking,
 * isDisposed and closed flags are shared by the synchronous paths, the async runners and disposal.
 */
package com.belvovio.viewer.internal.common.api.impl.internal.sockets;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.common.api.impl.internal.net.EndPoint;
import com.belvovio.viewer.internal.common.api.impl.internal.net.MailAddress;
import com.belvovio.viewer.internal.common.api.impl.internal.net.IPEndPoint;
import com.belvovio.viewer.internal.common.api.impl.internal.net.ControlBuffer;
import com.belvovio.viewer.internal.common.api.impl.internal.net.PropertyBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.common.api.impl.internal.system.ClsCompliant;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.common.api.impl.internal.collections.ObjectList;
import com.belvovio.viewer.internal.common.api.impl.internal.collections.Queue;
import com.belvovio.viewer.internal.c.a.i.internal.socket.SocketHandle;
import com.belvovio.viewer.internal.c.a.i.internal.socket.AsyncSocketImpl;
import com.belvovio.viewer.internal.c.a.i.internal.socket.SocketHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.common.api.impl.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.sync.impl.StateAsyncAction;
import com.belvovio.viewer.internal.sync.impl.WaitHandle;
import com.belvovio.viewer.internal.sync.impl.TaskScheduler;
import com.belvovio.viewer.internal.common.api.impl.framework.threading.ManualResetEvent;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

/**
 * Instances made by the public constructor open their own handle, while the private constructor
 * wraps a handle returned by an accept call. dispose(boolean) clears the handle field and sets
 * isDisposed, and sets closed as well when a handle was present; checkDisposed throws only when
 * both flags are set, so most public methods start with it before touching socketHandle.
 */
public class Bounds implements Disposable {

    /**
     * The handle every operation is forwarded to. It is set by a constructor, replaced by
     * disconnectHandle when disconnect returns a new handle, and set to null by dispose(boolean)
     * before the old one is closed.
     */
    private SocketHandle socketHandle;
    private int addressFamily;
    private int socketType;
    private int protocolType;
    /**
     * Mirrors the mode last applied through setBlocking; it starts true and changes only after the
     * handle accepted the new mode, so a failed call leaves it as it was. beginConnect reads it to
     * choose between an inline connect and one run on a task thread, and AsyncResult copies it at
     * creation.
     */
    boolean blocking = true;
    /**
     * Pending receive and receiveFrom requests in arrival order; the head is the request currently
     * running. The begin methods and AsyncResult.finish both lock on this queue object before
     * changing it, and sendQueue below is handled the same way for send and sendTo.
     */
    private Queue receiveQueue = new Queue(2);
    private Queue sendQueue = new Queue(2);
    /**
     * Static cache filled by detectSupport and shared by all instances: -1 means not yet probed, 1
     * means a probe socket could be created, 0 means creating it threw. ipv6Supported below uses
     * the same encoding.
     */
    private static int ipv4Supported = -1;
    private static int ipv6Supported = -1;
    /**
     * Last known connection state: set true after a successful connect, send, receive, a true poll
     * or a select hit, and false on errors other than codes 10035 and 10036, on disposal and on
     * endDisconnect.
     */
    private boolean connected = false;
    private boolean closed;
    /**
     * Package-private so AsyncResult.finish can read it when deciding whether to start the next
     * queued request or to drain the queue.
     */
    boolean isDisposed;
    private static Object sharedLock = null;
    private static RuntimeType sharedType = null;
    /**
     * Smallest Count that acceptAsync allows when the event args carry a buffer.
     */
    public static final int MIN_BUFFER_SIZE = 64;

    /**
     * Appends each socket from items to list and then a null separator, so select's flat list ends
     * up with three segments. A null items adds only the separator; a null element throws before
     * the separator is added. Every element is cast to Bounds by the loop, so another type fails
     * with ClassCastException.
     */
    static void addAll(ItemList list, ObjectList items, String parameterName) {
        if (items != null) {
            for (Bounds socket : (Iterable<Bounds>) items) {
                if (socket == null) {
                    throw new ArgumentNullException(parameterName, "Contains a null element");
                } else {
                    list.add(socket);
                }
            }
        }
        // a null entry separates the read, write and error lists
        list.append((Object) null);
    }

    /**
     * Forwards to SocketHelper.select with the flat array wrapped in a one-element array, so the
     * helper can hand back a different array through read[0]; the error code comes back through
     * error[0].
     */
    private static void select(Bounds[][] read, int time, int[] error) {
        SocketHelper.select(read, time, error);
    }

    /**
     * Waits up to the given microseconds for sockets to become readable, writable or in error,
     * then refills the three lists with the sockets reported ready. Example: checkRead holding A
     * and B, checkWrite null and checkError holding C give the flat array [A, B, null, null, C,
     * null] that is passed to the helper.
     */
    public static void select(ObjectList checkRead, ObjectList checkWrite, ObjectList checkError, int microseconds) {
        ItemList socket_list = new ItemList();
        addAll(socket_list, checkRead, "checkRead");
        addAll(socket_list, checkWrite, "checkWrite");
        addAll(socket_list, checkError, "checkError");
        // Exactly three entries means only the three separators were added, which happens when
        // every list is null or empty.
        if (socket_list.size() == 3) {
            throw new ArgumentNullException("checkRead, checkWrite, checkError", "All the lists are null or empty.");
        }

        int listnum = 0;
        // Converts the item list to a typed Bounds array, the form the helper takes.
        Bounds[] sockets = (Bounds[]) Array2.unwrap(socket_list.toArray(TypeHelper.typeOf(Bounds.class)));
        Bounds[][] arrays = new Bounds[][]{sockets};
        int[] errorCode = new int[]{0};
        Bounds.select(arrays, microseconds, errorCode);
        // The helper may replace the array, so from here on the array it returned is the one read.
        sockets = arrays[0];
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }

        // The caller's lists are cleared only after a successful wait; when the helper reports an
        // error they keep their content.
        if (checkRead != null) {
            checkRead.clear();
        }

        if (checkWrite != null) {
            checkWrite.clear();
        }

        if (checkError != null) {
            checkError.clear();
        }

        // A null result from the helper leaves all three lists empty.
        if (sockets == null) {
            return;
        }

        // Walks the returned array in segment order: entries go to checkRead until the first null,
        // to checkWrite until the second, then to checkError. Trace with [A, null, C, null, null]:
        // A goes to checkRead, the first null switches to checkWrite and C lands there, the second
        // null switches to checkError. A null target list skips its sockets but still counts the
        // separators.
        ObjectList add_to = checkRead;
        int len = sockets.length;
        Bounds socket;
        for (int idx = 0; idx < len; ++idx) {
            socket = sockets[idx];
            if (socket == null) {
                add_to = listnum == 0 ? checkWrite : checkError;
                ++listnum;
            } else if (add_to != null) {
                socket.connected = true;
                add_to.append(socket);
            }
        }
    }

    /**
     * Wraps an already-open handle for sockets produced by acceptSocket and endAccept(TaskHandle);
     * the socket starts connected, and those callers then copy the listener's blocking mode onto
     * it.
     */
    private Bounds(int family, int socketType, int protocol, SocketHandle p) {
        this.addressFamily = family;
        this.socketType = socketType;
        this.protocolType = protocol;
        this.socketHandle = p;
        this.connected = true;
    }

    private SocketHandle createHandle(int addressFamily, int socketType, int protocolType, int[] errorCode) {
        return SocketHelper.createHandle(addressFamily, socketType, protocolType, errorCode);
    }

    /**
     * Opens a new handle for the given family, type and protocol through SocketHelper. The handle
     * is stored before the error code is checked, and a nonzero code aborts construction with a
     * SocketException.
     */
    public Bounds(int addressFamily, int socketType, int protocolType) {
        this.addressFamily = addressFamily;
        this.socketType = socketType;
        this.protocolType = protocolType;
        SocketHandle data = null;
        int[] errorCode = new int[1];
        data = this.createHandle(addressFamily, socketType, protocolType, errorCode);
        this.socketHandle = data;
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    public int getAddressFamily() {
        return this.addressFamily;
    }

    private int getAvailable(SocketHandle handle, int[] errorCode) {
        return handle.getAvailable(errorCode);
    }

    /**
     * Returns how many bytes the handle reports as readable, or throws SocketException when the
     * handle sets an error code.
     */
    public int available() {
        this.checkDisposed();
        int result = 0;
        int[] errorCode = new int[1];
        result = this.getAvailable(this.socketHandle, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    private void setBlocking(SocketHandle handle, boolean block, int[] errorCode) {
        handle.setBlocking(block, errorCode);
    }

    public boolean isBlocking() {
        return this.blocking;
    }

    /**
     * Applies the mode on the handle first and updates the cached flag only when the handle
     * reports no error, so isBlocking always reflects the last mode the handle accepted.
     */
    public void setBlocking(boolean v) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        this.setBlocking(this.socketHandle, v, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            this.blocking = v;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public Handle getHandleValue() {
        throw new NotImplementedException();
    }

    public SocketHandle getSocketHandle() {
        return this.socketHandle;
    }

    private EndPoint getLocalEndPoint(SocketHandle handle, int[] errorCode) {
        return handle.getLocalEndPoint(errorCode);
    }

    /**
     * Asked of the handle on every call rather than cached; connectAsync, sendToAsync and
     * receiveFromAsync each call it twice for their address family check, and an error there
     * throws SocketException.
     */
    public EndPoint getLocalEndPoint() {
        this.checkDisposed();
        EndPoint result = null;
        int[] errorCode = new int[1];
        result = this.getLocalEndPoint(this.socketHandle, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    public int getProtocolType() {
        return this.protocolType;
    }

    private EndPoint getRemoteEndPoint(SocketHandle handle, int[] errorCode) {
        return handle.getRemoteEndPoint(errorCode);
    }

    public EndPoint getRemoteEndPoint() {
        this.checkDisposed();
        EndPoint result = null;
        int[] errorCode = new int[1];
        result = this.getRemoteEndPoint(this.socketHandle, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    public int getSocketType() {
        return this.socketType;
    }

    /**
     * Runs detectSupport on every call; once a probe has stored 0 or 1 the probe is not repeated.
     */
    public static boolean isIPv4Supported() {
        detectSupport();
        return ipv4Supported == 1;
    }

    public static boolean isIPv6Supported() {
        detectSupport();
        return ipv6Supported == 1;
    }

    /**
     * Probes support by opening and at once releasing a throwaway socket per family; for the first
     * family a RuntimeException from the constructor stores 0, success stores 1. The second family
     * is probed the same way and stores 1 on success.
     */
    public static void detectSupport() {
        if (ipv4Supported == -1) {
            try {
                // release closes the probe socket straight away, so no handle is kept from the
                // probe.
                Bounds socket = new Bounds(2, 1, 6);
                socket.release();
                ipv4Supported = 1;
            } catch (RuntimeException ex) {
                ipv4Supported = 0;
            }
        }

        if (ipv6Supported == -1) {
            PropertyBlock fi = null;
            if (fi != null) {
                ipv6Supported = fi.enabled ? -1 : 0;
            }

            if (ipv6Supported != 0) {
                try {
                    Bounds socket = new Bounds(23, 1, 6);
                    socket.release();
                    ipv6Supported = 1;
                } catch (RuntimeException ex) {
                    return;
                }
            }
        }
    }

    private SocketHandle accept(SocketHandle handle, int[] errorCode) {
        return handle.accept(errorCode);
    }

    /**
     * Takes the next incoming connection from the handle and wraps the returned handle in a new
     * Bounds with this socket's family, type and protocol. The new socket is given this socket's
     * blocking mode through setBlocking, which calls its handle and can itself throw.
     */
    public Bounds acceptSocket() {
        this.checkDisposed();
        SocketHandle handle = null;
        Object socket = null;
        int[] errorCode = new int[1];
        handle = this.accept(this.socketHandle, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            // The accepted socket goes through the private constructor, so it starts connected
            // without opening another handle.
            socket = new Bounds(this.getAddressFamily(), this.getSocketType(), this.getProtocolType(), handle);
            ((Bounds) socket).setBlocking(this.isBlocking());
            return (Bounds) socket;
        }
    }

    /**
     * Runs acceptSocket on a task thread and returns the request at once. acceptCompleted stores
     * the accepted socket or the exception in the AsyncResult and endAcceptSocket collects it.
     * Accept requests use neither queue, so several may run at the same time.
     */
    public TaskHandle beginAccept(AsyncCallback callback, Object state) {
        this.checkDisposed();
        final AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.ACCEPT);

        final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
        Bounds.AsyncOperation acceptOp = new Bounds.AsyncOperation() {
            @Override
            public void run() {
                runner.acceptCompleted();
            }
        };
        acceptOp.begin(null, req);
        return req;
    }

    /**
     * Starts a connect and returns its AsyncResult, which may already be complete. A non-blocking
     * socket tries the connect inline: success finishes at once with completedSynchronously set,
     * codes 10035 and 10036 fall through to the task path, and any other code finishes the request
     * with that error. A blocking socket always takes the task path, where connectCompleted runs
     * the blocking connect.
     */
    public TaskHandle beginConnect(EndPoint remoteEP, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (remoteEP == null) {
            throw new ArgumentNullException("end_point");
        }

        AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.CONNECT);
        req.remoteEndPoint = remoteEP;
        IPEndPoint ep;
        if (TypeHelper.isInstance(remoteEP, IPEndPoint.class)) {
            ep = (IPEndPoint) remoteEP;
            // An IPEndPoint whose address is MailAddress.ANY or MailAddress.NONE is rejected with
            // code 10049 as an already completed request rather than thrown, so the caller sees
            // the error from endConnect.
            if (ep.getAddress().equals(MailAddress.ANY) || ep.getAddress().equals(MailAddress.NONE)) {
                req.setException(new SocketException(10049), true);
                return req;
            }
        }

        // errorCode stays 0 for blocking sockets, so the task-path test below is then decided by
        // the blocking flag alone.
        int errorCode = 0;
        if (!this.blocking) {
            int[] eCode = new int[1];
            this.connect(this.socketHandle, remoteEP, eCode);
            errorCode = eCode[0];
            if (errorCode == 0) {
                this.connected = true;
                req.setCompletedSynchronously(true);
            } else if (errorCode != 10036 && errorCode != 10035) {
                this.connected = false;
                req.setException(new SocketException(errorCode), true);
            }
        }

        // For a non-blocking socket this branch is taken only for codes 10035 and 10036; connected
        // is reset and connectCompleted runs the public connect again on a task thread.
        if (this.blocking || errorCode == 10036 || errorCode == 10035) {
            this.connected = false;

            final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
            Bounds.AsyncOperation connectOp = new Bounds.AsyncOperation() {
                @Override
                public void run() {
                    runner.connectCompleted();
                }
            };
            connectOp.begin(null, req);
        }

        return req;
    }

    /**
     * Checks the slice, then queues the request under the receive queue lock. A worker is started
     * only when the queue was empty before; otherwise the request waits until AsyncResult.finish
     * of the one ahead starts it. Example: buffer length 10, offset 4, size 6 passes; size 7
     * throws for size because 4 + 7 > 10.
     */
    public TaskHandle beginReceive(byte[] buffer, int offset, int size, int socket_flags, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                // Enqueue and the size test happen under one lock, the same one finish takes, so
                // two callers cannot both see size 1 and start two workers for the queue.
                synchronized (this.receiveQueue) {
                    AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.RECEIVE);
                    req.buffer = buffer;
                    req.offset = offset;
                    req.size = size;
                    req.socketFlags = socket_flags;
                    this.receiveQueue.enqueue(req);
                    if (this.receiveQueue.size() == 1) {
                        final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
                        Bounds.AsyncOperation receiveOp = new Bounds.AsyncOperation() {
                            @Override
                            public void run() {
                                runner.receiveCompleted();
                            }
                        };
                        receiveOp.begin(null, req);
                    }

                    return req;
                }
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * Same queueing as beginReceive on the same receive queue, with the remote end point taken
     * from remoteEP[0]; the end point filled in by the receive is later handed back by
     * endReceiveFrom. remoteEP must be non-null and have at least one element.
     */
    public TaskHandle beginReceiveFrom(byte[] buffer, int offset, int size, int socketFlags, EndPoint[] remoteEP, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset must be >= 0");
        } else if (size < 0) {
            throw new ArgumentOutOfRangeException("size must be >= 0");
        } else if (offset + size > buffer.length) {
            throw new ArgumentOutOfRangeException("offset + size exceeds the buffer length");
        } else {
            synchronized (this.receiveQueue) {
                AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.RECEIVE_FROM);
                req.buffer = buffer;
                req.offset = offset;
                req.size = size;
                req.socketFlags = socketFlags;
                req.remoteEndPoint = remoteEP[0];
                this.receiveQueue.enqueue(req);
                if (this.receiveQueue.size() == 1) {
                    final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
                    Bounds.AsyncOperation receiveFromOp = new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.receiveFromCompleted();
                        }
                    };
                    receiveFromOp.begin(null, req);
                }

                return req;
            }
        }
    }

    /**
     * Queues on sendQueue, apart from receives, so a send and a receive can run at once while
     * sends among themselves run one after another in order. The worker keeps sending until the
     * request's size reaches zero, as sendCompleted shows.
     */
    public TaskHandle beginSend(byte[] buffer, int offset, int size, int socketFlags, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset must be >= 0");
        } else if (size < 0) {
            throw new ArgumentOutOfRangeException("size must be >= 0");
        } else if (offset + size > buffer.length) {
            throw new ArgumentOutOfRangeException("offset + size exceeds the buffer length");
        } else {
            synchronized (this.sendQueue) {
                AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.SEND);
                req.buffer = buffer;
                req.offset = offset;
                req.size = size;
                req.socketFlags = socketFlags;
                this.sendQueue.enqueue(req);
                if (this.sendQueue.size() == 1) {
                    final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
                    Bounds.AsyncOperation sendOp = new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.sendCompleted();
                        }
                    };
                    sendOp.begin(null, req);
                }

                return req;
            }
        }
    }

    /**
     * Like beginSend, with the destination stored on the request; sendToCompleted sends any
     * remainder to the same end point.
     */
    public TaskHandle beginSendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEP, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset must be >= 0");
        } else if (size < 0) {
            throw new ArgumentOutOfRangeException("size must be >= 0");
        } else if (offset + size > buffer.length) {
            throw new ArgumentOutOfRangeException("offset + size exceeds the buffer length");
        } else {
            synchronized (this.sendQueue) {
                AsyncResult req = new AsyncResult(this, state, callback, SocketOperation.SEND_TO);
                req.buffer = buffer;
                req.offset = offset;
                req.size = size;
                req.socketFlags = socketFlags;
                req.remoteEndPoint = remoteEP;
                this.sendQueue.enqueue(req);
                if (this.sendQueue.size() == 1) {
                    final Bounds.OperationRunner runner = new Bounds.OperationRunner(req);
                    Bounds.AsyncOperation sendToOp = new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.sendToCompleted();
                        }
                    };
                    sendToOp.begin(null, req);
                }

                return req;
            }
        }
    }

    private void connect(SocketHandle handle, EndPoint remoteEP, int[] errorCode) {
        handle.connect(remoteEP, errorCode);
    }

    /**
     * Binds the handle to localEP and throws SocketException on a nonzero code; no accept takes
     * place here.
     */
    public void endAccept(EndPoint localEP) {
        this.checkDisposed();
        if (localEP == null) {
            throw new ArgumentNullException("local_end");
        } else {
            int[] errorCode = new int[1];
            this.bind(this.socketHandle, localEP, errorCode);
            int error = errorCode[0];
            if (error != 0) {
                throw new SocketException(error);
            }
        }
    }

    private void bind(SocketHandle handle, EndPoint localEP, int[] errorCode) {
        handle.bind(localEP, errorCode);
    }

    /**
     * Same as dispose; used by detectSupport to close its probe sockets.
     */
    public void release() {
        this.dispose();
    }

    /**
     * Synchronous connect; the ANY/NONE check that beginConnect reports through the request throws
     * code 10049 directly here. connected becomes true only after the handle reports no error.
     * connectCompleted also calls this on a task thread.
     */
    public void connect(EndPoint remoteEP) {
        this.checkDisposed();
        if (remoteEP == null) {
            throw new ArgumentNullException("remoteEP");
        } else {
            if (TypeHelper.isInstance(remoteEP, IPEndPoint.class)) {
                IPEndPoint ep = (IPEndPoint) remoteEP;
                if (ep.getAddress().equals(MailAddress.ANY) || ep.getAddress().equals(MailAddress.NONE)) {
                    throw new SocketException(10049);
                }
            }
            int[] errorCode = new int[1];
            this.connect(this.socketHandle, remoteEP, errorCode);
            int error = errorCode[0];
            if (error != 0) {
                throw new SocketException(error);
            } else {
                this.connected = true;
            }
        }
    }

    /**
     * Asks the handle to disconnect; a non-null return replaces socketHandle, so later calls go to
     * the new handle. Any RuntimeException is replaced by a SocketException with code 10045, and
     * the original exception is not attached.
     */
    public void disconnectHandle() {
        try {
            SocketHandle e = this.socketHandle.disconnect((EndPoint) null);
            if (e != null) {
                this.socketHandle = e;
                return;
            }
        } catch (RuntimeException ex) {
            throw new SocketException(10045);
        }

    }

    /**
     * Finishes a beginAccept request: waits on the request's wait handle if it is not yet
     * complete, rethrows a stored exception or nonzero error code, then returns the accepted
     * socket. A TaskHandle that is not an AsyncResult throws ArgumentException. The other end
     * methods below follow the same steps.
     */
    public Bounds endAcceptSocket(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                // isCompleted is checked first so a finished request does not allocate a wait
                // handle; getAsyncWaitHandle creates one already signalled when completed is set,
                // so a completion that races with this check still releases waitOne.
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
                return req.getAcceptedSocket();
            }
        }
    }

    /**
     * Waits for a beginConnect request and rethrows its failure; nothing is returned on success.
     */
    public void endConnect(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
            }
        }
    }

    /**
     * Completes a disconnect started by beginDisconnect; the handle must be an AsyncSocketImpl.
     * Setting isDisposed and closed together makes checkDisposed reject every later call on this
     * socket.
     */
    public void endDisconnect(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            ((AsyncSocketImpl) this.socketHandle).endDisconnect(asyncResult);
            this.isDisposed = true;
            this.connected = false;
            this.closed = true;
        }
    }

    /**
     * Returns the count that receiveCompleted recorded through completeWithCount.
     */
    public int endReceive(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
                return req.getBytesTransferred();
            }
        }
    }

    /**
     * Also writes the end point filled in by the receive back into endPoint[0], which must have at
     * least one element.
     */
    public int endReceiveFrom(TaskHandle asyncResult, EndPoint[] endPoint) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
                endPoint[0] = req.remoteEndPoint;
                return req.getBytesTransferred();
            }
        }
    }

    /**
     * Returns the total sent across all partial sends of the request, which sendToCompleted
     * accumulates before finishing.
     */
    public int endSendTo(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
                return req.getBytesTransferred();
            }
        }
    }

    /**
     * Returns the total sent across all partial sends of the request, as accumulated by
     * sendCompleted.
     */
    public int endSend(TaskHandle asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException("result");
        } else {
            AsyncResult req = TypeHelper.castAs(asyncResult, AsyncResult.class);
            if (req == null) {
                throw new ArgumentException("Invalid IAsyncResult", "result");
            } else {
                if (!asyncResult.isCompleted()) {
                    asyncResult.getAsyncWaitHandle().waitOne();
                }

                req.checkResult();
                return req.getBytesTransferred();
            }
        }
    }

    /**
     * The handle writes the value into optionValue[0], which is returned whatever the error code;
     * the caller checks the code afterwards.
     */
    private Object getOption(SocketHandle handle, int optionLevel, int optionName, Object[] optionValue, int[] errorCode) {
        this.checkDisposed();
        handle.getSocketOption(optionLevel, optionName, optionValue, errorCode);
        return optionValue[0];
    }

    private void getRawOption(SocketHandle handle, int optionLevel, int optionName, byte[][] buffer, int[] errorCode) {
        this.checkDisposed();
        handle.getSocketOptionBytes(optionLevel, optionName, buffer, errorCode);
    }

    /**
     * Returns the option value cast to LingerOption for option 128 and to MulticastOption for
     * options 12 and 13; for any other option an Integer is unboxed and another object passes
     * through. The disposed check runs inside the private overload.
     */
    public Object getOption(int optionLevel, int optionName) {
        Object optionValue = null;
        int[] errorCode = new int[1];
        optionValue = this.getOption(this.socketHandle, optionLevel, optionName, new Object[]{optionValue}, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return optionName == 128 ? (LingerOption) optionValue : (optionName != 12 && optionName != 13 ? (TypeHelper.isInstance(optionValue, Integer.class) ? TypeHelper.unbox(optionValue, Integer.TYPE) : optionValue) : (MulticastOption) optionValue);
        }
    }

    /**
     * The caller's array is passed in as buffer[0] for the handle to fill.
     */
    public void getRawOption(int optionLevel, int optionName, byte[] optionValue) {
        int[] errorCode = new int[1];
        byte[][] buffer = new byte[][]{optionValue};
        this.getRawOption(this.socketHandle, optionLevel, optionName, buffer, errorCode);
        optionValue = buffer[0];
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    /**
     * Allocates optionLength bytes and returns buffer[0], which is the handle's array if the
     * handle replaced it. A negative optionLength makes the allocation throw
     * NegativeArraySizeException.
     */
    public byte[] getRawOption(int optionLevel, int optionName, int optionLength) {
        byte[] optionValue = new byte[optionLength];
        int[] errorCode = new int[1];
        byte[][] buffer = new byte[][]{optionValue};
        this.getRawOption(this.socketHandle, optionLevel, optionName, buffer, errorCode);
        optionValue = buffer[0];
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return optionValue;
        }
    }

    private int control(SocketHandle handle, int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] errorCode) {
        return handle.ioControl(ioControlCode, optionInValue, optionOutValue, errorCode);
    }

    /**
     * Passes an I/O control code with input and output buffers to the handle and returns its
     * result. A result of -1 is turned into InvalidOperationException pointing to the Blocking
     * property, and that test runs only once the error code is zero. The disposed test here checks
     * isDisposed alone, unlike checkDisposed.
     */
    public int control(int ioControlCode, byte[] optionInValue, byte[] optionOutValue) {
        if (this.isDisposed) {
            throw new ObjectDisposedException(TypeNames.getType(this).toString());
        } else {
            int result = 0;
            int[] errorCode = new int[1];
            result = this.control(this.socketHandle, ioControlCode, optionInValue, optionOutValue, errorCode);
            int error = errorCode[0];
            if (error != 0) {
                throw new SocketException(error);
            } else if (result == -1) {
                throw new InvalidOperationException("Must use Blocking property instead.");
            } else {
                return result;
            }
        }
    }

    public int control(long ioControlCode, byte[] optionInValue, byte[] optionOutValue) {
        throw new NotImplementedException();
    }

    private void setNonBlocking(SocketHandle handle, int timeoutMicroseconds, int[] errorCode) {
        this.checkDisposed();
        handle.listen(timeoutMicroseconds, errorCode);
    }

    /**
     * Forwards the value to the handle's listen call; beginAccept and acceptAsync require the
     * handle to report isListening, which this call is the way to reach.
     */
    public void setNonBlocking(int timeoutMicroseconds) {
        int[] errorCode = new int[1];
        this.setNonBlocking(this.socketHandle, timeoutMicroseconds, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    private boolean isReady(SocketHandle handle, int mode, int microseconds, int[] errorCode) {
        return handle.poll(mode, microseconds, this, errorCode);
    }

    /**
     * Accepts modes 0, 1 and 2 only and asks the handle whether the socket is ready within the
     * given microseconds. A true answer also sets connected.
     */
    public boolean poll(int microseconds, int mode) {
        this.checkDisposed();
        if (mode != 0 && mode != 1 && mode != 2) {
            throw new NotSupportedException("'mode' parameter is not valid.");
        } else {
            boolean result = false;
            int[] errorCode = new int[1];
            result = this.isReady(this.socketHandle, mode, microseconds, errorCode);
            int error = errorCode[0];
            if (error != 0) {
                throw new SocketException(error);
            } else {
                if (result) {
                    this.connected = true;
                }

                return result;
            }
        }
    }

    /**
     * Each receive overload validates its slice and delegates to receiveInternal; this one reads
     * into the whole buffer with flags 0.
     */
    public int receive(byte[] buffer) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else {
            return this.receiveInternal(buffer, 0, buffer.length, 0);
        }
    }

    public int receive(byte[] buffer, int socket_flags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else {
            return this.receiveInternal(buffer, 0, buffer.length, socket_flags);
        }
    }

    /**
     * size counts from offset 0, so it must lie in 0 to buffer.length.
     */
    public int receive(byte[] buffer, int size, int socket_flags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (size >= 0 && size <= buffer.length) {
            return this.receiveInternal(buffer, 0, size, socket_flags);
        } else {
            throw new ArgumentOutOfRangeException("size");
        }
    }

    private int receiveRaw(SocketHandle handle, byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return handle.receive(buffer, offset, size, socketFlags, errorCode);
    }

    /**
     * Example: length 8, offset 8 and size 0 passes; offset 9 throws for offset, and offset 3 with
     * size 6 throws for size because 3 + 6 > 8.
     */
    public int receive(byte[] buffer, int offset, int size, int socket_flags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                return this.receiveInternal(buffer, offset, size, socket_flags);
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * Shared by the synchronous receives and receiveCompleted. Codes 10035 and 10036 leave
     * connected unchanged before throwing, any other nonzero code clears it, and success sets it.
     * No disposed check is made here; the public callers make it first.
     */
    private int receiveInternal(byte[] buffer, int offset, int size, int socket_flags) {
        int result = 0;
        int[] errorCode = new int[1];
        result = this.receiveRaw(this.socketHandle, buffer, offset, size, socket_flags, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            if (error != 10035 && error != 10036) {
                this.connected = false;
            }

            throw new SocketException(error);
        } else {
            this.connected = true;
            return result;
        }
    }

    /**
     * remoteEP carries an end point in and out: element 0 must be non-null, it is serialized to
     * give the handle an address buffer, and it is replaced by the end point built from the buffer
     * the handle returns.
     */
    public int receiveFrom(byte[] buffer, EndPoint[] remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP[0] == null) {
            throw new ArgumentNullException("remoteEP");
        } else {
            return this.receiveFromInternal(buffer, 0, buffer.length, 0, remoteEP);
        }
    }

    public int receiveFrom(byte[] buffer, int socketFlags, EndPoint[] remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP[0] == null) {
            throw new ArgumentNullException("remoteEP");
        } else {
            return this.receiveFromInternal(buffer, 0, buffer.length, socketFlags, remoteEP);
        }
    }

    /**
     * size counts from offset 0, so it must lie in 0 to buffer.length; remoteEP[0] is checked
     * before size.
     */
    public int receiveFrom(byte[] buffer, int size, int socketFlags, EndPoint[] remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP[0] == null) {
            throw new ArgumentNullException("remoteEP");
        } else if (size >= 0 && size <= buffer.length) {
            return this.receiveFromInternal(buffer, 0, size, socketFlags, remoteEP);
        } else {
            throw new ArgumentOutOfRangeException("size");
        }
    }

    private int receiveMessageRaw(SocketHandle handle, byte[] buffer, int offset, int size, int socketFlags, ControlBuffer[] controlBuffer, int[] errorCode) {
        return handle.receiveFrom(buffer, offset, size, socketFlags, controlBuffer, errorCode);
    }

    /**
     * Same slice rules as receive with an offset; remoteEP[0] is checked before the offset and
     * size.
     */
    public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, EndPoint[] remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP[0] == null) {
            throw new ArgumentNullException("remoteEP");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                return this.receiveFromInternal(buffer, offset, size, socketFlags, remoteEP);
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * controlBuffers[0] starts as the serialization of remoteEP[0] and the handle may replace it.
     * Error handling of connected matches receiveInternal.
     */
    private int receiveFromInternal(byte[] buffer, int offset, int size, int socketFlags, EndPoint[] remoteEP) {
        this.checkDisposed();
        ControlBuffer controlBuffer = remoteEP[0].serialize();
        ControlBuffer iPacketInformation = null;
        int[] errorCode = new int[1];
        ControlBuffer[] controlBuffers = new ControlBuffer[]{controlBuffer};
        int result = this.receiveMessageRaw(this.socketHandle, buffer, offset, size, socketFlags, controlBuffers, errorCode);
        iPacketInformation = controlBuffers[0];
        int error = errorCode[0];
        if (error != 0) {
            if (error != 10035 && error != 10036) {
                this.connected = false;
            }

            throw new SocketException(error);
        } else {
            this.connected = true;
            // When the handle returned a buffer, remoteEP[0].create builds the new end point from
            // it; a null leaves remoteEP[0] as the caller passed it.
            if (iPacketInformation != null) {
                remoteEP[0] = remoteEP[0].create(iPacketInformation);
            }

            return result;
        }
    }

    /**
     * The send overloads mirror the receive overloads and end in sendInternal; this one sends the
     * whole buffer with flags 0.
     */
    public int send(byte[] buffer) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else {
            return this.sendInternal(buffer, 0, buffer.length, 0);
        }
    }

    public int send(byte[] buffer, int socketFlags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else {
            return this.sendInternal(buffer, 0, buffer.length, socketFlags);
        }
    }

    /**
     * size counts from offset 0, so it must lie in 0 to buffer.length.
     */
    public int send(byte[] buffer, int size, int socketFlags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (size >= 0 && size <= buffer.length) {
            return this.sendInternal(buffer, 0, size, socketFlags);
        } else {
            throw new ArgumentOutOfRangeException("size");
        }
    }

    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        throw new NotImplementedException();
    }

    public int receive(Collection3<Segment<Byte>> buffers) {
        throw new NotImplementedException();
    }

    public int receive(Collection3<Segment<Byte>> buffers, int socketFlags) {
        throw new NotImplementedException();
    }

    public int receive(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode) {
        throw new NotImplementedException();
    }

    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        throw new NotImplementedException();
    }

    public int send(Collection3<Segment<Byte>> buffers) {
        throw new NotImplementedException();
    }

    public int send(Collection3<Segment<Byte>> buffers, int socketFlags) {
        throw new NotImplementedException();
    }

    public int send(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode) {
        throw new NotImplementedException();
    }

    public int receiveMessageFrom(byte[] buffer, int offset, int size, int[] socketFlags, EndPoint[] remoteEP, PacketInformation[] ipPacketInformation) {
        throw new NotImplementedException();
    }

    public TaskHandle beginSendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint[] remoteEP, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    public int endReceiveMessageFrom(TaskHandle asyncResult, int[] socketFlags, EndPoint[] endPoint, PacketInformation[] ipPacketInformation) {
        throw new NotImplementedException();
    }

    private int sendRaw(SocketHandle handle, byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
        return handle.send(buffer, offset, size, socketFlags, errorCode);
    }

    /**
     * Same slice rules as receive: offset in 0 to buffer.length and offset + size not past the
     * end.
     */
    public int send(byte[] buffer, int offset, int size, int socketFlags) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                return this.sendInternal(buffer, offset, size, socketFlags);
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * A size of 0 returns 0 without calling the handle and without touching connected. Otherwise
     * error handling matches receiveInternal. The count may be less than size: the synchronous
     * callers pass it through, while sendCompleted sends the rest.
     */
    private int sendInternal(byte[] buffer, int offset, int size, int socket_flags) {
        if (size == 0) {
            return 0;
        } else {
            int result = 0;
            int[] errorCode = new int[1];
            result = this.sendRaw(this.socketHandle, buffer, offset, size, socket_flags, errorCode);
            int error = errorCode[0];
            if (error != 0) {
                if (error != 10035 && error != 10036) {
                    this.connected = false;
                }

                throw new SocketException(error);
            } else {
                this.connected = true;
                return result;
            }
        }
    }

    /**
     * remoteEP must be non-null; each sendTo overload checks the buffer, then remoteEP, then the
     * slice, and ends in sendToInternal.
     */
    public int sendTo(byte[] buffer, EndPoint remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP == null) {
            throw new ArgumentNullException("remoteEP");
        } else {
            return this.sendToInternal(buffer, 0, buffer.length, 0, remoteEP);
        }
    }

    public int sendTo(byte[] buffer, int socketFlags, EndPoint remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP == null) {
            throw new ArgumentNullException("remoteEP");
        } else {
            return this.sendToInternal(buffer, 0, buffer.length, socketFlags, remoteEP);
        }
    }

    public int sendTo(byte[] buffer, int size, int socketFlags, EndPoint remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP == null) {
            throw new ArgumentNullException("remoteEP");
        } else if (size >= 0 && size <= buffer.length) {
            return this.sendToInternal(buffer, 0, size, socketFlags, remoteEP);
        } else {
            throw new ArgumentOutOfRangeException("size");
        }
    }

    private int sendToRaw(SocketHandle handle, byte[] buffer, int offset, int size, int socketFlags, EndPoint endPoint, int[] errorCode) {
        return handle.sendTo(buffer, offset, size, socketFlags, endPoint, errorCode);
    }

    public int sendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEP) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (remoteEP == null) {
            throw new ArgumentNullException("remoteEP");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                return this.sendToInternal(buffer, offset, size, socketFlags, remoteEP);
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * Unlike sendInternal it calls the handle even for size 0. Handling of connected matches
     * receiveInternal.
     */
    private int sendToInternal(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEP) {
        int result = 0;
        int[] errorCode = new int[1];
        result = this.sendToRaw(this.socketHandle, buffer, offset, size, socketFlags, remoteEP, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            if (error != 10035 && error != 10036) {
                this.connected = false;
            }

            throw new SocketException(error);
        } else {
            this.connected = true;
            return result;
        }
    }

    private void setOption(SocketHandle handle, int optionLevel, int optionName, Object optionValue, byte[] byteOptionValue, int intOptionValue, int[] errorCode) {
        handle.setSocketOption(optionLevel, optionName, optionValue, byteOptionValue, intOptionValue, errorCode);
    }

    /**
     * The handle takes one of three value slots per call, an object, a byte array or an int, and
     * the unused slots get null or 0. This overload fills the byte slot.
     */
    public void setOption(int optionLevel, int optionName, byte[] optionValue) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        this.setOption(this.socketHandle, optionLevel, optionName, null, optionValue, 0, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    public void setOption(int optionLevel, int optionName, int optionValue) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        this.setOption(this.socketHandle, optionLevel, optionName, null, null, optionValue, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    /**
     * A Boolean goes through the int slot as 1 or 0, the same as the boolean overload; any other
     * object goes through the object slot. A null value throws before the handle is called.
     */
    public void setOption(int optionLevel, int optionName, Object optionValue) {
        this.checkDisposed();
        if (optionValue == null) {
            throw new ArgumentNullException("optionValue");
        } else {
            int[] errorCode;
            if (TypeHelper.isInstance(optionValue, Boolean.class)) {
                errorCode = new int[1];
                this.setOption(this.socketHandle, optionLevel, optionName, null, null, TypeHelper.unbox(optionValue, Boolean.TYPE) ? 1 : 0, errorCode);
                int error = errorCode[0];
                if (error != 0) {
                    throw new SocketException(error);
                }
            } else {
                errorCode = new int[1];
                this.setOption(this.socketHandle, optionLevel, optionName, optionValue, null, 0, errorCode);
                int error = errorCode[0];
                if (error != 0) {
                    throw new SocketException(error);
                }
            }

        }
    }

    public void setOption(int optionLevel, int optionName, boolean optionValue) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        this.setOption(this.socketHandle, optionLevel, optionName, null, null, optionValue ? 1 : 0, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    private void shutdownRaw(SocketHandle handle, int how, int[] errorCode) {
        handle.shutdown(how, errorCode);
    }

    /**
     * Passes how to the handle unchanged and throws SocketException on a nonzero code.
     */
    public void shutdownSocket(int how) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        this.shutdownRaw(this.socketHandle, how, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    /**
     * The hash follows the handle, so it changes when disconnectHandle replaces the handle and
     * becomes -1 once dispose(boolean) clears it.
     */
    @Override
    public int hashCode() {
        return this.socketHandle == null ? -1 : this.socketHandle.hashCode();
    }

    /**
     * Throws only when both isDisposed and closed are set; dispose(boolean) sets closed only when
     * a handle was present, and endDisconnect sets both.
     */
    private void checkDisposed() {
        if (this.isDisposed && this.closed) {
            throw new ObjectDisposedException(TypeNames.getType(this).getFullName());
        }
    }

    /**
     * Runs once: isDisposed is set first, so a later call from dispose or finalize returns at
     * once. The disposing argument is not read.
     */
    protected void dispose(boolean disposing) {
        if (!this.isDisposed) {
            this.isDisposed = true;
            this.connected = false;
            if (this.socketHandle != null) {
                this.closed = true;
                // The field is nulled before close is called, so this object no longer reaches the
                // handle even when close reports an error, which is then thrown.
                SocketHandle copy = this.socketHandle;
                this.socketHandle = null;
                int[] errorCode = new int[1];
                this.closeHandle(copy, errorCode);
                int error = errorCode[0];
                if (error != 0) {
                    throw new SocketException(error);
                }
            }
        }
    }

    private void closeHandle(SocketHandle handle, int[] errorCode) {
        handle.close(errorCode);
    }

    public int getReceiveBufferSize() {
        throw new NotImplementedException();
    }

    public void setReceiveBufferSize(int value) {
        throw new NotImplementedException();
    }

    public int getReceiveTimeout() {
        throw new NotImplementedException();
    }

    public void setReceiveTimeout(int value) {
        throw new NotImplementedException();
    }

    public boolean isDontRoute() {
        throw new NotImplementedException();
    }

    public void setDontRoute(boolean value) {
        throw new NotImplementedException();
    }

    /**
     * Reads option level 6, name 1 and treats any nonzero Integer as true; setNoDelay writes the
     * same option as 1 or 0 through the int slot.
     */
    public boolean getNoDelay() {
        return ((Integer) this.getOption(6, 1)).intValue() != 0;
    }

    public void setNoDelay(boolean value) {
        this.setOption(6, 1, value ? 1 : 0);
    }

    public boolean isKeepAlive() {
        throw new NotImplementedException();
    }

    public boolean isDontLinger() {
        throw new NotImplementedException();
    }

    public void setDontLinger(boolean value) {
        throw new NotImplementedException();
    }

    public boolean isExclusiveAddressUse() {
        throw new NotImplementedException();
    }

    public void setExclusiveAddressUse(boolean value) {
        throw new NotImplementedException();
    }

    public boolean isReuseAddress() {
        throw new NotImplementedException();
    }

    public void setReuseAddress(boolean value) {
        throw new NotImplementedException();
    }

    public boolean isMulticastLoopback() {
        throw new NotImplementedException();
    }

    public void setMulticastLoopback(boolean value) {
        throw new NotImplementedException();
    }

    public short getMulticastTimeToLive() {
        throw new NotImplementedException();
    }

    public void setMulticastTimeToLive(short value) {
        throw new NotImplementedException();
    }

    public int getTimeToLive() {
        throw new NotImplementedException();
    }

    /**
     * Writes value through the int slot of option level 65535, name 4102 directly on the handle,
     * with no disposed check.
     */
    public void setSendBufferSize(int value) {
        int[] errorCode = new int[1];
        this.socketHandle.setSocketOption(65535, 4102, null, null, value, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        }
    }

    public int getSendBufferSize() {
        throw new NotImplementedException();
    }

    public void setTimeToLive(int value) {
    }

    public TaskHandle beginConnect(MailAddress address, int port, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    public TaskHandle beginConnect(MailAddress[] addresses, int port, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    public TaskHandle beginConnect(String host, int port, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    /**
     * Delegates with no accept socket, so the overload below creates one.
     */
    public TaskHandle beginAccept(int receiveSize, AsyncCallback callback, Object state) {
        return this.beginAccept((Bounds) null, receiveSize, callback, state);
    }

    /**
     * The listening handle must be bound and listening, and an accept socket passed by the caller
     * must not be bound yet. When none is passed, a new socket with this socket's family, type and
     * protocol is created. The handle's beginAccept does the work, so no AsyncResult or queue is
     * involved.
     */
    public TaskHandle beginAccept(Bounds acceptSocket, int receiveSize, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (receiveSize < 0) {
            throw new ArgumentOutOfRangeException("receiveSize is less than 0");
        } else if (!this.socketHandle.isBound()) {
            throw new InvalidOperationException("The accepting socket is not bound. You must call Bind and Listen before calling BeginAccept");
        } else if (!this.socketHandle.isListening()) {
            throw new InvalidOperationException("The accepting socket is not listening for connections. You must call Bind and Listen before calling BeginAccept");
        } else {
            if (acceptSocket == null) {
                acceptSocket = new Bounds(this.getAddressFamily(), this.getSocketType(), this.getProtocolType());
            } else if (acceptSocket.socketHandle.isBound()) {
                throw new InvalidOperationException("The accepted socket is bound.");
            }

            return this.socketHandle.beginAccept(acceptSocket, receiveSize, callback, state);
        }
    }

    /**
     * dummy receives the byte count, which this overload discards.
     */
    public Bounds endAccept(byte[][] buffer, TaskHandle asyncResult) {
        int[] dummy = new int[1];
        return this.endAccept(buffer, dummy, asyncResult);
    }

    /**
     * Passes buffer, the count slot and the request to the handle's endAccept and returns the
     * socket it produces.
     */
    public Bounds endAccept(byte[][] buffer, int[] bytesTransferred, TaskHandle asyncResult) {
        this.checkDisposed();
        return this.socketHandle.endAccept(buffer, bytesTransferred, asyncResult);
    }

    /**
     * The handle must be an AsyncSocketImpl, otherwise the cast throws ClassCastException.
     * reuseSocket is passed through, and endDisconnect completes the operation.
     */
    public TaskHandle beginDisconnect(boolean reuseSocket, AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = ((AsyncSocketImpl) this.socketHandle).beginDisconnect(errorCode, reuseSocket, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * Throwing form: runs the errorCode overload and converts a nonzero code into SocketException.
     */
    public TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int socketFlags, AsyncCallback callback, Object state) {
        int[] errorCode = new int[1];
        TaskHandle result = this.beginSendList(buffers, socketFlags, errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * buffers must be non-null and non-empty; the handle reports errors through errorCode[0]
     * instead of this method throwing them.
     */
    @ClsCompliant(value = false)
    public TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffers == null) {
            throw new ArgumentNullException("buffers");
        } else if (buffers.size() == 0) {
            throw new ArgumentException("The parameter buffers must contain one or more elements.", "buffers");
        } else {
            return this.socketHandle.beginSendBuffers(buffers, socketFlags, errorCode, callback, state);
        }
    }

    /**
     * Validates like beginSend but hands the request straight to the handle, without sendQueue or
     * AsyncResult; the returned TaskHandle is the handle's own, so finish it with endSendNative or
     * endSendAlias.
     */
    public TaskHandle beginSendNative(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset must be >= 0");
        } else if (size < 0) {
            throw new ArgumentOutOfRangeException("size must be >= 0");
        } else if (offset + size > buffer.length) {
            throw new ArgumentOutOfRangeException("offset + size exceeds the buffer length");
        } else {
            return this.socketHandle.beginSend(buffer, offset, size, socketFlags, errorCode, callback, state);
        }
    }

    /**
     * Passes the request to the handle's endSend; errors come back through errorCode[0].
     */
    public int endSendNative(TaskHandle asyncResult, int[] errorCode) {
        this.checkDisposed();
        return this.socketHandle.endSend(asyncResult, errorCode);
    }

    /**
     * Validates like beginReceive but hands the request straight to the handle, with errors
     * reported through errorCode[0]; finish it with endReceiveNative or endReceiveAlias.
     */
    public TaskHandle beginReceiveNative(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (offset >= 0 && offset <= buffer.length) {
            if (size >= 0 && offset + size <= buffer.length) {
                return this.socketHandle.beginReceive(buffer, offset, size, socketFlags, errorCode, callback, state);
            } else {
                throw new ArgumentOutOfRangeException("size");
            }
        } else {
            throw new ArgumentOutOfRangeException("offset");
        }
    }

    /**
     * Throwing form of the errorCode overload below.
     */
    @ClsCompliant(value = false)
    public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int socketFlags, AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = this.beginReceiveList(buffers, socketFlags, errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * buffers must be non-null and non-empty; the handle receives into them and reports errors
     * through errorCode[0].
     */
    @ClsCompliant(value = false)
    public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
        this.checkDisposed();
        if (buffers == null) {
            throw new ArgumentNullException("buffers");
        } else if (buffers.size() == 0) {
            throw new ArgumentException("The parameter buffers must contain one or more elements.");
        } else {
            return this.socketHandle.beginReceiveBuffers(buffers, socketFlags, errorCode, callback, state);
        }
    }

    /**
     * Passes the request to the handle's endReceive; errors come back through errorCode[0].
     */
    public int endReceiveNative(TaskHandle asyncResult, int[] errorCode) {
        this.checkDisposed();
        return this.socketHandle.endReceive(asyncResult, errorCode);
    }

    public void beginConnectNative(String host) {
        throw new NotImplementedException();
    }

    public void beginConnectNative(String host, byte[] addresses, byte[] localAddresses, int port) {
        throw new NotImplementedException();
    }

    public TaskHandle beginConnectNative(String host, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    public TaskHandle beginConnectNative(String host, byte[] addresses, byte[] localAddresses, int port, AsyncCallback callback, Object state) {
        throw new NotImplementedException();
    }

    public void endSendFile(TaskHandle asyncResult) {
        throw new NotImplementedException();
    }

    public void endSendFile(int flags) {
        throw new NotImplementedException();
    }

    public void bindAddress(MailAddress address, int port) {
        throw new NotImplementedException();
    }

    public void bindAddress(MailAddress[] addresses, int port) {
        throw new NotImplementedException();
    }

    public void bindAddress(String host, int port) {
        throw new NotImplementedException();
    }

    public void setKeepAliveFlag(boolean value) {
        throw new NotImplementedException();
    }

    public SocketInformation getHandleStub(int type) {
        throw new NotImplementedException();
    }

    /**
     * Validates the event args and the listening state, supplies a new accept socket when none is
     * set, then hands the args to the handle. With a buffer, Count must be at least
     * MIN_BUFFER_SIZE: Count 32 with a buffer throws, while Count 32 without a buffer passes. It
     * returns true whenever no error code is set.
     */
    public boolean acceptAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();

        if (e.getCount() < 0) {
            throw new ArgumentOutOfRangeException("count");
        }

        if (e.getBuffer() != null && e.getCount() < MIN_BUFFER_SIZE) {
            throw new ArgumentException("The Buffer space specified by the Count property is insufficient for the AcceptAsync method.");
        }

        if (!this.socketHandle.isBound()) {
            throw new InvalidOperationException("The accepting socket is not bound. You must call Bind and Listen before calling BeginAccept");
        }

        if (!this.socketHandle.isListening()) {
            throw new InvalidOperationException("The accepting socket is not listening for connections. You must call Bind and Listen before calling BeginAccept");
        }

        if (e.getAcceptSocket() == null) {
            e.setAcceptSocket(new Bounds(this.getAddressFamily(), this.getSocketType(), this.getProtocolType()));
        } else {
            if (e.getAcceptSocket().socketHandle.isBound()) {
                throw new InvalidOperationException("The accepted socket must not be bound.");
            }

        }

        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).acceptAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    /**
     * Rejects a buffer list, a missing remote end point, a listening socket, or a remote end point
     * whose address family differs from the current local one; a null local end point skips the
     * family check. The socket is recorded on the args before the handle starts the connect.
     */
    public boolean connectAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();
        if (e.getBufferList() != null) {
            throw new ArgumentException("Multiple buffers cannot be used with this method.", "BufferList");
        }

        if (e.getRemoteEndPoint() == null) {
            throw new ArgumentNullException("remoteEP");
        }

        if (this.socketHandle.isListening()) {
            throw new InvalidOperationException("You may not perform this operation after calling the Listen method.");
        }

        if (this.getLocalEndPoint() != null && this.getLocalEndPoint().getAddressFamily() != e.getRemoteEndPoint().getAddressFamily()) {
            throw new NotSupportedException("Local endpoint and the SocketAsyncEventArgs.RemoteEndPoint are not the same address family");
        }
        e.setCurrentSocket(this);
        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).connectAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    /**
     * Exactly one of Buffer and BufferList must be set: neither throws NullReferenceException,
     * both throw ArgumentException.
     */
    public boolean sendAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();
        if (e.getBuffer() == null && e.getBufferList() == null) {
            throw new NullReferenceException();
        }

        if (e.getBuffer() != null && e.getBufferList() != null) {
            throw new ArgumentException("Buffer and BufferList properties cannot both be non-null.");
        }

        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).sendAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    /**
     * Adds connectAsync's remote end point and address family checks to sendAsync's buffer rule.
     */
    public boolean sendToAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();
        if (e.getBuffer() == null && e.getBufferList() == null) {
            throw new NullReferenceException();
        }

        if (e.getBuffer() != null && e.getBufferList() != null) {
            throw new ArgumentException("Buffer and BufferList properties cannot both be non-null.");
        }

        if (e.getRemoteEndPoint() == null) {
            throw new ArgumentNullException("RemoteEndPoint");
        }

        if (this.getLocalEndPoint() != null && this.getLocalEndPoint().getAddressFamily() != e.getRemoteEndPoint().getAddressFamily()) {
            throw new NotSupportedException("Local endpoint and the SocketAsyncEventArgs.RemoteEndPoint are not the same address family");
        }
        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).sendToAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    /**
     * Same buffer rule as sendAsync; the handle's receiveAsync does the work and a nonzero code
     * throws.
     */
    public boolean receiveAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();
        if (e.getBuffer() == null && e.getBufferList() == null) {
            throw new NullReferenceException();
        }

        if (e.getBuffer() != null && e.getBufferList() != null) {
            throw new ArgumentException("Buffer and BufferList properties cannot both be non-null.");
        }
        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).receiveAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    /**
     * Combines the buffer rule with the remote end point and address family checks used by
     * sendToAsync.
     */
    public boolean receiveFromAsync(SocketAsyncEventArgs e) {
        this.checkDisposed();
        if (e.getBuffer() == null && e.getBufferList() == null) {
            throw new NullReferenceException();
        }

        if (e.getBuffer() != null && e.getBufferList() != null) {
            throw new ArgumentException("Buffer and BufferList properties cannot both be non-null.");
        }

        if (e.getRemoteEndPoint() == null) {
            throw new ArgumentNullException("RemoteEndPoint");
        }

        if (this.getLocalEndPoint() != null && this.getLocalEndPoint().getAddressFamily() != e.getRemoteEndPoint().getAddressFamily()) {
            throw new NotSupportedException("Local endpoint and the SocketAsyncEventArgs.RemoteEndPoint are not the same address family");
        }

        int[] errorCode = new int[1];
        ((AsyncSocketImpl) this.socketHandle).receiveFromAsync(errorCode, e);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return true;
        }
    }

    public static boolean isSupported() {
        return false;
    }

    /**
     * Public disposal entry point; release and the Disposable interface both end here.
     */
    @Override
    public void dispose() {
        this.dispose(true);
        MemoryHelper.keepAlive(this);
    }

    /**
     * Closes a handle that was never disposed; when disposal already ran, dispose(boolean) returns
     * at once.
     */
    @Override
    protected void finalize() throws Throwable {
        this.dispose(false);
        super.finalize();
    }

    /**
     * Uses the handle's own accept operation; endAccept(TaskHandle) finishes it and wraps the
     * handle it returns.
     */
    public TaskHandle beginAcceptAlias(AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = ((AsyncSocketImpl) this.socketHandle).beginAcceptOperation(errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * Wraps the handle from endAcceptOperation in a new socket with this socket's parameters and
     * blocking mode, as acceptSocket does.
     */
    public Bounds endAccept(TaskHandle asyncResult) {
        this.checkDisposed();
        SocketHandle handle = ((AsyncSocketImpl) this.socketHandle).endAcceptOperation(asyncResult);
        Bounds socket = new Bounds(this.getAddressFamily(), this.getSocketType(), this.getProtocolType(), handle);
        socket.setBlocking(this.isBlocking());
        return socket;
    }

    /**
     * connected is set as soon as the operation starts without error, before endConnectAlias has
     * seen the outcome.
     */
    public TaskHandle beginConnectAlias(EndPoint remoteEP, AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = ((AsyncSocketImpl) this.socketHandle).beginConnectOperation(remoteEP, errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            this.connected = true;
            return result;
        }
    }

    public void endConnectAlias(TaskHandle asyncResult) {
        this.checkDisposed();
        ((AsyncSocketImpl) this.socketHandle).endConnectOperation(asyncResult);
    }

    /**
     * Throwing form of beginReceiveNative; endReceiveAlias below is the matching end call.
     */
    public TaskHandle beginReceiveNative(byte[] buffer, int offset, int size, int socketFlags, AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = this.beginReceiveNative(buffer, offset, size, socketFlags, errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * Converts a nonzero code from endReceiveNative into SocketException.
     */
    public int endReceiveAlias(TaskHandle asyncResult) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        int result = this.endReceiveNative(asyncResult, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * Throwing form of beginSendNative; endSendAlias below is the matching end call.
     */
    public TaskHandle beginSendNative(byte[] buffer, int offset, int size, int socketFlags, AsyncCallback callback, Object state) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        TaskHandle result = this.beginSendNative(buffer, offset, size, socketFlags, errorCode, callback, state);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * Converts a nonzero code from endSendNative into SocketException.
     */
    public int endSendAlias(TaskHandle asyncResult) {
        this.checkDisposed();
        int[] errorCode = new int[1];
        int result = this.endSendNative(asyncResult, errorCode);
        int error = errorCode[0];
        if (error != 0) {
            throw new SocketException(error);
        } else {
            return result;
        }
    }

    /**
     * A unit of work run on a task thread: subclasses supply run, and begin hands it to
     * TaskRunner.beginInvoke with the callback and state. The socket code passes the AsyncResult
     * as state and a null callback, so completion is reported by AsyncResult.finish rather than by
     * TaskRunner.
     */
    abstract static class AsyncOperation extends Delegate {
        public abstract void run();

        public final TaskHandle begin(AsyncCallback callback, Object state) {
            return TaskRunner.beginInvoke(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    AsyncOperation.this.run();
                }
            });
        }

        public final void end(TaskHandle asyncResult) {
            TaskRunner.endInvoke(this, asyncResult);
        }
    }

    /**
     * Carries one AsyncResult through its worker: each completion method makes the blocking call
     * on the task thread and reports through the AsyncResult, either by a completion setter that
     * calls finish or by setException. transferred is the running total for the send loops.
     */
    static final class OperationRunner {
        AsyncResult result;
        SocketAsyncEventArgs buffer;
        private int transferred;

        public OperationRunner(SocketAsyncEventArgs buffer) {
            this.buffer = buffer;
            this.result = new AsyncResult();
        }

        public OperationRunner(AsyncResult asyncResult) {
            this.result = asyncResult;
        }

        public void onStart() {
        }

        /**
         * Only RuntimeException is caught; it is stored and finish runs through setException.
         * Otherwise setAcceptedSocket stores the socket and finishes.
         */
        public void acceptCompleted() {
            Object sock = null;

            try {
                sock = this.result.socket.acceptSocket();
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }

            this.result.setAcceptedSocket((Bounds) sock);
        }

        /**
         * Calls the public connect, so the ANY/NONE check and the error translation run again on
         * the worker; any failure is stored in the request for endConnect.
         */
        public void connectCompleted() {
            try {
                this.result.socket.connect(this.result.remoteEndPoint);
                this.result.socket.connected = true;
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }
            this.result.finish();
        }

        /**
         * One receive per request: the count is recorded even if it is less than size, and finish
         * then starts the next queued receive.
         */
        public void receiveCompleted() {
            int count = 0;

            try {
                count = this.result.socket.receiveInternal(this.result.buffer, this.result.offset, this.result.size, this.result.socketFlags);
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }

            this.result.completeWithCount(count);
        }

        /**
         * The request's end point goes in through a one-element array, and the possibly replaced
         * value is stored back before completing so endReceiveFrom can return it.
         */
        public void receiveFromCompleted() {
            int count = 0;

            try {
                EndPoint[] tmpRemoteEP = new EndPoint[]{this.result.remoteEndPoint};
                count = this.result.socket.receiveFromInternal(this.result.buffer, this.result.offset, this.result.size, this.result.socketFlags, tmpRemoteEP);
                this.result.remoteEndPoint = tmpRemoteEP[0];
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }
            this.result.completeWithCount(count);
        }

        /**
         * Advances the request past the bytes just sent: offset grows and size shrinks by count,
         * and transferred keeps the total. Example: size 100 and a first send of 60 give size 40
         * and transferred 60; a second send of 40 leaves size 0 and transferred 100. The request's
         * errorCode must be 0 for the step to apply.
         */
        private void addTransferred(int count) {
            if (this.result.errorCode == 0) {
                this.transferred += count;
                this.result.offset += count;
                this.result.size -= count;
            }
        }

        /**
         * When bytes remain, a new task runs this same method with the advanced offset and size
         * and returns without finishing, so the request stays at the queue head and later sends
         * wait. Once size reaches 0 the total is stored and finish starts the next send.
         */
        public void sendCompleted() {
            int count = 0;

            try {
                count = this.result.socket.sendInternal(this.result.buffer, this.result.offset, this.result.size, this.result.socketFlags);
                this.addTransferred(count);
                if (this.result.size > 0) {
                    (new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            OperationRunner.this.sendCompleted();
                        }
                    }).begin(null, this.result);
                    return;
                }

                this.result.setBytesTransferred(this.transferred);
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }
            this.result.finish();
        }

        /**
         * Same loop as sendCompleted, each pass sending to the request's remote end point.
         */
        public void sendToCompleted() {
            int count = 0;

            try {
                count = this.result.socket.sendToInternal(this.result.buffer, this.result.offset, this.result.size, this.result.socketFlags, this.result.remoteEndPoint);
                this.addTransferred(count);
                if (this.result.size > 0) {
                    (new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            OperationRunner.this.sendToCompleted();
                        }
                    }).begin(null, this.result);
                    return;
                }

                this.result.setBytesTransferred(this.transferred);
            } catch (RuntimeException ex) {
                this.result.setException(ex);
                return;
            }
            this.result.finish();
        }
    }

    /**
     * Request and result object for the begin/end methods, and the TaskHandle returned to callers.
     * It holds the arguments the worker reads, the outcome (count, accepted socket, exception) and
     * the completion state with a wait handle created on demand. Its public fields are written by
     * the begin methods and by OperationRunner.
     */
    static final class AsyncResult implements TaskHandle {

        public Bounds socket;
        public SocketHandle handle;
        private Object asyncState;
        private AsyncCallback callback;
        private WaitHandle waitHandle;
        private RuntimeException exception;
        public EndPoint remoteEndPoint;
        public Object userToken;
        public byte[] buffer;
        public int offset;
        public int size;
        public int socketFlags;
        private Bounds acceptedSocket;
        private int bytesTransferred;
        private boolean completedSynchronously;
        private boolean completed;
        public boolean blocking;
        /**
         * checkResult throws a nonzero value as SocketException, and addTransferred skips its
         * update unless the value is 0.
         */
        int errorCode;
        /**
         * One of the SocketOperation constants; finish uses it to pick the queue and the disposed
         * rule.
         */
        private int operation;

        AsyncResult() {
        }

        /**
         * Copies the socket's blocking flag and handle at creation; later changes on the socket do
         * not update these copies.
         */
        public AsyncResult(Bounds socket, Object state, AsyncCallback callback, int operation) {
            this.socket = socket;
            this.blocking = socket.blocking;
            this.handle = socket.socketHandle;
            this.asyncState = state;
            this.callback = callback;
            this.operation = operation;
            this.socketFlags = 0;
        }

        /**
         * A stored exception takes precedence over errorCode and is rethrown as the same object,
         * so its stack trace points at the worker.
         */
        public void checkResult() {
            if (this.exception != null) {
                throw this.exception;
            } else if (this.errorCode != 0) {
                throw new SocketException(this.errorCode);
            }
        }

        /**
         * Drains the queue and finishes each drained request on a pool thread. Since they are no
         * longer queued, their finish calls find they are not the head and start nothing; any of
         * them other than a plain receive gets ObjectDisposedException, and their callbacks still
         * run.
         */
        private void completeQueued(Queue queue) {
            Object[] queued = queue.toArray(new Object[0]);
            queue.clear();

            for (int i = 0; i < queued.length; ++i) {
                final AsyncResult item = (AsyncResult) queued[i];
                TaskScheduler.queueUserWorkItem(new StateAsyncAction() {
                    @Override
                    public void invoke(Object state) {
                        item.complete(state);
                    }
                }, null);
            }

        }

        private void complete(Object state) {
            this.finish();
        }

        /**
         * Completes the request and advances its queue. The disposed check comes first, replacing
         * any stored exception, so checkResult reports it; markCompleted then releases waiters;
         * under the queue lock the head is dequeued and either the next request is started or,
         * after disposal, the rest are drained; the callback runs last, outside the lock.
         */
        public void finish() {
            // A plain receive is exempt, so its own result or exception survives disposal.
            if (this.operation != SocketOperation.RECEIVE && this.socket.isDisposed) {
                this.exception = new ObjectDisposedException(this.socket.getClass().getName());
            }

            this.markCompleted(true);
            AsyncOperation op = null;
            AsyncResult req = null;
            Queue queue = null;
            // Values 2 and 3 are RECEIVE and RECEIVE_FROM, 4 and 5 are SEND and SEND_TO; accept
            // and connect requests have no queue.
            if (this.operation == 2 || this.operation == 3) {
                queue = this.socket.receiveQueue;
            } else if (this.operation == 4 || this.operation == 5) {
                queue = this.socket.sendQueue;
            }

            if (queue != null) {
                synchronized (queue) {
                    // The head of the queue is the running request. Removing it here is what lets
                    // the next request run; a request completed after disposal is no longer queued.
                    boolean wasHead = queue.size() > 0 && queue.peek() == this;
                    if (wasHead) {
                        queue.dequeue();
                    }
                    if (wasHead && queue.size() > 0) {
                        req = (AsyncResult) queue.peek();
                        // The next request starts only while the socket is alive; after disposal
                        // every waiting request is drained instead.
                        if (!this.socket.isDisposed) {
                            op = this.createOperation(new Bounds.OperationRunner(req), req.operation);
                        } else {
                            this.completeQueued(queue);
                        }
                    }
                }

                // The next operation starts after the lock is released, so its worker and any
                // begin method waiting on the lock do not block each other.
                if (op != null) {
                    op.begin(null, req);
                }
            }

            // The callback runs on whichever thread called finish: a task thread, a pool thread,
            // or the caller's own thread for beginConnect's synchronous outcomes.
            if (this.callback != null) {
                this.callback.invoke(this);
            }

        }

        /**
         * Picks the runner method that matches the queued request's kind; ACCEPT and CONNECT give
         * null, and only queued kinds reach this call.
         */
        private Bounds.AsyncOperation createOperation(final Bounds.OperationRunner runner, int operation) {
            switch (operation) {
                case SocketOperation.RECEIVE:
                    return new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.receiveCompleted();
                        }
                    };
                case SocketOperation.RECEIVE_FROM:
                    return new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.receiveFromCompleted();
                        }
                    };

                case SocketOperation.SEND:
                    return new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.sendCompleted();
                        }
                    };
                case SocketOperation.SEND_TO:
                    return new Bounds.AsyncOperation() {
                        @Override
                        public void run() {
                            runner.sendToCompleted();
                        }
                    };
                default:
                    return null;
            }
        }

        /**
         * Setting the flag also finishes the request, so it is called only once the outcome is
         * final.
         */
        public void setCompletedSynchronously(boolean value) {
            this.completedSynchronously = value;
            this.finish();
        }

        /**
         * Stores the count and finishes, which also starts the next queued request.
         */
        public void completeWithCount(int count) {
            this.bytesTransferred = count;
            this.finish();
        }

        /**
         * Stores the exception with the synchronous flag and finishes; beginConnect uses it to
         * report errors found before any task runs.
         */
        public void setException(RuntimeException ex, boolean synch) {
            this.completedSynchronously = synch;
            this.exception = ex;
            this.finish();
        }

        public void setException(RuntimeException ex) {
            this.exception = ex;
            this.finish();
        }

        public void setAcceptedSocket(Bounds socket) {
            this.acceptedSocket = socket;
            this.finish();
        }

        @Override
        public Object getAsyncState() {
            return this.asyncState;
        }

        /**
         * Created on first use, already signalled when the request has completed; markCompleted
         * sets a handle that was created earlier.
         */
        @Override
        public WaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (this.waitHandle == null) {
                    this.waitHandle = new ManualResetEvent(this.completed);
                }
            }
            return this.waitHandle;
        }

        /**
         * markCompleted casts the wait handle to ManualResetEvent, so a value set here must be
         * one.
         */
        public void setWaitHandle(WaitHandle value) {
            this.waitHandle = value;
        }

        public boolean getCompletedSynchronously() {
            return this.completedSynchronously;
        }

        @Override
        public boolean isCompleted() {
            return this.completed;
        }

        /**
         * completed is written before the lock and the wait handle is set inside it; since
         * getAsyncWaitHandle creates the handle under the same lock from the current completed
         * value, a waiter is released whichever of the two runs first.
         */
        public void markCompleted(boolean value) {
            this.completed = value;
            synchronized (this) {
                if (this.waitHandle != null && value) {
                    ((ManualResetEvent) this.waitHandle).set();
                }
            }

        }

        public Bounds getAcceptedSocket() {
            return this.acceptedSocket;
        }

        public int getBytesTransferred() {
            return this.bytesTransferred;
        }

        public void setBytesTransferred(int bytes) {
            this.bytesTransferred = bytes;
        }
    }

    /**
     * Integer constants for the request kind, also registered with EnumBase under display names;
     * AsyncResult compares them as plain ints.
     */
    private static final class SocketOperation extends EnumBase {
        public static final int ACCEPT = 0;
        public static final int CONNECT = 1;
        public static final int RECEIVE = 2;
        public static final int RECEIVE_FROM = 3;
        public static final int SEND = 4;
        public static final int SEND_TO = 5;

        static {
            // Pairs each value with its name in the EnumBase registry when the class is first
            // initialized.
            EnumBase.register(new EnumBase.PlainEnumInfo(Bounds.SocketOperation.class, Integer.class) {
                {
                    this.addConstant("Accept", (long) 0);
                    this.addConstant("Connect", (long) 1);
                    this.addConstant("Receive", (long) 2);
                    this.addConstant("ReceiveFrom", (long) 3);
                    this.addConstant("Send", (long) 4);
                    this.addConstant("SendTo", (long) 5);
                }
            });
        }
    }
}
