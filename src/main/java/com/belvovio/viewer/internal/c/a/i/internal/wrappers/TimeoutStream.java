/*
 * Stream2 wrapper that passes canRead, canSeek, canWrite, length, position and flush through to
 * the inner stream and keeps read and write timeouts in its own fields. Apart from these, the
 * constructors, isLeaveOpen and dispose, every member throws NotImplementedException. That
 * includes read, write, seek, setLength and every begin, end, attach, copy and buffer operation.
 * Code that must move bytes cannot do it through this class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrappers;

import com.belvovio.viewer.internal.core.api.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.drawing3.internal.security.Credential;
import com.belvovio.viewer.internal.core.api.drawing3.internal.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class TimeoutStream extends WrapperStream {

    public TimeoutStream(Stream2 inner) {
        super(inner, false);
    }

    public TimeoutStream(Stream2 inner, boolean leaveOpen) {
        super(inner, leaveOpen);
    }

    @Override
    public boolean canRead() {
        return getInner().canRead();
    }

    @Override
    public boolean canSeek() {
        return getInner().canSeek();
    }

    /**
     * canTimeout, the supports queries and the isAsync queries throw instead of answering, so
     * callers cannot use them to decide whether the timeout getters mean anything. The getters
     * themselves work regardless.
     */
    @Override
    public boolean canTimeout() {
        throw new NotImplementedException();
    }

    @Override
    public boolean canWrite() {
        return getInner().canWrite();
    }

    public int getBufferSize() {
        throw new NotImplementedException();
    }

    @Override
    public boolean supportsTimeout() {
        throw new NotImplementedException();
    }

    @Override
    public boolean supportsReadTimeout() {
        throw new NotImplementedException();
    }

    @Override
    public boolean supportsWriteTimeout() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isAsyncCapable() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isAsyncReadable() {
        throw new NotImplementedException();
    }

    /**
     * Length and position come straight from the inner stream. setPosition moves the inner stream
     * itself, so any other holder of that same inner stream sees the new position.
     */
    @Override
    public long getLength() {
        return getInner().getLength();
    }

    @Override
    public long getPosition() {
        return getInner().getPosition();
    }

    @Override
    public void setPosition(long value) {
        getInner().setPosition(value);
    }

    /**
     * The timeout is only stored here; nothing in this class passes it to the inner stream or uses
     * it. It starts at 0, the default for an int field, until setReadTimeout is called.
     */
    @Override
    public int getReadTimeout() {
        return readTimeoutValue;
    }

    /**
     * Any int is accepted, including zero and negative values, with no range check.
     */
    @Override
    public void setReadTimeout(int value) {
        readTimeoutValue = value;
    }

    private int readTimeoutValue;

    public AntiDiagonalPaintContext getContext() {
        throw new NotImplementedException();
    }

    @Override
    public int getWriteTimeout() {
        return writeTimeoutValue;
    }

    /**
     * As with the read timeout, any value is stored unchecked and nothing here applies it.
     */
    @Override
    public void setWriteTimeout(int value) {
        writeTimeoutValue = value;
    }

    private int writeTimeoutValue;

    public TaskHandle beginClose(AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    public TaskHandle beginCopy(Credential target, String name, AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    public TaskHandle beginCopyRange(Credential target, String name, int offset, int count, AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    @Override
    public TaskHandle beginRead(byte[] buffer, int offset, int count, AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    public TaskHandle beginFlush(AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    public TaskHandle beginTransfer(Credential target, int startOffset, int endOffset, AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    @Override
    public TaskHandle beginWrite(byte[] buffer, int offset, int count, AsyncCallback asyncCallback, Object asyncState) {
        throw new NotImplementedException();
    }

    public void reset() {
        throw new NotImplementedException();
    }

    public void attach(Credential target, String name) {
        throw new NotImplementedException();
    }

    public void attachRange(Credential target, String name, int offset, int count) {
        throw new NotImplementedException();
    }

    public void flushBuffer() {
        throw new NotImplementedException();
    }

    public void attachOffsets(Credential target, int startOffset, int endOffset) {
        throw new NotImplementedException();
    }

    /**
     * This override has an empty body and does not call WrapperStream.dispose. Disposing this
     * wrapper therefore neither closes the inner stream nor clears the reference, whatever
     * leaveOpen was set to.
     */
    @Override
    protected void dispose(boolean disposing) {
    }

    public void endClose(TaskHandle asyncResult) {
        throw new NotImplementedException();
    }

    @Override
    public int endRead(TaskHandle asyncResult) {
        throw new NotImplementedException();
    }

    public void endFlush(TaskHandle asyncResult) {
        throw new NotImplementedException();
    }

    @Override
    public void endWrite(TaskHandle asyncResult) {
        throw new NotImplementedException();
    }

    /**
     * flush is forwarded even though write throws, so it can only act on data that other code
     * wrote to the inner stream directly.
     */
    @Override
    public void flush() {
        getInner().flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }
}
