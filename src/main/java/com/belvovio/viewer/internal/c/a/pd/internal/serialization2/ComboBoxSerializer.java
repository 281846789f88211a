/*
 * Serializes combo box form fields as a "ComboBox" element. writeExtraProperties stores the
 * selected index. writeExtraData adds the default font, item names and size, plus one Option child
 * per entry, with a nested node tree for entries that use custom drawing. readExtraProperties
 * restores the selected index, items, size and default font, each only when its attribute is
 * present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.ComboBoxItem;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class ComboBoxSerializer extends ControlSerializer {
    @Override
    protected String getElementName() {
        return "ComboBox";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return node instanceof FormComboBox;
    }

    @Override
    protected void writeExtraProperties(BaseTextNode node, NodeSerializer writer) {
        // The selected index is written as Value; the read side expects an int under the same
        // name.
        writer.getWriter().writeValueAttribute("Value", ((FormComboBox) node).getSelectedIndex());
    }

    @Override
    protected void writeExtraData(BaseTextNode node, NodeSerializer writer) {
        FormComboBox comboBox = TypeHelper.cast(node, FormComboBox.class);
        writer.getWriter().writeAttribute("DefaultFont", comboBox.getFont());
        // The item collection is copied into an array sized to its count, so it can be written as
        // one Items attribute.
        String[] ss = new String[comboBox.getItems().size()];
        comboBox.getItems().copyTo(ss);
        writer.getWriter().writeAttribute("Items", ss);
        writer.getWriter().writeAttribute("Size", comboBox.getSize().copy());
        for (ComboBoxItem value : comboBox.getEntries()) {
            writer.getWriter().writeStartElement("Option");
            // Id is left out when null or empty, so an option without an id produces no Id
            // attribute.
            if (!StringHelper.isNullOrEmpty(value.getId())) {
                writer.getWriter().writeValueAttribute("Id", value.getId());
            }

            writer.getWriter().writeAttribute("UseCustomDraw", value.isUseCustomDraw());
            writer.getWriter().writeAttribute("Selected", value.isSelected());
            // A nested CustomDraw element is written only when the flag is set and a drawing
            // exists. If the flag is set but no drawing exists, UseCustomDraw is written as true
            // and no child follows.
            if (value.isUseCustomDraw() && value.getCustomDraw() != null) {
                writer.getWriter().writeStartElement("CustomDraw");
                // writeNodeTree, from the base classes, writes the drawing's node tree inside
                // CustomDraw; a drawing that is not an ApsNode is passed as null.
                writeNodeTree(value.getCustomDraw() instanceof ApsNode ? value.getCustomDraw() : null, writer);
                writer.getWriter().writeEndElement();
            }

            writer.getWriter().writeEndElement();
        }
    }

    @Override
    protected void readExtraProperties(BaseTextNode node, AttributeReader reader) {
        FormComboBox comboBox = TypeHelper.cast(node, FormComboBox.class);
		int value = 0;
		int[] out_value = new int[] {0};
		boolean result = reader.readInt("Value", out_value); value = out_value[0];
        if (result) {
			comboBox.setSelectedIndex(value);
        }

        // Items are collected into a fresh list and set only if the Items attribute was found;
        // otherwise the control's items stay as they were.
        GenericList items = new GenericList();
        boolean itemsExists = reader.readNames("Items", items);
        if (itemsExists) {
            comboBox.setItems(items);
        }

        SizeF2 size = new SizeF2();
        SizeF2[] out_size = new SizeF2[] {size};
        result = reader.readSize("Size", out_size);
        out_size[0].copyTo(size);
        if (result) {
            comboBox.setSize(size.copy());
        }

        DrRectangle font = null;
        DrRectangle[] out_font = new DrRectangle[] {font};
        boolean out_fontExists = reader.readFont("DefaultFont", out_font); font = out_font[0];
        if (out_fontExists) {
            comboBox.setFont(font);
        }
    }

    @Override
    protected BaseTextNode createControl() {
        return new FormComboBox();
    }
}
