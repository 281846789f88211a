/*
 * Turns a custom shape element into an auto shape in the given collection and fills its text, name
 * and styles. A text-path geometry gets a warped text frame. Ellipse and rect draw types get fixed
 * shape types. Any other geometry is matched against the preset path table, or else built as
 * custom geometry through GeometryBuilder. After that the shape may get mirroring and adjust
 * values. Text loading, style application and highlighting from OdpShapeLoader run after the shape
 * exists, because each one works on the shape's text body or on the shape itself.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShapeElement;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * Creates shapes from custom shape element data.
 * Chooses the shape kind by the enhanced geometry: text path, ellipse, rect,
 * a known preset path or a custom geometry.
 */
class CustomShapeBuilder {

    /**
     * Null arguments throw, but a missing enhanced geometry only returns null and adds nothing to
     * the collection. The return value is the shape added to shapes, so the caller does not need
     * to add it again.
     */
    public static Shape5 buildShape(ShapeCollection6 shapes, DrawingShapeElement customShapeElementData, 
                                         DeserializationContext deserializationContext) {
        if (shapes == null) {
            throw new ArgumentNullException3("shapes");
        }
        if (customShapeElementData == null) {
            throw new ArgumentNullException3("customShapeElementData");
        }
        if (customShapeElementData.getEnhancedGeometry() == null) {
            return null;
        }
        QualifiedName qualifiedName = new QualifiedName(customShapeElementData);
        // The frame comes from the element's position and size strings. Every addAutoShape call
        // below takes its location and size from this rectangle.
        RectangleF2 rectangle = StringChecks.parseMargins(
                customShapeElementData.getPositionX(),
                customShapeElementData.getPositionY(),
                customShapeElementData.getWidth(),
                customShapeElementData.getHeight()).copy();
        AutoShape shape = null;
        // Text-path shapes take a separate branch and return early. They never get the element
        // name, layer highlighting or the style-text pass that the other branch applies.
        if (customShapeElementData.getEnhancedGeometry().isTextPath()) {
            // This is the only addAutoShape call that passes false as the last argument. Every
            // other branch passes true.
            shape = (AutoShape) shapes.addAutoShape(5, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), false);
            ListParagraphFormatter.resetTextFrame((TextFrame) shape.addTextFrame(""), deserializationContext);
            ListParagraphFormatter.applyDefaultStyles((TextFrame) shape.getTextBody(), qualifiedName, deserializationContext);
            ((TextFrameFormat) shape.getTextBody().getTextFrameFormat()).getTextWarp().setWarpKind((byte) 1);
            // Text is loaded with an empty style reference here, unlike the other branch, which
            // may derive one from the qualified name.
            OdpShapeLoader.loadSubElements((TextFrame) shape.getTextBody(), qualifiedName, customShapeElementData.getTextElements(), deserializationContext, StyleReference.getEmpty());
            if (StringChecks.hasValue(customShapeElementData.getStyleName())) {
                StyleApplier3.applyTextFrameStyle(shape.getTextBody().getParagraphs(), qualifiedName.getPrefix(), deserializationContext);
            }
        } else {
            if ("ellipse".equals(customShapeElementData.getEnhancedGeometry().getDrawType())) {
                shape = (AutoShape) shapes.addAutoShape(35, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
            } else if ("ooxml-rect".equals(customShapeElementData.getEnhancedGeometry().getDrawType())) {
                shape = (AutoShape) shapes.addAutoShape(5, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
            } else {
                // A "trapezoid" draw type skips the preset lookup, so it always falls through to
                // the custom-geometry path below.
                if (!com.belvovio.viewer.internal.arrays2.StringUtil.equals("trapezoid", customShapeElementData.getEnhancedGeometry().getDrawType())) {
                    shape = createPresetShape(customShapeElementData.getEnhancedGeometry().getEnhancedPath(), shapes, rectangle.copy());
                }
                // This runs when no preset path matched or the lookup was skipped. The shape
                // starts as type 0 and its geometry is then built from the enhanced geometry data.
                if (shape == null) {
                    shape = (AutoShape) shapes.addAutoShape(0, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
                    shape.getGeometry().setShapeType(0);
                    // If the geometry build fails, only a warning goes to the owner. The shape
                    // stays in the collection with whatever geometry was set before the failure.
                    try {
                        GeometryBuilder.buildGeometry(shape.getGeometry(), rectangle.copy(), customShapeElementData.getEnhancedGeometry());
                    } catch (RuntimeException runtimeException) {
                        deserializationContext.getOwner().addWarning("Geometry adjustments parse failed", 1);
                    }
                }
                // Mirroring keeps the current rotation and sets the horizontal and vertical flip
                // flags to 1 or 0. The shape first takes deep clones of its location and
                // properties.
                if (customShapeElementData.getEnhancedGeometry().isMirrorVertical() || customShapeElementData.getEnhancedGeometry().isMirrorHorizontal()) {
                    ShapeTransform shapeLocking = shape.getTransform();
                    boolean flipH = customShapeElementData.getEnhancedGeometry().isMirrorHorizontal();
                    boolean flipV = customShapeElementData.getEnhancedGeometry().isMirrorVertical();
                    shapeLocking.copyLocation(shapeLocking.getLocation().deepClone());
                    shape.setShapeProps(shape.getShapeProps().deepClone());
                    shapeLocking.setPlacement(shapeLocking.getRotation(), (byte) (flipH ? 1 : 0), (byte) (flipV ? 1 : 0));
                }
                // Adjust values apply only when modifiers are present and the shape has adjust
                // slots. Tokens that fail to parse fall back to 10000.
                if (StringChecks.hasValue(customShapeElementData.getEnhancedGeometry().getModifiers()) && shape.getAdjustCount() > 0) {
                    int[] adjustValues = parseAdjustValues(customShapeElementData.getEnhancedGeometry().getModifiers(), 10000);
                    OperandCodes.applyAdjustValues(shape.getGeometry().getRows(), shape.getAdjustCount(), adjustValues, shape.getFrameSize().getWidth(), shape.getFrameSize().getHeight());
                }
            }
            if (StringChecks.hasValue(customShapeElementData.getName())) {
                shape.setName(customShapeElementData.getName());
            }
            ListParagraphFormatter.resetTextFrame((TextFrame) shape.getTextBody(), deserializationContext);
            StyleReference fontFace = StyleReference.getEmpty();
            // The local name wins over the prefix when both are present, and each gets its own
            // second argument to StyleReference.create. With neither, the empty reference is kept.
            if (StringChecks.hasValue(qualifiedName.getLocalName())) {
                fontFace = StyleReference.create(qualifiedName.getLocalName(), 10);
            } else if (StringChecks.hasValue(qualifiedName.getPrefix())) {
                fontFace = StyleReference.create(qualifiedName.getPrefix(), 9);
            }
            OdpShapeLoader.loadSubElements((TextFrame) shape.getTextBody(), qualifiedName, customShapeElementData.getTextElements(), deserializationContext, fontFace);
            OdpShapeLoader.applyStyleText(shape, customShapeElementData.getStyleName(), deserializationContext);
            // The style text is applied after the style name, on the same shape.
            OdpShapeLoader.applyStyleText(shape, customShapeElementData.getStyleText(), deserializationContext);
            OdpShapeLoader.markHighlighted((GeometryShape) shape, customShapeElementData.getLayer(), deserializationContext);
        }
        return shape;
    }

	/**
	 * Returns null when the path is not in the preset table, which lets buildShape fall back to
	 * custom geometry. Matched presets get line width 0.5 and line alignment 0.
	 */
	private static AutoShape createPresetShape(String enhancedPath, ShapeContainer2 shapes, RectangleF2 bounds) {
		int autoShapeType = findPresetIndex(enhancedPath);
		
		if (autoShapeType == -1) {
			return null;
		}

		AutoShape shape = (AutoShape)shapes.addAutoShape(
				autoShapeType, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
		shape.getLineFormat().setWidth(0.5);
		shape.getLineFormat().setAlignment((byte)0);
		return shape;
	}
	

	/**
	 * Linear scan over two parallel arrays: the index of the first matching path selects the entry
	 * in SHAPE_TYPES. SHAPE_TYPES must be at least as long as ENHANCED_PATHS. The scan returns -1
	 * when nothing matches.
	 */
	private static int findPresetIndex(String enhancedPath) {
		for (int i = 0; i < PresetShapeTable.ENHANCED_PATHS.length; i++) {
			if (com.belvovio.viewer.internal.arrays2.StringUtil.equals(PresetShapeTable.ENHANCED_PATHS[i], enhancedPath)) {
				return PresetShapeTable.SHAPE_TYPES[i];
			}			
		}

		return -1;
	}
	
	/**
	 * Splits the trimmed modifier string on single spaces. Each token becomes one value, so the
	 * result has exactly as many entries as tokens. Empty input gives an empty array.
	 */
	private static int[] parseAdjustValues(String adjValues, int guideIndex) {
		if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(adjValues)) {
			return new int[0];
		}
		
		final char delimeter = ' ';
		String[] adjValueies = com.belvovio.viewer.internal.arrays2.StringUtil.split(com.belvovio.viewer.internal.arrays2.StringUtil.trim(adjValues), 
				delimeter);

		int[] values = new int[adjValueies.length];
		for (int i = 0; i < values.length; ++i) {
			float[] valueBuffer = new float[1];
			final boolean valueCanBePased = !com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(adjValueies[i]) && 
					FloatUtil.tryParse(adjValueies[i], valueBuffer);
			float value = valueBuffer[0];
			
			// For example, "5400 x" yields TypeUtil.toInt(5400f, 13) for the first slot and the
			// fallback argument (10000 from buildShape) for the second. Empty tokens from doubled
			// spaces also take the fallback.
			if (valueCanBePased) {
				values[i] = TypeUtil.toInt((float) value, 13);
			} else {
				values[i] = guideIndex;
			}
		}
		
		return values;
	}
}
