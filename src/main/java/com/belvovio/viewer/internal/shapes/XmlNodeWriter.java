/*
 * Loads an XML entry from a zip archive into a tree of NodeGroup nodes and writes that tree out
 * again. writeDocument must run first: it adds an XmlHeaderNode as the first child and fills it
 * through buildChildren. addToPath and insertBeforePath then look up slash-separated paths below
 * that header and append new nodes. writeTo stamps the archive part's modification time, runs
 * every child against the writer, and writes the writer's text field once at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.shapes.runtime.system.ArrayFiller;
import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.io.OutputStream2;

import java.util.ArrayList;
import java.util.Iterator;

class XmlNodeWriter extends NodeGroup {
    XmlNodeWriter(String namespace) {
        this.name = namespace;
    }

    @Override // com.belvovio.viewer.internal.shapes.NodeGroup
    void parseValues(String[] result) {
    }

    @Override // com.belvovio.viewer.internal.shapes.NodeGroup
    void writeTo(StreamWriter2 h) throws Exception {
        ((WrappedWriter) h).writer.getPart(this.name).setLastModified(CalendarDate.now());
        // h.text is cleared before the children run and written once after all of them.
        h.text = "";
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((NodeGroup) it.next()).writeTo(h);
        }
        h.write(h.text);
    }

    void writeDocument(ZipArchive zipArchive, String path) throws Exception {
        RecordGroup reader = new RecordGroup();
        ZipEntry2 entry = zipArchive.getEntry(path);
        // A missing entry leaves this node unchanged.
        if (entry == null) {
            return;
        }
        XmlHeaderNode header = new XmlHeaderNode();
        OutputStream2 stream = zipArchive.openEntryStream(entry);
        reader.exportTo(stream);
        // Default declaration; buildChildren overwrites it when the source holds a node of type 6
        // or 7.
        header.xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";
        addChild(header);
        buildChildren(reader, header);
        stream.close();
    }

    /**
     * Reads the reversed path from its end: the last entry names the child to match at this level
     * and is removed before descending, so the caller's list is consumed. Only the first child
     * with a matching name is followed; if the rest of the path fails below it, null is returned
     * without trying its siblings. Needs at least one path entry.
     */
    NodeGroup findChild(NodeGroup parent, ArrayList searchPath) {
        Iterator it = parent.children.iterator();
        while (it.hasNext()) {
            NodeGroup child = (NodeGroup) it.next();
            if (StringUtils.areEqual(child.name, (String) searchPath.get(searchPath.size() - 1))) {
                if (searchPath.size() < 2) {
                    return child;
                }
                searchPath.remove(searchPath.size() - 1);
                return findChild(child, searchPath);
            }
        }
        return null;
    }

    void addToPath(String path, NodeGroup newNode) {
        String[] splitPath = StringUtils.split(path, '/');
        ArrayList searchPath = new ArrayList();
        // Example: "/a/b" splits into "", "a" and "b", is reversed, and after the empty segment is
        // dropped leaves [b, a], so "a" is matched first under the header.
        ArrayFiller.reverse(splitPath);
        for (String pathItem : splitPath) {
            if (pathItem.length() != 0) {
                ListUtils.add(searchPath, pathItem);
            }
        }
        NodeGroup foundNode = findChild((XmlHeaderNode) this.children.get(0), searchPath);
        // A path that matches nothing adds nothing and reports nothing.
        if (foundNode != null) {
            foundNode.addChild(newNode);
        }
    }

    void buildChildren(DocumentNode root, NodeGroup parent) throws Exception {
        Iterator it = root.createBuilder().iterator();
        while (it.hasNext()) {
            DocumentNode node = (DocumentNode) it.next();
            // Type 1 nodes become elements and types 6 and 7 update the header; any other type is
            // skipped together with its subtree.
            switch (node.nodeType) {
                case 1:
                    NodeGroup child;
                    // A self-closing serialization becomes a TagWriter, anything else an
                    // XmlElement2 carrying the node's text; both copy every attribute as a
                    // name-value pair.
                    if (node.serialize().endsWith("/>")) {
                        child = new TagWriter(node.getQualifiedName());
                        Iterator it2 = node.getLayout().iterator();
                        while (it2.hasNext()) {
                            LabelRun p = (LabelRun) it2.next();
                            ListUtils.add(((TagWriter) child).attributes, new NameValuePair(p.getName(), p.value));
                        }
                    } else {
                        child = new XmlElement2(node.getQualifiedName(), node.getText());
                        Iterator it3 = node.getLayout().iterator();
                        while (it3.hasNext()) {
                            LabelRun p2 = (LabelRun) it3.next();
                            ListUtils.add(((XmlElement2) child).attributes, new NameValuePair(p2.getName(), p2.value));
                        }
                    }
                    parent.addChild(child);
                    buildChildren(node, child);
                    break;
                case 6:
                case 7:
                    // Requires the parent to be the XmlHeaderNode, or the cast fails.
                    XmlHeaderNode mx = (XmlHeaderNode) parent;
                    mx.xmlHeader = node.serialize();
                    buildChildren(node, mx);
                    break;
            }
        }
    }

    /**
     * Finds the node the same way addToPath does, and also renumbers the new node's Id attribute
     * before appending it.
     */
    void insertBeforePath(String path, NodeGroup newNode) {
        String[] splitPath = StringUtils.split(path, '/');
        ArrayList searchPath = new ArrayList();
        ArrayFiller.reverse(splitPath);
        for (String pathItem : splitPath) {
            if (pathItem.length() != 0) {
                ListUtils.add(searchPath, pathItem);
            }
        }
        NodeGroup foundNode = findChild((XmlHeaderNode) this.children.get(0), searchPath);
        if (foundNode != null) {
            if (newNode instanceof TagWriter) {
                Iterator it = ((TagWriter) newNode).attributes.iterator();
                while (it.hasNext()) {
                    NameValuePair arg = (NameValuePair) it.next();
                    if ("Id".equals(arg.key)) {
                        StringBuilder sb = new StringBuilder();
                        // Appends the found node's child count plus one; for example, Id "rId"
                        // under a node with 3 children becomes "rId4". Only an attribute named
                        // exactly Id is changed.
                        sb.append(arg.value).append(foundNode.children.size() + 1);
                        arg.value = sb.toString();
                    }
                }
            } else if (newNode instanceof XmlElement2) {
                Iterator it2 = ((XmlElement2) newNode).attributes.iterator();
                while (it2.hasNext()) {
                    NameValuePair arg2 = (NameValuePair) it2.next();
                    if ("Id".equals(arg2.key)) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(arg2.value).append(foundNode.children.size() + 1);
                        arg2.value = sb2.toString();
                    }
                }
            }
            foundNode.addChild(newNode);
        }
    }
}
