/*
 * Builds the ObjectDisposedException that is raised when code touches a presentation after it has
 * been disposed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ObjectDisposedException;

class DisposedPresentationErrors {
    static ObjectDisposedException disposedError() {
        return new ObjectDisposedException(null, "Cannot access a disposed presentation");
    }
}
