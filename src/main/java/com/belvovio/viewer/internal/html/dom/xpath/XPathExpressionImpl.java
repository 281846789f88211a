/*
 * Compiles an XPath expression string once for a given document and evaluates it on demand. For
 * documents whose MIME type is neither HTML nor XHTML, the text is first passed through
 * resolvePrefixes, which tokenizes it with the path grammar and normalizes type-23 components.
 * Compilation resolves namespace prefixes through NamespaceResolverAdapter and turns syntax errors
 * into the DOM invalid-expression error. evaluate runs the compiled form from a fresh
 * NodeNavigator rooted at the context node and wraps the raw value in an XPathResultImpl.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.grammar.PathLexer;
import com.belvovio.viewer.internal.c.a.pd.internal.grammar.PathParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.text.CharStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text.LexerToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.TokenStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.CompiledExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XPathSyntaxException;

import java.util.Iterator;

public class XPathExpressionImpl extends DOMObject implements IXPathExpression {
    private final CompiledExpression compiledExpression;
    private final DomDocument document;

    public XPathExpressionImpl(String expression, DomDocument document, IXPathNSResolver resolver) {
        this.document = document;

        // HTML and XHTML documents skip the rewrite and compile the text exactly as given.
        if (!MimeTypes.MimeType.HTML.equals(document.getMimeType()) && !MimeTypes.MimeType.XHTML.equals(document.getMimeType())) {
            expression = resolvePrefixes(expression);
        }
        try {
            // Compiled once here and reused by every evaluate call on this object.
            compiledExpression = CompiledExpression.compile(expression, new NamespaceResolverAdapter(resolver));
        } catch (XPathSyntaxException ex) {
            throw DomExceptions.invalidExpressionError();
        }
    }

    // Rebuilds the expression, passing the text of tokens of type 23 through StringHelper.normalize
    private String resolvePrefixes(String expression) {
        TextBuilder resolvedExpression = new TextBuilder();
        // Null or empty input yields an empty string without parsing.
        if (StringHelper.isNullOrEmpty(expression) == true)
            return resolvedExpression.toString();

        CharStreamReader reader = new CharStreamReader(expression);
        PathParser parser = new PathParser(new TokenStream(new PathLexer(reader)));
        ComponentValue component = parser.parse();
        if (component.isList() == true) {
            // start is the first character of the source not yet copied, and text between type-23
            // tokens is copied verbatim. For "a/b" with a type-23 token spanning index 2 to 2, the
            // code copies "a/" (from 0, length 2), appends the normalized "b", and start becomes
            // 3.
            int start = 0;
            Iterator iterator = component.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    ComponentValue cv = (ComponentValue) iterator.next();
                    if (cv.getType() == 23) {
                        resolvedExpression.append(StringHelper.substring(
                                expression, start, ((LexerToken) cv.getToken()).getStartIndex() - start));

                        resolvedExpression.append(StringHelper.normalize(cv.getText()));

                        // Stop indexes are inclusive, so copying resumes one past the token.
                        start = ((LexerToken) cv.getToken()).getStopIndex() + 1;
                    }
                }
            } finally {
                // The iterator is disposed in the finally block, even when the loop throws, but
                // only if it implements Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Copies the tail after the last type-23 token. When no token matched, start is 0 and
            // the whole expression is copied unchanged.
            if (start != expression.length()) {
                resolvedExpression.append(StringHelper.substring(
                        expression, start, expression.length() - start));
            }
        } else {
            // A single-component parse is replaced by that component's text, normalized only when
            // its type is 23.
            resolvedExpression.append(component.getType() == 23 ?
                    StringHelper.normalize(component.getText()) : component.getText());
        }
        return resolvedExpression.toString();
    }

    @Override
    public IXPathResult evaluate(Node contextNode, int type, Object result) {
        // Each call builds a new navigator rooted at the context node, so parent steps stop at
        // that node.
        NodeNavigator navigator = new NodeNavigator(contextNode);
        Object evaluated = navigator.evaluate(compiledExpression);
        // Both the requested type and the expression's own return type are passed on, and
        // XPathResultImpl chooses between them when Any is requested.
        return new XPathResultImpl(evaluated, type, compiledExpression.getReturnType(), document);
    }
}
