/*
 * Contract for a named piece of key data with a validity check; every accessor may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface DocumentSecret
{
    String getKeyName() throws Exception;

    void setKeyName(final String s) throws Exception;

    byte[] getKeyData() throws Exception;

    void setKeyData(final byte[] array) throws Exception;

    boolean isValid() throws Exception;
}
