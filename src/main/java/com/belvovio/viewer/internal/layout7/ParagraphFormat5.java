/*
 * Exposes paragraph formatting as typed properties over a PropertyStore, with each property under
 * a fixed integer key. Lengths are kept as integer twips: getters divide by 20 to give points, and
 * setters convert back with ArchiveUtil.toTwips. Composite values for line spacing and shading are
 * fetched through getOrCloneProperty, so a stored object exists before it is mutated. Tab
 * containers are created lazily on first access. Style lookup goes through the StyleCollection2,
 * and a per-section style id is chosen when the collection's owner is a Section.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.IntegerPair;

public class ParagraphFormat5 implements IndexedSource, IndexedValues
{
    /**
     * Backing store for every accessor; resetFormatting clears it as a whole.
     */
    private PropertyStore properties;
    /**
     * Style source whose owner is the document; when null, getStyle returns null.
     */
    private StyleCollection2 document;
    /**
     * Created on the first getBorders call and cached in this field, not in the property store.
     */
    private BorderCollection borders;

    ParagraphFormat5(PropertyStore source, StyleCollection2 document)
    {
        this.properties = source;
        this.document = document;
    }

    public void resetFormatting()
    {
        // Clears the store only; the cached borders field is left as it is.
        properties.clearAttributes();
    }

    public int getAlignment()
    {
        // The stored value is unboxed, so key 1020 must hold an Integer; the boolean getters
        // likewise cast to Boolean.
        return (Integer) properties.getAttribute(1020);
    }

    public void setAlignment(int value)
    {
        properties.setAttribute(1020, value);
    }

    public boolean isKeepLines()
    {
        return (Boolean) properties.getAttribute(1022);
    }

    public boolean isKeepNext()
    {
        return (Boolean) properties.getAttribute(1040);
    }

    public void setKeepNext(boolean value)
    {
        properties.setAttribute(1040, value);
    }

    public boolean isWidowControl()
    {
        return (Boolean) properties.getAttribute(1050);
    }

    public void setWidowControl(boolean value)
    {
        properties.setAttribute(1050, value);
    }

    public boolean isPageBreakBefore()
    {
        return (Boolean) properties.getAttribute(1060);
    }

    public void setPageBreakBefore(boolean value)
    {
        properties.setAttribute(1060, value);
    }

    public boolean isRightToLeft()
    {
        return (Boolean) properties.getAttribute(1470);
    }

    public void setRightToLeft(boolean value)
    {
        properties.setAttribute(1470, value);
    }

    final int getOutlineLevel()
    {
        return (Integer) properties.getAttribute(1510);
    }

    final void setOutlineLevel(int value)
    {
        properties.setAttribute(1510, value);
    }

    public boolean isSuppressAutoHyphens()
    {
        return (Boolean) properties.getAttribute(1560);
    }

    public void setSuppressAutoHyphens(boolean value)
    {
        properties.setAttribute(1560, value);
    }

    public double getLeftIndent()
    {
        // Stored in twips, so dividing by 20 gives points; for example 720 reads as 36.0.
        return (Integer) properties.getAttribute(1160) / 20.0d;
    }

    public void setLeftIndent(double value)
    {
        // Clears the companion key 1165 before storing twips under 1160; the right, first-line,
        // space-before and space-after setters repeat this pairing with 1155, 1175, 1205 and 1225.
        properties.removeAttribute(1165);
        properties.setAttribute(1160, ArchiveUtil.toTwips(value));
    }

    public double getRightIndent()
    {
        return (Integer) properties.getAttribute(1150) / 20.0d;
    }

    public void setRightIndent(double value)
    {
        properties.removeAttribute(1155);
        properties.setAttribute(1150, ArchiveUtil.toTwips(value));
    }

    public double getFirstLineIndent()
    {
        return (Integer) properties.getAttribute(1170) / 20.0d;
    }

    public void setFirstLineIndent(double value)
    {
        properties.removeAttribute(1175);
        properties.setAttribute(1170, ArchiveUtil.toTwips(value));
    }

    public boolean isContextualSpacing()
    {
        return (Boolean) properties.getAttribute(1210);
    }

    public void setContextualSpacing(boolean value)
    {
        properties.setAttribute(1210, value);
    }

    public boolean isMirrorIndents()
    {
        return (Boolean) properties.getAttribute(1230);
    }

    public void setMirrorIndents(boolean value)
    {
        properties.setAttribute(1230, value);
    }

    public double getSpaceBefore()
    {
        return (Integer) properties.getAttribute(1200) / 20.0d;
    }

    public void setSpaceBefore(double value)
    {
        // Bounds 0 and 1584 and the name SpaceBefore go to ArchiveUtil.checkRange before any key
        // is removed or written.
        ArchiveUtil.checkRange(value, 0.0, 0.0, 1584.0, 1584.0, true, "SpaceBefore");
        properties.removeAttribute(1205);
        properties.setAttribute(1200, ArchiveUtil.toTwips(value));
    }

    public double getSpaceAfter()
    {
        return (Integer) properties.getAttribute(1220) / 20.0d;
    }

    public void setSpaceAfter(double value)
    {
        ArchiveUtil.checkRange(value, 0.0, 0.0, 1584.0, 1584.0, true, "SpaceAfter");
        properties.removeAttribute(1225);
        properties.setAttribute(1220, ArchiveUtil.toTwips(value));
    }

    public int getLineSpacingRule()
    {
        // Line spacing shares one CellPosition2 under key 1650: its column holds the rule and its
        // row holds the spacing in twips.
        return ((CellPosition2) properties.getAttribute(1650)).getColumn();
    }

    public void setLineSpacingRule(int value)
    {
        // getOrCloneProperty makes sure an object is stored under 1650, so only the column changes
        // and the row keeps its spacing.
        CellPosition2 cellPosition = (CellPosition2) getOrCloneProperty(1650);
        cellPosition.setColumn(value);
    }

    public double getLineSpacing()
    {
        // The row is twips, so 240 reads as 12.0 points.
        return ((CellPosition2) properties.getAttribute(1650)).getRow() / 20.0;
    }

    public void setLineSpacing(double value)
    {
        CellPosition2 cellPosition;
        cellPosition = (CellPosition2) getOrCloneProperty(1650);
        cellPosition.setRow(ArchiveUtil.toTwips(value));
    }

    public boolean isHeading()
    {
        return getStyle().isHeading();
    }

    public boolean hasNumbering()
    {
        // Any id other than 0 counts as numbering, negative ids included.
        return getNumberingId() != 0;
    }

    final void setNumberingLevel(int value)
    {
        properties.setAttribute(1110, value);
    }

    final int getNumberingId()
    {
        return (Integer) properties.getAttribute(1120);
    }

    final void setNumberingId(int value)
    {
        properties.setAttribute(1120, value);
    }

    public int getSpacingMode()
    {
        return (Integer) properties.getAttribute(1280);
    }

    public void setSpacingMode(int value)
    {
        // Accepts 0 through 9 inclusive; for example 10 or -1 throws before the store is touched.
        if (value < 0 || value > 9)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        properties.setAttribute(1280, value);
    }

    final double getHangingIndent()
    {
        return (Integer) properties.getAttribute(1310) / 20.0d;
    }

    final void setHangingIndent(double value)
    {
        properties.setAttribute(1310, ArchiveUtil.toTwips(value));
    }

    final int getShading()
    {
        // Shading mode and spacing amount share one SpacingValue under key 1430, and the amount is
        // kept in twips.
        return ((SpacingValue) properties.getAttribute(1430)).getMode();
    }

    final void setShading(int value)
    {
        SpacingValue spacingValue = (SpacingValue) getOrCloneProperty(1430);
        spacingValue.setMode(value);
    }

    final double getShadingSpacing()
    {
        // For example, a stored amount of 40 reads as 2.0 points.
        return ((SpacingValue) properties.getAttribute(1430)).getAmount() / 20.0d;
    }

    final void setShadingSpacing(double value)
    {
        SpacingValue spacingValue = (SpacingValue) getOrCloneProperty(1430);
        spacingValue.setAmount(ArchiveUtil.toTwips(value));
    }

    final double getFrameWidth()
    {
        return (Integer) properties.getAttribute(1292) / 20.0d;
    }

    final void setFrameWidth(double value)
    {
        properties.setAttribute(1292, ArchiveUtil.toTwips(value));
    }

    final double getFrameHeight()
    {
        return (Integer) properties.getAttribute(1302) / 20.0d;
    }

    final void setFrameHeight(double value)
    {
        properties.setAttribute(1302, ArchiveUtil.toTwips(value));
    }

    final int getFrameWrap()
    {
        return (Integer) properties.getAttribute(1290);
    }

    final void setFrameWrap(int value)
    {
        properties.setAttribute(1290, value);
    }

    final int getFrameAnchor()
    {
        return (Integer) properties.getAttribute(1300);
    }

    final void setFrameAnchor(int value)
    {
        properties.setAttribute(1300, value);
    }

    final boolean isFrameLocked()
    {
        return (Boolean) properties.getAttribute(1520);
    }

    final void setFrameLocked(boolean value)
    {
        properties.setAttribute(1520, value);
    }

    final int getFrameX()
    {
        // Frame X and Y are returned as stored integers with no division by 20, unlike frame
        // width, height, spacing and distance.
        return (Integer) properties.getAttribute(1320);
    }

    final void setFrameX(int value)
    {
        properties.setAttribute(1320, value);
    }

    final int getFrameY()
    {
        return (Integer) properties.getAttribute(1330);
    }

    final void setFrameY(int value)
    {
        properties.setAttribute(1330, value);
    }

    final int getFrameHAnchor()
    {
        return (Integer) properties.getAttribute(1340);
    }

    final void setFrameHAnchor(int value)
    {
        properties.setAttribute(1340, value);
    }

    final double getFrameSpacing()
    {
        return (Integer) properties.getAttribute(1500) / 20.0d;
    }

    final void setFrameSpacing(double value)
    {
        properties.setAttribute(1500, ArchiveUtil.toTwips(value));
    }

    final double getFrameDistance()
    {
        return (Integer) properties.getAttribute(1490) / 20.0d;
    }

    final void setFrameDistance(double value)
    {
        properties.setAttribute(1490, ArchiveUtil.toTwips(value));
    }

    final int getFrameVAnchor()
    {
        return (Integer) properties.getAttribute(1480);
    }

    final void setFrameVAnchor(int value)
    {
        properties.setAttribute(1480, value);
    }

    public LayoutStyle getTabs()
    {
        // Only the direct attribute is read; if it is absent, a LayoutStyle bound to this format
        // and key 1460 is created and stored so later calls find it.
        LayoutStyle style = (LayoutStyle) properties.getDirectAttribute(1460);
        if (style == null)
        {
            style = new LayoutStyle(this, 1460);
            properties.setAttribute(1460, style);
        }
        return style;
    }

    public BorderCollection getBorders()
    {
        if (borders == null)
        {
            // Lazy creation keeps one BorderCollection per format instance.
            borders = new BorderCollection(this);
        }
        return borders;
    }


    public Style getStyle()
    {
        if (document == null)
            return null;

        int sectionIndex = 0;
        // Only an owner of node type 1 is cast to Section; any other owner uses section index 0.
        if (document.getOwner().getNodeType() == 1)
            sectionIndex = ((Section) document.getOwner()).getSectionIndex();

        // A section-specific id under key 1000 wins; otherwise getDefaultStyleId supplies the
        // direct or default id.
        int styleId = (properties.getSectionAttribute(1000, sectionIndex) != null) ? (Integer) properties.getSectionAttribute(1000, sectionIndex) : getDefaultStyleId();
        return document.getStyleByIndexPair(styleId, 0);
    }

    /**
     * Sets the paragraph style of this format.
     *
     * @param value A {@link Style} object.
     */
    public void setStyle(Style value)
    {
        if (value == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        // The style must belong to the owner of this format's collection and have type 1; what
        // gets stored under key 1000 is its style index.
        if (value.getDocument() != this.document.getOwner())
            throw new IllegalArgumentException("This style belongs to a different document.");
        if (value.getType() != 1)
            throw new IllegalArgumentException("This style is not a paragraph style.");
        setStyleId(value.getStyleIndex());
    }

    public int getStyleId()
    {
        // Resolves through getStyle, so a section-specific id takes precedence over the direct
        // one.
        return this.getStyle().getStyleId();
    }

    public void setStyleIndex(int value)
    {
        // Looks the style up by identifier, then reuses setStyle so the same null, document and
        // type checks apply.
        this.setStyle(this.document.getStyleByIdentifierOrThrow(value));
    }

    final int getDefaultStyleId()
    {
        Object value = this.properties.getDirectAttribute(1000);
        // Falls back to the PageBreakBox default for key 1000 when nothing is set directly.
        return (value != null) ? (Integer) value : (Integer) PageBreakBox.getDefaultAttribute(1000);
    }

    private void setStyleId(int value)
    {
        this.properties.setAttribute(1000, value);
    }

    public TabStopCollection getTabStopCollection()
    {
        // Same lazy pattern as getTabs, under key 1140 with a new empty TabStopCollection.
        TabStopCollection tabStops = (TabStopCollection) this.properties.getDirectAttribute(1140);

        if (tabStops == null)
        {
            tabStops = new TabStopCollection();
            properties.setAttribute(1140, tabStops);
        }

        return tabStops;
    }

    @Deprecated
    @Override
    public Object getValueAt(int attrIndex)
    {
        // getValueAt reads the direct attribute, while getRawValueAt and get read the raw one.
        return properties.getDirectAttribute(attrIndex);
    }

    @Deprecated
    @Override
    public Object getRawValueAt(int attrIndex)
    {
        return properties.getRawAttribute(attrIndex);
    }

    @Deprecated
    @Override
    public void setValueAt(int attrIndex, Object value)
    {
        properties.setAttribute(attrIndex, value);
    }

    @Deprecated
    @Override
    public IntegerPair<Integer, Integer> getRange()
    {
        // The key range comes from PageBreakBox and is the same for every instance.
        return PageBreakBox.ATTRIBUTE_RANGE;
    }

    @Deprecated
    @Override
    public Object get(int key)
    {
        return properties.getRawAttribute(key);
    }

    private Object getOrCloneProperty(int key)
    {
        // Returns the directly set object when present. Otherwise the default for the key must be
        // a Nestable; what its next() returns is stored under the key and handed back, so setters
        // always modify a stored value. For a TabStopCollection default, next() gives a deep copy.
        Object value = properties.getDirectAttribute(key);
        if (value != null)
        {
            return value;
        }

        Object defaultValue = PageBreakBox.getDefaultAttribute(key);
        Nestable clone = ((Nestable) defaultValue).next();
        properties.setAttribute(key, clone);
        return clone;
    }
}
