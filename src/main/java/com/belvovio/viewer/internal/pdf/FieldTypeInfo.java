/*
 * Describes the scripting type for SubformElement. It registers four exec scripts, a set of layout
 * attributes with flag 3 and a count attribute with flag 1. While names are collected, it also
 * adds an "_<name>" attribute for each named child. invoke answers get_count with the element's
 * span count and serves get__<name> calls by finding the child with that name. Every other name,
 * and any child that cannot be found, is passed to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

class FieldTypeInfo extends PresentationDocument {
    static final RuntimeType subformType = TypeHelper.typeOf(SubformElement.class);
    /**
     * invoke's switch treats a lookup result of 0 as get_count; any other result falls into the
     * default branch.
     */
    private static final NameIndex countNames = new NameIndex("get_count");

    @Override
    public void registerAttributes() {
        this.registerScript("execCalculate");
        this.registerScript("execEvent");
        this.registerScript("execInitialize");
        this.registerScript("execValidate");
        this.registerAttribute("allowMacro", 3);
        this.registerAttribute("anchorType", 3);
        this.registerAttribute("colSpan", 3);
        this.registerAttribute("columnWidths", 3);
        this.registerAttribute("h", 3);
        this.registerAttribute("hAlign", 3);
        this.registerAttribute("layout", 3);
        this.registerAttribute("locale", 3);
        this.registerAttribute("maxH", 3);
        this.registerAttribute("maxW", 3);
        this.registerAttribute("minH", 3);
        this.registerAttribute("minW", 3);
        this.registerAttribute("presence", 3);
        this.registerAttribute("relevant", 3);
        this.registerAttribute("scope", 3);
        this.registerAttribute("use", 3);
        this.registerAttribute("usehref", 3);
        this.registerAttribute("vAlign", 3);
        this.registerAttribute("w", 3);
        this.registerAttribute("x", 3);
        this.registerAttribute("y", 3);
        // count is the only attribute here that is registered with flag 1 instead of 3.
        this.registerAttribute("count", 1);
    }

    @Override
    public RuntimeType getType() {
        return subformType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }

    // exposes each named child as an "_<name>" attribute
    @Override
    protected void addChildNames(PropertyContainer container, Dictionary3<String, Boolean> names) {
        Iterator iterator = container.getChildren().getItems().iterator();

        String attributeName;
        while (iterator.hasNext()) {
            PropertyContainer child = (PropertyContainer) iterator.next();
            // Children with a null or empty name get no attribute.
            if (!StringHelper.isNullOrEmpty(child.getName())) {
                attributeName = StringHelper.concat(new String[]{"_", child.getName()});
                // Skips names that are already real properties or were added earlier, so duplicate
                // child names are registered only once. Recording each name in names keeps later
                // calls that share the same dictionary from registering it again.
                if (!container.getProperties().containsKey(attributeName) && !names.containsKey(attributeName)) {
                    this.registerAttribute(attributeName, 3);
                    names.addItem(attributeName, true);
                }
            }
        }

        // The base implementation runs after the child attributes are added and receives the same
        // names dictionary, so it sees these entries.
        super.addChildNames(container, names);
    }

    @Override
    protected JsValue invoke(String name, JsValue caller, JsValue[] args) {
        // The caller's target must be a SubformElement; any other target fails here with a
        // ClassCastException.
        SubformElement container = (SubformElement) caller.getTarget();
        switch (countNames.lookup(name)) {
            case 0:
                return numberValue(container.getSpanCount());
            default:
                // Example: get__Header drops the five-character prefix and looks up a child named
                // Header, which matches the getter form of the "_Header" attribute registered in
                // addChildNames.
                if (StringHelper.startsWith(name, "get__")) {
                    PropertyContainer child = container.findChild(StringHelper.substring(name, 5));
                    // When no child has that name, the call continues to the base class like any
                    // other name.
                    if (child != null) {
                        return wrapProperty(child, ObjectHelper.wrap(child));
                    }
                }

                return super.invoke(name, caller, args);
        }
    }
}
