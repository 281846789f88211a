/*
 * Declares one operation to run, taking no arguments and returning nothing.
 */
package com.belvovio.viewer.internal.mime;

interface Executable {
    void execute();
}
