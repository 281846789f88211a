/*
 * Wraps another Stream2 and forwards every read, write, seek, length and capability call to it
 * unchanged, adding only lifetime handling. A dispose with disposing set unregisters the stream's
 * name from the registry and closes the wrapped stream. The finalizer only unregisters the name
 * and leaves the target unclosed. Both paths clear the target, so the forwarding methods must not
 * be called afterwards.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.io.Stream2;

public class DelegatingStream extends Stream2 {
    protected Stream2 target;
    /**
     * Optional; when null, neither dispose nor finalize unregisters anything.
     */
    private ChannelPlanes registry;
    /**
     * Key handed to registry.unregister to identify this stream.
     */
    private String name;

    public DelegatingStream(Stream2 target, ChannelPlanes registry, String name)
    {
        this.target = target;
        this.registry = registry;
        this.name = name;
    }

    @Override
    protected void finalize() throws Throwable {
        try
        {
            // Reached when the object is finalized without a disposing call; the name is
            // unregistered but the target is not closed.
            if (registry != null)
                registry.unregister(name);
            target = null;
        }
        finally
        {
            super.finalize();
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        try
        {
            // This block runs at most once, because target is cleared below and a second dispose
            // finds it null.
            if (disposing && target != null)
            {
                if (registry != null)
                    registry.unregister(name);
                target.close();
            }
            target = null;
            Disposer.suppressFinalize(this);
        }
        finally
        {
            // In a finally block so the base class still disposes if unregister or close throws.
            super.dispose(disposing);
        }
    }

    @Override
    public IValueSource beginRead(byte[] buffer, int offset, int count, ActionBase callback, Object state)
    {
        // The IValueSource returned by the target must be passed back to the matching end call on
        // this wrapper.
        return target.beginRead(buffer, offset, count, callback, state);
    }


    @Override
    public IValueSource beginWrite(byte[] buffer, int offset, int count, ActionBase callback, Object state)
    {
        return target.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(IValueSource asyncResult)
    {
        return target.endRead(asyncResult);
    }


    @Override
    public void endWrite(IValueSource asyncResult)
    {
        target.endWrite(asyncResult);
    }


    @Override
    public void flush()
    {
        target.flush();
    }


    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return target.read(buffer, offset, count);
    }


    @Override
    public int readByte()
    {
        return target.readByte();
    }


    @Override
    public long seek(long offset, int origin)
    {
        return target.seek(offset, origin);
    }


    @Override
    public void setPosition(long value)
    {
        target.setPosition(value);
    }


    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        target.write(buffer, offset, count);
    }


    @Override
    public void writeByte(byte value)
    {
        target.writeByte(value);
    }


    @Override
    public boolean canRead()
    {
        return target.canRead();
    }


    @Override
    public boolean canSeek()
    {
        return target.canSeek();
    }


    @Override
    public boolean canWrite()
    {
        return target.canWrite();
    }


    @Override
    public long length2()
    {
        return target.length2();
    }


    @Override
    public long position()
    {
        return target.position();
    }


    @Override
    public void setLength(long value)
    {
        target.setLength(value);
    }
}
