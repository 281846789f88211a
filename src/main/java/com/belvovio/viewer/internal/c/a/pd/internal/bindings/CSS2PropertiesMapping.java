/*
 * Lets scripts read and assign the CSS2 style properties of an ICSS2Properties object by property
 * name. registerProperties gives a FunctionRegistry one getter delegate and one setter delegate
 * for each name, and each delegate forwards to a private helper in this class. Getter helpers read
 * the property from the target and wrap it with the inherited toPropertyValue. Setter helpers
 * unwrap the PropertyValue, convert it to String and store it on the target. The class declares no
 * fields, so all state lives on the ICSS2Properties instance passed to each call, and a name can
 * be reached through the registry only after registerProperties has added it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IEncodingExtensions;

// Getter and setter pairs that move CSS2 property values between ICSS2Properties
// and PropertyValue; setters convert the incoming value to a string first.
/*
 * Represents CSS Properties
 */
/**
 * Binding code for HTML object CSS2Properties
 * Binds following getters/setters:
 * - accessor 'azimuth' checks stype value 'string'
 * - accessor 'background' checks stype value 'string'
 * - accessor 'backgroundAttachment' checks stype value 'string'
 * - accessor 'backgroundColor' checks stype value 'string'
 * - accessor 'backgroundImage' checks stype value 'string'
 * - accessor 'backgroundPosition' checks stype value 'string'
 * - accessor 'backgroundRepeat' checks stype value 'string'
 * - accessor 'border' checks stype value 'string'
 * - accessor 'borderCollapse' checks stype value 'string'
 * - accessor 'borderColor' checks stype value 'string'
 * - accessor 'borderSpacing' checks stype value 'string'
 * - accessor 'borderStyle' checks stype value 'string'
 * - accessor 'borderTop' checks stype value 'string'
 * - accessor 'borderRight' checks stype value 'string'
 * - accessor 'borderBottom' checks stype value 'string'
 * - accessor 'borderLeft' checks stype value 'string'
 * - accessor 'borderTopColor' checks stype value 'string'
 * - accessor 'borderRightColor' checks stype value 'string'
 * - accessor 'borderBottomColor' checks stype value 'string'
 * - accessor 'borderLeftColor' checks stype value 'string'
 * - accessor 'borderTopStyle' checks stype value 'string'
 * - accessor 'borderRightStyle' checks stype value 'string'
 * - accessor 'borderBottomStyle' checks stype value 'string'
 * - accessor 'borderLeftStyle' checks stype value 'string'
 * - accessor 'borderTopWidth' checks stype value 'string'
 * - accessor 'borderRightWidth' checks stype value 'string'
 * - accessor 'borderBottomWidth' checks stype value 'string'
 * - accessor 'borderLeftWidth' checks stype value 'string'
 * - accessor 'borderWidth' checks stype value 'string'
 * - accessor 'bottom' checks stype value 'string'
 * - accessor 'captionSide' checks stype value 'string'
 */
// Binds each CSS2 property (azimuth through zIndex) to its getter and setter.
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties> {
    /**
     * The BrowsingContext goes straight to ElementBinding2 and is not kept here, because this
     * class declares no fields of its own.
     */
    public CSS2PropertiesMapping(BrowsingContext context) {
        super(context);
    }

    /**
     * Returns a fixed literal that does not depend on the ICSS2Properties interface name, so
     * renaming that interface or this class leaves the reported type name unchanged.
     */
    @Override
    public String getTypeName() {
        return "CSS2Properties";
    }

    /**
     * Registers each CSS2 property name with a getter delegate and a setter delegate. Both
     * delegates are anonymous inner classes, so each holds a reference to this binding and can
     * call its private helpers. The names are all distinct. Nothing but this method links a name
     * to its helpers, so adding a property takes both a call here and a helper pair below, and the
     * helpers follow the same order as these calls.
     */
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The string literal is the name scripts use. The first delegate produces a PropertyValue
        // for a target object, and the second takes a target and an incoming value. Every call in
        // this method passes the same 3, so changing it here alone would set azimuth apart from
        // all the other names.
        registry.registerUnary("azimuth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            // Read side: turns an ICSS2Properties target into a PropertyValue by calling
            // getAzimuth and adds no conversion of its own.
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                // item0 is the target object. A null target is passed on unchanged and fails
                // inside getAzimuth when the helper calls a method on it.
                return getAzimuth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            // Write side: receives the target and the new value and returns nothing, so a
            // conversion failure surfaces only as an exception thrown out of setAzimuth.
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                // Passes the target first and the value second, in the same order as setAzimuth's
                // parameters.
                setAzimuth(item0, item1);
            }
        });

        // Registers the background shorthand. Its longhands, backgroundAttachment through
        // backgroundRepeat, are separate names below, and this binding does nothing to keep the
        // shorthand and the longhands in step; any such link is left to ICSS2Properties.
        registry.registerUnary("background", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                // Forwards the read to getBackground, which wraps the target's value without
                // caching it.
                return getBackground(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackground(item0, item1);
            }
        });

        // Longhand of background under its own name. Its helpers read and write only this one
        // property on the target.
        registry.registerUnary("backgroundAttachment", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackgroundAttachment(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackgroundAttachment(item0, item1);
            }
        });

        // Reads and writes go through getBackgroundColor and setBackgroundColor. The setter
        // converts whatever the script assigned to a String first, whether it was text or a
        // number.
        registry.registerUnary("backgroundColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackgroundColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackgroundColor(item0, item1);
            }
        });

        // Wired like azimuth. On the Java side the value stays a String, so any url() text is
        // passed along as converted and is not parsed here.
        registry.registerUnary("backgroundImage", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackgroundImage(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackgroundImage(item0, item1);
            }
        });

        // Registered as one name even though a CSS position value may hold two coordinates. Any
        // splitting happens outside this binding.
        registry.registerUnary("backgroundPosition", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackgroundPosition(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackgroundPosition(item0, item1);
            }
        });

        // Another background longhand. Its delegates forward to getBackgroundRepeat and
        // setBackgroundRepeat with no further checks.
        registry.registerUnary("backgroundRepeat", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackgroundRepeat(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackgroundRepeat(item0, item1);
            }
        });

        // The border shorthand. As with background, its per-side and per-aspect longhands are
        // separate registrations, and this code does not keep them in step.
        registry.registerUnary("border", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorder(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorder(item0, item1);
            }
        });

        // Table border model property. Like every other property here it is exposed as a string,
        // and this code does not check which keywords are allowed.
        registry.registerUnary("borderCollapse", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderCollapse(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderCollapse(item0, item1);
            }
        });

        // Shorthand for the four side colors. The side names borderTopColor through
        // borderLeftColor are registered further down and are not synchronised with it here.
        registry.registerUnary("borderColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderColor(item0, item1);
            }
        });

        // Forwards to getBorderSpacing and setBorderSpacing. A value holding two lengths reaches
        // the setter as one String.
        registry.registerUnary("borderSpacing", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderSpacing(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderSpacing(item0, item1);
            }
        });

        // Shorthand for the four side styles, registered independently of borderTopStyle and its
        // siblings.
        registry.registerUnary("borderStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderStyle(item0, item1);
            }
        });

        // First of the four per-side border shorthands. They are registered in top, right, bottom,
        // left order, and the helper methods below repeat that order.
        registry.registerUnary("borderTop", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderTop(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderTop(item0, item1);
            }
        });

        // Per-side shorthand for the right edge. Its delegates call only getBorderRight and
        // setBorderRight.
        registry.registerUnary("borderRight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderRight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderRight(item0, item1);
            }
        });

        // Per-side shorthand for the bottom edge, wired the same way as borderTop.
        registry.registerUnary("borderBottom", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderBottom(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderBottom(item0, item1);
            }
        });

        // Last per-side shorthand. The next group moves from per-side shorthands to per-side
        // colors.
        registry.registerUnary("borderLeft", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderLeft(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderLeft(item0, item1);
            }
        });

        // Starts the per-side color group, again in top, right, bottom, left order.
        registry.registerUnary("borderTopColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderTopColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderTopColor(item0, item1);
            }
        });

        // Right-edge color. The delegates forward directly, and conversion happens only inside
        // setBorderRightColor.
        registry.registerUnary("borderRightColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderRightColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderRightColor(item0, item1);
            }
        });

        // Bottom-edge color, wired the same way as the top-edge registration.
        registry.registerUnary("borderBottomColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderBottomColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderBottomColor(item0, item1);
            }
        });

        // Left-edge color, which closes the color group.
        registry.registerUnary("borderLeftColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderLeftColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderLeftColor(item0, item1);
            }
        });

        // Starts the per-side style group in top, right, bottom, left order.
        registry.registerUnary("borderTopStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderTopStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderTopStyle(item0, item1);
            }
        });

        // Right-edge style. This binding does not validate style keywords.
        registry.registerUnary("borderRightStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderRightStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderRightStyle(item0, item1);
            }
        });

        // Bottom-edge style, wired like the other side styles.
        registry.registerUnary("borderBottomStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderBottomStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderBottomStyle(item0, item1);
            }
        });

        // Left-edge style, which closes the style group.
        registry.registerUnary("borderLeftStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderLeftStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderLeftStyle(item0, item1);
            }
        });

        // Starts the per-side width group. Widths are handled as strings, so a number a script
        // assigns here is converted to text by the setter before it is stored.
        registry.registerUnary("borderTopWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderTopWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderTopWidth(item0, item1);
            }
        });

        // Right-edge width, forwarding to getBorderRightWidth and setBorderRightWidth.
        registry.registerUnary("borderRightWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderRightWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderRightWidth(item0, item1);
            }
        });

        // Bottom-edge width, wired the same way as the top edge.
        registry.registerUnary("borderBottomWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderBottomWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderBottomWidth(item0, item1);
            }
        });

        // Left-edge width, which closes the width group.
        registry.registerUnary("borderLeftWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderLeftWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderLeftWidth(item0, item1);
            }
        });

        // Width shorthand for all four edges. It is registered after the per-side widths, whereas
        // borderColor and borderStyle are registered before their sides.
        registry.registerUnary("borderWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBorderWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBorderWidth(item0, item1);
            }
        });

        // Bottom offset of a box. Its siblings top, right and left are registered at their
        // alphabetical places rather than together.
        registry.registerUnary("bottom", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBottom(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBottom(item0, item1);
            }
        });

        // Last name listed in the class comment. Registrations carry on past it through zIndex in
        // the same pattern.
        registry.registerUnary("captionSide", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCaptionSide(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCaptionSide(item0, item1);
            }
        });

        // Forwards to getClear and setClear. As with every setter here, the value becomes a String
        // before it reaches the target.
        registry.registerUnary("clear", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getClear(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setClear(item0, item1);
            }
        });

        // The clip value is kept as one String, so rect(...) text is not parsed in this binding.
        registry.registerUnary("clip", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getClip(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setClip(item0, item1);
            }
        });

        // Foreground color. It is separate from backgroundColor and the border colors, each of
        // which has its own helper pair.
        registry.registerUnary("color", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setColor(item0, item1);
            }
        });

        // Generated-content text. A quoted string assigned from a script is handed to setContent
        // after conversion, and this code does not strip the quotes.
        registry.registerUnary("content", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getContent(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setContent(item0, item1);
            }
        });

        // Counter list held as a single String. This code does not split it into names and
        // numbers.
        registry.registerUnary("counterIncrement", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCounterIncrement(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCounterIncrement(item0, item1);
            }
        });

        // Registered right after counterIncrement and wired the same way.
        registry.registerUnary("counterReset", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCounterReset(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCounterReset(item0, item1);
            }
        });

        // Aural shorthand for cueBefore and cueAfter, which have their own registrations next.
        registry.registerUnary("cue", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCue(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCue(item0, item1);
            }
        });

        // Aural longhand that forwards to getCueAfter and setCueAfter.
        registry.registerUnary("cueAfter", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCueAfter(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCueAfter(item0, item1);
            }
        });

        // Registered after cueAfter because the names follow alphabetical order rather than
        // before-then-after order.
        registry.registerUnary("cueBefore", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCueBefore(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCueBefore(item0, item1);
            }
        });

        // Cursor keyword or list, carried as one String.
        registry.registerUnary("cursor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getCursor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setCursor(item0, item1);
            }
        });

        // Text direction, exposed as a string. unicodeBidi, which works with it in CSS, is
        // registered separately near the end and is not checked against it here.
        registry.registerUnary("direction", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getDirection(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setDirection(item0, item1);
            }
        });

        // Display type. This binding only stores the converted String on the target and does not
        // react to the change itself.
        registry.registerUnary("display", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getDisplay(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setDisplay(item0, item1);
            }
        });

        // Aural angle property. Numeric input from a script is still converted to String before
        // setElevation receives it.
        registry.registerUnary("elevation", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getElevation(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setElevation(item0, item1);
            }
        });

        // Table cell property, wired the same way as borderCollapse.
        registry.registerUnary("emptyCells", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getEmptyCells(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setEmptyCells(item0, item1);
            }
        });

        // Scripts use the name cssFloat, but the helpers are getFloat and setFloat. This is the
        // only registration whose name differs from its helper suffix by more than capitalisation,
        // so a search for the float property must cover both spellings.
        registry.registerUnary("cssFloat", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                // This delegate is the only link between the cssFloat name and getFloat.
                return getFloat(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                // Forwards cssFloat assignments to setFloat.
                setFloat(item0, item1);
            }
        });

        // Font shorthand. fontFamily through fontWeight follow as separate names, and this code
        // does not keep them in step with it.
        registry.registerUnary("font", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFont(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFont(item0, item1);
            }
        });

        // Font family list held as one String, commas included.
        registry.registerUnary("fontFamily", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontFamily(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontFamily(item0, item1);
            }
        });

        // Font size, passed on as a String after conversion. This binding does not read units.
        registry.registerUnary("fontSize", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontSize(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontSize(item0, item1);
            }
        });

        // Sits between fontSize and fontStretch because the names follow alphabetical order.
        registry.registerUnary("fontSizeAdjust", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontSizeAdjust(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontSizeAdjust(item0, item1);
            }
        });

        // Forwards to getFontStretch and setFontStretch without further checks.
        registry.registerUnary("fontStretch", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontStretch(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontStretch(item0, item1);
            }
        });

        // Font style keyword, exposed as a string like the rest.
        registry.registerUnary("fontStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontStyle(item0, item1);
            }
        });

        // Font variant keyword, wired the same way as fontStyle.
        registry.registerUnary("fontVariant", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontVariant(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontVariant(item0, item1);
            }
        });

        // Font weight. A script number such as 700 reaches the target only as a String, in
        // whatever text form ValueConverter.convert gives it.
        registry.registerUnary("fontWeight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFontWeight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFontWeight(item0, item1);
            }
        });

        // Box height. minHeight and maxHeight are registered separately, and nothing here compares
        // the three.
        registry.registerUnary("height", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getHeight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setHeight(item0, item1);
            }
        });

        // Left offset of a box, separate from marginLeft, paddingLeft and borderLeft, each of
        // which has its own helpers.
        registry.registerUnary("left", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getLeft(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setLeft(item0, item1);
            }
        });

        // Extra spacing between characters, carried as text.
        registry.registerUnary("letterSpacing", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getLetterSpacing(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setLetterSpacing(item0, item1);
            }
        });

        // Line height. A unitless number assigned from a script is turned into a String, so
        // through this binding the target never receives a numeric type.
        registry.registerUnary("lineHeight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getLineHeight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setLineHeight(item0, item1);
            }
        });

        // List shorthand. Its three longhands are registered right after it.
        registry.registerUnary("listStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getListStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setListStyle(item0, item1);
            }
        });

        // Marker image value, held as one String.
        registry.registerUnary("listStyleImage", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getListStyleImage(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setListStyleImage(item0, item1);
            }
        });

        // Marker position keyword, forwarded to getListStylePosition and setListStylePosition.
        registry.registerUnary("listStylePosition", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getListStylePosition(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setListStylePosition(item0, item1);
            }
        });

        // Marker type. Its setter is the first to convert through IEncodingExtensions, a route
        // shared by the setters through pauseBefore.
        registry.registerUnary("listStyleType", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getListStyleType(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setListStyleType(item0, item1);
            }
        });

        // Margin shorthand. The four side margins follow in top, right, bottom, left order and are
        // not synchronised with it here.
        registry.registerUnary("margin", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMargin(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMargin(item0, item1);
            }
        });

        // Top margin, forwarding to getMarginTop and setMarginTop.
        registry.registerUnary("marginTop", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarginTop(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarginTop(item0, item1);
            }
        });

        // Right margin, wired the same way as the top margin.
        registry.registerUnary("marginRight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarginRight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarginRight(item0, item1);
            }
        });

        // Bottom margin, wired the same way as the top margin.
        registry.registerUnary("marginBottom", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarginBottom(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarginBottom(item0, item1);
            }
        });

        // Left margin, which closes the margin group.
        registry.registerUnary("marginLeft", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarginLeft(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarginLeft(item0, item1);
            }
        });

        // Forwards to getMarkerOffset and setMarkerOffset. Its value is a length carried as text.
        registry.registerUnary("markerOffset", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarkerOffset(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarkerOffset(item0, item1);
            }
        });

        // Forwards to getMarks and setMarks.
        registry.registerUnary("marks", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMarks(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMarks(item0, item1);
            }
        });

        // Maximum height. This binding does not compare it with height or minHeight.
        registry.registerUnary("maxHeight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMaxHeight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMaxHeight(item0, item1);
            }
        });

        // Maximum width. This binding does not compare it with width or minWidth.
        registry.registerUnary("maxWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMaxWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMaxWidth(item0, item1);
            }
        });

        // Minimum height, registered after both maximums because the names follow alphabetical
        // order.
        registry.registerUnary("minHeight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMinHeight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMinHeight(item0, item1);
            }
        });

        // Minimum width, which closes the min and max group.
        registry.registerUnary("minWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getMinWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setMinWidth(item0, item1);
            }
        });

        // A count in CSS, yet it is stored as a String because setOrphans converts every input to
        // String.
        registry.registerUnary("orphans", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOrphans(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOrphans(item0, item1);
            }
        });

        // Outline shorthand, followed by its color, style and width longhands.
        registry.registerUnary("outline", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOutline(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOutline(item0, item1);
            }
        });

        // Outline color, forwarding to getOutlineColor and setOutlineColor.
        registry.registerUnary("outlineColor", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOutlineColor(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOutlineColor(item0, item1);
            }
        });

        // Outline style, wired the same way as outlineColor.
        registry.registerUnary("outlineStyle", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOutlineStyle(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOutlineStyle(item0, item1);
            }
        });

        // Outline width, which closes the outline group.
        registry.registerUnary("outlineWidth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOutlineWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOutlineWidth(item0, item1);
            }
        });

        // Overflow keyword, forwarding to getOverflow and setOverflow.
        registry.registerUnary("overflow", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getOverflow(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setOverflow(item0, item1);
            }
        });

        // Padding shorthand. The four side paddings follow in top, right, bottom, left order and
        // are not synchronised with it here.
        registry.registerUnary("padding", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPadding(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPadding(item0, item1);
            }
        });

        // Top padding, wired the same way as marginTop.
        registry.registerUnary("paddingTop", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPaddingTop(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPaddingTop(item0, item1);
            }
        });

        // Right padding, forwarding to getPaddingRight and setPaddingRight.
        registry.registerUnary("paddingRight", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPaddingRight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPaddingRight(item0, item1);
            }
        });

        // Bottom padding, wired the same way as the top padding.
        registry.registerUnary("paddingBottom", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPaddingBottom(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPaddingBottom(item0, item1);
            }
        });

        // Left padding, which closes the padding group.
        registry.registerUnary("paddingLeft", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPaddingLeft(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPaddingLeft(item0, item1);
            }
        });

        // Page name, forwarding to getPage and setPage.
        registry.registerUnary("page", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPage(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPage(item0, item1);
            }
        });

        // First of the three page-break names, registered in after, before, inside order.
        registry.registerUnary("pageBreakAfter", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPageBreakAfter(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPageBreakAfter(item0, item1);
            }
        });

        // Page break before a box, wired the same way as pageBreakAfter.
        registry.registerUnary("pageBreakBefore", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPageBreakBefore(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPageBreakBefore(item0, item1);
            }
        });

        // Page break inside a box, which closes the page-break group.
        registry.registerUnary("pageBreakInside", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPageBreakInside(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPageBreakInside(item0, item1);
            }
        });

        // Aural pause shorthand. pauseAfter and pauseBefore follow as separate names.
        registry.registerUnary("pause", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPause(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPause(item0, item1);
            }
        });

        // Pause after, forwarding to getPauseAfter and setPauseAfter.
        registry.registerUnary("pauseAfter", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPauseAfter(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPauseAfter(item0, item1);
            }
        });

        // Pause before. This is the last name whose setter converts through IEncodingExtensions.
        registry.registerUnary("pauseBefore", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPauseBefore(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPauseBefore(item0, item1);
            }
        });

        // Starting here, the setters convert through ValueConverter with the runtime
        // TypeHelper.forClass, a third conversion route in this class.
        registry.registerUnary("pitch", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPitch(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPitch(item0, item1);
            }
        });

        // Pitch range, wired the same way as pitch.
        registry.registerUnary("pitchRange", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPitchRange(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPitchRange(item0, item1);
            }
        });

        // Background sound value, carried as one String.
        registry.registerUnary("playDuring", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPlayDuring(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPlayDuring(item0, item1);
            }
        });

        // Positioning scheme. The offsets top, right, bottom and left are separate registrations
        // that this code does not tie to it.
        registry.registerUnary("position", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getPosition(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setPosition(item0, item1);
            }
        });

        // Quote pairs held as one String and not split here.
        registry.registerUnary("quotes", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getQuotes(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setQuotes(item0, item1);
            }
        });

        // Aural richness. A numeric assignment is converted to String before setRichness receives
        // it.
        registry.registerUnary("richness", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getRichness(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setRichness(item0, item1);
            }
        });

        // Right offset, forwarding to getRight and setRight.
        registry.registerUnary("right", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getRight(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setRight(item0, item1);
            }
        });

        // Page box size, forwarding to getSize and setSize.
        registry.registerUnary("size", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSize(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSize(item0, item1);
            }
        });

        // Aural speak keyword, followed by the speakHeader, speakNumeral and speakPunctuation
        // variants.
        registry.registerUnary("speak", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSpeak(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSpeak(item0, item1);
            }
        });

        // Forwards to getSpeakHeader and setSpeakHeader.
        registry.registerUnary("speakHeader", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSpeakHeader(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSpeakHeader(item0, item1);
            }
        });

        // Forwards to getSpeakNumeral and setSpeakNumeral.
        registry.registerUnary("speakNumeral", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSpeakNumeral(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSpeakNumeral(item0, item1);
            }
        });

        // Forwards to getSpeakPunctuation and setSpeakPunctuation.
        registry.registerUnary("speakPunctuation", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSpeakPunctuation(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSpeakPunctuation(item0, item1);
            }
        });

        // Speech rate. A number or a keyword from a script both become a String before storage.
        registry.registerUnary("speechRate", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getSpeechRate(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setSpeechRate(item0, item1);
            }
        });

        // Aural stress, wired the same way as richness.
        registry.registerUnary("stress", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getStress(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setStress(item0, item1);
            }
        });

        // Table layout keyword, forwarding to getTableLayout and setTableLayout.
        registry.registerUnary("tableLayout", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTableLayout(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTableLayout(item0, item1);
            }
        });

        // Horizontal text alignment. It is separate from verticalAlign, which is registered
        // further down.
        registry.registerUnary("textAlign", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTextAlign(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTextAlign(item0, item1);
            }
        });

        // Text decoration list, carried as one String.
        registry.registerUnary("textDecoration", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTextDecoration(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTextDecoration(item0, item1);
            }
        });

        // First-line indent, forwarding to getTextIndent and setTextIndent.
        registry.registerUnary("textIndent", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTextIndent(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTextIndent(item0, item1);
            }
        });

        // Shadow list held as a single String. This code does not parse the individual shadows.
        registry.registerUnary("textShadow", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTextShadow(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTextShadow(item0, item1);
            }
        });

        // Case transform keyword, forwarding to getTextTransform and setTextTransform.
        registry.registerUnary("textTransform", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTextTransform(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTextTransform(item0, item1);
            }
        });

        // Top offset, the last of the four offsets, which are registered at their alphabetical
        // places.
        registry.registerUnary("top", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getTop(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setTop(item0, item1);
            }
        });

        // Bidi embedding keyword, forwarding to getUnicodeBidi and setUnicodeBidi.
        registry.registerUnary("unicodeBidi", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getUnicodeBidi(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setUnicodeBidi(item0, item1);
            }
        });

        // Vertical alignment, which may be a keyword or a length and in either case is stored as
        // text.
        registry.registerUnary("verticalAlign", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getVerticalAlign(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setVerticalAlign(item0, item1);
            }
        });

        // Visibility keyword. Like display, it is only stored here and nothing reacts to the
        // change in this code.
        registry.registerUnary("visibility", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getVisibility(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setVisibility(item0, item1);
            }
        });

        // Voice family list, carried as one String.
        registry.registerUnary("voiceFamily", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getVoiceFamily(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setVoiceFamily(item0, item1);
            }
        });

        // Aural volume. A number assigned from a script is converted to String before setVolume
        // receives it.
        registry.registerUnary("volume", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getVolume(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setVolume(item0, item1);
            }
        });

        // White-space handling keyword, forwarding to getWhiteSpace and setWhiteSpace.
        registry.registerUnary("whiteSpace", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getWhiteSpace(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setWhiteSpace(item0, item1);
            }
        });

        // A count in CSS, like orphans, stored as a converted String.
        registry.registerUnary("widows", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getWidows(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setWidows(item0, item1);
            }
        });

        // Box width. minWidth and maxWidth are registered separately and are not compared with it
        // here.
        registry.registerUnary("width", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getWidth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setWidth(item0, item1);
            }
        });

        // Word spacing, forwarding to getWordSpacing and setWordSpacing.
        registry.registerUnary("wordSpacing", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getWordSpacing(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setWordSpacing(item0, item1);
            }
        });

        // Last registration. zIndex is usually an integer in scripts, yet here it reaches the
        // target only as a converted String.
        registry.registerUnary("zIndex", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getZIndex(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setZIndex(item0, item1);
            }
        });
    }

    /**
     * Reads the current value straight from the target and wraps it with the inherited
     * toPropertyValue. Nothing is cached, so each read sees the target's present state.
     */
    private PropertyValue getAzimuth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getAzimuth());
    }

    /**
     * Unwraps the script value, converts it to String through ValueConverter using the imported
     * TypeHelper, and stores it. jsvalue must be non-null because getValue is called on it. A null
     * result from convert passes the cast as null, while a result that is not a String throws
     * ClassCastException before setAzimuth runs.
     */
    private void setAzimuth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setAzimuth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps getBackground's result. A null target throws NullPointerException here rather than in
     * the delegate.
     */
    private PropertyValue getBackground(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackground());
    }

    /**
     * Conversion runs before setBackground is called, so if it throws, the target is left as it
     * was.
     */
    private void setBackground(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackground((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads one background longhand and wraps it in the same way as getBackground.
     */
    private PropertyValue getBackgroundAttachment(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundAttachment());
    }

    /**
     * Converts to String before calling setBackgroundAttachment. A number from a script arrives as
     * text.
     */
    private void setBackgroundAttachment(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundAttachment((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Passes the target's color string to toPropertyValue unchanged.
     */
    private PropertyValue getBackgroundColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundColor());
    }

    /**
     * The cast to String relies on ValueConverter.convert returning a String or null for the
     * String type.
     */
    private void setBackgroundColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the image value without reading or resolving it.
     */
    private PropertyValue getBackgroundImage(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundImage());
    }

    /**
     * Stores the converted text. Nothing here resolves or loads an image.
     */
    private void setBackgroundImage(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundImage((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the position value as one unit.
     */
    private PropertyValue getBackgroundPosition(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundPosition());
    }

    /**
     * A two-part position arrives as one String, and this method does not split it.
     */
    private void setBackgroundPosition(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundPosition((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the repeat keyword read from the target.
     */
    private PropertyValue getBackgroundRepeat(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundRepeat());
    }

    /**
     * Converts and stores the value. This code does not check the keyword.
     */
    private void setBackgroundRepeat(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundRepeat((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the border shorthand as the target reports it. It is not rebuilt here from the side
     * properties.
     */
    private PropertyValue getBorder(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorder());
    }

    /**
     * Stores only the shorthand. Any effect on borderTop and the other sides happens inside
     * setBorder, not here.
     */
    private void setBorder(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorder((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the collapse keyword from the target.
     */
    private PropertyValue getBorderCollapse(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderCollapse());
    }

    /**
     * Converts and stores the value. jsvalue must be non-null, as in every setter here.
     */
    private void setBorderCollapse(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderCollapse((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the color shorthand as one value.
     */
    private PropertyValue getBorderColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderColor());
    }

    /**
     * Stores the color shorthand. The side colors are not touched by this method.
     */
    private void setBorderColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the spacing value from the target.
     */
    private PropertyValue getBorderSpacing(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderSpacing());
    }

    /**
     * Converts the value to String before setBorderSpacing, so a lone number is stored as text.
     */
    private void setBorderSpacing(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderSpacing((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the style shorthand as one value.
     */
    private PropertyValue getBorderStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderStyle());
    }

    /**
     * Stores the style shorthand without checking the keywords.
     */
    private void setBorderStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the top border shorthand.
     */
    private PropertyValue getBorderTop(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTop());
    }

    /**
     * Stores the top border shorthand after converting it to String.
     */
    private void setBorderTop(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTop((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the right border shorthand.
     */
    private PropertyValue getBorderRight(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRight());
    }

    /**
     * Stores the right border shorthand. The other sides are not touched.
     */
    private void setBorderRight(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRight((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the bottom border shorthand.
     */
    private PropertyValue getBorderBottom(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottom());
    }

    /**
     * Stores the bottom border shorthand after conversion.
     */
    private void setBorderBottom(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottom((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the left border shorthand.
     */
    private PropertyValue getBorderLeft(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeft());
    }

    /**
     * Stores the left border shorthand after conversion.
     */
    private void setBorderLeft(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeft((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the top border color.
     */
    private PropertyValue getBorderTopColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopColor());
    }

    /**
     * Stores the top border color. borderColor is not updated by this code.
     */
    private void setBorderTopColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the right border color.
     */
    private PropertyValue getBorderRightColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightColor());
    }

    /**
     * Stores the right border color after converting it to String.
     */
    private void setBorderRightColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the bottom border color.
     */
    private PropertyValue getBorderBottomColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomColor());
    }

    /**
     * Stores the bottom border color after conversion.
     */
    private void setBorderBottomColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the left border color.
     */
    private PropertyValue getBorderLeftColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftColor());
    }

    /**
     * Stores the left border color after conversion.
     */
    private void setBorderLeftColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the top border style.
     */
    private PropertyValue getBorderTopStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopStyle());
    }

    /**
     * Stores the top border style. borderStyle is not updated by this code.
     */
    private void setBorderTopStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the right border style.
     */
    private PropertyValue getBorderRightStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightStyle());
    }

    /**
     * Stores the right border style after conversion.
     */
    private void setBorderRightStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the bottom border style.
     */
    private PropertyValue getBorderBottomStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomStyle());
    }

    /**
     * Stores the bottom border style after conversion.
     */
    private void setBorderBottomStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the left border style.
     */
    private PropertyValue getBorderLeftStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftStyle());
    }

    /**
     * Stores the left border style after conversion.
     */
    private void setBorderLeftStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the top border width as the target holds it, not as a number.
     */
    private PropertyValue getBorderTopWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopWidth());
    }

    /**
     * A number assigned from a script, such as 2, is converted to a String before
     * setBorderTopWidth receives it.
     */
    private void setBorderTopWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the right border width.
     */
    private PropertyValue getBorderRightWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightWidth());
    }

    /**
     * Stores the right border width as converted text.
     */
    private void setBorderRightWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the bottom border width.
     */
    private PropertyValue getBorderBottomWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomWidth());
    }

    /**
     * Stores the bottom border width as converted text.
     */
    private void setBorderBottomWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the left border width.
     */
    private PropertyValue getBorderLeftWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftWidth());
    }

    /**
     * Stores the left border width as converted text.
     */
    private void setBorderLeftWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the width shorthand as the target reports it.
     */
    private PropertyValue getBorderWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderWidth());
    }

    /**
     * Stores the width shorthand. The per-side widths are not touched by this method.
     */
    private void setBorderWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the bottom offset.
     */
    private PropertyValue getBottom(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBottom());
    }

    /**
     * Stores the bottom offset as converted text.
     */
    private void setBottom(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBottom((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Last getter whose parameter is named thisElement. The body is unchanged in the helpers that
     * follow.
     */
    private PropertyValue getCaptionSide(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getCaptionSide());
    }

    /**
     * Set the position of the caption box
     */
    private void setCaptionSide(ICSS2Properties scope, PropertyValue value) {

        // Conversion happens before setCaptionSide is called, so if ValueConverter.convert throws,
        // the target is left untouched.
        scope.setCaptionSide((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Control the flow of content around floated elements
     */
    private PropertyValue getClear(ICSS2Properties scope) {
        // Wraps the clear keyword from the target without caching it.
        return toPropertyValue(scope.getClear());
    }

    /**
     * Control the flow of content around floated elements
     */
    private void setClear(ICSS2Properties scope, PropertyValue value) {

        // A null value object throws at getValue before the target is reached.
        scope.setClear((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the shape of an element's visible area
     */
    private PropertyValue getClip(ICSS2Properties scope) {
        // Wraps the clip value as the target reports it.
        return toPropertyValue(scope.getClip());
    }

    /**
     * Set the shape of an element's visible area
     */
    private void setClip(ICSS2Properties scope, PropertyValue value) {

        // Stores the converted clip text. This code does not parse its shape.
        scope.setClip((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the foreground color
     */
    private PropertyValue getColor(ICSS2Properties scope) {
        // Wraps the foreground color from the target.
        return toPropertyValue(scope.getColor());
    }

    /**
     * Set the foreground color
     */
    private void setColor(ICSS2Properties scope, PropertyValue value) {

        // Converts the color to String and stores it. This code does not parse or normalise the
        // color.
        scope.setColor((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Generate content for an element (used with :before and :after)
     */
    private PropertyValue getContent(ICSS2Properties scope) {
        // Wraps the generated-content value.
        return toPropertyValue(scope.getContent());
    }

    /**
     * Generate content for an element (used with :before and :after)
     */
    private void setContent(ICSS2Properties scope, PropertyValue value) {

        // Stores the content text as converted. Quotes and escapes are left as they are.
        scope.setContent((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Increment number of named counter(s)
     */
    private PropertyValue getCounterIncrement(ICSS2Properties scope) {
        // Wraps the counter-increment list.
        return toPropertyValue(scope.getCounterIncrement());
    }

    /**
     * Increment number of named counter(s)
     */
    private void setCounterIncrement(ICSS2Properties scope, PropertyValue value) {

        // Stores the counter list as one String after conversion.
        scope.setCounterIncrement((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Create or reset counters
     */
    private PropertyValue getCounterReset(ICSS2Properties scope) {
        // Wraps the counter-reset list.
        return toPropertyValue(scope.getCounterReset());
    }

    /**
     * Create or reset counters
     */
    private void setCounterReset(ICSS2Properties scope, PropertyValue value) {

        // Stores the counter-reset list as one String after conversion.
        scope.setCounterReset((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify auditory icons before/after an element
     */
    private PropertyValue getCue(ICSS2Properties scope) {
        // Wraps the cue shorthand.
        return toPropertyValue(scope.getCue());
    }

    /**
     * Specify auditory icons before/after an element
     */
    private void setCue(ICSS2Properties scope, PropertyValue value) {

        // Stores the cue shorthand. cueBefore and cueAfter are not set by this method.
        scope.setCue((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify an auditory icon after an element
     */
    private PropertyValue getCueAfter(ICSS2Properties scope) {
        // Wraps the cue-after value.
        return toPropertyValue(scope.getCueAfter());
    }

    /**
     * Specify an auditory icon after an element
     */
    private void setCueAfter(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the cue-after value.
        scope.setCueAfter((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify an auditory icon before an element
     */
    private PropertyValue getCueBefore(ICSS2Properties scope) {
        // Wraps the cue-before value.
        return toPropertyValue(scope.getCueBefore());
    }

    /**
     * Specify an auditory icon before an element
     */
    private void setCueBefore(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the cue-before value.
        scope.setCueBefore((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify type of cursor
     */
    private PropertyValue getCursor(ICSS2Properties scope) {
        // Wraps the cursor value.
        return toPropertyValue(scope.getCursor());
    }

    /**
     * Specify type of cursor
     */
    private void setCursor(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the cursor value. A non-String result from convert fails at the
        // cast.
        scope.setCursor((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify text direction
     */
    private PropertyValue getDirection(ICSS2Properties scope) {
        // Wraps the direction keyword.
        return toPropertyValue(scope.getDirection());
    }

    /**
     * Specify text direction
     */
    private void setDirection(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the direction. unicodeBidi is left unchanged.
        scope.setDirection((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify how an element is displayed
     */
    private PropertyValue getDisplay(ICSS2Properties scope) {
        // Wraps the display keyword.
        return toPropertyValue(scope.getDisplay());
    }

    /**
     * Specify how an element is displayed
     */
    private void setDisplay(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the display value. This binding does not trigger layout.
        scope.setDisplay((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify elevation angle of auditory mapping
     */
    private PropertyValue getElevation(ICSS2Properties scope) {
        // Wraps the elevation value, which the target reports as text.
        return toPropertyValue(scope.getElevation());
    }

    /**
     * Specify elevation angle of auditory mapping
     */
    private void setElevation(ICSS2Properties scope, PropertyValue value) {

        // A numeric elevation from a script reaches setElevation as a String.
        scope.setElevation((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Show or hide empty cells in a table
     */
    private PropertyValue getEmptyCells(ICSS2Properties scope) {
        // Wraps the empty-cells keyword.
        return toPropertyValue(scope.getEmptyCells());
    }

    /**
     * Show or hide empty cells in a table
     */
    private void setEmptyCells(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the empty-cells keyword.
        scope.setEmptyCells((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the float position of a box
     */
    private PropertyValue getFloat(ICSS2Properties scope) {
        // Backs the cssFloat name. The Java helper keeps the shorter name Float.
        return toPropertyValue(scope.getFloat());
    }

    /**
     * Set the float position of a box
     */
    private void setFloat(ICSS2Properties scope, PropertyValue value) {

        // Stores the value scripts assign to cssFloat after converting it to String.
        scope.setFloat((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font family, size, style, and variant
     */
    private PropertyValue getFont(ICSS2Properties scope) {
        // Wraps the font shorthand as the target reports it.
        return toPropertyValue(scope.getFont());
    }

    /**
     * Set the font family, size, style, and variant
     */
    private void setFont(ICSS2Properties scope, PropertyValue value) {

        // Stores only the shorthand. The separate font longhands are not set by this method.
        scope.setFont((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font family for text
     */
    private PropertyValue getFontFamily(ICSS2Properties scope) {
        // Wraps the family list.
        return toPropertyValue(scope.getFontFamily());
    }

    /**
     * Set the font family for text
     */
    private void setFontFamily(ICSS2Properties scope, PropertyValue value) {

        // Stores the family list as one String. This code does not split it at commas.
        scope.setFontFamily((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font size
     */
    private PropertyValue getFontSize(ICSS2Properties scope) {
        // Wraps the font size.
        return toPropertyValue(scope.getFontSize());
    }

    /**
     * Set the font size
     */
    private void setFontSize(ICSS2Properties scope, PropertyValue value) {

        // Stores the font size as converted text.
        scope.setFontSize((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Preserve the readability of text when font fallback occurs
     */
    private PropertyValue getFontSizeAdjust(ICSS2Properties scope) {
        // Wraps the size-adjust value.
        return toPropertyValue(scope.getFontSizeAdjust());
    }

    /**
     * Preserve the readability of text when font fallback occurs
     */
    private void setFontSizeAdjust(ICSS2Properties scope, PropertyValue value) {

        // A numeric size-adjust reaches the target as a String.
        scope.setFontSizeAdjust((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Select a normal, condensed, or expanded face from a font family
     */
    private PropertyValue getFontStretch(ICSS2Properties scope) {
        // Wraps the stretch keyword.
        return toPropertyValue(scope.getFontStretch());
    }

    /**
     * Select a normal, condensed, or expanded face from a font family
     */
    private void setFontStretch(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the stretch keyword.
        scope.setFontStretch((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font style
     */
    private PropertyValue getFontStyle(ICSS2Properties scope) {
        // Wraps the font style keyword.
        return toPropertyValue(scope.getFontStyle());
    }

    /**
     * Set the font style
     */
    private void setFontStyle(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the font style keyword.
        scope.setFontStyle((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font variant
     */
    private PropertyValue getFontVariant(ICSS2Properties scope) {
        // Wraps the font variant keyword.
        return toPropertyValue(scope.getFontVariant());
    }

    /**
     * Set the font variant
     */
    private void setFontVariant(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the font variant keyword.
        scope.setFontVariant((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the font weight
     */
    private PropertyValue getFontWeight(ICSS2Properties scope) {
        // Wraps the weight, which the target reports as text.
        return toPropertyValue(scope.getFontWeight());
    }

    /**
     * Set the font weight
     */
    private void setFontWeight(ICSS2Properties scope, PropertyValue value) {

        // A weight such as 700 from a script is converted to String before storage.
        scope.setFontWeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the height of an element
     */
    private PropertyValue getHeight(ICSS2Properties scope) {
        // Wraps the height value.
        return toPropertyValue(scope.getHeight());
    }

    /**
     * Set the height of an element
     */
    private void setHeight(ICSS2Properties scope, PropertyValue value) {

        // Stores the height as converted text. This code does not compare it with min or max
        // height.
        scope.setHeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the left edge position of an element
     */
    private PropertyValue getLeft(ICSS2Properties scope) {
        // Wraps the left offset.
        return toPropertyValue(scope.getLeft());
    }

    /**
     * Set the left edge position of an element
     */
    private void setLeft(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the left offset.
        scope.setLeft((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set extra space between characters in text
     */
    private PropertyValue getLetterSpacing(ICSS2Properties scope) {
        // Wraps the letter spacing value.
        return toPropertyValue(scope.getLetterSpacing());
    }

    /**
     * Set extra space between characters in text
     */
    private void setLetterSpacing(ICSS2Properties scope, PropertyValue value) {

        // Converts and stores the letter spacing value.
        scope.setLetterSpacing((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set the distance between lines
     */
    private PropertyValue getLineHeight(ICSS2Properties scope) {
        // Wraps the line height value.
        return toPropertyValue(scope.getLineHeight());
    }

    /**
     * Set the distance between lines
     */
    private void setLineHeight(ICSS2Properties scope, PropertyValue value) {

        // A unitless number is converted to String, so the target always gets text from this
        // method.
        scope.setLineHeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Set shorthand properties for list items
     */
    private PropertyValue getListStyle(ICSS2Properties scope) {
        // Wraps the list-style shorthand.
        return toPropertyValue(scope.getListStyle());
    }

    /**
     * Set shorthand properties for list items
     */
    private void setListStyle(ICSS2Properties scope, PropertyValue value) {

        // Stores the shorthand only. The three list longhands are not set by this method.
        scope.setListStyle((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify an image as a list-marker
     */
    private PropertyValue getListStyleImage(ICSS2Properties scope) {
        // Wraps the marker image value.
        return toPropertyValue(scope.getListStyleImage());
    }

    /**
     * Specify an image as a list-marker
     */
    private void setListStyleImage(ICSS2Properties scope, PropertyValue value) {

        // Stores the marker image text without loading anything.
        scope.setListStyleImage((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Specify if the list-item markers  occur inside or outside the content flow
     */
    private PropertyValue getListStylePosition(ICSS2Properties scope) {
        // Last getter in this class that passes the result to toPropertyValue without a cast.
        return toPropertyValue(scope.getListStylePosition());
    }

    /**
     * Specify if the list-item markers  occur inside or outside the content flow
     */
    private void setListStylePosition(ICSS2Properties scope, PropertyValue value) {

        // Last setter that converts through ValueConverter with the imported TypeHelper.typeOf.
        scope.setListStylePosition((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Unlike the getters above, this one casts the result to Object before calling
     * toPropertyValue. If that helper is overloaded, the Object form is chosen at compile time, so
     * the getters from here to the end may reach a different overload from the ones above.
     */
    private PropertyValue getListStyleType(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getListStyleType());
    }

    /**
     * Converts with IEncodingExtensions.convert and the TypeHelper from the reflection package.
     * That class is named in full because the imported TypeHelper comes from the types package, so
     * a change to the conversion rules must cover this group as well as the ValueConverter
     * setters.
     */
    private void setListStyleType(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setListStyleType((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the margin shorthand through the Object-typed call.
     */
    private PropertyValue getMargin(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMargin());
    }

    /**
     * Stores the margin shorthand after IEncodingExtensions conversion. The side margins are not
     * touched.
     */
    private void setMargin(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMargin((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the top margin through the Object-typed call.
     */
    private PropertyValue getMarginTop(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginTop());
    }

    /**
     * Stores the top margin. A null value object fails at getValue before conversion.
     */
    private void setMarginTop(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginTop((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the right margin.
     */
    private PropertyValue getMarginRight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginRight());
    }

    /**
     * Stores the right margin after IEncodingExtensions conversion.
     */
    private void setMarginRight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginRight((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the bottom margin.
     */
    private PropertyValue getMarginBottom(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginBottom());
    }

    /**
     * Stores the bottom margin after IEncodingExtensions conversion.
     */
    private void setMarginBottom(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginBottom((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the left margin.
     */
    private PropertyValue getMarginLeft(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginLeft());
    }

    /**
     * Stores the left margin after IEncodingExtensions conversion.
     */
    private void setMarginLeft(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginLeft((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the marker offset.
     */
    private PropertyValue getMarkerOffset(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarkerOffset());
    }

    /**
     * Stores the marker offset. A non-String conversion result throws ClassCastException before
     * the target is reached.
     */
    private void setMarkerOffset(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarkerOffset((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the marks value.
     */
    private PropertyValue getMarks(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarks());
    }

    /**
     * Converts and stores the marks value.
     */
    private void setMarks(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarks((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the maximum height.
     */
    private PropertyValue getMaxHeight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMaxHeight());
    }

    /**
     * Stores the maximum height without comparing it with height.
     */
    private void setMaxHeight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMaxHeight((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the maximum width.
     */
    private PropertyValue getMaxWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMaxWidth());
    }

    /**
     * Stores the maximum width without comparing it with width.
     */
    private void setMaxWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMaxWidth((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the minimum height.
     */
    private PropertyValue getMinHeight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMinHeight());
    }

    /**
     * Converts and stores the minimum height.
     */
    private void setMinHeight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMinHeight((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the minimum width.
     */
    private PropertyValue getMinWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMinWidth());
    }

    /**
     * Converts and stores the minimum width.
     */
    private void setMinWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMinWidth((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the orphans value, which the target reports as text rather than as an integer.
     */
    private PropertyValue getOrphans(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOrphans());
    }

    /**
     * A count such as 2 from a script is converted to String through IEncodingExtensions before
     * setOrphans receives it.
     */
    private void setOrphans(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOrphans((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the outline shorthand.
     */
    private PropertyValue getOutline(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutline());
    }

    /**
     * Stores the outline shorthand. Its longhands are not set by this method.
     */
    private void setOutline(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutline((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the outline color.
     */
    private PropertyValue getOutlineColor(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineColor());
    }

    /**
     * Converts and stores the outline color.
     */
    private void setOutlineColor(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineColor((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the outline style.
     */
    private PropertyValue getOutlineStyle(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineStyle());
    }

    /**
     * Converts and stores the outline style.
     */
    private void setOutlineStyle(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineStyle((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the outline width.
     */
    private PropertyValue getOutlineWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineWidth());
    }

    /**
     * Stores the outline width as converted text.
     */
    private void setOutlineWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineWidth((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the overflow keyword.
     */
    private PropertyValue getOverflow(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOverflow());
    }

    /**
     * Converts and stores the overflow keyword.
     */
    private void setOverflow(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOverflow((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the padding shorthand.
     */
    private PropertyValue getPadding(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPadding());
    }

    /**
     * Stores the padding shorthand. The side paddings are not touched.
     */
    private void setPadding(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPadding((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the top padding.
     */
    private PropertyValue getPaddingTop(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingTop());
    }

    /**
     * Converts and stores the top padding.
     */
    private void setPaddingTop(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingTop((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the right padding.
     */
    private PropertyValue getPaddingRight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingRight());
    }

    /**
     * Converts and stores the right padding.
     */
    private void setPaddingRight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingRight((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the bottom padding.
     */
    private PropertyValue getPaddingBottom(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingBottom());
    }

    /**
     * Converts and stores the bottom padding.
     */
    private void setPaddingBottom(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingBottom((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the left padding.
     */
    private PropertyValue getPaddingLeft(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingLeft());
    }

    /**
     * Converts and stores the left padding.
     */
    private void setPaddingLeft(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingLeft((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the page name.
     */
    private PropertyValue getPage(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPage());
    }

    /**
     * Converts and stores the page name.
     */
    private void setPage(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPage((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the page-break-after keyword.
     */
    private PropertyValue getPageBreakAfter(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakAfter());
    }

    /**
     * Converts and stores the page-break-after keyword.
     */
    private void setPageBreakAfter(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakAfter((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the page-break-before keyword.
     */
    private PropertyValue getPageBreakBefore(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakBefore());
    }

    /**
     * Converts and stores the page-break-before keyword.
     */
    private void setPageBreakBefore(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakBefore((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the page-break-inside keyword.
     */
    private PropertyValue getPageBreakInside(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakInside());
    }

    /**
     * Converts and stores the page-break-inside keyword.
     */
    private void setPageBreakInside(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakInside((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the pause shorthand.
     */
    private PropertyValue getPause(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPause());
    }

    /**
     * Stores the pause shorthand. pauseAfter and pauseBefore are not set by this method.
     */
    private void setPause(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPause((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the pause-after value.
     */
    private PropertyValue getPauseAfter(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPauseAfter());
    }

    /**
     * Converts and stores the pause-after value.
     */
    private void setPauseAfter(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPauseAfter((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Wraps the pause-before value.
     */
    private PropertyValue getPauseBefore(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPauseBefore());
    }

    /**
     * Last setter that converts through IEncodingExtensions. The next setter uses a different
     * route.
     */
    private void setPauseBefore(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPauseBefore((String) IEncodingExtensions.convert(value.getValue(),
                com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper.typeOf(String.class)));
    }

    /**
     * Last getter whose parameter is named sourceObject. It uses the same Object cast as its
     * neighbours.
     */
    private PropertyValue getPitch(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPitch());
    }

    /**
     * Converts through ValueConverter.convert with TypeHelper.forClass from the runtime package,
     * written in full to avoid the imported types TypeHelper. This is the third conversion route
     * in the class, so a change to one route does not reach setters that use the others.
     */
    private void setPitch(ICSS2Properties properties, PropertyValue value) {
        properties.setPitch((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the pitch range, which the target reports as text.
     */
    private PropertyValue getPitchRange(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getPitchRange());
    }

    /**
     * A numeric pitch range from a script is converted to String through the runtime TypeHelper
     * route.
     */
    private void setPitchRange(ICSS2Properties properties, PropertyValue value) {
        properties.setPitchRange((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the play-during value.
     */
    private PropertyValue getPlayDuring(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getPlayDuring());
    }

    /**
     * Converts and stores the play-during value.
     */
    private void setPlayDuring(ICSS2Properties properties, PropertyValue value) {
        properties.setPlayDuring((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the positioning keyword.
     */
    private PropertyValue getPosition(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getPosition());
    }

    /**
     * Stores the positioning keyword. The top, right, bottom and left offsets are left unchanged.
     */
    private void setPosition(ICSS2Properties properties, PropertyValue value) {
        properties.setPosition((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the quotes value.
     */
    private PropertyValue getQuotes(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getQuotes());
    }

    /**
     * Stores the quote pairs as one converted String.
     */
    private void setQuotes(ICSS2Properties properties, PropertyValue value) {
        properties.setQuotes((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the richness value.
     */
    private PropertyValue getRichness(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getRichness());
    }

    /**
     * A number assigned from a script reaches setRichness as text.
     */
    private void setRichness(ICSS2Properties properties, PropertyValue value) {
        properties.setRichness((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the right offset.
     */
    private PropertyValue getRight(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getRight());
    }

    /**
     * Converts and stores the right offset.
     */
    private void setRight(ICSS2Properties properties, PropertyValue value) {
        properties.setRight((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the page size value.
     */
    private PropertyValue getSize(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSize());
    }

    /**
     * Converts and stores the page size value.
     */
    private void setSize(ICSS2Properties properties, PropertyValue value) {
        properties.setSize((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the speak keyword.
     */
    private PropertyValue getSpeak(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeak());
    }

    /**
     * Converts and stores the speak keyword.
     */
    private void setSpeak(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeak((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the speak-header keyword.
     */
    private PropertyValue getSpeakHeader(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakHeader());
    }

    /**
     * Converts and stores the speak-header keyword.
     */
    private void setSpeakHeader(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakHeader((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the speak-numeral keyword.
     */
    private PropertyValue getSpeakNumeral(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakNumeral());
    }

    /**
     * Converts and stores the speak-numeral keyword.
     */
    private void setSpeakNumeral(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakNumeral((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the speak-punctuation keyword.
     */
    private PropertyValue getSpeakPunctuation(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakPunctuation());
    }

    /**
     * Converts and stores the speak-punctuation keyword.
     */
    private void setSpeakPunctuation(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakPunctuation((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the speech rate.
     */
    private PropertyValue getSpeechRate(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeechRate());
    }

    /**
     * A rate given as a number is converted to String before setSpeechRate receives it.
     */
    private void setSpeechRate(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeechRate((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the stress value.
     */
    private PropertyValue getStress(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getStress());
    }

    /**
     * Converts and stores the stress value.
     */
    private void setStress(ICSS2Properties properties, PropertyValue value) {
        properties.setStress((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the table layout keyword.
     */
    private PropertyValue getTableLayout(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTableLayout());
    }

    /**
     * Converts and stores the table layout keyword.
     */
    private void setTableLayout(ICSS2Properties properties, PropertyValue value) {
        properties.setTableLayout((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the horizontal alignment keyword.
     */
    private PropertyValue getTextAlign(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextAlign());
    }

    /**
     * Converts and stores the alignment. verticalAlign is not touched.
     */
    private void setTextAlign(ICSS2Properties properties, PropertyValue value) {
        properties.setTextAlign((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the decoration list.
     */
    private PropertyValue getTextDecoration(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextDecoration());
    }

    /**
     * Stores the decoration list as one String.
     */
    private void setTextDecoration(ICSS2Properties properties, PropertyValue value) {
        properties.setTextDecoration((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the text indent.
     */
    private PropertyValue getTextIndent(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextIndent());
    }

    /**
     * Converts and stores the text indent.
     */
    private void setTextIndent(ICSS2Properties properties, PropertyValue value) {
        properties.setTextIndent((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the shadow list.
     */
    private PropertyValue getTextShadow(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextShadow());
    }

    /**
     * Stores the shadow list as one String. This code does not parse the individual shadows.
     */
    private void setTextShadow(ICSS2Properties properties, PropertyValue value) {
        properties.setTextShadow((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the transform keyword.
     */
    private PropertyValue getTextTransform(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextTransform());
    }

    /**
     * Converts and stores the transform keyword.
     */
    private void setTextTransform(ICSS2Properties properties, PropertyValue value) {
        properties.setTextTransform((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the top offset.
     */
    private PropertyValue getTop(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTop());
    }

    /**
     * Converts and stores the top offset.
     */
    private void setTop(ICSS2Properties properties, PropertyValue value) {
        properties.setTop((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the bidi keyword.
     */
    private PropertyValue getUnicodeBidi(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getUnicodeBidi());
    }

    /**
     * Converts and stores the bidi keyword. direction is left unchanged.
     */
    private void setUnicodeBidi(ICSS2Properties properties, PropertyValue value) {
        properties.setUnicodeBidi((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the vertical alignment.
     */
    private PropertyValue getVerticalAlign(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVerticalAlign());
    }

    /**
     * Stores the vertical alignment as text, whether a script assigned a keyword or a number.
     */
    private void setVerticalAlign(ICSS2Properties properties, PropertyValue value) {
        properties.setVerticalAlign((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the visibility keyword.
     */
    private PropertyValue getVisibility(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVisibility());
    }

    /**
     * Converts and stores the visibility keyword. This binding does not trigger a repaint.
     */
    private void setVisibility(ICSS2Properties properties, PropertyValue value) {
        properties.setVisibility((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the voice family list.
     */
    private PropertyValue getVoiceFamily(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVoiceFamily());
    }

    /**
     * Converts and stores the voice family list.
     */
    private void setVoiceFamily(ICSS2Properties properties, PropertyValue value) {
        properties.setVoiceFamily((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the volume value.
     */
    private PropertyValue getVolume(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVolume());
    }

    /**
     * A numeric volume from a script is converted to String before storage.
     */
    private void setVolume(ICSS2Properties properties, PropertyValue value) {
        properties.setVolume((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the white-space keyword.
     */
    private PropertyValue getWhiteSpace(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWhiteSpace());
    }

    /**
     * Converts and stores the white-space keyword.
     */
    private void setWhiteSpace(ICSS2Properties properties, PropertyValue value) {
        properties.setWhiteSpace((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the widows value, which the target reports as text.
     */
    private PropertyValue getWidows(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWidows());
    }

    /**
     * A count from a script is converted to String before setWidows receives it.
     */
    private void setWidows(ICSS2Properties properties, PropertyValue value) {
        properties.setWidows((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the width value.
     */
    private PropertyValue getWidth(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWidth());
    }

    /**
     * Converts and stores the width. This code does not compare it with min or max width.
     */
    private void setWidth(ICSS2Properties properties, PropertyValue value) {
        properties.setWidth((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the word spacing value.
     */
    private PropertyValue getWordSpacing(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWordSpacing());
    }

    /**
     * Converts and stores the word spacing value.
     */
    private void setWordSpacing(ICSS2Properties properties, PropertyValue value) {
        properties.setWordSpacing((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }

    /**
     * Wraps the z-index value, which the target reports rather than an integer held in this class.
     */
    private PropertyValue getZIndex(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getZIndex());
    }

    /**
     * A z-index such as 10 assigned from a script is converted to String through the runtime
     * TypeHelper route before setZIndex receives it.
     */
    private void setZIndex(ICSS2Properties properties, PropertyValue value) {
        properties.setZIndex((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.forClass(String.class)));
    }
}
