/*
 * Fills a DocumentSettings object from the header of a binary chunk by reading 32-bit integers and
 * char-sized values at fixed byte offsets, then a run of doubles into its point collection. The
 * constructor passes the target's node to the ChunkLoader base, and loadHeader does all the
 * parsing.
 */
package com.belvovio.viewer.internal.visio;

// <summary>
// Loads the binary content.
// </summary>
class FloatPointLoader extends ChunkLoader {
    // Parent object
        private DocumentSettings target;

        /// <summary>
        /// Initializes a new instance of the <see cref="FloatPointLoader"/> class.
        /// </summary>
        /// <param name="target">The target.</param>
        public FloatPointLoader(DocumentSettings target, ShapeNode shapeNode) throws Exception {
            super(target.getNode(), shapeNode);

            // Assigned only after super returns, because Java runs the base constructor first.
            this.target = target;
        }

        /// <summary>
        /// Loads the header.
        /// </summary>
        @Override
        protected void loadHeader() throws Exception {
            int offset;
            byte[] content = getChunk().getData().toByteArray();

            target.setPage(BytesReader.readInt32(content, 12));
            target.setZoom(BytesReader.readInt32(content, 24));
            target.setRotation(BytesReader.readInt32(content, 28));
            target.setWidth(BytesReader.readInt32(content, 32));
            target.setHeight(BytesReader.readInt32(content, 36));

            target.setLeft(BytesReader.readInt32(content, 40));
            target.setTop(BytesReader.readInt32(content, 44));
            target.setDepth(BytesReader.readInt32(content, 48));
            target.setColumns(BytesReader.readCharSize(content, 133));
            target.setRows(BytesReader.readCharSize(content, 144));

            target.setLayer(BytesReader.readCharSize(content, 145));
            target.setPriority(BytesReader.readCharSize(content, 146));
            target.setFlags(BytesReader.readCharSize(content, 147));

            offset = 52;
            // The count is an unsigned byte, so 0 to 255 points are read; for example, a count of
            // 3 reads doubles at offsets 52, 60 and 68.
            int pointCount = content[132] & 0xff;
            int i;
            FloatPointNumCollection points = target.getPoints();
            for (i = 0; i < pointCount; i++) {
                points.add(BytesReader.readDouble(content, offset));
                offset += 8;
            }
        }
}
