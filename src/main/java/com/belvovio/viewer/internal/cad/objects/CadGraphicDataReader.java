/*
 * Splits a graphic-data byte buffer into typed records and parses each one. The buffer starts with
 * an int total length that must equal the buffer size, then an int record count. Each record is an
 * int length, an int type and length minus 8 payload bytes. readObjects walks this layout once
 * with a shared position cursor; for each record it copies the payload, picks a reader class by
 * type code, parses it and adds it to the list in order. The position is not reset, so a second
 * call continues from where the first stopped.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadGraphicDataReader {
    private byte[] data;
    private int position;
    private EntityProperties context;

    /**
     * The buffer is kept as given, without copying; the context is passed on to the readers that
     * decode strings.
     */
    public CadGraphicDataReader(byte[] data, EntityProperties context) {
        this.data = data;
        this.position = 0;
        this.context = context;
    }

    public ItemList<ObjectReader> readObjects() {
        ObjectReader obj;
        ItemList<ObjectReader> grObjects = new ItemList<>();
        // A null buffer, or one too short for the length field, yields an empty list instead of an
        // error.
        if (this.data == null || this.data.length < 4) {
            return grObjects;
        }
        int fullLen = readInt();
        // The stored total covers the whole buffer, so a buffer of 100 bytes must start with the
        // value 100.
        if (fullLen != this.data.length) {
            throw new BaseException("Error. Incorect size of graphic data.");
        }
        // A zero or negative count skips the loop and returns an empty list.
        int count = readInt();
        for (int i = 0; i < count; i++) {
            int len = readInt();
            // A length beyond the buffer: step back 12 bytes and read the length again
            if (len > this.data.length) {
                this.position -= 12;
                len = readInt();
            }
            int obType = readInt();
            // The length includes its own 8-byte header, so a length of 32 means 24 payload bytes.
            // A length below 8, or a payload longer than what remains, raises an error before any
            // copy.
            if (len < 8 || len - 8 > this.data.length - this.position) {
                throw new BaseException("Error. Incorect size of graphic data.");
            }
            byte[] objData = new byte[len - 8];
            ArrayUtils2.copy(this.data, this.position, objData, 0, objData.length);
            // Advancing past the whole payload puts the cursor on the next record's length, even
            // when the reader class uses fewer bytes.
            this.position += objData.length;
            switch (obType) {
                case 2:
                    obj = new Point3DObject(objData);
                    break;
                case 4:
                    obj = new ExtendedPointObject(objData);
                    break;
                case 6:
                    obj = new Point3DArrayObject(objData);
                    break;
                case 7:
                    obj = new Point3DListObject(objData);
                    break;
                case 9:
                    obj = new Point3DCollectionObject(objData);
                    break;
                case 10:
                    obj = new TextStyleObject(objData, this.context);
                    break;
                case 11:
                    obj = new TextFontObject(objData, this.context);
                    break;
                case 14:
                    obj = new RefCountObject(objData);
                    break;
                case 16:
                    obj = new HandleIntObject(objData);
                    break;
                case 18:
                    obj = new LongValueObject(objData);
                    break;
                case 19:
                    obj = new ShortValueObject(objData);
                    break;
                case 20:
                    obj = new CountObject(objData);
                    break;
                case 22:
                    obj = new CadColorObject(objData);
                    break;
                case 23:
                    obj = new IntValueObject(objData);
                    break;
                case 24:
                    obj = new DoubleValueObject(objData);
                    break;
                case 25:
                    obj = new CadDoubleValueObject(objData);
                    break;
                case 26:
                    obj = new TwoIntObject(objData);
                    break;
                case 27:
                    obj = new Viewport2DObject(objData);
                    break;
                case 28:
                    obj = new BlockObject(objData);
                    break;
                case 29:
                    obj = new MatrixObject(objData);
                    break;
                case 30:
                    obj = new SubMatrixObject(objData);
                    break;
                case 31:
                    obj = new EmptyObject(objData);
                    break;
                case 32:
                    obj = new ExtendedPoint3DArrayObject(objData);
                    break;
                case 36:
                    obj = new CadExtrusionWithStyle(objData, this.context);
                    break;
                case 38:
                    obj = new CadExtrusionFull(objData, this.context);
                    break;
                default:
                    // Unmapped type codes still produce an entry, so the list keeps one item per
                    // record in buffer order.
                    obj = new CadUnknownObject(objData);
                    break;
            }
            // Each record is parsed as soon as it is read; an exception from any parse leaves the
            // method without returning a list.
            obj.parse();
            grObjects.addItem(obj);
        }
        return grObjects;
    }

    private int readInt() {
        // Rejects a negative position as well as fewer than four bytes left, so every read stays
        // inside the buffer.
        if (this.position < 0 || this.position > this.data.length - 4) {
            throw new BaseException("Error. Incorect size of graphic data.");
        }
        int res = ByteConverter2.unpackInt(this.data, this.position);
        this.position += 4;
        return res;
    }
}
