/*
 * Declares one callback, complete(), taking no arguments and returning nothing.
 */
package com.belvovio.viewer.internal.layout7;

interface Completable {
    void complete();
}
