/*
 * Builds an output element whose name and namespace are either fixed at parse time or evaluated on
 * each run from attribute values. parse records the name and namespace attributes through matches
 * and tries to resolve each to a constant string. When both are constant, it prebuilds the
 * element; otherwise it keeps the reader's namespace scope for later prefix lookup. execute starts
 * the element on the processor, runs any children, and ends it. Whenever startNode or endNode
 * returns false, it parks in state 2 or 1 so that same step is repeated.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.c.a.s.b.AutoShape;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.xml3.XmlStrings;

public class ElementAction extends ResamplerFactory {
    private GraphicsState nameAttribute;
    private GraphicsState namespaceAttribute;
    private boolean matched;
    private PairOperandsB prefixResolver;
    private String namespaceUri;
    private String localName;
    private ConditionalOperand builtElement;

    /**
     * Rejects the reserved xmlns namespace URI. With a null namespaceUri, the namespace comes from
     * looking up, in namespaceScope, the prefix that setQualifiedName split off the name.
     */
    private static ConditionalOperand createElement(String qualifiedName, String namespaceUri, PairOperandsB namespaceScope) {
        if ("http://www.w3.org/2000/xmlns/".equals(namespaceUri)) {
            throw AutoShape.create("Elements and attributes cannot belong to the reserved namespace '{0}'.", namespaceUri);
        } else {
            ConditionalOperand element = new ConditionalOperand();
            element.setQualifiedName(qualifiedName);
            if (namespaceUri == null) {
                element.namespaceUri = namespaceScope.lookupNamespace(element.prefix);
            } else {
                element.namespaceUri = namespaceUri;
            }

            return element;
        }
    }

    @Override
    public void parse(BlendSpec reader) {
        this.parseStart(reader);
        this.parseValueAttribute(reader, this.nameAttribute, "name");
        // resolveValue receives the field through a one-element array so it can replace it. The
        // holder is written back, and a null field afterwards means the resolved string in
        // localName or namespaceUri is used instead.
        GraphicsState[] nameHolder = new GraphicsState[] {this.nameAttribute};
        this.localName = this.resolveValue(nameHolder);
        this.nameAttribute = nameHolder[0];
        GraphicsState[] namespaceHolder = new GraphicsState[] {this.namespaceAttribute};
        this.namespaceUri = this.resolveValue(namespaceHolder);
        this.namespaceAttribute = namespaceHolder[0];
        if (this.nameAttribute == null && this.namespaceAttribute == null) {
            // A constant name of exactly xmlns is not prebuilt, so builtElement stays null in that
            // case.
            if (!"xmlns".equals(this.localName)) {
                this.builtElement = createElement(this.localName, this.namespaceUri, reader.getNamespaceScope());
            }
        } else {
            this.prefixResolver = reader.getNamespaceScope();
        }

        if (reader.moveToFirstChild()) {
            this.parseContents(reader);
            reader.moveToParent();
        }

        // matched is true only when parsing found no children. It is passed to startNode, and it
        // makes execute end the element without running executeChildren.
        this.matched = this.children == null;
    }

    @Override
    public boolean matches(BlendSpec reader) {
        String localName = reader.getInput().getLocalName();
        String value = reader.getInput().getValue();
        if (XmlStrings.equal(localName, reader.getAttributeNames().name)) {
            this.nameAttribute = GraphicsState.parse(reader, value);
        } else if (XmlStrings.equal(localName, reader.getAttributeNames().namespace)) {
            this.namespaceAttribute = GraphicsState.parse(reader, value);
        } else {
            // An attribute whose name equals the ListFormat entry is parsed with
            // parseAttributeSets and passed to the other matches overload; any other unknown
            // attribute returns false.
            if (!XmlStrings.equal(localName, reader.getAttributeNames().ListFormat)) {
                return false;
            }

            this.matches(reader.parseAttributeSets());
        }

        return true;
    }

    @Override
    public void execute(Color2 processor, PathOperation context) {
        switch(context.getState()) {
            case 0:
                if (this.builtElement != null) {
                    context.setElement(this.builtElement);
                } else {
                    // Each piece that was not constant is evaluated now, while the other keeps its
                    // parse-time string. For example, a computed name with no namespace attribute
                    // evaluates nameAttribute and passes the stored namespaceUri.
                    context.setElement(createElement(this.nameAttribute == null ? this.localName : this.nameAttribute.evaluate(processor, context), this.namespaceAttribute == null ? this.namespaceUri : this.namespaceAttribute.evaluate(processor, context), this.prefixResolver));
                }

                ConditionalOperand element = context.getElement();
                // When startNode returns false, state 2 repeats the start using the element
                // already stored in the context, so name expressions are not evaluated a second
                // time.
                if (!processor.startNode(1, element.prefix, element.localName, element.namespaceUri, this.matched)) {
                    context.setState(2);
                    break;
                } else {
                    if (!this.matched) {
                        processor.executeChildren(context);
                        context.setState(1);
                    } else if (!processor.endNode(1)) {
                        context.setState(1);
                    } else {
                        context.finish();
                    }
                    break;
                }
            case 1:
                if (!processor.endNode(1)) {
                    context.setState(1);
                } else {
                    context.finish();
                }
                break;
            case 2:
                // Repeats the tail of state 0 using the element stored in the context.
                ConditionalOperand pendingElement = context.getElement();
                if (!processor.startNode(1, pendingElement.prefix, pendingElement.localName, pendingElement.namespaceUri, this.matched)) {
                    context.setState(2);
                    break;
                } else {
                    if (!this.matched) {
                        processor.executeChildren(context);
                        context.setState(1);
                    } else if (!processor.endNode(1)) {
                        context.setState(1);
                    } else {
                        context.finish();
                    }
                    break;
                }
            default:
                Diagnostics.failAssert("Invalid ElementAction execution state");
        }

    }
}
