package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 Class to handle reflection effect
 */
class ReflectionEffectRenderer

{
    /**
     Reflection effective object
     */
    protected com.belvovio.viewer.internal.shapes3.NumericStyleEditorReadOnly effectData;
    
    /**
     Initializes a new instance of the reflection effect renderer.
     
    
     @param effectData Instance of PresentationML specific reflection effective object
    */
    
    public ReflectionEffectRenderer(com.belvovio.viewer.internal.shapes3.NumericStyleEditorReadOnly effectData)
    {
        // Every rendering step reads effectData without checking it, so a null value is rejected
        // here.
        if (effectData == null)
        {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("reflectionEffectiveData is null.");
        }

        this.effectData = effectData;
    }
    
    /**
     Applies reflection.
     
    
     @param drawing RenderingCanvas instance
     @param originalPath Original shape path.
     @param drawState Fill state of the shape.
     @param strokeFormat Stroke format.
     @param pathBounds Bounds of the shape path.
    */
    
    public void applyReflection(com.belvovio.viewer.internal.shapes3.BaseTextRenderer drawing, com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath originalPath, com.belvovio.viewer.internal.shapes3.DrawState drawState, com.belvovio.viewer.internal.shapes3.LineFormat2 strokeFormat, com.belvovio.viewer.internal.shapes3.PathBounds pathBounds)
    {
        if (originalPath == null)
        {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("path is null.");
        }

        // If path is empty
        if (originalPath.getPointCount() == 0)
        {
            // An empty path has nothing to reflect, so no bitmap is created and nothing is drawn.
            return;
        }

        // If no fill mode is defined
        // If no stroke format or it's transparent
        if ((drawState == null || drawState.getMode() == 0) && !(strokeFormat != null && strokeFormat.isVisible()))
        {
            // Returns when neither a fill (null state or mode 0) nor a visible stroke would be
            // drawn, because the reflection would be empty.
            return;
        }

        // The reflection is built on a deep clone so the caller's path is left unchanged. The
        // clone is disposed in the finally block.
        com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath shapePath = (com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath) originalPath.deepClone();
        try
        {
            // Apply camera transform to reflection
            com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix cameraTransform = buildLightTransform(drawing);
            // The camera transform is applied before the flip is built, because
            // buildOffsetTransform measures bounds on the already transformed path.
            shapePath.transform(cameraTransform);

            // Get transforms to reflect shape

            com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix flipTransformation = buildOffsetTransform(shapePath, strokeFormat);

            // Apply transformations to path
            shapePath.transform(flipTransformation);

            // This uses order 0, unlike the order 1 used elsewhere, so the camera matrix is
            // combined on the other side. The result is what brushes and pens get as
            // translateTransform, and swapping the order changes it for non-commuting matrices.
            flipTransformation.concatenateMatrixOrdered(cameraTransform, 0);

            // Begin another graphics container
            // In this container, reflection should appear
            drawReflection(shapePath, shapePath.getBounds42().copy(), flipTransformation, strokeFormat, drawState, drawing);
        }
        finally
        {
            if (shapePath != null)
                shapePath.dispose();
        }
    }

    /**
     * Runs the same camera and flip steps as applyReflection but passes no stroke format, so the
     * returned bounds ignore stroke width.
     */
    public final com.belvovio.viewer.internal.drawing8.RectangleF2 buildReflectionPath(com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath shapePath, com.belvovio.viewer.internal.shapes3.BaseTextRenderer drawing)
    {
        if (shapePath == null)
        {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("shapePath is null");
        }
        // Clones so the argument path is not transformed.
        GraphicsPath path = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(shapePath.deepClone(), GraphicsPath.class);

        // Apply camera transform to reflection
        TransformMatrix cameraTransform = this.buildLightTransform(drawing);
        path.transform(cameraTransform);

        // Get transforms to reflect shape
        TransformMatrix flipTransformation = this.buildOffsetTransform(path, null);

        // Apply transformations to path
        path.transform(flipTransformation);

        RectangleF2 pathBounds = path.getBounds42();
        return pathBounds.copy();
    }


    /**
     Draws the reflection.
     
    
     @param shapePath Clipping path.
     @param bounds Bounds of reflection to draw.
     @param translateTransform Translate transform to apply to reflection.
     @param strokeFormat Stroke format.
     @param drawState Fill state of the shape.
     @param drawing RenderingCanvas instance
    */
    
    protected final void drawReflection(com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath shapePath, com.belvovio.viewer.internal.drawing8.RectangleF2 bounds, com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix translateTransform, com.belvovio.viewer.internal.shapes3.LineFormat2 strokeFormat, com.belvovio.viewer.internal.shapes3.DrawState drawState, com.belvovio.viewer.internal.shapes3.BaseTextRenderer drawing)
    {
        // Stroke width adds to the margin only when the stroke is visible.
        float strokeWidthOffset = 0;
        // If there's a line format
        // If it's visible
        if (strokeFormat != null && strokeFormat.isVisible())
        {
            strokeWidthOffset = (float)strokeFormat.getWidth();
        }

        // This value sets both the margin around the reflection and, above 4, the blur radius. For
        // example, bounds X 100, stroke width 3 and value 5 give an offset X of 100 - (3 + 2 + 5)
        // = 90.
        double reflectionOffset = effectData.getOpacity();

        // Create offset point
        com.belvovio.viewer.internal.drawing8.FloatPoint offset = new com.belvovio.viewer.internal.drawing8.FloatPoint(bounds.getX()
                        - (strokeWidthOffset + 2 + com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(reflectionOffset), 14)),
                bounds.getY() - (strokeWidthOffset + 2 + com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(reflectionOffset), 14)));

        // Create translate transform
        TransformMatrix moveTransform = new TransformMatrix(1, 0, 0, 1, -offset.getX(), -offset.getY());

        // Move path to the reflection origin
        shapePath.transform(moveTransform);

        // The bitmap is padded on both sides by the same margin. For example, width 50, stroke 3
        // and value 5 give 50 + 2 * (3 + 2 + 5) = 70.
        RasterBitmap bitmap = new RasterBitmap(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(bounds.getWidth() + (2 * (strokeWidthOffset + 2 + reflectionOffset))), 14),
                com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(bounds.getHeight() + (2 * (strokeWidthOffset + 2 + reflectionOffset))), 14));

        try
        {
            // When the canvas size is known, the bitmap takes the full canvas size instead of the
            // padded bounds size.
            if (drawing.getCanvasSize() != null)
            {
                bitmap.resize(drawing.getCanvasSize().getWidth(), drawing.getCanvasSize().getHeight());
            }

            // Create graphics instance to render reflection in image
            // While passing it current graphics properties (dpi's, page unit, etc).
            com.belvovio.viewer.internal.drawing8.Graphics2 gx = TextLayoutHelper2.copyGraphicsState(bitmap, drawing);
            // gx is disposed before the alpha pass and blur read the bitmap's pixels.
            try
            {
                // Apply offset to all transforms
                com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix finalTransform = new com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix();

                // The brush and pen get the same flip, camera and move steps that were applied to
                // shapePath, so fill patterns and strokes line up with the moved path.
                finalTransform.concatenateMatrixOrdered(translateTransform, 1);
                finalTransform.concatenateMatrixOrdered(moveTransform, 1);

                applyReflectionLayers(gx, shapePath, drawState, strokeFormat, finalTransform);
            }
            finally
            {
                if (gx != null)
                    gx.dispose();
            }

            // Apply reflection effect to bitmap
            renderReflection(bitmap, bounds.getHeight(), effectData);

            // Blur bitmap if offset effect is enabled
            float blurFactor = 0.33333334F;
            // Blur runs only when the value is above 4, with radius value / 3. For example, 9
            // gives 3.
            if (reflectionOffset > 4)
            {
                GaussianBlur.blurBitmap(bitmap, reflectionOffset * blurFactor, 4);
            }

            // Is this reflection affected by camera
            applyCameraTransform(drawing, bitmap, offset.copy());
        }
        finally
        {
            // The bitmap is released only after applyCameraTransform has drawn it onto the canvas.
            if (bitmap != null)
                bitmap.dispose();
        }
    }


    /**
     Applies the camera transform.
     
    
     @param g RenderingCanvas instance
     @param image Reflection image
     @param location Location of the reflection
    */
    
    protected final void applyCameraTransform(com.belvovio.viewer.internal.shapes3.BaseTextRenderer g, com.belvovio.viewer.internal.drawing8.RasterBitmap image, com.belvovio.viewer.internal.drawing8.FloatPoint location)
    {
        // If reflection is placed in lights position
        // If it's not, then it will move with shape
        if (!effectData.isVisible())
        {
            // Draw reflection to graphics
            com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2 oldTransform = g.getTransform();
            // When the effect is not visible, the top transform is popped so the bitmap is placed
            // without it. The saved transform is re-applied afterwards.
            g.popTransform();

            // The location is floored before conversion, so -2.5 becomes -3 rather than -2.
            g.drawBitmap(image, com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(com.belvovio.viewer.internal.arrays2.MathUtils.floorDouble(location.getX())), 14),
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(com.belvovio.viewer.internal.arrays2.MathUtils.floorDouble(location.getY())), 14));

            // Return previous camera transform
            g.applyTransform(oldTransform, false);
        }
        else
        {
            g.drawBitmap(image, com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(com.belvovio.viewer.internal.arrays2.MathUtils.floorDouble(location.getX())), 14),
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Double.valueOf(com.belvovio.viewer.internal.arrays2.MathUtils.floorDouble(location.getY())), 14));
        }
    }

    /**
     Applies the layers.
     
     @param gx Graphics instance
     @param shapePath The shape path.
     @param drawState Fill state of the shape.
     @param strokeFormat Stroke format.
     @param transform Translate transform
    */
    
    protected final void applyReflectionLayers(com.belvovio.viewer.internal.drawing8.Graphics2 gx, com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath shapePath, com.belvovio.viewer.internal.shapes3.DrawState drawState, com.belvovio.viewer.internal.shapes3.LineFormat2 strokeFormat, com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix transform)
    {
        // If reflection fill is not transparent
        if (drawState != null && drawState.getMode() != 0)
        {
            // Create Fill Mode brush
            com.belvovio.viewer.internal.drawing8.TransformablePaint shapeBrush = com.belvovio.viewer.internal.shapes3.ShapeRenderer3.createDefaultDrawing(drawState);
            // The brush is disposed even if drawing fails.
            try
            {
                // Apply transforms to brush
                com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix brushTransform = TextLayoutHelper2.getMatrix(shapeBrush);
                // The brush matrix takes the path transform so the fill pattern moves with the
                // reflected path.
                brushTransform.concatenateMatrixOrdered(transform, 1);
                TextLayoutHelper2.setMatrix(shapeBrush, brushTransform);

                // Draw reflection using specified brush
                gx.drawPaint(shapeBrush, shapePath);
            }
            finally
            {
                if (shapeBrush != null)
                    shapeBrush.dispose();
            }
        }

        // If there's a specified stroke format
        // If this line is visible
        if ((strokeFormat != null) && (strokeFormat.isVisible()))
        {
            // Create pen instance to draw reflection stroke
            com.belvovio.viewer.internal.drawing8.Pen reflectionPen = strokeFormat.toLine();
            try
            {
                // Apply transformations
                com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix penTransform = reflectionPen.getTransform();
                penTransform.concatenateMatrixOrdered(transform, 1);
                reflectionPen.setTransform(penTransform);

                // The stroke is drawn after the fill, so it lies on top.
                gx.drawPen(reflectionPen, shapePath);
            }
            finally
            {
                if (reflectionPen != null)
                    reflectionPen.dispose();
            }
        }
    }


    /**
     Renders the reflection to the image bitmap
     
    
     @param bitmap Image which represents reflection.
     @param originalHeight Height of the original shape
     @param reflection Reflection effective data
     @param invertOpacity If set to <c>true</c>, reflection opacity is inverted
     @param opacityGamma Gamma applied to the inverted opacity
    */
    
    static void renderReflection(com.belvovio.viewer.internal.drawing8.RasterBitmap bitmap, float originalHeight, com.belvovio.viewer.internal.shapes3.NumericStyleEditorReadOnly reflection, boolean invertOpacity, float opacityGamma)
    {
        renderAlphaGradient(bitmap, originalHeight, reflection, invertOpacity, opacityGamma);
    }

    static void renderReflection(com.belvovio.viewer.internal.drawing8.RasterBitmap bitmap, float originalHeight, com.belvovio.viewer.internal.shapes3.NumericStyleEditorReadOnly reflection)
    {
        // The default keeps opacity uninverted with gamma 1.
        renderReflection(bitmap, originalHeight, reflection, false, 1.0f);
    }

    private static void renderAlphaGradient(com.belvovio.viewer.internal.drawing8.RasterBitmap bitmap,
                                            float originalHeight, com.belvovio.viewer.internal.shapes3.NumericStyleEditorReadOnly reflection,
                                            boolean invertOpacity, float opacityGamma) {
        // Falloff depends on the original shape height, not on the padded bitmap height.
        float alphaStartFalloff = computeFalloff(originalHeight, (float) reflection.getRotation());

        // The four ratios are percentages, so 50 becomes 0.5.
        float alphaStartPos = reflection.getSkewRatio() / 100f;
        float alphaEndPos = reflection.getShearRatio() / 100f;
        float fadeDirection = reflection.getOpacityRatio() / 100f;
        float offset = reflection.getScaleRatio() / 100f;

        // Start (fade start (direction) or offset)
        float startAlpha = alphaStartPos * (1 - alphaStartFalloff);

        // End (offset)
        float endAlpha = alphaEndPos;

        // Create 256-element step table
        float[] alphaTable = new float[256];

        for (int i = 0; i < 256; i++) {
            // Maps a byte alpha to 0..1. For example, 128 gives about 0.502.
            alphaTable[i] = (float) i / 255;
        }

        // Create final pixel map (one alpha value per row)
        int[] pixelValues = new int[bitmap.getHeight()];
        float[] positions = new float[bitmap.getHeight()];

        // One alpha value per row, interpolated linearly from startAlpha at fadeDirection to
        // endAlpha at offset. With start 0.6, end 0, fade 0, offset 0.5, row 50 of 200 has
        // position 0.25 and alpha 0.3, which is 76.5 before conversion.
        for (int i = 0; i < bitmap.getHeight(); i++) {
            // Compute alpha position
            float position = ((float) i / bitmap.getHeight());

            positions[i] = position;

            // Compute current alpha value
            float currentAlpha = startAlpha
                    + (endAlpha - startAlpha) * (position - fadeDirection)
                    / (offset - fadeDirection);
            currentAlpha *= 255;

            int aValue = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(currentAlpha, 13);
            // Clamped to 0..255 because positions outside the fade range extrapolate past both
            // ends.
            pixelValues[i] = aValue > 255 ? 255 : (aValue < 0 ? 0 : aValue);
        }

        // 3: read-write lock
        com.belvovio.viewer.internal.imaging2.BitmapData2 data = bitmap.lockPixels(new com.belvovio.viewer.internal.drawing8.IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3, bitmap.getPixelFormat());

        com.belvovio.viewer.internal.arrays2.LongId dt = data.getPixels();
        // The stride is taken as absolute because bottom-up bitmaps report a negative stride.
        int size = com.belvovio.viewer.internal.arrays2.MathUtils.absInt(data.getStride()) * bitmap.getHeight();

        // Create byte array to copy pixel data
        byte[] argbValues = new byte[size];
        com.belvovio.viewer.internal.tls.memory.MemoryCopier.readBytes(dt, argbValues, 0, size);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        //ARGB
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Calculate offset of the alpha byte of the pixel
                int xval = (y * width) + x;
                // Assumes 4 bytes per pixel, alpha in byte 3, and rows packed at width * 4. For
                // example, x 2, y 1, width 10 gives pixel 12 and byte 51.
                int offs = (xval << 2) + 3;

                // Get alpha value
                float position = positions[y];
                int alphaValue = argbValues[offs] & 0xFF;

                // Rows before fadeDirection keep their alpha. Rows past offset are made fully
                // transparent.
                if (position < fadeDirection || position > offset) {
                    if (position > offset && alphaValue > 0) {
                        argbValues[offs] = 0;
                    }
                } else {
                    if (alphaValue > 0) {
                        // Scales the existing pixel alpha by the row alpha. For example, 255 with
                        // row alpha 128 gives 128.
                        float step = alphaTable[alphaValue];

                        if (invertOpacity) {
                            // Inverted mode computes (row * step / 255) raised to 1/gamma, times
                            // 255. With gamma 1 this equals row * step.
                            if (pixelValues[y] == 0 || step == 0) {
                                argbValues[offs] = 0; // Alpha already 0, so just set to 0
                            } else {
                                int iaValue = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.pow(
                                        ((float) pixelValues[y] * step) / 255f,
                                        1.0f / opacityGamma) * 255.0, 14);
                                argbValues[offs] = (byte) (iaValue > 255 ? 255 : iaValue);
                            }
                        } else {
                            // Calculate source alpha
                            argbValues[offs] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toByte(pixelValues[y] * step, 13);
                        }
                    }
                }
            }
        }

        // Copy back pixel values to bitmap line
        com.belvovio.viewer.internal.tls.memory.MemoryCopier.writeBytes(argbValues, 0, dt, size);
        // Pixels are written back before the region is unlocked.
        bitmap.unlockRegion(data);
    }
    
     /**
      * For non-negative inputs the result lies in [0, 1). Length 80 gives halfWidth 10 and factor
      * 0.08, blur 10 keeps it at 0.08, and the result is 0.08 / 1.08, about 0.074.
      */
     static float computeFalloff(float length, float blur)
    {
        float halfWidth = length / 8.0f;
    
        float factor = 0.8f / halfWidth;
    
        factor *= blur / 10f;
    
        return factor / (1f + factor);
    }

    
    /**
     Builds the light transform.
     
    
     @param g RenderingCanvas instance
     @return Light transform
    */
    
    protected final com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix buildLightTransform(com.belvovio.viewer.internal.shapes3.BaseTextRenderer g)
    {
        // Stays identity when the effect is visible or no canvas is given.
        com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix lightTransform = new com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix(1, 0, 0, 1, 0, 0);

        if (!effectData.isVisible() && g != null)
        {
            com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2 clip = g.getTransform();
            // The top transform is popped only to read it. The transform captured before the pop
            // is then re-applied to the canvas.
            com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2 removedTran = g.popTransform();

            g.applyTransform(clip, false);
            com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2 invTrans = com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil.invertMatrix(removedTran);

            com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix finTran = com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil.toTransformMatrix(invTrans);
            lightTransform = com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil.toTransformMatrix(clip);

            // Combines the current transform with the inverse of the popped one, cancelling that
            // layer.
            lightTransform.concatenateMatrixOrdered(finTran, 1);
        }

        return lightTransform;
    }
    
    /**
     Builds the offset transform.
     
    
     @param shapePath The shape path.
     @param strokeFormat Stroke format.
     @return Offset transform
    */
    
    protected final com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix buildOffsetTransform(com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath shapePath, com.belvovio.viewer.internal.shapes3.LineFormat2 strokeFormat)
    {
        com.belvovio.viewer.internal.drawing8.RectangleF2 bounds = shapePath.getBounds42().copy();
        GraphicsPath boundsPath = (GraphicsPath)shapePath.deepClone();
        try
        {
            // Bounds are taken from the stroked outline when the stroke is visible, otherwise from
            // the flattened path.
            if (strokeFormat != null && strokeFormat.isVisible())
            {
                com.belvovio.viewer.internal.shapes3.core.units.UnitsHelper.applyLine(boundsPath, strokeFormat.toLine());
            }
            else
            {
                boundsPath.flatten();
            }

            boundsPath.getBounds42().copyTo(bounds);
        }
        finally
        {
            if (boundsPath != null)
                boundsPath.dispose();
        }

        // Scale percentages. For example, -100 gives -1.
        float sx = (float)effectData.getMiterLimit() / 100f;
        float sy = (float)effectData.getDashOffset() / 100F;

        // With a negative Y scale, y becomes 2 * bottom - y, mirroring about the bottom edge. For
        // example, bottom 100 and y 80 give 120.
        float y2 = (2 * (bounds.getY() + bounds.getHeight()));

        // X uses the magnitude of the sign of sx, so it is 1 unless sx is 0.
        TransformMatrix scaleTranslateTransform = new
                TransformMatrix(com.belvovio.viewer.internal.arrays2.MathUtils.absInt(com.belvovio.viewer.internal.arrays2.MathUtils.signFloat(sx)), 0, 0, com.belvovio.viewer.internal.arrays2.MathUtils.signFloat(sy), 0, y2);

        // Scale

        TransformMatrix scaleTransform = new TransformMatrix();
        // Scales by the magnitudes about the bounds' top-left corner, so that corner stays fixed.
        scaleTransform.translate16(bounds.getX(), bounds.getY());
        scaleTransform.scale(com.belvovio.viewer.internal.arrays2.MathUtils.absFloat(sx), com.belvovio.viewer.internal.arrays2.MathUtils.absFloat(sy));
        scaleTransform.translate16(-bounds.getX(), -bounds.getY());

        // Vertical offset
        TransformMatrix shearTransform = new TransformMatrix(1, 0, 0, 1, 0, (float) effectData.getRotation());

        new TransformMatrix();

        TransformMatrix flipTransformation = new TransformMatrix(1, 0, 0, 1, 0,
                0);

        // Apply flip matrix
        flipTransformation.concatenateMatrixOrdered(scaleTranslateTransform, 1);
        // The order is mirror, then the vertical shift by the rotation value, then scale.
        // Reordering moves the reflection.
        flipTransformation.concatenateMatrixOrdered(shearTransform, 1);
        flipTransformation.concatenateMatrixOrdered(scaleTransform, 1);
        return flipTransformation;
    }

}
