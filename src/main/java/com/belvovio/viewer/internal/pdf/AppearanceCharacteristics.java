package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.awt.Color;

/**
 * Represents appearance characteristics of an annotation.
 */
public final class AppearanceCharacteristics {
    AnnotationBase annotation;

    /**
     * Falls back to black both when the MK dictionary is missing and when it lacks the key, so an
     * absent color reads the same as black.
     */
    private Color2 getEntry(String key) {
        if (annotation.getAnnotationObject().getDictionary().containsKey("MK")) {
            PdfDictionary2 mk = annotation.getAnnotationObject().getDictionary().get("MK").getDictionary();
            if ((mk != null) && mk.containsKey(key)) {
                return ByteStreamHelper.toColor(mk.get(key).getValue());
            }
            return Color2.BLACK;
        }

        return Color2.BLACK;
    }

    /**
     * Adds an empty MK dictionary only when none exists, leaving existing entries alone.
     */
    static void ensureCharacteristics(PdfReference reference) {
        if (!reference.getDictionary().containsKey("MK")) {
            PdfDictionary mkEntry = new PdfDictionary(TypeHelper.cast(reference, EngineObjectStore.class));
            reference.getDictionary().put("MK", mkEntry);
        }
    }

    private void setColorEntry(String key, Color value) {
        applyColor(annotation, key, value);
    }

    private static void applyColor(AnnotationBase annBase, String key, Color value) {
        ensureCharacteristics(annBase.getAnnotationObject());
        PdfDictionary2 mk = annBase.getAnnotationObject().getDictionary().get("MK").getDictionary();
        if (mk != null) {
            // A fully transparent color removes the entry instead of storing it.
            if ((value.getAlpha() & 0xff) == 0) {
                mk.remove(key);
            }
            else {
                mk.set(key, ByteStreamHelper.toObject(annBase.getAnnotationObject(), value));
            }
        }
        // For a form field with widget kids, the same color is also written into each kid's own MK
        // dictionary.
        if ((annBase instanceof FormField) && (TypeHelper.cast(annBase, FormField.class).size() > 0)) {
            // apply value to widget kids
            for (FormFieldAnnotation kid : TypeHelper.cast(annBase, FormField.class)) {
                applyColor(kid, key, value);
            }
        }
    }


    /**
     * Gets the background of the annotation.
     *
     * @return Returns a Color that specifies the background of the annotation's visual representation.
     */
    public Color getBackground() {
        return getEntry("BG").getColor();
    }

    /**
     * Setter for getBackground method. Sets the background of the annotation
     *
     * @param value background value
     */
    public void setBackground(Object value) {
        // Accepts a Color, PdfColor or Color2; any other type throws.
        if (value instanceof Color) {
            setColorEntry("BG", (Color) value);
        }
        else if (TypeHelper.isInstance(value, PdfColor.class)) {
            setColorEntry("BG", ((PdfColor) value).toAwtColor());
        }
        else {
            if (!TypeHelper.isInstance(value, Color2.class)) {
                throw new ArgumentException2("Background value must have Color type");
            }
            setColorEntry("BG", ((Color2) value).getColor());
        }

        // The appearance is rebuilt after each change so the new color shows.
        annotation.refreshAppearance();
    }

    /**
     * Gets the color of the annotation's border.
     *
     * @return Returns Color that specifies the color of the annotation's border.
     */
    public Color getBorderColor() {
        return getEntry("BC").getColor();
    }

    /**
     * Setter for getBorderColor method. Sets the color of the annotation's border.
     *
     * @param value border color
     */
    public void setBorderColor(Color value) {
        setColorEntry("BC", value);
        annotation.refreshAppearance();
    }

    /**
     * Gets the rotation of the annotation.
     *
     * @return Returns a integer that specifies the rotation of the annotation.
     */
    public int getRotation() {
        if (annotation.getAnnotationObject().getDictionary().containsKey("MK")) {
            PdfDictionary2 mk = annotation.getAnnotationObject().getDictionary().get("MK").getDictionary();
            if (mk.containsKey("R")) {
                // The stored R value is converted to a rotation quadrant. A missing MK or R entry
                // gives 0.
                return Page2.toRotationQuadrant(ByteStreamHelper.getInt(mk.getDictionary(), "R", 0));
            }
            return 0;
        }
        return 0;
    }


    AppearanceCharacteristics(AnnotationBase owner) {
        this.annotation = owner;
    }
}
