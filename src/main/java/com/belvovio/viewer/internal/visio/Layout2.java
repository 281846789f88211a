/*
 * Groups layout settings: permeability flags, shape placement, plow and routing codes, connector
 * line-jump options, splitting, display level and relationships. Each setting is a value object
 * created once, most of them with Integer.MIN_VALUE passed to the constructor. Getters hand the
 * objects out for in-place edits, and only del has a setter. A LayoutNode created with the parent
 * reports the group as default through isDefault, which checks every field.
 */
package com.belvovio.viewer.internal.visio;

public class Layout2 {
    private NamedNode node = null;

    private int del = 0;
    private ShapePlaceStyle shapePlaceStyle = new ShapePlaceStyle(28);
    /**
     * The ThemableIntValue fields start from 0 and Integer.MIN_VALUE, and isDefault judges each
     * one by its own isDefault.
     */
    private ThemableIntValue permeableX = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue permeableY = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue permeablePlace = new ThemableIntValue(0, Integer.MIN_VALUE);
    /**
     * isDefault tests the code-typed settings with isUndefined instead of isDefault.
     */
    private ShapeFixedCode shapeFixedCode = new ShapeFixedCode(Integer.MIN_VALUE);
    private ShapePlowCode shapePlowCode = new ShapePlowCode(Integer.MIN_VALUE);
    private ShapeRouteStyle shapeRouteStyle = new ShapeRouteStyle(Integer.MIN_VALUE);
    private ConFixedCode conFixedCode = new ConFixedCode(Integer.MIN_VALUE);
    private ConLineJumpCode conLineJumpCode = new ConLineJumpCode(Integer.MIN_VALUE);
    private ConLineJumpStyle conLineJumpStyle = new ConLineJumpStyle(Integer.MIN_VALUE);
    private ConLineJumpDirX conLineJumpDirX = new ConLineJumpDirX(Integer.MIN_VALUE);
    private ConLineJumpDirY conLineJumpDirY = new ConLineJumpDirY(Integer.MIN_VALUE);
    private ShapePlaceFlip shapePlaceFlip = new ShapePlaceFlip(Integer.MIN_VALUE);
    private ConLineRouteExt conLineRouteExt = new ConLineRouteExt(Integer.MIN_VALUE);
    private ThemableIntValue shapeSplit = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue shapeSplittable = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue displayLevel = new ThemableIntValue(0, Integer.MIN_VALUE);
    /**
     * ThemeValue takes Integer.MIN_VALUE for both of its arguments.
     */
    private ThemeValue relationships = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * There is only this package-private constructor, so every layout gets its node and parent
     * when it is built. The node's constructor calls getTypeName on this object while it is being
     * set up.
     */
    Layout2(NamedNode parent)
    {
        this.node = new LayoutNode(this, parent);
    }


    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "Layout";
    }


    /**
     * Joins every field with short-circuit &&. If del is set to 1, for example, the result is
     * false and the remaining settings are not consulted.
     */
    boolean isDefault()
    {
        return this.del == 0
                && this.permeableX.isDefault()
                && this.permeableY.isDefault()
                && this.permeablePlace.isDefault()
                && this.shapeFixedCode.isUndefined()
                && this.shapePlowCode.isUndefined()
                && this.shapeRouteStyle.isUndefined()
                && this.conFixedCode.isUndefined()
                && this.conLineJumpCode.isUndefined()
                && this.conLineJumpStyle.isUndefined()
                && this.conLineJumpDirX.isUndefined()
                && this.conLineJumpDirY.isUndefined()
                && this.shapePlaceFlip.isUndefined()
                && this.shapePlaceStyle.isUndefined()
                && this.conLineRouteExt.isUndefined()
                && this.shapeSplit.isDefault()
                && this.shapeSplittable.isDefault()
                && this.relationships.isDefault()
                && this.displayLevel.isDefault();
    }


    /**
     * del is the only plain int here; it counts toward isDefault only while it differs from 0.
     */
    public int getDel()
    {
        return this.del;
    }

    public void setDel(int value)
    {
        this.del = value;
    }

    /**
     * Getters return the held objects themselves, so edits made through a returned object are what
     * isDefault later sees.
     */
    public ShapePlaceStyle getShapePlaceStyle()
    {
        return this.shapePlaceStyle;
    }

    public ThemableIntValue getPermeableX()
    {
        return this.permeableX;
    }

    public ThemableIntValue getPermeableY()
    {
        return this.permeableY;
    }

    public ThemableIntValue getPermeablePlace()
    {
        return this.permeablePlace;
    }

    public ShapeFixedCode getShapeFixedCode()
    {
        return this.shapeFixedCode;
    }

    public ShapePlowCode getShapePlowCode()
    {
        return this.shapePlowCode;
    }

    public ShapeRouteStyle getShapeRouteStyle()
    {
        return this.shapeRouteStyle;
    }

    public ConFixedCode getConFixedCode()
    {
        return this.conFixedCode;
    }

    public ConLineJumpCode getConLineJumpCode()
    {
        return this.conLineJumpCode;
    }

    public ConLineJumpStyle getConLineJumpStyle()
    {
        return this.conLineJumpStyle;
    }

    public ConLineJumpDirX getConLineJumpDirX()
    {
        return this.conLineJumpDirX;
    }

    public ConLineJumpDirY getConLineJumpDirY()
    {
        return this.conLineJumpDirY;
    }

    public ShapePlaceFlip getShapePlaceFlip()
    {
        return this.shapePlaceFlip;
    }

    public ConLineRouteExt getConLineRouteExt()
    {
        return this.conLineRouteExt;
    }

    public ThemableIntValue getShapeSplit()
    {
        return this.shapeSplit;
    }

    public ThemableIntValue getShapeSplittable()
    {
        return this.shapeSplittable;
    }

    public ThemableIntValue getDisplayLevel()
    {
        return this.displayLevel;
    }

    public ThemeValue getRelationships()
    {
        return this.relationships;
    }


    /**
     * No getElementName override here, so a layout's node uses the base name with no index suffix.
     */
    class LayoutNode extends NamedNode
    {
        private Layout2 layout;
        LayoutNode(Layout2 layout, NamedNode parent)
        {
            super(layout.getTypeName(), parent);
            this.layout = layout;
        }

        @Override boolean isDefault() { return this.layout.isDefault(); }
    }
}
