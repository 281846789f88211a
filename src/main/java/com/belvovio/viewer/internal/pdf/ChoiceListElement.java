/*
 * Renders a choice list as a FormComboBox record placed in the box of its parent field. render
 * gathers display strings from the field's item lists. It picks the selected index by matching
 * against the field's value text, or against the text given to setValue when the field has no
 * value child. It then positions, fonts and aligns the combo box and adds it and the canvases to
 * records. Layout gives the element no floating size or block region, and a runtime exception in
 * render is logged and passed to ByteStreamHelper.handle instead of propagating.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

class ChoiceListElement extends TextBlockRenderer {

    private static final Logger logger = Diagnostics.createLogger(ChoiceListElement.class.getName());
    /**
     * A fallback initial value, used only when the field has no "value" child.
     */
    private String value = null;

    public ChoiceListElement() {
        TextRenderer.createObjectAttribute(this, "commitOn", TypeHelper.<EnumLookup.SelectMode>wrap(EnumLookup.SelectMode.select));
        TextRenderer.createObjectAttribute(this, "open", TypeHelper.<EnumLookup.ListSelectMode>wrap(EnumLookup.ListSelectMode.userControl));
        TextRenderer.createBoolAttribute(this, "textEntry", false);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new ChoiceListElement();
    }

    static String elementName() {
        return "choiceList";
    }

    void setValue(String text) {
        value = text;
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    SizeF2 layoutFloating(ElementContainer container, LayoutInfo layoutState) {
        return SizeF2.Empty;
    }

    @Override
    Canvas2 createBlockRegion(Rectangle2 bounds2D, float rotate) {
        return null;
    }

    @Override
    public void render(Canvas2 canvas, Canvas2 backgroundCanvas, ApsNodeCollection records, PointF2 pos, SizeF2 size) {
        try {
            XfaField field = TypeHelper.tryCast(getParentContainer(), XfaField.class);

            GenericList<String> displayValues = new GenericList<String>();
            GenericList<String> saveValues = new GenericList<String>();
            // -1 means nothing is selected and stays that way when no item text matches.
            int selectedIndex = -1;
            Object selectedPos = null;
            // Without an XfaField parent, nothing at all is added to records.
            if (field != null) {
                ItemList items = field.selectNodes("..#items[*]");
                GenericList<String> items1 = new GenericList<String>();
                GenericList<String> items2 = new GenericList<String>();

                ValueElement2 valueNode = TypeHelper.tryCast(field.getChildren().findByLabel("value"), ValueElement2.class);
                String initialValue = valueNode != null ? valueNode.getValueText() : value;
                ParagraphElement p = TypeHelper.tryCast(field.getChildByName(ParagraphElement.elementName()), ParagraphElement.class);
                for (final Items item : items.getItems()) {
                    // An items list with save set to true is only searched when there is more than
                    // one list; its first child whose text equals the initial value sets the
                    // index. Every other list, including a single list even if it has save set,
                    // adds its children's text to displayValues. For example, lists [A,B] for
                    // display and [a,b] for save, with value "b", give display A,B and index 1.
                    if (TypeHelper.cast(((ValueHolder2) item.getProperties().get_Item("save")).getTag(), boolean.class) && items.getItems().size() != 1) {
                        for (final ContentElement2 child : item.getChildren().getItems()) {
                            if (!StringHelper.isEmpty(initialValue)
                                    && StringHelper.equals(initialValue, ValueElement2.textOf(child))) {
                                selectedIndex = item.getChildren().getItems().indexOf(child);
                                break;
                            }
                        }
                    } else {
                        for (final ContentElement2 child : item.getChildren().getItems())
                            displayValues.addItem(ValueElement2.textOf(child));
                    }
                }

                // As a fallback when no save list matched, the value is compared with the display
                // texts, so value "B" in the example above also gives index 1.
                if (selectedIndex == -1 && !StringHelper.isEmpty(initialValue) ) {
                    for (final String value : displayValues) {
                        if (StringHelper.equals(initialValue, value)) {
                            selectedIndex = displayValues.indexOf(value);
                            break;
                        }
                    }
                }

                float rotate = TypeHelper.<Float>cast(field.getProperty("rotate").getTag(), float.class).floatValue();

                // The combo is built at an empty origin with index -1; its location, size and
                // selection are set below from the placed box.
                FormComboBox combo = new FormComboBox(PointF2.Empty.getOrigin(), field.getFontName(), displayValues, -1);
                ValidationTests vRef = TypeHelper.tryCast(field.getChildByName(ValidationTests.getValidateName()), ValidationTests.class);
                writeMandatoryAttribute(vRef, combo);

                // placeBox works out the box from pos, size and the field's rotation, and its
                // bounds become the combo's location and size.
                Rectangle2 boxBounds = placeBox(records, pos.getOrigin(), size.copy(), rotate, true).getBounds();

                combo.setSelectedIndex(selectedIndex);
                // The font is created for the selected display text, or for an empty string when
                // nothing is selected.
                combo.setFont(createFont(selectedIndex != -1 ? displayValues.get_Item(selectedIndex) : ""));
                combo.setLocation(boxBounds.getLocation().getOrigin());
                combo.setSize(boxBounds.getSize().copy());
                combo.setLink(canvas);
                combo.setWidth(rotate);
                combo.setVisible(!isAccessAllowed());

                writeHorizontalAlignAttribute(p, combo);
                // The combo is recorded before the canvas, and the background canvas is added only
                // when it is present.
                records.addRecord(combo);
                records.addApsNode(canvas);
                if (backgroundCanvas != null) {
                    records.addApsNode(backgroundCanvas);
                }
            }
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur ", ex);
            ByteStreamHelper.handle(ex);
        }
    }

    @Override
    String[] getChildNames() {
        return new String[]{
            IntegerValueNames.elementName(),
            Extras.elementName(),
            Margin.elementName()
        };
    }
}
