/*
 * Adapts a connected, blocking Socket2 of socket type 1 into a Stream2 that cannot seek. The
 * constructor's access value decides what canRead and canWrite report. read, write and the
 * begin/end pairs each check for disposal and validate the buffer range, then pass straight to the
 * socket, rewrapping any RuntimeException as IoException. Length, position, seek and setLength
 * always throw NotSupportedException2. dispose closes the socket only when it is owned, and clears
 * the field so later calls fail.
 */
package com.belvovio.viewer.internal.net.socket.ioctl;

import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.TimeoutConstants;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.lib.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.io.Stream2;

// This stream supports the System.Stream Read, Write, BeginRead and
// BeginWrite methods.
public class NetworkStream extends Stream2 {
    /**
     * Set to null by dispose; each operation copies it to a local and throws "Connection closed"
     * when it is null.
     */
    private Socket2 socket;
    /**
     * When true, dispose closes the socket; otherwise closing it is left to whoever supplied it.
     */
    private boolean ownsSocket;

    // 1: read only, 2: write only, 3: read and write
    private int socketType;

    private boolean canRead;
    private boolean canWrite;

    /**
     * Makes dispose run only once, and is checked by ensureNotDisposed at the start of the read,
     * write, begin and end methods.
     */
    private boolean disposed = false;

    public NetworkStream(Socket2 socket, boolean ownsSocket) {
        // Uses access 3, so the stream reports both read and write.
        this(socket, 3, ownsSocket);
    }
    
    /**
     * Checks run in the order null, socket type, connected, blocking, so the first failing
     * condition decides the exception. access is stored without a range check; any value outside 1
     * to 3 makes both canRead and canWrite false.
     */
    public NetworkStream(Socket2 socket, int access, boolean ownsSocket) {
        if (socket == null) {
            throw new ArgumentNullException2("socket is null");
        }
        if (socket.getSocketType() != 1) {
            throw new ArgumentException2("Socket is not of type Stream", "socket");
        }
        if (!socket.isConnected()) {
            throw new IoException("Not connected");
        }
        if (!socket.isBlocking()) {
            throw new IoException("Operation not allowed on a non-blocking socket.");
        }

        this.socket = socket;
        this.ownsSocket = ownsSocket;
        this.socketType = access;

        this.canRead = canRead();
        this.canWrite = canWrite();
    }

    /**
     * True for access 1 or 3; after dispose socketType is 0, so this returns false.
     */
    @Override
    public boolean canRead() {
        return socketType == 3 || socketType == 1;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    /**
     * True for access 2 or 3; for example, access 2 gives canWrite true and canRead false.
     */
    @Override
    public boolean canWrite() {
        return socketType == 3 || socketType == 2;
    }

    @Override
    public long length2() {
        throw new NotSupportedException2();
    }

    @Override
    public long position() {
        throw new NotSupportedException2();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException2();
    }

    /**
     * A receive timeout of zero or below is reported as TimeoutConstants.infinite; a positive
     * value such as 5000 is returned unchanged.
     */
    @Override
    public int getReadTimeout() {
        int value = this.socket.getReceiveTimeout();
        return value <= 0 ? TimeoutConstants.infinite : value;
    }

    /**
     * Applies the same mapping as getReadTimeout to the socket's send timeout.
     */
    @Override
    public int getWriteTimeout() {
        int value = this.socket.getSendTimeout();
        return value <= 0 ? TimeoutConstants.infinite : value;
    }

    @Override
    public IValueSource beginRead(byte[] buffer, int offset, int count, ActionBase asyncCallback, Object asyncState) {
        ensureNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("buffer is null");
        }
        int bufferLength = SystemArray.wrapVector(buffer).getLength();
        // A valid range needs 0 <= offset <= length and offset + count <= length; with a 10-byte
        // buffer, offset 10 and count 0 passes, while offset 8 and count 3 is rejected.
        if (offset < 0 || offset > bufferLength) {
            throw new ArgumentOutOfRangeException2("offset exceeds the size of buffer");
        }
        if ((count < 0) || (offset + count > bufferLength)) {
            throw new ArgumentOutOfRangeException2("offset+size exceeds the size of buffer");
        }

        // Reads the field once into a local, so a dispose that nulls the field after this check
        // cannot cause a NullPointerException in the call below.
        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }

        try {
            // Passes flags as 0; the returned IValueSource is what the caller later hands to
            // endRead.
            return socket.beginReceive(buffer, offset, count, 0, asyncCallback, asyncState);
        } catch (RuntimeException e) {
            throw new IoException("BeginReceive failure", e);
        }
    }

    @Override
    public IValueSource beginWrite(byte[] buffer, int offset, int count, ActionBase asyncCallback, Object asyncState) {
        ensureNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("buffer is null");
        }
        // Applies the same range rules as beginRead.
        int bufferLength = SystemArray.wrapVector(buffer).getLength();
        if ((offset < 0) || (offset > bufferLength)) {
            throw new ArgumentOutOfRangeException2("offset exceeds the size of buffer");
        }
        if ((count < 0) || (offset + count > bufferLength)) {
            throw new ArgumentOutOfRangeException2("offset+size exceeds the size of buffer");
        }

        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }
        try {
            // The returned IValueSource is passed to endWrite, which completes the send through
            // the socket.
            return socket.beginSend(buffer, offset, count, 0, asyncCallback, asyncState);
        } catch (RuntimeException e) {
            throw new IoException("BeginWrite failure", e);
        }
    }

    /**
     * Passes false, so disposal during finalization skips the suppressFinalize call.
     */
    @Override
    protected void finalize() {
        dispose(false);
    }

    /**
     * Runs its body at most once. Setting socketType to 0 makes canRead and canWrite report false.
     * An explicit dispose (disposing true) also tells Disposer to skip the finalizer, since
     * cleanup has already run.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }
        disposed = true;
        if (ownsSocket && socket != null) {
            socket.close();
        }
        socket = null;
        socketType = 0;
        if (disposing) {
            Disposer.suppressFinalize(this);
        }
    }

    /**
     * Returns the count that the socket's endReceive reports for the operation started by
     * beginRead.
     */
    @Override
    public int endRead(IValueSource asyncResult) {
        ensureNotDisposed();

        if (asyncResult == null) {
            throw new ArgumentNullException2("async result is null");
        }
        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }
        try {
            return socket.endReceive(asyncResult);
        } catch (RuntimeException e) {
            throw new IoException("EndRead failure", e);
        }
    }

    @Override
    public void endWrite(IValueSource asyncResult) {
        ensureNotDisposed();

        if (asyncResult == null) {
            throw new ArgumentNullException2("async result is null");
        }
        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }
        try {
            socket.endSend(asyncResult);
        } catch (RuntimeException e) {
            throw new IoException("EndWrite failure", e);
        }
    }

    /**
     * Empty because this class holds no write buffer; write hands its bytes directly to
     * socket.send.
     */
    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        ensureNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("buffer is null");
        }
        if ((offset < 0) || (offset > SystemArray.wrapVector(buffer).getLength())) {
            throw new ArgumentOutOfRangeException2("offset exceeds the size of buffer");
        }
        if ((count < 0) || (offset + count > SystemArray.wrapVector(buffer).getLength())) {
            throw new ArgumentOutOfRangeException2("offset+size exceeds the size of buffer");
        }

        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }
        try {
            // Returns whatever socket.receive reports, which can be fewer than count; this method
            // makes no further attempt to fill the buffer.
            return socket.receive(buffer, offset, count, 0);
        } catch (RuntimeException e) {
            throw new IoException("Read failure", e);
        }
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    @Override
    public void setPosition(long position) {
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        ensureNotDisposed();

        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }
        if ((offset < 0) || (offset > SystemArray.wrapVector(buffer).getLength())) {
            throw new ArgumentOutOfRangeException2("offset exceeds the size of buffer");
        }
        // Comparing count with length minus offset keeps the sum out of the check, so a large
        // count cannot overflow int; offset is already known to lie within the buffer.
        if ((count < 0) || (count > (SystemArray.wrapVector(buffer).getLength() - offset))) {
            throw new ArgumentOutOfRangeException2("offset+size exceeds the size of buffer");
        }

        Socket2 socket = this.socket;
        if (socket == null) {
            throw new IoException("Connection closed");
        }
        try {
            // socket.send may accept fewer bytes than asked, so the loop sends the remainder from
            // the advanced offset. For count 10, a send of 6 leaves 4 to send, starting at offset
            // + 6. A count of 0 sends nothing.
            int nbytes = 0;
            while ((count - nbytes) > 0) {
                nbytes += socket.send(buffer, offset + nbytes, count - nbytes, 0);
            }
        } catch (RuntimeException ue) {
            throw new IoException("Write failure", ue);
        }
    }

    /**
     * Once dispose has run, throws ObjectDisposedException2 naming the runtime type.
     */
    private void ensureNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException2(ObjectUtils.getTypeOf(this).getName());
        }
    }
}
