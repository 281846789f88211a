/*
 * Declares an encoder that turns file entries and properties into bytes, with format and name.
 */
package com.belvovio.viewer.internal.mime;

interface ByteSource {
    byte[] encode(FileEntry2 fileEntry, FileEntryList fileEntryList, PropertyMap propertyMap);

    DocumentInfo getFormat();

    String getName();
}
