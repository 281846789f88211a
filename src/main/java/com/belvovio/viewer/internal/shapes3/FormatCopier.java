/*
 * Moves camera settings between a Camera2 and a MatrixNode in both directions. writeFormat does
 * nothing for null data and writes a rotation only when one exists. readFormat stops when the
 * preset is -1, skips a NaN zoom or field of view, and creates a rotation only when the reader
 * returns an array.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.Camera2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GeoLocation;

class FormatCopier {
    public static void writeFormat(MatrixNode writer, Camera2 data) {
        if (data == null) {
            return;
        }

        // Preset, zoom and field of view are always written once the data is non-null. Only the
        // rotation is optional.
        writer.writePreset(data.getPreset());
        writer.writeZoom(data.getZoom());
        writer.writeFieldOfView(data.getFieldOfView());

        if (data.getRotation() != null) {
            writer.writeRotation(data.getRotation().getLatitude(), data.getRotation().getLongitude(), data.getRotation().getRevolution());
        }
    }

    public static void readFormat(MatrixNode reader, Camera2 data) {
        // A preset of -1 means nothing was stored, so the Camera2 is left untouched. readPreset is
        // then called a second time to get the value.
        if (reader.readPreset() == -1) {
            return;
        }

        data.setPreset(reader.readPreset());
        if (!FloatUtil.isNaN(reader.readZoom())) {
            data.setZoom(reader.readZoom());
        }

        if (!FloatUtil.isNaN(reader.readFieldOfView())) {
            data.setFieldOfView(reader.readFieldOfView());
        }

        // The array is read as latitude, longitude and revolution, in the same order writeRotation
        // takes them, so it needs at least three entries.
        float[] rotation = reader.readRotation();

        if (rotation != null) {
            GeoLocation r = data.createRotation();
            r.setLatitude(rotation[0]);
            r.setLongitude(rotation[1]);
            r.setRevolution(rotation[2]);
        }
    }
}
