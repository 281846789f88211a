package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.shapes3.core.records.ClosedTextString;
import com.belvovio.viewer.internal.shapes3.core.records.TextMasterItem;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyle;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class TextMasterStyleCopier {
    static void writeTo(CharClassifier properties, TextMasterStyle textMasterStyle) {
        if (textMasterStyle == null) {
            return;
        }
        for (TextMasterItem styleItem : textMasterStyle.getItems()) {
            String key = "";
            String value = "";
            if (styleItem.getName() == null || styleItem.getValue() == null) continue;
            key = styleItem.getName().getText();
            // Control characters other than tab, line feed and carriage return are stripped
            value = StringUtil.isEmpty(styleItem.getValue().getText()) ? styleItem.getValue().getText() : Regex2.replace(styleItem.getValue().getText(), "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", "");
            if (key.length() <= 0) continue;
            properties.setProperty(StringUtil.normalizeName(key), value);
        }
    }

    static void readFrom(CharClassifier properties, TextMasterStyle textMasterStyle) {
        if (properties == null) {
            return;
        }
        Iterator enumerator = properties.getIterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) enumerator.next();
                TextMasterItem item = new TextMasterItem();
                textMasterStyle.getChildren().addItem(item);
                ClosedTextString name = new ClosedTextString((String) pair.getKey(), (short) 0);
                item.getChildren().addItem(name);
                ClosedTextString value = new ClosedTextString((String) pair.getValue(), (short) 1);
                item.getChildren().addItem(value);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
