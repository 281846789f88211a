/*
 * Contract for supplying font folders and accepting a KeyedStore callback.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.system.collections.KeyedStore;

public interface FontDirectoryProvider
{
    String[] getDirectories();

    void setCallback(KeyedStore callback);
}
