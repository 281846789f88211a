/*
 * Applies a color matrix to the graphics target. EffectConverter turns the ColorEffect stored in
 * the brush table into a ColorMatrix, which is applied with a flags value taken from the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.EffectConverter;
import com.belvovio.viewer.internal.engine.rendering.vector.core.drawing.ColorEffect;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.engine.rendering.vector.core.primitives.ColorMatrix;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.SetGradientRecord;

public class SetGradientHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        SetGradientRecord operand = (SetGradientRecord) record;
        // The slot index is the low byte of getLowestByte, from 0 to 255. The cast throws if that
        // slot holds another kind of object.
        ColorEffect source = (ColorEffect) graphics.getBrush(operand.getLowestByte() & 0xFF);

        ColorMatrix matrix = EffectConverter.convert(source);
        // Flags are also cut to the low eight bits; for example, 0x1FF becomes 0xFF.
        int flags = (operand.getSubtype() & 0xFF);

        graphics.getTarget().applyColorMatrix(matrix, flags);
    }

}
