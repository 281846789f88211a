/*
 * Reads one property node into a new TextShape and appends it, via addSegment, to the segments of
 * the item passed in, then returns that same item. The constructor builds four dictionaries that
 * turn decoded text values into integer codes for the shape's z-order and its bottom, left and top
 * margins. Other properties are read as booleans, ints, text, or parsed start and end values. The
 * owner's name token is set before each property is read, and addString, replaceLast and
 * clearTokens bracket every nested start/end pair, so the owner's tokens are cleared again before
 * the method returns.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.parsing.ValueParser;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class TextStyleBuilder extends AbstractValueReader<BigNumber>
{
    /**
     * Each dictionary maps decoded texts to consecutive codes from 0: nine for alignmentValues,
     * ten for borderStyles, five for fillPatterns and twelve for numberFormats.
     */
    private final Dictionary3<String, Integer> alignmentValues = new Dictionary2<String, Integer>();
    private final Dictionary3<String, Integer> borderStyles;
    private final Dictionary3<String, Integer> fillPatterns;
    private final Dictionary3<String, Integer> numberFormats;

    public TextStyleBuilder(Context context, PathExpression path)
    {
        super(context, path);

        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 0);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 1);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 2);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 3);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 4);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 5);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 6);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 7);
        alignmentValues.addItem(StringDecoder.decode(new byte[]{}), 8);

        borderStyles = new Dictionary2<String, Integer>();
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 0);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 1);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 2);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 3);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 4);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 5);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 6);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 7);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 8);
        borderStyles.addItem(StringDecoder.decode(new byte[]{}), 9);

        fillPatterns = new Dictionary2<String, Integer>();
        fillPatterns.addItem(StringDecoder.decode(new byte[]{}), 0);
        fillPatterns.addItem(StringDecoder.decode(new byte[]{}), 1);
        fillPatterns.addItem(StringDecoder.decode(new byte[]{}), 2);
        fillPatterns.addItem(StringDecoder.decode(new byte[]{}), 3);
        fillPatterns.addItem(StringDecoder.decode(new byte[]{}), 4);

        numberFormats = new Dictionary2<String, Integer>();
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 0);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 1);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 2);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 3);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 4);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 5);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 6);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 7);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 8);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 9);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 10);
        numberFormats.addItem(StringDecoder.decode(new byte[]{}), 11);
    }

    @Override
    public BigNumber readItem(PropertyContext node, BigNumber item)
    {
        final TextShape shape = new TextShape();
        // The shape is handed to owner before any property is read.
        owner.setValue(shape);

        NameToken t = owner.createNameToken();
        t.setText(StringDecoder.decode(new byte[]{}));
        // The enabled flag comes from the text value parsed as a boolean.
        shape.setEnabled(ValueHelpers.parseBoolean(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        PropertyContext positionNode = ValueHelpers.getNode(node, StringDecoder.decode(new byte[]{}));
        // The position node is optional; when present, a token is pushed for the start point,
        // replaced for the end point, and cleared afterwards.
        if (positionNode != null)
        {
            t.setText(StringDecoder.decode(new byte[]{}));
            owner.addString(StringDecoder.decode(new byte[]{}));
            shape.setStartPoint(readBlock(positionNode, StringDecoder.decode(new byte[]{})).toDate());
            owner.replaceLast(StringDecoder.decode(new byte[]{}));
            shape.setEndPoint(readBlock(positionNode, StringDecoder.decode(new byte[]{})).toDate());
            owner.clearTokens();
        }

        t.setText(StringDecoder.decode(new byte[]{}));
        shape.setBorderWidth(readInt(node, StringDecoder.decode(new byte[]{})));

        t.setText(StringDecoder.decode(new byte[]{}));
        shape.setName(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})));

        t.setText(StringDecoder.decode(new byte[]{}));
        // The text is looked up only when present, so a missing property leaves the z-order unset;
        // the same guard applies to the three margins below.
        if (ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})) != null)
            shape.setZOrder(alignmentValues.get_Item(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        int rotation = readInt(node, StringDecoder.decode(new byte[]{}));
        // readInt's Integer.MIN_VALUE result is stored as rotation 1.
        shape.setRotation(rotation == Integer.MIN_VALUE ? 1 : rotation);

        t.setText(StringDecoder.decode(new byte[]{}));
        // A missing fill text yields a default ButtonAppearance instead of failing.
        shape.setFill(parseMeasure(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        if (ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})) != null)
            shape.setBottomMargin(borderStyles.get_Item(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        if (ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})) != null)
            shape.setLeftMargin(fillPatterns.get_Item(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        if (ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})) != null)
            shape.setTopMargin(numberFormats.get_Item(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        shape.setRightMargin((readInt(node, StringDecoder.decode(new byte[]{}))));

        t.setText(StringDecoder.decode(new byte[]{}));
        // Visibility records only whether the property has a value, not what that value is.
        shape.setVisible(hasValue(node, StringDecoder.decode(new byte[]{})));

        PropertyContext segmentsNode = ValueHelpers.getNode(node, StringDecoder.decode(new byte[]{}));
        if (segmentsNode != null)
        {
            t.setText(StringDecoder.decode(new byte[]{}));
            // The counter goes up once per segment read.
            Box3 counter = owner.createReference(StringDecoder.decode(new byte[]{}));

            for (PropertyContext segmentNode : ValueHelpers.createNode(segmentsNode, StringDecoder.decode(new byte[]{})))
            {
                owner.addString(StringDecoder.decode(new byte[]{}));
                // Both start and end are parsed from text and converted to dates before the
                // TimeRange is built and added to the shape's text format.
                DateValue start = ValueParser.parseStyleValue(ValueHelpers.getTextValue(segmentNode, StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{})).toDate();
                owner.replaceLast(StringDecoder.decode(new byte[]{}));
                DateValue end = ValueParser.parseStyleValue(ValueHelpers.getTextValue(segmentNode, StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{})).toDate();
                TimeRange segment = new TimeRange(start.toDate(), end.toDate());
                shape.getTextFormat().add(segment);
                counter.increment();
                owner.clearTokens();
            }

            // The tokens are cleared again after the loop, which also covers a segments node with
            // no children.
            owner.clearTokens();
        }

        // The shape is appended with false as the second argument, and the item passed in is
        // returned, not a new one.
        item.getSegments().addSegment(shape, false);
        owner.clearTokens();
        return item;
    }

    private ButtonAppearance parseMeasure(String value)
    {
        // A null text gives a default ButtonAppearance; any other text is parsed as a name first.
        if (value != null)
        {
            return new ButtonAppearance(ValueParser.parseName(value));
        }

        return new ButtonAppearance();
    }
}
