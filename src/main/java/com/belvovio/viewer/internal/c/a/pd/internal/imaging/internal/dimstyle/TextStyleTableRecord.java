/*
 * Holds one text style table record as typed values: the constructor asks DataValueFactory for one
 * value per group code, each tied to this record and the "AcDbTextStyleTableRecord" subclass. Most
 * accessors read and write the wrapped value in place. The big font name is exposed as its wrapper
 * object and can be replaced, and getName falls back to StringUtils.EMPTY when no name is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class TextStyleTableRecord extends HandledObject {

    private final StringValue name;
    private final ShortValue flags;
    private final ShortValue generationFlags;
    private final DoubleValue textHeight;
    private final DoubleValue widthFactor;
    private final DoubleValue obliqueAngle;
    private final DoubleValue lastHeight;
    private final StringValue fontFileName;
    /**
     * Not final, unlike the other fields; setBigFontName swaps the reference and leaves untouched
     * the StringValue the factory created in the constructor, so afterwards the field and that
     * object can differ.
     */
    private StringValue bigFontName;

    public TextStyleTableRecord() {
        // Each cast must match the type the factory returns for that group code, or construction
        // fails with ClassCastException before the remaining values are created.
        this.name = (StringValue) DataValueFactory.create(2, this, "AcDbTextStyleTableRecord");
        this.flags = (ShortValue) DataValueFactory.create(70, this, "AcDbTextStyleTableRecord");
        this.textHeight = (DoubleValue) DataValueFactory.create(40, this, "AcDbTextStyleTableRecord");
        this.widthFactor = (DoubleValue) DataValueFactory.create(41, this, "AcDbTextStyleTableRecord");
        this.obliqueAngle = (DoubleValue) DataValueFactory.create(50, this, "AcDbTextStyleTableRecord");
        this.generationFlags = (ShortValue) DataValueFactory.create(71, this, "AcDbTextStyleTableRecord");
        this.lastHeight = (DoubleValue) DataValueFactory.create(42, this, "AcDbTextStyleTableRecord");
        this.fontFileName = (StringValue) DataValueFactory.create(3, this, "AcDbTextStyleTableRecord");
        this.bigFontName = (StringValue) DataValueFactory.create(4, this, "AcDbTextStyleTableRecord");
    }

    public final StringValue getBigFontName() {
        return bigFontName;
    }

    public final void setBigFontName(StringValue value) {
        bigFontName = value;
    }

    /**
     * Getters other than getName make no hasValue check and return whatever the wrapper's getValue
     * gives when nothing was set.
     */
    public final double getTextHeight() {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final double getLastHeight() {
        return lastHeight.getValue();
    }

    public final void setLastHeight(double value) {
        lastHeight.setValue(value);
    }

    public final double getObliqueAngle() {
        return obliqueAngle.getValue();
    }

    public final void setObliqueAngle(double value) {
        obliqueAngle.setValue(value);
    }

    public final String getFontFileName() {
        return fontFileName.getValue();
    }

    public final void setFontFileName(String value) {
        fontFileName.setValue(value);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    /**
     * The only getter that checks hasValue: an unset name reads as StringUtils.EMPTY instead of
     * going through getValue.
     */
    public final String getName() {
        return name.hasValue() ? name.getValue() : StringUtils.EMPTY;
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    public final short getGenerationFlags() {
        return generationFlags.getValue();
    }

    public final void setGenerationFlags(short value) {
        generationFlags.setValue(value);
    }

    public final double getWidthFactor() {
        return widthFactor.getValue();
    }

    public final void setWidthFactor(double value) {
        widthFactor.setValue(value);
    }

}
