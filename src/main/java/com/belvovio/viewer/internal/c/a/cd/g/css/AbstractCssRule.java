/*
 * Shared base for the CSS rule classes here; it passes the stylesheet, node and rule type code
 * straight to AbstractRule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;

public abstract class AbstractCssRule extends AbstractRule {
    protected AbstractCssRule(Stylesheet stylesheet, Node2 node, short ruleType) {
        super(stylesheet, node, ruleType);
    }
}
