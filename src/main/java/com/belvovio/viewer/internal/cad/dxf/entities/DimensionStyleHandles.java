/*
 * Holds four optional group-code values (codes 330, 177, 44 and 302) and reads them from a
 * VariantReader in that fixed order. readHandles consumes the current variant only when its code
 * matches the next expected one, advancing the reader after each match. It returns the first
 * variant it did not consume, so the caller can continue parsing from there.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.core.internal.io.VariantReader;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class DimensionStyleHandles {

    private final StringParameter dimStyleName;

    private final StringParameter softOwnerHandle;

    private final DoubleParameter extensionOffset;

    private final ShortParameter entryFlags;

    public DimensionStyleHandles() {
        // These parameters are created from the code alone and are not bound to an owning object
        // or subclass name.
        softOwnerHandle = (StringParameter) DxfParameterFactory.createByCode(330);
        entryFlags = (ShortParameter) DxfParameterFactory.createByCode(177);
        extensionOffset = (DoubleParameter) DxfParameterFactory.createByCode(44);
        dimStyleName = (StringParameter) DxfParameterFactory.createByCode(302);
    }

    public final String getSoftOwnerHandle() {
        return softOwnerHandle.getValueOrDefault();
    }

    public final void setSoftOwnerHandle(String value) {
        softOwnerHandle.setValue(value);
    }

    public final short getEntryFlags() {
        return entryFlags.getValueOrDefault();
    }

    public final void setEntryFlags(short value) {
        entryFlags.setValue(value);
    }

    public final String getDimStyleName() {
        return dimStyleName.getValueOrDefault();
    }

    public final void setDimStyleName(String value) {
        dimStyleName.setValue(value);
    }

    public final double getExtensionOffset() {
        return extensionOffset.getValueOrDefault();
    }

    public final void setExtensionOffset(double value) {
        extensionOffset.setValue(value);
    }

    /**
     * Each code is checked once and in order; for input 44 followed by 330, the checks for 330 and
     * 177 fail, 44 is read, and the 330 that follows is returned unread because its check has
     * already run.
     */
    public final Variant readHandles(Variant phase, VariantReader reader) {
        if (phase.getHandle() == 330) {
            softOwnerHandle.readFrom(phase);
            phase = reader.next();
        }

        if (phase.getHandle() == 177) {
            entryFlags.readFrom(phase);
            phase = reader.next();
        }

        if (phase.getHandle() == 44) {
            extensionOffset.readFrom(phase);
            phase = reader.next();
        }

        if (phase.getHandle() == 302) {
            dimStyleName.readFrom(phase);
            phase = reader.next();
        }

        return phase;
    }
}
