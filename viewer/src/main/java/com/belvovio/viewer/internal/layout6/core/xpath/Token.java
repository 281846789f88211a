/*
 * Base of parse tokens, each reporting a kind code and a precedence.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

public abstract class Token {
    public abstract int getKind();

    public abstract int getPrecedence();
}
