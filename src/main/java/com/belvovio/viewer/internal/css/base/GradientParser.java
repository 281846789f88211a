package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.css.enums.CornerPosition;
import com.belvovio.viewer.internal.css.value2.FunctionValue;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.css.value2.PairValue;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssSyntaxException;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

/**
 * Base for CSS gradient values: parseSpecial turns a gradient function term into a FunctionValue
 * whose arguments are a direction, an angle and at least two color stops.
 */
public abstract class GradientParser extends ReferenceHandler
{
    /**
     * Placeholder stop parser class.
     */
    private static class PlaceholderStop extends ColorParser
    {

        /**
         * Only parse() is called on these placeholder instances, so the keyword and code lookups
         * throw NotSupportedException2.
         */
        @Override
        public String getKeyword()
        {
            throw new NotSupportedException2();
        }

        @Override
        public int getCode()
        {
            throw new NotSupportedException2();
        }
    }

    /**
     * Placeholder position parser class.
     */
    private static class PlaceholderPosition extends NumericHandler
    {
        @Override
        public String getKeyword()
        {
            throw new NotSupportedException2();
        }

        @Override
        public int getCode()
        {
            throw new NotSupportedException2();
        }
    }

    /**
     * Placeholder hint parser class.
     */
    private static class PlaceholderHint extends RealHandler
    {
        @Override
        public String getKeyword()
        {
            throw new NotSupportedException2();
        }

        @Override
        public int getCode()
        {
            throw new NotSupportedException2();
        }
    }

    // Parsers
    private final PlaceholderStop stopParser = new PlaceholderStop();
    /**
     * positionParser reads the optional offset after a stop color, and hintParser reads the
     * leading angle; neither is ever asked for a keyword or code.
     */
    private final PlaceholderPosition positionParser = new PlaceholderPosition();
    private final PlaceholderHint hintParser = new PlaceholderHint();

    /**
     * Set of gradient keywords.
     */
    private final static StringIndexMap gradientKeywords = new StringIndexMap("linear-gradient", "radial-gradient",
            "repeating-linear-gradient", "repeating-radial-gradient", "left", "top", "bottom", "right");

    @Override
    protected Node2 parseSpecial(CssTerm term, StylesheetContext ctx)
    {
        // Drop the trailing character of the function name
        String source = StringUtil.trim(term.getSourceText());
        // Removes the last character of the trimmed source, so a source such as "linear-gradient("
        // gives the name "linear-gradient".
        String unit = StringUtil.substring(source, 0, source.length() - 1);

        // Only index 0 (linear-gradient) is accepted. The other gradient names and the side
        // keywords reach the default branch and are rejected as unsupported.
        switch (gradientKeywords.indexOf(unit))
        {
        case 0:
            return parseLinearGradient(unit, term, ctx);

        default:
            throw CssErrors.unsupportedUnit(term.getType());
        }
    }

    /**
     * Parses the linear gradient.
     *
     * @param unit The gradient function name.
     * @param term The CSS term.
     * @param ctx The stylesheet context.
     * @return The parsed node.
     */
    private Node2 parseLinearGradient(String unit, CssTerm term, StylesheetContext ctx)
    {
        // Counts only the stops whose color parsed; at least two are required.
        int count = 0;
        // The arguments are reached through getParent(); a term without one is a syntax error.
        CssTerm child = term.getParent();
        if (child == null)
            throw createSyntaxError(unit);

        // prepare the parameters for the gradient
        ItemList params = new ItemList();

        // parse the initial parameter
        Nullable<Integer>[] directions = new Nullable[1];
        directions[0] = new Nullable<Integer>();
        NumberWithUnit[] positions = new NumberWithUnit[1];
        positions[0] = null;

        child = parseColorStop(unit, child, ctx, directions, positions);
        Nullable<Integer> direction = directions[0];
        NumberWithUnit position = positions[0];

        // Direction 4 carries its angle in position. For the corner directions 0..3, position is
        // null and is added as null.
        if (direction.hasValue())
        {
            // add the direction
            params.addItem(new StringValue(EnumConverter.getName(
                    CornerPosition.class, ((Integer) direction.getValue()).intValue())));
            params.addItem(position);

            // parseColorStop already returned the term after the direction, so this skips one more
            // term before the first stop.
            if (child == null)
                throw createSyntaxError(unit);
            child = child.getNext();
        }
        else
        {
            // add the direction and the angle
            params.addItem(new StringValue(EnumConverter.getName(CornerPosition.class, 4L)));

            // set the position
            params.addItem(new NumberWithUnit(180, (short) 11));
        }

        // loop and parse all color stops
        while (child != null)
        {
            // parse each single color stop
            PairValue[] pairs = new PairValue[1];
            pairs[0] = null;

            child = parseColorStopPair(unit, child, ctx, pairs);
            PairValue node = pairs[0];

            // A term whose color does not parse gives no pair; it is dropped and not counted.
            if (node != null)
            {
                // add the parameter
                params.addItem(node);
                count++;
            }

            // This always advances, even after a failed stop, so the loop cannot stall on one
            // term.
            if (child != null)
                child = child.getNext();
        }

        // check, if we had at least two color stops
        if (count < 2)
            throw createSyntaxError(unit);
        // build the final gradient
        return new FunctionValue(unit, (Node2[]) params.toArray(new Node2[0]));
    }

    /**
     * Parses the gradient direction, given either as an angle or as side keywords.
     *
     * @param unit The gradient function name.
     * @param term The CSS term.
     * @param ctx The stylesheet context.
     * @param directions The resulting directions.
     * @param positions The resulting angles.
     * @return The next CSS term.
     */
    private CssTerm parseColorStop(String unit, CssTerm term, StylesheetContext ctx,
            Nullable<Integer>[] directions, NumberWithUnit[] positions)
    {
        // set the default case
        directions[0] = new Nullable<Integer>();
        // Resets both outputs, so an unrecognised direction leaves directions empty and positions
        // null.
        positions[0] = null;

        // Try to parse the angle
        try
        {
            // On success, direction 4 means "given by angle". On failure, term is left unchanged
            // for the keyword attempt.
            positions[0] = (NumberWithUnit) hintParser.parse(term, ctx);
            directions[0] = new Nullable<Integer>(4);
            term = term.getNext();
        }
        catch (CssSyntaxException ignored)
        {
            // Do nothing
        }

        // Try to parse the side keywords
        if (positions[0] == null && term.getType() == 47)
        {
            Nullable<Float> angle = new Nullable<Float>();
            Nullable<Boolean> horizontal = new Nullable<Boolean>();
            Nullable<Boolean> vertical = new Nullable<Boolean>();

            // Split the keywords and parse them
            String str = term.getStringValue(); // 'left'/'right' - 'top'/'bottom'
            // Words are separated by single spaces. Unknown words are ignored, and a repeated axis
            // keyword overrides the earlier one.
            for (String part : StringUtil.split(str, new char[] { ' ' }, (short) 1))
            {
                // These cases rely on gradientKeywords order: left=4, top=5, bottom=6, right=7.
                // horizontal is true for left, and vertical is true for top.
                switch (gradientKeywords.indexOf(StringUtil.trim(part)))
                {
                case 4:
                    horizontal = new Nullable<Boolean>(true);
                    break;

                case 5:
                    vertical = new Nullable<Boolean>(true);
                    break;

                case 6:
                    vertical = new Nullable<Boolean>(false);
                    break;

                case 7:
                    horizontal = new Nullable<Boolean>(false);
                    break;

                default:
                    // Do nothing
                }
            }

            // The keyword term is consumed even when none of its words is recognised.
            term = term.getNext();

            // Evaluate
            if (horizontal.hasValue() && vertical.hasValue())
            {
                // Corner codes: left top=0, right top=1, left bottom=2, right bottom=3. Corner
                // directions set no angle.
                if ((Boolean) horizontal.getValue() && (Boolean) vertical.getValue())
                    directions[0] = new Nullable<Integer>(0);
                else if (!((Boolean) horizontal.getValue()) && (Boolean) vertical.getValue())
                    directions[0] = new Nullable<Integer>(1);
                else if ((Boolean) horizontal.getValue() && !((Boolean) vertical.getValue()))
                    directions[0] = new Nullable<Integer>(2);
                else if (!((Boolean) horizontal.getValue()) && !((Boolean) vertical.getValue()))
                    directions[0] = new Nullable<Integer>(3);
            }
            else if (horizontal.hasValue())
            {
                // parse the position
                angle = new Nullable<Float>((Boolean) horizontal.getValue() ? 270.0F : 90.0F);
                directions[0] = new Nullable<Integer>(4);
            }
            else if (vertical.hasValue())
            {
                // parse the position
                angle = new Nullable<Float>((Boolean) vertical.getValue() ? 0.0F : 180.0F);
                directions[0] = new Nullable<Integer>(4);
            }

            // check, if we have a position
            if (angle.hasValue())
                positions[0] = new NumberWithUnit((Float) angle.getValue(), (short) 11);
        }

        // return the next element
        return term;
    }

    /**
     * Parses the color stop pair.
     *
     * @param unit The gradient function name.
     * @param term The CSS term.
     * @param ctx The stylesheet context.
     * @param pairs The resulting pairs.
     * @return The next CSS term.
     */
    private CssTerm parseColorStopPair(String unit, CssTerm term, StylesheetContext ctx,
            PairValue[] pairs)
    {
        // set the default case
        pairs[0] = null;

        // parse the color stop
        SizedValue color = null;
        SizedValue position = null;

        // parse the color
        try
        {
            // When the color fails, the term is returned unchanged with pairs[0] null; the caller
            // then steps past it.
            color = (SizedValue) stopParser.parse(term, ctx);
            term = term.getNext();
        }
        catch (CssSyntaxException ignored)
        {
            return term;
        }

        // parse the position (if provided)
        try
        {
            // The offset is optional. If it is absent or does not parse, position stays null and
            // term is not advanced.
            if (term != null)
            {
                position = (SizedValue) positionParser.parse(term, ctx);
                term = term.getNext();
            }
        }
        catch (CssSyntaxException ignored)
        {
            // Do nothing
        }

        // create the pair value and return
        pairs[0] = PairValue.of(color, position);
        return term;
    }
}
