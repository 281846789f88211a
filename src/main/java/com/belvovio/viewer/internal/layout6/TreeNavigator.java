/*
 * Builds path text for tree nodes from a base path and a list of PageNumberFormat entries held in
 * the root PageNumberList. buildPath walks a LayoutNode's ancestors, and parsePath reads a
 * dot-separated list of integers. Both return a TabStopCollection that pairs the accumulated
 * prefix text with a final part.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.engine.core.layout.runtime.arrays.StringUtils;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;

public class TreeNavigator {
    /**
     * Built from the same decoded one-byte marker that parsePath compares its input against.
     */
    private static final KeywordTable CONSTANT_KEY = new KeywordTable(StringDecoder.decodeLegacy(new byte[]{-61}));
    private PageNumberList root;
    private String basePath;
    private boolean caseSensitive;
    private boolean expanded;

    public TreeNavigator() {
        setBasePath(StringUtils.EMPTY);
        setRoot(new PageNumberList());
    }

    /**
     * The node must have a parent, or the loop test dereferences null. For a node C under B under
     * A, where A sits under a root with no parent, B then A are pushed and then popped as A, B.
     * This gives base + A.name + prefix + B.name + prefix, with the node's own string field as the
     * suffix; the root is never included.
     */
    final TabStopCollection buildPath(LayoutNode node) {
        Stack2<TreeNavigator.PathSegment> stack = new Stack2<TreeNavigator.PathSegment>();
        String suffix = node.<String>getTyped(String.class, FieldTypeCodes.TYPE_8_STRING.getCode());
        LayoutNode parent = node.getParent();
        // Collects the ancestors below the top-level node, nearest first.
        while (parent.getParent() != null) {
            String name = parent.<String>getTyped(String.class, FieldTypeCodes.TYPE_8_STRING.getCode());
            TreeNavigator.PathSegment segment = new TreeNavigator.PathSegment();
            segment.setName(name);
            segment.setIndex(parent.<Integer>getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getCode()));
            stack.push(segment);
            parent = parent.getParent();
        }
        VersionedList<PageNumberFormat> formats = getRoot().copyList();
        TextBuilder text = new TextBuilder(getBasePath());
        while (stack.size() > 0) {
            TreeNavigator.PathSegment current = stack.pop();
            text.appendString(current.getName());
            // The format is chosen by the segment's own stored index field, not by its depth; an
            // index at or past the list size falls back to a new default PageNumberFormat.
            PageNumberFormat format = (current.getIndex() < formats.size()) ? formats.getAt(current.getIndex()) : new PageNumberFormat();
            text.appendString(format.getPrefix());
        }
        return new TabStopCollection(text.toString(), suffix);
    }

    /**
     * Null input gives null, and the marker string gives the base path with no final part. For
     * "2.5", the first segment appends formats[0].format(2) and its prefix, and the last segment
     * becomes formats[1].format(5) as the final part; formats are chosen by position here.
     */
    final TabStopCollection parsePath(String source) {
        if (source == null) {
            return null;
        }
        if (StringUtils.areEqual(source, StringDecoder.decodeLegacy(new byte[]{-61}))) {
            return new TabStopCollection(getBasePath(), null);
        }
        String[] segments = StringUtils.splitOnChar(source, '.');
        VersionedList<PageNumberFormat> formats = getRoot().copyList();
        TextBuilder text = new TextBuilder(getBasePath());
        String next = null;
        for (int index = 0; index < segments.length; index++) {
            PageNumberFormat format = (index < formats.size()) ? formats.getAt(index) : new PageNumberFormat();
            int value = IntFormatter.parse(segments[index]);
            // The last segment is formatted but not appended, and it gets no prefix.
            if (index == (segments.length - 1)) {
                next = format.format(value);
                break;
            }
            text.appendString(format.format(value));
            text.appendString(format.getPrefix());
        }
        return new TabStopCollection(text.toString(), next);
    }

    public final PageNumberList getRoot() {
        return root;
    }

    final void setRoot(PageNumberList value) {
        root = value;
    }

    public final String getBasePath() {
        return basePath;
    }

    public final void setBasePath(String value) {
        basePath = value;
    }

    public final boolean isCaseSensitive() {
        return caseSensitive;
    }

    public final void setCaseSensitive(boolean value) {
        caseSensitive = value;
    }

    public final void setExpanded(boolean value) {
        expanded = value;
    }

    private static class PathSegment {
        private int index;
        private String name;

        public final int getIndex() {
            return index;
        }

        public final void setIndex(int value) {
            index = value;
        }

        public final String getName() {
            return name;
        }

        public final void setName(String value) {
            name = value;
        }
    }
}
