/*
 * Walks a shape-layout XML subtree with an OoxmlAttributeReader and records, per shape id, the
 * proxy start and end references and connection locations found in its rule elements. readLayout
 * descends through shapelayout, rules and r elements, each level looping seekElement with its own
 * element name and skipping unknown children. readRule gathers an idref attribute and its proxy
 * children into one ShapeProxy, which readProxy fills from attributes. A proxy is stored only when
 * both references are present and the id is not yet in the map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Map;

/// <summary>
/// Reads shape layout information.
/// </summary>
final class ShapeLayoutReader {
    /**
     * The position in this list is the case label in the switches below: 0 rules, 1 idmap, 2
     * start, 3 end, 4 idref, 5 connectloc.
     */
    private static final NameIndex layoutAttributeNames = new NameIndex("rules", 
            "idmap", 
            "start", 
            "end", 
            "idref", 
            "connectloc");

    /// <summary>
    /// Reads shape layout information and adds it to the specified collection.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="shapes">The target collection.</param>
    static void readLayout(OoxmlAttributeReader reader, Map<String, ShapeProxy> shapes) {
        String rootName = reader.getLocalName();
        // Loops while seekElement finds another child within the element named rootName, handling
        // each one in document order.
        while (reader.seekElement(rootName)) {
            if ("shapelayout".equals(reader.getLocalName())) {
                readShapeLayouts(reader, shapes);
            }
            else {
                reader.skipElement();
            }
        }
    }

    /// <summary>
    /// Reads the shape layouts.
    /// </summary>
    private static void readShapeLayouts(OoxmlAttributeReader reader, Map<String, ShapeProxy> shapes) {
        while (reader.seekElement("shapelayout")) {
            // Case 0 (rules) is read into the map; names that are not in the list go to the
            // default branch and are skipped.
            switch (layoutAttributeNames.lookup(reader.getLocalName())) {
                case 0:
                    readRules(reader, shapes);
                    break;
                case 1:
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /// <summary>
    /// Reads the rules.
    /// </summary>
    private static void readRules(OoxmlAttributeReader reader, Map<String, ShapeProxy> shapes) {
        while (reader.seekElement("rules")) {
            if ("r".equals(reader.getLocalName())) {
                readRule(reader, shapes);
            }
            else {
                reader.skipElement();
            }
        }
    }

    /// <summary>
    /// Reads a rule.
    /// </summary>
    private static void readRule(OoxmlAttributeReader reader, Map<String, ShapeProxy> shapes) {
        String shapeId = "";
        ShapeProxy shapeProxy = new ShapeProxy();
        // Every attribute of r is visited but only idref is kept; if several idref attributes
        // occur, the last one wins.
        while (reader.hasNextAttribute()) {
            if ("idref".equals(reader.getLocalName())) {
                shapeId = reader.getValue();
            }
        }

        while (reader.seekElement("r")) {
            if ("proxy".equals(reader.getLocalName())) {
                readProxy(reader, shapeProxy);
            }
            else {
                reader.skipElement();
            }
        }

        // Both references must be non-empty, and the first rule seen for a shape id is kept, so
        // later rules with the same id are dropped.
        if (StringUtils.hasValue(shapeProxy.startRef) && StringUtils.hasValue(shapeProxy.endRef) && !shapes.containsKey(shapeId)) {
            ArchiveUtil.put(shapes, shapeId, shapeProxy);
        }
    }

    /// <summary>
    /// Reads the proxy.
    /// </summary>
    private static void readProxy(OoxmlAttributeReader reader, ShapeProxy shapeProxy) {
        // isStart is switched by the presence of a start or end attribute, whatever its value, so
        // start or end must come before idref and connectloc; e.g. idref followed by start stores
        // the idref as endRef.
        boolean isStart = false;
        while (reader.hasNextAttribute()) {
            switch (layoutAttributeNames.lookup(reader.getLocalName())) {
                case 2:
                    isStart = true;
                    break;
                case 3:
                    isStart = false;
                    break;
                case 4:
                    if (isStart) {
                        shapeProxy.startRef = reader.getValue();
                    }
                    else {
                        shapeProxy.endRef = reader.getValue();
                    }
                    break;
                case 5:
                    if (isStart) {
                        // connectloc is read as an integer into the side chosen by the last start
                        // or end attribute seen.
                        shapeProxy.startLoc = reader.getValueAsInt();
                    }
                    else {
                        shapeProxy.endLoc = reader.getValueAsInt();
                    }
                    break;
                default:
                    // Any other attribute, including rules or idmap here, only produces a warning,
                    // and reading continues with the next attribute.
                    reportUnsupportedTag(reader);
                    break;
            }
        }
    }

    private static void reportUnsupportedTag(OoxmlAttributeReader reader) {
        // Adds a warning naming the unsupported local name instead of throwing, so parsing goes
        // on.
        reader.addWarning(0x00010000, 2, StringUtil.format("Tag with name '{0}' is not supported.", reader.getLocalName()));
    }
}
