/*
 * Holds RuleSet items under a node of its own, named RuleSets, which it builds from the given
 * parent instead of taking one from outside. Adding a rule set moves that set's node under this
 * node before the item is stored.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of RuleSet objects.
 */
public class RuleSetCollection extends Collection {

    private NamedNode node;

    RuleSetCollection(NamedNode parentNode) {
        this.node = new RuleSetCollectionNode(this, parentNode);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "RuleSets";
    }

    /**
     * Adds a RuleSet shape element to the collection.
     */
    public int addItem(RuleSet item) {
        // Reparenting first makes the added set's node hang under this collection's node, not
        // under whatever parent it had before.
        item.getNode().setParent(getNode());
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

    class RuleSetCollectionNode extends NamedNode {
        private RuleSetCollection owner;

        RuleSetCollectionNode(RuleSetCollection owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            // Whether this node is default is decided by the owning collection's own isDefault.
            return owner.isDefault();
        }
    }

}
