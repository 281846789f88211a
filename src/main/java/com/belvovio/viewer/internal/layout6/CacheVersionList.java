/*
 * Read-only list type for CacheVersion items that can be constructed only inside this package.
 */
package com.belvovio.viewer.internal.layout6;

public class CacheVersionList
        extends ReadOnlyList<CacheVersion> {
    CacheVersionList() {
    }
}
