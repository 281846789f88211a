package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.callbacks.RenderCallback;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle.StrokeProperty;
import com.belvovio.viewer.internal.render3.BitmapRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Base class for SVG marker rendering (start, mid, end).
 */
abstract class MarkerRenderer {
    /**
     * Returns the style attribute name for this marker type.
     *
     * @return Attribute name.
     */
    protected abstract String getMarkerName();

    /**
     * Sets up the marker transform matrices from the path points.
     *
     * @param points Path points.
     * @param centerX Horizontal offset of the marker reference point.
     * @param centerY Vertical offset of the marker reference point.
     * @param matrices Marker transform matrices.
     * @param width Marker width.
     * @param height Marker height.
     * @param orientAuto Orientation angle in degrees.
     * @param isOrientAuto Whether the angle follows the path direction.
     * @param scaleX Horizontal scale.
     * @param scaleY Vertical scale.
     */
    protected abstract void applyMarkerTransforms(FloatPoint[] points, float centerX, float centerY, ObjectList<Matrix2> matrices, float width, float height, float orientAuto, boolean isOrientAuto, float scaleX, float scaleY);

    /**
     * Adds extra marker elements for mid-marker rendering.
     *
     * @param canvas Canvas element.
     * @param points Point array.
     * @param list Marker list.
     * @param matrix Matrix list.
     */
    protected void addExtraMarkers(CanvasElement canvas, FloatPoint[] points, ObjectList<CanvasElement> list, ObjectList<Matrix2> matrix) {
    }

    /**
     * Renders all markers of this type on the path.
     *
     * @param styleElement SVG style element.
     * @param path Graphics path.
     * @param canvas Canvas element.
     * @param context Render state.
     * @param converter Node converter.
     * @param resolver Length converter.
     * @param action Render callback.
     */
    void renderMarkers(SvgElement styleElement, GraphicsPath path, CanvasElement canvas, RenderState context, SvgNodeConverter converter, LengthConverter resolver, RenderCallback action) {
        // The attribute is read under the subclass's marker name. When it is absent, nothing is
        // drawn.
        String markerStr = (String)styleElement.getAttributes().get(this.getMarkerName());
        if (markerStr == null) {
            return;
        }
        // Only url(...) references to a known definition id are rendered. Other values are
        // ignored.
        if (SvgNodeConverter.isUrlReference(markerStr)) {
            String id = SvgNodeConverter.extractUrlId(markerStr);
            if (converter.getStyler().getElementDefinitions().containsKey(id)) {
                SvgElement element = (SvgElement)converter.getStyler().getElementDefinitions().get_Item(id);
                // markerWidth and markerHeight default to 3 when absent.
                float canvasWidth = 3.0f;
                InvokeContext invokeContext = InvokeContext.create();
                if (element.getAttributes().containsKey("markerWidth")) {
                    canvasWidth = Convert2.toFloat((String)element.getAttributes().get("markerWidth"), invokeContext);
                }
                float canvasHeight = 3.0f;
                if (element.getAttributes().containsKey("markerHeight")) {
                    canvasHeight = Convert2.toFloat((String)element.getAttributes().get("markerHeight"), invokeContext);
                }
                // The stroke width defaults to 1 and only affects scaling when markerUnits
                // resolves to 0.
                float strokeWidth = 1.0f;
                if (styleElement.getAttributes().containsKey("stroke-width")) {
                    strokeWidth = resolver.toPixels(StringHelper.normalize(styleElement.getAttributes().get("stroke-width").toString()), "xy", styleElement);
                }
                float orientation_angle = 0.0f;
                boolean orientation_auto = false;
                if (element.getAttributes().containsKey("orient")) {
                    String orientString = (String)element.getAttributes().get("orient");
                    // A numeric orient is used as the angle. When parsing fails, "auto" makes the
                    // subclasses follow the path direction, and "auto-start-reverse" gives a fixed
                    // 90 degrees.
                    boolean error = false;
                    float[] orientationAngleOutRef = new float[]{0.0f};
                    error = !AngleParser.parseAngle(orientString, orientationAngleOutRef);
                    orientation_angle = orientationAngleOutRef[0];
                    if (error) {
                        orientation_auto = "auto".equals(StringHelper.normalize(orientString));
                        if ("auto-start-reverse".equals(StringHelper.normalize(orientString))) {
                            orientation_angle = 90.0f;
                        }
                    }
                }
                // 0 is the value that scales the marker by stroke width at unitFactor below.
                int markerUnit = 0;
                if (element.getAttributes().containsKey("markerUnits")) {
                    int[] markerUnitOutRef = new int[]{0};
                    StrokeProperty.parseStroke((String)element.getAttributes().get("markerUnits"), markerUnitOutRef);
                    markerUnit = markerUnitOutRef[0];
                }
                // markerList and m4list stay index-aligned, so entry i of each belongs to the same
                // marker element. One element is added to the canvas even when the path yields no
                // points.
                ObjectList markerList = new ObjectList();
                ObjectList m4list = new ObjectList();
                CanvasElement elm = new CanvasElement();
                elm.setMatrix(new Matrix2());
                markerList.addItem(elm);
                m4list.addItem(elm.getMatrix());
                canvas.add(elm);
                if (path.getPointCount() > 0) {
                    BitmapRenderer pathRenderContext = new BitmapRenderer();
                    // Rendering the path into a BitmapRenderer flattens it into the points the
                    // markers are placed on. At least two points are needed to take a direction.
                    path.render(pathRenderContext);
                    FloatPoint[] pathData = pathRenderContext.getBuffer().getPoints();
                    if (pathData.length > 1) {
                        // Extra elements must be added before the transforms, which expect one
                        // matrix per marker.
                        this.addExtraMarkers(canvas, pathData, markerList, m4list);
                        // refX and refY are negated so the marker's reference point lands on the
                        // vertex.
                        float arg_refX = 0.0f;
                        float arg_refY = 0.0f;
                        if (element.getAttributes().containsKey("refX")) {
                            arg_refX = converter.getUnitResolver().toPixels(element.getAttributes().get("refX").toString(), "x", element);
                        }
                        if (element.getAttributes().containsKey("refY")) {
                            arg_refY = converter.getUnitResolver().toPixels(element.getAttributes().get("refY").toString(), "y", element);
                        }
                        RectF viewBox = element.getStyleContext().getViewBox();
                        float vw = viewBox.getWidth();
                        float vh = viewBox.getHeight();
                        // A non-positive viewBox size leaves the scale at 1. Example: markerWidth
                        // 3, viewBox width 10 and stroke width 2 give 3 / 10 × 2 = 0.6.
                        float scale_x_part = vw > 0.0f ? canvasWidth / vw : 1.0f;
                        float scale_y_part = vh > 0.0f ? canvasHeight / vh : 1.0f;
                        float unitFactor = markerUnit == 0 ? strokeWidth : 1.0f;
                        scale_x_part *= unitFactor;
                        scale_y_part *= unitFactor;
                        this.applyMarkerTransforms(pathData, -arg_refX, -arg_refY, (ObjectList<Matrix2>)m4list, canvasWidth, canvasHeight, orientation_angle, orientation_auto, scale_x_part, scale_y_part);
                    }
                }
                // The callback runs once per marker. contextList[0] is reset from context after
                // each call so a state the callback left there does not reach the next marker.
                if (action != null) {
                    int count = markerList.size();
                    RenderState[] contextList = new RenderState[]{context};
                    for (int i = 0; i < count; ++i) {
                        action.invoke(element, (CanvasElement)markerList.get_Item(i), DrawContext.DEFAULT, contextList);
                        contextList[0].copyFrom(context);
                    }
                }
            }
        }
    }
}
