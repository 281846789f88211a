/*
 * Declares two abstract BoundingBox lookups, one for a Paragraph2 and one for a TextPortion with
 * an end flag, and holds the owning TextFrame.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class ValueResolver {
    public final TextFrame owner;

    protected ValueResolver(TextFrame frame) {
        owner = frame;
    }

    public abstract BoundingBox resolve(Paragraph2 fragment);
    
    public abstract BoundingBox resolveWith(TextPortion fragment, boolean isEnd);
}
