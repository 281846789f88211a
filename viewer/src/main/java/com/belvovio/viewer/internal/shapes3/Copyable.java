/*
 * Declares one operation that returns another Copyable. buildFrames passes a Copyable into the
 * ColorFormat constructor.
 */
package com.belvovio.viewer.internal.shapes3;

interface Copyable {
    Copyable copy();
}
