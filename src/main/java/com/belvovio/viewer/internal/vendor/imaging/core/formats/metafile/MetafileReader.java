/*
 * Base for metafile readers: it holds the stream passed to the constructor and exposes it to
 * subclasses through getStream. It disposes that stream in dispose, so disposing the reader also
 * disposes its stream.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 Reads metafile
*/
public abstract class MetafileReader implements Disposable 
{
    private AsyncStream stream;

    public MetafileReader(AsyncStream stream) 
    {
        this.stream = stream;
    }
    
    public final AsyncStream getStream() 
    {
        return stream;
    }
    
    @Override
    public final void dispose() 
    {
        if (this.stream != null)
        {
            this.stream.dispose();
        }
    }
}
