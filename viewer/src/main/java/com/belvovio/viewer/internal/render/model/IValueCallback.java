/*
 * Callback that receives a single untyped state object to handle.
 */
package com.belvovio.viewer.internal.render.model;

public interface IValueCallback {
    void handle(Object state);
}
