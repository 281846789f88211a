/*
 * Lists custom properties under a node named CustomProps, which counts as default only while the
 * collection is empty. add returns the position IndexFinder reports in the inherited item list,
 * and remove drops the property from that list.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.lang.collections.IndexFinder;

public class CustomPropCollection extends Collection {

    /**
     * Builds the node with a null parent.
     */
    public CustomPropCollection()   {
        this(null);
    }

    CustomPropCollection(NamedNode parent)   {
        owner = new CustomPropNode(this, parent);
    }

    String getCollectionName() {
        return "CustomProps";
    }

    public int add(CustomProp customProp)   {
        return IndexFinder.find(getItems(), customProp);
    }

    public void remove(CustomProp customProp)   {
        getItems().remove(customProp);
    }

    public CustomProp get(int i)    {
        return (CustomProp) getItems().get(i);
    }

    class CustomPropNode extends NamedNode  {

        private CustomPropCollection collection;

        CustomPropNode(CustomPropCollection collection, NamedNode parent)   {
            super(collection.getCollectionName(), parent);
            this.collection = collection;
        }

        /**
         * Ties the node's default state to the collection, so it turns non-default as soon as the
         * item list holds anything.
         */
        @Override
        boolean isDefault()   {
            return collection.isEmpty();
        }

    }

    private NamedNode owner;

}
