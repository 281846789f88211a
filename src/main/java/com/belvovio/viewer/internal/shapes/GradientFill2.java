/*
 * Holds a gradient fill made of a type code, an opacity, a segments code and a lazily created stop
 * list, and turns it into a brush for a path. buildPaint measures the path, asks buildColorRamp
 * for sorted, deduplicated stops padded to cover 0 to 1, then returns a linear brush for type 0 or
 * a PatternPaint for any other type. For types 1 and 2 it uses buildBounds to get a rectangle or
 * circle that covers the bounds. The Renderable setters set the fields: setIntValue the type,
 * setFloatValue the opacity and setFlags the segments.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.system.UnitConverter;
import com.belvovio.viewer.internal.system.collections.ListUtils;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.Collections;

class GradientFill2 implements Renderable {
    
    /**
     * Selects the brush in buildPaint: 0 gives a linear gradient in stop order, 1 and 2 a
     * PatternPaint over a path from buildBounds, and any other value a PatternPaint over the shape
     * path; every non-zero type also reverses the ramp.
     */
    private int type = 0;
    /**
     * Passed only to the linear brush; the pattern paints do not receive it.
     */
    private float opacity = 0.0F;
    /**
     * Created on first access through getStops or getBounds; peekStops and buildColorRamp read it
     * without creating it.
     */
    private GradientStopList stops;
    /**
     * Chooses the centre in buildBounds: 4 centres on the bounds, while 0, 2 and 3 pick the
     * top-left, bottom-left and bottom-right corners, and any other value picks the top-right
     * corner.
     */
    private int segments = 4;

    public int getType() {
        return this.type;
    }

    @Override
    public void setIntValue(int value) {
        this.type = value;
    }

    public float getOpacity() {
        return this.opacity;
    }

    @Override
    public void setFloatValue(float value) {
        this.opacity = value;
    }

    GradientStopList getStops() {
        if (stops == null)
            stops = new GradientStopList();
        return stops;
    }

    @Override
    public ShapeCursor getBounds() {
        if (stops == null) {
            stops = new GradientStopList();
        }
        return stops;
    }

    /*返回stops字段本身，为null时不创建新的对象。*/
    ShapeCursor peekStops() {
        return stops;
    }

    public int getSegments() {
        return segments;
    }

    @Override
    public void setFlags(int value) {
        segments = value;
    }

    /*创建渐变填充画笔*/
    Brush2 buildPaint(PathBuilder path, GraphicsState2 gs, boolean tile, float sc) {
        // The state is applied to the path itself before measuring, so the bounds reflect it.
        if (gs != null)
            path.apply(gs.getState());

        RectangleF2 bounds = BitmapDecoder.computeBounds(path);
        // A zero or negative width or height returns an empty-colour solid brush before any stops
        // are read.
        if (bounds.getWidth() <= 0.0F || bounds.getHeight() <= 0.0F)
            return (new SolidBrush2(ArgbColor.empty()));
        
        /*创建颜色渐变数组*/
        GradientStops colorStops = buildColorRamp(sc);
        
        if (colorStops == null)
            /*返回白色画刷*/
            return (new SolidBrush2(ArgbColor.white()));
        
        if (getType() == 0) {
            /*创建线性渐变画刷*/
            LinearGradientBrush2 linearBrush = new LinearGradientBrush2(bounds, ArgbColor.red(), ArgbColor.green(), getOpacity());
            linearBrush.setGradientStops(colorStops);
            /*返回线性渐变画刷*/
            return linearBrush;
        } 
        
        if (getType() == 1) {
            // Types 1 and 2 paint over a shape that covers the bounds from the chosen centre, not
            // over the shape path.
            PathBuilder boundsPath = buildBounds(bounds);
            PatternPaint patternPaint = new PatternPaint(boundsPath, 1);
            patternPaint.setGradientStops(colorStops);
            return patternPaint;
        } else if (getType() == 2) {
            PathBuilder boundsPath = buildBounds(bounds);
            PatternPaint patternPaint = new PatternPaint(boundsPath, 2);
            patternPaint.setGradientStops(colorStops);
            return patternPaint;
        } else {
            PatternPaint patternPaint = new PatternPaint(path, 3);
            if (colorStops != null) {
                patternPaint.setGradientStops(colorStops);
            }
            return patternPaint;
        }
    }

    /*构建渐变颜色数组*/
    /*处理渐变停止点的位置和颜色*/
    /*确保渐变完整性（添加边界点）；非线性类型时反转顺序*/
    private GradientStops buildColorRamp(float sc) {
        // Reads the field directly; a missing or empty stop list gives no ramp.
        if (stops == null || stops.getCount() == 0)
            return (null);

        /*复制停止点列表*/
        ArrayList sortedStops = new ArrayList();
        // Stops are copied, so sorting and removal leave the stored list in its order.
        for (int i = 0; i < stops.getCount(); i++) {
            ListUtils.add(sortedStops, stops.getShapeAt(i));
        }
        /*按位置排序*/
        Collections.sort(sortedStops, new ByIndexComparator());

        /*移除重复位置*/
        for (int i = 1; i < sortedStops.size(); i++) {
            GradientStop2 stop = (GradientStop2) sortedStops.get(i);
            GradientStop2 previous = (GradientStop2) sortedStops.get(i - 1);
            if (sortedStops.size() == 1)
                break;

            // Compares each stop with the one before it; a position within 1.0E-5 of it is removed
            // and i steps back, so the first stop of each group is kept.
            if (Math.abs(stop.getPosition() - previous.getPosition()) < 1.0E-5F) {
                sortedStops.remove(i);
                i--;
            }
        }

        int iCount = sortedStops.size();
        /*构建颜色数组*/
        ArrayList colorList = new ArrayList();
        ArrayList positionList = new ArrayList();

        for (int i = 0; i < iCount; i++) {
            GradientStop2 stop = (GradientStop2) sortedStops.get(i);
            // Red, green and blue are multiplied by sc while alpha is kept; sc 0.5 turns R 200
            // into 100. Positions are percentages and are divided by 100.
            ArgbColor color = ArgbColor.fromRgba(stop.getColor().getA() & 0xFF, (int) ((stop.getColor().getR() & 0xFF) * sc),
                    (int) ((stop.getColor().getG() & 0xFF) * sc), (int) ((stop.getColor().getB() & 0xFF) * sc));
            float singleVal = stop.getPosition() / 100.0F;
            ListUtils.add(colorList, color);
            ListUtils.add(positionList, singleVal);

            if (i == 0 && singleVal != 0.0F) {
                colorList.add(0, color);
                positionList.add(0, 0);
            }

            if (i == iCount - 1 && singleVal != 1.0F) {
                ListUtils.add(colorList, color);
                ListUtils.add(positionList, 1);
            }
        }

        ArgbColor[] colors = new ArgbColor[colorList.size()];
        float[] positions = new float[positionList.size()];

        boolean reversed = getType() == 0 ? false : true;
        for (int i = 0; i < colorList.size(); i++) {
            int index = i;
            if (reversed) {
                index = colorList.size() - 1 - i;
            }

            ArgbColor color = (ArgbColor) colorList.get(index);
            float singleVal = (float) UnitConverter.toDouble(positionList.get(index));

            if (reversed)
                singleVal = 1.0F - singleVal;

            colors[i] = color;
            positions[i] = singleVal;
        }

        GradientStops ramp = new GradientStops();
        ramp.setColors(colors);
        ramp.setPositions(positions);
        return ramp;
    }

    /*使用边界矩形计算*/
    /*根据 segments 确定中心点位置，支持矩形和圆形两种路径*/
    /*确保渐变完全覆盖目标区域*/
    private PathBuilder buildBounds(RectangleF2 bounds) {
        /*创建扫描范围路径*/
        PathBuilder path = new PathBuilder();
        if (getSegments() == 4) {
            if (getType() == 1) {
                path.addRectangle(bounds);
            } else {
                // Half the diagonal, so the circle touches every corner: 60 by 80 bounds give
                // radius 50.
                float radius = (float) Math.sqrt(bounds.getWidth() / 2.0F * bounds.getWidth() / 2.0F
                        + bounds.getHeight() / 2.0F * bounds.getHeight() / 2.0F);

                PointF2 bCenter = new PointF2(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);

                path.addEllipse(bCenter.getX() - radius, bCenter.getY() - radius, 2.0F * radius, 2.0F * radius);
            }
        } else {
            PointF2.getEmpty();
            PointF2 bCenter;

            if (getSegments() == 2) {
                bCenter = new PointF2(bounds.getLeft(), bounds.getBottom());
            } else if (getSegments() == 3) {
                bCenter = new PointF2(bounds.getRight(), bounds.getBottom());
            } else if (getSegments() == 0) {
                bCenter = new PointF2(bounds.getLeft(), bounds.getTop());
            } else {
                bCenter = new PointF2(bounds.getRight(), bounds.getTop());
            }

            // 创建外部边界路径
            if (getType() == 1) {
                // Twice the bounds and centred on the corner, so one quarter of it coincides with
                // the bounds.
                RectangleF2 outerRect = RectangleF2.createEmpty();
                outerRect.setX(bCenter.getX() - bounds.getWidth());
                outerRect.setY(bCenter.getY() - bounds.getHeight());
                outerRect.setWidth(2.0F * bounds.getWidth());
                outerRect.setHeight(2.0F * bounds.getHeight());
                path.addRectangle(outerRect);
            } else {
                // The full diagonal, so a circle around one corner reaches the opposite corner: 60
                // by 80 gives radius 100.
                float radius = (float) Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());
                path.addEllipse(bCenter.getX() - radius, bCenter.getY() - radius, 2.0F * radius, 2.0F * radius);
            }
        }

        return path;
    }

    /*比较两个填充对象是否相同*/
    boolean isSameAs(GradientFill2 other) {
        // A null other never matches. The stop comparison goes through getStops, which creates
        // empty stop lists on both fills when they are missing.
        if (other != null) {
            
            /*比较类型、透明度、segments、停止点*/

            if (getType() != other.getType()) {
                // 检查渐变类型
                return false;
            } else if (getOpacity() != other.getOpacity()) {
                // 检查不透明度
                return false;
            } else if (getSegments() != other.getSegments()) {
                return false;
            } else if (getType() != other.getType()) {
                return false;
            } else if (!getStops().sameAs(other.getStops())) {
                // 检查渐变起止点
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Replaces each stop colour with its StackMath.toGrayscale value; peekStops keeps a fill with
     * no stop list from getting one.
     */
    public void updateStopColors() {
        if (peekStops() != null) {
            for (int i = 0; i < getStops().getCount(); i++) {
                getStops().getShapeAt(i).setColor(StackMath.toGrayscale(getStops().getShapeAt(i).getColor()));
            }
        }

    }

    /**
     * other must be non-null. The scalar fields are always copied, but the stops are rebuilt only
     * when other has a stop list; otherwise this fill keeps its own.
     */
    void copyFrom(GradientFill2 other) {
        type = other.type;
        opacity = other.opacity;
        segments = other.segments;

        if (other.peekStops() != null) {
            if (stops != null) {
                // Emptied first, so index i read back after applyWidth starts from 0 and follows
                // other's order.
                stops.clear();
            }
            for (int i = 0; i < other.getStops().getCount(); i++) {
                getStops().applyWidth(other.getStops().getShapeAt(i).getColor(), other.getStops().getShapeAt(i).getPosition());
                getStops().getShapeAt(i).setTransparency(other.getStops().getShapeAt(i).getTransparency());
            }
        }
    }
}
