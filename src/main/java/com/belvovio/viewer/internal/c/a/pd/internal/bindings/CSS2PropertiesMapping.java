package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

// Binds each CSS2 property (azimuth through zIndex) to its getter and setter.
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties> {
    /**
     * The browsing context is only handed to the base binding; this class keeps no copy of its
     * own.
     */
    public CSS2PropertiesMapping(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // This string is the fixed type name the binding reports. Changing it changes the name
        // under which these 121 properties are exposed as a group, not the names of the properties
        // themselves.
        return "CSS2Properties";
    }

    /**
     * Wires one getter/setter pair per CSS2 property into the registry. The method keeps no state
     * of its own. Each anonymous delegate is created once per call of this method, not once per
     * property access, so a read or write through the registry only pays for one extra virtual
     * call. Outside the border, margin and padding groups, entries run alphabetically by
     * registered name; cssFloat sits where float would. Inside those groups, per-side entries
     * follow top, right, bottom, left order. New entries can be placed by the same rule without
     * affecting the others, since no entry here refers to another.
     */
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Every registration has the same shape: the name it is registered under, the constant 3,
        // a getter delegate that takes the style object and returns its current PropertyValue, and
        // a setter delegate that takes the style object and the new value. The value 3 is passed
        // unchanged by every entry in this method, so a new property added here should pass the
        // same value unless its registration is meant to differ.
        registry.registerUnary("azimuth", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                // The getter delegate forwards directly and adds no conversion. Whatever
                // PropertyValue the accessor returns, including one it builds fresh, is what the
                // registry receives.
                return getAzimuth(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                // item0 is the style object being written and item1 the value being assigned. The
                // delegate returns nothing, so no result of the assignment flows back through this
                // path.
                setAzimuth(item0, item1);
            }
        });

        // background is the shorthand for the five background entries that follow. Like every
        // other shorthand here, it gets its own pair, and any relation to backgroundColor or the
        // rest is outside this method.
        registry.registerUnary("background", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getBackground(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setBackground(item0, item1);
            }
        });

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

        // border is a shorthand over the per-side and per-aspect properties registered after it.
        // This method treats it as one more independent pair and does not forward a write on
        // border to borderTop, borderColor or any other entry.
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

        // These four per-side shorthands come in top, right, bottom, left order, not alphabetical
        // order. The same order is used for the color, style and width groups that follow and for
        // margin and padding. Keeping it makes a missing side easy to spot.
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

        // The per-side longhands form three blocks of four: colors, then styles, then widths. With
        // the four side shorthands and the five whole-box entries, the border family has 21
        // registrations, each a separate pair.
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

        // borderWidth sets the width of all four sides. It is registered after the per-side widths
        // rather than next to borderColor and borderStyle, which still have no ordering effect
        // here.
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

        // bottom is one of the four box offsets. The other three, left, right and top, are spread
        // through the list by name rather than grouped with it.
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

        // captionSide, emptyCells, borderCollapse, borderSpacing and tableLayout are the table
        // properties. borderCollapse and borderSpacing sit inside the border group by name, not
        // with the other table entries.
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

        // content, counterIncrement, counterReset and quotes make up the generated-content group.
        // Each is registered on its own and in this method they do not read one another.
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

        // cue is an aural shorthand for cueBefore and cueAfter. Note that alphabetical order puts
        // cueAfter first, which is the reverse of the box-order convention used for the sides.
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

        // elevation belongs to the aural set with azimuth, cue, pause, pitch, playDuring,
        // richness, speak, speechRate, stress, voiceFamily and volume. This method makes no
        // distinction between aural and visual properties.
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

        // Scripts see this property as cssFloat, while its accessors are named getFloat and
        // setFloat. This is the only entry whose registered name is not the accessor name minus
        // its get or set prefix with a lowercased first letter. A rename on either side has to
        // keep this pairing by hand.
        registry.registerUnary("cssFloat", 3, new AsyncFunc1<ICSS2Properties, PropertyValue>() {
            @Override
            public PropertyValue invoke(final ICSS2Properties item0) {
                return getFloat(item0);
            }
        }, new AsyncAction2<ICSS2Properties, PropertyValue>() {
            @Override
            public void invoke(final ICSS2Properties item0, final PropertyValue item1) {
                setFloat(item0, item1);
            }
        });

        // font is a shorthand whose parts include fontStyle, fontVariant, fontWeight, fontSize,
        // lineHeight and fontFamily. lineHeight is registered later under its own name, away from
        // the font group, because of alphabetical placement.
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

        // fontSizeAdjust and fontStretch are not part of the font shorthand, but they are
        // registered in the same way as its parts.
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

        // height and width are each registered apart from their minHeight, maxHeight, minWidth and
        // maxWidth limits. Nothing here enforces that a minimum stays at or below a maximum.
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

        // lineHeight also belongs to the font shorthand even though it sits here by name. A change
        // to how font is handled must take this entry into account as well.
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

        // listStyle is the shorthand for listStyleImage, listStylePosition and listStyleType,
        // which follow it in alphabetical order.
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

        // margin is the shorthand for the four marginTop through marginLeft entries below, yet
        // each gets its own independent accessor pair. For example, under CSS2 a value of "1px
        // 2px" means top and bottom 1px, right and left 2px. Nothing in this method copies such a
        // value into marginTop or the other sides, and nothing reads them back to build margin.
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

        // markerOffset is registered like any other property. Its pair has no relation to
        // listStylePosition in this method.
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

        // marks and size belong to the paged group despite being placed by name among unrelated
        // entries.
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

        // The four min and max size properties are adjacent by name and use the same shape as the
        // rest.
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

        // orphans and widows hold integer line counts for page breaking; widows is registered near
        // the end by name.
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

        // outline is the shorthand for outlineColor, outlineStyle and outlineWidth, registered
        // right after it.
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

        // padding follows the same pattern as margin: a shorthand registered next to its four
        // per-side entries, with no link between them made in this method. A value such as "4px"
        // for all sides is passed to setPadding alone.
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

        // page, pageBreakAfter, pageBreakBefore and pageBreakInside, along with marks, size,
        // orphans and widows, apply to paged media but are registered exactly like the screen
        // properties.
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

        // pause is the aural shorthand for pauseBefore and pauseAfter; like cue, its parts are in
        // alphabetical order.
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

        // pitch and pitchRange are separate properties; pitchRange is not a part of pitch.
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

        // position decides whether the offsets top, right, bottom and left and zIndex take effect.
        // Here all of them are still registered independently of it.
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

        // speak, speakHeader, speakNumeral and speakPunctuation are four separate aural
        // properties, not a shorthand with parts.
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

        // textAlign, textDecoration, textIndent, textShadow and textTransform are separate
        // entries; none is a shorthand for the others.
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

        // unicodeBidi works together with direction, which is registered earlier by name; here the
        // two are independent.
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

        // zIndex takes either auto or an integer. It is the last registration, so a new property
        // that sorts after it goes at the end.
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
}
