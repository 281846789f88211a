/*
 * Declares writing into a PropertySet from an entry and map, plus size.
 */
package com.belvovio.viewer.internal.mime;

interface Timestamped {
    void write(PropertySet propertySet, FileEntry2 fileEntry, PropertyMap propertyMap);

    long size();
}
