/*
 * Turns a text of coordinate tokens into points. normalizeInput spaces out signs and quote
 * prefixes. parseTokens splits the result into comma-separated rows of whitespace-separated tokens
 * and tags each token with a level taken from its prefix. computePoints walks each row column by
 * column, using the entry at the same index of the looked-up family to decide whether a column is
 * numeric, boolean or zero, and keeps running origins per column. scalePoints runs this pipeline,
 * divides the first two values of every row by one unit factor and returns them as points.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TextLayout2 {
    private String name;
    private int kind;
    private int flags;
    private String unit;
    private String family;
    private String style;
    private double offsetX = 0;
    private double offsetY = 0;
    private String text;
    /**
     * Lookup scope for the family and style names used by resolveFont and resolveFace.
     */
    private OperationContainer context;
    /**
     * Rows of column values from the last computePoints call; null until scalePoints has run.
     */
    private ItemList<ItemList<Float>> points;

    public final ItemList<ItemList<Float>> getPoints() {
        return points;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String value) {
        unit = value;
    }

    public final String getFamily() {
        return family;
    }

    public final void setFamily(String value) {
        family = value;
    }

    public final String getStyle() {
        return style;
    }

    public final void setStyle(String value) {
        style = value;
    }

    public final double getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(double value) {
        offsetX = value;
    }

    public final double getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(double value) {
        offsetY = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    /**
     * Looks up the family name in the context; computePoints reads the entries of the result as
     * column descriptors.
     */
    public final TraceFormatData resolveFont() {
        return MeasureLookup.findNamedValue(context, getFamily());
    }

    public final BrushData resolveFace() {
        return MeasureLookup.findNamedItem(context, getStyle());
    }

    /**
     * Starts with flags 0 and kind 1. The text must be set before scalePoints, which reads it
     * through normalizeInput.
     */
    TextLayout2(OperationContainer context) {
        this.context = context;

        this.setFlags(0);

        this.setKind(1);
    }

    /**
     * Points are recomputed on every call, so the in-place division below never compounds across
     * calls. Afterwards the stored rows hold the scaled values.
     */
    final ItemList<FloatPoint> scalePoints(SizeF2 size) {
        this.computePoints(resolveFont());
        ItemList<FloatPoint> point = new ItemList<FloatPoint>();
        double unitX = this.getUnitScale("X");
        double unitY = this.getUnitScale("Y");
        Iterator iterator = this.points.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ItemList<Float> item = (ItemList<Float>) iterator.next();
                // Only the first two values of each row become a point; any later columns are
                // neither scaled nor returned.
                item.set_Item(0, item.get_Item(0) / (float) unitX);
                item.set_Item(1, item.get_Item(1) / (float) unitY);
                point.addItem(new FloatPoint((float) item.get_Item(0), (float) item.get_Item(1)));
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return point;
    }

    /**
     * Column i keeps four running values: an origin starting at i, a last delta, a running offset,
     * and a level state starting at 2.
     */
    private void computePoints(TraceFormatData font) {
        ItemList<Double> offsetsX = new ItemList<Double>();
        ItemList<Double> offsetsDX = new ItemList<Double>();
        ItemList<Double> origins = new ItemList<Double>();
        ItemList<Double> sizesX = new ItemList<Double>();
        ItemList<Integer> states = new ItemList<Integer>();


        for (int i = 0; i < font.getEntries().size(); i++) {

            offsetsDX.addItem((double) 0);

            offsetsX.addItem((double) 0);

            origins.addItem((double) i);

            states.addItem(2);
        }

        ItemList<ItemList<NamedLevel>> fields = parseTokens();
        this.points = new ItemList<ItemList<Float>>();

        Iterator iterator = fields.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ItemList<NamedLevel> item = (ItemList<NamedLevel>) iterator.next();
                ItemList<Float> points = new ItemList<Float>();

                for (int i = 0; i < item.size(); i++) {
                    double x = 0;
                    // Entry font sizes 1 to 3 make the column numeric and 4 makes it boolean
                    // through stringToBoolean. Any other size yields 0 for the column.
                    if (font.getEntries().get_Item(i).getFontSize() != 1 && font.getEntries().get_Item(i).getFontSize() != 2
                            && font.getEntries().get_Item(i).getFontSize() != 3) {
                        if (font.getEntries().get_Item(i).getFontSize() == 4) {
                            x = ObjectConverter.stringToBoolean(item.get_Item(i).getName()) ? 1 : 0;
                        }
                    } else if (item.get_Item(i).getLevel() == 0 || item.get_Item(i).getLevel() == 5 && states.get_Item(i) == 0) {
                        // Level 0, or level 5 after a level-0 token, adds the value to the origin
                        // and remembers it as the last delta. For example, in column 0 (origin 0)
                        // the token '3 gives 3.
                        x = ObjectConverter.toDouble(origins.get_Item(i), CultureInfo2.getInvariantCulture()) + ObjectConverter.stringToDouble(item.get_Item(i).getName(), CultureInfo2.getInvariantCulture());
                        origins.set_Item(i, x);
                        offsetsDX.set_Item(i, ObjectConverter.stringToDouble(item.get_Item(i).getName(), CultureInfo2.getInvariantCulture()));
                        states.set_Item(i, 0);
                    } else if (item.get_Item(i).getLevel() == 1 || item.get_Item(i).getLevel() == 5 && states.get_Item(i) == 1) {
                        // Level 1, or level 5 after a level-1 token, grows the offset by the
                        // value, then adds the whole offset to the origin. After '3, a token "2
                        // makes the offset 3+2=5 and the point 3+5=8.
                        offsetsX.set_Item(i, ObjectConverter.toDouble(offsetsDX.get_Item(i), CultureInfo2.getInvariantCulture()) + ObjectConverter.stringToDouble(item.get_Item(i).getName(), CultureInfo2.getInvariantCulture()));
                        offsetsDX.set_Item(i, offsetsX.get_Item(i));
                        x = ObjectConverter.toDouble(origins.get_Item(i), CultureInfo2.getInvariantCulture()) + ObjectConverter.toDouble(offsetsX.get_Item(i), CultureInfo2.getInvariantCulture());
                        origins.set_Item(i, x);
                        states.set_Item(i, 1);
                    } else if (item.get_Item(i).getLevel() == 2 || item.get_Item(i).getLevel() == 5 && states.get_Item(i) == 2) {
                        // Level 2, or level 5 after a level-2 token, sets the origin to the value
                        // itself, so !10 gives 10 whatever came before.
                        states.set_Item(i, 2);
                        double o = ObjectConverter.stringToDouble(
                                item.get_Item(i).getName(), CultureInfo2.getInvariantCulture()
                        );
                        x = o;
                        origins.set_Item(i, o);
                    } else if (EnumConverter.enumEquals(AnimationKind.class, item.get_Item(i).getLevel(), AnimationKind.class, 4L)) {
                        // The * token repeats the current origin; levels matching no branch leave
                        // 0.
                        x = origins.get_Item(i);
                    }
                    points.addItem((float) x);
                }

                this.points.addItem(points);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private ItemList<ItemList<NamedLevel>> parseTokens() {
        String concatenatedString = normalizeInput();

        String[] proportionStrings = StringUtil.split(concatenatedString, ',');
        ItemList<ItemList<NamedLevel>> result = new ItemList<ItemList<NamedLevel>>();

        for (int i = 0; i <= proportionStrings.length - 1; i++) {

            String[] tokens = StringUtil.splitByAny(proportionStrings[i], new String[]{" ", "\r\n", "\t", "\r", "\n"}, 1);

            ItemList<NamedLevel> entry = new ItemList<NamedLevel>();

            for (int j = 0; j < tokens.length; j++) {

                NamedLevel level = new NamedLevel();
                // The T/F and '#' checks set the name first, but the prefix checks below set it
                // again from the raw token. So the part after the first '#' is kept only for
                // tokens without a ', " or ! prefix.
                if (StringUtil.equalsWithComparison(tokens[j], "T", (short) 5) || StringUtil.equalsWithComparison(tokens[j], "F", (short) 5))

                    level.setName(tokens[j]);
                else if (StringUtil.contains(tokens[j], "#")) {
                    level.setName(StringUtil.substringFrom(tokens[j], StringUtil.indexOf(tokens[j], "#") + 1));
                } else if (StringUtil.contains(tokens[j], ".")) {
                    level.setName(tokens[j]);
                } else {
                    level.setName(tokens[j]);
                }

                // The prefix picks the level: ' is 0, " is 1, ! is 2, a lone * is 4 and a lone ?
                // is 3. Other tokens keep the level NamedLevel starts with.
                if (StringUtil.startsWith(tokens[j], "'")) {
                    level.setName(StringUtil.substringFrom(tokens[j], 1));
                    level.setLevel(0);
                } else if (StringUtil.startsWith(tokens[j], "\"")) {
                    level.setName(StringUtil.substringFrom(tokens[j], 1));
                    level.setLevel(1);
                } else if (StringUtil.startsWith(tokens[j], "!")) {
                    level.setName(StringUtil.substringFrom(tokens[j], 1));
                    level.setLevel(2);
                } else if (StringUtil.equals(tokens[j], "*")) {
                    level.setName(tokens[j]);
                    level.setLevel(4);
                } else if (StringUtil.equals(tokens[j], "?")) {
                    level.setName(tokens[j]);
                    level.setLevel(3);
                }

                entry.addItem(level);
            }
            result.addItem(entry);
        }

        return result;
    }

    /**
     * Adds a space before each +, ' and ", and before a - that follows a digit or letter, so the
     * whitespace split makes them start new tokens. "1-2" becomes "1 -2" and "a'b" becomes "a 'b".
     * A leading - gets no space, since prev_char starts as a space.
     */
    private String normalizeInput() {
        char prev_char = ' ';
        MutableString returnStr = new MutableString();
        for (int i = 0; i < getText().length(); i++) {
            if (getText().charAt(i) == '+') {
                returnStr.appendChar(' ');
            }
            if ((getText().charAt(i) == '\'') || (getText().charAt(i) == '"')) {
                returnStr.appendChar(' ');
            }
            if ((getText().charAt(i) == '-') && (CharUtils.isDigit(prev_char) || CharUtils.isLetter(prev_char))) {
                returnStr.appendChar(' ');
            }
            returnStr.appendChar(getText().charAt(i));
            prev_char = getText().charAt(i);
        }

        return returnStr.toString();
    }

    /**
     * Returns the color of the item found by the style name.
     */
    final ArgbColor getAlignment() {
        return resolveFace().getColor();
    }

    /**
     * Gives the same factor for either axis, from MeasureLookup.toPoints with fixed arguments.
     */
    private double getUnitScale(String axis) {
        return MeasureLookup.toPoints(2540.0, "1/in");
    }
}
