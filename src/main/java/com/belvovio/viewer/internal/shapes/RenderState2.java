/*
 * Holds per-shape drawing state: colours, margins, padding, indent, scale, depth, rotation, and a
 * lazily created gradient fill. Most members are plain accessors; isVisible combines the stored
 * flag with the fill style and current level.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

// Contains state information to draw drawing controls.
class RenderState2
{
    // The shape this state belongs to.
    private ShapeElement owner;

    /**
     * Consulted by isVisible only when its override case does not apply.
     */
    private boolean visible = false;

    public int getCurrentLevel()
    {
        return currentLevel;
    }
    
    /**
     * Returns true, whatever the flag says, when SystemColors.isNullOrEmpty accepts the fill style
     * and the current level is 0; otherwise returns the value last given to setVisible, initially
     * false.
     */
    public boolean isVisible()
    {
        if (SystemColors.isNullOrEmpty(fillStyle) && getCurrentLevel() == 0)
            return true;
        else
            return visible;
    }
    
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    // The fill style.
    private ArgbColor fillStyle = ArgbColor.black();

    public ArgbColor getFillStyle()
    {
        return fillStyle;
    }

    public void setFillStyle(ArgbColor value)
    {
        fillStyle = value;
    }

    // The border style.
    private ArgbColor borderStyle = ArgbColor.white();
    
    // The maximum rendering depth.
    private int maxDepth = 6;

    public int getMaxDepth()
    {
        return maxDepth;
    }
    
    public void setMaxDepth(int value)
    {
        maxDepth = value;
    }
    
    // The current rendering level.
    private int currentLevel = 0;

    // The left margin of the drawing control.
    private int marginLeft;

    public int getMarginLeft()
    {
        return marginLeft;
    }
    
    public void setMarginLeft(int value)
    {
        marginLeft = value;
    }
    // The top margin of the drawing control.
    private int marginTop;
    
    public int getMarginTop()
    {
        return marginTop;
    }
    
    public void setMarginTop(int value)
    {
        marginTop = value;
    }
    // The right margin of the drawing control.
    private int marginRight;

    public int getMarginRight()
    {
        return marginRight;
    }
    
    public void setMarginRight(int value)
    {
        marginRight = value;
    }
    
    // The scale.
    private float scale;

    public float getScale()
    {
        return scale;
    }
    
    public void setScale(float value)
    {
        scale = value;
    }
    // The bottom margin of the drawing control.
    private int marginBottom = 0;
    
    public int getMarginBottom()
    {
        return marginBottom;
    }
    
    public void setMarginBottom(int value)
    {
        marginBottom = value;
    }
    
    // The left padding.
    private int paddingLeft = 0;
    
    public int getPaddingLeft()
    {
        return paddingLeft;
    }
    
    public void setPaddingLeft(int value)
    {
        paddingLeft = value;
    }
    
    // The top padding.
    private int paddingTop = 0;
    
    public int getPaddingTop()
    {
        return paddingTop;
    }
    
    public void setPaddingTop(int value)
    {
        paddingTop = value;
    }
    
    // The right padding.
    private int paddingRight = 0;
    
    public int getPaddingRight()
    {
        return paddingRight;
    }
    
    public void setPaddingRight(int value)
    {
        paddingRight = value;
    }
    
    // The bottom padding.
    private int paddingBottom = 0;
    
    public int getPaddingBottom()
    {
        return paddingBottom;
    }
    
    public void setPaddingBottom(int value)
    {
        paddingBottom = value;
    }
    
    // The indent level.
    private int indentLevel = 0;
    
    public int getIndentLevel()
    {
        return indentLevel;
    }
    
    public void setIndentLevel(int value)
    {
        indentLevel = value;
    }
    
    boolean locked = false;
    
    /**
     * Stays null until getDrawInfo first runs; after that, the same instance is returned each
     * time.
     */
    private GradientFill drawInfo = null;
    GradientFill getDrawInfo()
    {
        if (drawInfo == null)
        {
            drawInfo = new GradientFill();
        }
        return drawInfo;
    }
    
    private int rotation = 1;

    int getRotation()
    {
        return rotation;
    }
    
    void setRotation(int value)
    {
        rotation = value;
    }
    
    /**
     * Only the owner is stored here, so the other fields start from their initialisers: black
     * fill, white border, depth limit 6, rotation 1, zero margins, padding and scale.
     */
    RenderState2(ShapeElement owner)
    {
        this.owner = owner;
    }
}
