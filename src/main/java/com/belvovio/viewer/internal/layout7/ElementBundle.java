/*
 * Groups four references into one object that can only be built through the static factory. The
 * factory stores each argument unchanged, and callers read the package-visible fields directly.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementBundle
{
    ValueList3 context;
    Theme settings;
    FontCollection2 template;
    ShapeVisitor options;
    
    private ElementBundle()
    {
    }
    
    static ElementBundle create(final FontCollection2 template, final ValueList3 context, final Theme settings, final ShapeVisitor options)
    {
        final ElementBundle bundle = new ElementBundle();
        bundle.context = context;
        bundle.template = template;
        bundle.settings = settings;
        bundle.options = options;
        return bundle;
    }
}
