/*
 * Moves preset geometry between a PresetGeometry2 model and a ShapeGeometry in both directions.
 * One overload loads the adjust values, name index and preset type into the geometry; the other
 * writes them to a model produced by a supplied creator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.shapes3.impl.model.PresetGeometry2;

class PresetApplier {
    public static void applyPreset(ShapeGeometry geometry, PresetGeometry2 presetGeometry)
    {
        if (presetGeometry == null)
        {
            return;
        }

        // The one-element array acts as an out parameter, so toAdjustments can hand back a
        // replacement name index that the next line stores.
        Dictionary[] outRef = {geometry.nameIndex};
        geometry.adjustments = PresetConverter.toAdjustments(presetGeometry.getAvList(), null, outRef);
        geometry.nameIndex = outRef[0];
        geometry.setGeometryType(presetGeometry.getPreset());
    }

    public static void applyPreset(ShapeGeometry geometry, NullaryFunction<PresetGeometry2> creator, SlideExportContext ctx)
    {
        if (geometry.getGeometryType() == -1)
        {
            return;
        }
        // The creator runs only when the geometry type is not -1. The adjust values are written
        // even for type 41, where the preset itself is left unset and only a warning is logged.
        PresetGeometry2 presetGeometry = creator.invoke();
        PresetConverter.writeAdjustments(geometry.adjustments, presetGeometry.addAvList());
        if (geometry.getGeometryType() == 41)
        {
            ctx.writeWarning("PPT serialization of the presetTextShape of type TextShapeType.Custom is not implemented yet.", 2);
        }
        else
        {
            presetGeometry.setPreset(geometry.getGeometryType());
        }
    }
}
