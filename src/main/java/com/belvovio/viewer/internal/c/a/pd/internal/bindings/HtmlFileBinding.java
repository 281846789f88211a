/*
 * Exposes a File2 under the type name File, with parent Blob, as two read-only properties, name
 * and lastModified. Each is registered with a null setter and forwards to a private getter that
 * wraps the element's value through toPropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.io.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class HtmlFileBinding extends ElementBinding2<File2> {
    public HtmlFileBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "File";
    }

    @Override
    public String getParentTypeName() {
        return "Blob";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Both entries pass null for the setter together with the number 1, the same pairing used
        // for read-only form on the button binding.
        registry.registerUnary( "name", 1, new AsyncFunc1<File2, PropertyValue>() { @Override public PropertyValue invoke(File2 element) { return getName(element); }}, null);
        registry.registerUnary( "lastModified", 1, new AsyncFunc1<File2, PropertyValue>() { @Override public PropertyValue invoke(File2 element) { return getLastModified(element); }}, null);
    }

    private PropertyValue getName(File2 element) {
        return this.toPropertyValue((Object) element.getName());
    }

    /**
     * getLastModified's result is boxed with TypeHelper.wrap before wrapping, as is done for the
     * primitive getters in the other bindings.
     */
    private PropertyValue getLastModified(File2 element) {
        return this.toPropertyValue(TypeHelper.wrap(element.getLastModified()));
    }
}
