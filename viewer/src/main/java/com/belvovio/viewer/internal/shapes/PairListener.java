/*
 * Callback that receives two int values at once and returns nothing.
 */
package com.belvovio.viewer.internal.shapes;

interface PairListener {
    void accept(int first, int second);
}
