/*
 * Loaded content, exposed as a content type string plus raw binary data.
 */
package com.belvovio.viewer.internal.shapes3;

public interface LoadResult
{
    String getContentType();

    byte[] getBinaryData();
}
