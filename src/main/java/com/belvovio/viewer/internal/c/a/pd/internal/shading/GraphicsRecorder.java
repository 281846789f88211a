/*
 * Collects fill commands in three separate lists: path/brush layers, region/brush glyphs, and
 * shape nodes with drawing brushes. It later plays them back in one of several ways. Callers first
 * record through the add and insert methods. They then either replay glyphs or layers onto a
 * Canvas2 under a clip, push clipped shape copies into a DeferredEntry, or wrap shapes in one
 * Canvas with a forced alpha. The layers can also be rasterized into a bitmap and exposed as a
 * texture pen or as PNG content. disposeAll releases the stored layer and glyph objects and
 * empties all three lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrMatrix;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores fill commands (paths, regions and shape nodes with their brushes) and replays them
 * onto a canvas or into a rendering tree.
 */
public class GraphicsRecorder {
    private static final Logger logger = LoggerFactory.createLogger(GraphicsRecorder.class.getName());
    /**
     * Filled by addLayer and insertLayer; replayCommands uses it only when no glyphs are recorded,
     * and the bitmap methods always draw from it.
     */
    private GenericList<Pair<GraphicsPath, Brush2>> layerItems = new GenericList<Pair<GraphicsPath, Brush2>>();
    /**
     * Shape nodes with their brushes; renderShapes and applyOpacity both work on copies of these
     * nodes.
     */
    private GenericList<Pair<PathNode, DrBrush>> shapeItems = new GenericList<Pair<PathNode, DrBrush>>();
    /**
     * When non-empty, this list alone is replayed by replayCommands and the layer list is skipped.
     */
    private GenericList<Pair<Region, Brush2>> glyphItems = new GenericList<Pair<Region, Brush2>>();

    public final void insertLayer(GraphicsPath graphicsPath, Brush2 brush, int index) {
        // Unlike addLayer, which appends, this places the pair at the given position in the layer
        // order, and that order is also the fill order.
        layerItems.insertItem(index, new Pair<GraphicsPath, Brush2>(graphicsPath, brush));
    }

    public final void insertShape(PathNode pathNode, DrBrush brush,
                                  int index) {
        shapeItems.insertItem(index,
                new Pair<PathNode, DrBrush>(pathNode, brush));
    }

    public final void addShape(PathNode pathNode, DrBrush brush) {
        shapeItems.addItem(new Pair<PathNode, DrBrush>(pathNode,
                brush));
    }

    public final void addLayer(GraphicsPath graphicsPath, Brush2 brush) {
        layerItems.addItem(new Pair<GraphicsPath, Brush2>(graphicsPath, brush));
    }

    public final void addGlyph(Region region, Brush2 brush) {
        glyphItems.addItem(new Pair<Region, Brush2>(region, brush));
    }

    /**
     * Each recorded node is copied and given its own copy of clip, so clip must be non-null
     * whenever shapes exist; the brush is set as stored, not copied.
     */
    public final void renderShapes(DeferredEntry process, PathNode clip) {
        for (int i = 0; i < shapeItems.size(); i++) {
            PathNode entry = shapeItems.get_Item(i).first.copyPath();
            DrBrush brush = shapeItems.get_Item(i).second;
            entry.setClip(clip.copyPath());
            entry.setBrush(brush);
            process.add((ApsNode) entry);
        }
    }

    /**
     * Glyphs and layers are exclusive, so any glyph present means layers are ignored. Each fill
     * has its own try, so an exception or OutOfMemoryError is logged and the loop moves on to the
     * next item. Only the OutOfMemoryError message carries the item index.
     */
    public final void replayCommands(Canvas2 canvas, GraphicsPath clip) {
        if (glyphItems.size() != 0) {
            for (int i = 0; i < glyphItems.size(); i++) {
                // The stored region is copied so that intersecting with the clip leaves the
                // recorded glyph unchanged.
                Region glyphPath = glyphItems.get_Item(i).first.copy();
                Brush2 glyphBrush = glyphItems.get_Item(i).second;
                glyphPath.intersect(clip);
                try {
                    canvas.fillRegion(glyphBrush, glyphPath);
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception occur", e);
                } catch (OutOfMemoryError outOfMemory) {
                    logger.log(Level.INFO, "Exception occurs on command number: " + i, outOfMemory);
                } finally {
                    // The finally block disposes the stored brush as well as the temporary region,
                    // so after a replay the recorded brushes have been released.
                    glyphPath.dispose();
                    glyphBrush.dispose();
                }
            }
        } else {
            for (int i = 0; i < layerItems.size(); i++) {
                GraphicsPath command = layerItems.get_Item(i).first;
                Brush2 commandBrush = layerItems.get_Item(i).second;
                // Wrapping the path in a new Region keeps the recorded path itself out of the clip
                // intersection.
                Region region = new Region(command);
                region.intersect(clip);
                try {
                    canvas.fillRegion(commandBrush, region);
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception occur", e);
                } catch (OutOfMemoryError outOfMemory) {
                    logger.log(Level.INFO, "Exception occurs on command number: " + i, outOfMemory);
                } finally {
                    region.dispose();
                    commandBrush.dispose();
                }
            }
        }
    }

    /**
     * Builds one Canvas from copies of the shape nodes and adds it to process once, even when no
     * shapes are recorded.
     */
    public void applyOpacity(DeferredEntry process, float opacity, int gradientOpacity) {
        Canvas aps = new Canvas();
        DrColor color;
        for (int i = 0; i < shapeItems.size(); i++) {
            PathNode entry = shapeItems.get_Item(i).first.copyPath();
            entry.setBrush(shapeItems.get_Item(i).second);
            LinearGradientBrush2 linearGradientBrush = TypeHelper.tryCast(entry.getBrush(), LinearGradientBrush2.class);
            // At an opacity of 1 or above the brush colors are kept. Below it, the alpha of the
            // brush colors is replaced, not multiplied.
            if (opacity < 1.0f) {
                // Truncates to an int: opacity 0.5 gives 127, and opacity 0 gives 0.
                int litralAlpha = (int) (opacity * 255);
                if (linearGradientBrush != null) {
                    // A gradient brush gets the new alpha on every stop, keeping each stop's RGB.
                    // A solid brush gets it on its single color. Other brush types are left as
                    // they are.
                    for (ColorStop colorStop : linearGradientBrush
                            .getColorStops()) {
                        color = colorStop.getColor();
                        colorStop.setColor(DrColor.fromArgb(litralAlpha,
                                color.getR(), color.getG(), color.getB()));
                    }
                } else {
                    SolidBrush2 solidBrush = TypeHelper.tryCast(entry.getBrush(), SolidBrush2.class);
                    if (solidBrush != null) {
                        color = solidBrush.getColor();
                        solidBrush.setColor(DrColor.fromArgb(litralAlpha,
                                color.getR(), color.getG(), color.getB()));
                    }
                }
            }
            aps.setPath((ApsNode) entry);
        }
        process.add((ApsNode) aps);
    }

    /**
     * Rasterizes the layers and returns a pen whose texture is shifted by the bitmap's origin, so
     * the texture lines up with the layer coordinates.
     */
    public Pen renderToBitmap(Rectangle2 rectangle, float margin) {
        float left = 0;
        float top = 0;
        // One-element arrays act as out parameters that prepareCanvas fills with the bitmap
        // origin.
        float[] outLeft = new float[]{left};
        float[] outTop = new float[]{top};
        BitmapImage2 image = prepareCanvas(rectangle.getBounds(), margin, outLeft, outTop);
        left = outLeft[0];
        top = outTop[0];
        TextureBrush textureBrush = new TextureBrush(image);
        textureBrush.setTransform(new Matrix2(1, 0, 0, 1, left, top));
        Pen pen = new Pen(textureBrush);
        textureBrush.dispose();
        return pen;
    }

    /**
     * Writes the origin, which is the rectangle corner minus the margin, into left[0] and top[0].
     * It then draws all layers into a new bitmap translated by that origin and returns the bitmap.
     * The layer items are not disposed here.
     */
    private BitmapImage2 prepareCanvas(Rectangle2 rectangle, float margin, float[] left, float[] top) {
        left[0] = rectangle.getX() - margin;
        top[0] = rectangle.getY() - margin;
        // Width and height come from right and bottom plus twice the margin. For X=10, Y=20, width
        // 100, height 50 and margin 5, the origin is (5, 15) and the bitmap is 120 by 80 pixels.
        BitmapImage2 image = new BitmapImage2(ValueConverter.toInt32(Float.valueOf(rectangle.getRight() + margin * 2.0f)),
                ValueConverter.toInt32(Float.valueOf(rectangle.getBottom() + margin * 2.0f)));
        Canvas2 graphics = Canvas2.create(image);
        // Translating by minus the origin maps the point (left, top) to pixel (0, 0).
        graphics.appendTransform(new Matrix2(1f, 0, 0, 1f, -left[0], -top[0]));
        // Layers are filled in list order, so later items paint over earlier ones.
        for (int i = 0; i < layerItems.size(); i++) {
            GraphicsPath path = layerItems.get_Item(i).first;
            graphics.fillPath(layerItems.get_Item(i).second, path);
        }
        graphics.dispose();
        return image;
    }

    /**
     * Uses the same rasterization as renderToBitmap, but encodes the bitmap as PNG bytes and gives
     * the content a transform that moves it back to the origin.
     */
    public final RenderedContent toGeometry(Rectangle2 rectangle, float margin) {
        float left = 0;
        float top = 0;
        float[] outLeft = new float[]{left};
        float[] outTop = new float[]{top};
        BitmapImage2 image = prepareCanvas(rectangle.getBounds(), margin, outLeft, outTop);
        left = outLeft[0];
        top = outTop[0];
        MemoryStream2 imageStream = new MemoryStream2();
        image.save(imageStream, ImageFormat2.png());
        RenderedContent imageObject = new RenderedContent(imageStream.toArray());
        imageObject.setTransform(new DrMatrix(1, 0, 0, 1, left, top));
        return imageObject;
    }

    /**
     * Disposes the path or region and the brush of each layer and glyph item, skipping null
     * members, then clears those lists. Shape items are only removed; their nodes and brushes are
     * not disposed.
     */
    public void disposeAll() {
        if (layerItems != null) {
            for (Pair<GraphicsPath, Brush2> item : layerItems) {
                if (item.first != null) {
                    item.first.dispose();
                }
                if (item.second != null) {
                    item.second.dispose();
                }
            }
            layerItems.clear();
        }

        if (glyphItems != null) {
            for (Pair<Region, Brush2> item : glyphItems) {
                if (item.first != null) {
                    item.first.dispose();
                }
                if (item.second != null) {
                    item.second.dispose();
                }
            }
            glyphItems.clear();
        }

        if (shapeItems != null) {
            shapeItems.clear();
        }
    }

    /**
     * Mutable two-field holder whose copy, Clone, CloneTo and clone are all shallow and share the
     * referenced objects.
     */
    private static class Pair<T, V> extends CloneableBase {
        public T first;
        public V second;

        public Pair() {
            this.first = null;
            this.second = null;
        }

        public Pair(T first, V second) {
            this.first = first;
            this.second = second;
        }


        public void copyTo(Pair target) {
            target.first = this.first;
            target.second = this.second;
        }

        public Pair copy() {
            Pair target = new Pair();
            copyTo(target);
            return target;
        }

        /**
         * Components are compared with ObjectHelper.areEqual, so two distinct pairs holding equal
         * members count as equal.
         */
        private boolean valuesEqual(Pair other) {
            return ObjectHelper.areEqual(other.first, this.first) &&
                    ObjectHelper.areEqual(other.second, this.second);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) return false;
            if (ObjectHelper.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Pair)) return false;
            return valuesEqual((Pair) obj);
        }

        /**
         * p1 must be non-null because equals is called on it; a null p2 gives false.
         */
        public static boolean equalPairs(Pair p1, Pair p2) {
            return p1.equals(p2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object m) {
            copyTo((Pair) m);
        }

        @Override
        public Object clone() {
            return copy();
        }
    }
}
