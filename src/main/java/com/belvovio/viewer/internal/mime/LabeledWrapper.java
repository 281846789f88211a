/*
 * Wraps another PageSize2, reporting the suffix given at construction as its name while forwarding
 * label, description, index and rules to the wrapped instance.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

class LabeledWrapper extends PageSize2 {
    private final String suffix;
    private final PageSize2 delegate;

    /**
     * Both values are stored as given, without checks.
     */
    LabeledWrapper(PageSize2 delegate, String suffix) {
        this.suffix = suffix;
        this.delegate = delegate;
    }

    @Override
    String getName() {
        return suffix;
    }

    @Override
    String getLabel() {
        return this.delegate.getLabel();
    }

    @Override
    String getDescription() {
        return this.delegate.getDescription();
    }

    @Override
    int getIndex() {
        return this.delegate.getIndex();
    }

    @Override
    ItemList<StyleDefinition> getRules() {
        return this.delegate.getRules();
    }
}
