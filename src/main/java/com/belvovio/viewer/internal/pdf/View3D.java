/*
 * Reads the settings of a 3D view dictionary into fields and uses defaults for missing entries. C
 * gives a color (black by default) and PO an opacity (0.5 by default). O gives an orientation
 * triple whose null items leave that coordinate absent, with X null, Y 0 and Z 0 as the default.
 * PC and IC give colors with their own defaults, and IV gives the initial visibility (false by
 * default). Only the constructor reads the dictionary, and nothing is written back to it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class View3D {
    PdfDictionary2 dictionary;
    private RgbColor color;
    private double opacity;
    private Coordinates3D orientation;
    private PdfColor primaryColor;
    private PdfColor illuminationColor;
    private boolean initiallyVisible;

    View3D(PdfObject view) {
        this.dictionary = view.asDictionary();
        PdfArray values;
        if (this.dictionary.getOrDefault("C") != null && this.dictionary.getOrDefault("C").asArray() != null) {
            values = this.dictionary.getOrDefault("C").asArray();
            // The first three entries of C are passed to RgbColor in order.
            this.color = new RgbColor(values.get(0).asNumber().toDouble(), values.get(1).asNumber().toDouble(), values.get(2).asNumber().toDouble());
        } else {
            this.color = new RgbColor(0.0D, 0.0D, 0.0D);
        }

        if (this.dictionary.getOrDefault("PO") != null) {
            this.opacity = this.dictionary.getOrDefault("PO").asNumber().toDouble();
        } else {
            this.opacity = 0.5D;
        }

        this.orientation = new Coordinates3D();
        // O is read only when it is an array, and any of its first three items may be the null
        // object, which sets that coordinate to null.
        if (this.dictionary.getOrDefault("O") != null && this.dictionary.getOrDefault("O").asArray() != null) {
            values = this.dictionary.getOrDefault("O").asArray();
            if (values.get(0).isNull()) {
                this.orientation.setX((Double)null);
            } else {
                this.orientation.setX(values.get(0).asNumber().toDouble());
            }

            if (values.get(1).isNull()) {
                this.orientation.setY((Double)null);
            } else {
                this.orientation.setY(values.get(1).asNumber().toDouble());
            }

            if (values.get(2).isNull()) {
                this.orientation.setZ((Double)null);
            } else {
                this.orientation.setZ(values.get(2).asNumber().toDouble());
            }
        } else {
            this.orientation.setX((Double)null);
            this.orientation.setY(0.0D);
            this.orientation.setZ(0.0D);
        }

        if (this.dictionary.getOrDefault("PC") != null) {
            // For PC and IC, the values at positions 1 to 3 are used and element 0 is not read, so
            // [x, a, b, c] gives a, b and c.
            values = this.dictionary.getOrDefault("PC").asArray();
            this.primaryColor = new PdfColor(new double[]{values.get(1).asNumber().toDouble(), values.get(2).asNumber().toDouble(), values.get(3).asNumber().toDouble()});
        } else {
            this.primaryColor = PdfColor.getDefaultPrimaryColor();
        }

        if (this.dictionary.getOrDefault("IC") != null) {
            values = this.dictionary.getOrDefault("IC").asArray();
            this.illuminationColor = new PdfColor(new double[]{values.get(1).asNumber().toDouble(), values.get(2).asNumber().toDouble(), values.get(3).asNumber().toDouble()});
        } else {
            this.illuminationColor = PdfColor.getDefaultIlluminationColor();
        }

        if (this.dictionary.getOrDefault("IV") != null) {
            // When present, IV is read as a boolean.
            this.initiallyVisible = this.dictionary.getOrDefault("IV").asBoolean().getValue();
        } else {
            this.initiallyVisible = false;
        }

    }
}
