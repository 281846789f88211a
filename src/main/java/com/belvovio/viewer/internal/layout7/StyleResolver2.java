/*
 * Declares a Document2 context, a resolve step over a StringResolver and a NameTriplet, text
 * reading, and collected string results.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

interface StyleResolver2 {
    Document2 getContext();

    String resolve(StringResolver resolver, NameTriplet tb) throws Exception;

    String readText() throws Exception;

    Shading3<String> getResults();
}
