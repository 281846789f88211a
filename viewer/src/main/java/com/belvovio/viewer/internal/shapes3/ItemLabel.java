/*
 * Reports the WOFF font media type as its name.
 */
package com.belvovio.viewer.internal.shapes3;

class ItemLabel extends NamedObject {

    @Override
    public String getName() {
        return "application/x-font-woff";
    }
}
