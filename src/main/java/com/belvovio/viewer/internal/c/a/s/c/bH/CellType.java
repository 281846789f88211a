/*
 * Compiles expression text into an AttributeNode, whose visit subclasses implement. LicenseType
 * parses the text and reports a flag through a one-element array, and the node keeps the parsed
 * expression, the source text and that flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.bH;

import com.belvovio.viewer.internal.xpath.AttributeNode;
import com.belvovio.viewer.internal.xpath.LicenseType;
import com.belvovio.viewer.internal.xpath.Expression;
import com.belvovio.viewer.internal.xml3.ExpressionVisitor;
import com.belvovio.viewer.internal.xml3.NamespaceResolver;

public abstract class CellType {
    public abstract void visit(ExpressionVisitor expressionVisitor);

    public static CellType parse(String text) {
        return parse(text, null);
    }

    public static CellType parse(String text, NamespaceResolver namespaceResolver) {
        boolean[] flag = {false};
        Expression expression = new LicenseType().parse(text, flag);
        AttributeNode attributeNode = new AttributeNode(expression, text, flag[0]);
        // A null resolver leaves the node's resolver unset; the one-argument parse always takes
        // this path.
        if (null != namespaceResolver) {
            attributeNode.setNamespaceResolver(namespaceResolver);
        }
        return attributeNode;
    }
}
