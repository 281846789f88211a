/*
 * Represents an option element by building a delegate in readProperties: an InlineObject when the
 * attached node is an InlineObject or InlineContainer, otherwise a SubjectBlock. The delegate
 * takes over the node and reads the same style node. The option registers with the context tracker
 * on enter and on exit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 * Represents an fo:option element.
 */
public class Option extends ConverterPolicy {
    private ComputedValue optionBody;
    private ConverterPolicy delegate;

    public Option(CssValue css) {
        super(css);
    }

    @Override
    public void readProperties(StyleNode styleNode) {
        super.readProperties(styleNode);

        optionBody = styleNode.getComputedValue(226);

        // Example: a node that is an InlineContainer yields an InlineObject delegate, while a node
        // of any other type yields a SubjectBlock.
        if (TypeHelper.isInstance(node, InlineObject.class)
                || TypeHelper.isInstance(node, InlineContainer.class)) {
            delegate = new InlineObject(wrapper);
        } else {
            delegate = new SubjectBlock(wrapper);
        }

        delegate.attach(node);
        // Points the node's wrapper at the delegate instead of this option, so code that reaches
        // the node through its wrapper sees the delegate; the next line dereferences
        // delegate.node, which relies on attach having linked it.
        delegate.node.wrapper = delegate;
        delegate.readProperties(styleNode);
    }

    @Override
    public String getElementName() {
        return "option";
    }

    @Override
    public void enter() {
        super.enter();
        getContext().getTracker().register(this);
    }

    @Override
    public void exit() {
        getContext().getTracker().register(this);
        super.exit();
    }

    @Override
    public int getElementType() {
        return 88;
    }

    public ComputedValue getOptionBody() {
        return optionBody;
    }

    public ConverterPolicy getDelegate() {
        return delegate;
    }
}
