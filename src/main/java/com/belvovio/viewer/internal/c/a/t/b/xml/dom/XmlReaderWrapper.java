/*
 * A Stream2 that forwards every read, write, seek, async and property call to a wrapped stream,
 * and ties a resource key to its own lifetime. Disposing with disposing true releases the key
 * through the resource loader, when there is one, and closes the wrapped stream. Finalization also
 * releases the key. Both paths drop the wrapped reference, so no forwarding method may be called
 * afterwards.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DeferredTask;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Holder2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.io7.Stream2;

public class XmlReaderWrapper extends Stream2 {
    /**
     * Protected so subclasses can reach the wrapped stream; it becomes null after dispose or
     * finalize.
     */
    protected Stream2 baseStream;
    private ResourceLoader resourceLoader;
    private String resourceKey;

    public XmlReaderWrapper(Stream2 stream, ResourceLoader resourceLoader, String resourceKey) {
        this.baseStream = stream;
        this.resourceLoader = resourceLoader;
        this.resourceKey = resourceKey;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the key whether or not dispose ran first, and drops the stream reference
            // without closing it.
            if (this.resourceLoader != null) {
                this.resourceLoader.release(this.resourceKey);
            }
            this.baseStream = null;
        } finally {
            super.finalize();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // Because the first dispose clears the reference, a second dispose skips both the
            // release and the close.
            if (disposing && this.baseStream != null) {
                if (this.resourceLoader != null) {
                    this.resourceLoader.release(this.resourceKey);
                }
                this.baseStream.close();
            }
            // Cleared even when disposing is false, so in that case the wrapped stream is dropped
            // without being closed.
            this.baseStream = null;
            Memory.consume(this);
        } finally {
            // The base dispose runs even if the release or the close throws.
            super.dispose(disposing);
        }
    }

    @Override
    public Holder2 beginRead(byte[] buffer, int offset, int count, DeferredTask callback, Object state) {
        return this.baseStream.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public Holder2 beginWrite(byte[] buffer, int offset, int count, DeferredTask callback, Object state) {
        return this.baseStream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(Holder2 asyncResult) {
        return this.baseStream.endRead(asyncResult);
    }

    @Override
    public void endWrite(Holder2 asyncResult) {
        this.baseStream.endWrite(asyncResult);
    }

    @Override
    public void flush() {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return this.baseStream.read(buffer, offset, count);
    }

    @Override
    public int readByte() {
        return this.baseStream.readByte();
    }

    @Override
    public long seek(long offset, int origin) {
        return this.baseStream.seek(offset, origin);
    }

    @Override
    public void setLength(long length) {
        this.baseStream.setLength(length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.baseStream.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        this.baseStream.writeByte(value);
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public boolean canSeek() {
        return this.baseStream.canSeek();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        return this.baseStream.getPosition();
    }

    @Override
    public void setPosition(long position) {
        this.baseStream.setPosition(position);
    }
}
