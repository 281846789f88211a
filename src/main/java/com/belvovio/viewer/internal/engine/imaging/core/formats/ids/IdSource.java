package com.belvovio.viewer.internal.engine.imaging.core.formats.ids;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

/**
 Supplies a list of ids.
 */
public interface IdSource
{
    IList2<Integer> getIds();
}
