package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;

/// <summary>Base appender with a formatter; closes itself when disposed.</summary>
public abstract class FormattedWriter implements Appender, Disposable
{
    private boolean initialized;
    private boolean closed = false;
    private Formatter2 formatter;
    private boolean disposed;

    protected FormattedWriter()
    {
        this.initialized = false;
        this.setFormatter(new DateTimeLayout());
    }

    public void appendHeader()
    {
    }

    /// <summary>
    /// Appends the given event.
    /// </summary>
    /// <param name="loggingEvent">The event to append.</param>
    @Override
    public abstract void append(ViewerException loggingEvent);

    /// <summary>
    /// Close this writer
    /// </summary>
    public void close()
    {
        this.onClose();
        this.closed = true;
    }

    public void initialize()
    {
        this.onInitialize();
        this.initialized = true;
    }

    void onClose()
    {
    }

    void onInitialize()
    {
    }


    public final Formatter2 getFormatter()
    {
        return this.formatter;
    }

    /// <summary>To set the data formatter </summary>
    public final void setFormatter(Formatter2 value)
    {
        this.formatter = value;
    }


    /// <summary>
    /// To dispose this object
    /// </summary>
    @Override
    public final void dispose()
    {
        this.dispose(true);
        Disposer.register(this);
    }

    /// <summary>
    /// To dispose this object
    /// </summary>
    protected void dispose(boolean disposing)
    {
        if (!this.disposed)
        {
            this.close();
            this.disposed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        this.dispose(false);
        super.finalize();
    }
}
