/*
 * Supplies the RuleFactory that CssRuleBuilder asks for new rules by kind code.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.css.RuleFactory;

interface UnitFactory {

    RuleFactory getFactory();

}
