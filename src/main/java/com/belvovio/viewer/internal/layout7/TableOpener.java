/*
 * Creates a TableReader either from a file name or from an id and raw bytes.
 */
package com.belvovio.viewer.internal.layout7;

public interface TableOpener {
    TableReader open(String file, int header);

    TableReader openFromBytes(String id, byte[] data, int header);
}
