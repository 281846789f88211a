package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Legend;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Implements {@link Legend} attributes serialization.
 */
class ComboBoxSerializer extends ControlSerializer {

    /**
     * Gets {@link Legend} element name.
     *
     * @return element name.
     */
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, Legend.class);
    }

    /**
     * Writes {@link Legend} specific attributes to the given {@link WriteContext}.
     *
     * @param node   {@link Legend} to write to the {@link WriteContext}.
     * @param writer Output {@link WriteContext}.
     */
    @Override
    protected void writeAttributes(BaseElement node, WriteContext writer) {
        // The plain cast throws ClassCastException for any node that is not a Legend. Value stores
        // the selected index, not an item.
        writer.getWriter().writeIntValue("Value", ((Legend) node).getIndex());
    }

    /**
     * Writes style attributes of {@link Legend} to the given {@link WriteContext}.
     *
     * @param node   {@link Legend} to write.
     * @param writer Output {@link WriteContext}.
     */
    @Override
    protected void writeStyle(BaseElement node, WriteContext writer) {
        Legend element = TypeHelper.castTo(node, Legend.class);
        ElementWriter elementWriter = writer.getWriter();

        elementWriter.writeFontElement("DefaultFont", element.getFont());
        // The items are copied into an array sized to the list, so an empty list writes an empty
        // Items array.
        ItemList childNodes = element.getItems();
        String[] items = new String[childNodes.size()];
        childNodes.copyTo(items);
        elementWriter.writeStringArrayElement("Items", items);
        elementWriter.writeSizeElement("Size", element.getSize());
    }

    /**
     * Reads attributes of {@link Legend} from the given {@link ElementReader}.
     *
     * @param baseElement Output {@link Legend}.
     * @param reader      Input {@link ElementReader}.
     */
    @Override
    protected void readAttributes(BaseElement baseElement, ElementReader reader) {
        // Reads the entries from writeAttributes and writeStyle together, because both write into
        // the same element.
        Legend element = TypeHelper.castTo(baseElement, Legend.class);

        int[] intRef = {0};
        // Value is read and applied before Items, so setIndex runs before setItems replaces the
        // item list.
        boolean hasValue = reader.read("Value", intRef);
        int value = intRef[0];
        if (hasValue) {
            element.setIndex(value);
        }

        ItemList items = null;
        ItemList[] itemsRef = {items};

        boolean hasItems = reader.read("Items", itemsRef);
        items = itemsRef[0];
        if (hasItems) {
            element.setItems(items);
        }

        FloatDimension size = new FloatDimension();
        FloatDimension[] sizeRef = {size};
        boolean hasSize = reader.read("Size", sizeRef);
        size = sizeRef[0];
        if (hasSize) {
            element.setSize(size);
        }

        // DefaultFont is read last, though writeStyle writes it first. Each entry is looked up by
        // its own name and applied only when present.
        TextMeasure font = null;
        TextMeasure[] fontRef = {font};
        boolean hasFont = reader.read("DefaultFont", fontRef);
        font = fontRef[0];
        if (hasFont) {
            element.setFont(font);
        }
    }

    @Override
    protected BaseElement createNode() {
        return new Legend();
    }
}
