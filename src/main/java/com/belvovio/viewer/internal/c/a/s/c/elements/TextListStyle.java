package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.shared.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Text list style: default and per-level paragraph properties.
 */
public class TextListStyle extends XmlElementBase {
    /**
     * Default Paragraph Properties
     * */
    private ParagraphProperties2 defaultParagraphProperties;
    private ParagraphProperties2 level1Properties;
    private ParagraphProperties2 level2Properties;
    private ParagraphProperties2 level3Properties;
    private ParagraphProperties2 level4Properties;
    private ParagraphProperties2 level5Properties;
    private ParagraphProperties2 level6Properties;
    private ParagraphProperties2 level7Properties;
    private ParagraphProperties2 level8Properties;
    private ParagraphProperties2 level9Properties;
    private DrawingRecord extensionList;

    /**
     * Initializes a new instance of the {@code TextListStyle} class.
     *
     * @param reader XML reader.
     */
    public TextListStyle(XmlReader reader) {
        // Each recognised child replaces the field for its name, so a repeated child keeps the
        // last one read. The case numbers follow the order of attributeNames, and reordering that
        // array needs matching changes here.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: // defPPr
                        defaultParagraphProperties = new ParagraphProperties2(reader);
                        break;
                    case 1: // lvl1pPr
                        level1Properties = new ParagraphProperties2(reader);
                        break;
                    case 2: // lvl2pPr
                        level2Properties = new ParagraphProperties2(reader);
                        break;
                    case 3: // lvl3pPr
                        level3Properties = new ParagraphProperties2(reader);
                        break;
                    case 4: // lvl4pPr
                        level4Properties = new ParagraphProperties2(reader);
                        break;
                    case 5: // lvl5pPr
                        level5Properties = new ParagraphProperties2(reader);
                        break;
                    case 6: // lvl6pPr
                        level6Properties = new ParagraphProperties2(reader);
                        break;
                    case 7: // lvl7pPr
                        level7Properties = new ParagraphProperties2(reader);
                        break;
                    case 8: // lvl8pPr
                        level8Properties = new ParagraphProperties2(reader);
                        break;
                    case 9: // lvl9pPr
                        level9Properties = new ParagraphProperties2(reader);
                        break;
                    case 10: // extLst
                        extensionList = new DrawingRecord(reader);
                        break;
                    // Unrecognised children return false and are left to parseChildren.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds an empty list style by hand. Every level stays null until its add method is called.
     */
    public TextListStyle() {
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        // If the DrawingML main namespace is not already bound to prefix "a", its URI is passed
        // with the element. Otherwise null is passed, because the binding is already in place.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.addRelationship(prefix, element, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.addRelationship(prefix, element, null);


        // Children are written in a fixed order: defPPr, lvl1pPr to lvl9pPr, then extLst, always
        // with prefix "a". Absent entries are skipped, so a style holding only level 3 writes only
        // lvl3pPr.
        if (defaultParagraphProperties != null) {
            defaultParagraphProperties.writeTo("a", writer, "defPPr");
        }

        if (level1Properties != null) {
            level1Properties.writeTo("a", writer, "lvl1pPr");
        }

        if (level2Properties != null) {
            level2Properties.writeTo("a", writer, "lvl2pPr");
        }

        if (level3Properties != null) {
            level3Properties.writeTo("a", writer, "lvl3pPr");
        }

        if (level4Properties != null) {
            level4Properties.writeTo("a", writer, "lvl4pPr");
        }

        if (level5Properties != null) {
            level5Properties.writeTo("a", writer, "lvl5pPr");
        }

        if (level6Properties != null) {
            level6Properties.writeTo("a", writer, "lvl6pPr");
        }

        if (level7Properties != null) {
            level7Properties.writeTo("a", writer, "lvl7pPr");
        }

        if (level8Properties != null) {
            level8Properties.writeTo("a", writer, "lvl8pPr");
        }

        if (level9Properties != null) {
            level9Properties.writeTo("a", writer, "lvl9pPr");
        }

        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }

        // Closes the element started at the top of this method. It must stay after all children.
        writer.writeEndElement();
    }

    /**
     * Adds the default paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addDefaultParagraphProperties() {
        // Each entry may be added only once. The check also covers an entry filled in by the
        // reading constructor, so use the getter to reach an existing one.
        if (defaultParagraphProperties != null) {
            throw new InvalidStateException("Only one <defPPr> element can be added.");
        }

        defaultParagraphProperties = new ParagraphProperties2();
        return defaultParagraphProperties;
    }

    /**
     * Adds the level 1 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel1Properties() {
        // Same once-only rule as the default properties. Levels 2 to 9 follow the same pattern.
        if (level1Properties != null) {
            throw new InvalidStateException("Only one <lvl1pPr> element can be added.");
        }

        level1Properties = new ParagraphProperties2();
        return level1Properties;
    }

    /**
     * Adds the level 2 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel2Properties() {
        if (level2Properties != null) {
            throw new InvalidStateException("Only one <lvl2pPr> element can be added.");
        }

        level2Properties = new ParagraphProperties2();
        return level2Properties;
    }

    /**
     * Adds the level 3 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel3Properties() {
        if (level3Properties != null) {
            throw new InvalidStateException("Only one <lvl3pPr> element can be added.");
        }

        level3Properties = new ParagraphProperties2();
        return level3Properties;
    }

    /**
     * Adds the level 4 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel4Properties() {
        if (level4Properties != null) {
            throw new InvalidStateException("Only one <lvl4pPr> element can be added.");
        }

        level4Properties = new ParagraphProperties2();
        return level4Properties;
    }

    /**
     * Adds the level 5 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel5Properties() {
        if (level5Properties != null) {
            throw new InvalidStateException("Only one <lvl5pPr> element can be added.");
        }

        level5Properties = new ParagraphProperties2();
        return level5Properties;
    }

    /**
     * Adds the level 6 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel6Properties() {
        if (level6Properties != null) {
            throw new InvalidStateException("Only one <lvl6pPr> element can be added.");
        }

        level6Properties = new ParagraphProperties2();
        return level6Properties;
    }

    /**
     * Adds the level 7 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel7Properties() {
        if (level7Properties != null) {
            throw new InvalidStateException("Only one <lvl7pPr> element can be added.");
        }

        level7Properties = new ParagraphProperties2();
        return level7Properties;
    }

    /**
     * Adds the level 8 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel8Properties() {
        if (level8Properties != null) {
            throw new InvalidStateException("Only one <lvl8pPr> element can be added.");
        }

        level8Properties = new ParagraphProperties2();
        return level8Properties;
    }

    /**
     * Adds the level 9 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 addLevel9Properties() {
        if (level9Properties != null) {
            throw new InvalidStateException("Only one <lvl9pPr> element can be added.");
        }

        level9Properties = new ParagraphProperties2();
        return level9Properties;
    }

    /**
     * Gets the default paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getDefaultParagraphProperties() {
        // Returns null when the element had no defPPr and none was added.
        return defaultParagraphProperties;
    }

    /**
     * Gets the level 1 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel1Properties() {
        // Returns null when lvl1pPr was neither read nor added. The other level getters behave the
        // same way.
        return level1Properties;
    }

    /**
     * Gets the level 2 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel2Properties() {
        return level2Properties;
    }

    /**
     * Gets the level 3 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel3Properties() {
        return level3Properties;
    }

    /**
     * Gets the level 4 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel4Properties() {
        return level4Properties;
    }

    /**
     * Gets the level 5 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel5Properties() {
        return level5Properties;
    }

    /**
     * Gets the level 6 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel6Properties() {
        return level6Properties;
    }

    /**
     * Gets the level 7 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel7Properties() {
        return level7Properties;
    }

    /**
     * Gets the level 8 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel8Properties() {
        return level8Properties;
    }

    /**
     * Gets the level 9 paragraph properties.
     *
     * @return Instance of {@linkplain ParagraphProperties2}.
     */
    public final ParagraphProperties2 getLevel9Properties() {
        return level9Properties;
    }

    /**
     * Used for child name lookup in the reading constructor. Index 0 is defPPr, 1 to 9 are the
     * levels and 10 is extLst.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            new String[]
                    {"defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "extLst"});
}
