/*
 * Single-method callback that receives an ErrorResult event.
 */
package com.belvovio.viewer.internal.shapes;

public interface EventNotifier {
    void onEvent(ErrorResult ev);
}
