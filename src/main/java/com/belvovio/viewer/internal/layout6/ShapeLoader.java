/*
 * Reads a TreeNavigator from a property tree. process registers the tree as the owner's current
 * value, then reads the expanded flag, the case-sensitive flag and the base path, setting the name
 * token text before each read and clearing the tokens at the end. Page number formats come from
 * ItemReader: when the matching child nodes are absent they are loaded straight from the parent
 * into a new PageNumberList root; otherwise each matched node's formats are appended to the tree's
 * existing root.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import java.util.Iterator;

final class ShapeLoader extends AbstractValueReader<TreeNavigator> {
    public ShapeLoader(Context owner, PathExpression basePath) {
        super(owner, basePath);
    }

    @Override
    public TreeNavigator process(PropertyContext parent, TreeNavigator value) {
        TreeNavigator tree = value;
        this.owner.setValue(tree);
        NameToken token = this.owner.createNameToken();
        token.setText(StringDecoder.decode(new byte[]{}));
        tree.setExpanded(this.hasValue(parent, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        tree.setCaseSensitive(this.hasValue(parent, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        tree.setBasePath(ValueHelpers.getTextValue(parent, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        MatchingIterator students = ValueHelpers.createNode(parent, StringDecoder.decode(new byte[]{}));
        ShapeLoader.ItemReader leafLoader = new ShapeLoader.ItemReader(this.getContext(), this.owner);
        VersionedList leaf;
        // Absent nodes replace the root outright; the found branch below adds to whatever root the
        // tree already holds.
        if (!students.isFound()) {
            leaf = leafLoader.loadByName(parent, StringDecoder.decode(new byte[]{}));
            tree.setRoot(new PageNumberList(leaf));
        } else {
            Iterator nodeIterator = students.iterator();

            while(nodeIterator.hasNext()) {
                // Each matched node gets its own format list, enumerated and appended item by
                // item.
                Iterator formatReader = leafLoader.loadByName((PropertyContext)nodeIterator.next(), StringDecoder.decode(new byte[]{})).getEnumerator();

                try {
                    while(formatReader.hasNext()) {
                        PageNumberFormat item = (PageNumberFormat)formatReader.next();
                        tree.getRoot().addNumber(item);
                    }
                } finally {
                    // The enumerator is closed only if it is a CloseableIterator, and in a finally
                    // block so an exception while adding still closes it.
                    if (TypeHelper.isSpecialIterator(formatReader, CloseableIterator.class)) {
                        ((CloseableIterator)formatReader).close();
                    }

                }
            }
        }

        this.owner.clearTokens();
        return tree;
    }

    /**
     * Fills one PageNumberFormat per item: page number, width, style and prefix, registering the
     * item as the owner's value first and clearing the tokens afterwards.
     */
    private static final class ItemReader extends TypedCollectionLoader<PageNumberFormat> {
        public ItemReader(Context owner, PathExpression parentPath) {
            super(PageNumberFormat.class, owner, parentPath);
        }

        @Override
        public PageNumberFormat readItem(PropertyContext parent, PageNumberFormat value) {
            PageNumberFormat item = value;
            this.owner.setValue(item);
            NameToken token = this.owner.createNameToken();
            token.setText(StringDecoder.decode(new byte[]{}));
            item.setPageNumber(this.readInt(parent, StringDecoder.decode(new byte[]{})));
            token.setText(StringDecoder.decode(new byte[]{}));
            // The integer read for width is cut to a byte, so values above 127 wrap negative.
            item.setWidth((byte)this.readInt(parent, StringDecoder.decode(new byte[]{})));
            token.setText(StringDecoder.decode(new byte[]{}));
            item.setStyle(this.readInt(parent, StringDecoder.decode(new byte[]{})));
            token.setText(StringDecoder.decode(new byte[]{}));
            item.setPrefix(ValueHelpers.getTextValue(parent, StringDecoder.decode(new byte[]{})));
            this.owner.clearTokens();
            return item;
        }
    }
}
