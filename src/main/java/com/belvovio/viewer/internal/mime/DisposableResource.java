package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.DateTime;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import java.io.Closeable;

/**
 * A named resource that releases its children when disposed.
 */
public class DisposableResource implements Disposable, Closeable
{
    private boolean disposed;

    /**
     * The name.
     */
    protected String name;

    /**
     * The opacity.
     */
    protected float opacity;

    /**
     * The description.
     */
    protected String description;

    /**
     * The style.
     */
    protected MailAddressCollection style;

    protected MailAddress format;

    /**
     * The children.
     */
    protected MimeEntityCollection child;

    /**
     * Gets the resource name.
     *
     * @return The resource name.
     */
    public final String getName()
    {
        return this.name;
    }

    protected DateTime startPoint;

    DateTime getStartPoint()
    {
        return this.startPoint;
    }

    protected DateTime endPoint;

    DateTime getEndPoint()
    {
        return this.endPoint;
    }

    /**
     * Gets the opacity.
     *
     * @return The opacity.
     */
    public final float getOpacity()
    {
        return this.opacity;
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    public final String getDescription()
    {
        return this.description;
    }

    /**
     * Gets the style.
     *
     * @return The style.
     */
    public final MailAddressCollection getStyle()
    {
        return this.style;
    }

    /**
     * Gets the format.
     *
     * @return The format.
     */
    public final MailAddress getFormat()
    {
        return this.format;
    }

    /**
     * Gets the children.
     *
     * @return The children.
     */
    public final MimeEntityCollection getChild()
    {
        return this.child;
    }

    /**
     * Same as {@link #dispose()}.
     */
    @Override
    public void close()
    {
        dispose();
    }

    /**
     * Disposes the children if requested and marks this instance as disposed.
     *
     * @param disposing true if the children should be disposed;
     *                  otherwise, false.
     */
    protected void dispose(boolean disposing)
    {
        if (!this.disposed)
        {
            if (disposing)
            {
                if (this.getChild() != null)
                {
                    this.getChild().dispose();
                }

            }

            this.disposed = true;
        }
    }

    /**
     * Disposes this resource.
     */
    @Override
    public final void dispose()
    {
        this.dispose(true);
        Disposer.register(this);
    }
}
