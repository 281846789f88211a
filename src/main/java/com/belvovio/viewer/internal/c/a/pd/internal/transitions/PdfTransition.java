/*
 * Wraps a page transition dictionary, either around an existing dictionary or as a new one with
 * Type Trans and an S entry naming the given style. Each getter reads one key and falls back to a
 * fixed default when that key is absent: style RANDOM, duration 1, direction, motion and dimension
 * 0, scale 1, and opaque false. ByteStringConverter turns the name values into ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transitions;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public class PdfTransition extends PdfDictionary implements GradientStopComparator {
    public PdfTransition(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    /**
     * style is a TransitionStyle value, which the converter turns into the name written under S.
     */
    public PdfTransition(EngineObjectStore store, int style) {
        super(store);
        this.add("Type", PdfObjectFactory.createName2("Trans"));
        this.add("S", PdfObjectFactory.createName2(ByteStringConverter.toTransitionName(style)));
    }

    @Override
    public PdfName2 getType() {
        return this.containsKey("Type") ? this.getOrDefault("Type").asName() : null;
    }

    @Override
    public int getStyle() {
        // 6 is TransitionStyle.RANDOM, the value returned when S is missing.
        return this.containsKey("S") ? ByteStringConverter.parseStyle(this.getOrDefault("S").asName().getValue()) : 6;
    }

    @Override
    public PdfNumber getDuration() {
        return this.containsKey("D") ? this.getOrDefault("D").asNumber() : PdfObjectFactory.createInteger(1);
    }

    @Override
    public int getDirection() {
        // 0 is TransitionDirection.LEFT_TO_RIGHT.
        return this.containsKey("Dm") ? ByteStringConverter.parseDirection(this.getOrDefault("Dm").asName().getValue()) : 0;
    }

    @Override
    public int getMotion() {
        return this.containsKey("M") ? ByteStringConverter.parseMotion(this.getOrDefault("M").asName().getValue()) : 0;
    }

    @Override
    public int getDimension() {
        // Unlike the other keys, Di is passed to the parser through toString rather than read as a
        // name, so its value reaches parseDimension as text whatever its type.
        return this.containsKey("Di") ? ByteStringConverter.parseDimension(this.getOrDefault("Di").toString()) : 0;
    }

    @Override
    public PdfNumber getScale() {
        return this.containsKey("SS") ? this.getOrDefault("SS").asNumber() : PdfObjectFactory.createInteger(1);
    }

    @Override
    public PdfBoolean getOpaque() {
        return this.containsKey("B") ? this.getOrDefault("B").asBoolean() : PdfObjectFactory.createBoolean(false);
    }
}
