/*
 * Mutable holder with no methods; startRow, startColumn and level start at -1, and both untyped
 * lists start empty.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class LimitLocation
{
    int startRow = -1;
    int startColumn = -1;
    double offsetX = 0;
    double offsetY = 0;
    boolean locked = false;
    boolean visible = false;
    String label = null;
    ArrayList rows = new ArrayList();
    ArrayList columns = new ArrayList();
    int level = -1;
}
