/*
 * Fills an AutoShape's text from a binary text-body record found through the source node's
 * "textdata" child, then applies wrap, rotation and vertical-anchor settings parsed from the
 * node's style declarations. applyTextBody resolves the child's relationship, reads the record,
 * builds a render state with a text context from createTextWriter, formats it and applies it to
 * the shape. Body properties are applied only after a valid record has been rendered.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile;
import com.belvovio.viewer.internal.c.a.s.c.records.TextBodyRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.Identified;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.arrays2.IntUtils;

class ShapeTextBodyWriter {

    // index 0 is "bottom", index 1 is "middle"
    private static final StringIndexMap verticalAnchorLookup = new StringIndexMap("bottom", "middle");

    public static void applyTextBody(AutoShape shape, AbstractChartNode source, SlideRenderContext context) {
        Identified collection = (Identified) source.findChild("textdata");
        if (collection != null) {
            // Missing textdata or an unresolved relationship id leaves the shape unchanged without
            // error.
            Relationship relationship = context.getRelationships().findById(collection.getId());
            if (relationship != null) {

                BufferStream src = new BufferStream(relationship.resolvePart().getContentStream());
                try {
                    BinaryReader reader = new BinaryReader(src);
                    TextBodyRecord textBodyRecord = new TextBodyRecord();
                    // The record type is set before read, so the header carries 4130 when the
                    // record is parsed.
                    textBodyRecord.getHeader().setRecordType(4130);
                    textBodyRecord.read(reader);

                    // An invalid payload skips rendering and body properties, though the stream is
                    // still disposed in finally.
                    if (textBodyRecord.getPayload().isValid()) {
                        ShapeRenderState shapeState = new ShapeRenderState(new TextFrame(shape), textBodyRecord);
                        shapeState.setRootSource(createTextWriter((Presentation2) shape.getPresentation()));

                        ShapeFormatter.format(shapeState);
                        shapeState.applyCallback(shape);

                        applyBodyProperties(shape.getTextFrame(), source);
                    }
                } finally {
                    if (src != null) {
                        src.dispose();
                    }
                }
            }
        }
    }

    private static void applyBodyProperties(TextFrame textFrame, AbstractChartNode source) {
        // The declarations are parsed from the node's name string, keyed by property such as
        // "mso-wrap-style".
        Dictionary2<String, String> styleNames = StyleParser.parseDeclarations(source.getName());
        IFormatEffectiveSource format = textFrame.getTextStyleSource();

        if (styleNames.containsKey("mso-wrap-style")) {
            // Only the exact text "none" gives 0; any other wrap value, including empty, gives 1.
            format.setWrapStyle("none".equals(styleNames.get_Item("mso-wrap-style")) ? (byte) 0 : (byte) 1);
        }

        if (styleNames.containsKey("mso-rotate")) {
            format.setRotation(IntUtils.parseDefault(styleNames.get_Item("mso-rotate")));
        }

        if (styleNames.containsKey("v-text-anchor")) {
            // "bottom" maps to 2, "middle" to 1, and anything else, such as "top", to 0.
            switch (verticalAnchorLookup.indexOf(styleNames.get_Item("v-text-anchor"))) {
                case 0:
                    format.setVerticalAnchor((byte) 2);
                    break;
                case 1:
                    format.setVerticalAnchor((byte) 1);
                    break;
                default:
                    format.setVerticalAnchor((byte) 0);
                    break;
            }
        }
    }

    private static SpreadsheetContext createTextWriter(Presentation2 presentation) {
        PowerPointFile file = new PowerPointFile();
        // The context is built over a new empty PowerPointFile and the empty lock guard.
        SpreadsheetContext textWriter = new SpreadsheetContext(file, presentation, LockGuard.getEmptyInstance());
        TextMasterStyleAtom defaultAtom = new TextMasterStyleAtom();

        TextStyle5 titleStyle = (TextStyle5) presentation.getBackgroundCollection();
        // The StyleLevel is bound to textWriter and cached with the presentation's background
        // collection cast to TextStyle5; only textWriter is returned.
        StyleLevel styleLevel = new StyleLevel(defaultAtom, textWriter);
        styleLevel.setCache(titleStyle);

        return textWriter;
    }
}
