/*
 * Adds resources to the tree, and when a base path is set, keeps only entries under it, stored
 * relative to it. It also lists file names, either from the whole tree or from a named
 * subdirectory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

class PathFileList extends ResourceTree {
    private String basePath;

    PathFileList(String basePath) {
        // Strips slashes and backslashes from both ends and turns backslashes into forward
        // slashes. A null gives an empty base, under which every entry is kept with its own name
        // and tag.
        this.basePath = basePath == null ? StringHelper.EMPTY : StringHelper.trimAny(basePath, new char[]{'\\', '/'}).replace('\\', '/');
    }

    @Override
    void addResource(String filename, Stream stream, String tag) {
        if (this.basePath.equals(StringHelper.EMPTY)) {
            super.addResource(filename, stream, tag);
            return;
        }
        // Only entries below the base path are kept, stored relative to it.
        if (!filename.startsWith(this.basePath + SEPARATOR)) {
            return;
        }
        // The part after the base and its separator, trimmed of separators at both edges, becomes
        // both the stored name and the tag; the caller's tag is dropped.
        String path = StringHelper.trimEdges(filename.substring(this.basePath.length() + 1), new char[]{SEPARATOR});
        if (path.equals(StringHelper.EMPTY)) {
            return;
        }
        super.addResource(path, stream, path);
    }

    List<String> stripLeadingDot(String path) {
        return this.listFiles(path, null);
    }

    List<String> listFiles(String path, String subdir) {
        // The subdirectory is trimmed of spaces, backslashes and separators at both ends, and its
        // inner backslashes become separators; null or an empty result lists from the root.
        String trimmed = subdir == null ? StringHelper.EMPTY : StringHelper.trimAny(subdir, new char[]{' ', '\\', SEPARATOR}).replace('\\', SEPARATOR);
        ResourceTree node = StringHelper.isEmpty(trimmed) ? this : this.getDirectory(trimmed);
        // An unknown subdirectory yields a new empty list rather than null.
        if (node == null) {
            return new ArrayList<String>();
        }
        return this.collectFiles(node, path);
    }
}
