/*
 * Turns a custGeom or prstGeom element into a PresetShapeBuilder holding guides, adjustments and
 * path operations. A preset is handled by looking up its definition text in the geometry source,
 * parsing that text with a temporary reader, and then parsing the prstGeom element's own children
 * into the same builder. The reader and the builder are fields shared by all private methods, so
 * parseGeometry must run first and calls must not overlap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ElementReader;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.indexing.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes2.Geometry2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes2.PresetShapeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes2.PresetShapeDefinitions;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.HashMap;

/**
 * This parses information about custom and preset shapes.
 */
public class GeometryParser implements GeometryElementParser {
    private PresetShapeBuilder customGeometry;
    /**
     * Source of preset definition text; replacing it through setGeometry changes the definitions
     * used by later parseGeometry calls.
     */
    private Geometry2 geometry = new PresetShapeDefinitions();

    private ElementReader reader;

    private static final NameIndex geometryElements = new NameIndex("custGeom", "prstGeom", "pathLst", "avLst",
            "gdLst", "ahLst", "cxnLst", "rect", "gd", "path");

    public PresetShapeBuilder parseGeometry(ElementReader reader) {
        this.reader = reader;
        // A new builder per call, so an object already returned is not changed by a later parse.
        customGeometry = new PresetShapeBuilder();

        switch (geometryElements.indexOf(this.reader.getCurrentName())) {
            case 0: // custGeom
                parseShapeChildren("custGeom");
                break;
            case 1: // prstGeom
                String preset = this.reader.getAttribute("prst", "");
                customGeometry.setPresetName(preset);

                // Definition children go into the builder first; the document's own prstGeom
                // children, such as an avLst, are added after them. When no definition text
                // exists, neither is parsed.
                if (parsePreset(preset))
                    parseShapeChildren("prstGeom");
                break;
            default: // unsupported element
                this.reader.skipElement();
                break;
        }

        return customGeometry;
    }

    /**
     * Returns false without parsing when the definition has no text. Otherwise it swaps in a
     * reader over the definition string, and the finally block puts the caller's reader back even
     * if parsing throws, so the outer loop resumes where it stopped.
     */
    private boolean parsePreset(String preset) {
        ElementReader oldReader = reader;
        try {
            String definition = geometry.getDefinition(preset);
            if (!TextUtils.hasText(definition))
                return false;

            // Worked example: a definition of length 100 keeps characters 5 through 89, dropping
            // the first 5 and last 10, and gains "<rect1" in front and "rect1>" at the end; the
            // stop name becomes "rect1" to match.
            if ("rect".equals(preset)) {
                // handle rectangle separately:
                // rename the root <rect> to <rect1>, since "rect" is also a child element name
                definition = StringHelper.concat(new String[]{"<rect1",
                        StringHelper.substring(definition, 5, definition.length() - 10),
                        "rect1>"});
                preset = "rect1";
            }

            reader = new ElementReader(definition, new HashMap<String, String>());
            parseShapeChildren(preset);

            return true;

        } finally {
            reader = oldReader;
        }
    }

    /**
     * Reads children until findElement reports the end of stopElement; ahLst, cxnLst and rect are
     * skipped exactly like unknown children.
     */
    private void parseShapeChildren(String stopElement) {
        while (reader.findElement(stopElement)) {
            switch (geometryElements.indexOf(reader.getCurrentName())) {
                case 2: // pathLst
                    parsePathList();
                    break;
                case 3: // avLst
                    parseAdjustList();
                    break;
                case 4: // gdLst
                    parseGuideList();
                    break;
                case 5: // ahLst
                case 6: // cxnLst
                case 7: // rect
                    reader.skipElement();
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private void parseGuideList() {
        while (reader.findElement("gdLst")) {
            switch (geometryElements.indexOf(reader.getCurrentName())) {
                case 8: // gd (guide)
                    parseGuide(false);
                    break;
                default: // skip unsupported elements
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * A guide missing either its name or its formula is ignored; adjustable guides come from avLst
     * and are stored as adjustments, the others come from gdLst and are stored as guides.
     */
    private void parseGuide(boolean adjustable) {
        String guideName = reader.getAttribute("name", "");
        String formula = reader.getAttribute("fmla", "");

        if ((formula.length() == 0) || (guideName.length() == 0))
            return;

        if (adjustable)
            customGeometry.getGuides().addAdjustment(guideName, formula);
        else
            customGeometry.getGuides().addGuide(guideName, formula);
    }

    private void parseAdjustList() {
        while (reader.findElement("avLst")) {
            switch (geometryElements.indexOf(reader.getCurrentName())) {
                case 8: // gd (guide)
                    parseGuide(true);
                    break;
                default: // skip unsupported elements
                    reader.skipElement();
                    break;
            }
        }
    }

    private void parsePathList() {
        // One PathReader serves every path in the list; each path is appended to the builder in
        // document order.
        PathReader pathReader = new PathReader();

        while (reader.findElement("pathLst")) {
            switch (geometryElements.indexOf(reader.getCurrentName())) {
                case 9: // path
                    ShapeElement path = pathReader.readPath(reader);
                    customGeometry.addOperation(path);
                    break;
                default: // skip unsupported elements
                    reader.skipElement();
                    break;
            }
        }
    }

    public Geometry2 getGeometry() {
        return this.geometry;
    }

    public void setGeometry(Geometry2 data) {
        this.geometry = data;
    }
}
