/*
 * Maps a shape's 3-D formatting between the binary property list of a shape record and the
 * paragraph-format object that holds depth, bevels, material, colors, camera, light rig and scene.
 * readThreeDFormat returns early unless the Style3DFlags at 0x2bf has both of its 3-D flags set.
 * Otherwise it derives depth and extrusion from the bevel properties, picks one of four material
 * codes from fixed value patterns, and hands camera, light rig and scene to their own readers.
 * writeThreeDFormat strips all 3-D properties when the format is null. Otherwise it sets the flags
 * first and writes only values that differ from the reader's defaults. If nothing marked the shape
 * as 3-D, it removes the flag properties again.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.Style3DFlags;
import com.belvovio.viewer.internal.shapes3.core.records.ThreeDObjectFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ThreeDSerializer {
    static void readThreeDFormat(IParagraphFormatSource paragraphFormat, boolean isShapeAutoThreeD, ShapeContext2 shapeContext) {
        PropertyHolder propertyHolder = shapeContext.getShapeData().getPropertyHolder();
        ShapeFill shapeFill = (ShapeFill) shapeContext.getFill();

        // An empty PropertyList stands in for a missing holder, so the lookups below need no null
        // check on the list.
        PropertyList properties = propertyHolder != null ? propertyHolder.getProperties() : new PropertyList();

        Style3DFlags flags = TypeUtil.cast(properties.getProperty(0x2bf), Style3DFlags.class);

        // Both isThreeD and isUseThreeD must be true; in any other case the paragraph format is
        // left untouched.
        if (flags == null || !flags.isThreeD() || !flags.isUseThreeD()) {
            return;
        }

        IntProperty bevelTopWidth = TypeUtil.cast(properties.getProperty(0x284), IntProperty.class);
        IntProperty bevelTopHeight = TypeUtil.cast(properties.getProperty(0x285), IntProperty.class);
        IntProperty bevelBottomWidth = TypeUtil.cast(properties.getProperty(0x287), IntProperty.class);
        IntProperty materialType = TypeUtil.cast(properties.getProperty(0x280), IntProperty.class);
        IntProperty ambientIntensity = TypeUtil.cast(properties.getProperty(0x281), IntProperty.class);
        IntProperty specularAmount = TypeUtil.cast(properties.getProperty(0x282), IntProperty.class);

        IntProperty rotationCenterX = TypeUtil.cast(properties.getProperty(0x2c6), IntProperty.class);
        IntProperty rotationCenterY = TypeUtil.cast(properties.getProperty(0x2c7), IntProperty.class);
        IntProperty rotationCenterZ = TypeUtil.cast(properties.getProperty(0x2c8), IntProperty.class);

        IntProperty shininess = TypeUtil.cast(properties.getProperty(0x2c9), IntProperty.class);

        ShapeFormatState formatState = ((ParagraphFormatImpl) paragraphFormat).getFormatState();

        // Missing bevel properties default to a width of 0 and a height of 457200.
        int bevelWidthVal = bevelTopWidth != null ? (int) bevelTopWidth.getValue() : 0;
        int bevelHeightVal = bevelTopHeight != null ? (int) bevelTopHeight.getValue() : 457200;

        // stored values are in EMUs (12700 per point)
        double depth = (-bevelWidthVal + bevelHeightVal - 13500 - 13500) / 12700.0;
        // With the defaults, depth is (0 + 457200 - 27000) / 12700 ≈ 33.874. With a width of
        // 127000 it is 303200 / 12700 ≈ 23.874, and the extrusion height set below becomes 10.
        paragraphFormat.setDepth(depth);
        // Auto 3-D shapes get zero-sized bevels. Other shapes get the fixed size that
        // writeThreeDFormat compares against within 1e-6. Bevel type is 0 in both cases.
        paragraphFormat.getBevelTop().setWidth(isShapeAutoThreeD ? 0 : 1.062992125984252);
        paragraphFormat.getBevelTop().setHeight(isShapeAutoThreeD ? 0 : 1.062992125984252);
        paragraphFormat.getBevelTop().setBevelType(0);
        paragraphFormat.getBevelBottom().setWidth(isShapeAutoThreeD ? 0 : 1.062992125984252);
        paragraphFormat.getBevelBottom().setHeight(isShapeAutoThreeD ? 0 : 1.062992125984252);
        paragraphFormat.getBevelBottom().setBevelType(0);
        // Extrusion height comes from the bevel top width in points, and the writer turns it back
        // into property 644 (0x284).
        paragraphFormat.setExtrusionHeight(bevelWidthVal / 12700.0);

        // Missing values default to material 0, ambient 65536, specular 5 and shininess 0.
        long materialTypeVal = materialType != null ? materialType.getValue() : 0;
        long ambientIntensityVal = ambientIntensity != null ? ambientIntensity.getValue() : 65536;
        long specularAmountVal = specularAmount != null ? specularAmount.getValue() : 5;
        long shininessVal = shininess != null ? shininess.getValue() : 0;

        // 0x13880 is 80000 and 0xaac0 is 43712, the same values the writer emits. Type 80000 with
        // ambient 65536 gives material 5, and with ambient 43712 it gives 4. All-zero values with
        // shininess 1 give 6, and anything else gives 3. With no material properties at all, type
        // is 0 and ambient is 65536, so the result is 3.
        if ((materialTypeVal & 0xFFFFFFFFL) == 0x00013880 &&
                ambientIntensityVal == 65536 &&
                specularAmountVal == 5 &&
                shininessVal == 0) {
            paragraphFormat.setMaterial(5);
        } else if ((materialTypeVal & 0xFFFFFFFFL) == 0x00013880 &&
                (ambientIntensityVal & 0xFFFFFFFFL) == 0xaac0 &&
                specularAmountVal == 5 &&
                shininessVal == 0) {
            paragraphFormat.setMaterial(4);
        } else if (materialTypeVal == 0 &&
                (ambientIntensityVal & 0xFFFFFFFFL) == 0 &&
                (specularAmountVal & 0xFFFFFFFFL) == 0 &&
                (shininessVal & 0xFFFFFFFFL) == 1) {
            paragraphFormat.setMaterial(6);
        } else {
            paragraphFormat.setMaterial(3);
        }

        // Rotation-center values are not read; their presence only raises a level-3 warning.
        if (rotationCenterX != null || rotationCenterY != null || rotationCenterZ != null) {
            shapeContext.getDocument().getOwner().getOptions().getWarningHandler().addWarning(
                    StringUtil.concat(
                            "Deserialization of some ThreeDFormat ppt data (Style3Dc3DRotationCenterX, ..Y, ..Z)",
                            " is not imlemented yet."
                    ), 3);
        }

        // The extrusion color receives a copy of the solid fill color, so later edits to either
        // color do not affect the other.
        shapeFill.getLineFormat().getLineFill().setFillType((byte) 0);
        ((ColorFormat) paragraphFormat.getExtrusionColor()).setColor(((ColorFormat) shapeFill.getFillFormat().getSolidColor()).getColor().copy());

        // With no 0x287 property and fill type 1, the contour takes the solid fill color.
        // Otherwise it is decoded from 0x287, or from 0x100000f7, which the writer omits as the
        // default.
        if (bevelBottomWidth == null && shapeFill.getFillFormat().getFillType() == 1) {
            ((ColorFormat) paragraphFormat.getContourColor()).setColor(((ColorFormat) shapeFill.getFillFormat().getSolidColor()).getColor().copy());
        } else {
            ColorOperationWriter.readColor(paragraphFormat.getContourColor(),
                    bevelBottomWidth != null ? bevelBottomWidth.getValue() : 0x100000f7L, 1.0);
        }

        // Camera and light rig are read from the raw holder, and the scene also needs the shape's
        // options record.
        CameraPresetConverter.readCamera(paragraphFormat.getCamera(), propertyHolder, shapeContext.getDocument());
        LightRigCodec.readLightRig(paragraphFormat.getLightRig(), propertyHolder, shapeContext.getDocument());

        OptionsRecord optionsRecord = shapeContext.getShapeData().getOptionsRecord();
        ThreeDSceneSerializer.readScene(formatState.getScene(), propertyHolder, optionsRecord);
    }

    /**
     * propertyHolder must be non-null, even when paragraphFormat is null.
     */
    static void writeThreeDFormat(IParagraphFormatSource paragraphFormat, PropertyHolder propertyHolder, OptionsRecord optionsRecord, ShapeGeometry5 shapeGeometry5) {
        PropertyList properties = propertyHolder.getProperties();
        // A null format clears 0x280 to 0x28c, 0x2bf, 0x2c0 to 0x2d9 and 0x2ff.
        if (paragraphFormat == null) {
            for (int propertyId = 0x280; propertyId < 0x28d; propertyId++)
                properties.removeProperty(propertyId);
            properties.removeProperty(0x2bf);
            for (int propertyId = 0x2c0; propertyId < 0x2da; propertyId++)
                properties.removeProperty(propertyId);
            properties.removeProperty(0x2ff);
            return;
        }

        boolean isThreeD = false;
        // The 3-D flags are set here up front. They are removed at the end if no branch sets
        // isThreeD, and the contour and material branches add more bits to them.
        Style3DFlags flags = new Style3DFlags();
        flags.setThreeD(true);

        flags.setUseThreeD(true);
        properties.setProperty(flags);
        properties.setProperty(new ThreeDObjectFlags());

        ShapeFormatState shapeState = ((ParagraphFormatImpl) paragraphFormat).getFormatState();

        // Camera, light rig and scene are written only when a camera preset or a light-rig preset
        // is set, meaning not -1.
        if (((ParagraphFormatImpl) paragraphFormat).getCameraPreset() != -1 || ((ParagraphFormatImpl) paragraphFormat).getLightRigPreset() != -1) {
            // the flag is passed by reference through both writers
            boolean[] refIsThreeD = new boolean[] { false };
            // Either writer may set refIsThreeD[0], and the value is read back after both have
            // run.
            CameraPresetConverter.writeCamera(paragraphFormat.getCamera(), propertyHolder, refIsThreeD, shapeGeometry5);
            LightRigCodec.writeLightRig(paragraphFormat.getLightRig(), propertyHolder, refIsThreeD,shapeGeometry5);
            isThreeD = refIsThreeD[0];
            ThreeDSceneSerializer.writeScene(shapeState.getScene(), propertyHolder, optionsRecord,shapeGeometry5);
        }

        // This branch is entered for a nonzero contour width, a nonzero depth, or a bevel preset
        // other than -1.
        if (paragraphFormat.getContourWidth() != 0 || paragraphFormat.getDepth() != 0 || ((ParagraphFormatImpl) paragraphFormat).getBevelTopPreset() != -1 || ((ParagraphFormatImpl) paragraphFormat).getBevelBottomPreset() != -1) {

            // Only bevels matching the reader's fixed size within 1e-6 and of type 0 can be
            // written. Anything else logs a level-2 message and skips depth and extrusion.
            if (MathUtils.absDouble(paragraphFormat.getBevelTop().getWidth() - 1.062992125984252) > 1e-6 ||
                    MathUtils.absDouble(paragraphFormat.getBevelTop().getHeight() - 1.062992125984252) > 1e-6 ||
                    paragraphFormat.getBevelTop().getBevelType() != 0 ||
                    MathUtils.absDouble(paragraphFormat.getBevelBottom().getWidth() - 1.062992125984252) > 1e-6 ||
                    MathUtils.absDouble(paragraphFormat.getBevelBottom().getHeight() - 1.062992125984252) > 1e-6 ||
                    paragraphFormat.getBevelBottom().getBevelType() != 0) {
                shapeGeometry5.logMessage("Ppt serialization of the Bevel is not imlemented yet.", 2);
            } else {
                // The bevel radius is extrusion height × 12700, so 10 becomes 127000, and it is
                // stored in 644 only when nonzero.
                int bevelRadius = TypeUtil.toInt(paragraphFormat.getExtrusionHeight() * 12700.0, 14);
                if (bevelRadius != 0)
                    properties.setProperty(new IntProperty(644, bevelRadius & 0xFFFFFFFFL));
                // This inverts the reader's formula: depth 23.874 with radius 127000 gives about
                // 303200 + 27000 + 127000 = 457200. That equals the read default, so property 645
                // is omitted.
                long depth = TypeUtil.toUInt(paragraphFormat.getDepth() * 12700.0 + 13500.0 + 13500.0 + bevelRadius, 14);
                if ((depth & 0xFFFFFFFFL) != 457200)
                    properties.setProperty(new IntProperty(645, depth & 0xFFFFFFFFL));

                isThreeD = true;
            }

            // The contour color is written unless its type is -1, and 0x100000f7 is omitted
            // because the reader uses it as the default. The color flags are set in either case.
            if (paragraphFormat.getContourColor().getColorType() != -1) {
                long bevelMaterialRgb = ColorOperationWriter.writeColor(paragraphFormat.getContourColor(),shapeGeometry5);
                if ((bevelMaterialRgb & 0xFFFFFFFFL) != 0x100000f7L)
                    properties.setProperty(new IntProperty(647, bevelMaterialRgb & 0xFFFFFFFFL));
                flags.setColorFlag(true);

                flags.setUseColorFlag(true);
                isThreeD = true;
            }
        }

        // Materials -1 and 3 drop 0x280 to 0x282, leaving 0x2c9 in place. Only 3 counts as 3-D
        // here.
        if (paragraphFormat.getMaterial() == -1 || paragraphFormat.getMaterial() == 3) {
            properties.removeProperty(0x280);
            properties.removeProperty(0x281);
            properties.removeProperty(0x282);
            if (paragraphFormat.getMaterial() == 3)
                isThreeD = true;

        } else {
            // Each material code writes values that readThreeDFormat maps back to the same code.
            // For example, 4 writes 80000 and 43712, which read back as 4.
            if (paragraphFormat.getMaterial() == 5) {
                properties.setProperty(new IntProperty(0x280, 80000));
                properties.removeProperty(0x281);
                properties.removeProperty(0x282);
                properties.removeProperty(0x2c9);
                isThreeD = true;
            } else if (paragraphFormat.getMaterial() == 4) {
                properties.setProperty(new IntProperty(0x280, 80000));
                properties.setProperty(new IntProperty(0x281, 43712));
                properties.removeProperty(0x282);
                properties.removeProperty(0x2c9);
                flags.setMaterialFlag(true);

                flags.setUseMaterialFlag(true);
                isThreeD = true;
            } else if (paragraphFormat.getMaterial() == 6) {
                properties.removeProperty(0x280);
                properties.setProperty(new IntProperty(0x281, 0));
                properties.setProperty(new IntProperty(0x282, 0));
                properties.setProperty(new IntProperty(0x2c9, 1));
                isThreeD = true;
            } else {
                // Any other material only logs a level-3 message, and the existing material
                // properties stay as they are.
                shapeGeometry5.logMessage("Ppt serialization of the non-Legacy material is not imlemented yet.", 3);
            }
        }

        // If no branch set isThreeD, properties 0x2bf and 0x2ff are removed while the other values
        // written above remain.
        if (!isThreeD) {
            properties.removeProperty(0x2bf);
            properties.removeProperty(0x2ff);
        }
    }
}
