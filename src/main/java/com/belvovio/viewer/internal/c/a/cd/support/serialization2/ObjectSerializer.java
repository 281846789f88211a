/*
 * Contract for writing one object to a BinaryWriter and reading one object back from an
 * InputStreamReader2.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public interface ObjectSerializer
{
    void serialize(final Object p0, final BinaryWriter p1);
    
    Object deserialize(final InputStreamReader2 p0);
}
