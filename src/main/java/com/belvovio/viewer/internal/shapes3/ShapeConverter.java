/*
 * Copies ink-context data between the InkContext element model and a ShapeStyle3 in both
 * directions. writeTo moves eight reference strings into the destination and, for each of six
 * optional child elements that is present, builds a new destination object and fills it through a
 * dedicated handler; readFrom performs the same pairing in reverse. The pairs are canvas with
 * fill, canvas transform with line, trace format with effects, ink source with shadow, brush with
 * geometry, and timestamp with text body.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CanvasTransformElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkContext;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceFormatElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Timestamp;

class ShapeConverter {
    public static void writeTo(ImageContext source, ShapeStyle3 destination, InkContext inkContext) {
        // Exit if there's no data to convert
        if (inkContext == null) {
            return;
        }
        // The eight string references are copied unconditionally, so null values overwrite
        // whatever the destination held.
        destination.setLatinFont(inkContext.getXmlId());
        destination.setEastAsianFont(inkContext.getContextRef());
        destination.setComplexScriptFont(inkContext.getCanvasRef());
        destination.setSymbolFont(inkContext.getCanvasTransformRef());
        destination.setHeadingFont(inkContext.getTraceFormatRef());
        destination.setMinorFont(inkContext.getInkSourceRef());
        destination.setMajorFont(inkContext.getBrushRef());
        destination.setThemeName(inkContext.getTimestampRef());

        // An absent child leaves the matching destination property untouched rather than clearing
        // it, and the ImageContext source is handed to every loader.
        if (inkContext.getCanvas() != null) {
            EmptyPlaceholder fillData = new EmptyPlaceholder();
            CanvasDataHandler.loadCanvasElementData(source, fillData, inkContext.getCanvas());
            destination.setFill(fillData);
        }
        if (inkContext.getCanvasTransform() != null) {
            EmptyMarker2 lineData = new EmptyMarker2();
            CanvasTransformStub.validateCanvasTransform(source, lineData, inkContext.getCanvasTransform());
            destination.setLine(lineData);
        }
        if (inkContext.getTraceFormat() != null) {
            TraceFormatData effectData = new TraceFormatData();
            ListMapper.fillViewLists(source, effectData, inkContext.getTraceFormat());
            destination.setEffects(effectData);
        }
        if (inkContext.getInkSource() != null) {
            PartInfo2 shadowData = new PartInfo2();
            FilterSettingsMapper.copyFromDto(source, shadowData, inkContext.getInkSource());
            destination.setShadow(shadowData);
        }
        if (inkContext.getBrush() != null) {
            BrushData geometryData = new BrushData();
            BrushDataHandler.loadBrushData(source, geometryData, inkContext.getBrush());
            destination.setGeometry(geometryData);
        }
        if (inkContext.getTimestamp() != null) {
            ShapeAnimationInfo textBodyData = new ShapeAnimationInfo();
            StyleMapper2.readStyle(source, textBodyData, inkContext.getTimestamp());
            destination.setTextBody(textBodyData);
        }
    }

    /**
     * Neither argument is checked for null, unlike the inkContext check in writeTo, so both must
     * be non-null.
     */
    public static void readFrom(ShapeStyle3 source, InkContext destination) {
        // As in writeTo, the reference strings are set even when they are null.
        destination.setXmlId(source.getLatinFont());
        destination.setContextRef(source.getEastAsianFont());
        destination.setCanvasRef(source.getComplexScriptFont());
        destination.setCanvasTransformRef(source.getSymbolFont());
        destination.setTraceFormatRef(source.getHeadingFont());
        destination.setInkSourceRef(source.getMinorFont());
        destination.setBrushRef(source.getMajorFont());
        destination.setTimestampRef(source.getThemeName());

        // Only non-null parts produce a child element, and each child element is newly created
        // here before being set on the destination.
        if (source.getFill() != null) {
            TraceFormatElement fill = new TraceFormatElement();
            CanvasDataHandler.writeCanvasData(source.getFill(), fill);
            destination.setCanvas(fill);
        }
        if (source.getLine() != null) {
            CanvasTransformElement ln = new CanvasTransformElement();
            CanvasTransformStub.writeCanvasTransform(source.getLine(), ln);
            destination.setCanvasTransform(ln);
        }
        if (source.getEffects() != null) {
            InkTrace2 effectList = new InkTrace2();
            ListMapper.readViewLists(source.getEffects(), effectList);
            destination.setTraceFormat(effectList);
        }
        if (source.getShadow() != null) {
            InkSourceElement shadow = new InkSourceElement();
            FilterSettingsMapper.copyToDto(source.getShadow(), shadow);
            destination.setInkSource(shadow);
        }
        if (source.getGeometry() != null) {
            InkElement scene = new InkElement();
            BrushDataHandler.readBrushData(source.getGeometry(), scene);
            destination.setBrush(scene);
        }
        if (source.getTextBody() != null) {
            Timestamp ext = new Timestamp();
            StyleMapper2.writeStyle(source.getTextBody(), ext);
            destination.setTimestamp(ext);
        }
    }
}
