/*
 * Rebuilds object records that may arrive split across several records, decodes each finished one
 * into a brush, pen, path, region, image, font or text format, and stores it in the listener's
 * object table under its id. read is called once per record. It takes the type and id from bit
 * fields of the header flags and appends the record's bytes to one buffer. While flag bit 0 is
 * set, later records are appended until the declared total is reached. dispatch then decodes the
 * whole buffer and resets the state for the next object.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

/// <summary>
/// Loads data records from EMF+ object.
/// </summary>
final class BlockLoader {
    private EventListener listener;
    private ByteBuffer2 buffer;
    private int objectId;
    private int objectType;
    private int expectedSize;
    /**
     * True between the first and last record of a split object, and makes read treat the next
     * record as a continuation.
     */
    private boolean pending;

    public BlockLoader(EventListener listener) {
        this.listener = listener;
    }

    public final void read() throws Exception {
        boolean compressed = listener.getRecordHeader().getFlags().isBitSet(0);
        int objectType = listener.getRecordHeader().getFlags().getBits(1, 7);
        int objectId = listener.getRecordHeader().getFlags().getBits(8, 15);

        // Each continuation record begins with a 32-bit value that is read and discarded, so only
        // the bytes after it are kept. This record's own type and id are ignored, and those saved
        // from the first record are used. Example: a declared size of 6000 with records of data
        // size 4004 and 2004 collects 4000 and then 2000 bytes, and dispatches once the buffer
        // holds 6000.
        if (this.pending) {
            listener.getReader().readInt32();
            byte[] buffer = listener.getReader().readBytes(listener.getRecordHeader().getDataSize() - 4);
            this.buffer.write(buffer, 0, buffer.length);
            if (!compressed || this.buffer.getLength() >= this.expectedSize) {
                this.dispatch();
            }
        } else {
            this.buffer = new ByteBuffer2();
            this.objectId = objectId;
            this.objectType = objectType;
            // The first record of a split object carries the total size as its first 32-bit value,
            // which is kept in expectedSize and left out of the buffer.
            if (compressed) {
                this.pending = true;
                this.expectedSize = listener.getReader().readInt32();
                byte[] buffer = listener.getReader().readBytes(listener.getRecordHeader().getDataSize() - 4);
                this.buffer.write(buffer, 0, buffer.length);
            } else {
                this.expectedSize = listener.getRecordHeader().getDataSize();
                byte[] buffer = listener.getReader().readBytes(listener.getRecordHeader().getDataSize());
                this.buffer.write(buffer, 0, buffer.length);
                this.dispatch();
            }
        }
    }

    private void dispatch() throws Exception {
        // Rewinds the buffer so the reader starts at the first collected byte.
        this.buffer.setPosition(0L);
        ObjectRecordReader recordObjectReader = new ObjectRecordReader(this.buffer, this.listener);
        try {
            // Null results are not stored, except for type 6, whose result is put into the table
            // as returned. Types 0, 8, 9 and any other value store nothing.
            switch (this.objectType) {
                case 0:
                    break;
                case 1:
                    Node3 image;
                    if ((image = recordObjectReader.readBrush()) != null) {
                        listener.getObjectTable().put(this.objectId, image);
                    }
                    break;
                case 2:
                    PenObject pen;
                    if ((pen = recordObjectReader.readPen()) != null) {
                        listener.getObjectTable().put(this.objectId, pen);
                    }
                    break;
                case 3:
                    // path
                    PathFactory pathObject;
                    if ((pathObject = recordObjectReader.readPath()) != null) {
                        listener.getObjectTable().put(this.objectId, pathObject);
                    }

                    break;
                case 4:
                    RegionData regionObject;
                    if ((regionObject = recordObjectReader.readRegion()) != null) {
                        listener.getObjectTable().put(this.objectId, regionObject);
                    }

                    break;
                case 5:
                    PointValue pointObject;
                    if ((pointObject = recordObjectReader.readImage()) != null) {
                        listener.getObjectTable().put(this.objectId, pointObject);
                    }

                    break;
                case 6:
                    ThreeDSceneSerializer threeDSceneObject = recordObjectReader.readFont();
                    listener.getObjectTable().put(this.objectId, threeDSceneObject);
                    break;
                case 7:
                    TextFormat imageAttributesObject;
                    if ((imageAttributesObject = recordObjectReader.readTextFormat()) != null) {
                        listener.getObjectTable().put(this.objectId, imageAttributesObject);
                    }
                    break;
                case 8:
                    break;
                case 9:
                    break;
                default:
                    new StringBuilder("Unknown value ").append(this.objectType);
                    break;
            }
        } catch (Exception ex) {
            // Objects that cannot be read are skipped.
        }

        // Also runs after a caught read failure, so pending is cleared and the next record starts
        // a new object instead of being appended to this one.
        this.buffer.close();
        this.buffer = null;
        this.pending = false;
    }
}
