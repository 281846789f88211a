/*
 * Package-private access to a single Element2 through getElement.
 */
package com.belvovio.viewer.internal.records2;

interface ElementHolder {
    Element2 getElement();
}
