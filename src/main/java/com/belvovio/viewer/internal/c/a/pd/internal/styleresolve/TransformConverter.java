/*
 * Converts a transform list into a ValueList of resolved transform components, with one item for
 * each function argument used, in source order. Each FunctionValue is dispatched by its argument
 * count and lowercased name to a property id. addTransform then asks the resolver registered for
 * that id to resolve the argument. Functions with other argument counts, unknown names, or six
 * arguments under any name but matrix add nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.RecursiveListConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class TransformConverter extends RecursiveListConverter {

    /**
     * The index in this table selects the case in convertValue: skew 0, skewx 1, skewy 2, rotate
     * 3, scale 4, scalex 5, scaley 6, translate 7, translatex 8 and translatey 9.
     */
    private final static NameIndex transformNames = new NameIndex("skew", "skewx", "skewy",
            "rotate", "scale", "scalex", "scaley", "translate", "translatex", "translatey");

    public TransformConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue unparsedValue, StyleNode node) {
        ValueList value = new ValueList();
        // The value must be a CSSValueList whose items are all FunctionValue, or the casts throw.
        Iterator iterator = ((CSSValueList)unparsedValue).iterator();
        try {
            while (iterator.hasNext()) {
                FunctionValue func = (FunctionValue) iterator.next();
                String transformName = StringHelper.toLower(func.getFunctionName());
                final CSSValue[] arguments = func.getArguments();
                // One or two arguments select a named transform; six arguments are accepted only
                // for matrix.
                switch (arguments.length) {
                    case 2:
                    case 1:
                        switch (transformNames.indexOf(transformName))
                        {
                            // With two arguments, skew, scale and translate add a second item for
                            // the second axis under the next id. For example, translate(10px, 5px)
                            // adds 248 then 249, while scale(2) adds only 244. The single-axis
                            // names and rotate read only the first argument and ignore a second
                            // one.
                            case 0:
                                addTransform(value, 246, node, node.getContext(), func.getArguments()[0]);
                                if (arguments.length == 2)
                                    addTransform(value, 247, node, node.getContext(), func.getArguments()[1]);
                                break;
                            case 1:
                                addTransform(value, 246, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 2:
                                addTransform(value, 247, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 3:
                                addTransform(value, 243, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 4:
                                addTransform(value, 244, node, node.getContext(), func.getArguments()[0]);
                                if (arguments.length == 2)
                                    addTransform(value, 245, node, node.getContext(), func.getArguments()[1]);
                                break;
                            case 5:
                                addTransform(value, 244, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 6:
                                addTransform(value, 245, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 7:
                                addTransform(value, 248, node, node.getContext(), func.getArguments()[0]);
                                if (arguments.length == 2)
                                    addTransform(value, 249, node, node.getContext(), func.getArguments()[1]);
                                break;
                            case 8:
                                addTransform(value, 248, node, node.getContext(), func.getArguments()[0]);
                                break;
                            case 9:
                                addTransform(value, 249, node, node.getContext(), func.getArguments()[0]);
                                break;
                        }
                        break;
                    case 6:
                        if ("matrix".equals(transformName)) {
                            final CSSValue[] args = arguments;
                            // The six matrix arguments are wrapped in one new list, so the
                            // resolver for 278 receives them as a single value.
                            addTransform(value, 278, node, node.getContext(), new CSSValueList(new CSSValue[] { args[0], args[1], args[2], args[3], args[4], args[5] }));
                            break;
                        }
                        break;
                }
            }
        } finally {
            // The iterator is disposed even when a cast or a resolver throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return value;
    }

    /**
     * A property id whose resolver is not a TransformResolver is skipped without adding an item.
     * Otherwise the resolver gets the CSS value before resolve, and its result is appended to
     * result's items, which keeps source order.
     */
    private void addTransform(ComputedValue result, int propertyID, StyleNode node, ConverterPolicy context, CSSValue value) {

        TransformResolver transformResolver = TypeHelper.asType(ConverterPolicy.getResolver(propertyID), TransformResolver.class);
        if (transformResolver == null) {
            return;
        }

        transformResolver.setCssValue(value);
        result.getItems().addItem(transformResolver.resolve(node, value, context));
    }
}
