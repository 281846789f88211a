/*
 * Render exception subtype that carries only a message, never a cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

public class MissingGlyphException extends RenderException {


    public MissingGlyphException(String message) {
        super(message);
    }

}
