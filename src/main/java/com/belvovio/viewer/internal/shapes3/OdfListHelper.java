/*
 * Inspects ODF text-box content made of wrapper lists and decides whether it came from an older
 * OpenOffice generator layout that can be converted. It can then unwrap those lists into a flat
 * item list. The generator checks feed isConvertibleFrame, which walks the text box children.
 * flattenListElements applies the same one-list-item, one-item shape rule but throws instead of
 * returning false. Both methods dispose their iterator in a finally block when it implements
 * Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class OdfListHelper {
    public static boolean isOpenOffice4Generator(String generator) {
        // An empty generator string counts as version 4 here, which makes isConvertibleFrame
        // reject frames with no generator.
        if (StringUtil.isEmpty(generator))
            return true;

        if (!StringUtil.startsWith(generator, "OpenOffice/4")
                && !StringUtil.startsWith(generator, "OpenOffice.org_project/4"))
            return false;

        return true;
    }

    /**
     * True only for the 680m build prefix; for example "OpenOffice.org_project/680m5" matches.
     */
    public static boolean isOpenOffice680Generator(String generator) {
        if (StringUtil.startsWith(generator, "OpenOffice.org_project/680m"))
            return true;
        else
            return false;
    }

    /**
     * The checks run cheapest first: frame flags, then generator, then the element structure,
     * returning false at the first mismatch.
     */
    public static boolean isConvertibleFrame(DrawShapeProperties frame, TextBox textBox, String generator) {
        if (frame == null)
            throw new ArgumentNullException("frameElementData");
        if (textBox == null)
            throw new ArgumentNullException("textBoxElement");

        // Both frame properties must hold exact codes (1 and 2); any other value means the frame
        // is left unconverted.
        if (frame.getUserTransformed() != 1)
            return false;

        if (frame.getPresentationClass() != 2)
            return false;

        // A version 4 generator (or an empty one) is rejected before the 680m test, so only a
        // non-empty 680m generator gets past both checks.
        if (isOpenOffice4Generator(generator))
            return false;

        if (!isOpenOffice680Generator(generator))
            return false;

        // An empty text box is not convertible, so a true result always means at least one list
        // was checked.
        if (textBox.getElements().size() == 0)
            return false;

        Iterator iterator = textBox.getElements().elementIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder textBoxChild = (ElementHolder) iterator.next();
                // Every child must be a list; a single non-list child such as a bare paragraph
                // makes the whole frame unconvertible.
                if (!"list".equals(textBoxChild.getName()))
                    return false;

                {
                    TextList2 list = ((TextList2) textBoxChild.getElement());

                    if (list.getListItems().length != 1)
                        return false;

                    {
                        TextList listItem = list.getListItems()[0];

                        if (listItem.getItems().size() != 1)
                            return false;

                        // A paragraph item is accepted only when it does not start with a "_TEXT"
                        // child; an empty paragraph or one starting with another element still
                        // passes.
                        if ("p".equals(((ElementHolder) listItem.getItems().get_Item(0)).getName())) {
                            {
                                TextContainer2 paragraph = ((TextContainer2) ((ElementHolder) listItem.getItems().get_Item(0)).getElement());

                                if (paragraph.getChildren().size() >= 1 && "_TEXT".equals(((ElementHolder) paragraph.getChildren().get_Item(0)).getName()))
                                    return false;
                            }
                        }
                    }
                }
            }

            return true;
        } finally {
            // Iterators from the element collection may hold resources, so they are disposed even
            // when an early return leaves the loop.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Each input child contributes exactly one output element, so three wrapper lists yield three
     * items in the same order. Null input throws ArgumentNullException and an empty list throws
     * ArgumentException.
     */
    public static ItemList<ElementHolder> flattenListElements(IList2<ElementHolder> elementsList) {
        if (elementsList == null)
            throw new ArgumentNullException("elementsList");

        if (elementsList.size() == 0)
            throw new ArgumentException("elementsList");

        ItemList<ElementHolder> items = new ItemList<ElementHolder>(elementsList.size());

        Iterator iterator = elementsList.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder orderedListChild = (ElementHolder) iterator.next();
                // Unlike isConvertibleFrame, a structural mismatch here is treated as malformed
                // data and raises ImageFormatException.
                if (!"list".equals(orderedListChild.getName()))
                    throw new ImageFormatException();

                {
                    TextList2 orderedList = ((TextList2) orderedListChild.getElement());

                    if (orderedList.getListItems().length != 1)
                        throw new ImageFormatException();

                    {
                        TextList listItem = orderedList.getListItems()[0];

                        if (listItem.getItems().size() != 1)
                            throw new ImageFormatException();

                        if (listItem.getItems().size() != 1)
                            throw new ImageFormatException();

                        // Only a paragraph or a nested list may sit inside the single list item;
                        // anything else is rejected.
                        if (!"p".equals(((ElementHolder) listItem.getItems().get_Item(0)).getName())
                                && !"list".equals(((ElementHolder) listItem.getItems().get_Item(0)).getName()))
                            throw new ImageFormatException();

                        {
                            // A nested list takes over the outer list's style name, so its
                            // formatting survives after the outer wrapper is dropped.
                            if ("list".equals(((ElementHolder) listItem.getItems().get_Item(0)).getName())) {
                                ((TextList2) ((ElementHolder) listItem.getItems().get_Item(0)).getElement()).setStyleName(orderedList.getStyleName());
                            }

                            items.addItem((ElementHolder) listItem.getItems().get_Item(0));
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return items;
    }

}
