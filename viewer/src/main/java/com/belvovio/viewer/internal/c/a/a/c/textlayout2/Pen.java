/*
 * Stroke with a readable width and a settable dash style.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

public interface Pen extends Task {
    float getWidth();

    void setDashStyle(DashStyle value);
}
