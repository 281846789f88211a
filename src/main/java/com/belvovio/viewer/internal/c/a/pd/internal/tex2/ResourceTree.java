/*
 * Stores streams in a tree keyed by '/'-separated path segments, where a node with no children is
 * treated as a leaf holding a stream and a name. addResource builds the tree, and findStream and
 * getDirectory walk it segment by segment after removing one leading "./". collectNames gathers
 * leaf names by extension.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ResourceTree {
    private Map<String, ResourceTree> children = new HashMap<String, ResourceTree>();
    private Stream stream;
    private String name;

    static char SEPARATOR = '/';

    ResourceTree() {
    }

    ResourceTree(String name, Stream stream) {
        this.name = name;
        this.stream = stream;
    }

    /**
     * Creates missing directory nodes on the way down. The last segment keys a new leaf, which
     * replaces any existing entry under that key, a directory included. For example,
     * "fonts/a/x.tfm" gives fonts, then a, then a leaf keyed "x.tfm" holding leafName.
     */
    void addResource(String path, Stream stream, String leafName) {
        int idx = path.indexOf(SEPARATOR);
        if (idx < 0) {
            this.children.put(path, new ResourceTree(leafName, stream));
            return;
        }

        String name = path.substring(0, idx);
        ResourceTree node = this.children.get(name);
        if (node == null) {
            node = new ResourceTree();
            this.children.put(name, node);
        }
        node.addResource(path.substring(idx + 1), stream, leafName);
    }

    Stream findStream(String path, boolean isRecursive) {
        path = stripLeadingDot(path);
        int idx = path.indexOf(SEPARATOR);
        // more directories remaining
        if (idx >= 0) {
            ResourceTree node = getChild(path.substring(0, idx));
            if (node == null) {
                return null;
            }
            return node.findStream(path.substring(idx + 1), isRecursive);
        }

        ResourceTree node = getChild(path);
        // A node with children is a directory, so naming a directory here does not return a
        // stream.
        if (node != null && node.children.size() == 0) {
            return node.stream;
        }

        if (!isRecursive) {
            return null;
        }

        // Search the same path in every subdirectory
        for (ResourceTree child : this.children.values()) {
            Stream result = child.findStream(path, true);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private String stripLeadingDot(String path) {
        if (path.startsWith("./")) {
            path = path.substring(path.indexOf(SEPARATOR) + 1);
        }
        return path;
    }

    private ResourceTree getChild(String name) {
        ResourceTree node = this.children.get(name);
        return node;
    }

    protected List<String> collectNames(ResourceTree tree, String ext) {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, ResourceTree> entry : tree.children.entrySet()) {
            // Matches on the key but returns the stored leaf name; a directory whose key ends with
            // ext is searched but not added.
            if (entry.getKey().endsWith(ext) && entry.getValue().children.size() == 0) {
                result.add(entry.getValue().name);
            }
            if (entry.getValue().children.size() > 0) {
                result.addAll(collectNames(entry.getValue(), ext));
            }
        }
        return result;
    }

    protected ResourceTree getDirectory(String path) {
        path = stripLeadingDot(path);
        int idx = path.indexOf(SEPARATOR);
        // more directories remaining
        if (idx >= 0) {
            ResourceTree node = getChild(path.substring(0, idx));
            if (node == null) {
                return null;
            }
            return node.getDirectory(path.substring(idx + 1));
        }

        ResourceTree node = getChild(path);
        // A leaf or a missing name gives null.
        if (node != null && node.children.size() > 0) {
            return node;
        }
        return null;
    }
}
