/*
 * Builds one text line per property in the image's collection image.k.a, formatted as name, colon
 * and value. Custom properties supply their own name. Standard properties take their label from a
 * two-level lookup in image.o, keyed first by the property's field b and then by the string form
 * of the element's field c, and they are dropped when either key is absent. The inherited
 * text-line code then stacks and draws the resulting lines.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2OrderOutputDescribing;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Property;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2PropertyCustom;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2PropertyStandard;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2StandardMessage;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Provides properties output in text lines.
 */
public class PropertyTextLines extends AbstractTextLines {
    /**
     * Creates instance of this class.
     *
     * @param element   Entity containing text lines.
     * @param transform Matrix describing base transformation.
     */
    public PropertyTextLines(CF2OrderOutputDescribing element, Matrix4x4 transform) {
        super(element, transform);
    }

    /**
     * Returns list of text lines.
     *
     * @param image Image containing classification dictionary of properties.
     * @return The text lines.
     */
    @Override
    public ItemList<String> getLines(CF2Image image) {
        ItemList<String> lines = new ItemList<String>();
        CF2OrderOutputDescribing textLines = (CF2OrderOutputDescribing) this.element;
        Iterator iterator = image.k.a.iterator();

        try {
            while (iterator.hasNext()) {
                CF2Property property = (CF2Property) iterator.next();
                // For example, a custom property named Width with content 12 produces the line
                // Width : 12.
                if (TypeHelper.is(property, CF2PropertyCustom.class)) {
                    CF2PropertyCustom customProperty = (CF2PropertyCustom) property;
                    lines.addItem(Strings.format("{0} : {1}", new Object[]{customProperty.getName(), property.getContaint()}));
                } else {
                    // This cast treats every property that is not a CF2PropertyCustom as a
                    // CF2PropertyStandard.
                    CF2PropertyStandard standardProperty = (CF2PropertyStandard) property;
                    if (image.o.containsKey(standardProperty.b)) {
                        CF2StandardMessage[] getProp = new CF2StandardMessage[1];
                        // tryGetValue reports its result through a one-element array, which is
                        // read right away but used only when the lookup succeeded.
                        boolean isNotExists = !image.o.get_Item(standardProperty.b).tryGetValue(Strings.toString(textLines.c), getProp);
                        CF2StandardMessage standardMessage = getProp[0];
                        if (isNotExists) {
                            continue;
                        }

                        // The value here comes from field a of the property, while the custom
                        // branch uses getContaint().
                        lines.addItem(Strings.format("{0} : {1}", new Object[]{standardMessage.c, property.a}));
                    }
                }
            }
        } finally {
            if (TypeHelper.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        return lines;
    }
}
