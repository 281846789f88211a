/*
 * Moves picture fill settings between a shape's property list and a PictureFillFormat.
 * applyLineStyle reads: it picks property ids by parent shape type, lets FillPropertiesConverter
 * read the fill, reads crop properties 256 to 259 into the inset rectangle as percentages, and
 * maps mode value 2 or 3 to offsetY 0 or 1. applyPictureFill writes the reverse: property 384 from
 * offsetY for other parent types, the fill through FillPropertiesConverter, a flags record for
 * Shape2 or property 267 for an OLE object, and the crop properties again from the inset
 * rectangle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;

class FillFormatWriter {
    static void applyLineStyle(PictureFillFormat imageFillFormat, long lineColorMod, ShapeContext2 context) {
        PresentationContext context2 = context.getShapeData();
        // Without shape options an empty list is used, so every crop value below reads as 0.
        PropertyList propertyCollection = context2.getShapeOptions() != null ? context2.getShapeOptions().getProperties() : (new PropertyList());

        int rt0User;
        int cpUser;
        int adjustUser;

        // Shapes, OLE objects and picture frames use the 260..262 property ids, everything else 390..392.
        if (TypeUtil.isInstance(imageFillFormat.getParentShape(), Shape2.class) || TypeUtil.isInstance(imageFillFormat.getParentShape(), OleObject.class)) {
            rt0User = 260;
            cpUser = 261;
            adjustUser = 262;
        } else if (TypeUtil.isInstance(imageFillFormat.getParentShape(), PictureFrame.class)) {
            rt0User = 260;
            cpUser = 261;
            adjustUser = 262;
        } else {
            rt0User = 390;
            cpUser = 391;
            adjustUser = 392;
        }

        FillPropertiesConverter.readFillProperties(imageFillFormat.getFillFormat(), rt0User, cpUser, adjustUser, context);
        // Only these three parent types carry crop values; for others the inset rectangle is left
        // unchanged.
        if (TypeUtil.isInstance(imageFillFormat.getParentShape(), PictureFrame.class) || TypeUtil.isInstance(imageFillFormat.getParentShape(), Shape2.class) || TypeUtil.isInstance(imageFillFormat.getParentShape(), OleObject.class)) {
            Bounds rect = new Bounds(0, 0, 0, 0);

            IntProperty cropLeft = TypeUtil.cast(propertyCollection.getProperty(256), IntProperty.class);
            // The fixed-point value is converted to a fraction and scaled by 100, so a fraction of
            // 0.25 becomes an inset of 25.
            rect.left = cropLeft != null ? (float) ByteUtils.fixedToDouble(cropLeft.getRawValue()) * 100 : 0;

            IntProperty cropRight = TypeUtil.cast(propertyCollection.getProperty(257), IntProperty.class);
            rect.right = cropRight != null ? (float) ByteUtils.fixedToDouble(cropRight.getRawValue()) * 100 : 0;

            IntProperty cropTop = TypeUtil.cast(propertyCollection.getProperty(258), IntProperty.class);
            rect.top = cropTop != null ? (float) ByteUtils.fixedToDouble(cropTop.getRawValue()) * 100 : 0;

            IntProperty cropBottom = TypeUtil.cast(propertyCollection.getProperty(259), IntProperty.class);
            rect.bottom = cropBottom != null ? (float) ByteUtils.fixedToDouble(cropBottom.getRawValue()) * 100 : 0;

            imageFillFormat.setInsetRect(rect.copy());
        }

        // The low 32 bits select the mode: 2 sets offsetY 0 and 3 sets offsetY 1; 0xFFFFFFFF
        // leaves offsetY unchanged and any other value throws.
        if ((lineColorMod & 0xFFFFFFFFL) == 0x02L) {
            imageFillFormat.setOffsetY(0);
        } else if ((lineColorMod & 0xFFFFFFFFL) == 0x03L) {
            imageFillFormat.setOffsetY(1);
        } else if (lineColorMod != 0xFFFFFFFFL) {
            throw new InvalidStateException();
        }
    }

    static void applyPictureFill(PictureFillFormat pictureFillFormat, PropertyHolder propertyStore, ShapeGeometry5 pathBuilder) {
        // A null fill format is rejected before any property is changed.
        if (pictureFillFormat == null) {
            throw new ArgumentNullException3("pictureFillFormat");
        }

        // 384 is removed first so it is only present when rewritten below; for Shape2, OLE objects
        // and picture frames it stays removed.
        propertyStore.getProperties().removeProperty(384);

        if (!(TypeUtil.isInstance(pictureFillFormat.getParentShape(), Shape2.class) || TypeUtil.isInstance(pictureFillFormat.getParentShape(), OleObject.class) || TypeUtil.isInstance(pictureFillFormat.getParentShape(), PictureFrame.class))) {
            // offsetY 0 is written as 2 and 1 as 3, matching the read mapping in applyLineStyle;
            // any other offsetY throws.
            switch (pictureFillFormat.getOffsetY()) {
                case 0:
                    propertyStore.getProperties().insertProperty(new IntProperty(384, 2L));
                    break;
                case 1:
                    propertyStore.getProperties().insertProperty(new IntProperty(384, 3L));
                    break;
                default:
                    throw new InvalidStateException();
            }

        }

        int propIndexId;
        int propIndexAdjustId;
        int propIndexRtId;
        int propIndexFlagsId = 319;
        IntProperty prop;
        // The id choice mirrors applyLineStyle so a written fill reads back from the same ids.
        if (TypeUtil.isInstance(pictureFillFormat.getParentShape(), PictureFrame.class)
                || TypeUtil.isInstance(pictureFillFormat.getParentShape(), OleObject.class)) {
            propIndexId = 260;
            propIndexAdjustId = 261;
            propIndexRtId = 262;
        } else if (TypeUtil.isInstance(pictureFillFormat.getParentShape(), Shape2.class)) {
            propIndexId = 260;
            propIndexAdjustId = 261;
            propIndexRtId = 262;
        } else {
            propIndexId = 390;
            propIndexAdjustId = 391;
            propIndexRtId = 392;
        }

        FillPropertiesConverter.writeFillProperties(pictureFillFormat.getFillFormat(), propertyStore, propIndexId, propIndexAdjustId, propIndexRtId, pathBuilder);

        if (TypeUtil.isInstance(pictureFillFormat.getParentShape(), Shape2.class)) {
            // Property 319 is removed before the new flags record is added, so at most one flags
            // entry remains.
            propertyStore.getProperties().removeProperty(propIndexFlagsId);
            ShapeFlagsRecord flagsRecord = new ShapeFlagsRecord();
            flagsRecord.setFlagValue(true);
            flagsRecord.setFlagUsed(true);
            propertyStore.getProperties().addProperty(flagsRecord);
        } else if (TypeUtil.isInstance(pictureFillFormat.getParentShape(), OleObject.class)) {
            OleObject oleFormatEx = (OleObject) pictureFillFormat.getParentShape();
            // Property 267 is added from the OLE style context only when that value is present and
            // no 267 exists, so an existing 267 is kept.
            if (Nullable.notEqual(oleFormatEx.getStyleContext().getOptionalValue(), null)) {
                if (propertyStore.getProperties().getProperty(267) == null) {
                    prop = new IntProperty(267, false, (Long) oleFormatEx.getStyleContext().getOptionalValue().getValue());
                    propertyStore.getProperties().addProperty(prop);
                }
            }
        }

        // All four crop properties are always removed; when the layout transform does not have
        // identity scale they are not written again.
        propertyStore.getProperties().removeProperty(258);
        propertyStore.getProperties().removeProperty(256);
        propertyStore.getProperties().removeProperty(259);
        propertyStore.getProperties().removeProperty(257);

        if (TransformMatrix.hasIdentityScale(pictureFillFormat.getFillSource().getOwnerDocument().getLayoutSettings().getTransform())) {
            if (TypeUtil.isInstance(pictureFillFormat.getParentShape(), PictureFrame.class)
                    || TypeUtil.isInstance(pictureFillFormat.getParentShape(), Shape2.class)
                    || TypeUtil.isInstance(pictureFillFormat.getParentShape(), OleObject.class)) {
                Bounds rect = pictureFillFormat.getInsetRect().copy();
                // Insets within 0.001 of zero are skipped; an inset of 25 is written as the
                // fixed-point form of 0.25.
                if (MathUtils.absFloat(rect.top) > 0.001) {
                    IntProperty cropTop = new IntProperty(258, ByteUtils.doubleToFixed(rect.top / 100.0F));
                    propertyStore.getProperties().addProperty(cropTop);
                }
                if (MathUtils.absFloat(rect.left) > 0.001) {
                    IntProperty cropLeft = new IntProperty(256, ByteUtils.doubleToFixed(rect.left / 100.0F));
                    propertyStore.getProperties().addProperty(cropLeft);
                }
                if (MathUtils.absFloat(rect.bottom) > 0.001) {
                    IntProperty cropBottom = new IntProperty(259, ByteUtils.doubleToFixed(rect.bottom / 100.0F));
                    propertyStore.getProperties().addProperty(cropBottom);
                }
                if (MathUtils.absFloat(rect.right) > 0.001) {
                    IntProperty cropRight = new IntProperty(257, ByteUtils.doubleToFixed(rect.right / 100.0F));
                    propertyStore.getProperties().addProperty(cropRight);
                }
            } else {
                // With identity scale, any parent other than a picture frame, Shape2 or OLE object
                // throws.
                throw new NotSupportedException2();
            }
        }
    }
}
