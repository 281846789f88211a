/*
 * Load-result collection that can also look one up by byte array.
 */
package com.belvovio.viewer.internal.shapes3;

public interface LoadResultCollection extends Collection3<LoadResult>
{
    LoadResult getImage(byte[] arg0);
}
