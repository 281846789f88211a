/*
 * Converts between input-type keywords and InputType values in both directions. format switches on
 * the numeric code from getValue and returns the keyword. tryParse lowercases the text, looks up
 * its position in the shared keywordTable and writes the matching constant into the first slot of
 * the caller's array. The case numbers in both methods follow the table's order, so a code and its
 * keyword share the same number, from 0 for hidden to 22 for button.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.values.InputType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex;

/// <summary>
/// Provides string <-> InputType conversion routines.
/// </summary>
public class InputTypeKeywords extends EnumConverter<InputType> {
    /**
     * Lookup table for tryParse, where each keyword's position is the case number that selects its
     * constant. Inserting or reordering entries shifts every later case, so any change here must
     * be mirrored in tryParse's switch.
     */
    private static final NameIndex keywordTable = new NameIndex(
            "hidden", "text", "search", "tel", "url", "email", "password", "datetime", "date", "month", "week",
            "time", "datetime-local", "number", "range", "color", "checkbox", "radio", "file", "submit",
            "image", "reset", "button"
    );

    /**
     * Returns the keyword for a value; for example, a value whose code is 12 gives
     * "datetime-local". Codes outside 0 to 22 throw ArgumentOutOfRangeException rather than
     * returning a fallback.
     */
    @Override
    public String format(InputType type) {
        switch (type.getValue()) {
            case 0:
                return "hidden";

            case 1:
                return "text";

            case 2:
                return "search";

            case 3:
                return "tel";

            case 4:
                return "url";

            case 5:
                return "email";

            case 6:
                return "password";

            case 7:
                return "datetime";

            case 8:
                return "date";

            case 9:
                return "month";

            case 10:
                return "week";

            case 11:
                return "time";

            case 12:
                return "datetime-local";

            case 13:
                return "number";

            case 14:
                return "range";

            case 15:
                return "color";

            case 16:
                return "checkbox";

            case 17:
                return "radio";

            case 18:
                return "file";

            case 19:
                return "submit";

            case 20:
                return "image";

            case 21:
                return "reset";

            case 22:
                return "button";

            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }

    /**
     * Parses a keyword into result[0], using the one-element array as an out parameter, so the
     * caller must pass an array of length at least one. A matching keyword returns true. Text that
     * is not in keywordTable throws ArgumentOutOfRangeException instead of returning false.
     */
    @Override
    public boolean tryParse(String value, InputType[] result) {
        // Lowercasing first lets mixed-case input such as "Email" reach index 5 and give EMAIL.
        // "tel" lands on index 3, whose constant is named TELEPHONE even though the keyword is
        // shorter.
        switch (keywordTable.indexOf(StringHelper.toLowerCase(value))) {
            case 0:
                result[0] = InputType.HIDDEN;
                return true;

            case 1:
                result[0] = InputType.TEXT;
                return true;

            case 2:
                result[0] = InputType.SEARCH;
                return true;

            case 3:
                result[0] = InputType.TELEPHONE;
                return true;

            case 4:
                result[0] = InputType.URL;
                return true;

            case 5:
                result[0] = InputType.EMAIL;
                return true;

            case 6:
                result[0] = InputType.PASSWORD;
                return true;

            case 7:
                result[0] = InputType.DATE_TIME;
                return true;

            case 8:
                result[0] = InputType.DATE;
                return true;

            case 9:
                result[0] = InputType.MONTH;
                return true;

            case 10:
                result[0] = InputType.WEEK;
                return true;

            case 11:
                result[0] = InputType.TIME;
                return true;

            case 12:
                result[0] = InputType.LOCAL_DATE_TIME;
                return true;

            case 13:
                result[0] = InputType.NUMBER;
                return true;

            case 14:
                result[0] = InputType.RANGE;
                return true;

            case 15:
                result[0] = InputType.COLOR;
                return true;

            case 16:
                result[0] = InputType.CHECK_BOX;
                return true;

            case 17:
                result[0] = InputType.RADIO;
                return true;

            case 18:
                result[0] = InputType.FILE;
                return true;

            case 19:
                result[0] = InputType.SUBMIT;
                return true;

            case 20:
                result[0] = InputType.IMAGE;
                return true;

            case 21:
                result[0] = InputType.RESET;
                return true;

            case 22:
                result[0] = InputType.BUTTON;
                return true;

            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }
}
