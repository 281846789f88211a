/*
 * Single-method callback that receives one untyped state object.
 */
package com.belvovio.viewer.internal.shapes3;

interface Callback {
    void accept(Object state);
}
