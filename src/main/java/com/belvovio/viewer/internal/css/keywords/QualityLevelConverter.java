/*
 * Maps QualityLevel values to the five keywords from "x-low" to "x-high" and parses them back. The
 * keyword list and toKeyword's codes 0 to 4 follow the same order, so a value with code n yields
 * the keyword at list position n.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.QualityLevel;

class QualityLevelConverter extends EnumConverter<QualityLevel> {

    private static final StringIndex keywords = new StringIndex("x-low", "low", "medium", "high", "x-high");

    @Override
    public String toKeyword(QualityLevel value) {

        // Codes outside 0 to 4 throw ArgumentException, and a null value fails at getValue with
        // NullPointerException.
        switch (value.getValue()) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, QualityLevel[] result) {

        // The input's toLowerInvariant form is looked up in the lowercase list. On a miss, false
        // is returned and result[0] keeps its previous content.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = QualityLevel.X_LOW;
                return true;
            case 1:
                result[0] = QualityLevel.LOW;
                return true;
            case 2:
                result[0] = QualityLevel.MEDIUM;
                return true;
            case 3:
                result[0] = QualityLevel.HIGH;
                return true;
            case 4:
                result[0] = QualityLevel.X_HIGH;
                return true;
            default:
                return false;
        }
    }
}
