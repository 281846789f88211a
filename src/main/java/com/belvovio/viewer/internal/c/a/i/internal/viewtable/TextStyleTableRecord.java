/*
 * Holds one text style table entry as nine factory-created parameters, each made against this
 * record under a single class name, and exposes primitive and String getters and setters over
 * them. Getters return the stored value or the default, except getName, which returns
 * StringHelper.EMPTY unless isDefaultUsed() reports true. Only the big font file name parameter
 * can be read and replaced as a whole object; every other field is final.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class TextStyleTableRecord extends DwgOwnedObject {
    /**
     * Not final, unlike the other parameters, because setBigFontFileNameParameter can swap it;
     * this class has no value getter for it.
     */
    private StringParameter bigFontFileName;
    private final DoubleParameter textHeight;
    private final DoubleParameter priorSize;
    private final DoubleParameter obliqueAngle;
    private final StringParameter fontFileName;
    private final ShortParameter flags;
    /**
     * Field initializers run before the constructor body, so the name parameter is created before
     * flags and the rest.
     */
    private final StringParameter name = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbTextStyleTableRecord");
    private final ShortParameter generationFlags;
    private final DoubleParameter widthFactor;

    public final StringParameter getBigFontFileNameParameter() {
        return this.bigFontFileName;
    }

    /**
     * Replaces only this field's reference and does not go through the factory as the constructor
     * does.
     */
    public final void setBigFontFileNameParameter(StringParameter value) {
        this.bigFontFileName = value;
    }

    public TextStyleTableRecord() {
        // Each call passes this record and the class name to the factory and casts the result to
        // the field's type; the order here fixes the creation order of these eight parameters
        // after name.
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbTextStyleTableRecord");
        this.textHeight = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbTextStyleTableRecord");
        this.widthFactor = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbTextStyleTableRecord");
        this.obliqueAngle = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbTextStyleTableRecord");
        this.generationFlags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbTextStyleTableRecord");
        this.priorSize = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbTextStyleTableRecord");
        this.fontFileName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbTextStyleTableRecord");
        this.bigFontFileName = (StringParameter) DxfParameterFactory.createFromObject(4, this, "AcDbTextStyleTableRecord");
    }

    /**
     * Unwraps the boxed Double from getValueOrDefault.
     */
    public final double getTextHeight() {
        return this.textHeight.getValueOrDefault().doubleValue();
    }

    /**
     * Boxes the value into the existing final parameter; the parameter object itself is never
     * replaced.
     */
    public final void setTextHeight(double value) {
        this.textHeight.setValue(Double.valueOf(value));
    }

    public final double getPriorSize() {
        return this.priorSize.getValueOrDefault().doubleValue();
    }

    public final void setPriorSize(double value) {
        this.priorSize.setValue(Double.valueOf(value));
    }

    public final double getObliqueAngle() {
        return this.obliqueAngle.getValueOrDefault().doubleValue();
    }

    public final void setObliqueAngle(double value) {
        this.obliqueAngle.setValue(Double.valueOf(value));
    }

    public final String getFontFileName() {
        return this.fontFileName.getValueOrDefault();
    }

    public final void setFontFileName(String value) {
        this.fontFileName.setValue(value);
    }

    public final short getFlags() {
        return this.flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }

    public final String getName() {
        // Returns the stored value or default only when isDefaultUsed() is true and
        // StringHelper.EMPTY otherwise, unlike every other getter here, each of which returns
        // getValueOrDefault directly.
        return this.name.isDefaultUsed() ? this.name.getValueOrDefault() : StringHelper.EMPTY;
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    public final short getGenerationFlags() {
        return this.generationFlags.getValueOrDefault().shortValue();
    }

    public final void setGenerationFlags(short value) {
        this.generationFlags.setValue(Short.valueOf(value));
    }

    public final double getWidthFactor() {
        return this.widthFactor.getValueOrDefault().doubleValue();
    }

    public final void setWidthFactor(double value) {
        this.widthFactor.setValue(Double.valueOf(value));
    }
}
