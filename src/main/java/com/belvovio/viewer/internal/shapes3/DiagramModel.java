/*
 * Holds the pieces of a model as eighteen independent references, one of them an array, which
 * callers fill through setters and read back through getters. It also holds three collaborators, a
 * ResourceCache, a list of FontSpec items and a DocumentProperties, which each instance creates
 * when constructed and exposes only through getters. The setters store their argument as given,
 * without validation, so any of the eighteen may be null, and a later set simply replaces the
 * earlier value. Because the three collaborators have no setters, code changes them in place
 * through the returned objects, and every caller of one of those getters sees the same object for
 * the life of the instance.
 */
package com.belvovio.viewer.internal.shapes3;

class DiagramModel extends TransitionConverterBase
{
    /**
     * The eighteen fields below start null and change only through their setters, and their
     * getters return whatever was last stored.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtendedAppProperties background;
    private com.belvovio.viewer.internal.c.a.s.c.elements.FileSharing shapeList;
    private com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookPr connectors;
    private com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookProtection textStyles;
    private com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookViewList geometry;
    private com.belvovio.viewer.internal.c.a.s.c.elements.FunctionGroupsElement fills;
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExternalReferences lines;
    private com.belvovio.viewer.internal.c.a.s.c.elements.DefinedNames effects;
    private com.belvovio.viewer.internal.c.a.s.c.elements.CalculationProperties pictures;
    private com.belvovio.viewer.internal.c.a.s.c.elements.RefAttr tables;
    private com.belvovio.viewer.internal.c.a.s.c.elements.CustomWorkbookViews hyperlinks;
    private com.belvovio.viewer.internal.c.a.s.c.elements.PivotCaches charts;
    private com.belvovio.viewer.internal.c.a.s.c.elements.ObjectEmbed notes;
    private com.belvovio.viewer.internal.c.a.s.c.elements.SmartTagTypes comments;
    private com.belvovio.viewer.internal.c.a.s.c.elements.HtmlExportOptions groups;
    /**
     * The only array field; setImages keeps the caller's array itself, so later writes into that
     * array are visible through getImages.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.RecoverySettings[] images;
    private com.belvovio.viewer.internal.c.a.s.c.elements.WebPublishElement ranges;
    private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 texts;

    /**
     * Created once per instance and never reassigned, so getOwner always returns this same cache.
     */
    private ResourceCache owner = new ResourceCache();
    /**
     * Starts empty, and getElements hands out this list itself, so items that callers add become
     * part of this model.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<FontSpec> elements = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<FontSpec>();
    /**
     * Declared as DocumentProperties, but getMetadata returns it through the DocumentProperties2
     * type.
     */
    private DocumentProperties metadata = new DocumentProperties();

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtendedAppProperties getBackground()
    {
        return background;
    }

    /**
     * Accepts null, which clears the background, just as null clears any of the other seventeen
     * fields through its setter.
     */
    public final void setBackground(com.belvovio.viewer.internal.c.a.s.c.elements.ExtendedAppProperties value)
    {
        background = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.FileSharing getShapeList()
    {
        return shapeList;
    }

    public final void setShapeList(com.belvovio.viewer.internal.c.a.s.c.elements.FileSharing value)
    {
        shapeList = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookPr getConnectors()
    {
        return connectors;
    }

    public final void setConnectors(com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookPr value)
    {
        connectors = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookProtection getTextStyles()
    {
        return textStyles;
    }

    public final void setTextStyles(com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookProtection value)
    {
        textStyles = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookViewList getGeometry()
    {
        return geometry;
    }

    public final void setGeometry(com.belvovio.viewer.internal.c.a.s.c.elements.WorkbookViewList value)
    {
        geometry = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.FunctionGroupsElement getFills()
    {
        return fills;
    }

    public final void setFills(com.belvovio.viewer.internal.c.a.s.c.elements.FunctionGroupsElement value)
    {
        fills = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExternalReferences getLines()
    {
        return lines;
    }

    public final void setLines(com.belvovio.viewer.internal.c.a.s.c.elements.ExternalReferences value)
    {
        lines = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.DefinedNames getEffects()
    {
        return effects;
    }

    public final void setEffects(com.belvovio.viewer.internal.c.a.s.c.elements.DefinedNames value)
    {
        effects = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.CalculationProperties getPictures()
    {
        return pictures;
    }

    public final void setPictures(com.belvovio.viewer.internal.c.a.s.c.elements.CalculationProperties value)
    {
        pictures = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.RefAttr getTables()
    {
        return tables;
    }

    public final void setTables(com.belvovio.viewer.internal.c.a.s.c.elements.RefAttr value)
    {
        tables = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.CustomWorkbookViews getHyperlinks()
    {
        return hyperlinks;
    }

    public final void setHyperlinks(com.belvovio.viewer.internal.c.a.s.c.elements.CustomWorkbookViews value)
    {
        hyperlinks = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.PivotCaches getCharts()
    {
        return charts;
    }

    public final void setCharts(com.belvovio.viewer.internal.c.a.s.c.elements.PivotCaches value)
    {
        charts = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ObjectEmbed getNotes()
    {
        return notes;
    }

    public final void setNotes(com.belvovio.viewer.internal.c.a.s.c.elements.ObjectEmbed value)
    {
        notes = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.SmartTagTypes getComments()
    {
        return comments;
    }

    public final void setComments(com.belvovio.viewer.internal.c.a.s.c.elements.SmartTagTypes value)
    {
        comments = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.HtmlExportOptions getGroups()
    {
        return groups;
    }

    public final void setGroups(com.belvovio.viewer.internal.c.a.s.c.elements.HtmlExportOptions value)
    {
        groups = value;
    }

    /**
     * Returns the stored array, not a copy, or null when none has been set.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.elements.RecoverySettings[] getImages()
    {
        return images;
    }

    /**
     * Passing null removes the images, while an empty array is stored as it is and stays distinct
     * from null.
     */
    public final void setImages(com.belvovio.viewer.internal.c.a.s.c.elements.RecoverySettings[] value)
    {
        images = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.WebPublishElement getRanges()
    {
        return ranges;
    }

    public final void setRanges(com.belvovio.viewer.internal.c.a.s.c.elements.WebPublishElement value)
    {
        ranges = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 getTexts()
    {
        return texts;
    }

    public final void setTexts(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 value)
    {
        texts = value;
    }

    public final ResourceCache getOwner()
    {
        return owner;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<FontSpec> getElements()
    {
        return elements;
    }

    public final DocumentProperties2 getMetadata()
    {
        return metadata;
    }
}
