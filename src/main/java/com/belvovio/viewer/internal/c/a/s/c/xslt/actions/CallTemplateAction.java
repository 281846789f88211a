/*
 * Parses a call to a named template and runs it as a resumable state machine driven by the
 * context's state. parse takes the template name from the name attribute through matches. It then
 * accepts only parameter elements in the XSLT namespace as children, skips node types 5 to 8, and
 * rejects anything else. On its first step, execute opens the call parameters and either evaluates
 * the parameter children or calls the template directly. It finishes on the step after the
 * template call.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.c.a.s.b.AutoShape;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;
import com.belvovio.viewer.internal.xml3.XmlStrings;

public class CallTemplateAction extends ResamplerFactory {
    private XmlQualifiedName templateName;

    @Override
    public void parse(BlendSpec reader) {
        this.parseStart(reader);
        this.parseAttribute(reader, this.templateName, "name");
        this.parseBody(reader);
    }

    @Override
    public boolean matches(BlendSpec reader) {
        String localName = reader.getInput().getLocalName();
        String value = reader.getInput().getValue();
        if (XmlStrings.equal(localName, reader.getAttributeNames().name)) {
            // The attribute value is parsed into a qualified name and stored; any other attribute
            // name yields false.
            this.templateName = reader.parseQualifiedName(value);
            return true;
        } else {
            return false;
        }
    }

    private void parseBody(BlendSpec reader) {
        MaskSpec input = reader.getInput();
        if (reader.moveToFirstChild()) {
            do {
                switch(input.getNodeType()) {
                    case 1:
                        reader.enterElement();
                        String namespaceUri = input.getNamespaceUri();
                        String localName = input.getLocalName();
                        // Only XSLT-namespace children whose local name equals the ChunkRange
                        // entry pass. Each is compiled into a parameter, checked by name and
                        // added, and exitElement balances the earlier enterElement.
                        if (!XmlStrings.equal(namespaceUri, input.getNames().xsltNamespace) || !XmlStrings.equal(localName, input.getNames().ChunkRange)) {
                            throw reader.createUnexpectedContentException();
                        }

                        ParameterInfo parameter = reader.compileParameter();
                        this.checkParameterName(parameter.getName());
                        this.addParameter(parameter);
                        reader.exitElement();
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    default:
                        throw AutoShape.create("The contents of '{0}' are invalid.", "call-template");
                }
            } while(reader.moveToNext());

            // Returns the reader to the call element after the last child, so the caller continues
            // from the same position.
            reader.moveToParent();
        }

    }

    @Override
    public void execute(Color2 processor, PathOperation context) {
        switch(context.getState()) {
            case 0:
                processor.beginCallParameters();
                // Parameter children must run before the template is called, so the state moves to
                // 2 and the lookup waits for the next step. Without children, the template is
                // looked up and called at once.
                if (this.children != null && this.children.size() > 0) {
                    processor.executeChildren(context);
                    context.setState(2);
                } else {
                    PairOperands template = processor.getTemplates().findNamedTemplate(this.templateName);
                    // An unknown template name is reported only here, at run time, not while
                    // parsing.
                    if (template == null) {
                        throw AutoShape.create("The named template '{0}' does not exist.", this.templateName.toString());
                    }

                    // The state is set to 3 before callTemplate, so that when control returns to
                    // this action it only finishes.
                    context.setState(3);
                    processor.callTemplate(template, context.getScope());
                }
                break;
            case 2:
                PairOperands namedTemplate = processor.getTemplates().findNamedTemplate(this.templateName);
                if (namedTemplate == null) {
                    throw AutoShape.create("The named template '{0}' does not exist.", this.templateName.toString());
                }

                context.setState(3);
                processor.callTemplate(namedTemplate, context.getScope());
                break;
            case 3:
                context.finish();
                break;
            default:
                Diagnostics.failAssert("Invalid CallTemplateAction execution state");
        }

    }
}
