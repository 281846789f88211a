/*
 * Contract for items that report readiness, completion and their current item, and that release
 * their resources.
 */
package com.belvovio.viewer.internal.layout5;

public abstract interface LayoutItem {
    void release();

    boolean isReady();

    boolean isDone();

    ItemWrapper getCurrentItem();
}
