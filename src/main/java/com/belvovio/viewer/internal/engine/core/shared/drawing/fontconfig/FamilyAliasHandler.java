/*
 * Parses fontconfig XML text through SimpleXmlParser callbacks and keeps the first prefer family
 * found inside an alias element whose family text matches a target. startElement and endElement
 * keep a stack of lowercased element names, toString joins that stack into a slash path, and
 * characters checks the path to set familyMatched and record a result. Call parse, then getResult.
 * A result from an earlier parse is kept, because parse clears only the path.
 */
package com.belvovio.viewer.internal.engine.core.shared.drawing.fontconfig;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fileio.XmlSource;
import com.belvovio.viewer.internal.engine.core.shared.drawing.xml.SimpleXmlParser;
import com.belvovio.viewer.internal.collections4.ItemList;

// Finds the family that a fontconfig file prefers for an alias family.
class FamilyAliasHandler extends SimpleXmlParser implements SimpleXmlParser.ContentHandler {
    /**
     * Holds the open element names, lowercased and outermost first; endElement pops the last one
     * with removeAt.
     */
    private ItemList<String> path;
    private String targetFamily;
    private String result;
    private boolean familyMatched;
    private boolean unusedFlag;
    private boolean otherFlag;

    /**
     * targetFamily is compared with lowercased character text, so it only matches when it is
     * passed in lowercase, as "serif" or "monospace" are.
     */
    FamilyAliasHandler(String targetFamily) {
        this.path = new ItemList<String>();
        this.targetFamily = null;
        this.result = null;
        this.familyMatched = false;
        this.unusedFlag = false;
        this.otherFlag = false;
        this.targetFamily = targetFamily;
    }

    public void parse(String content) {
        this.path.clear();
        this.parseXml(new XmlSource(content), this);
    }

    public String getResult() {
        return this.result;
    }

    /**
     * Keeps only the first value, so later prefer families in the matched alias, or in later
     * matching aliases, do not overwrite it.
     */
    private void recordFamily(String value) {
        if (this.result == null) {
            this.result = value;
        }
    }

    private boolean matchesPath(String pathPattern) {
        return pathPattern.equals(this.toString());
    }

    private boolean isAliasFamilyPath() {
        return this.matchesPath("/fontconfig/alias/family");
    }

    private boolean isPreferFamilyPath() {
        return this.matchesPath("/fontconfig/alias/prefer/family");
    }

    // Current element path, such as "/fontconfig/alias/family".
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (final String item : this.path) {
            builder.append("/").append(item);
        }
        return builder.toString();
    }

    @Override
    public void startParsing(final SimpleXmlParser parser) {
    }

    @Override
    public void endParsing(final SimpleXmlParser parser) {
    }

    @Override
    public void startElement(final String name, final SimpleXmlParser.AttributeList attributes) {
        this.path.add(name.toLowerCase());
    }

    @Override
    public void endElement(final String name) {
        // This check runs before the pop, so it fires while the alias element itself closes and
        // the path still reads /fontconfig/alias.
        if (this.matchesPath("/fontconfig/alias")) {
            this.familyMatched = false;
        }
        this.path.removeAt(this.path.size() - 1);
    }

    @Override
    public void processingInstruction(final String name, final String value) {
    }

    @Override
    public void characters(final String value) {
        // familyMatched is cleared when the alias element ends, so only a prefer family
        // in the same alias element as the matching family is taken.
        if (this.isAliasFamilyPath() && value.toLowerCase().equals(this.targetFamily)) {
            this.familyMatched = true;
        } else if (this.isPreferFamilyPath() && this.familyMatched) {
            this.recordFamily(value);
        }
    }

    @Override
    public void ignorableWhitespace(final String value) {
    }
}
