/*
 * Converts a shape's camera between a numbered property list and the shape's preset id and
 * rotation angles. deserialize reads four integer properties (x-tilt, h-field, y-tilt and v-field)
 * and gives absent ones defaults. It matches the four values against nine fixed patterns and uses
 * the CameraFlags alternate bit to choose between the two ids each pattern maps to. serialize
 * writes or removes the same properties so that the chosen pattern reads back, stores the flag,
 * and moves rotation angles into the longitude/latitude properties scaled by 65536.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.CameraFlags;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Stateless helper whose two static methods are inverses of each other, sharing the pattern table
 * and the 65536 angle scale.
 */
class CameraPresetConverter {

    /**
     * A null shapeRecord is treated as an empty property list, so every value below takes its
     * default.
     */
    static void deserialize(MatrixNode pictureShape, PropertyHolder shapeRecord, SlideDescriptor context)
    {
        PropertyList properties = shapeRecord != null ? shapeRecord.getProperties() : new PropertyList();
        // pictureShape must be a CameraShape or this cast throws ClassCastException; the camera is
        // changed only in the fallback branch.
        ChangeNotifier camera = ((CameraShape)pictureShape).getCamera();

        IntProperty lattitudeProp = TypeUtil.cast(properties.getProperty(704), IntProperty.class);
        IntProperty longitudeProp = TypeUtil.cast(properties.getProperty(705), IntProperty.class);

        IntProperty xTiltProp = TypeUtil.cast(properties.getProperty(715), IntProperty.class);
        IntProperty hFieldProp = TypeUtil.cast(properties.getProperty(716), IntProperty.class);
        IntProperty yTiltProp = TypeUtil.cast(properties.getProperty(718), IntProperty.class);
        IntProperty vFieldProp = TypeUtil.cast(properties.getProperty(719), IntProperty.class);

        CameraFlags flagsProp = TypeUtil.cast(properties.getProperty(767), CameraFlags.class);
        // A missing flags property is replaced by a fresh CameraFlags, so the isAlternate and
        // hasRotation calls below need no null checks.
        if (flagsProp == null) flagsProp = new CameraFlags();

        // With none of the four properties present these defaults match the third pattern, giving
        // preset 37, or 28 when the alternate flag is set.
        long xTilt = 0x1312D0L;
        long hField = 0xFFECED30L;
        long yTilt = 0x8000L;
        long vField = 0xFFFF8000L;
        if (xTiltProp != null) xTilt = xTiltProp.getValue();
        if (hFieldProp != null) hField = hFieldProp.getValue();
        if (yTiltProp != null) yTilt = yTiltProp.getValue();
        if (vFieldProp != null) vField = vFieldProp.getValue();

        // Deserialize presets
        if (xTilt == 0xFFECED30L && hField == 0xFFECED30L && yTilt == 0xFFFF8000L && vField == 0xFFFF8000L)
        {
            // In each branch the first id applies when the alternate flag is clear and the second
            // when it is set. Tests masked with 0xFFFFFFFFL compare only the low 32 bits, so any
            // value whose low word is zero counts as zero.
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 36 : 27);
        }
        else if ((xTilt & 0xFFFFFFFFL) == 0x0L && hField == 0xFFECED30L && (yTilt & 0xFFFFFFFFL) == 0x0L && vField == 0xFFFF8000L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 35 : 26);
        }
        else if (xTilt == 0x1312D0L && hField == 0xFFECED30L && yTilt == 0x8000L && vField == 0xFFFF8000L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 37 : 28);
        }
        else if (xTilt == 0xFFECED30L && (hField & 0xFFFFFFFFL) == 0x0L && yTilt == 0xFFFF8000L && (vField & 0xFFFFFFFFL) == 0x0L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 33 : 24);
        }
        else if ((xTilt & 0xFFFFFFFFL) == 0x0L && (hField & 0xFFFFFFFFL) == 0x0L && (yTilt & 0xFFFFFFFFL) == 0x0L
                && (vField & 0xFFFFFFFFL) == 0x0L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 32 : 23);
        }
        else if (xTilt == 0x1312D0L && (hField & 0xFFFFFFFFL) == 0x0L && yTilt == 0x8000L && (vField & 0xFFFFFFFFL) == 0x0L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 34 : 25);
        }
        else if (xTilt == 0xFFECED30L && (hField & 0xFFFFFFFFL) == 0x1312D0L && yTilt == 0xFFFF8000L
                && (vField & 0xFFFFFFFFL) == 0x8000L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 30 : 21);
        }
        else if ((xTilt & 0xFFFFFFFFL) == 0x0L && (hField & 0xFFFFFFFFL) == 0x1312D0L && (yTilt & 0xFFFFFFFFL) == 0x0L
                && (vField & 0xFFFFFFFFL) == 0x8000L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 29 : 20);
        }
        else if (xTilt == 0x1312D0L && (hField & 0xFFFFFFFFL) == 0x1312D0L && yTilt == 0x8000L && (vField & 0xFFFFFFFFL) == 0x8000L)
        {
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 31 : 22);
        }
        else
        {
            // Unrecognized values fall back to the default preset
            pictureShape.setPresetId(!flagsProp.isAlternate() ? 36 : 27);
            // Marking the camera visible makes serialize's 27/36 case leave the tilt and field
            // properties alone for an unlocked camera, so unrecognized values are saved as they
            // were read.
            camera.setVisible(true);
        }

        // Deserialize rotation
        if (flagsProp.hasRotation())
        {
            // A missing longitude or latitude property reads as angle 0.
            int xAngleP = 0, yAngleP = 0, zAngleP = 0;

            if (longitudeProp != null) xAngleP = (int)longitudeProp.getValue();
            if (lattitudeProp != null) yAngleP = (int)lattitudeProp.getValue();

            // Longitude is negated and latitude is not; both are divided by 65536 and negatives
            // wrap into 0..360. Example: longitude 5898240 gives -90, kept as 270, and latitude
            // -5898240 also gives 270.
            float xAngle = -xAngleP / 65536f;
            if (xAngle < 0) xAngle += 360;
            float yAngle = yAngleP / 65536f;
            if (yAngle < 0) yAngle += 360;
            float zAngle = zAngleP / 65536f;

            pictureShape.setRotation(xAngle, yAngle, zAngle);
        }
        else
        {
            // Without the rotation flag the shape's rotation is left unchanged and only a level-2
            // message is logged.
            context.getContext().getContext().getLogger().log(
                    StringUtil.combine("Deserialization of the ",
                            "Style3Dc3DRotationAxisX, ..AxisY, ..AxisZ, ..Angle Camera data is not imlemented yet."), 2);
        }
    }

    /**
     * Edits shapeRecord's properties in place, with no null fallback for shapeRecord. modified is
     * an out parameter: element 0 ends true for a handled preset or a stored non-zero rotation,
     * and stays untouched when the preset is -1.
     */
    static void serialize(MatrixNode pictureShape, PropertyHolder shapeRecord, boolean[] modified, ShapeGeometry5 context)
    {
        PropertyList properties = shapeRecord.getProperties();
        ChangeNotifier camera = ((CameraShape)pictureShape).getCamera();
        // For a locked camera these are cleared so the only 720 value left is the one the chosen
        // case writes below.
        if (camera.isLocked())
        {
            properties.removeProperty(717);
            properties.removeProperty(720);
            properties.removeProperty(721);
        }

        // Cleared first so that a zero angle leaves its property absent, which deserialize reads
        // back as 0.
        properties.removeProperty(704);
        properties.removeProperty(705);

        if (pictureShape.getPreset() == -1) return;

        CameraFlags flagsProp = TypeUtil.cast(properties.getProperty(767), CameraFlags.class);

        modified[0] = true;
        switch (pictureShape.getPreset())
        {
            case -1:
                modified[0] = false;
                break;

            case 32:
            case 23:
                properties.addProperty(new IntProperty(715, 0x0L));          // x-tilt
                properties.addProperty(new IntProperty(716, 0x0L));          // h-field
                properties.addProperty(new IntProperty(718, 0x0L));          // y-tilt
                properties.addProperty(new IntProperty(719, 0x0L));          // v-field
                if (camera.isLocked()) properties.addProperty(new IntProperty(720, 0x0L)); // fov
                // setFlag gets true only for the second id of the pair, which is the id
                // deserialize returns when isAlternate is set.
                flagsProp.setFlag(pictureShape.getPreset() == 23);

                break;
            case 31:
            case 22:
                // x-tilt and y-tilt are removed rather than written because deserialize's defaults
                // for them (0x1312D0 and 0x8000) are exactly what the 31/22 pattern needs.
                properties.removeProperty(715);                                 // x-tilt
                properties.addProperty(new IntProperty(716, 0x1312D0L));      // h-field
                properties.removeProperty(718);                                 // y-tilt
                properties.addProperty(new IntProperty(719, 0x8000L));        // v-field

                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 8847360L));
                }

                flagsProp.setFlag(pictureShape.getPreset() == 22);
                break;
            case 29:
            case 20:
            {
                properties.addProperty(new IntProperty(715, 0x0L));          // x-tilt
                properties.addProperty(new IntProperty(716, 0x1312D0L));         // h-field
                properties.addProperty(new IntProperty(718, 0x0L));          // y-tilt
                properties.addProperty(new IntProperty(719, 0x8000L));           // v-field
                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 5898240L));
                }
                flagsProp.setFlag(pictureShape.getPreset() == 20);
                break;
            }
            case 30:
            case 21:
            {
                properties.addProperty(new IntProperty(715, 0xFFECED30L));         // x-tilt
                properties.addProperty(new IntProperty(716, 0x1312D0L));           // h-field
                properties.addProperty(new IntProperty(718, 0xFFFF8000L));         // y-tilt
                properties.addProperty(new IntProperty(719, 0x8000L));             // v-field
                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 2949120L));
                }

                flagsProp.setFlag(pictureShape.getPreset() == 21);
                break;
            }
            case 33:
            case 24:
            {
                properties.addProperty(new IntProperty(715, 0xFFECED30L));         // x-tilt
                properties.addProperty(new IntProperty(716, 0x0L));                // h-field
                properties.addProperty(new IntProperty(718, 0xFFFF8000L));         // y-tilt
                properties.addProperty(new IntProperty(719, 0x0L));                // v-field
                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 4271374336L));
                }
                flagsProp.setFlag(pictureShape.getPreset() == 24);
                break;
            }
            case 34:
            case 25:
            {
                properties.removeProperty(715);                                      // x-tilt
                properties.addProperty(new IntProperty(716, 0x0L));                // h-field
                properties.removeProperty(718);                                      // y-tilt
                properties.addProperty(new IntProperty(719, 0x0L));                // v-field
                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 11796480L));
                }
                flagsProp.setFlag(pictureShape.getPreset() == 25);
                break;
            }
            case 35:
            case 26:
            {
                properties.addProperty(new IntProperty(715, 0x0L));                // x-tilt
                // With h-field and v-field absent, deserialize uses 0xFFECED30 and 0xFFFF8000,
                // which together with zero tilts match the 35/26 pattern.
                properties.removeProperty(716);
                properties.addProperty(new IntProperty(718, 0x0L));                // y-tilt
                properties.removeProperty(719);
                if (camera.isLocked())
                {
                    properties.addProperty(new IntProperty(720, 4289069056L));
                }
                flagsProp.setFlag(pictureShape.getPreset() == 26);
                break;
            }
            case 28:
            case 37:
            {
                // With all four absent, deserialize falls back to its defaults, which match the
                // 37/28 pattern.
                properties.removeProperty(715); // x-tilt
                properties.removeProperty(716); // h-field
                properties.removeProperty(718); // y-tilt
                properties.removeProperty(719); // v-field
                flagsProp.setFlag(pictureShape.getPreset() == 28);
                break;
            }
            case 27:
            case 36:
            {
                // A visible, unlocked camera came from the fallback branch in deserialize, so its
                // original tilt and field values are kept unchanged.
                if (camera.isVisible() && !camera.isLocked()) break;
                properties.addProperty(new IntProperty(715, 0xFFECED30L)); // x-tilt
                properties.removeProperty(716);                             // h-field
                properties.addProperty(new IntProperty(718, 0xFFFF8000L)); // y-tilt
                properties.removeProperty(719);                             // v-field
                // Unlike the other cases, this one writes 720 whether or not the camera is locked.
                properties.addProperty(new IntProperty(720, 4292018176L)); // fov
                flagsProp.setFlag(pictureShape.getPreset() == 27);
                break;
            }
            default:
            {
                // Non-legacy camera presets are not serialized
                context.logMessage("Serialization of the non-Legacy CameraPreset types into metroBlob is not imlemented yet.", 2);
                // Unknown presets clear modified[0], though a non-zero rotation below can set it
                // again.
                modified[0] = false;
                break;
            }
        }

        float[] cameraRotation = pictureShape.getRotation();
        if (cameraRotation != null)
        {
            // For an x angle of 270 the product is -17694720; deserialize negates it back to 270.
            int targetLongitude = TypeUtil.toInt(-cameraRotation[0] * 65536.0, 14);
            if (targetLongitude != 0)
            {
                // Masking keeps the 32-bit two's-complement pattern as a non-negative long, and
                // deserialize's (int) cast restores the signed value.
                properties.replaceProperty(new IntProperty(705, targetLongitude & 0xFFFFFFFFL));
                modified[0] = true;
            }

            // Angles above 90 become negative before latitude is computed: a y of 270 becomes -90
            // and gives latitude -5898240, which deserialize reads as 270. The x wrap runs after
            // longitude is computed, so it changes only the array element, not the stored
            // longitude.
            if (cameraRotation[0] > 90f) cameraRotation[0] -= 360;
            if (cameraRotation[1] > 90f) cameraRotation[1] -= 360;

            int targetLattitude = TypeUtil.toInt(cameraRotation[1] * 65536.0, 14);
            if (targetLattitude != 0)
            {
                properties.replaceProperty(new IntProperty(704, targetLattitude & 0xFFFFFFFFL));
                modified[0] = true;
            }
        }
    }

}
