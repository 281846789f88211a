/*
 * Contract for query parts: toExpression renders each part back as query text.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries;

/**
 * CSS mediaquery expression
 */
public interface Expression {
    String toExpression();
}
