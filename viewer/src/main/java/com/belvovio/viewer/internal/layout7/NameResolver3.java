/*
 * Maps a filename and a number string to a resolved name string.
 */
package com.belvovio.viewer.internal.layout7;

public interface NameResolver3 {
    String resolveName(String filename, String number);
}
