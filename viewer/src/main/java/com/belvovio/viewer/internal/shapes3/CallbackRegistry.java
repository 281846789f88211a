/*
 * Adds Callback objects to a registry and removes them again.
 */
package com.belvovio.viewer.internal.shapes3;

interface CallbackRegistry
{
    void register(final Callback p0);
    
    void unregister(final Callback p0);
}
