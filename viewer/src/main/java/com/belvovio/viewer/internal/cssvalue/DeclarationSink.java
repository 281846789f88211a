/*
 * Accepts one CSS declaration as its property name, its value term and its important flag.
 */
package com.belvovio.viewer.internal.cssvalue;

public interface DeclarationSink {
    void accept(String propertyName, CssTerm value, boolean important);
}
