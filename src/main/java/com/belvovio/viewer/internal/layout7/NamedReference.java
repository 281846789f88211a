/*
 * Serves as the base for a reference that carries an optional charset source, a name and a title,
 * all fixed at construction. Subclasses supply the bytes through openStream, which may throw.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

abstract class NamedReference
{
    private CharsetInfo source;
    private String name;
    private String title;
    
    protected NamedReference(final CharsetInfo source, final String name, final String title)
    {
        this.source = source;
        this.name = name;
        this.title = title;
    }
    
    abstract ByteBuffer2 openStream() throws Exception;
    
    /**
     * The source may be null, so callers test this before relying on getSource.
     */
    final boolean hasSource()
    {
        return this.source != null;
    }
    
    final CharsetInfo getSource()
    {
        return this.source;
    }
    
    final String getName()
    {
        return this.name;
    }
    
    final String getTitle()
    {
        return this.title;
    }
}
