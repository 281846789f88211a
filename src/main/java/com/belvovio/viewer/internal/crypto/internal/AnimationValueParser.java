/*
 * Builds an animated brush from an element: the contextRef and brushRef attributes pick a context
 * and a brush from the document, and the element text holds one comma-separated segment per frame.
 * Each segment is split into tokens, one per animated property in order. A token either sets a
 * boolean flag, changes how later numbers are read, or stores a number in that property's value
 * series. The order and offset arrays are shared by all segments, so a marker in one frame keeps
 * acting on that property in later frames, and frames are parsed left to right because relative
 * orders read the previous frame.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Simplifies the creation of instances of {@linkplain Brush3} animated by {@linkplain ValueSeries}.
 */
public final class AnimationValueParser extends BrushParserBase {
    /**
     * Per-property number mode: 2 stores the number as given, 1 adds it to a running offset, and 0
     * replaces the offset; the quote and exclamation markers in parseToken switch it.
     */
    private int[] orders;
    /**
     * Per-property offset carried from frame to frame; it is reset to zero whenever the property
     * is in order 2.
     */
    private float[] offsets;

    private AnimationValueParser(ElementContext ctx) {
        super(ctx);
    }

    /**
     * Parses a value animation node.
     *
     * @param ctx
     *            Element context.
     * @return The animation brush.
     */
    public static Brush3 parse(ElementContext ctx) {
        AnimationValueParser builder = new AnimationValueParser(ctx);
        return builder.build();
    }

    /**
     * The Brush3 must exist before values are parsed, since initOrders sizes its arrays from the
     * brush's shape and every token writes into the brush's series.
     */
    private Brush3 build() {
        // Assign context
        String contextRef = AttributeReader.readAttribute(getNode(), "contextRef"); //$NON-NLS-1$
        Context2 context = (Context2) getDocument().getContexts().get(contextRef);

        // Assign brush
        String brushRef = AttributeReader.readAttribute(getNode(), "brushRef"); //$NON-NLS-1$
        BrushResource brush = (BrushResource) getDocument().getBrushes().get(brushRef);

        String values = getNode().getText();

        Brush3 result = new Brush3(context, brush, countValues(values));

        parseValues(result, values);

        return result;
    }

    private void parseValues(Brush3 result, String values) {
        // Null or empty text leaves each series as the Brush3 constructor made it, and initOrders
        // is not run.
        if (StringUtil.isNullOrEmpty(values)) {
            return;
        }

        // Allocate orders for all animated properties
        initOrders(result);

        // The scan goes one character past the end so the last segment, which has no trailing
        // comma, is still emitted; "1,,2" gives segments "1", "" and "2" with indexes 0, 1 and 2,
        // and the empty one produces no tokens.
        int segmentIndex = 0;
        int segmentStart = 0;
        int i = 0;
        while (segmentStart < values.length()) {
            if (i >= values.length() || values.charAt(i) == ',') {
                parseSegment(result, values.substring(segmentStart, segmentStart + (i - segmentStart)), segmentIndex);
                segmentStart = i + 1;
                ++segmentIndex;
            }
            ++i;
        }
    }

    /**
     * A token ends where a digit is followed by a character that is neither a digit nor a dot, or
     * at the segment end, and counter gives its property index; "1.5-2 3" yields "1.5", "-2" and "
     * 3" for properties 0, 1 and 2.
     */
    private void parseSegment(Brush3 result, String segment, int index) {
        int i = 0;
        int counter = 0;
        int start = 0;
        while (start < segment.length()) {
            if (i >= segment.length()) {
                parseToken(segment, start, i, index, counter, result);
                ++counter;
                start = i;
            } else if (i > start && Character.isDigit(segment.charAt(i - 1)) && !Character.isDigit(segment.charAt(i))
                    && segment.charAt(i) != '.') {
                parseToken(segment, start, i, index, counter, result);
                ++counter;
                start = i;
            }

            ++i;
        }
    }

    /**
     * Counts the comma separated values.
     *
     * @param values
     *            Frame animation values.
     */
    private static int countValues(String values) {
        if (StringUtil.isNullOrEmpty(values)) {
            return 0;
        }

        // One more than the number of commas, so "1,2,3" gives 3; this count sizes the Brush3
        // series.
        int counter = 1;
        int i = 0;
        char c;
        while (i < values.length()) {
            c = values.charAt(i);
            if (c == ',') {
                ++counter;
            }
            ++i;
        }
        return counter;
    }

    private void initOrders(Brush3 result) {
        // One order and one offset slot per animated property of the brush's shape, each starting
        // in order 2 so numbers are stored as given.
        int propertiesArraySize = result.getBrush().getDefinition().getShape().getAnimatedProperties().size();
        orders = new int[propertiesArraySize];
        offsets = new float[propertiesArraySize];
        for (int i = 0; i < propertiesArraySize; ++i) {
            orders[i] = 2;
            offsets[i] = 0;
        }
    }

    /**
     * Characters are read left to right: mode markers and unknown characters such as spaces are
     * skipped, and the first star, t or f letter in either case, digit or minus sign ends the
     * token.
     */
    private void parseToken(String segment, int start, int end, int index, int propIndex, Brush3 result) {
        String txn = segment.substring(start, start + (end - start));

        txn = StringUtil.normalize(txn);
        float value = 0;
        boolean completed = false;
        for (int i = 0; i < txn.length() && !completed; ++i) {
            char ch = txn.charAt(i);
            switch (Character.toLowerCase(ch)) {
                case '!':
                    orders[propIndex] = 2;
                    break;
                case '"':
                    orders[propIndex] = 1;
                    break;
                case '\'':
                    orders[propIndex] = 0;
                    break;
                case '*':
                    // value is still 0 here, so a star stores 0 in order 2, and in orders 0 and 1
                    // repeats the previous frame plus the offset, which order 0 first clears.
                    applyValue(index, propIndex, result, value);
                    completed = true;
                    break;
                case 'f':
                    ((SeriesFlagger) result.getSeries()[propIndex]).setFlag(index, false);
                    completed = true;
                    break;
                case 't':
                    ((SeriesFlagger) result.getSeries()[propIndex]).setFlag(index, true);
                    completed = true;
                    break;
                default:
                    if (Character.isDigit(ch) || ch == '-') {
                        // Everything from the first digit or minus sign to the end of the token is
                        // handed to the float parser.
                        value = IntFormatter.parseFloat(txn.substring(i));
                        applyValue(index, propIndex, result, value);
                        completed = true;
                    }
                    break;
            }
        }
    }

    private void applyValue(int index, int propIndex, Brush3 result, float value) {
        // With a previous frame of 10 and an offset of 3, a value of 2 gives 12 in order 0, 15 in
        // order 1 (offset becomes 5) and 2 in order 2 (offset cleared).
        ValueSeries series = (ValueSeries) result.getSeries()[propIndex];

        // Order 2 sets the value directly; order 1 accumulates the offset and order 0 replaces it,
        // both adding the offset to the previous value
        switch (orders[propIndex]) {
            case 0:
                offsets[propIndex] = value;
                series.setValue(index, series.getValue(index - 1) + offsets[propIndex]);
                break;
            case 1:
                offsets[propIndex] += value;
                series.setValue(index, series.getValue(index - 1) + offsets[propIndex]);
                break;
            case 2:
                offsets[propIndex] = 0;
                series.setValue(index, value);
                break;
            default:
                throw new InvalidOrderException("Invalid difference order."); //$NON-NLS-1$
        }
    }
}
