/*
 * Holds a header or footer: left, center and right text on two rows, a background color, top and
 * bottom margins and font settings, joined to the parent node tree through a HeaderFooterNode.
 * That node asks this object whether it is default, so empty text, the empty color and default
 * font settings keep the whole entry at default.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents HeaderFooter.
 */
public class HeaderFooter
{
    private FontSettings state;
    private com.belvovio.viewer.internal.visio.NamedNode node;
    /**
     * isDefault compares this by reference with Defaults.emptyColor, so setting an equal but
     * distinct Color object makes the entry non-default.
     */
    private Color backgroundColor = Color.getEmpty();
    private String leftText = "";
    private String centerText = "";
    private String rightText = "";
    private String secondLeftText = "";
    private String secondCenterText = "";
    private String secondRightText = "";
    /**
     * Both margins start at 0 with unit Integer.MIN_VALUE and are changed through the returned
     * Measurement objects; isDefault does not look at them.
     */
    private Measurement topMargin = new Measurement(0, Integer.MIN_VALUE);
    private Measurement bottomMargin = new Measurement(0, Integer.MIN_VALUE);

    public Measurement getTopMargin()
    {
        return topMargin;
    }

    public Measurement getBottomMargin()
    {
        return bottomMargin;
    }

    HeaderFooter(NamedNode parent)
    {
        // The node must exist before the FontSettings, which is built with getNode() as its
        // parent; HeaderFooterNode takes its name from getNodeName, which returns a constant and
        // so works while this constructor is still running.
        node = new com.belvovio.viewer.internal.visio.HeaderFooter.HeaderFooterNode(this, parent);
        state = new FontSettings(getNode());
    }

    com.belvovio.viewer.internal.visio.NamedNode getNode()
    {
        return node;
    }

    String getNodeName()
    {
        return "HeaderFooter";
    }

    boolean isDefault()
    {
        // Text is tested with "".equals, so a null passed to any text setter also makes this
        // false.
        return backgroundColor == Defaults.emptyColor && "".equals(leftText) && "".equals(centerText) && "".equals(rightText) &&
                "".equals(secondLeftText) && "".equals(secondCenterText) && "".equals(secondRightText) && state.isDefault();
    }

    /**
     * Retrieve and set the background color.
     */
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Retrieve and set the left text.
     */
    public String getLeftText()
    {
        return leftText;
    }

    public void setLeftText(String leftText)
    {
        this.leftText = leftText;
    }

    /**
     * Retrieve and set the center text.
     */
    public String getCenterText()
    {
        return centerText;
    }

    public void setCenterText(String centerText)
    {
        this.centerText = centerText;
    }

    /**
     * Retrieve and set the right text.
     */
    public String getRightText()
    {
        return rightText;
    }

    public void setRightText(String rightText)
    {
        this.rightText = rightText;
    }

    /**
     * Retrieve and set the second left text.
     */
    public String getSecondLeftText()
    {
        return secondLeftText;
    }

    public void setSecondLeftText(String secondLeftText)
    {
        this.secondLeftText = secondLeftText;
    }

    /**
     * Retrieve and set the second center text.
     */
    public String getSecondCenterText()
    {
        return secondCenterText;
    }

    public void setSecondCenterText(String secondCenterText)
    {
        this.secondCenterText = secondCenterText;
    }

    /**
     * Retrieve and set the second right text.
     */
    public String getSecondRightText()
    {
        return secondRightText;
    }

    public void setSecondRightText(String secondRightText)
    {
        this.secondRightText = secondRightText;
    }

    /**
     * Retrieve the font settings.
     */
    public FontSettings getState()
    {
        return state;
    }

    /**
     * Tree node named HeaderFooter whose default check defers to the owning object.
     */
    class HeaderFooterNode extends NamedNode
    {
        private com.belvovio.viewer.internal.visio.HeaderFooter owner;

        HeaderFooterNode(com.belvovio.viewer.internal.visio.HeaderFooter owner, NamedNode parent)
        {
            super(owner.getNodeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault()
        {
            return owner.isDefault();
        }
    }
}
