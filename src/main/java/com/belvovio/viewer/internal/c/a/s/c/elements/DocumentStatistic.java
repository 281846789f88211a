/*
 * Holds up to fifteen document counts read from the attributes of one element and writes back only
 * the counts that were set. Both constructors first fill every count with the not-set marker
 * through initFields. The reading constructor then overwrites each count whose attribute appears,
 * and writeTo skips any count still carrying the marker. The order matters: running initFields
 * after parsing would wipe the parsed counts.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DocumentStatistic extends XmlElementBase {
    /**
     * A long holds the full unsigned 32-bit range of these counts, and the top value of that range
     * doubles as the not-set marker from initFields.
     */
    private long pageCount;
    private long tableCount;
    private long drawCount;
    private long imageCount;
    private long oleObjectCount;
    private long objectCount;
    private long paragraphCount;
    private long wordCount;
    private long characterCount;
    private long frameCount;
    private long sentenceCount;
    private long syllableCount;
    private long nonWhitespaceCharacterCount;
    private long rowCount;
    private long cellCount;

    /**
     * A name's position here is its case number in the constructor's switch: index 0
     * "meta:page-count" goes to pageCount, and so on through index 14 "meta:cell-count" to
     * cellCount. Inserting a name shifts every later case, so the switch must change with it.
     * Names are matched exactly as listed, including the four without a "meta:" prefix.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "meta:page-count", 
            "meta:table-count", 
            "meta:draw-count", 
            "meta:image-count", 
            "meta:ole-object-count", 
            "meta:object-count", 
            "meta:paragraph-count",
            "meta:word-count", 
            "meta:character-count", 
            "frame-count", 
            "sentence-count", 
            "syllable-count",
            "non-whitespace-character-count", 
            "meta:row-count", 
            "meta:cell-count");

    public DocumentStatistic(XmlReader reader) {
        // initFields has to run before parseAttributes so that counts whose attribute is absent
        // keep the not-set marker. Otherwise they would keep Java's default 0, which writeTo would
        // emit as a real count.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each known attribute is parsed with parseUnsignedLong into its own field and
                // claimed by returning true; a name not in NAMES falls past the switch and returns
                // false.
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        pageCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        tableCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        drawCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {
                        imageCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 4: {
                        oleObjectCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 5: {
                        objectCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 6: {
                        paragraphCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 7: {
                        wordCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 8: {
                        characterCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 9: {
                        frameCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 10: {
                        sentenceCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 11: {
                        syllableCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 12: {
                        nonWhitespaceCharacterCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 13: {
                        rowCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 14: {
                        cellCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public DocumentStatistic() {
        // Every count starts unset, so writeTo on a fresh instance emits the element with no
        // attributes at all.
        initFields();
    }

    // 4294967295L (unsigned 32-bit maximum) marks a count as not set
    private void initFields() {
        this.pageCount = 4294967295L;
        this.tableCount = 4294967295L;
        this.drawCount = 4294967295L;
        this.imageCount = 4294967295L;
        this.oleObjectCount = 4294967295L;
        this.objectCount = 4294967295L;
        this.paragraphCount = 4294967295L;
        this.wordCount = 4294967295L;
        this.characterCount = 4294967295L;
        this.frameCount = 4294967295L;
        this.sentenceCount = 4294967295L;
        this.syllableCount = 4294967295L;
        this.nonWhitespaceCharacterCount = 4294967295L;
        this.rowCount = 4294967295L;
        this.cellCount = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        // All attributes are set between this call and endElement at the end, the same bracket the
        // other element classes here use.
        writer.addRelationship(prefix, ln, null);
        // The test looks only at the low 32 bits: a count of 12 gives 12 != 4294967295 and is
        // written. The marker 4294967295 is skipped, and so is any long whose low 32 bits are all
        // ones, such as 8589934591.
        if ((this.pageCount & 4294967295L) != 4294967295L) {
            // formatLong receives the whole long, not the masked low 32 bits.
            writer.setAttribute("meta:page-count", ValueConverter.formatLong(this.pageCount));
        }
        if ((this.tableCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:table-count", ValueConverter.formatLong(this.tableCount));
        }
        if ((this.drawCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:draw-count", ValueConverter.formatLong(this.drawCount));
        }
        if ((this.imageCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:image-count", ValueConverter.formatLong(this.imageCount));
        }
        if ((this.oleObjectCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:ole-object-count", ValueConverter.formatLong(this.oleObjectCount));
        }
        if ((this.objectCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:object-count", ValueConverter.formatLong(this.objectCount));
        }
        if ((this.paragraphCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:paragraph-count", ValueConverter.formatLong(this.paragraphCount));
        }
        if ((this.wordCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:word-count", ValueConverter.formatLong(this.wordCount));
        }
        if ((this.characterCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:character-count", ValueConverter.formatLong(this.characterCount));
        }
        if ((this.frameCount & 4294967295L) != 4294967295L) {
            // The unprefixed names are written exactly as NAMES accepts them, so a read-write
            // round trip keeps the attribute name unchanged.
            writer.setAttribute("frame-count", ValueConverter.formatLong(this.frameCount));
        }
        if ((this.sentenceCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("sentence-count", ValueConverter.formatLong(this.sentenceCount));
        }
        if ((this.syllableCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("syllable-count", ValueConverter.formatLong(this.syllableCount));
        }
        if ((this.nonWhitespaceCharacterCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("non-whitespace-character-count", ValueConverter.formatLong(this.nonWhitespaceCharacterCount));
        }
        if ((this.rowCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:row-count", ValueConverter.formatLong(this.rowCount));
        }
        if ((this.cellCount & 4294967295L) != 4294967295L) {
            writer.setAttribute("meta:cell-count", ValueConverter.formatLong(this.cellCount));
        }
        writer.endElement();
    }

}
