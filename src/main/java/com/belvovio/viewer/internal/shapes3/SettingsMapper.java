/*
 * Copies visibility, lock state, X and Y anchors, rotation and both scales between a ShapeRecord
 * and ShapeSettings in either direction, inverting hidden to visible and converting anchors
 * through OperandCodes. Scales are kept in the record as a value over a divisor and in the
 * settings as a percentage magnitude plus a sign flag.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.lib.shapes.common.records.AnchorRecord;
import com.belvovio.viewer.internal.core.lib.shapes.common.records.ShapeRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class SettingsMapper
{ 
    static void copyToSettings(ShapeRecord source, ShapeSettings destination) 
    { 
        // A null record leaves the settings untouched; copyFromSettings has no such check.
        if (source == null) return; 
 
        destination.setVisible(!source.isHidden()); 
        destination.setLocked(source.isLocked()); 
        destination.setAnchorX(OperandCodes.fromRecordValue(source.getAnchorX())); 
        destination.setAnchorY(OperandCodes.fromRecordValue(source.getAnchorY())); 
        destination.setRotated(source.isRotated()); 
 
        readScale(source.getScaleX(), destination.getScaleX()); 
        readScale(source.getScaleY(), destination.getScaleY()); 
    } 
 
    private static void readScale(AnchorRecord src, ScaleSettings dst) 
    { 
        // Percentage of the stored fraction: 50 over 100 gives 50.0; only the magnitude goes to
        // setValue, with the sign kept in the negative flag.
        double s = src.getDataSize() * 100.0f / src.getDivisor(); 
        dst.setNegative(s < 0.0); 
        dst.setValue((float)(dst.isNegative() ? -s : s)); 
    } 
 
    public static void copyFromSettings(ShapeSettings source, ShapeRecord destination) 
    { 
        destination.setHidden(!source.isVisible()); 
        destination.setLocked(source.isLocked()); 
        destination.setAnchorX(OperandCodes.toRecordValue(source.getAnchorX())); 
        destination.setAnchorY(OperandCodes.toRecordValue(source.getAnchorY())); 
        destination.setRotated(source.isRotated()); 
 
        writeScale(source.getScaleX(), destination.getScaleX()); 
        writeScale(source.getScaleY(), destination.getScaleY()); 
    } 
 
    private static void writeScale(ScaleSettings src, AnchorRecord dst) 
    { 
        // Writing value times 10^7 over a fixed denominator of 10^9 keeps the ratio value / 100,
        // so 50 becomes 500000000 / 1000000000, which readScale turns back into 50 if getDataSize
        // and getDivisor return these two numbers.
        dst.setNumerator(TypeUtil.toInt(src.getValue() * 10000000.0f, 13)); 
 
        if (src.isNegative()) 
        { 
            // The sign is applied by negating what getDataSize returns right after the numerator
            // is set.
            dst.setNumerator(-dst.getDataSize()); 
        } 
 
        dst.setDenominator(1000000000); 
    } 
}
