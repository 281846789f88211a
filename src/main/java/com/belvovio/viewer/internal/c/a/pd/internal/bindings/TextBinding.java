/*
 * Exposes a text node to script by registering four read-only getters and two methods that take an
 * argument array in a FunctionRegistry, each forwarding to a private helper. Plain values go
 * through toPropertyValue, while the nodes returned by splitText and replaceWholeText come back as
 * the DomBinding wrapper for this binding's browsing context, or as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class TextBinding extends ElementBinding2<Text> {
    public TextBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    public String getParentName() {
        return "CharacterData";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerUnary("isElementContentWhitespace", 1, new AsyncFunc1<Text, PropertyValue>() { @Override public PropertyValue invoke(Text text) { return isElementContentWhitespace(text); } }, null);
        registry.registerUnary("wholeText", 1, new AsyncFunc1<Text, PropertyValue>() { @Override public PropertyValue invoke(Text text) { return getWholeText(text); } }, null);
        registry.registerUnary("nodeName", 1, new AsyncFunc1<Text, PropertyValue>() { @Override public PropertyValue invoke(Text text) { return getNodeName(text); } }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<Text, PropertyValue>() { @Override public PropertyValue invoke(Text text) { return getNodeType(text); } }, null);
        // Array-registered members receive the call's arguments as a PropertyValue array, and no
        // count check is made in this class, so each helper indexes the array directly.
        registry.registerArray("splitText", new AsyncFunc2<Text, PropertyValue[], PropertyValue> () { @Override public PropertyValue invoke(Text text, PropertyValue[] args) { return splitText(text, args); } });
        registry.registerArray("replaceWholeText", new AsyncFunc2<Text, PropertyValue[], PropertyValue> () { @Override public PropertyValue invoke(Text text, PropertyValue[] args) { return replaceWholeText(text, args); } });
    }

    private PropertyValue isElementContentWhitespace(final Text that) {
        return this.toPropertyValue(TypeHelper.asObject(that.isElementContentWhitespace()));
    }

    private PropertyValue getWholeText(final Text that) {
        return this.toPropertyValue((Object) that.getWholeText());
    }

    private PropertyValue getNodeName(final Text that) {
        return this.toPropertyValue((Object) that.getNodeName());
    }

    private PropertyValue getNodeType(final Text that) {
        return this.toPropertyValue(TypeHelper.asObject(that.getNodeType()));
    }

    private PropertyValue splitText(final Text that, final PropertyValue[] args) {
        // The offset is read from args[0], so an empty array throws
        // ArrayIndexOutOfBoundsException. The raw value is converted to int by ValueConverter and
        // then again by TypeHelper.convertTo before the cast unboxes it.
        final DOMObject result = TypeHelper.<DOMObject>cast(that.splitText((int)TypeHelper.convertTo(ValueConverter.convert(args[0].getRawValue(), TypeHelper.<Integer>typeOf(int.class)), int.class)), DOMObject.class);
        // The node that splitText returns is wrapped through DomBinding.getOrAttach for this
        // context, and a null from the cast is returned as null.
        return result != null ? DomBinding.getOrAttach(result, this.getContext()).getMember() : null;
    }

    private PropertyValue replaceWholeText(final Text that, final PropertyValue[] args) {
        // Unlike splitText, this method casts the argument straight to String with no conversion,
        // so a raw value of another type throws ClassCastException, while a null raw value passes
        // the cast as null.
        final DOMObject result = TypeHelper.<DOMObject>cast(that.replaceWholeText((String)args[0].getRawValue()), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, this.getContext()).getMember() : null;
    }
}
