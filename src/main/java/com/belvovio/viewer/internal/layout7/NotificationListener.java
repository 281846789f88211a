/*
 * Callback notified with an ArgbPacker; it declares no checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface NotificationListener {
    void notify(ArgbPacker e);
}
