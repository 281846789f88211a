/*
 * Maps comment identifiers to handler types and builds a fresh handler for a given identifier,
 * falling back to the plain data handler when none is registered.
 */
package com.belvovio.viewer.internal.components.graphics.imaging.internal.wmfrecords;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.wmfcomment.BinaryRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

/**
 * A registry of handler types for comment data.
 */
public final class RecordTypeRegistry
{
    /**
     * Filled by the static block when the class loads; keys are comment identifiers and values are
     * the runtime types that create instantiates.
     */
    public static final IndexedCollection<RuntimeType> registry = new IndexedCollection<RuntimeType>();

    static
    {
        registry.put(0x000F, TypeHelper.typeOf(WmfEscapeCommentHandler.class));
        registry.put(0x0025, TypeHelper.typeOf(BinaryRecordReader.class));
    }

    /**
     * Creates the handler registered for a type of comment, or a plain data handler.
     */
    public static CommentDataHandler create(int commentIdentifier)
    {
        if (registry.containsKey(commentIdentifier))
        {
            // Each call makes a new instance with an empty argument list, and the cast requires
            // the registered type to be a CommentDataHandler.
            return (CommentDataHandler) ObjectFactory.createInstance(registry.get(commentIdentifier), new Object[0]);
        }
        else
        {
            return new CommentDataHandler();
        }
    }

    private RecordTypeRegistry()
    {
    }
}
