/*
 * Exposes eleven numeric style properties stored in a LazyStream under the one-letter keys S, T,
 * O, A, E, V, I, C, L, R and B. Each setter stores its value under its key. Each getter converts
 * the stored value to a PdfNumber. Every getter but getShape first checks that the key is present
 * and returns null when it is missing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stylemodel;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

class AnnotationStyle extends LazyStream implements StyleProperties {
    /**
     * Wraps the given array without writing any keys, so the getters see only what it already
     * holds.
     */
    AnnotationStyle(Array2 arr) {
        super(arr);
    }

    /**
     * Each int is wrapped with createInteger and stored under its key in parameter order, so all
     * eleven keys are present afterwards. Example: shape 2 puts the integer 2 under "S".
     */
    AnnotationStyle(Array2 arr, int shape, int text, int outline, int alpha, int effect, int value, int image, int color, int line, int radius, int border) {
        super(arr);
        setShape(PdfObjectFactory.createInteger(shape));
        setText(PdfObjectFactory.createInteger(text));
        setOutline(PdfObjectFactory.createInteger(outline));
        setAlpha(PdfObjectFactory.createInteger(alpha));
        setEffect(PdfObjectFactory.createInteger(effect));
        setValue(PdfObjectFactory.createInteger(value));
        setImage(PdfObjectFactory.createInteger(image));
        setColor(PdfObjectFactory.createInteger(color));
        setLine(PdfObjectFactory.createInteger(line));
        setRadius(PdfObjectFactory.createInteger(radius));
        setBorder(PdfObjectFactory.createInteger(border));
    }

    /**
     * Builds the style from an object store, also without writing any keys.
     */
    AnnotationStyle(EngineObjectStore store) {
        super(store);
    }

    /**
     * The containsKey check lets a missing key come back as null instead of being looked up.
     */
    private PdfNumber findValue(String key) {
        if (containsKey(key)) {
            return lookupValue(key).toNumber();
        }
        return null;
    }

    @Override
    public PdfNumber getShape() {
        // Reads "S" with no presence check, so a caller should only use it when "S" has been set,
        // for example by the eleven-value constructor.
        return lookupValue("S").toNumber();
    }

    @Override
    public void setShape(PdfNumber value) {
        put("S", value);
    }

    @Override
    public PdfNumber getText() {
        return findValue("T");
    }

    @Override
    public void setText(PdfNumber value) {
        put("T", value);
    }

    @Override
    public PdfNumber getOutline() {
        return findValue("O");
    }

    @Override
    public void setOutline(PdfNumber value) {
        put("O", value);
    }

    @Override
    public PdfNumber getAlpha() {
        return findValue("A");
    }

    @Override
    public void setAlpha(PdfNumber value) {
        put("A", value);
    }

    @Override
    public PdfNumber getEffect() {
        return findValue("E");
    }

    @Override
    public void setEffect(PdfNumber value) {
        put("E", value);
    }

    @Override
    public PdfNumber getValue() {
        return findValue("V");
    }

    @Override
    public void setValue(PdfNumber value) {
        put("V", value);
    }

    @Override
    public PdfNumber getImage() {
        return findValue("I");
    }

    @Override
    public void setImage(PdfNumber value) {
        put("I", value);
    }

    @Override
    public PdfNumber getColor() {
        return findValue("C");
    }

    @Override
    public void setColor(PdfNumber value) {
        put("C", value);
    }

    @Override
    public PdfNumber getLine() {
        return findValue("L");
    }

    @Override
    public void setLine(PdfNumber value) {
        put("L", value);
    }

    @Override
    public PdfNumber getRadius() {
        return findValue("R");
    }

    @Override
    public void setRadius(PdfNumber value) {
        put("R", value);
    }

    @Override
    public PdfNumber getBorder() {
        return findValue("B");
    }

    @Override
    public void setBorder(PdfNumber value) {
        put("B", value);
    }
}
