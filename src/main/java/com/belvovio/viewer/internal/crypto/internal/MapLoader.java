/*
 * Declares loading a Document from a Map, with failure reported as a ParseException.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Map;

public interface MapLoader {

    Document load(Map font) throws ParseException;
}
