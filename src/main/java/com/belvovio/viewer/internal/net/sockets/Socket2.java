/*
 * Wraps a SocketHandle obtained from SocketFactory and offers blocking, synchronous and queued
 * asynchronous socket calls on it. Each call to the handle reports its status through a
 * one-element int array, and every nonzero status becomes a SocketException2. The connected flag
 * is updated after sends, receives and polls, depending on their result. Asynchronous begin
 * methods put an AsyncResult on a per-direction queue, and only the head entry runs; its
 * completeOperation dequeues it and schedules the next one, while the end methods wait on the
 * result and rethrow its stored error. Disposing closes the handle once and marks the object
 * disposed.
 */
package com.belvovio.viewer.internal.net.sockets;

import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.ValueSource;
import com.belvovio.viewer.internal.async.AsyncCall;
import com.belvovio.viewer.internal.async.AsyncDispatcher;
import com.belvovio.viewer.internal.collections.ConditionalOperand;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.net.ArgbPacker;
import com.belvovio.viewer.internal.net.CacheAwareAllocator;
import com.belvovio.viewer.internal.net.ChartSeriesData;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.IPEndPoint;
import com.belvovio.viewer.internal.net.SocketAddress;
import com.belvovio.viewer.internal.c.a.s.c.socket.SocketFactory;
import com.belvovio.viewer.internal.socket.SocketHandle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.threading3.ActionCallback;
import com.belvovio.viewer.internal.threading3.ManualResetEvent2;
import com.belvovio.viewer.internal.threading3.ThreadPool;
import com.belvovio.viewer.internal.threading3.WaitHandle;

public class Socket2 implements Disposable {

    // internal fields
    private SocketHandle handle;
    /**
     * The constructor arguments are kept as given; of the three, only socketType is exposed
     * through a getter.
     */
    private int addressFamily;
    private int socketType;
    private int protocol;

    /// <summary>
///     Gets or sets a value that indicates whether a Socket is in blocking mode.
    /// </summary>
    boolean blocking = true;

    /**
     * Pending asynchronous results for one direction. The head entry is the one in progress, and
     * both the begin methods and completeOperation synchronize on the queue object itself.
     */
    private ConditionalOperand sendQueue = new ConditionalOperand(2);

    /**
     * Counterpart of sendQueue for the other direction, with the same rules: only the head runs,
     * and all access is guarded by locking this queue.
     */
    private ConditionalOperand receiveQueue = new ConditionalOperand(2);

    // internal address family support stuff
    private static int ipv4Supported = -1;
    /**
     * The probe results are shared by all instances: -1 means not yet tested, 1 supported and 0
     * unsupported, and detectProtocolSupport fills them in.
     */
    private static int ipv6Supported = -1;


    /**
     * The factory reports its status by writing into error[0], which the constructor checks right
     * after the call.
     */
    private SocketHandle createHandle(int addressFamily, int socketType, int protocolType, int[] error) {
        return SocketFactory.create(addressFamily, socketType, protocolType, error);
    }

    /**
     * Stores the parameters first and then creates the handle. A nonzero status from the factory
     * throws SocketException2, so no instance is returned after a failed creation.
     */
    public Socket2(int addressFamily, int socketType, int protocolType) {
        this.addressFamily = addressFamily;
        this.socketType = socketType;
        this.protocol = protocolType;

        int error = 0;
        // Java has no out parameters, so the status is passed in a one-element array and read back
        // after the call; every handle call below uses the same pattern.
        int[] errorWrp = new int[] { error };
        this.handle = createHandle(addressFamily, socketType, protocolType, errorWrp);
        error = errorWrp[0];
        if (error != 0) {
            throw new SocketException2(error);
        }
    }

    private void setHandleBlocking(SocketHandle handle, boolean value, int[] error) {
        handle.setBlocking(value, error);
    }

    public boolean getBlocking() {
        return blocking;
    }
    
    /**
     * The field changes only after the handle has accepted the new mode. On failure the exception
     * leaves blocking at its old value, so getBlocking keeps matching the handle.
     */
    public void setBlocking(boolean value) {
        this.checkDisposed();

        int error = 0;
        int[] errorWrp = new int[] { error };
        setHandleBlocking(this.handle, value, errorWrp);

        error = errorWrp[0];
        if (error != 0) {
            throw new SocketException2(error);
        }

        this.blocking = value;
    }

    /**
     * Set true by successful sends and receives, by a true poll and by bind. Cleared by receive or
     * send errors other than the two retryable codes, and by releaseResources.
     */
    private boolean connected = false;
    /// <summary>
///     Gets a value that indicates whether a Socket is connected to a remote host.
    /// </summary>
    public boolean isConnected() {
        return this.connected;
    }


    public int getSocketType() {
        return this.socketType;
    }

    ///<summary>
///     Returns whether or not this system supports the IPv4 protocol.
///</summary>
    public static boolean supportsIPv4() {
        // For IPv4, detection runs until it has stored 0 or 1; after that this only reads the
        // cached value.
        detectProtocolSupport();

        return ipv4Supported == 1;
    }

    ///<summary>
///     Returns whether or not this system supports the IPv6 protocol.
///</summary>
    public static boolean supportsIPv6() {
        // Returns true only when a probe socket could be created; while the value is still -1 this
        // returns false.
        detectProtocolSupport();

        return ipv6Supported == 1;
    }

    /**
     * Each flag starts at -1. A probe socket is created and closed at once, only to see whether
     * the constructor or close throws.
     */
    public static void detectProtocolSupport() {
        if (ipv4Supported == -1) {
            try {
                // Any RuntimeException from creating or closing the probe records 0, so IPv4 is
                // tested only until a value is stored.
                Socket2 s = new Socket2(2, 1, 6);
                s.close();
                ipv4Supported = 1;
            }
            catch (RuntimeException e) {
                ipv4Supported = 0;
            }
        }

        if (ipv6Supported == -1) {
            CacheAwareAllocator y = null;
            if (y != null) {
                ipv6Supported = y.enabled ? -1 : 0;
            }

            // This probe runs whenever the value is not 0. If it fails, the empty catch leaves -1,
            // so the next call probes again.
            if (ipv6Supported != 0) {
                try {
                    Socket2 s = new Socket2(23, 1, 6);
                    s.close();
                    ipv6Supported = 1;
                }
                catch (RuntimeException e) {
                    //no-op
                }
            }
        }
    }


    /**
     * Turns a piece of work into a schedulable unit: schedule wraps it in an AsyncCall whose
     * beginInvoke runs execute, hands that to AsyncDispatcher.runAsync and returns the
     * dispatcher's ValueSource.
     */
    abstract static class AsyncOperation extends Delegate {

        public abstract void execute();

        public final ValueSource schedule(AsyncInvoker callback, Object state) {
            return AsyncDispatcher.runAsync(new AsyncCall(this, callback, state) {

                @Override
                public void beginInvoke() {
                    AsyncOperation.this.execute();
                }
            });
        }
    }

    //** Async read/write support **/
    static final class AsyncResult implements ValueSource {

        /// <summary>
        /// Socket
        /// </summary>
        public Socket2 socket;

        /// <summary>
        /// Socket handle
        /// </summary>
        public SocketHandle handle;
        private Object asyncState;
        private AsyncInvoker callback;
        private WaitHandle waitHandle;
        /**
         * Set by setException, or by completeOperation when the socket was disposed. checkError
         * rethrows it before it looks at errorCode.
         */
        private RuntimeException exception;

        /// <summary>
        /// Remote endpoint, optional
        /// </summary>
        public ChartSeriesData remoteEndPoint;

        /// <summary>
        /// Data buffer of the operation
        /// </summary>
        public byte[] buffer;

        /// <summary>
        /// Offset within <see cref="buffer"/> where the operation starts
        /// </summary>
        public int offset;

        /// <summary>
        /// Number of bytes to transfer
        /// </summary>
        public int size;

        /// <summary>
        /// The socket flags
        /// </summary>
        public int flags;

        /**
         * Holds the count from a single call to complete, or the running total that the send
         * workers store before calling completeOperation.
         */
        private int bytesTransferred;

        /// <summary>
        /// Flag indicating whether the operation has completed
        /// </summary>
        private boolean completedSynchronously;

        /**
         * Copied from the socket when the result is created, so later setBlocking calls do not
         * change it.
         */
        public boolean blocking;

        /**
         * A nonzero value becomes a SocketException2 in checkError, and while it is nonzero
         * addTransferred stops advancing the buffer window.
         */
        int errorCode;

        /// <summary>
        /// Type of operation (either receive of send or their variants). Used to update AsyncResult
        /// properly after worker thread completes
        /// </summary>
        private int operationType;

        AsyncResult() {
        }

        /// <summary>
        /// ctor
        /// </summary>
        /// <param name="socket">socket object</param>
        /// <param name="asyncState">Async state</param>
        /// <param name="callback">Callback delegate</param>
        /// <param name="operationType">Type of operation</param>

        public AsyncResult(Socket2 socket, Object asyncState, AsyncInvoker callback, int operationType) {
            // Takes a snapshot of the socket's blocking flag and handle, so the result keeps its
            // handle reference even after releaseResources nulls the socket's field.
            this.socket = socket;
            this.blocking = socket.blocking;
            this.handle = socket.handle;

            this.asyncState = asyncState;
            this.callback = callback;
            this.operationType = operationType;
            // Flags start at 0; the begin methods overwrite them with the caller's value after
            // construction.
            this.flags = 0;
        }

        /**
         * Called by the end methods after completion. A stored exception wins over errorCode, and
         * when both are clear the method returns normally.
         */
        public void checkError() {
            if (this.exception != null) {
                throw this.exception;
            }

            if (this.errorCode != 0) {
                throw new SocketException2(this.errorCode);
            }
        }

        /// <summary>
        /// Complete all pending operations. This should be called only when socket is disposing
        /// </summary>
        ///<param name="queue">Operation queue</param>
        private void completePending(ConditionalOperand queue) {
            // The caller holds the queue lock, and the queue is copied and cleared under it. The
            // completions handed to the thread pool then find the queue empty, skip the head
            // removal and start nothing further, yet each one still marks itself completed and
            // runs its callback.
            Object[] pendingResults = queue.toArray(new Object[0]);
            queue.clear();

            for (int i = 0; i < SystemArray.wrap(pendingResults).getLength(); i++) {
                final AsyncResult pending = (AsyncResult)pendingResults[i];
                ThreadPool.queue(new ActionCallback() {
                    @Override
                    public void execute(Object state) {
                        pending.onCompleted(state);
                    }
                }, null);
            }
        }

        /// <summary>
        /// Signal thread queue that current operation has completed
        /// </summary>
        private void onCompleted(Object state) {
            // The state argument is ignored; this only adapts completeOperation to the thread-pool
            // callback shape.
            completeOperation();
        }

        /**
         * Finishes this result in a fixed order: record a disposal error, mark it complete so that
         * waiters in the end methods wake, advance the queue, and only then run the user callback.
         * The next operation is created under the queue lock but scheduled after the lock is
         * released.
         */
        public void completeOperation() {
            // Report disposal if the socket has been closed meanwhile
            if (operationType != 2 && socket.disposed) {
                // Operation type 2 is exempt here, so for that type a disposed socket still
                // completes with whatever outcome the worker stored.
                this.exception = new ObjectDisposedException2(TypeUtil.getType(socket.getClass()).toString());
            }

            // Sets the completed flag and signals any wait handle already created. This must come
            // before the callback, so an end call made inside the callback does not block.
            setCompletedSynchronously(true);

            ConditionalOperand queue = null;
            // Types 2 and 3 map to sendQueue and types 4 and 5 to receiveQueue. Any other type has
            // no queue, so only the callback runs.
            if (operationType == 2 || operationType == 3) {
                queue = socket.sendQueue;
            }
            else if (operationType == 4 || operationType == 5) {
                queue = socket.receiveQueue;
            }

            // If queue has other operations, start next one

            if (queue != null) {
                AsyncOperation operation = null;
                AsyncResult nextResult = null;
                synchronized (queue) {
                    // Removes the head entry, which is this operation, since only the head is ever
                    // running; an operation completed after disposal is no longer queued.
                    boolean wasHead = queue.size() > 0 && queue.peek() == this;
                    if (wasHead) {
                        queue.dequeue();
                    }

                    // The next entry is started only when this result was the head. The next entry
                    // stays in the queue as the new head until its own completion removes it.
                    if (wasHead && queue.size() > 0) {
                        nextResult = (AsyncResult)queue.peek();
                        if (socket.disposed == false) {
                            // A fresh AsyncWorker is built around the next result, and
                            // createOperation picks the worker method from that result's operation
                            // type.
                            operation = createOperation(new AsyncWorker(nextResult), nextResult.operationType);
                        }
                        else {
                            // Socket is about to be closed, complete all pending operations
                            completePending(queue);
                        }
                    }
                }

                if (operation != null) {
                    // The next result also serves as the dispatcher state; no callback is given
                    // here because completion is reported through the result itself.
                    operation.schedule(null, nextResult);
                }
            }

            // call user callback
            if (callback != null) {
                // The callback receives this result, so it can call endSend or endReceive, which
                // do not wait because the completed flag is already set.
                callback.execute(this);
            }
        }

        /**
         * Builds an AsyncOperation that calls one worker method, chosen by operation type. Any
         * other type returns null, and completeOperation then schedules nothing.
         */
        private AsyncOperation createOperation(final AsyncWorker worker, int operationType) {
            AsyncOperation operation = null;
            switch (operationType) {
                case 2: {
                    operation = new AsyncOperation() {

                        @Override
                        public void execute() {
                            worker.runReceive();
                        }
                    };
                    break;
                }
                case 3: {
                    operation = new AsyncOperation() {
                        @Override
                        public void execute() {
                            worker.runReceiveFrom();
                        }
                    };
                    break;
                }
                case 4: {
                    operation = new AsyncOperation() {
                        @Override
                        public void execute() {
                            worker.runSend();
                        }
                    };
                    break;
                }
                case 5: {
                    operation = new AsyncOperation() {
                        @Override
                        public void execute() {
                            worker.runSendTo();
                        }
                    };
                    break;
                }
                default:
                    break;
            }

            return operation;
        }

        /**
         * Stores the count before completeOperation, so both waiters and the callback see it.
         */
        public void complete(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
            completeOperation();
        }

        /**
         * Stores the failure and completes. The end methods then rethrow it through checkError
         * instead of returning a count.
         */
        public void setException(RuntimeException e) {
            this.exception = e;
            completeOperation();
        }

        // IAsyncResult

        @Override
        public Object getValue() {
            // Returns the state object the caller passed to the begin method.
            return asyncState;
        }

        @Override
        public WaitHandle getFormat() {
            // Lazily creates the wait handle, starting it signaled if the operation has already
            // finished. The lock is shared with setCompletedSynchronously: a handle created before
            // completion is set there, and one created after completion starts set, so waitOne
            // does not miss a completion that races with the handle's creation.
            synchronized (this) {
                if (waitHandle == null) {
                    waitHandle = new ManualResetEvent2(this.completedSynchronously);
                }
            }

            return waitHandle;
        }

        @Override
        public boolean isValid() {
            // The end methods read this to decide whether they must wait on the handle at all.
            return completedSynchronously;
        }

        /**
         * A false value only clears the flag; an existing handle is never reset here.
         */
        public void setCompletedSynchronously(boolean value) {
            this.completedSynchronously = value;
            synchronized (this) {
                if (waitHandle != null && value) {
                    ((ManualResetEvent2)waitHandle).set();
                }
            }
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int value) {
            this.bytesTransferred = value;
        }
    }

    /**
     * Runs one queued operation against the socket's internal I/O methods and reports the outcome
     * to its AsyncResult. Runtime exceptions are caught and passed to setException, so they
     * surface from the end methods instead of propagating out of execute.
     */
    static final class AsyncWorker {

        /// <summary>
        /// Async result object associated with current operation
        /// </summary>
        AsyncResult asyncResult;

        ///  <summary>
        /// Number of transferred bytes
        ///  </summary>
        private int transferred;

        /// <summary>
        /// Creates a worker for the given operation
        /// </summary>
        /// <param name="asyncResult">Async result of the operation</param>
        public AsyncWorker(AsyncResult asyncResult) {
            this.asyncResult = asyncResult;
        }

        public void runReceive() {
            int bytesTransferred = 0;
            try {
                // Uses receiveInternal, which skips argument checks, because the range was already
                // validated when the operation was queued.
                bytesTransferred = asyncResult.socket.receiveInternal(asyncResult.buffer, asyncResult.offset, asyncResult.size, asyncResult.flags);
            }
            catch (RuntimeException e2) {
                asyncResult.setException(e2);
                return;
            }

            asyncResult.complete(bytesTransferred);
        }

        public void runReceiveFrom() {
            int bytesTransferred = 0;
            try {
                // The endpoint travels in a one-element array because receiveFrom may replace it
                // with the sender's address; the possibly new endpoint is copied back before
                // completion.
                ChartSeriesData[] epRef = new ChartSeriesData[] { asyncResult.remoteEndPoint };
                bytesTransferred = asyncResult.socket.receiveFrom(asyncResult.buffer, asyncResult.offset, asyncResult.size, asyncResult.flags, epRef);
                asyncResult.remoteEndPoint = epRef[0];
            }
            catch (RuntimeException e1) {
                asyncResult.setException(e1);
                return;
            }

            asyncResult.complete(bytesTransferred);
        }

        private void addTransferred(int bytesTransferred) {
            // Advances the window by the bytes sent. With offset 0, size 100 and 60 bytes sent,
            // offset becomes 60, size 40 and the total 60. Nothing advances while errorCode is
            // nonzero.
            if (asyncResult.errorCode == 0) {
                transferred += bytesTransferred;
                asyncResult.offset += bytesTransferred;
                asyncResult.size -= bytesTransferred;
            }
        }

        public void runSend() {
            int bytesTransferred = 0;
            try {
                bytesTransferred = asyncResult.socket.sendInternal(asyncResult.buffer, asyncResult.offset, asyncResult.size, asyncResult.flags);
                addTransferred(bytesTransferred);

                // A partial send leaves bytes in the window, so another pass is scheduled on the
                // same result and this pass returns without completing. The result stays at the
                // queue head meanwhile.
                if (asyncResult.size > 0) {
                    AsyncOperation operation = new AsyncOperation() {
                        @Override
                        public void execute() {
                            runSendTo();
                        }
                    };
                    operation.schedule(null, asyncResult);
                    return;
                }

                // Stores the running total across passes, then finishes through completeOperation
                // rather than complete, which would overwrite the total with this pass's count
                // alone.
                asyncResult.setBytesTransferred(transferred);
            }
            catch (RuntimeException e3) {
                asyncResult.setException(e3);
                return;
            }

            asyncResult.completeOperation();
        }

        public void runSendTo() {
            int bytesTransferred = 0;
            try {
                // Calls sendTo, which does no disposal or range check, so the queued range and
                // endpoint are used exactly as they stand.
                bytesTransferred = asyncResult.socket.sendTo(asyncResult.buffer, asyncResult.offset, asyncResult.size, asyncResult.flags, asyncResult.remoteEndPoint);
                addTransferred(bytesTransferred);

                // Same partial-send loop as runSend: any bytes that remain schedule another
                // runSendTo pass on the same result.
                if (asyncResult.size > 0) {
                    AsyncOperation operation = new AsyncOperation() {

                        @Override
                        public void execute() {
                            runSendTo();
                        }
                    };
                    operation.schedule(null, asyncResult);
                    return;
                }

                asyncResult.setBytesTransferred(transferred);

            }
            catch (RuntimeException e2) {
                asyncResult.setException(e2);
                return;
            }

            asyncResult.completeOperation();
        }
    }

    /**
     * Set by releaseResources only when a handle was present; checkDisposed requires it together
     * with disposed.
     */
    private boolean disposing;


    private void connectNative(SocketHandle handle, ChartSeriesData local_end, int[] error) {
        handle.connect(local_end, error);
    }


    /**
     * Validates the endpoint and hands it to the handle; the connected flag is not changed here,
     * only by later I/O or poll.
     */
    public void connect(ChartSeriesData local_end) {
        this.checkDisposed();
        if (local_end == null) {
            throw new ArgumentNullException3("local_end");
        }

        int error = 0;
        int[] errorWrp = new int[] { error };
        connectNative(this.handle, local_end, errorWrp);
        error = errorWrp[0];
        if (error != 0) {
            throw new SocketException2(error);
        }
    }


    private void closeHandle(SocketHandle handle, int[] error) {
        handle.close(error);
    }

    /**
     * Same as dispose. The handle is closed only on the first call, but Placeholder.release runs
     * on every call.
     */
    public void close() {
        this.dispose();
    }


    private void bindNative(SocketHandle handle, ChartSeriesData local_end, int[] error) {
        handle.bind(local_end, error);
    }

    /**
     * Rejects null. For an IPEndPoint whose address equals ArgbPacker.ANY or IPV6_ANY, it throws
     * SocketException2 with code 10049 before touching the handle. Other endpoint types go to the
     * handle unchecked.
     */
    public void bind(ChartSeriesData remoteEP) {
        this.checkDisposed();

        if (remoteEP == null) {
            throw new ArgumentNullException3("remoteEP");
        }

        IPEndPoint ep;

        if (TypeUtil.isInstance(remoteEP, IPEndPoint.class)) {
            ep = (IPEndPoint)remoteEP;
            if (ep.getAddress().equals(ArgbPacker.ANY) || ep.getAddress().equals(ArgbPacker.IPV6_ANY)) {
                throw new SocketException2(10049);
            }
        }

        int error = 0;
        int[] errorWrp = new int[] { error };
        bindNative(this.handle, remoteEP, errorWrp);
        error = errorWrp[0];
        if (error != 0) {
            throw new SocketException2(error);
        }

        this.connected = true;
    }


    /**
     * Blocks until the queued result completes, then rethrows its stored error or returns its byte
     * count. For results finished by the send workers, that count is the total over all passes.
     */
    public int endSend(ValueSource asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        // Only AsyncResult instances are accepted; when the cast yields null, the argument is
        // reported as invalid.
        AsyncResult afar = TypeUtil.cast(asyncResult, AsyncResult.class);
        if (afar == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        // The wait is skipped when the result has already completed. Otherwise getFormat creates
        // or returns the handle that completeOperation sets.
        if (!asyncResult.isValid()) {
            WaitHandle h = asyncResult.getFormat();
            h.waitOne();
        }

        afar.checkError();

        return afar.getBytesTransferred();
    }


    /**
     * Follows the same steps as endSend: validate, wait for completion, rethrow any stored
     * failure, and return the count.
     */
    public int endReceive(ValueSource asyncResult) {
        this.checkDisposed();
        if (asyncResult == null) {
            throw new ArgumentNullException3("result");
        }

        AsyncResult afar = TypeUtil.cast(asyncResult, AsyncResult.class);
        if (afar == null) {
            throw new ArgumentException2("Invalid IAsyncResult", "result");
        }

        if (!asyncResult.isValid()) {
            WaitHandle h = asyncResult.getFormat();
            h.waitOne();
        }

        afar.checkError();

        return afar.getBytesTransferred();
    }


    /**
     * The offset may equal the buffer length when size is 0: with a 10-byte buffer, offset 10 and
     * size 0 pass both checks.
     */
    public ValueSource beginSend(byte[] buffer, int offset, int size, int socketFlags, AsyncInvoker callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        }

        if (offset < 0 || offset > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (size < 0 || offset + size > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("size");
        }

        // The queue lock makes the enqueue and the size check atomic with completeOperation's
        // dequeue, so at most one operation per queue is in progress.
        synchronized (sendQueue) {

            AsyncResult asyncResult = new AsyncResult(this, state, callback, 2);

            asyncResult.buffer = buffer;
            asyncResult.offset = offset;
            asyncResult.size = size;
            asyncResult.flags = socketFlags;

            sendQueue.enqueue(asyncResult);

            // Work is scheduled only when this result became the sole entry. Later entries wait
            // and are started by the completeOperation of the entry before them.
            if (sendQueue.size() == 1) {

                final AsyncWorker worker = new AsyncWorker(asyncResult);

                AsyncOperation operation = new AsyncOperation() {
                    @Override
                    public void execute() {
                        worker.runReceive();
                    }
                };

                operation.schedule(null, asyncResult);
            }

            return asyncResult;
        }
    }

    /**
     * Uses the same queue rules as beginSend, on the other queue. The range checks are split up
     * but accept the same values, with an offset beyond the buffer caught by the offset + size
     * check.
     */
    public ValueSource beginReceive(byte[] buffer, int offset, int size, int flags, AsyncInvoker callback, Object state) {
        this.checkDisposed();
        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset must be >= 0");
        }

        if (size < 0) {
            throw new ArgumentOutOfRangeException2("size must be >= 0");
        }

        if (offset + size > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset + size exceeds the buffer length");
        }

        synchronized (receiveQueue) {
            AsyncResult asyncResult = new AsyncResult(this, state, callback, 4);
            asyncResult.buffer = buffer;
            asyncResult.offset = offset;
            asyncResult.size = size;
            asyncResult.flags = flags;

            receiveQueue.enqueue(asyncResult);

            if (receiveQueue.size() == 1) {

                final AsyncWorker worker = new AsyncWorker(asyncResult);
                AsyncOperation operation = new AsyncOperation() {
                    @Override
                    public void execute() {
                        worker.runSend();
                    }
                };

                operation.schedule(null, asyncResult);
            }

            return asyncResult;
        }
    }


    /**
     * Throws NotSupportedException2 on every call, without checking disposal.
     */
    public int ioControl(long ioControlCode, byte[] optionInValue, byte[] optionOutValue) {
        throw new NotSupportedException2();
    }


    /**
     * Passes this socket to the handle along with the mode and time value.
     */
    private boolean pollNative(SocketHandle handle, int mode, int seconds, int[] error) {
        return handle.poll(mode, seconds, this, error);
    }

    /**
     * Only modes 0, 1 and 2 are accepted. A true result marks the socket connected, while false
     * leaves the flag as it was.
     */
    public boolean poll(int microSeconds, int mode) {
        this.checkDisposed();
        if (mode != 0 && mode != 1 && mode != 2) {
            throw new FontFormatException2("'mode' parameter is not valid.");
        }

        int error = 0;
        int[] errorWrp = new int[] { error };
        boolean result = pollNative(this.handle, mode, microSeconds, errorWrp);
        error = errorWrp[0];
        if (error != 0) {
            throw new SocketException2(error);
        }

        if (result) {
            this.connected = true;
        }

        return result;
    }


    private int receiveNative(SocketHandle handle, byte[] buffer, int offset, int count, int flags, int[] error) {
        return handle.receive(buffer, offset, count, flags, error);
    }

    /**
     * Public entry point that adds disposal and range checks. The actual call and the connected
     * bookkeeping live in receiveInternal, which the async worker calls directly.
     */
    public int receive(byte[] buffer, int offset, int size, int flags) {
        this.checkDisposed();

        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        }

        if (offset < 0 || offset > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        if (size < 0 || offset + size > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("size");
        }

        return receiveInternal(buffer, offset, size, flags);
    }

    /**
     * Shared by receive and the async worker, and does no argument checks of its own.
     */
    private int receiveInternal(byte[] buffer, int offset, int size, int flags) {
        int error = 0;
        int[] errorWrp = new int[] { error };
        int nativeError = receiveNative(this.handle, buffer, offset, size, flags, errorWrp);
        error = errorWrp[0];

        if (error != 0) {
            if (error != 10035 && error != 10036) // If it's not WOULDBLOCK or INPROGRESS, we're not connected anymore
            {
                this.connected = false;
            }

            throw new SocketException2(error);
        }

        // Reached only on success, including a zero-byte receive, so every successful call marks
        // the socket connected.
        this.connected = true;

        return nativeError;
    }

    private int receiveFromNative(SocketHandle handle, byte[] buffer, int offset, int count, int flags, SocketAddress[] sockaddr, int[] error) {
        return handle.receiveFrom(buffer, offset, count, flags, sockaddr, error);
    }

    /**
     * Precondition: remoteEP[0] must be non-null, because its serialize result seeds the address
     * that the handle may overwrite.
     */
    private int receiveFrom(byte[] buffer, int offset, int size, int flags, ChartSeriesData[] remoteEP) {
        this.checkDisposed();
        SocketAddress sockaddr = remoteEP[0].serialize();

        int error = 0;
        SocketAddress[] sockaddrWrp = new SocketAddress[] { sockaddr };
        int[] errorWrp = new int[] { error };
        int count = receiveFromNative(this.handle, buffer, offset, size, flags, sockaddrWrp, errorWrp);
        SocketAddress received = sockaddrWrp[0];
        error = errorWrp[0];

        if (error != 0) {
            if (error != 10035 && error != 10036) {
                this.connected = false;
            }

            throw new SocketException2(error);
        }

        this.connected = true;

        // update the endpoint with the sender's address
        if (received != null) {
            // When the handle returns no address, the original endpoint stays in place; otherwise
            // this replacement is what runReceiveFrom copies back to the result.
            remoteEP[0] = remoteEP[0].create(received);
        }

        return count;
    }


    private int sendNative(SocketHandle handle, byte[] buffer, int offset, int count, int flags, int[] error) {
        return handle.send(buffer, offset, count, flags, error);
    }


    /**
     * Public counterpart of sendInternal that adds the disposal and range checks the async worker
     * skips.
     */
    public int send(byte[] buffer, int offset, int size, int flags) {
        this.checkDisposed();

        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        }

        if (offset < 0 || offset > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (size < 0 || offset + size > SystemArray.wrap(buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("size");
        }

        return sendInternal(buffer, offset, size, flags);
    }

    private int sendInternal(byte[] buffer, int offset, int size, int flags) {
        // A zero-length send returns 0 without calling the handle, so it leaves the connected flag
        // untouched.
        if (size == 0) {
            return 0;
        }

        int error = 0;
        int[] errorWrp = new int[] { error };
        int ret = sendNative(this.handle, buffer, offset, size, flags, errorWrp);
        error = errorWrp[0];

        if (error != 0) {
            // If it's not EWOULDBLOCK, we're not connected anymore
            if (error != 10035 && error != 10036) {
                this.connected = false;
            }

            throw new SocketException2(error);
        }

        this.connected = true;
        return ret;
    }

    private int sendToNative(SocketHandle handle, byte[] buffer, int offset, int count, int flags, ChartSeriesData remote_end, int[] error) {
        return handle.sendTo(buffer, offset, count, flags, remote_end, error);
    }

    /**
     * No disposal or range checks here; it is reached only from runSendTo, whose range comes from
     * the queued result.
     */
    private int sendTo(byte[] buffer, int offset, int size, int flags, ChartSeriesData remoteEP) {

        int error = 0;
        int[] errorWrp = new int[] { error };
        int ret = sendToNative(this.handle, buffer, offset, size, flags, remoteEP, errorWrp);
        error = errorWrp[0];

        if (error != 0) {
            if (error != 10035 && error != 10036)
            // If it's not EWOULDBLOCK, we're not connected anymore
            {
                this.connected = false;
            }

            throw new SocketException2(error);
        }

        this.connected = true;
        return ret;
    }

    private void setSocketOptionNative(SocketHandle handle, int level, int name, Object obj_val, byte[] byte_val, int int_val, int[] error) {
        handle.setSocketOption(level, name, obj_val, byte_val, int_val, error);
    }


    /**
     * Passes only the integer form; the object and byte-array slots are left null.
     */
    public void setSocketOption(int level, int name, int value) {
        this.checkDisposed();

        int error = 0;
        int[] errorWrp = new int[] { error };
        setSocketOptionNative(this.handle, level, name, null, null, value, errorWrp);
        error = errorWrp[0];

        if (error != 0) {
            throw new SocketException2(error);
        }
    }


    @Override
    public int hashCode() {
        // Once releaseResources clears the handle the hash becomes -1, so the same instance hashes
        // differently before and after disposal.
        if (this.handle == null) {
            return -1;
        }

        return this.handle.hashCode();
    }


    private static Object syncRoot;

    private static ClrType emptyResult;

    /**
     * Throws only when both disposed and disposing are set; releaseResources sets disposing only
     * when a handle was still present.
     */
    private void checkDisposed() {
        if (disposed && this.disposing) {
            throw new ObjectDisposedException2(ObjectUtils.getTypeHandle(this).getFullName());
        }
    }

    boolean disposed;

    /**
     * Idempotent: disposed is set first, so a second call, including the finalizer after dispose,
     * returns at once.
     */
    protected void releaseResources(boolean managed) {
        if (this.disposed) {
            return;
        }

        this.disposed = true;
        this.connected = false;

        SocketHandle sock = null;

        if (this.handle != null) {
            this.disposing = true;

            sock = this.handle;
            // The field is cleared before closing, so the handle is closed at most once, and an
            // error from close still leaves the object disposed with no handle.
            this.handle = null;

            int error = 0;
            int[] errorWrp = new int[] { error };
            closeHandle(sock, errorWrp);
            error = errorWrp[0];

            if (error != 0) {
                throw new SocketException2(error);
            }
        }
    }


    public void setNoDelay(boolean value) {

        // Converts the flag to 1 or 0 for the integer option slot.
        int val = ((value) ? 1 : 0);

        // Goes through setSocketOption, so it gets the same disposal check and error handling.
        this.setSocketOption(6, 1, val);
    }


    /**
     * Throws NotSupportedException2 on every call.
     */
    public int availableBytes() {
        throw new NotSupportedException2();
    }


    public int pendingCount() {
        throw new NotSupportedException2();
    }


    @Override
    public void dispose() {

        // Releases the handle before calling Placeholder.release; close takes this same path.
        this.releaseResources(true);
        Placeholder.release(this);
    }


    @Override
    protected void finalize() throws Throwable {

        // Passes false, but releaseResources returns early once disposed, so for a socket already
        // disposed this only reaches super.finalize.
        this.releaseResources(false);

        super.finalize();
    }
}
