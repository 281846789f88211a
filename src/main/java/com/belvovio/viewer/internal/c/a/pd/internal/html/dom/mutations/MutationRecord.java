/*
 * Plain data holder that describes one DOM change; records are queued on an observer through
 * enqueue and delivered to its callback in batches. type takes one of the three string constants.
 * The remaining fields carry the target, added and removed nodes, their neighbouring siblings, the
 * attribute name and namespace, and an old value. The constructor runs each setter in turn without
 * validation, so the record can also be changed later through the setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.ListFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class MutationRecord {
    /**
     * These type strings match the names of the attributes, characterData and childList flags in
     * MutationObserverInit.
     */
    public static final String ATTRIBUTE_MUTATION = "attributes";
    public static final String CHARACTER_DATA_MUTATION = "characterData";
    public static final String CHILD_LIST = "childList";
    /**
     * One list is created when the class loads and is shared by every record that uses it, so
     * adding to it would affect all of them.
     */
    public static final IGenericList<Node> EMPTY_NODES = ListFactory.createList(Node.class);
    private String type;
    private Node target;
    /**
     * Node lists for childList changes: the nodes inserted under target and the nodes taken out of
     * it.
     */
    private IGenericList<Node> addedNodes;
    private IGenericList<Node> removedNodes;
    /**
     * Neighbours of the inserted or removed nodes within target, used to locate where a childList
     * change happened.
     */
    private Node previousSibling;
    private Node nextSibling;
    private String attributeName;
    private String attributeNamespace;
    /**
     * The earlier attribute or character data value, when one was captured for the change.
     */
    private String oldValue;

    /**
     * Each argument is stored as given, nulls included; the order of the arguments matches the
     * order of the fields.
     */
    public MutationRecord(String type, Node target, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling, String attributeName, String attributeNamespace, String oldValue
    ) {
        setType(type);
        setTarget(target);
        setAddedNodes(addedNodes);
        setRemovedNodes(removedNodes);
        setPreviousSibling(previousSibling);
        setNextSibling(nextSibling);
        setAttributeName(attributeName);
        setAttributeNamespace(attributeNamespace);
        setOldValue(oldValue);
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public Node getTarget() {
        return target;
    }

    public void setTarget(Node value) {
        target = value;
    }

    public IGenericList<Node> getAddedNodes() {
        return addedNodes;
    }

    public void setAddedNodes(IGenericList<Node> value) {
        addedNodes = value;
    }

    public IGenericList<Node> getRemovedNodes() {
        return removedNodes;
    }

    public void setRemovedNodes(IGenericList<Node> value) {
        removedNodes = value;
    }

    public Node getPreviousSibling() {
        return previousSibling;
    }

    public void setPreviousSibling(Node value) {
        previousSibling = value;
    }

    public Node getNextSibling() {
        return nextSibling;
    }

    public void setNextSibling(Node value) {
        nextSibling = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        attributeName = value;
    }

    public String getAttributeNamespace() {
        return attributeNamespace;
    }

    public void setAttributeNamespace(String value) {
        attributeNamespace = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String value) {
        oldValue = value;
    }
}
