/*
 * Reads and writes a record made of a packed handle, an int type and a body whose layout the type
 * selects. Type 0 is a placement record via TextRecordCodec, and type 1 is a render state via
 * FontRecordCodec. The writer mirrors the reader's order.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.BrushBase;
import com.belvovio.viewer.internal.drawing.nodes.BrushRef;
import com.belvovio.viewer.internal.drawing.nodes.Placement;
import com.belvovio.viewer.internal.core.formats.drawing.emf.nodes.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class TypedRecordCodec {

    /**
     * Reads the TypedRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of the TypedRecord object.
     */
    public static BrushRef readTypedRecord(InputStreamReader2 reader) {
        BrushRef typed = new BrushRef();
        typed.setHandle(HandleRecordCodec.readHandle(reader));
        typed.setType(reader.readInt());

        BrushBase object = null;
        // Any other type reads no body and leaves the brush base null without an error, so the
        // stream position stays just after the type int.
        switch (typed.getType()) {
            case 0:
                object = TextRecordCodec.readTextRecord(reader);
                break;
            case 1:
                object = FontRecordCodec.readFontRecord(reader);
                break;
        }

        typed.setBrushBase(object);
        return typed;
    }

    public static void writeTypedRecord(BrushRef typed, BinaryWriter writer) {
        HandleRecordCodec.writeHandle(typed.getHandle(), writer);
        writer.writeInt(typed.getType());

        // For types other than 0 and 1, only the handle and type are written, matching the reader.
        switch (typed.getType()) {
            case 0:
                TextRecordCodec.writeTextRecord(TypeHelper.castTo(typed.getBrushBase(), Placement.class), writer);
                break;
            case 1:
                FontRecordCodec.writeFontRecord(TypeHelper.castTo(typed.getBrushBase(), RenderState.class), writer);
                break;
        }
    }
}
