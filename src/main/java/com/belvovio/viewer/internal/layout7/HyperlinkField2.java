/*
 * Holds the parsed parts of a link field: target, location, text, an auto-format flag, a format id
 * and a switch code. It is built either from an argument string in parse or from a resolved field
 * node in fromRecord. Both paths fill the same fields and pick the switch code through
 * readSwitchValue, which tests names against escapeKeys and takes the code from escapeTable. toRtf
 * runs the other way as a static helper, writing an embedded object's link data as field text
 * without touching any instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringCodeMap;

import java.util.Collection;
import java.util.Iterator;

final class HyperlinkField2 {
    private String target = "";
    private String location = "";
    private boolean autoFormat;
    private String text = "";
    private int formatId;
    private int type;
    /**
     * escapeTable pairs each of six switch names with a code from 0 to 5. escapeKeys lists the
     * same names in a different order, so its indexes only test membership and are never used as
     * codes.
     */
    private static StringCodeMap escapeTable = new StringCodeMap();
    private static final NameIndex escapeKeys;

    static {
        escapeTable.add("\\p", 0);
        escapeTable.add("\\b", 1);
        escapeTable.add("\\h", 2);
        escapeTable.add("\\r", 3);
        escapeTable.add("\\t", 4);
        escapeTable.add("\\u", 5);
        escapeKeys = new NameIndex("\\b", "\\h", "\\p", "\\r", "\\t", "\\u");
    }

    HyperlinkField2() {
    }

    static String toRtf(EmbeddedObjectWrapper EmbeddedObjectWrapper) throws Exception {
        StringBuilder result = new StringBuilder();
        // The display name is written as is, while the file name and source path pass through
        // CodeMapper.escape.
        ArchiveUtil.appendFormat(result, " LINK {0} {1} {2} ", EmbeddedObjectWrapper.getDisplayName(), CodeMapper.escape(EmbeddedObjectWrapper.getFileName3()), CodeMapper.escape(EmbeddedObjectWrapper.getSourcePath()));
        if (EmbeddedObjectWrapper.isVisible()) {
            ArchiveUtil.appendFormat(result, "{0} ", "\\a");
        }
        if (EmbeddedObjectWrapper.getIconIndex() != 0) {
            ArchiveUtil.appendFormat(result, "{0} {1} ", "\\f", Integer.valueOf(EmbeddedObjectWrapper.getIconIndex()));
        }
        // Display mode codes without a table entry are written as \p.
        ArchiveUtil.append(result, escapeCode(EmbeddedObjectWrapper.getDisplayMode()));
        return result.toString();
    }

    static HyperlinkField2 parse(String args) {
        HyperlinkField2 result = new HyperlinkField2();
        FieldArguments arguments = new FieldArguments(args, new NoteReferenceField());
        result.setTarget(arguments.getArgument(0, true, true));
        result.setLocation(arguments.getArgument(1, true, true));
        result.setText(arguments.getArgument(2, true, true));
        result.autoFormat = arguments.hasSwitch("\\a");
        // Integer.MIN_VALUE marks a failed parse, in which case formatId keeps its default of 0.
        int index = IntFormatter.tryParse(arguments.getSwitchValue("\\f", true));
        if (index != Integer.MIN_VALUE) {
            result.formatId = index;
        }
        Collection<StyledText> switchValues = arguments.getSwitchValues();
        result.type = readSwitchValue(switchValues);
        return result;
    }

    static HyperlinkField2 fromRecord(RecordReader block) {
        block.getRunType();
        // The resolved node is cast to NoteReferenceField, so any other node type throws
        // ClassCastException.
        NoteReferenceField todo = (NoteReferenceField) NodeHelper.resolve(block.getStartNode(), block.getMiddleNode(), block.getEndNode());
        HyperlinkField2 result = new HyperlinkField2();
        result.setTarget(todo.getFirstArgument());
        result.setLocation(todo.getSecondArgument());
        result.setText(todo.getThirdArgument());
        result.autoFormat = todo.hasAlphaSwitch();
        int index = IntFormatter.tryParse(todo.getFormatSwitch());
        if (index != Integer.MIN_VALUE) {
            result.formatId = index;
        }
        Collection<StyledText> switchValues = todo.getAttributes().getSwitchValues();
        result.type = readSwitchValue(switchValues);
        return result;
    }

    // The last recognised switch wins
    private static int readSwitchValue(Collection<StyledText> values) {
        int value = 0;
        Iterator<StyledText> it = values.iterator();
        while (it.hasNext()) {
            StyledText element = it.next();
            // Names are lowercased first, so \H matches \h. With switches \H then \t, \h sits at
            // index 1 in escapeKeys and gives code 2, then \t overwrites it, and the result is 4.
            String text = element.getText().toLowerCase();
            switch (escapeKeys.indexOf(text)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // The case falls through to default, which does nothing. Any index outside 0
                    // to 5 leaves value unchanged.
                    value = parseSwitchArg(text);
                default:
            }
        }
        return value;
    }

    private static int parseSwitchArg(String name) {
        return escapeTable.lookup(name, 0);
    }

    private static String escapeCode(int code) {
        return escapeTable.nameOf(code, "\\p");
    }

    final String getTarget() {
        return this.target;
    }

    private void setTarget(String target) {
        // Null arguments become empty strings, so getTarget, getLocation and getText never return
        // null.
        this.target = target != null ? target : "";
    }

    final String getLocation() {
        return this.location;
    }

    private void setLocation(String location) {
        this.location = location != null ? location : "";
    }

    final String getText() {
        return this.text;
    }

    private void setText(String text) {
        this.text = text != null ? text : "";
    }

    final boolean isAutoFormat() {
        return this.autoFormat;
    }

    final int getFormatId() {
        return this.formatId;
    }

    final int getType() {
        return this.type;
    }
}
