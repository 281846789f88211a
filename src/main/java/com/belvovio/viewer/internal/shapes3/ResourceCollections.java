/*
 * Holds eleven separate item lists, one per resource kind, all created when the instance is built.
 * Eight are created at their declarations and three in the constructor, so no getter returns null.
 * Each getter hands out the same live list every time, so anything added through one caller is
 * visible to every other holder of this object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class ResourceCollections {
    private ItemList<BrushData> effectList = new ItemList<BrushData>();

    public final ItemList<BrushData> getEffects() {
        return effectList;
    }

    private ItemList<EmptyPlaceholder> fillList = new ItemList<EmptyPlaceholder>();

    public final ItemList<EmptyPlaceholder> getFills() {
        return fillList;
    }

    private ItemList<EmptyMarker2> lineList = new ItemList<EmptyMarker2>();

    public final ItemList<EmptyMarker2> getLines() {
        return lineList;
    }

    private ItemList<ShapeStyle3> textList = new ItemList<ShapeStyle3>();

    public final ItemList<ShapeStyle3> getTexts() {
        return textList;
    }

    private ItemList<PartInfo2> imageList = new ItemList<PartInfo2>();

    public final ItemList<PartInfo2> getImages() {
        return imageList;
    }

    private ItemList<EmptyHolder> brushList = new ItemList<EmptyHolder>();

    public final ItemList<EmptyHolder> getBrushes() {
        return brushList;
    }

    private ItemList<ShapeAnimationInfo> pathList = new ItemList<ShapeAnimationInfo>();

    public final ItemList<ShapeAnimationInfo> getPaths() {
        return pathList;
    }

    private ItemList<TextLayout2> gradientList;

    public final ItemList<TextLayout2> getGradients() {
        return gradientList;
    }

    private ItemList<TraceFormatData> tableList = new ItemList<TraceFormatData>();

    public final ItemList<TraceFormatData> getTables() {
        return tableList;
    }

    private ItemList<OdfNode> connectorList;

    public final ItemList<OdfNode> getConnectors() {
        return connectorList;
    }

    private ItemList<NoteElement> groupList;

    public final ItemList<NoteElement> getGroups() {
        return groupList;
    }

    /**
     * Creates the gradient, connector and group lists, which are the only ones without a
     * declaration initializer.
     */
    ResourceCollections() {
        gradientList = new ItemList<TextLayout2>();
        connectorList = new ItemList<OdfNode>();
        groupList = new ItemList<NoteElement>();
    }
}
