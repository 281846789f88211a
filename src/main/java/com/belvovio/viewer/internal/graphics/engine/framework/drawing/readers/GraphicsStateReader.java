/*
 * Reads a graphics state as a fixed run of integer and float header fields followed by a variable
 * poly section. PolyRecordReader sizes that section from counts it takes from this state. All
 * header fields must therefore be set before it runs, and the field order must match the stream
 * layout exactly.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.graphics.engine.framework.drawing.conversion.ValueConverter;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.graphics.engine.framework.drawing.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.structures.PolyRecord;

public class GraphicsStateReader {

    public static GraphicsState readGraphicsState(BinaryReader reader) {
        GraphicsState state = new GraphicsState();
        state.setId(IdReader.readId(reader));
        state.setVersion(reader.readInt32());
        // The unit and direction are stored as the values ValueConverter.fromInt maps the raw
        // integers to.
        state.setUnit(ValueConverter.fromInt(reader.readInt32()));
        state.setClipMode(reader.readInt32());
        state.setTransformCount(reader.readInt32());
        state.setTransformFlags(reader.readInt32());
        state.setDirection(ValueConverter.fromInt(reader.readInt32()));
        state.setScaleX(reader.readSingle());
        state.setClipFlags(reader.readInt32());
        state.setTranslateX(reader.readSingle());
        state.setTranslateY(reader.readSingle());
        state.setRotation(reader.readSingle());
        state.setCount(reader.readInt32());
        state.setFrame(reader.readInt32());
        state.setLength(reader.readInt32());

        // Must run last, because it reads after the header and depends on the counts already set
        // on state.
        PolyRecordReader polyRecordReader = new PolyRecordReader(state);
        PolyRecord poly = polyRecordReader.read(reader);
        state.setPoly(poly);

        return state;
    }
}
