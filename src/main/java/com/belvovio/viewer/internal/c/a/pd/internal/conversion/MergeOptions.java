/*
 * Holds three merge flags. Case sensitivity is copied from LoadOptions, and the constructor always
 * sets paragraph removal to false and table-header removal to true. fromOptions copies only case
 * sensitivity again and returns this, so calls can be chained.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.templating.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyAttribute;

class MergeOptions {

    public MergeOptions(LoadOptions source) {
        setNamesAreCaseSensitive(source.isNamesAreCaseSensitive());
        // These two values are fixed by the constructor and never read from LoadOptions.
        setRemoveParagraphIfEmpty(false);
        setRemoveTableHeaderIfEmpty(true);
    }


    private boolean namesAreCaseSensitive;

    @PropertyAttribute(name = "NamesAreCaseSensitive")
    public final boolean getNamesAreCaseSensitive() {
        return namesAreCaseSensitive;
    }

    @PropertyAttribute(name = "NamesAreCaseSensitive")
    public final void setNamesAreCaseSensitive(boolean value) {
        namesAreCaseSensitive = value;
    }

    private boolean removeParagraphIfEmpty;

    @PropertyAttribute(name = "RemoveParagraphIfEmpty")
    public final boolean getRemoveParagraphIfEmpty() {
        return removeParagraphIfEmpty;
    }

    @PropertyAttribute(name = "RemoveParagraphIfEmpty")
    public final void setRemoveParagraphIfEmpty(boolean value) {
        removeParagraphIfEmpty = value;
    }

    private boolean removeTableHeaderIfEmpty;

    @PropertyAttribute(name = "RemoveTableHeaderIfEmpty")
    public final boolean getRemoveTableHeaderIfEmpty() {
        return removeTableHeaderIfEmpty;
    }

    @PropertyAttribute(name = "RemoveTableHeaderIfEmpty")
    public final void setRemoveTableHeaderIfEmpty(boolean value) {
        removeTableHeaderIfEmpty = value;
    }

    /**
     * Only case sensitivity is refreshed; values set on the two removal flags survive this call.
     */
    public final MergeOptions fromOptions(LoadOptions source) {
        setNamesAreCaseSensitive(source.isNamesAreCaseSensitive());
        return this;
    }

}
