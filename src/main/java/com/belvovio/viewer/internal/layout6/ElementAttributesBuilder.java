/*
 * Fills one Cell4 of element attributes from an XML property node, including ids, a braced text
 * value, a page path, parsed date, number and list values, an unescaped description and a depth.
 * buildAttributes reads these values in a fixed order. It calls applyPageReference, which looks up
 * the page text in the page index passed to the constructor. For a root node, applyPageReference
 * also inserts a named node into the context's elements and links that node to the cell. A
 * Counter3 held by the builder supplies a running number that is written beside the parsed id.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.arrays.StringHelpers;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.collections7.VersionedList;

final class ElementAttributesBuilder extends ElementBuilder<Cell4>
{
    /**
     * Page nodes searched by level in applyPageReference.
     */
    private final VersionedList<LayoutNode2> pageIndex;
    /**
     * Shared by every buildAttributes call on this builder, so each built cell takes the next
     * counter value; the counter is created with 1.
     */
    private final Counter3 counter = new Counter3(1);

    public ElementAttributesBuilder(Context ctx, VersionedList<LayoutNode2> navObjects, StageSet maps, PathExpression log)
    {
        super(ctx, maps, log);
        pageIndex = navObjects;
    }
    
    @Override
    public Cell4 buildAttributes(PropertyContext property, Cell4 metadata)
    {
        Cell4 materialData = metadata;
        int parsedId = ValueHelpers.parseInt(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})));
        int folderId = counter.nextValue();
        // When the counter value and the parsed id are both zero, the given cell is replaced by a
        // fresh node from NodeFactory and neither id is stored; in every other case both ids are
        // written into the incoming cell.
        if (folderId == 0 && parsedId == 0)
        {
            materialData = new NodeFactory(getContext()).createNode(true);
        }
        else
        {
            materialData.set(CellTypes.IntegerType78.getKey(), parsedId);
            materialData.set(CellTypes.IntegerType47.getKey(), folderId);
        }

        // Set on both paths so that a newly created node also carries this builder's context.
        materialData.setContext(getContext());
        // Keeps the trimmed second piece of the text split on braces; applyPageReference reads
        // this value back, so this line has to come before that call.
        materialData.set(CellTypes.TextType42.getKey(), StringHelpers.trim(StringHelpers.split(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})), '{', '}')[1]));
        String path = ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}));
        applyPageReference(property, materialData, path);
        materialData.set(CellTypes.TextType0.getKey(), path);
        materialData.setObject(CellTypes.DateType30.getKey(), ValueParser2.parseWithHandlerAndContext(materialData, StringDecoder.decode(new byte[] {}), ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})),
            getResolver(), getContext()).getValue());
        materialData.set(CellTypes.TextType33.getKey(), ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})));
        materialData.set(CellTypes.TextType48.getKey(), LayoutTreeUtils.stripPrefix(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}))));
        if (ValueHelpers.parseBoolean(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}))))
        {
            materialData.set(CellTypes.IntegerType77.getKey(), 1);
        }

        // The double and list values are parsed only when their text is non-empty; otherwise those
        // keys keep what the incoming cell had.
        if (!StringHelpers.isNullOrEmpty(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}))))
        {
            materialData.set(CellTypes.DoubleType55.getKey(), ValueParser2.parseDouble(materialData, StringDecoder.decode(new byte[] {}),
                ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})), getResolver()));
        }

        if (!StringHelpers.isNullOrEmpty(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}))))
        {
            materialData.set(CellTypes.DecimalType74.getKey(), ValueParser2.parseEntries(materialData, StringDecoder.decode(new byte[] {}),
                ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {})), getResolver())
                .copy());
        }

        String descriptionText = ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}));
        // Only null skips the description; an empty text is still unescaped and stored.
        if (descriptionText != null)
        {
            materialData.set(CellTypes.TextType57.getKey(), RtfTextUtil.unescape(descriptionText));
        }

        materialData.set(CellTypes.IntegerType77.getKey(), LayoutTreeUtils.parseDepth(ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}))));
        // Runs last, after every key above has been set on the cell.
        applyProperties(materialData, property);
        return materialData;
    }

    /**
     * Resolves the page text to a node by level and stores it under ReferenceType21; an empty or
     * missing page text returns early and leaves that key unset. A found root node is not stored
     * itself: a node named by key is inserted after it in the context's elements, gets the cell as
     * its listener and, when the braced text parses as a GUID, gets that GUID's text, and this new
     * node is stored instead. When no node is found, null is stored.
     */
    private void applyPageReference(PropertyContext property, Cell4 attrs, String key)
    {
        String pageRef = ValueHelpers.getTextValue(property, StringDecoder.decode(new byte[] {}));
        if (StringHelpers.isNullOrEmpty(pageRef))
        {
            return;
        }

        LayoutNode2 cell = LayoutTreeUtils.findByLevel(pageIndex, ValueHelpers.parseInt(pageRef));

        if (cell != null && cell.isRoot())
        {
            LayoutNode2 referenceObject = attrs.getContext().getElements().insertNamedAfter(key, cell);
            FontInfo ispersonal = new FontInfo();
            // tryParse stores its result in the first slot of the array
            FontInfo[] parsedValues = new FontInfo[] { ispersonal };
            // The parsed value lands in slot 0 and is copied back into ispersonal, but it is used
            // only when tryParse returns true.
            boolean contains = GuidUtils.tryParse(attrs.get(CellTypes.TextType42.getKey()), parsedValues);
            parsedValues[0].copyTo(ispersonal);
            if (contains)
            {
                referenceObject.setText(GuidUtils.toText(ispersonal.getValue()));
            }

            referenceObject.setListener(attrs);
            cell = referenceObject;
        }

        attrs.set(CellTypes.ReferenceType21.getKey(), cell);
    }
}
