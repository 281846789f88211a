/*
 * Stores an index and resolves it against a ResourceTable to the matching EffectStyleList, or null
 * when there is no table or no entry.
 */
package com.belvovio.viewer.internal.layout7;

class CounterItem extends PageProcessor
{
    private int index;
    
    final int getIndex() {
        return this.index;
    }
    
    final void setIndex(final int value) {
        this.index = value;
    }
    
    public final EffectStyleList resolve(final ResourceTable resources) {
        // The index is one-based; zero means no entry.
        if (this.index != 0 && resources != null) {
            // For example, index 3 reads table slot 2.
            return resources.getValue(this.index - 1);
        }
        return null;
    }
}
