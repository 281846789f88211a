/*
 * Looks up an Encoding3 by name through Encoding3.forName or by code-page number through
 * Encoding3.forCodePage, keeping no state.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.encoding6.Encoding3;

public class FontFactory {

    public static Encoding3 createFontByName(String name) {
        return Encoding3.forName(name);
    }

    public static Encoding3 createFontById(int id) {
        return Encoding3.forCodePage(id);
    }
}
