/*
 * Resolves a style id to a computed value for one element by trying sources in a fixed order: a
 * validator veto that forces the initial value, values declared in the converter policy, a
 * redirect to another id chosen from a computed value, the element's computed style, and finally
 * the converter's own resolve. Nodes form a parent chain, used for inheritance by resolveProperty
 * and resolveFromAncestors. Every node shares one lazily built table from style ids to validator
 * property ids. Recursive lookups go through the overridable resolveValue, so a caching subclass
 * also caches the intermediate values. resolveDirect is a narrower variant that skips the
 * validator and uses only explicitly set element styles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style3;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.PropertyException;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css3.CssValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public abstract class StyleNode {
    /**
     * Guards the one-time build of idToProperty together with the synchronized modifier on
     * getPropertyIdMap.
     */
    private static final Object lock = new Object();
    /**
     * Fetched once per node; resolveValue asks it whether a mapped property applies in this node's
     * context.
     */
    private final CssValidator comparer = CssValidator.getInstance();
    private final ConverterPolicy context;
    private final Element element;
    /**
     * Shared by all nodes and null until the first getPropertyIdMap call; read only through that
     * method.
     */
    private static Dictionary3<Integer, PropertyId> idToProperty;
    /**
     * Null for a root node, where resolveFromAncestors falls back to the converter default.
     */
    protected StyleNode parent;

    public StyleNode(ConverterPolicy context, StyleNode parent) {
        this.context = context;
        // Captured once here; getStyleValue reads this copy, while resolveValue and resolveDirect
        // test context.getElement() at call time.
        this.element = context.getElement();
        this.parent = parent;
    }
    
    // Maps internal property ids to the property ids checked by the validator and the computed style.
    private static synchronized Dictionary3<Integer, PropertyId> getPropertyIdMap() {
        // Because the whole method is synchronized, no caller can obtain the map while it is still
        // being filled, even though it is assigned before its entries are added.
        if (idToProperty == null) {
            synchronized (lock) {
                if (idToProperty == null) {
                    idToProperty = new Dictionary3<>();
                    // Keys are full style ids, all below 512, so a styleId with any bit above the
                    // low nine set never matches here. A few PropertyIds sit under two keys, so
                    // the table can't be inverted.
                    idToProperty.addItem(3, PropertyId.COLOR);
                    idToProperty.addItem(4, PropertyId.BACKGROUND_COLOR);
                    idToProperty.addItem(5, PropertyId.BACKGROUND_IMAGE);
                    idToProperty.addItem(6, PropertyId.BACKGROUND_POSITION);
                    idToProperty.addItem(7, PropertyId.FONT_FAMILY);
                    idToProperty.addItem(18, PropertyId.FONT_SIZE);
                    idToProperty.addItem(19, PropertyId.FONT_STYLE);
                    idToProperty.addItem(20, PropertyId.FONT_VARIANT);
                    idToProperty.addItem(25, PropertyId.FONT_WEIGHT);
                    idToProperty.addItem(26, PropertyId.HEIGHT);
                    idToProperty.addItem(27, PropertyId.HYPHENS);
                    idToProperty.addItem(35, PropertyId.LETTER_SPACING);
                    idToProperty.addItem(36, PropertyId.LINE_HEIGHT);
                    idToProperty.addItem(37, PropertyId.LIST_STYLE_IMAGE);
                    idToProperty.addItem(28, PropertyId.MARGIN_BOTTOM);
                    idToProperty.addItem(29, PropertyId.MARGIN_LEFT);
                    idToProperty.addItem(30, PropertyId.MARGIN_RIGHT);
                    idToProperty.addItem(21, PropertyId.FONT_SIZE_ADJUST);
                    idToProperty.addItem(31, PropertyId.MARGIN_TOP);
                    idToProperty.addItem(142, PropertyId.PADDING_BOTTOM);
                    idToProperty.addItem(141, PropertyId.PADDING_LEFT);
                    idToProperty.addItem(144, PropertyId.PADDING_RIGHT);
                    idToProperty.addItem(139, PropertyId.PADDING_TOP);
                    idToProperty.addItem(114, PropertyId.BORDER_BOTTOM_COLOR);
                    idToProperty.addItem(117, PropertyId.BORDER_BOTTOM_STYLE);
                    idToProperty.addItem(115, PropertyId.BORDER_LEFT_COLOR);
                    idToProperty.addItem(116, PropertyId.BORDER_LEFT_STYLE);
                    idToProperty.addItem(38, PropertyId.LEFT);
                    idToProperty.addItem(196, PropertyId.CONTENT);
                    idToProperty.addItem(108, PropertyId.TRANSFORM);
                    idToProperty.addItem(168, PropertyId.ADJUST);
                    idToProperty.addItem(210, PropertyId.WHITE_SPACE);
                    idToProperty.addItem(206, PropertyId.WIDTH);
                    idToProperty.addItem(194, PropertyId.BORDER_COLOR);
                    idToProperty.addItem(189, PropertyId.WHITESPACE);
                    idToProperty.addItem(134, PropertyId.UNICODE_BIDI);
                    idToProperty.addItem(128, PropertyId.VISIBILITY);
                    idToProperty.addItem(129, PropertyId.VERTICAL_ALIGN);
                    idToProperty.addItem(121, PropertyId.TEXT_TRANSFORM);
                    idToProperty.addItem(123, PropertyId.TEXT_DECORATION);
                    idToProperty.addItem(208, PropertyId.WORD_WRAP);
                    idToProperty.addItem(234, PropertyId.STROKE_WIDTH);
                    idToProperty.addItem(11, PropertyId.FILL_OPACITY);
                    idToProperty.addItem(204, PropertyId.BORDER_TOP_WIDTH);
                    idToProperty.addItem(201, PropertyId.BORDER_TOP_COLOR);
                    idToProperty.addItem(200, PropertyId.BORDER_TOP_STYLE);
                    idToProperty.addItem(61, PropertyId.IMAGERENDERING);
                    idToProperty.addItem(135, PropertyId.OUTLINE_STYLE);
                    idToProperty.addItem(136, PropertyId.TEXT_OVERFLOW);
                    idToProperty.addItem(237, PropertyId.STROKE_MITERLIMIT);
                    idToProperty.addItem(64, PropertyId.RX);
                    idToProperty.addItem(69, PropertyId.TEXT_LAYOUT_DIRECTION);
                    idToProperty.addItem(280, PropertyId.BORDER_SPACING);
                    idToProperty.addItem(74, PropertyId.Y);
                    idToProperty.addItem(76, PropertyId.BORDER_RIGHT_STYLE);
                    idToProperty.addItem(77, PropertyId.BORDER_RIGHT_WIDTH);
                    idToProperty.addItem(78, PropertyId.BORDER_RIGHT_COLOR);
                    idToProperty.addItem(79, PropertyId.BORDER_LEFT_WIDTH);
                    idToProperty.addItem(279, PropertyId.X);
                    idToProperty.addItem(236, PropertyId.PADDING);
                    idToProperty.addItem(41, PropertyId.BACKGROUND);
                    idToProperty.addItem(49, PropertyId.LIST_STYLE);
                    idToProperty.addItem(50, PropertyId.MARGIN);
                    idToProperty.addItem(51, PropertyId.OUTLINE);
                    idToProperty.addItem(53, PropertyId.OVERFLOW);
                    idToProperty.addItem(54, PropertyId.TEXT);
                    idToProperty.addItem(56, PropertyId.SRC);
                    idToProperty.addItem(109, PropertyId.COVER);
                    idToProperty.addItem(112, PropertyId.BACKGROUND_WIDTH);
                    idToProperty.addItem(238, PropertyId.BORDER_SPACING);
                    idToProperty.addItem(186, PropertyId.BORDER_STYLE);
                    idToProperty.addItem(190, PropertyId.LIGHTING_COLOR);
                    idToProperty.addItem(195, PropertyId.VIEW_BOX);
                    idToProperty.addItem(242, PropertyId.STROKE_WEIGHT);
                    idToProperty.addItem(198, PropertyId.BORDER_BOTTOM_WIDTH);
                    idToProperty.addItem(147, PropertyId.DICOMPTYPE);
                    idToProperty.addItem(146, PropertyId.COMP_OPERATION);
                    idToProperty.addItem(145, PropertyId.COMP_IN);
                    idToProperty.addItem(217, PropertyId.CLIP);
                    idToProperty.addItem(218, PropertyId.CLIP_PATH);
                    idToProperty.addItem(153, PropertyId.FILL_RULE);
                    idToProperty.addItem(81, PropertyId.BACKGROUND_CLIP);
                    idToProperty.addItem(80, PropertyId.BACKGROUND_ORIGIN);
                    idToProperty.addItem(219, PropertyId.TEXT_RENDERING);
                    idToProperty.addItem(253, PropertyId.SPACE);
                    idToProperty.addItem(230, PropertyId.FLOOD_OPACITY);
                    idToProperty.addItem(229, PropertyId.FILTER);
                    idToProperty.addItem(227, PropertyId.BASELINE_SHIFT);
                    idToProperty.addItem(228, PropertyId.BORDER);
                    idToProperty.addItem(192, PropertyId.BORDER_TOP);
                    idToProperty.addItem(199, PropertyId.BORDER_RIGHT);
                    idToProperty.addItem(86, PropertyId.FLOOD_COLOR);
                    idToProperty.addItem(57, PropertyId.FLOOD_COLOR);
                    idToProperty.addItem(205, PropertyId.ZOOM);
                    idToProperty.addItem(59, PropertyId.ZOOM);
                    idToProperty.addItem(261, PropertyId.FONT_STRETCH);
                }
            }
        }
        return idToProperty;
    }

    private static AbstractConverter getDescriptor(final int id) {
        // Ids outside 1 to 282, including 0, get no converter, which makes every resolver in this
        // class return null.
        if (id >= 1 && id <= 282) {
            return ConverterPolicy.getConverter(id);
        }
        return null;
    }

    /**
     * Always passes true for both flags, which is the path a CachingStyleNode stores.
     */
    public ComputedValue getComputedValue(final int styleId) {
        return this.resolveValue(styleId, true, true);
    }

    // The low 9 bits of styleId select the property; the remaining bits are passed on to the converter.
    public ComputedValue resolveValue(final int styleId, final boolean byParentNodes, final boolean cache) {
        // Example: styleId 517 gives 517 & 511 = 5 as the converter id, and 517 & 0xFFFFFE00 = 512
        // is what reaches sp.resolve at the end.
        final AbstractConverter sp = getDescriptor(styleId & 511);
        if (sp != null) {
            // A validator veto takes priority over declared values: the converter's initial value
            // is used instead.
            if (getPropertyIdMap().containsKey(styleId) && !this.comparer.isValid(getPropertyIdMap().get_Item(styleId), this.context)) {
                return this.computeValue(sp.getName(), sp.getInitialValue(), sp);
            }
            // Declared values are keyed by the full styleId, so the same property with different
            // high bits can hold different declarations.
            if (this.context.getDeclaredValues().containsKey(styleId)) {
                return this.computeValue(sp.getName(), (CSSValue) this.context.getDeclaredValues().get_Item(styleId), sp);
            }
            if (sp.hasPrimaryMapping()) {
                // The converter picks another style id from the computed value of id 208 and
                // resolution restarts there with the same flags; getValue is called directly, so
                // that computed value must be non-null.
                return this.resolveValue(sp.mapPrimary(this.getComputedValue(208).getValue()), byParentNodes, cache);
            }
            if (sp.hasSecondaryMapping()) {
                // Same redirect as above, but driven by the computed value of id 257.
                return this.resolveValue(sp.mapSecondary(this.getComputedValue(257).getValue()), byParentNodes, cache);
            }
            if (this.context.getElement() != null && getPropertyIdMap().containsKey(styleId)) {
                // Only ids present in the table can read the element's computed style; with cache
                // false a non-explicit value comes back null.
                return this.computeValue(sp.getName(), this.getStyleValue(styleId, cache), sp);
            }
            // Last resort: the converter resolves the value itself, receiving only the high bits
            // of the id plus this node and both flags.
            return sp.resolve(styleId & 0xFFFFFE00, this, byParentNodes, cache);
        }
        return null;
    }

    /**
     * Callers must check that propertyId is in the table first. A value the element didn't set
     * explicitly is returned only when cache is true; otherwise null, which computeValue turns
     * into a null result.
     */
    private CSSValue getStyleValue(final int propertyId, final boolean cache) {
        final PropertyId descriptor = getPropertyIdMap().get_Item(propertyId);
        final StyleDeclarationBase styleDeclaration = this.element.getComputedStyle();
        final CSSValue value = styleDeclaration.getValue(descriptor);
        if (!styleDeclaration.getPropertyInfo(descriptor).isExplicit()) {
            return cache ? value : null;
        }
        return value;
    }

    /**
     * Unlike resolveValue, this skips the validator check and passes false for both flags, so only
     * explicitly set element styles are used. The secondary-mapping branch still goes through
     * getComputedValue, so that redirect gets full resolution rather than direct lookup.
     */
    public ComputedValue resolveDirect(final int styleId) {
        final AbstractConverter sp = getDescriptor(styleId & 511);
        if (sp != null) {
            if (this.context.getDeclaredValues().containsKey(styleId)) {
                return this.computeValue(sp.getName(), (CSSValue) this.context.getDeclaredValues().get_Item(styleId), sp);
            }
            if (sp.hasPrimaryMapping()) {
                return this.resolveDirect(sp.mapPrimary(this.getComputedValue(208).getValue()));
            }
            if (sp.hasSecondaryMapping()) {
                return this.getComputedValue(sp.mapSecondary(this.getComputedValue(257).getValue()));
            }
            if (this.context.getElement() != null && getPropertyIdMap().containsKey(styleId)) {
                return this.computeValue(sp.getName(), this.getStyleValue(styleId, false), sp);
            }
            return sp.resolve(styleId & 0xFFFFFE00, this, false, false);
        }
        return null;
    }

    private ComputedValue computeValue(final String name, final CSSValue cssValue, final AbstractConverter sp) {
        try {
            // A null input short-circuits to null without calling the converter.
            if (cssValue == null) {
                return null;
            }
            return sp.convert(this, cssValue, this.context.getConversionContext());
        } catch (PropertyException e) {
            // A PropertyException is reported with this node, the context's source, the name and
            // error level, and turns into a null result; other exceptions propagate.
            this.context.getErrorHandler().report(this, this.context.getSource(), name, sp.getName(), e, this.context.errorLevel);
            return null;
        }
    }

    public ConverterPolicy getContext() {
        return this.context;
    }

    public ConverterPolicy getParentContext() {
        // Null at the root of the chain.
        if (this.parent != null) {
            return this.parent.getContext();
        }
        return null;
    }

    public StyleNode getParent() {
        return this.parent;
    }

    public ComputedValue resolveProperty(final int propId) {
        // propId is used as given, not masked, so ids above 282 find no converter and end in a
        // null result from resolveLocal.
        final AbstractConverter sp = getDescriptor(propId);
        if (sp != null && sp.isInherited()) {
            // Inherited properties take the parent's value; any other property, or a root node,
            // gets the converter default.
            return this.resolveFromAncestors(propId);
        }
        return this.resolveLocal(propId);
    }

    public ComputedValue resolveFromAncestors(final int propId) {
        if (this.parent != null) {
            // Goes through the parent's getComputedValue, so a caching parent answers from its
            // cache after the first lookup.
            return this.parent.getComputedValue(propId);
        }
        return this.resolveLocal(propId);
    }

    private ComputedValue resolveLocal(final int propId) {
        final AbstractConverter sp = getDescriptor(propId);
        if (sp != null) {
            // The converter computes the default for this node; no declarations or element styles
            // are consulted.
            return sp.computeDefault(this);
        }
        return null;
    }
}
