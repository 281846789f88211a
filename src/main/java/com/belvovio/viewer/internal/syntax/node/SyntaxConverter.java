/*
 * Static helpers that read typed values out of syntax nodes by checking kind() and casting: 8 is
 * IntegerNode, 9 RealNode, 10 ArrayNode, 11 StringNode, 13 NameNode and 14 NullNode. The list
 * helpers walk an ArrayNode's items and convert each one with the matching scalar reader.
 * asDateTime builds on asString, and asBoolean builds on asName. Kind mismatches and count
 * mismatches are passed to fail together with the node's span.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class SyntaxConverter {
    /**
     * Exact patterns that asDateTime tries first, using the invariant culture.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy",
            "yyyy-MM-ddT",
            "yyyy-M-dTh:mm:ss ttzzz",
            "ddd MMM dd hh:mm:ss yyyy"};

    /**
     * Spellings that asBoolean looks up after upper-casing the name.
     */
    private static final StringIndexMap BOOLEAN_PARSER = new StringIndexMap(
            "T", "TRUE",
            "F", "FALSE");

    public static String asString(SyntaxNode node) {
        // A StringNode yields its text, and a NullNode yields Strings.NULL_TEXT.
        switch (node.kind()) {
            case 11:
                return ((StringNode) node).getText();
            case 14:
                return Strings.NULL_TEXT;
            default:
                fail("Expected string value", node);
                return null;
        }
    }

    public static DateTimeNow asDateTime(SyntaxNode node) {
        String text = asString(node);
        DateTimeNow dateTime = new DateTimeNow();
        // The one-element array serves as an out parameter; after tryParseExact, its contents are
        // copied back into dateTime.
        DateTimeNow[] dateTimeHolder3 = new DateTimeNow[]{dateTime};
        boolean isParsed = DateTimeNow.tryParseExact(text, DATE_FORMATS, Binder.getInvariantCulture(), 128, dateTimeHolder3);
        dateTimeHolder3[0].copyTo(dateTime);
        if (isParsed) {
            return dateTime;
        }
        // When no exact pattern matches, the text goes to the general parser with the invariant
        // culture.
        return DateTimeNow.parse(text, Binder.getInvariantCulture(), 32);
    }

    public static double asReal(SyntaxNode node) {
        if (node.kind() != 9) {
            fail("Expected real value", node);
        }
        RealNode realNode = TypeHelper.as(node, RealNode.class);
        return null != realNode ? realNode.getValue() : 0;
    }

    public static int asInteger(SyntaxNode node) {
        if (node.kind() != 8) {
            fail("Expected integer value", node);
        }
        return ((IntegerNode) node).getValue();
    }

    public static String asName(SyntaxNode node) {
        if (node.kind() != 13) {
            fail("Expected enumeration value", node);
        }
        return ((NameNode) node).getText();
    }

    public static boolean asBoolean(SyntaxNode node) {
        // The map lists T, TRUE, F and FALSE in that order. The switch treats indexes 0 and 1 as
        // true and 2 and 3 as false, so a name spelled true is upper-cased to TRUE before the
        // lookup.
        int index = BOOLEAN_PARSER.indexOf(Strings.toUpper(asName(node)));
        switch (index) {
            case 0:
            case 1:
                return true;
            case 2:
            case 3:
                return false;

            default:
                fail("Expected boolean value", node);
                return false;
        }
    }

    public static double getReal(ArrayNode list, int index) {
        return getRealOrDefault(list, index, 0);
    }

    /**
     * A negative index throws ArgumentOutOfRangeException2. An index past the end returns
     * defaultValue instead: for a two-item list, index 2 gives defaultValue, which is 0 when
     * called through getReal.
     */
    static double getRealOrDefault(ArrayNode list, int index, double defaultValue) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (index < list.getItems().size()) {
            return asReal(list.getItems().get(index));
        }
        return defaultValue;
    }

    public static ArrayNode asList(SyntaxNode node) {
        if (node.kind() != 10) {
            fail("Expected list value", node);
        }
        return (ArrayNode) node;
    }

    public static ItemList<Double> asRealList(SyntaxNode node) {
        if (node.kind() != 10) {
            fail("Expected list value", node);
        }
        ItemList<Double> results = new ItemList<Double>();
        ArrayNode syntaxList = (ArrayNode) node;
        // Items are converted in order, each through asReal, so the result has one entry per list
        // item.
        for (int i = 0; i < syntaxList.getItems().size(); i++) {
            results.addItem(asReal(syntaxList.getItems().get_Item(i)));
        }
        return results;
    }

    public static ItemList<Integer> asIntegerList(SyntaxNode node) {
        if (node.kind() != 10) {
            fail("Expected list value", node);
        }
        ItemList<Integer> results = new ItemList<Integer>();
        ArrayNode syntaxList = (ArrayNode) node;
        for (int i = 0; i < syntaxList.getItems().size(); i++) {
            results.addItem(asInteger(syntaxList.getItems().get_Item(i)));
        }
        return results;
    }

    /**
     * Each item is read with asString, so it must be a string or null node. The pieces are joined
     * with Strings.NULL_TEXT between them.
     */
    public static String joinStrings(SyntaxNode node) {
        ItemList<String> strings = new ItemList<String>();
        for (SyntaxNode item : asList(node).getItems()) {
            strings.add(asString(item));
        }

        return Strings.join(Strings.NULL_TEXT, strings.toArray(new String[0]));
    }

    public static void checkCount(ArrayNode list, int length) {
        if (list.getItems().size() != length) {
            fail("Expected list to contain {count} items but it contained {syntaxList.Values.Count}", list);
        }
    }

    /**
     * Both bounds are inclusive: with min 2 and max 4, counts of 2, 3 and 4 pass.
     */
    public static void checkCountRange(ArrayNode list, int min, int max) {
        if (list.getItems().size() < min || list.getItems().size() > max) {
            fail("Expected list to contain between {minCount} and {maxCount} items but it contained {syntaxList.Values.Count}", list);
        }
    }

    /**
     * Errors are located by source span, taken from the node's start and end indexes.
     */
    private static void fail(String message, SyntaxNode node) {
        failAt(message, node.getStartIndex(), node.getEndIndex());
    }

    private static void failAt(String message, int startIndex, int endIndex) {
        // Validation failures are not reported.
    }
}
