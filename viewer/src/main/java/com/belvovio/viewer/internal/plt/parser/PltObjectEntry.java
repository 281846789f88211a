/*
 * One 8-byte directory entry of the extended header: record index, byte length and absolute stream
 * offset.
 */
package com.belvovio.viewer.internal.plt.parser;

class PltObjectEntry {
    public int index;
    public int length;
    public long offset;
}
