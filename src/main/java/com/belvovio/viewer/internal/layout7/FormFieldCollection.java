package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

/**
 * Provides access to the form fields within a node.
 */
public class FormFieldCollection implements Iterable<FormField> {
    private DataFormat entries;

    FormFieldCollection(Node2 root) {
        // A composite root yields its node-type-25 nodes, the type FormField reports. Any other
        // root shares the single default instance, so nothing is created per call.
        this.entries = root.isComposite() ? ((CompositeNode) root).createNodeList(25, true) : DefaultSettingsHolder.defaultSettings;
    }

    /**
     * Returns an iterator over the form fields.
     *
     * @return An iterator over the collection.
     */
    @Override
    public Iterator<FormField> iterator() {
        return entries.getDeepIterator();
    }
}
