/*
 * Splits a block of binary graphics data into a list of typed entity records. readEntities checks
 * the leading total size against the array length and reads an entity count. For each entity it
 * reads an 8-byte header of size and type, copies the payload into its own array, and hands that
 * array to the class chosen by the type code. The only changing state is the read position, shared
 * by readInt and the copy step; the owner object is passed on to the three text record classes.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.binaryconversion.BinaryConverter;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class GraphicsReader {
    private final byte[] data;
    /**
     * Offset of the next unread byte in data; it only moves forward.
     */
    private int position;
    private final CharCursorState owner;

    /**
     * Initializes a new instance of the GraphicsReader class.
     *
     * @param data  Graphics data .
     * @param owner Owner of a data.
     */
    public GraphicsReader(byte[] data, CharCursorState owner) {
        this.data = data;
        position = 0;
        this.owner = owner;
    }

    /**
     * Reads graphics data from the buffer.
     *
     * @return Collection of graphics entities.
     */
    public final ObjectList<BinaryReader> readEntities() {
        ObjectList<BinaryReader> result = new ObjectList<BinaryReader>();
        // Null data or data shorter than four bytes yields an empty list instead of an error.
        if (data != null && data.length >= 4) {
            int size = readInt();
            // The first int counts the whole block including itself, so a 100-byte array must
            // start with 100.
            if (size != data.length) {
                throw new Exception("Incorrect size of graphic data.");
            }

            int entityCount = readInt();
            for (int i = 0; i < entityCount; i++) {

                // Each entity size includes its own 8-byte header, so a size of 20 leaves a
                // 12-byte payload after the size and type ints.
                int entitySize = readInt();
                int type = readInt();

                // A size below 8 would give a negative payload length, and a payload larger than
                // the bytes left would run past the array; both are rejected before copying.
                if (entitySize < 8 || entitySize - 8 > data.length - position) {
                    throw new Exception("Incorrect size of graphic data.");
                }

                // Copying the payload and advancing by the declared size keeps the outer position
                // correct even if an entity's skip() reads less than its buffer holds.
                byte[] entityBuffer = new byte[entitySize - 8];
                System.arraycopy(data, position, entityBuffer, 0, entityBuffer.length);
                position += entityBuffer.length;
                BinaryReader entity;

                // Type codes map to reader classes here; any code with no case, including UNKNOWN,
                // becomes an UnknownEntity that still receives its payload.
                switch (type) {
                    case EntityType.CIRCULAR_ARC:
                        entity = new PointWithThickness(entityBuffer);
                        break;
                    case EntityType.POLYLINE:
                        entity = new PointArray(entityBuffer);
                        break;
                    case EntityType.POLYLINE_WITH_NORMAL:
                        entity = new PointArrayWithOrigin(entityBuffer);
                        break;
                    case EntityType.POLYGON:
                        entity = new PointList(entityBuffer);
                        break;
                    case EntityType.TEXT:
                        entity = new TextLineEntity(entityBuffer, owner);
                        break;
                    case EntityType.TEXT2:
                        entity = new TextEntity2(entityBuffer, owner);
                        break;
                    case EntityType.CIRCLE:
                        entity = new TransformReader(entityBuffer);
                        break;
                    case EntityType.SUBENT_COLOR:
                        entity = new SubentColorRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_LAYER_INDEX:
                        entity = new SubentLayerIndexRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_LINE_TYPE:
                        entity = new SubentLineTypeRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_MARKER:
                        entity = new SubentMarkerRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_FILL_ON:
                        entity = new SubentFillOnRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_TRUE_COLOR:
                        entity = new SubentTrueColorRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_LINE_WEIGHT:
                        entity = new SubentLineWeightRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_LT_SCALE:
                        entity = new SubentLTScaleRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_THICKNESS:
                        entity = new SubentThicknessRecord(entityBuffer);
                        break;
                    case EntityType.SUBENT_PLST_NAME:
                        entity = new IndexPair(entityBuffer);
                        break;
                    case EntityType.PUSH_CLIP:
                        entity = new ClipPathEntity(entityBuffer);
                        break;
                    case EntityType.POP_CLIP:
                        entity = new PopClipEntity(entityBuffer);
                        break;
                    case EntityType.MODEL_XFORM_PUSH:
                        entity = new ModelXFormPushEntity(entityBuffer);
                        break;
                    case EntityType.MODEL_XFORM_PUSH2:
                        entity = new ModelXFormPush2Entity(entityBuffer);
                        break;
                    case EntityType.MODEL_XFORM_POP:
                        entity = new ModelXFormPopEntity(entityBuffer);
                        break;
                    case EntityType.TEXT_UN:
                        entity = new UnicodeTextEntity(entityBuffer, owner);
                        break;
                    default:
                        entity = new UnknownEntity(entityBuffer);
                        break;
                }

                // Each entity parses its own copied buffer right away, so the returned list holds
                // records that are already filled.
                entity.skip();
                result.addItem(entity);
            }
        }

        return result;
    }

    private int readInt() {
        // Reads four bytes at the current position through BinaryConverter and advances by four;
        // byte order is whatever BinaryConverter uses.
        int result = BinaryConverter.getInt(data, position);
        position += 4;
        return result;
    }

}
