/*
 * Reads a form-controls container: two boolean attributes with defaults, then a sequence of form
 * and model child elements kept in one list of ElementHolder entries tagged with their element
 * name. One StringIndexMap, KEYS, serves both stages, with indices 0 and 1 for the attributes and
 * 2 and 3 for the child names. writeTo emits each attribute only when it differs from its default,
 * then replays the list, using each holder's name to choose the cast and the prefix, form or
 * xforms.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormControls extends XmlElementBase {
    public FormControls(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0 and 1 are handled here, so an attribute named form or model
                // returns false.
                switch (KEYS.indexOf(name)) {
                    case 0:
                        automaticFocus = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        applyDesignMode = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (reader.isEmpty())
            return;
        String startName = reader.getName();
        boolean skipping = false;
        // Read child elements until the end tag of this element; unknown children are skipped.
        while ((skipping && !reader.isComplete()) || reader.hasNext()) {
            skipping = false;
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName))
                break;
            if (reader.getNodeType() == 1) {
                switch (KEYS.indexOf(reader.getName())) {
                    case 2:
                        FormElement formElement = new FormElement(reader);
                        // The holder name is what writeTo later switches on, so it must stay one
                        // of the KEYS names for the entry to be written.
                        controls.addItem(new ElementHolder("form", formElement));
                        break;
                    case 3:
                        ChartContainer chartContainer = new ChartContainer(reader);
                        controls.addItem(new ElementHolder("model", chartContainer));
                        // Unlike the form branch, this sets skipping, so the next pass inspects
                        // the reader's current node without calling hasNext() first.
                        skipping = true;
                        break;
                    default:
                        // Unknown elements, and elements that carry one of the attribute names,
                        // are passed to reader.skip().
                        reader.skip();
                        skipping = true;
                        break;
                }
            }
        }
    }

    public FormControls() {
        initDefaults();
    }

    private void initDefaults() {
        automaticFocus = false;
        applyDesignMode = true;
        controls = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Written only when true, so the value is always "true"; likewise apply-design-mode is
        // only ever written as "false".
        if (automaticFocus)
            writer.setAttribute("form:automatic-focus", automaticFocus ? "true" : "false");
        if (!applyDesignMode)
            writer.setAttribute("form:apply-design-mode", applyDesignMode ? "true" : "false");
        {
            Iterator iterator = controls.iterator();
            try {
                while (iterator.hasNext()) {
                    ElementHolder elementHolder = (ElementHolder) iterator.next();
                    // Entries whose name matches neither case are passed over without output.
                    switch (KEYS.indexOf(elementHolder.getName())) {
                        case 2:
                            ((FormElement) elementHolder.getTarget()).writeTo("form", writer, elementHolder.getName());
                            break;
                        case 3:
                            ((ChartContainer) elementHolder.getTarget()).writeTo("xforms", writer, elementHolder.getName());
                            break;
                    }
                }
            } finally {
                // Runs even if a child's writeTo throws, disposing the iterator when it implements
                // Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    private boolean automaticFocus;

    private boolean applyDesignMode;

    private ItemList<ElementHolder> controls;

    private static final StringIndexMap KEYS = new StringIndexMap("form:automatic-focus", "form:apply-design-mode",
            "form", "model");
}
