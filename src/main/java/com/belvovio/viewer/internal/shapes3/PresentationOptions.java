/*
 * A mutable holder for presentation options: the open, modify and general passwords, a name, a
 * source id, an encryption flag, a presentation fill and several format objects. Both constructors
 * create default shape, text, shadow and arrow formats and differ only in the source id. The
 * three-D format, line owner, fill, name and passwords start null. resetPresentationFill and
 * setPasswordForEncryption act only when a presentation fill is present, each reporting a newly
 * built object against it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.slides.system.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.SignedPresentationWarning;

public class PresentationOptions implements PresentationFormatOwner {
    private int sourceId;
    private String openPassword;
    private String modifyPassword;
    private String name;
    private String password;
    private boolean encrypted;
    private PresentationFill presentationFill;
    private MetaInfo shapeFormat;
    private TextFormat textFormat;
    private Shadow2 shadowFormat;
    private ShapeKeyComparer3 threeDFormat;
    private ArrowStyle2 arrowStyle;
    private ObjectPairEntry lineOwner;

    public PresentationOptions() {
        this.shapeFormat = new DefaultOptions();
        this.textFormat = new FontTable2();
        // The shadow format comes from LockGuard.getEmptyInstance rather than being constructed
        // here.
        this.shadowFormat = LockGuard.getEmptyInstance();
        this.sourceId = 0;
        this.arrowStyle = new CultureHolder();
    }

    public PresentationOptions(int sourceId) {
        this.shapeFormat = new DefaultOptions();
        this.textFormat = new FontTable2();
        this.shadowFormat = LockGuard.getEmptyInstance();
        this.sourceId = sourceId;
        this.arrowStyle = new CultureHolder();
    }

    public final void setSourceId(int value) {
        this.sourceId = value;
    }

    public final String getOpenPassword() {
        return this.openPassword;
    }

    public final void setOpenPassword(String value) {
        this.openPassword = value;
    }

    public final String getModifyPassword() {
        return this.modifyPassword;
    }

    public final void setModifyPassword(String value) {
        this.modifyPassword = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String value) {
        // Only the empty string is rejected. null is accepted and makes isPasswordSet return
        // false.
        if (("".equals(value))) {
            throw new ArgumentException2("Password can't be an empty string", "value");
        }
        this.password = value;
    }

    @Override
    public final boolean isEncrypted() {
        return this.encrypted;
    }

    @Override
    public final PresentationFill getPresentationFill() {
        return this.presentationFill;
    }

    public final MetaInfo getShapeFormat() {
        return this.shapeFormat;
    }

    public final TextFormat getTextFormat() {
        return this.textFormat;
    }

    public final void setTextFormat(TextFormat textFormat) {
        this.textFormat = textFormat;
    }

    public final Shadow2 getShadowFormat() {
        return this.shadowFormat;
    }

    public final ShapeKeyComparer3 getThreeDFormat() {
        return this.threeDFormat;
    }

    public final void setThreeDFormat(ShapeKeyComparer3 value) {
        this.threeDFormat = value;
    }

    public final ArrowStyle2 getArrowStyle() {
        return this.arrowStyle;
    }

    final ObjectPairEntry getLineOwner() {
        return this.lineOwner;
    }

    final void setLineOwner(ObjectPairEntry value) {
        this.lineOwner = value;
    }

    final boolean isPasswordSet() {
        return this.password != null;
    }

    final void resetPresentationFill() {
        // This does nothing when no presentation fill is set.
        if (getPresentationFill() != null) {
            new SignedPresentationWarning().report(getPresentationFill());
        }

    }

    final void setPasswordForEncryption(String password, int keyLength) {
        // Neither password nor keyLength is checked here. Both go to the ParseException2
        // constructor before report is called with the fill.
        if (getPresentationFill() != null)
            new ParseException2(password, keyLength).report(getPresentationFill());
    }
}
