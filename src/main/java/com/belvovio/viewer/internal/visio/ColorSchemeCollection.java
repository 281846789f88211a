/*
 * Holds variation color schemes under a node named variationClrSchemeLst. The constructor wraps
 * the given node in an inner ItemList, addScheme reparents each scheme's node to that list before
 * storing the scheme, and getScheme reads schemes back by index from the inherited inner list.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.collections.IndexFinder;

class ColorSchemeCollection extends Collection {
    private NamedNode items;

    ColorSchemeCollection(NamedNode items) {
        // ItemList's constructor calls getElementName before items is assigned, which works
        // because that method returns a constant.
        this.items = new ColorSchemeCollection.ItemList(this, items);
    }

    NamedNode getNode(){
        return items;
    }

    String getElementName(){
        return "variationClrSchemeLst";
    }

    public int addScheme(VariationColorScheme scheme){
        scheme.getSchemeNode().setParent(getNode());
        return IndexFinder.add(this.getInnerList(), scheme);
    }

    public VariationColorScheme getScheme(int index){
        // The cast throws ClassCastException if the element stored at index is not a
        // VariationColorScheme.
        return (VariationColorScheme)this.getInnerList().get(index);
    }

    class ItemList extends NamedNode {
        private ColorSchemeCollection owner;

        ItemList(ColorSchemeCollection owner, NamedNode baseNode){
            super(owner.getElementName(), baseNode);
            this.owner = owner;
        }

        /**
         * The list node reports whatever the owning collection's isEmpty returns, not a test of
         * its own contents.
         */
        @Override
        boolean isEmpty(){
            return owner.isEmpty();
        }
    }
}
