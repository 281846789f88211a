/*
 * Builds an AttachedFileNode from a ShapeProperties element by copying and converting its fields.
 * Positions and sizes pass through DisplayUnitsConverter.halfInchToPoint, and the outline style
 * picks an alignment. The items become child icon nodes through populateNodes, and two optional
 * styles supply data bytes with a format. build exposes toModel through the ModelBuilder
 * interface.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.layout4.internal.io6.FileNames;
import com.belvovio.viewer.internal.records2.ShapeProperties;

class TextBoxBuilder extends DocumentNodeBuilder<AttachedFileNode, ShapeProperties> {
    public TextBoxBuilder(Document document, ShapeProperties frame) {
        super(document, frame);
    }

    @Override
    public Object build() {
        return toModel();
    }

    public AttachedFileNode toModel() {
        AttachedFileNode node = new AttachedFileNode();

        node.setNodeId(getHierarchy().getNodeId());
        node.setFontSettings(getHierarchy().getFontSettings());
        // A left or top smaller in magnitude than Float.MIN_VALUE, in effect zero, is replaced by
        // the width or height before conversion.
        node.setX(DisplayUnitsConverter.halfInchToPoint(MathUtils.abs(getHierarchy().getLeft()) < Float.MIN_VALUE ? getHierarchy().getWidth() : getHierarchy().getLeft()));
        node.setY(DisplayUnitsConverter.halfInchToPoint(MathUtils.abs(getHierarchy().getTop()) < Float.MIN_VALUE ? getHierarchy().getHeight() : getHierarchy().getTop()));
        node.setHidden(!getHierarchy().isVisible());
        // Text passes through FileNames.toDisplayText, while the file name below takes the raw
        // text.
        node.setText(FileNames.toDisplayText(getHierarchy().getText()));
        node.setInline(getHierarchy().isEnabled());

        if (getHierarchy().getOutlineStyle() != null) {
            // Styles 0, 1 and 4 give alignment 0, style 2 gives 1, and styles 3 and 5 give 2. Any
            // other value leaves alignment unset.
            switch (getHierarchy().getOutlineStyle().getValue()) {
                case 0:
                case 1:
                case 4:
                    node.setAlignment(0);
                    break;

                case 2:
                    node.setAlignment(1);
                    break;

                case 3:
                case 5:
                    node.setAlignment(2);
                    break;

                default:
                    break;
            }
        }

        node.setFileName(getHierarchy().getText());
        node.setFilePath(getHierarchy().getHyperlink());
        node.setWidth(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getWidth()));
        node.setHeight(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getHeight()));
        // Margins come from opacity and scale, converted like the other lengths.
        node.setMarginLeft(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getOpacity()));
        node.setMarginTop(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getScale()));
        node.setFrameName(getHierarchy().getTitle());
        node.setDescription(getHierarchy().getSubject());

        populateNodes(getHierarchy().getItems(), node);

        // Without a border style the data is an empty array and the MIME type is "unknown"; the
        // shadow style below falls back the same way.
        if (getHierarchy().getBorderStyle() != null) {
            node.setData(getHierarchy().getBorderStyle().getBytes());
            node.setMimeType(getHierarchy().getBorderStyle().getFormat());
        } else {
            node.setData(new byte[0]);
            node.setMimeType("unknown");
        }

        if (getHierarchy().getShadowStyle() != null) {
            node.setBytes(getHierarchy().getShadowStyle().getBytes());
            node.setExtension(getHierarchy().getShadowStyle().getFormat());
        } else {
            node.setBytes(new byte[0]);
            node.setExtension("unknown");
        }

        return node;
    }
}
