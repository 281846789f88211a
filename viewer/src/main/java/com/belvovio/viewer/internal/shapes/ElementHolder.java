/*
 * Holds one public raw ArrayList that callers read and fill directly.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ElementHolder {
    public final ArrayList items = new ArrayList();
}
