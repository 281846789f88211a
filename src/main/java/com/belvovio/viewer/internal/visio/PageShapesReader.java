/*
 * Loads a page chunk into the document's tracked-changes element. Width and height come from the
 * chunk's own bytes. Each non-empty child chunk is then read by a ShapeSheetReader into a new
 * Slide appended to that element.
 */
package com.belvovio.viewer.internal.visio;

class PageShapesReader extends ChunkLoader {

    private VisioDocument parent;
    private TrackedChangesElement shape;

    public PageShapesReader(VisioDocument parent, ShapeNode node) throws Exception {
        super(parent.getTrackedChanges().getNode(), node);
        this.parent = parent;
        this.shape = parent.getTrackedChanges();
    }


    @Override
    protected void readShapeData() throws Exception {
        readDimensions();
        readSubShapes();
    }

    private void readDimensions() throws Exception {
        byte[] data = getChunkNode().getStream().toByteArray();

        // two 16-bit values follow an 8-byte header
        int pos = 8;
        // Width occupies bytes 8 to 9 and height bytes 10 to 11, so the stream must hold at least
        // 12 bytes.
        shape.setWidth(BytesReader.readInt16(data, pos));
        pos += 2;
        shape.setHeight(BytesReader.readInt16(data, pos));
    }

    private void readSubShapes() throws Exception {
        // Slide IDs are the child index, so skipped empty children leave gaps: children of sizes
        // 10, 0 and 10 yield slides with IDs 0 and 2.
        for (int i = 0; i < getChunkNode().getChildren().getCount(); i++) {
            Slide slide = new Slide(shape.getNode());
            slide.setID(i);
            ShapeNode childNode = getChunkNode().getChildren().get(i);
            // The Slide is created before this check, so for an empty child it is simply
            // discarded.
            if (childNode.getStream().toByteArray().length == 0) continue;

            ShapeSheetReader reader = new ShapeSheetReader(parent, slide, childNode);
            reader.execute();
            // A slide is added only after its reader finishes; if execute throws, it is never
            // added.
            shape.add(slide);
        }
    }
}
