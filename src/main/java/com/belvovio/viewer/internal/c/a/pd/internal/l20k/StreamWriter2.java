/*
 * Writes a document's navigation tree through an encoder that wraps an output stream. Bookmark
 * nodes go straight to the subclass's writeElement, and item nodes have their content items
 * gathered into a lazily created list. Call setEncoder, if used, before start; start then begins
 * encoding, and flush finishes it. Encoding exceptions from either call come out as
 * ArgumentException2 through handleError.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l20k;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.l18k.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Bookmark;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ItemNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.NavigationNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l20f.Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.l20f.EncodingException;
import com.belvovio.viewer.internal.c.a.pd.internal.l20f.StreamEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/// <summary>
/// Abstract class for stream writer.
/// </summary>
public abstract class StreamWriter2 extends LayoutElement
{
    /**
     * Set by setEncoder or created in start; flush calls finish on it, so start or setEncoder must
     * run before flush.
     */
    protected Encoder encoder;

    /**
     * Only stored when start builds its own encoder, so it stays null when an encoder was supplied
     * through setEncoder.
     */
    protected Stream outputStream;

    /**
     * Stays null until the first item node is written; items are appended in arrival order, and
     * duplicates are kept.
     */
    protected ElementList items;

    public StreamWriter2(UserAgent userAgent)
    {
        super(userAgent);
    }

    /**
     * Only the exception message is carried over to the ArgumentException2. Subclasses may
     * override this to report failures another way.
     */
    protected void handleError(EncodingException ex)
    {
        // Encoding failures are reported as argument errors
        throw new ArgumentException2(ex.getMessage());
    }

    @Override
    public void start(Stream outStream)
    {
        // A supplied encoder is kept as is and the given stream is not stored, so flush then skips
        // flushing the stream.
        if (this.encoder == null)
        {
            this.encoder = new StreamEncoder(outStream);
            this.outputStream = outStream;
        }

        try
        {
            this.encoder.begin();
        }
        catch (EncodingException ex)
        {
            handleError(ex);
        }
    }

    @Override
    public void flush()
    {
        try
        {
            this.encoder.finish();
        }
        catch (EncodingException ex)
        {
            handleError(ex);
        }
        // Guards the case where the encoder came from setEncoder and no stream was recorded.
        if (this.outputStream != null)
            this.outputStream.flush();
    }

    @Override
    public void write(NavigationNode node)
    {
        // Nodes that are neither a Bookmark nor an ItemNode are silently ignored.
        if (node instanceof Bookmark)
        {
            writeElement((Bookmark) node);
        }
        else if (node instanceof ItemNode)
        {
            ContentItem item = ((ItemNode) node).getItem();
            if (this.items == null)
            {
                this.items = new ElementList();
            }
            this.items.addItem(item);
        }
    }

    /**
     * Sets the encoder, to be used for document creation
     *
     * @param value New encoder
     */
    public void setEncoder(Encoder value)
    {
        this.encoder = value;
    }

    /**
     * Subclass hook for emitting the collected content items.
     */
    protected abstract void writeItems(ElementList items);

    /**
     * Subclass hook that writes one bookmark as soon as write receives it.
     */
    protected abstract void writeElement(Bookmark bookmark);
}
