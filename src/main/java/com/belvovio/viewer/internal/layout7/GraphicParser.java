/*
 * Reads a graphic element and returns the shape built from the first recognized child of its
 * graphicData. Each loop walks child elements through seekElement and picks a branch by the
 * element's position in elementNames. Unknown elements are skipped, and unexpected attributes on
 * graphicData add a warning. parse creates a fresh instance around the reader. The private methods
 * descend in order: graphic, then graphicData, then AlternateContent, then Choice.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class GraphicParser {
    private XamlConverterBase reader;
    private GraphicParser(XamlConverterBase reader) {
        this.reader = reader;
    }

    static ShapeBase2 parse(XamlConverterBase reader) throws Exception {
        GraphicParser parser = null;
        return (parser = new GraphicParser(reader)).parseGraphic();
    }

    private ShapeBase2 parseGraphic() throws Exception {
        // Only a graphicData child, index 0, is parsed. The method returns as soon as one is
        // found, and null if none is.
        while (reader.getStyles().seekElement("graphic")) {
            switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
                case 0:
                    return parseGraphicData();
                default:
                    reader.getStyles().skipElement();
                    continue;
            }
        }
        return null;
    }

    private ShapeBase2 parseGraphicData() throws Exception {
        // The uri attribute, index 1, is accepted silently. Every other attribute adds a warning
        // with code 16777216 and level 2, and reading continues.
        while (reader.getStyles().hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
                case 1:
                    break;
                default:
                    reader.getStyles().addWarning(16777216, 2, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", new Object[]{reader.getStyles().getLocalName()}));
                    break;
            }
        }
        // The first child with a handled name decides the result. lockedCanvas and wpc both go to
        // the canvas parser, wsp and sp to the shape parser, and wgp and grpSp to the group
        // parser.
        while (reader.getStyles().seekElement("graphicData")) {
            switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
                case 2:
                case 3:
                    return CanvasParser.parseCanvas(reader);
                case 4:
                    return PictureParser.parse(reader);
                case 5:
                    return ChartParser.parse(reader);
                case 6:
                    return DiagramRelIdsReader.readRelIds(reader);
                case 7:
                case 8:
                    return ShapeParser.parse(reader);
                case 9:
                case 10:
                    return CanvasParser.parseGroup(reader);
                case 11:
                    return ImageData.parse(reader);
                case 12:
                    return parseAlternateContent();
                default:
                    reader.getStyles().skipElement();
                    continue;
            }
        }
        return null;
    }

    private ShapeNode5 parseAlternateContent() throws Exception {
        ShapeNode5 node = null;
        // Unlike the other loops, this one does not return early. It reads every child, so when
        // several Choice elements appear the last one's result wins. Fallback and unknown elements
        // are skipped, and null is returned if no Choice gives a result.
        while (reader.getStyles().seekElement("AlternateContent")) {
            switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
                case 13:
                    node = parseChoice();
                    continue;
                case 14:
                    reader.getStyles().skipElement();
                    continue;
                default:
                    reader.getStyles().getLocalName();
                    reader.getStyles().skipElement();
                    continue;
            }
        }
        return node;
    }

    /**
     * Only a contentPart child, index 11, is parsed inside the current Choice element.
     */
    private ShapeNode5 parseChoice() throws Exception {
        String localName = reader.getStyles().getLocalName();
        while (reader.getStyles().seekElement(localName)) {
            switch (elementNames.indexOf(reader.getStyles().getLocalName())) {
                case 11:
                    return ImageData.parse(reader);
                default:
                    reader.getStyles().getLocalName();
                    reader.getStyles().skipElement();
                    continue;
            }
        }
        return null;
    }

    /**
     * The case numbers in the switches are positions in this list, so reordering or inserting
     * names changes which branch each element takes.
     */
    private static final NameIndex elementNames = new NameIndex("graphicData", "uri", "lockedCanvas", "wpc", "pic", "chart", "relIds", "wsp", "sp", "wgp", "grpSp", "contentPart", "AlternateContent", "Choice", "Fallback");
}
