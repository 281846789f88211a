/*
 * Reference value whose constructor requires a non-null uri and whose copy method returns a
 * field-by-field clone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class UriReference implements Cloneable
{
    UriReference(final String uri, final String localPath, final String filePropertySet, final String fileName) {
        ArchiveUtil.requireNonNull(uri, "uri");
    }
    
    final UriReference copy() {
        return this.memberwiseClone();
    }
    
    private UriReference memberwiseClone() {
        try {
            // Because the class implements Cloneable, Object.clone does not throw here, so the
            // catch only wraps the checked exception to satisfy the compiler.
            return (UriReference)this.clone();
        }
        catch (CloneNotSupportedException cause) {
            throw new IllegalStateException(cause);
        }
    }
}
