package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.escape2.EscapeRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.comments.EmfGdiCommentRecord;

/**
 * Represents byte source
 */
public final class ByteSource
{
    // Fields
    /**
     * Primary source
     */
    EmfGdiCommentRecord primarySource = null;
    /**
     * Secondary source
     */
    EscapeRecord secondarySource = null;

    // Constructors
    /**
     * Initializes a new instance of the {@link ByteSource} class
     */
    public ByteSource(EmfGdiCommentRecord source) 
    {
        // Each constructor sets exactly one source, and getBytes prefers the primary one.
        primarySource = source;
    }

    /**
     * Initializes a new instance of the {@link ByteSource} class
     */
    public ByteSource(EscapeRecord source) 
    {
        secondarySource = source;
    }

    // Methods
    /**
     * Gets a copy of the bytes.
     */
    public byte[] getBytes() 
    {
        byte[] bytes;
        // If null was passed to a constructor, both sources are null and the else branch throws
        // NullPointerException.
        if (primarySource != null) 
        {
            bytes = primarySource.getData();
        } 
        else 
        {
            bytes = secondarySource.getData();
        }

        // A copy is returned, so callers cannot change the record's data through it.
        return bytes.clone();
    }
}
