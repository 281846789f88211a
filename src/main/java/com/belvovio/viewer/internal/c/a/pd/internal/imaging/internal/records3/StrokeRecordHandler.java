/*
 * Reads paragraph layout records into a Paragraph attached to a RenderNode, along with the node's
 * start and end model values. The plain read uses the short layout. Code 1 selects a layout with
 * three extra bytes after the tab stop id and a different scale for two of its values. Both
 * layouts must be read field by field in stream order, since each value's position depends on the
 * fields before it. When a record ends, the node gets the kind passed to the constructor and goes
 * to the context's target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;

/**
 * Handles stroke (paragraph) records.
 */
public class StrokeRecordHandler implements RecordHandler<RenderNode> {

    /**
     * Kind given to every node this handler finishes; fixed for each handler instance.
     */
    private final int styleIndex;

    public StrokeRecordHandler(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /**
     * @see RecordHandler#read(RecordContext, Object)
     */
    @Override
    public final void read(RecordContext context, RenderNode node) {
        readStroke(context, node);
    }

    /**
     * @see RecordHandler#read(RecordContext, Object, byte, int)
     */
    @Override
    public final void read(RecordContext context, RenderNode node, byte code, int size) {

        switch (code) {
            case 1:
                readStrokeLarge(context, node);
                break;

            default:
                // Codes other than 1 read nothing and leave the node unchanged.
                break;
        }
    }

    /**
     * @see RecordHandler#read(RecordContext, Object, int)
     */
    @Override
    public final void read(RecordContext context, RenderNode node, int size) {
        node.setKind(styleIndex);
        context.target().accept(node);
    }

    private static void readStroke(RecordContext context, RenderNode node) {
        // id of TabStopList
        int tabstopId = context.header().readUInt16();

        // indents and spacing
        int leftIndent = context.header().readInt16();
        int rightIndent = context.header().readInt16();
        // Unsigned hundredths: a raw 250 becomes 2.5.
        float spaceLeft = (context.header().readUInt16() & 0xFFFF) / 100f;
        float spaceRight = (context.header().readUInt16() & 0xFFFF) / 100f;
        float spaceTop = (context.header().readUInt16() & 0xFFFF) / 100f;
        int flags = context.header().readUInt16();
        context.stream().seek(1, 1); // skip 1 byte

        float spaceBottom;
        float lineHeight;
        // Flag bit 2 (value 4) selects the scale for the two signed fields and is also stored as
        // the paragraph's visibility.
        boolean usePoint = ((flags & 0xFFFF) & (1 << 2)) > 0;

        if (usePoint) {
            // Example: 1500 becomes 15.0 here, or 1.5 with the divisor of 1000 below.
            spaceBottom = leftIndent / 100f;
            lineHeight = rightIndent / 100f;
        } else {
            spaceBottom = leftIndent / 1000f;
            lineHeight = rightIndent / 1000f;
        }

        // model value indices
        int startShape = context.header().readUInt16();
        int endShape = context.header().readUInt16();

        // not used
        context.header().readUInt16();

        // Both indices are masked to unsigned before the lookup in the document's model values.
        node.setStartState((ModelValue) context.document().getModelValues().get(startShape & 0xFFFF));
        node.setEndState((ModelValue) context.document().getModelValues().get(endShape & 0xFFFF));

        // An existing Paragraph on the node is reused, so fields not set here keep their earlier
        // values.
        Paragraph stroke = getOrCreateStroke(node);
        ItemList tabstopList = (ItemList) context.document().getTabStopLists().get(tabstopId & 0xFFFF);
        // A null tab stop list leaves any earlier tab stops in place.
        if (tabstopList != null) {
            stroke.setTabStops((ImageData[]) tabstopList.toArray(new ImageData[0]));
        }

        stroke.setLeftIndent(spaceLeft);
        stroke.setRightIndent(spaceRight);
        stroke.setSpaceBefore(spaceTop);
        // The raw leftIndent and rightIndent values end up as space after and line spacing, while
        // the three unsigned fields become left indent, right indent and space before.
        stroke.setSpaceAfter(spaceBottom);
        stroke.setLineSpacing(lineHeight);
        stroke.setVisible(usePoint);

        // Bit 0 sets one column when present and zero otherwise; bit 1 sets locked.
        stroke.setColumns(((flags & 0xFFFF) & (1 << 0)) > 0 ? 1 : 0);
        stroke.setLocked(((flags & 0xFFFF) & (1 << 1)) > 0);
    }

    /**
     * Same field order as readStroke, except that three bytes follow the tab stop id and values
     * without usePoint use a divisor of 254000.
     */
    private static void readStrokeLarge(RecordContext context, RenderNode node) {
        // id of TabStopList
        int tabstopId = context.header().readUInt16();

        // skip 3 bytes
        context.stream().seek(3, 1);

        // indents and spacing
        int leftIndent = context.header().readInt16();
        int rightIndent = context.header().readInt16();
        float SpaceLeft = (context.header().readUInt16() & 0xFFFF) / 100f;
        float SpaceRight = (context.header().readUInt16() & 0xFFFF) / 100f;
        float SpaceTop = (context.header().readUInt16() & 0xFFFF) / 100f;
        int flags = context.header().readUInt16();
        context.stream().seek(1, 1); // skip 1 byte

        float spaceBottom;
        float lineheight;
        boolean usePoint = ((flags & 0xFFFF) & (1 << 2)) > 0;

        if (usePoint) {
            spaceBottom = leftIndent / 100f;
            lineheight = rightIndent / 100f;
        } else {
            // Example: 508000 becomes 2.0 here, while 1500 becomes 15.0 when usePoint is set.
            spaceBottom = leftIndent / 254000f;
            lineheight = rightIndent / 254000f;
        }

        // model value indices
        int startshapeIndex = context.header().readUInt16();
        int endshapeIndex = context.header().readUInt16();

        // not used
        context.header().readUInt16();

        node.setStartState((ModelValue) context.document().getModelValues().get(startshapeIndex & 0xFFFF));
        node.setEndState((ModelValue) context.document().getModelValues().get(endshapeIndex & 0xFFFF));

        Paragraph stroke = getOrCreateStroke(node);
        ItemList tabstopList = (ItemList) context.document().getTabStopLists().get(tabstopId & 0xFFFF);
        if (tabstopList != null) {
            stroke.setTabStops((ImageData[]) tabstopList.toArray(new ImageData[0]));
        }

        stroke.setLeftIndent(SpaceLeft);
        stroke.setRightIndent(SpaceRight);
        stroke.setSpaceBefore(SpaceTop);
        stroke.setSpaceAfter(spaceBottom);
        stroke.setLineSpacing(lineheight);
        stroke.setVisible(usePoint);

        stroke.setColumns(((flags & 0xFFFF) & (1 << 0)) > 0 ? 1 : 0);
        stroke.setLocked(((flags & 0xFFFF) & (1 << 1)) > 0);
    }

    /**
     * Returns the Paragraph held in the node's transform, first creating and storing a new one if
     * none is set, so both read paths write to the same object.
     */
    private static Paragraph getOrCreateStroke(RenderNode node) {
        Paragraph result = node.getTransform();
        if (result == null) {
            node.setTransform(result = new Paragraph());
        }
        return result;
    }
}
