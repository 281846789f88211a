/*
 * One directory pair of the plain header: a record index and the byte size of that record, which
 * follows the directory in sequence.
 */
package com.belvovio.viewer.internal.plt.parser;

class PltStreamEntry {
    int index;
    int size;
}
