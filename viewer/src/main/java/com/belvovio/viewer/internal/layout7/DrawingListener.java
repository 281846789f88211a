/*
 * Declares three no-argument callbacks with no result: begin, end and cancel.
 */
package com.belvovio.viewer.internal.layout7;

interface DrawingListener {
    void onBegin();

    void onEnd();

    void onCancel();
}
