/*
 * Reads a Region style from a property node and attaches it to the layout object passed as
 * context. process stores the node in the shape field before calling loadStyle, which depends on
 * it and fills the style field that process then inspects. The style's index comes from a fixed
 * map of eight names to codes 0 through 7; code 0 means the style is read but not attached.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.xml.dom.DateParser;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import java.util.Iterator;

final class StyleLoader extends AbstractValueReader<Object> {
    /**
     * Built once when the class loads; each name maps to a distinct code from 0 to 7.
     */
    private static final Dictionary3<String, Integer> STYLE_CODES = buildCodeMap();
    private Region style;
    private PropertyContext shape;

    public StyleLoader(Context owner, PathExpression basePath) {
        super(owner, basePath);
    }

    private static Dictionary3<String, Integer> buildCodeMap() {
        Dictionary2<String, Integer> items = new Dictionary2();
        items.addItem(StringDecoder.decode(new byte[]{}), 0);
        items.addItem(StringDecoder.decode(new byte[]{}), 1);
        items.addItem(StringDecoder.decode(new byte[]{}), 2);
        items.addItem(StringDecoder.decode(new byte[]{}), 3);
        items.addItem(StringDecoder.decode(new byte[]{}), 4);
        items.addItem(StringDecoder.decode(new byte[]{}), 5);
        items.addItem(StringDecoder.decode(new byte[]{}), 6);
        items.addItem(StringDecoder.decode(new byte[]{}), 7);
        return items;
    }

    private void loadStyle() {
        String styleName = ValueHelpers.getTextValue(shape, StringDecoder.decode(new byte[]{}));
        style = new Region(STYLE_CODES.get_Item(styleName).intValue());
        owner.setValue(style);
        style.setEnabled(hasValue(shape, StringDecoder.decode(new byte[]{})));
        // The start/end range is optional; without that child node the region keeps its default
        // bounds.
        PropertyContext range = ValueHelpers.getNode(shape, StringDecoder.decode(new byte[]{}));
        if (range != null) {
            // Each bound is parsed by DateParser with DateFunctions.emptyText as the second
            // argument, and only the parsed value is kept.
            style.setStart(DateParser.parse(ValueHelpers.getTextValue(range, StringDecoder.decode(new byte[]{})), DateFunctions.emptyText).getValue());
            style.setEnd(DateParser.parse(ValueHelpers.getTextValue(range, StringDecoder.decode(new byte[]{})), DateFunctions.emptyText).getValue());
        }

        PropertyContext nodes = ValueHelpers.getNode(shape, StringDecoder.decode(new byte[]{}));
        // Every child item adds one TimeRange built from two values read from that item.
        if (nodes != null) {
            Iterator nodeIterator = ValueHelpers.createNode(nodes, StringDecoder.decode(new byte[]{})).iterator();

            while(nodeIterator.hasNext()) {
                PropertyContext item = (PropertyContext)nodeIterator.next();
                TimeRange region = new TimeRange(this.readStyle(item, StringDecoder.decode(new byte[]{})).getValue(), this.readStyle(item, StringDecoder.decode(new byte[]{})).getValue());
                style.getRanges().add(region);
            }
        }

    }

    @Override
    public Object process(PropertyContext parent, Object context) {
        LayoutNode2 layout = TypeHelper.coerce(context, LayoutNode2.class);
        shape = parent;
        loadStyle();
        // Code 0 leaves the style unattached and simply returns the context as a LayoutNode2.
        if (style.getIndex() == 0) {
            return layout;
        } else {
            if (layout != null) {
                layout.getItems().add(style);
            } else {
                // Falls back to a NamedRegion target; the return value is still the LayoutNode2
                // coercion, which is null in this branch.
                NamedRegion target = TypeHelper.coerce(context, NamedRegion.class);
                if (target != null) {
                    target.getRegions().add(style);
                }
            }

            return layout;
        }
    }
}
