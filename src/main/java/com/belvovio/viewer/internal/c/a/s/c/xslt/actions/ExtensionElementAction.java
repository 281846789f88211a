/*
 * Handles an extension element by running its fallback content. parse reads two names through a
 * cloned navigator and compiles the contents of each fallback child in the XSLT namespace. execute
 * throws when no fallback was seen. Otherwise it runs the collected children and finishes once
 * control returns, or finishes immediately when there are none.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.c.a.s.b.AutoShape;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.xpath.NodeNavigator;
import com.belvovio.viewer.internal.xml3.XmlStrings;

public class ExtensionElementAction extends ResamplerFactory {
    private String elementName;
    private String elementNamespace;
    private boolean matched;

    @Override
    public void parse(BlendSpec reader) {
        // Cloning keeps moveNext from shifting the reader's own position; the second name is read
        // from the node after the current one.
        NodeNavigator navigator = reader.getInput().getCurrentNavigator().cloneNavigator();
        this.elementName = navigator.getName();
        navigator.moveNext();
        this.elementNamespace = navigator.getName();
        if (reader.moveToFirstChild()) {
            this.parseChildren(reader);
            reader.moveToParent();
        }

    }

    public final void parseChildren(BlendSpec reader) {
        MaskSpec input = reader.getInput();

        // Children that are not fallback elements are skipped without error, and each fallback
        // found has its contents parsed in turn.
        do {
            if (XmlStrings.equal(input.getNamespaceUri(), input.getNames().xsltNamespace) && XmlStrings.equal(input.getLocalName(), input.getNames().fallback)) {
                this.matched = true;
                if (reader.moveToFirstChild()) {
                    this.parseContents(reader);
                    reader.moveToParent();
                }
            }
        } while(reader.moveToNext());

    }

    @Override
    public void execute(Color2 processor, PathOperation context) {
        switch(context.getState()) {
            case 0:
                if (!this.matched) {
                    throw AutoShape.create("'{0}' is not a recognized extension element.", this.elementName);
                }

                // State 1 is used only when children were started, so the next step only has to
                // finish.
                if (this.children != null && this.children.size() > 0) {
                    processor.executeChildren(context);
                    context.setState(1);
                } else {
                    context.finish();
                }
                break;
            case 1:
                context.finish();
                break;
            default:
                Diagnostics.failAssert("Invalid Container action execution state");
        }

    }
}
