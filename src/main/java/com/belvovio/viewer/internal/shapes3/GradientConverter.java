/*
 * Converts gradient fills between a shape's numbered property list and a FillContext.
 * loadGradientFill reads stops from a packed stop table (property 407) or from two end colors
 * (385–388), looking values up in the shape's data with the root context as fallback. It then sets
 * the gradient kind, angle or fill rectangle from property 384 and reflects or reverses the stops
 * by the percentage in 396. saveGradientFill does the reverse: it clears the same properties,
 * writes kind, angle and end colors, writes the stop table only when the stops are not a plain
 * 0-to-1 pair, and resets 396 to 100 so a later load leaves the stops as written. Radial fills and
 * a non-default tile flip are only logged, and an unknown fill type throws.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;

class GradientConverter
{
    /**
     * Adds stops to fill's current stop list and sets its kind and geometry. The stop list must be
     * an ItemList2, because it is cast to that type throughout.
     */
    static void loadGradientFill(FillContext fill, ShapeContext2 shape) {
        com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeData;
        PresentationContext rootData;
        shapeData = shape.getShapeData();
        rootData = null;

        // rootData stays null when the shape has no root, and is passed as the fallback source to
        // every lookup below.
        if (shape.getRoot() != null) {
            rootData = (com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext)shape.getRoot().getContext();
        }

        com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord rawDataRecord = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getAttributeWithFallback(shapeData, rootData, 407);
        com.belvovio.viewer.internal.c.a.s.c.records.IntProperty fillType = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getClipAttributeWithFallback(shapeData, rootData, 412);
        // The table takes priority over property 412, but only when it holds more than its 6-byte
        // header.
        if (rawDataRecord != null && rawDataRecord.getDataLength() > 6) {
            // Property 388 is read as an unsigned 16.16 fraction, so 0x8000 gives 0.5 and the
            // 65536 argument gives 1.0.
            float angle = (com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getLongValue(shapeData, rootData, 388, 65536) & 0xFFFFFFFFL) / 65536f;
            // scale is the span from angle to the 386 fraction, so pos maps 0..1 onto that span:
            // with angle 0.25 and 386 at 0.75, scale is 0.5 and a stop at 0.5 gets pos 0.5.
            float scale = (com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getLongValue(shapeData, rootData, 386, 65536) & 0xFFFFFFFFL) / 65536f - angle;

            short count, size;
            byte[] buffer = rawDataRecord.getData();
            int offset = 0;
            // The header holds a 16-bit count at byte 0, skips bytes 2–3, holds the entry size at
            // byte 4, and entries start at byte 6.
            count = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt16Le(buffer, offset);
            offset += 4;
            size = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt16Le(buffer, offset);

            // Only 8-byte entries are accepted, so 3 stops need at least 30 bytes; a negative
            // count passes this check but runs no iterations.
            if (rawDataRecord.getDataLength() < 6 + size * count || size != 8) {
                throw new RenderException("Error reading gradient stops.");
            }
            for (int i = 0; i < count; i++) {
                offset = 6 + size * i;
                // Bytes 4–7 of each entry hold the stop position as signed 16.16, and bytes 0–3
                // hold the color.
                float position = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(buffer, offset + 4) / 65536f;
                // Stops outside 0..1 are dropped entirely.
                if (position >= 0 && position <= 1) {
                    // The stop keeps its raw position, while the clamped pos only goes to
                    // writeEncoded together with the color.
                    float pos = angle + position * scale;
                    if (pos > 1f) {
                        pos = 1f;
                    }
                    if (pos < 0f)
                        pos = 0f;

                    long color = (long)(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readUInt32Le(buffer, offset)) & 0xFFFFFFFFL;
                    GradientStop3 stop = ((ItemList2) fill.getStops()).addStop();
                    stop.setPosition(position);
                    ColorOperationWriter.writeEncoded(stop.getColor(), color, pos);
                }
            }
            // The end stops are guaranteed here: a missing stop at 0 takes its color from 385/386,
            // and a missing stop at 1 takes it from 387/388.
            if (((ItemList2) fill.getStops()).findStop(0f) == null) {
                GradientStop3 stop = ((ItemList2) fill.getStops()).addStop();
                stop.setPosition(0f);
                ColorOperationWriter.writeOperands(stop.getColor(), shapeData, rootData, 385, 386, 0xFFFFFF);
            }
            if (((ItemList2) fill.getStops()).findStop(1f) == null) {
                GradientStop3 stop = ((ItemList2) fill.getStops()).addStop();
                stop.setPosition(1f);
                ColorOperationWriter.writeOperands(stop.getColor(), shapeData, rootData, 387, 388, 0xFFFFFF);
            }
        }
        else if (fillType != null && ((long)fillType.getValue() & 0xFFFFFFFFL) != 0x40000003) {
            // For 0x4000000b the right stop is built from the left stop's color rather than from
            // its own properties.
            if (((long)fillType.getValue() & 0xFFFFFFFFL) == 0x4000000b) {
                ((ItemList2) fill.getStops()).addColor(0.0f, com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate());
                ((ItemList2) fill.getStops()).addColor(1.0f, com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor164().duplicate());
                ColorOperationWriter.writeOperands((ColorFormat)fill.getStops().getStop(0).getColor(), shapeData, rootData, 385, 386,
                        0xFFFFFF);

                com.belvovio.viewer.internal.c.a.s.c.records.IntProperty colorProperty_2 = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getClipAttributeWithFallback(shapeData, rootData, 387);
                ColorFormat colorRight = (ColorFormat)fill.getStops().getStop(1).getColor();
                // The right color starts as a copy of the left color, and its alpha-mode
                // transforms are removed in place; the index advances only when nothing was
                // removed, so adjacent alpha transforms are all caught.
                colorRight.assignFrom(fill.getStops().getStop(0).getColor());

                int i = 0;
                while (i < colorRight.getFillFormat().size()) {
                    ColorTransform transform = (ColorTransform) colorRight.getFillFormat().getTransform(i);
                    if (transform.isAlphaMode()) {
                        colorRight.getFillFormat().removeAt(i);
                    } else {
                        i++;
                    }
                }
                long alpha = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getLongValue(shapeData, rootData, 388, 65536);
                // The unsigned 16.16 value of 388 adds transform 5 only when it is below 1.0, so
                // 0x4000 adds 0.25.
                if ((alpha & 0xFFFFFFFFL) < 65536) {
                    colorRight.getFillFormat().addTransform(5, (alpha & 0xFFFFFFFFL) / 65536f);
                }

                boolean solidRgb = false;
                boolean imgRgb = false;
                long opColor_2 = 0;
                if (colorProperty_2 != null) {
                    // The low 16 bits of 387 choose the mode, and the high 16 bits are kept in
                    // opColor_2.
                    solidRgb = (((long)colorProperty_2.getValue() & 0xFFFFFFFFL) & 0xFFFF & 0xFFFFFFFFL) == 0x1f0;
                    imgRgb = (((long)colorProperty_2.getValue() & 0xFFFFFFFFL) & 0xFFFF & 0xFFFFFFFFL) == 0x2f0;
                    opColor_2 = ((long)colorProperty_2.getValue() & 0xFFFFFFFFL) >> 16;
                    // In neither mode, the ordinary color read overwrites the copied right color.
                    if (!solidRgb && !imgRgb) {
                        ColorOperationWriter.writeOperands(colorRight, shapeData, rootData, 387, 388, 0xFFFFFF);
                    } else {
                        // Transforms 26 and 27 bracket one transform, 1 or 0, whose value is the
                        // low byte of opColor_2 divided by 255; a high half of 0x0080 gives
                        // 128/255, about 0.502.
                        colorRight.getFillFormat().addTransform(26, 0f);

                        int alphaVal = (int)((opColor_2 & 0xFFFFFFFFL) & 0xFF & 0xFFFFFFFFL);
                        if (solidRgb) {
                            colorRight.getFillFormat().addTransform(1, alphaVal / 255f);
                        } else if (imgRgb) {
                            colorRight.getFillFormat().addTransform(0, alphaVal / 255f);
                        }
                        colorRight.getFillFormat().addTransform(27, 0f);
                    }
                }
            }
        }
        else {
            ((ItemList2) fill.getStops()).addColor(0.0f, com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate());
            ((ItemList2) fill.getStops()).addColor(1.0f, com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor164().duplicate());

            // When there is no table and no special 412 value, both end colors come straight from
            // 385/386 and 387/388.
            ColorOperationWriter.writeOperands((ColorFormat)fill.getStops().getStop(0).getColor(), shapeData, rootData, 385, 386, 0xFFFFFF);
            ColorOperationWriter.writeOperands((ColorFormat)fill.getStops().getStop(1).getColor(), shapeData, rootData, 387, 388, 0xFFFFFF);
        }

        // The kind comes from the shape data alone with no root fallback, and the rectangle
        // properties below come from the primary style.
        com.belvovio.viewer.internal.c.a.s.c.records.IntProperty fillKind = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getAttribute(shapeData, 384),
                com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
        PropertyList props = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getPrimaryStyle(shapeData);

        // Property 396 is a signed whole percentage, so 50 gives 0.5 and -100 gives -1.
        float scale = (int)com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getLongValue(shapeData, rootData, 396, 0) / 100f;
        if (fillKind != null) {
            // Kinds not listed keep the current gradient kind but still reach the reflection step
            // after the switch.
            switch((int)fillKind.getValue()) {
                case 4:
                case 7:
                    fill.setGradientKind((byte)0);
                    // Property 395 is a signed 16.16 angle in degrees.
                    float ang = com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup.getIntValue(shapeData, rootData, 395, 0) / 65536f;
                    // A negative angle is turned by 180 degrees, and the stops are reversed to
                    // match with mirrored positions, so stops at 0, 0.3 and 1 become 0, 0.7 and 1;
                    // this is skipped for a scale of 0 or 1, which the reflection step below
                    // handles.
                    if (ang < 0) {
                        ang += 180;
                        if (scale != 0 && scale != 1 && fill.getStops().size() > 1) {
                            ItemList2 flippedStops = new ItemList2(fill);
                            for (int i = fill.getStops().size()-1; i >= 0; i--) {
                                GradientStop3 tmp = flippedStops.addStop();
                                tmp.setPosition(1 - fill.getStops().getStop(i).getPosition());
                                tmp.getColor().copyFrom(fill.getStops().getStop(i).getColor());
                            }
                            fill.setStops(flippedStops);
                        }
                    }
                    // The stored angle is 90 minus the source angle, wrapped into 0..360: 30 gives
                    // 60, and -45 becomes 135 and then 315.
                    fill.setAngle(90f - ang);

                    if (fill.getAngle() < 0) {
                        fill.setAngle(fill.getAngle() + 360f);
                    }
                    // Kind 7 differs from 4 only by this flag, which saveGradientFill maps back to
                    // 7.
                    if ((fillKind.getValue() & 0xFFFFFFFFL) == 7) {
                        fill.setScaleFlag((byte)1);
                    }
                    break;
                case 5:
                    fill.setGradientKind((byte)1);

                    IntProperty tmpLeft = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(props.getProperty(397), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
                    IntProperty tmpTop = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(props.getProperty(398), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
                    IntProperty tmpRight = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(props.getProperty(399), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
                    IntProperty tmpBottom = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(props.getProperty(400), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);

                    // Each edge is an unsigned 16.16 fraction, with a missing property read as 0;
                    // a left of 0.25 and a right of 0.75 give a width of 0.5.
                    float left = ((tmpLeft != null ? tmpLeft.getValue() : 0L) & 0xFFFFFFFFL) / 65536f;
                    float top = ((tmpTop != null ? tmpTop.getValue() : 0L) & 0xFFFFFFFFL) / 65536f;
                    float right = ((tmpRight != null ? tmpRight.getValue() : 0L) & 0xFFFFFFFFL) / 65536f;
                    float bottom = ((tmpBottom != null ? tmpBottom.getValue() : 0L) & 0xFFFFFFFFL) / 65536f;
                    fill.setFillRect(left, top, right - left, bottom - top);
                    break;
                case 6:
                    fill.setGradientKind((byte)3);
                    // The path gradient is centered as a zero-size rectangle at the middle of the
                    // shape.
                    fill.setFillRect(0.5f, 0.5f, 0, 0);
                    fill.setPathType(4);
                    break;
            }
            // A scale of 1 leaves the stops untouched. Otherwise the list is rebuilt as a
            // reflected or reversed copy, and each color is copied rather than shared.
            if (scale != 1f) {
                if (scale >= 0) {
                    ItemList2 flippedStops = new ItemList2(fill);
                    // The forward pass skips the last stop because the reversed pass that follows
                    // begins with it at the same position, scale.
                    if (scale > 0) {
                        for (int i = 0; i < fill.getStops().size() - 1; i++) {
                            GradientStop3 tmp = flippedStops.addStop();
                            tmp.setPosition(fill.getStops().getStop(i).getPosition() * scale);
                            tmp.getColor().copyFrom(fill.getStops().getStop(i).getColor());
                        }
                    }
                    for (int i = fill.getStops().size() - 1; i >= 0; i--) {
                        GradientStop3 tmp = flippedStops.addStop();
                        // With scale 0.5 and stops A at 0 and B at 1, the result is A at 0, B at
                        // 0.5 and A at 1; scale 0 keeps only this pass, giving B at 0 and A at 1.
                        tmp.setPosition(1 - fill.getStops().getStop(i).getPosition() * (1 - scale));
                        tmp.getColor().copyFrom(fill.getStops().getStop(i).getColor());
                    }
                    fill.setStops(flippedStops);
                }
                else if (scale < 0) {
                    ItemList2 flippedStops = new ItemList2(fill);
                    // With scale -0.5, this pass adds B at 0 and the next adds A at 0.5 and B at
                    // 1; at -1 or below this pass is skipped, and -1 keeps the original order and
                    // positions.
                    if (scale > -1f) {
                        for (int i = fill.getStops().size() - 1; i > 0; i--) {
                            GradientStop3 tmp = flippedStops.addStop();
                            tmp.setPosition((1 - fill.getStops().getStop(i).getPosition()) * (1 + scale));
                            tmp.getColor().copyFrom(fill.getStops().getStop(i).getColor());
                        }
                    }
                    for (int i = 0; i < fill.getStops().size(); i++) {
                        GradientStop3 tmp = flippedStops.addStop();
                        tmp.setPosition(1 - (1 - fill.getStops().getStop(i).getPosition()) * -scale);
                        tmp.getColor().copyFrom(fill.getStops().getStop(i).getColor());
                    }
                    fill.setStops(flippedStops);
                }
            }
        }
    }

    /**
     * Rewrites the gradient properties of shape from fill. Each property is removed before it is
     * added, so no stale value survives a type change; messages go to logger at level 2.
     */
    static void saveGradientFill(FillContext fill, com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder shape, ShapeGeometry5 logger) {
        com.belvovio.viewer.internal.c.a.s.c.records.PropertyList pl = shape.getProperties();
        pl.removeProperty(384);
        pl.removeProperty(395);
        // The kind codes mirror the load side: type 0 gives 4 or 7, type 1 gives 5, and type 3
        // gives 6.
        switch (fill.getFillType()) {
            case -1:
                break;
            case 0:
                if (fill.getScaleFlag() == 1) {
                    pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(384, 7));
                } else {
                    pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(384, 4));
                }
                // This inverts the load mapping, so a stored angle of 60 writes 30×65536. An angle
                // of 90 writes nothing, and the load side's 0 argument for 395 turns that back
                // into 90.
                if (fill.getAngle() != 90) {
                    float gradAngle = 90 - fill.getAngle();
                    if (gradAngle < 0) {
                        gradAngle += 360;
                    }
                    if (gradAngle != 0) {
                        pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(395,
                                com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixedBoxed(Float.valueOf(gradAngle * 65536f), 13)));
                    }
                }
                break;
            case 1:
                pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(384, 5));
                break;
            case 2:
                // A radial fill writes no kind property.
                logger.logMessage("Radial gradient is not implemented for saving to PPT yet.", 2);
                break;
            case 3:
                pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(384, 6));
                break;
            default:
                throw new com.belvovio.viewer.internal.shapes3.base.InvalidStateException();
        }

        pl.removeProperty(385);
        pl.removeProperty(386);
        pl.removeProperty(387);
        pl.removeProperty(388);
        pl.removeProperty(407);

        int count = fill.getStops().size();
        boolean startAtZero = false;
        boolean endAtOne = false;
        if (count > 0) {
            Color4 color = new ColorFormat(null);
            // A color with more than one transform is written as its bare color value, without
            // those transforms; otherwise the stop's own color object is passed.
            if (fill.getStops().getStop(0).getColor().getFillFormat().size() > 1) {
                ((ColorFormat)color).setColorValue(((ColorFormat)fill.getStops().getStop(0).getColor()).getColorValue().duplicate());
            } else {
                color = fill.getStops().getStop(0).getColor();
            }
            ColorOperationWriter.writeColorOperations(color, pl, 385, 386, logger);

            Color4 color2 = new ColorFormat(null);
            if (fill.getStops().getStop(count - 1).getColor().getFillFormat().size() > 1) {
                ((ColorFormat)color2).setColorValue(((ColorFormat)fill.getStops().getStop(count - 1).getColor()).getColorValue().duplicate());
            } else {
                color2 = fill.getStops().getStop(count - 1).getColor();
            }
            ColorOperationWriter.writeColorOperations(color2, pl, 387, 388, logger);

            // These are exact float comparisons.
            startAtZero = fill.getStops().getStop(0).getPosition() == 0;
            endAtOne = fill.getStops().getStop(count - 1).getPosition() == 1;
        }
        // Two stops at exactly 0 and 1 are fully described by 385–388, so the table is written
        // only when that is not the case.
        if (startAtZero == false || endAtOne == false || count != 2) {
            int startPos = 0;
            // A final stop at 1 is left out because loading recreates it from 387/388, so 3 stops
            // ending at 1 give 2 entries.
            int countToAdd = count - startPos - (endAtOne ? 1 : 0);
            // An entry size of 8 matches the size that loadGradientFill requires.
            com.belvovio.viewer.internal.shapes3.common.records.ComplexProperty prop = new com.belvovio.viewer.internal.shapes3.common.records.ComplexProperty(407, countToAdd & 0xffff, 8);
            for (int i = startPos; i < count - (endAtOne ? 1 : 0); i++) {
                int stopIdx = i - startPos;
                GradientStop3 stop = fill.getStops().getStop(stopIdx);
                Color4 color = new ColorFormat(null);
                if (stop.getColor().getFillFormat().size() > 1) {
                    ((ColorFormat)color).setColorValue(((ColorFormat)stop.getColor()).getColorValue().duplicate());
                } else {
                    color = stop.getColor();
                }
                // Each element packs the encoded color in the low 32 bits and the 16.16 position
                // in the high 32 bits, matching the load layout of color at the entry start and
                // position 4 bytes later; a position of 0.5 becomes 32768.
                prop.setElement(stopIdx, com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixed(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixed(ColorOperationWriter.encodeColor(color, logger), 10) |
                        (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixed(stop.getPosition() * 65536f, 13) << 32), 12));
            }
            pl.add(prop);
        }

        // Writing 100 makes the load-side scale exactly 1, so the stops, already stored at their
        // final positions, are not reflected again.
        pl.set(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(396, 100));
        pl.removeProperty(397);
        pl.removeProperty(398);
        pl.removeProperty(399);
        pl.removeProperty(400);

        // Only types 1 and 3 get a rectangle, each edge written as a 16.16 value taken from a copy
        // of the fill's bounds.
        if (fill.getFillType() == 1 || fill.getFillType() == 3) {
            BoundingBox rect = fill.getBounds().copy();
            pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(397,
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixedBoxed(Float.valueOf(rect.startPoint.x * 65536f), 13)));
            pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(398,
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixedBoxed(Float.valueOf(rect.startPoint.y * 65536f), 13)));
            pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(399,
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixedBoxed(Float.valueOf(rect.getRect().x * 65536f), 13)));
            pl.add(new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(400,
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toFixedBoxed(Float.valueOf(rect.getRect().y * 65536f), 13)));
        }

        // -1 and 0 count as the default tile flip; any other value is only reported.
        if (fill.getTileFlip() != 0 && fill.getTileFlip() != -1) {
            logger.logMessage("Non default GradientFormat.TileFlip is not implemented for saving to PPT yet.", 2);
        }
    }
}
