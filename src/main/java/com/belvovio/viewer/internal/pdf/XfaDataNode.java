/*
 * Builds a data tree that mirrors an XML node and matches its nodes against template nodes.
 * bindNode walks the element children: a leaf, or an element whose only child is text, becomes a
 * value node, while any other element becomes a nested data node bound recursively. Each attribute
 * then becomes a value node. resolve looks up matching template nodes by path with two fallbacks.
 * It then clones matches according to their occur limits, inserting each clone before its original
 * and marking it inherited so later passes skip it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class XfaDataNode extends PropertyContainer {
    public XfaDataNode(String nodeName) {
        initName(nodeName);
        initType("dataContainer");
    }

    @Override
    public PropertyContainer createInstance() {
        // Returns a node with a placeholder name.
        return new XfaDataNode("tempName");
    }

    public void bindNode(XmlNode2 topic) {
        Iterator iterator = topic.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 childNode = (XmlNode2) iterator.next();
            if ("http://ns.adobe.com/xfdf/".equals(childNode.getNamespaceUri())) {
                // A child in this namespace is skipped together with all its descendants.
                continue;
            }

            // node type 3 is a text node
            if (!childNode.hasChildNodes() || (childNode.getChildren().getCount() == 1 && childNode.getChildren().get(0).getNodeType() == 3)) {
                DataValueNode node = new DataValueNode(childNode.getName());
                getChildItems().add(node);
                node.setParent(this);
                node.bindNode(childNode);
            } else {
                XfaDataNode dataNode = new XfaDataNode(childNode.getName());
                getChildItems().add(dataNode);
                dataNode.setParent(this);
                dataNode.bindNode(childNode);
            }
        }

        // Attributes are added after all element children, so their value nodes come last in the
        // child list.
        for (XmlAttribute2 attr : (Iterable<XmlAttribute2>) topic.getAttributes()) {
            DataValueNode node = new DataValueNode(attr.getName());
            getChildItems().add(node);
            node.setParent(this);
            node.setBindingValue(attr.getValue());
        }
    }

    protected static String normalizePath(String path) {
        // Doubles every dot, then drops the template prefix; for example,
        // "xfa.template[0].form.field" becomes "xfa..template[0]..form..field" and then
        // "..form..field".
        return StringHelper.replace(StringHelper.replace(path, ".", ".."), "xfa..template[0]", StringHelper.EMPTY);
    }

    public ItemList resolve(XfaElement element, String path, boolean createBindedNode) {
        // A null or empty path is replaced by this node's own fallback path.
        path = StringHelper.isNullOrEmpty(path) ? getFallbackPath() : path;
        path = normalizePath(path);
        // SelectionFilter accepts only locked nodes.
        ItemList result = element.select(path, new SelectionFilter());

        if (result == null || result.getCount() == 0) {
            String fallbackPath = getParent().getFallbackPath();
            fallbackPath = normalizePath(fallbackPath);
            // For a parent fallback path "a.b" and node name "item", this gives "a..b..item[*]".
            fallbackPath = StringHelper.format("{0}..{1}[*]", fallbackPath, getNodeName());
            ItemList matches = element.select(fallbackPath, new SelectionFilter());

            if (matches == null || matches.getCount() == 0) {
                String exhaustivePath = StringHelper.format("..{0}[*]", getNodeName());
                matches = element.select(exhaustivePath, new SelectionFilter());

                // The name-only search is accepted only when it finds exactly one node; zero or
                // several matches give null.
                if (matches == null || matches.getCount() > 1 || matches.getCount() == 0) {
                    return null;
                }
            }

            // On the fallback route the result holds only the new clones, not the matched
            // originals; a direct hit on the first path is returned as selected.
            result = new ItemList();

            Iterator iterator = matches.getItems().iterator();
            while (iterator.hasNext()) {
                PropertyContainer exhaustiveNode = (PropertyContainer) iterator.next();
                PropertyContainer nodeParent = exhaustiveNode.getParent();

                if (exhaustiveNode.isInherited()) {
                    // Skipping inherited nodes keeps earlier clones from being cloned again.
                    continue;
                }

                if (TypeHelper.isInstanceOf(exhaustiveNode, PageAreaElement.class) ||
                        TypeHelper.isInstanceOf(exhaustiveNode, PageSetElement.class)) {
                    insertClone(exhaustiveNode, nodeParent, result);
                } else {
                    PropertyContainer targetNode = exhaustiveNode;

                    if (TypeHelper.isInstanceOf(exhaustiveNode, XfaField.class)) {
                        // For a field, the occur limits are read from its parent container.
                        targetNode = nodeParent;
                    }

                    Occur occur = TypeHelper.cast(targetNode.getChildItems().findByLabel("occur"), Occur.class);

                    if (occur != null) {
                        // -1 means unbounded and is left as is; otherwise max is raised to at
                        // least min and min is set to 1, so min 3 and max 2 become min 1 and max
                        // 3.
                        if (occur.getMax() != -1) {
                            occur.setMax(occur.getMin() > occur.getMax() ? occur.getMin() : occur.getMax());
                            occur.setMin(1);
                        }

                        do {
                            // Each pass with max above 1 decrements max and inserts one clone: max
                            // 3 gives two clones and ends at 1. With max -1, one clone is inserted
                            // and the while test then exits.
                            if (occur.getMax() > 1 || occur.getMax() == -1) {
                                if (occur.getMax() > 1) {
                                    occur.setMax(occur.getMax() - 1);
                                }

                                PropertyContainer clonedTargetNode = insertClone(exhaustiveNode, nodeParent, result);

                                if (!TypeHelper.isInstanceOf(exhaustiveNode, XfaField.class)) {
                                    // The deep clone would otherwise carry the original's occur;
                                    // fields are excluded because their occur belongs to the
                                    // parent, which is not cloned.
                                    TypeHelper.cast(clonedTargetNode.getChildItems().findByLabel("occur"), Occur.class).setMax(1);
                                }
                            } else {
                                break;
                            }
                        } while (occur.getMax() != -1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Deep-clones the node, sets its parent, adds it to nodeList, marks it inherited and inserts
     * it before the original in the parent's children.
     */
    protected static PropertyContainer insertClone(PropertyContainer clonedNode, PropertyContainer parent, ItemList nodeList) {
        PropertyContainer clone = (PropertyContainer) clonedNode.deepClone();
        clone.setParent(parent);
        nodeList.add(clone);
        clone.setInherited(true);
        parent.getChildItems().insertBefore(clone, clonedNode);
        return clone;
    }

    protected static class SelectionFilter implements DomNode.Filter {
        @Override
        public boolean accept(PropertyContainer node) {
            return node.isLocked();
        }
    }
}
