/*
 * Turns a linear-gradient or radial-gradient function component into a FunctionValue. For linear
 * gradients the arguments are a direction ident and angle followed by color-stop lists; for radial
 * gradients they are color-stop lists only. resolve sends kinds 47 and 41 to resolveFunction,
 * which dispatches on the normalized name. Each gradient parser then walks the child components
 * through getNext, using the three field parsers for colors, positions and angles. Both paths
 * reject fewer than two stops with the urlValue error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.csstypes.GradientDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class GradientParser extends FunctionValueParser {
    /**
     * Index positions matter: resolveFunction handles only 0 and 1, and parseDirection reads 4 to
     * 7 as left, top, bottom and right.
     */
    private static final NameIndex GRADIENT_KEYWORDS = new NameIndex("linear-gradient", "radial-gradient",
            "repeating-linear-gradient", "repeating-radial-gradient",
            "left", "top", "bottom", "right");

    private final DecoyBlock colorStopParser = new DecoyBlock();
    private final PositionParser positionParser = new PositionParser();
    private final SubjectBlock angleParser = new SubjectBlock();

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        if(value.getKind() == 47 || value.getKind() == 41) {
            return resolveFunction(value, styleResolver);
        }

        return super.resolve(value, styleResolver);
    }

    @Override
    protected CSSValue resolveFunction(ComponentValue component, StyleResolver styleResolver) {
        String name = StringHelper.normalize(component.getText());

        // The repeating names at indices 2 and 3, and any name not in the index, reach the
        // unsupported-lexical-unit error.
        switch(GRADIENT_KEYWORDS.indexOf(name)) {
            case 0:
                return parseLinearGradient(name, component, styleResolver);
            case 1:
                return parseRadialGradient(name, component, styleResolver);
        }

        throw ParseErrors.unsupportedLexicalUnit(component.getKind());
    }

    private CSSValue parseRadialGradient(String name, ComponentValue component, StyleResolver styleResolver) {
        ComponentValue current = component.getChild();

        if(current == null) {
            throw urlValue(name);
        }

        GenericList<CSSValue> value = new GenericList<>();

        // Each pass reads one color, an optional position, then a required kind-0 component before
        // the next stop. A child chain of color, kind-0 component, color therefore yields two
        // single-item stop lists.
        while(true) {
            CSSValueList stopList = new CSSValueList();
            stopList.add(colorStopParser.resolve(current, styleResolver));

            ComponentValue next = current.getNext();

            if(next == null) {
                value.addItem(stopList);
                break;
            }

            // Any component after the color that is not kind 0 is parsed as the stop's position.
            // If the chain ends right after it, the stop is complete.
            if (next.getKind() != 0) {
                stopList.add(positionParser.resolve(next, styleResolver));
                next = next.getNext();

                if (next == null) {
                    value.addItem(stopList);
                    break;
                }
            }
            if(next.getKind() != 0) {
                throw urlValue(name);
            }

            // A kind-0 component with nothing after it is rejected, so a trailing separator fails
            // the whole gradient.
            value.addItem(stopList);
            current = next.getNext();

            if(current == null) {
                throw urlValue(name);
            }
        }

        if(value.size() < 2) {
            throw urlValue(name);
        }

        return new FunctionValue(name, value.toArray(new CSSValue[0]));
    }

    private CSSValue parseLinearGradient(String name, ComponentValue component, StyleResolver styleResolver) {
        ComponentValue current = component.getChild();

        if(current == null) {
            throw urlValue(name);
        }

        GenericList<CSSValue> value = new GenericList<>();
        GradientDirection direction = null;
        LengthValue angle = null;

        int stopCount = 0;

        // Single-element arrays let parseDirection return the direction and the angle alongside
        // the component where it stopped.
        GradientDirection[] directionRef = {direction};
        LengthValue[] angeleRef = {angle};

        ComponentValue next = parseDirection(current, styleResolver, directionRef, angeleRef);

        direction = directionRef[0];
        angle = angeleRef[0];

        // For a corner direction parseDirection leaves the angle null, so the second argument
        // added is null. Only ANGLE directions carry a number.
        if(direction != null) {
            value.addItem(new IdentValue(direction.getName()));
            value.addItem(angle);
        } else {
            // No direction given: fall back to an angle of 180
            value.addItem(new IdentValue(GradientDirection.ANGLE.getName()));
            value.addItem(new LengthValue(180f, 11));
        }

        // Stops are lenient here. A component whose color fails to parse is skipped. A failed
        // position leaves next unchanged, so the next pass tries that component as a color.
        while(next != null) {
            CSSValueList stopList = new CSSValueList();

            try {
                stopList.add(colorStopParser.resolve(next, styleResolver));
            } catch(ParseError e) {
                next = next.getNext();
                continue;
            }

            next = next.getNext();

            try {
                if(next != null) {
                    CSSPrimitiveValue position = (CSSPrimitiveValue) positionParser.resolve(next, styleResolver);
                    stopList.add(position);
                    next = next.getNext();
                }
            } catch(ParseError ignored) {}

            value.addItem(stopList);
            stopCount += 1;
        }

        // Only stops whose color parsed are counted, so skipped components do not help reach the
        // minimum of two.
        if(stopCount < 2) {
            throw urlValue(name);
        }

        return new FunctionValue(name, value.toArray(new CSSValue[0]));
    }

    // Reads an optional leading angle or side/corner keywords and returns the component after them.
    private ComponentValue parseDirection(ComponentValue component, StyleResolver styleResolver, GradientDirection[] direction, LengthValue[] angle) {
        // Both outputs are reset first, so no caller value survives a failed parse.
        direction[0] = null;
        angle[0] = null;

        // An angle is tried first. On success the component advances, and the keyword branch is
        // skipped because angle[0] is set.
        try {
            angle[0] = (LengthValue) angleParser.resolve(component, styleResolver);
            direction[0] = GradientDirection.ANGLE;
            component = component.getNext();
        } catch(ParseError ignored) {}

        // Only a kind-47 component is read for keywords. Its text is split on spaces and each word
        // is matched, and a later word on the same axis overrides an earlier one.
        if(angle[0] == null && component.getKind() == 47) {

            Float angleValue = null;
            Boolean left = null;
            Boolean top = null;

            String[] results = StringHelper.split(component.getStringValue(), new char[] {' '}, (short)1);

            for(String result: results) {
                switch(GRADIENT_KEYWORDS.indexOf(StringHelper.normalize(result))) {
                    case 4:
                        left = true;
                        break;
                    case 5:
                        top = true;
                        break;
                    case 6:
                        top = false;
                        break;
                    case 7:
                        left = false;
                        break;
                }
            }

            // The component is consumed even when no word matched. In that case direction stays
            // null and the caller falls back to its 180 default.
            component = component.getNext();

            // Both axes give a corner. For example, the words top right set top true and left
            // false, giving TOP_RIGHT with no angle.
            if(left != null && top != null) {
                if(left && top) {
                    direction[0] = GradientDirection.TOP_LEFT;
                } else if(!left && top) {
                    direction[0] = GradientDirection.TOP_RIGHT;
                } else if(left && !top) {
                    direction[0] = GradientDirection.BOTTOM_LEFT;
                } else if(!left && !top) {
                    direction[0] = GradientDirection.BOTTOM_RIGHT;
                }
            } else if(left != null) {
                // With one axis only, left maps to 270 and right to 90. Further down, top maps to
                // 0 and bottom to 180, each with direction ANGLE and unit code 11.
                angleValue = left ? 270f : 90f;
                direction[0] = GradientDirection.ANGLE;
            } else if(top != null) {
                angleValue = top ? 0f : 180f;
                direction[0] = GradientDirection.ANGLE;
            }

            if(angleValue != null) {
                angle[0] = new LengthValue(angleValue, 11);
            }
        }

        return component;
    }
}
