/*
 * Reads a styleDef element into a DocumentPart, walking its children once and routing each through
 * one shared name table. Repeated children (title, desc and styleLbl) are gathered into lists that
 * become arrays on the result after the loop. Single children such as catLst, scene3d and extLst
 * are set directly. Each styleLbl goes to parseStyleLabel, which reads style references, 3D
 * settings and text properties through parseTextProps and parseShapeTransform. The context, reader
 * and list state are fixed at construction and shared by every method.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class StyleDefReader extends ShapeTags {
    private ParseContext2 source;
    private OoxmlAttributeReader element;
    private ListState2 listState;
    /**
     * Case numbers are positions in this list (0 for title through 9 for flatTx), and the same
     * positions are used at every nesting level, so sp3d is 8 in both styleLbl and txPr.
     */
    private static final NameIndex childNames = new NameIndex("title", "desc", "catLst", "styleLbl", "scene3d", "extLst", "style", "txPr", "sp3d", "flatTx");

    private StyleDefReader(ParseContext2 source, ListState2 listState) {
        this.source = source;
        this.element = source.getStyles();
        this.listState = listState;
    }

    static DocumentPart read(ParseContext2 source, ListState2 listState) throws Exception {
        StyleDefReader reader = new StyleDefReader(source, listState);
        return reader.parseStyleDefBody();
    }

    /**
     * Returns null without reading anything when the reader is not on a styleDef element.
     */
    private DocumentPart parseStyleDefBody() throws Exception {
        if (!"styleDef".equals(element.getLocalName())) {
            return null;
        }
        DocumentPart result = new DocumentPart();
        // uniqueId becomes the name and minVer the title, both empty when absent; they are read
        // before the loop because reading children moves the reader off styleDef.
        result.setName(element.getAttribute("uniqueId", ""));
        result.setTitle(element.getAttribute("minVer", ""));
        ArrayList<SmartArtShape> styleLabels = new ArrayList<>();
        ArrayList<TopicInfo> catItems = new ArrayList<>();
        ArrayList<TopicInfo> packages = new ArrayList<>();
        while (element.readNextChild("styleDef")) {
            switch (childNames.indexOf(element.getLocalName())) {
                // Text from title elements collects into the pages array, and text from desc
                // elements into the footers array.
                case 0: {
                    ListUtil.add(catItems, ChartReader.readTextValue(element));
                    break;
                }
                case 1: {
                    ListUtil.add(packages, ChartReader.readTextValue(element));
                    break;
                }
                case 2: {
                    result.setLines(ChartReader.readCategories(element));
                    break;
                }
                case 3: {
                    ListUtil.add(styleLabels, parseStyleLabel());
                    break;
                }
                case 4: {
                    result.setPattern(Scene3dReader.readScene3d(source, listState));
                    break;
                }
                case 5: {
                    result.setExtensionList(FillParser.parse(source));
                    break;
                }
                default: {
                    skipUnexpectedTag(element);
                    break;
                }
            }
        }
        // The arrays are built after the loop, so a styleDef with no title, desc or styleLbl
        // children still gets empty arrays rather than null.
        result.setFonts(styleLabels.toArray(new SmartArtShape[0]));
        result.setPages(catItems.toArray(new TopicInfo[0]));
        result.setFooters(packages.toArray(new TopicInfo[0]));
        return result;
    }

    /**
     * name becomes the label's font name; the scene3d, extLst, style, txPr and sp3d children are
     * each set directly, and a later duplicate replaces an earlier one.
     */
    private SmartArtShape parseStyleLabel() throws Exception {
        SmartArtShape label = new SmartArtShape();
        label.setFontName(element.getAttribute("name", ""));
        while (element.readNextChild("styleLbl")) {
            switch (childNames.indexOf(element.getLocalName())) {
                case 4: {
                    label.setScene3d(Scene3dReader.readScene3d(source, listState));
                    break;
                }
                case 5: {
                    label.setExtensionList(FillParser.parse(source));
                    break;
                }
                case 6: {
                    label.setStyle(StyleRefParser.parseStyleRefs(element, listState));
                    break;
                }
                case 7: {
                    label.setTextProperties(parseTextProps());
                    break;
                }
                case 8: {
                    label.setShape3d(Scene3dReader.readShape3d(source, listState));
                    break;
                }
                default: {
                    skipUnexpectedTag(element);
                    break;
                }
            }
        }
        return label;
    }

    /**
     * Only sp3d and flatTx children are kept: sp3d is stored as the relationships and flatTx as
     * the content.
     */
    private PartHolder parseTextProps() throws Exception {
        PartHolder pdfVersion = new PartHolder();
        while (element.readNextChild("txPr")) {
            switch (childNames.indexOf(element.getLocalName())) {
                case 8: {
                    pdfVersion.setRelationships(Scene3dReader.readShape3d(source, listState));
                    break;
                }
                case 9: {
                    pdfVersion.setContent(parseShapeTransform());
                    break;
                }
                default: {
                    skipUnexpectedTag(element);
                    break;
                }
            }
        }
        return pdfVersion;
    }

    /**
     * The z attribute becomes the width; it is read with the list state and defaults to 0.0 when
     * absent.
     */
    private WidthHolder parseShapeTransform() {
        WidthHolder transform = new WidthHolder();
        transform.setWidth(element.readDouble("z", 0.0d, listState));
        return transform;
    }
}
