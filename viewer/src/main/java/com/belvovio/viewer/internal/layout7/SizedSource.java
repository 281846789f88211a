/*
 * Reports how many elements a source holds and whether it holds none.
 */
package com.belvovio.viewer.internal.layout7;

interface SizedSource {
    boolean isEmpty();

    int getCount();
}
