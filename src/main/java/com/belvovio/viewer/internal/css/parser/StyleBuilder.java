/*
 * Callbacks a parser drives to build a stylesheet, plus setProperty from PropertySetter. initRoot
 * starts the sheet and popRule closes the innermost rule; in CssRuleBuilder most begin and add
 * methods push a rule onto a stack that popRule unwinds.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.css.mediaquery.Condition;
import com.belvovio.viewer.internal.css.selectors.SelectorExpression;
import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface StyleBuilder extends PropertySetter {

    void initRoot();

    void finishRule();

    void beginStyleRule();

    void beginMedia(IndexedTermList<Condition> media);

    void addSelector(String name);

    void beginFontFaceRule();

    void setDeclaration(String name, String value);

    void addImport(String url);

    void beginNamedBlock(String name, IndexedTermList<Condition> media);

    void addPageRule();

    void addNamespace(String uri);

    void popRule();

    void addNestedRule(ChildrenSource embedded);

    void addValues(SelectorExpression[] value);
}
