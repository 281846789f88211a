/*
 * Shared base for presentation part types that exposes one static prefix-to-namespace table
 * through getSettings. Subclasses that don't override getSettings all return this same instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

public abstract class PresentationPartBase extends SchemaBoundType {
    private static final SortedDictionary2<String, String> presentationNamespaces;

    static {
        // Filled once in the static initializer. Keys are prefixes such as p14 or a14, and values
        // are the namespace URIs those prefixes map to.
        presentationNamespaces = new SortedDictionary2<String, String>();
        presentationNamespaces.addItem("p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
        presentationNamespaces.addItem("p15", "http://schemas.microsoft.com/office/powerpoint/2012/main");
        presentationNamespaces.addItem("p159", "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        presentationNamespaces.addItem("a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        presentationNamespaces.addItem("p188", "http://schemas.microsoft.com/office/powerpoint/2018/8/main");
    }

    @Override
    public SortedDictionary2<String, String> getSettings(){
        return presentationNamespaces;
    }
}
