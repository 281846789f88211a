/*
 * Splits the target shorthand into target-name, target-new and target-position. applyValue fetches
 * the three longhand property objects from the resolver and borrows their keyword maps. It sorts
 * each token of the value into one list per longhand by checking which maps contain it. Each list,
 * possibly empty, is then written through setPropertyList with the shared important flag. So the
 * keyword maps kept by the longhand classes decide which keyword tokens the shorthand accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;

import java.util.Iterator;

public class TargetProperty extends ShorthandParser {

    @Override
    public String getName() {
        return "target";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TARGET;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver metrics, StyleDeclaration style, ComponentValue propertyValue, boolean important) {
        // Each longhand is looked up by its key and cast to StrictNamedValueParser, so that its
        // getNamedValues map can be reused here instead of repeating the keywords.
        StrictNamedValueParser name = (StrictNamedValueParser) metrics.getPropertyByKey(PropertyId.TARGET_NAME);
        StrictNamedValueParser newValue = (StrictNamedValueParser) metrics.getPropertyByKey(PropertyId.TARGET_NEW);
        StrictNamedValueParser position = (StrictNamedValueParser) metrics.getPropertyByKey(PropertyId.TARGET_POSITION);
        KeywordMap<CSSValue> names = name.getNamedValues();
        KeywordMap<CSSValue> newValues = newValue.getNamedValues();
        KeywordMap<CSSValue> positions = position.getNamedValues();
        // One collector per longhand. A token can be added to several collectors if several maps
        // contain its text.
        IGenericList<ComponentValue> target = new GenericList<ComponentValue>();
        IGenericList<ComponentValue> targetNew = new GenericList<ComponentValue>();
        IGenericList<ComponentValue> targetPosition = new GenericList<ComponentValue>();
        IGenericList<ComponentValue> list = CssValue.toList(propertyValue);

        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue value = (ComponentValue) iterator.next();
                switch (value.getType()) {
                    // Tokens of type 35 are matched by lower-cased text against all three maps,
                    // each test on its own. Text found in no map is dropped. For example, "new tab
                    // front" puts new in target, tab in targetNew and front in targetPosition.
                    case 35:
                        String text = StringHelper.toLowerCase(value.getText());

                        if (names.get(text) != null) {
                            target.addItem(value);
                        }

                        if (newValues.get(text) != null) {
                            targetNew.addItem(value);
                        }

                        if (positions.get(text) != null) {
                            targetPosition.addItem(value);
                        }
                        break;
                    // Tokens of type 36 go straight to target-name with no keyword check. Tokens
                    // of any other type fall through the switch and are ignored.
                    case 36:
                        target.addItem(value);
                        break;
                }
            }
        } finally {
            // Disposes the iterator if it is disposable, even when a cast or map lookup in the
            // loop throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        setPropertyList(style, "target-name", target, important);
        setPropertyList(style, "target-new", targetNew, important);
        setPropertyList(style, "target-position", targetPosition, important);
    }
}
