/*
 * Runs the superclass constructor, then assigns the source and a fixed display name.
 */
package com.belvovio.viewer.internal.shapes;

class TokenHolder extends FontNameResolver {
    String primaryText;
    String secondaryText;

    TokenHolder(Shape2 source) {
        super(source);
        this.source = source;
        this.displayName = "#\0t75";
    }
}
