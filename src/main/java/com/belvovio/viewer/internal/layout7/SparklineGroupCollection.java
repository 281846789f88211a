/*
 * Abstract composite node with a fixed index, lazily created style and layout views, and helpers
 * for its Cell children. Children are limited by NodeHelper.canBeSparklineGroupCollectionChild.
 * Cloning discards the cached views so the copy builds its own on first use.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.model.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public abstract class SparklineGroupCollection extends CompositeNode<Node2>
{
        private int index;
        private ParagraphCollection styles;
        private RowFormatter cachedFrame;
        private ListItemCollection layout;

        SparklineGroupCollection(DocumentModel document, int index)
        {
            super(document);
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }

        public Cell getFirstChild2()
        {
            // Looks up type 8 nodes with index 0 here and -1 in getLastChild2, passing false both
            // times; the cast assumes that type 8 nodes are Cells.
            return (Cell)getNodeByTypeAndIndex(8, 0, false);
        }

        public Cell getLastChild2()
        {
            return (Cell)getNodeByTypeAndIndex(8, -1, false);
        }

        public ParagraphCollection getStyles()
        {
            // Created on first access and reused after that; cloneNode resets it, and layout works
            // the same way.
            if (styles == null)
            {
                styles = new ParagraphCollection(this);
            }
            return styles;
        }

        final ListItemCollection getLayout()
        {
            if (layout == null)
            {
                layout = new ListItemCollection(this);
            }
            return layout;
        }

        final boolean isWhitespaceOnly()
        {
            // True only when there is exactly one child and its text equals
            // Defaults.PLACEHOLDER_TEXT.
            if (hasSingleChild() && StringUtil.areEqual(getLastChild().getText(), Defaults.PLACEHOLDER_TEXT))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        final Node2 cloneNode(boolean deep, CopyContext context)
        {
            SparklineGroupCollection o;
            (o = (SparklineGroupCollection)super.cloneNode(deep, context)).styles = null;
            o.cachedFrame = null;
            o.layout = null;
            return o;
        }

        @Override
        boolean canContain(Node2 node)
        {
            return NodeHelper.canBeSparklineGroupCollectionChild(node);
        }

        public Cell addTextChild(String name)
        {
            Cell row = new Cell(getDocument());
            addLast(row);
            // The Cell is appended first. An ImageElement holding the name is added only when the
            // name has characters, so a null or empty name gives an empty Cell.
            if (StringUtils.hasChars(name))
            {
                row.addLast(new ImageElement(getDocument(), name));
            }
            return row;
        }
}
