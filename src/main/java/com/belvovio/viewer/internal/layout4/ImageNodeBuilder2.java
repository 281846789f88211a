/*
 * Turns an attached-file node into a ShapeProperties record. Position and size are converted with
 * DisplayUnitsConverter.pointToHalfInch, the file bytes are wrapped in a ResourceEntry with a new
 * ObjectId, and child items come from the context's createItems with the node id. As a
 * LayoutCommand, create returns the result of createNode.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.Alignment;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.records2.ShapeProperties;

class ImageNodeBuilder2 implements LayoutCommand {
    private final AttachedFileNode source;
    private final ElementFactory2 context;

    public ImageNodeBuilder2(AttachedFileNode source, ElementFactory2 context) {
        this.source = source;
        this.context = context;
    }

    public ShapeProperties createNode() {
        // The file payload becomes a resource keyed by a fresh id, named by the file extension,
        // and attached as the shadow style near the end.
        ResourceEntry resource = new ResourceEntry();
        resource.setKey(ObjectId.createNew());
        resource.setName(source.getExtension());
        resource.setData(source.getBytes());

        ShapeProperties properties = new ShapeProperties(source.getNodeId());
        properties.setTextFormat(source.getFontSettings().getTextFormat());
        properties.setLeft(DisplayUnitsConverter.pointToHalfInch(source.getX()));
        properties.setTop(DisplayUnitsConverter.pointToHalfInch(source.getY()));
        properties.setWidth(DisplayUnitsConverter.pointToHalfInch(source.getWidth()));
        properties.setHeight(DisplayUnitsConverter.pointToHalfInch(source.getHeight()));
        // The left and top margins pass through the same point conversion and are stored as
        // opacity and scale.
        properties.setOpacity(DisplayUnitsConverter.pointToHalfInch(source.getMarginLeft()));
        properties.setScale(DisplayUnitsConverter.pointToHalfInch(source.getMarginTop()));
        properties.setText(source.getFileName());
        properties.setHyperlink(source.getFilePath());
        properties.setVisible(!source.isHidden());
        properties.setOutlineStyle(Alignment.createCentered());
        properties.setFillStyle(Alignment.createDefault());
        properties.setName(source.getText());
        properties.setRotation(1033);
        properties.setTitle(source.getFrameName());
        properties.setSubject(source.getDescription());
        properties.setItems(context.getContext().createItems(source.getNodeId(), source.getChildren()));
        properties.setShadowStyle(resource);

        // A second resource for the border style is added only when both data and MIME type are
        // present; if either is null the border style is not set here.
        if (source.getData() != null && source.getMimeType() != null) {
            properties.setBorderStyle(new ResourceEntry());
            properties.getBorderStyle().setKey(ObjectId.createNew());
            properties.getBorderStyle().setName(source.getMimeType());
            properties.getBorderStyle().setData(source.getData());
        }

        return properties;
    }

    @Override
    public Object create() {
        return createNode();
    }
}
