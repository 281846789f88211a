/*
 * A PageItem whose constructor sets its kind to 9.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class Size9Object extends PageItem {
    public Size9Object() {
        setKind(9);
    }
}
