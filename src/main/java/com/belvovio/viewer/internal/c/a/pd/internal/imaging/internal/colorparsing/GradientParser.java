/*
 * Turns a CSS gradient function node into a GradientValue whose value list holds a direction
 * keyword, then an angle, then two or more color stops. parseGradient resolves the function name
 * and dispatches. parseGradientImage walks the child nodes: it first calls parseDirection for an
 * optional leading angle or side keywords, then calls parseColorStop repeatedly. Both helpers
 * return the node where reading stopped. They hand their results back through one-element arrays,
 * which the caller unpacks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssparser.CssParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagevalues.ColorStop;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagevalues.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagevalues.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagevalues.GradientValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.systemcollections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.GradientDirection;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * Represents the helper class for the BackgroundImage parsing
 */
public abstract class GradientParser extends GradientParserBase {
    /**
     * Reads the first value of each color stop in parseColorStop; a CssParseException from it
     * means the node is not a color stop.
     */
    private final PlaceholderParserTwo primaryParser = new PlaceholderParserTwo();
    /**
     * Reads the optional second value of a color stop; its failures are swallowed, so a one-value
     * stop is still accepted.
     */
    private final PlaceholderParserThree secondaryParser = new PlaceholderParserThree();
    /**
     * parseDirection uses this parser to read the gradient's leading angle; a CssParseException
     * from it means no angle was given.
     */
    private final PlaceholderParserOne colorStopParser = new PlaceholderParserOne();

    /**
     * A lookup returns the keyword's position in this list: parseGradient accepts only 0
     * (linear-gradient), and parseDirection maps 4 to 7 to the four side words.
     */
    private static final KeywordTable gradientKeywords = new KeywordTable(
        "linear-gradient",
        "radial-gradient",
        "repeating-linear-gradient",
        "repeating-radial-gradient",
        "left",
        "top",
        "bottom",
        "right"
    );

    @Override
    protected CssValue parseGradient(CssNode node, StyleResolver context) {
        String name = StringUtils.toLowerCase(node.getValue());
        // The lowercased name minus its last character is what gets looked up, so the table
        // entries carry no trailing character.
        name = StringUtils.substring(name, 0, name.length() - 1);

        int id = gradientKeywords.get(name);
        // Only id 0 is parsed; any other result, including 1 to 3 for the radial and repeating
        // names, throws.
        switch (id) {
            case 0:
                // linear-gradient(<direction>, <starting colorstop>, ..., <ending colorstop>)

                return parseGradientImage(name, node, context);
            default:
                throw CssErrors.unexpectedType(node.getType());
        }
    }

    /**
     * Builds the value list for a linear gradient; each structural problem throws the error from
     * invalidGradient.
     */
    private CssValue parseGradientImage(String name, CssNode node, StyleResolver context) {
        CssNode child = node.getChild();
        // A function with no children has neither direction nor stops and is rejected at once.
        if (child == null) {
            throw invalidGradient(name);
        }

        ItemList values = new ItemList<CssValue>();
        int numStops = 0;

        // One-element arrays act as out parameters for the two results of parseDirection.
        GradientDirection di[] = {null};
        CssAngleValue ai[] = {null};
        child = parseDirection(name, child, context, di, ai);
        GradientDirection direction = di[0];
        CssAngleValue angleValue = ai[0];
        // With a direction, the list starts with its keyword and the angle read; a corner
        // direction sets no angle, so the second slot then holds null.
        if (direction != null) {
            values.addItem(new CssKeyword(direction.getKeyword()));
            values.addItem(angleValue);
            if (child == null) {
                throw invalidGradient(name);
            }
            // Skips the node that follows the direction before the first color stop is read.
            child = child.getNext();
        } else {
            // Without a direction, the first two items default to the NONE keyword and a
            // 180-degree angle, so in both branches the stops start at index 2.
            values.addItem(new CssKeyword(GradientDirection.NONE.getKeyword()));
            values.addItem(new CssAngleValue(180f, (short) 11));
        }

        while (child != null) {
            ColorStop[] cs = {null};
            // parseColorStop returns the node it stopped at; when nothing was read that node is
            // unchanged, and the getNext below skips past it, so an unreadable node is dropped
            // rather than rejected.
            child = parseColorStop(name, child, context, cs);
            ColorStop cs0 = cs[0];
            if (cs0 != null) {
                values.addItem(cs0);
                numStops += 1;
            }
            if (child != null) {
                child = child.getNext();
            }
        }

        // Fewer than two stops is invalid; for example, a single stop leaves numStops at 1 and
        // throws.
        if (numStops < 2) {
            throw invalidGradient(name);
        }

        return new GradientValue(name, (CssValue[]) values.toArray(new CssValue[0]));
    }

    /**
     * Reads an optional gradient line at node, writes the direction and angle into the one-element
     * arrays, and returns the first node not consumed.
     */
    private CssNode parseDirection(String name, CssNode node, StyleResolver context
        , GradientDirection[] outDirection, CssAngleValue[] outAngleValue) {
        // Outputs are cleared first, so a caller sees null when nothing was recognised.
        outDirection[0] = null;
        outAngleValue[0] = null;

        // Step.1 Gradient line
        try {
            // An angle that parses marks the direction as NONE, meaning the angle alone sets the
            // line, and the node is consumed.
            outAngleValue[0] = (CssAngleValue) colorStopParser.parseValue(node, context);
            outDirection[0] = GradientDirection.NONE;
            node = node.getNext();
        } catch (CssParseException ex) {
        }

        // Side keywords are tried only when no angle was read and the node has type 47; the node's
        // text is split on spaces into words.
        if (outAngleValue[0] == null && node.getType() == 47) {
            // left, top, right, bottom

            Float angle = null;
            Boolean x = null, y = null;
            for (String d : StringUtils.split(node.getText(), new char[]{' '}, (short) 1)) {
                // Later words overwrite earlier ones on the same axis, so "left right" leaves x
                // false; words outside the table leave both flags untouched.
                switch (gradientKeywords.get(StringUtils.toLowerCase(d))) {
                    case 4: // left
                        x = true;
                        break;
                    case 5: // top
                        y = true;
                        break;
                    case 6: // bottom
                        y = false;
                        break;
                    case 7: // right
                        x = false;
                        break;
                }
            }

            // The keyword node is consumed even when none of its words matched; both outputs then
            // stay null and the caller applies its default.
            node = node.getNext();

            // x      y      Direction
            // true   true   TopLeft
            // false  true   TopRight
            // true   false  BottomLeft
            // false  false  BottomRight
            // Only one of them set gives an angle instead.

            if (x != null && y != null) {
                // When both axes are set, a corner is picked as in the table above; the final else
                // covers x and y both false.
                if (x == true && y == true) {
                    outDirection[0] = GradientDirection.TOP_LEFT;
                } else if (x == false && y == true) {
                    outDirection[0] = GradientDirection.TOP_RIGHT;
                } else if (x == true && y != true) {
                    outDirection[0] = GradientDirection.BOTTOM_LEFT;
                } else {
                    outDirection[0] = GradientDirection.BOTTOM_RIGHT;
                }
            } else if (x != null) {
                // A single side gives an angle: left 270, right 90, top 0, bottom 180 degrees; for
                // example, "bottom" sets y false and yields 180.
                angle = x == true ? 270f : 90f;
                outDirection[0] = GradientDirection.NONE;
            } else if (y != null) {
                angle = y == true ? 0f : 180f;
                outDirection[0] = GradientDirection.NONE;
            }

            if (angle != null) {
                outAngleValue[0] = new CssAngleValue(angle, (short) 11);
            }
        }

        return node;
    }

    /**
     * Reads one color stop of one or two values starting at node and returns the node after what
     * it consumed; out[0] stays null when the first value fails.
     */
    private CssNode parseColorStop(String name, CssNode node, StyleResolver context, ColorStop[] out) {
        out[0] = null;
        ColorStop cs0 = null;

        CssNumericValue cl0 = null;
        try {
            cl0 = (CssNumericValue) primaryParser.parseValue(node, context);
            node = node.getNext();
        } catch (CssParseException ex) {

            // Returning the same node lets the caller skip it while out[0] stays null.
            return node;
        }

        // <valw> <valw>
        CssNumericValue cl1 = null;
        try {
            if (node != null) {
                // The second value is optional: if it fails or no node is left, cl1 stays null and
                // the node is not advanced.
                cl1 = (CssNumericValue) secondaryParser.parseValue(node, context);
                node = node.getNext();
            }
        } catch (CssParseException ex1) {
        }

        cs0 = ColorStop.create(cl0, cl1);
        out[0] = cs0;

        return node;
    }

    /**
     * In this file this class is used only through the parseValue it inherits from
     * ColorParserBase; each accessor overridden here throws NotImplementedException.
     */
    private static class PlaceholderParserOne extends ColorParserBase {
        @Override
        public String getText() {
            throw new NotImplementedException();
        }

        @Override
        public CssPropertyKind getUnit() {
            throw new NotImplementedException();
        }

        @Override
        public boolean isRelative() {
            throw new NotImplementedException();
        }

        @Override
        public CssValue getDefaultValue() {
            throw new NotImplementedException();
        }
    }

    /**
     * Used here only through its inherited parseValue, for the first value of a color stop; its
     * overridden accessors all throw.
     */
    private static class PlaceholderParserTwo extends CssColorParser {
        @Override
        public String getText() {
            throw new NotImplementedException();
        }

        @Override
        public CssPropertyKind getUnit() {
            throw new NotImplementedException();
        }

        @Override
        public boolean isRelative() {
            throw new NotImplementedException();
        }

        @Override
        public CssValue getDefaultValue() {
            throw new NotImplementedException();
        }
    }

    /**
     * Used here only through its inherited parseValue, for the optional second value of a color
     * stop; its overridden accessors all throw.
     */
    private static class PlaceholderParserThree extends ColorValueParserBase {
        @Override
        public String getText() {
            throw new NotImplementedException();
        }

        @Override
        public CssPropertyKind getUnit() {
            throw new NotImplementedException();
        }

        @Override
        public boolean isRelative() {
            throw new NotImplementedException();
        }

        @Override
        public CssValue getDefaultValue() {
            throw new NotImplementedException();
        }
    }
}
