/*
 * Reads element attributes and child elements from an OoxmlAttributeReader into model objects.
 * readTextValue copies two attributes of the current element, readCategories collects one Marker2
 * per cat child, and readShapeProperties fills a PropertyBag2 from its known children. Both loops
 * match child names through the shared tagNames index, whose positions are the case labels, and
 * pass unhandled children to skipUnexpectedTag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class ChartReader extends ShapeTags {
    private OoxmlAttributeReader reader;
    /**
     * Each name's position is the case number used below, so cat is 0 and resizeHandles is 9;
     * inserting or reordering a name shifts every later case.
     */
    private static final NameIndex tagNames = new NameIndex("cat", "orgChart", "chMax", "chPref", "bulletEnabled", "dir", "hierBranch", "animOne", "animLvl", "resizeHandles");

    private ChartReader(OoxmlAttributeReader reader) {
        this.reader = reader;
    }

    /**
     * Both values come from the current element's attributes, lang becoming the title and val the
     * path, each falling back to an empty string when absent.
     */
    static TopicInfo readTextValue(OoxmlAttributeReader reader) {
        TopicInfo topic;
        (topic = new TopicInfo()).setTitle(reader.getAttributeValue("lang", ""));
        String defaultValue = "";
        OoxmlAttributeReader source = reader;
        topic.setPath(reader.getAttributeValue("val", defaultValue));
        return topic;
    }

    static Marker2[] readCategories(OoxmlAttributeReader reader) {
        ChartReader chartReader = new ChartReader(reader);
        var list = new ArrayList();

        // Each pass handles the element seekElement stops on within catLst, and the loop ends once
        // it reports false.
        while (reader.seekElement("catLst")) {
            switch (tagNames.indexOf(reader.getLocalName())) {
                case 0:
                    ListUtil.add(list, chartReader.readCategory());
                    break;
                default:
                    skipUnexpectedTag(reader);
                    break;
            }
        }

        // The typed empty array only fixes the component type for toArray; with no categories the
        // result has length zero.
        var empty = new Marker2[0];
        var listCopy = list;
        return (Marker2[]) list.toArray(empty);
    }

    private Marker2 readCategory() {
        Marker2 category;
        (category = new Marker2()).setLabel(this.reader.getAttributeValue("type", ""));
        // A missing pri attribute reads as the text 0, so the position becomes 0 instead of
        // failing to parse.
        category.setPosition(IntFormatter.parseInt(this.reader.getAttributeValue("pri", "0")));
        return category;
    }

    /**
     * The container name is taken from whatever element the reader stands on when called. Index 0
     * has no case here, so a cat child is skipped like an unknown one.
     */
    static PropertyBag2 readShapeProperties(OoxmlAttributeReader reader) {
        var props = new PropertyBag2();
        String localName = reader.getLocalName();

        while (reader.seekElement(localName)) {
            switch (tagNames.indexOf(reader.getLocalName())) {
                case 1: {
                    boolean defaultValue = false;
                    OoxmlAttributeReader source = reader;
                    props.setEnabled(reader.getBooleanAttribute("val", defaultValue));
                    break;
                }
                // chMax and chPref are stored as numbered properties 1 and 2, wrapped in
                // IndexHolder, with -1 when val is missing.
                case 2: {
                    int defaultValue = -1;
                    OoxmlAttributeReader source = reader;
                    IndexHolder holder = new IndexHolder(reader.getIntAttribute("val", defaultValue));
                    PropertyBag2 props2 = props;
                    props.setProperty(1, holder);
                    break;
                }
                case 3: {
                    int defaultValue = -1;
                    OoxmlAttributeReader source = reader;
                    IndexHolder holder = new IndexHolder(reader.getIntAttribute("val", defaultValue));
                    PropertyBag2 props2 = props;
                    props.setProperty(2, holder);
                    break;
                }
                case 4: {
                    boolean defaultValue = false;
                    OoxmlAttributeReader source = reader;
                    props.setHidden(reader.getBooleanAttribute("val", defaultValue));
                    break;
                }
                // The text-valued children have their own defaults when val is absent, for example
                // hierBranch reads norm and resizeHandles reads rel before AlignUtil converts
                // them.
                case 5: {
                    String defaultValue = "norm";
                    OoxmlAttributeReader source = reader;
                    props.setLevel(AlignUtil.parseLevel(reader.getAttributeValue("val", defaultValue)));
                    break;
                }
                case 6: {
                    String defaultValue = "norm";
                    OoxmlAttributeReader source = reader;
                    props.setMode(AlignUtil.parseMode(reader.getAttributeValue("val", defaultValue)));
                    break;
                }
                case 7: {
                    String defaultValue = "one";
                    OoxmlAttributeReader source = reader;
                    props.setAlignment(AlignUtil.parseAlignment(reader.getAttributeValue("val", defaultValue)));
                    break;
                }
                case 8: {
                    String defaultValue = "none";
                    OoxmlAttributeReader source = reader;
                    props.setSpacing(AlignUtil.parseSpacing(reader.getAttributeValue("val", defaultValue)));
                    break;
                }
                case 9: {
                    String defaultValue = "rel";
                    OoxmlAttributeReader source = reader;
                    props.setCount(AlignUtil.parseCount(reader.getAttributeValue("val", defaultValue)));
                    break;
                }
                default:
                    skipUnexpectedTag(reader);
            }
        }

        return props;
    }
}
