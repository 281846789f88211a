/*
 * Fills a Revision from a property context by reading named raw values in a fixed order and
 * parsing each one into a date, code, link or color on the revision. Two static tables turn raw
 * strings into small integer codes, with a default for strings they do not list. createShape reads
 * many contexts through the base reader.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class ShapeFormatter extends AbstractValueReader<Revision>
{
    /**
     * Maps raw strings to index codes 0 to 4; readItem falls back to 0 for any string not in the
     * table.
     */
    private static final Dictionary3<String, Integer> indexCodes;

    static
    {
        indexCodes = new Dictionary2<String, Integer>();
        indexCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        indexCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        indexCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        indexCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        indexCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
    }

    /**
     * Maps raw strings to codes 0 to 6 and is used for both the limit and the version; unknown
     * strings give -1.
     */
    private static final Dictionary3<String, Integer> limitCodes;

    static
    {
        limitCodes = new Dictionary2<String, Integer>();
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 5);
        limitCodes.addItem(StringDecoder.decode(new byte[]{}), 6);
    }

    public ShapeFormatter(Context owner, PathExpression resolver)
    {
        super(owner, resolver);
    }

    @Override
    public Revision readItem(PropertyContext css, Revision style)
    {
        final Revision rev = style;
        // The revision is set on the owner before any read, and owner.clearTokens runs only if
        // every step returns normally.
        owner.setValue(rev);

        NameToken token = owner.createNameToken();

        token.setText(StringDecoder.decode(new byte[]{}));
        // Dates are parsed with the revision and this reader's resolver, and a copy of the parsed
        // result is stored.
        rev.setStartDate(ValueParser2.parseWithHandler(rev, StringDecoder.decode(new byte[]{}), readRawValue(css, StringDecoder.decode(new byte[]{})), getResolver()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        rev.setEndDate(ValueParser2.parseWithHandler(rev, StringDecoder.decode(new byte[]{}), readRawValue(css, StringDecoder.decode(new byte[]{})), getResolver()).copy());

        token.setText(StringDecoder.decode(new byte[]{}));
		rev.setIndex(MapLookup.getValueOrDefault(indexCodes, readRawValue(css, StringDecoder.decode(new byte[]{})), 0));

		token.setText(StringDecoder.decode(new byte[]{}));
        rev.attachPreviousLink(readBlock(css, StringDecoder.decode(new byte[]{})).copy());
        token.setText(StringDecoder.decode(new byte[]{}));

        rev.setLimit(MapLookup.getValueOrDefault(limitCodes, readRawValue(css, StringDecoder.decode(new byte[]{})), -1));
        token.setText(StringDecoder.decode(new byte[]{}));
        // The dependent link is the block read by name, passed through normalizeZero, with copies
        // taken before and after that step.
        rev.attachDependentLink(ValueHelpers.normalizeZero(readBlock(css, StringDecoder.decode(new byte[]{})).copy()).copy());

        token.setText(StringDecoder.decode(new byte[]{}));
        rev.setVersion(MapLookup.getValueOrDefault(limitCodes, readRawValue(css, StringDecoder.decode(new byte[]{})), -1));

        token.setText(StringDecoder.decode(new byte[]{}));
        // parseColorOrDefault turns the raw string into a color value, and normalizeZero then
        // applies to it as it does for the dependent link.
        rev.attachOwnerLink(ValueHelpers.normalizeZero(ValueHelpers.parseColorOrDefault(readRawValue(css, StringDecoder.decode(new byte[]{}))).copy()).copy());


        owner.clearTokens();
        return rev;
    }

    public final VersionedList<Revision> createShape(ItemCollection<PropertyContext> csses, final String selector, RevisionTree source)
    {
        // Delegates to the base reader; the supplier gives each item its starting revision from
        // the source tree.
        return readItemsFrom(csses, selector, new ItemSupplier(source));
    }

    private static final class ItemSupplier implements ValueHelpers.Factory
    {
        private final RevisionTree tree;

        public ItemSupplier(RevisionTree tree)
        {
            this.tree = tree;
        }

        /**
         * The owner is ignored, and every call asks the tree for its default revision.
         */
        public final Revision createShape(Context owner)
        {
            return tree.createDefault();
        }

        @Override
        public Object create(Context owner)
        {
            return createShape(owner);
        }
    }
}
