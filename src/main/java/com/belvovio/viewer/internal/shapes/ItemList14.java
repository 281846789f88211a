/*
 * Keeps the document contexts that belong to one container, reusing or copying contexts that come
 * from other containers. getOrAddItem returns a source already owned here unchanged. Otherwise it
 * asks indexOfItem for an existing equivalent, matched through images. When no equivalent is
 * found, it appends a copy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.runtime.util.collections.ListUtils;

class ItemList14 extends ItemList6
{
    RenderContext2 container;
    
    ItemList14(final RenderContext2 container) {
        this.container = container;
    }
    
    RenderContext2 getContainer() {
        return this.container;
    }
    
    DocumentContext2 getOrAddItem(final DocumentContext2 source, final Worksheet2 worksheet, final CopyContext copyContext) {
        // Reference comparison: a source whose owner already uses this container needs no copy.
        if (source.owner.container == this.container) {
            return source;
        }
        final int indexOfItem = this.indexOfItem(source);
        if (indexOfItem != -1) {
            return this.getItem(indexOfItem);
        }
        // The copy is owned by this list and appended, so a later call with an equivalent source
        // finds it through indexOfItem instead of copying again.
        final DocumentContext2 copy = new DocumentContext2(this);
        copy.copyFrom(source, copyContext);
        this.addItem(copy);
        return copy;
    }
    
    // Finds the item of this container whose image matches the image of the given item.
    public int indexOfItem(final DocumentContext2 source) {
        final BaseImage image = source.getOwnerContext().getImages().findByFrameIndex(source.shading.index);
        final int notFound = -1;
        int imageIndex;
        // The key needs an initialized FormulaStringBuilder; any exception while building it or
        // searching counts as no match, which makes getOrAddItem copy.
        try {
            final FormulaStringBuilder formulaStringBuilder = new FormulaStringBuilder(this.container.getSettings(), 0);
            formulaStringBuilder.initialize();
            imageIndex = this.getContainer().getImages().indexOf(image.getName(), image.getKey(formulaStringBuilder));
        }
        catch (final Exception ex) {
            return notFound;
        }
        if (imageIndex != -1) {
            final BaseImage match = this.getContainer().getImages().getAt(imageIndex);
            final ItemList14 items = this.getContainer().getDocumentContexts();
            // Items are matched on frame index: the first whose shading index equals the matched
            // image's frameIndex wins.
            for (int count = items.getCount(), i = 0; i < count; ++i) {
                final DocumentContext2 item = items.getItem(i);
                if (item.shading.index == match.frameIndex) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    int addItem(final DocumentContext2 documentContext2) {
        ListUtils.add(this.items, documentContext2);
        // The new item's index is the last position of the list.
        return this.items.size() - 1;
    }
    
    public DocumentContext2 getItem(final int index) {
        return this.items.get(index);
    }
    
    @Override
    public Object get(final int index) {
        return this.getItem(index);
    }
}
