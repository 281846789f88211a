/*
 * Declares the callbacks through which a CSS rule is delivered piece by piece: rule begin and end,
 * selectors, name, label, namespace, attributes, expressions, properties and root. It also
 * inherits accept from DeclarationSink for single declarations.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Expression;
import com.belvovio.viewer.internal.selectors.SelectorPart;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;

public interface CssRuleHandler extends DeclarationSink {
    void beginRule();

    void endRule();

    void startDeclarations();

    void setExpressions(IList2<Expression> value);

    void setNamespace(String value);

    void endDeclarations();

    void setAttribute(String name, String value);

    void setLabel(String value);

    void setProperty(String name, IList2<Expression> value);

    void finish();

    void setName(String value);

    void endAll();

    void setRoot(RootProvider root);

    void setSelectors(SelectorPart[] value);
}
