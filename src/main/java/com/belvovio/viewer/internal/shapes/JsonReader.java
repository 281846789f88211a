/*
 * Loads an XML stream into the workbook, or hands the stream to the workbook's sheet loader when
 * the options ask for sheet import. On the XML path, process places an XmlReader on the root
 * element, and readObject walks it recursively. Attributes and text become typed values through
 * parseValue and are gathered into ObjectTable trees. addValue groups repeated keys into a
 * GroupNode, and every key passes through one shared NameTable. The finished tree goes to
 * RangeCalculator, and format errors are reported to the options' error handler.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.runtime.Casts;
import com.belvovio.viewer.internal.shapes.system.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.system.text.lookup.KeywordIndex;

class JsonReader {

    private Workbook2 context;
    private NameTable nameMapper;
    private PresetColor stylesheet;
    /**
     * Set at the start of process and read by both branches and by the error path.
     */
    private JsonLoadSettings options;

    public JsonReader(Workbook2 context) {
        this.context = context;
        this.stylesheet = context.getSettings().getPresetColor();
        this.nameMapper = new NameTable();
    }

    /**
     * Index 0, 1 and 2 stand for true, false and null in parseValue's switch, so the order of the
     * strings matters.
     */
    private static final KeywordIndex LITERALS;

    static {
        LITERALS = new KeywordIndex("true", "false", "null");
    }

    /**
     * Null keys are dropped. The first value under a key is stored as is. A second value turns the
     * slot into a GroupNode holding both, and later values are appended to that group, so three
     * same-named children end up as one group of three.
     */
    private void addValue(ObjectTable obj, String key, ValueSlot value) {
        if (key == null)
            return;

        key = this.nameMapper.add(key);
        ValueSlot prev = obj.find(key, true);

        if (prev == null) {
            obj.put(key, value);
            return;
        }

        GroupNode group = Casts.tryCast(prev, GroupNode.class);
        if (group != null) {
            group.addChild(value);
        } else {
            group = new GroupNode();
            group.addChild(prev);
            group.addChild(value);
            obj.put(key, group);
        }
    }

    private ValueSlot parseValue(String v) {
        // The text is lower-cased before lookup, so "TRUE" or "Null" match as literals too.
        int t = LITERALS.indexOf(v.toLowerCase());

        switch (t) {
            case 0:
                return CharClassifier.TRUE_VALUE;
            case 1:
                return CharClassifier.FALSE_VALUE;
            case 2:
                return EmptyResult.NULL_VALUE;
        }

        // Text that is not a literal goes to ValueResolver with the preset colour settings. The
        // holder's width picks the kind: 0 boolean, 1 date, 4 number. A null holder or any other
        // width falls through to a plain string.
        NamedValueHolder p = ValueResolver.parse(v, stylesheet);

        if (p != null) {
            switch (p.getWidth()) {
                case 0:
                    return (((Boolean) p.getValue()).booleanValue() ? CharClassifier.TRUE_VALUE : CharClassifier.FALSE_VALUE);

                case 1:
                    FormulaValue2 parsedDate = new FormulaValue2((CalendarDate) p.getValue());
                    parsedDate.sourceText = p.getName();
                    return parsedDate;

                case 4: {
                    boolean numeric = true;
                    // Text longer than two characters that starts with '0' and not "0." stays a
                    // string. So "0123" keeps its leading zero, while "0.5" and "07" still become
                    // numbers.
                    if (v.length() > 2 && v.charAt(0) == '0' && v.charAt(1) != '.')
                        numeric = false;

                    if (numeric) {
                        Double value = (Double) p.getValue();
                        NumberValue2 parsed = new NumberValue2(value);
                        parsed.sourceText = p.getName();
                        return parsed;
                    }

                    break;
                }
            }
        }

        return new StringValue(v);
    }

    /**
     * Fills table from the current element: its attributes first, then its child nodes until the
     * element ends or the input runs out. Text directly under the element is stored under the
     * element's own key.
     */
    private void readObject(XmlReader stream, String key, ObjectTable table) throws Exception {
        if (stream.hasAttributes()) // Multiple attributes.
        {
            while (stream.moveToNextAttribute()) {
                String name = stream.getLocalName();

                name = this.nameMapper.add(name);
                addValue(table, name, parseValue(stream.getValue()));
            }

            // Moves the reader from the last attribute back to the element, so that isEmptyElement
            // and advance act on the element itself.
            stream.moveToElement();
        }

        // A self-closing element has no content and no end tag, so stepping past it finishes this
        // object.
        if (stream.isEmptyElement()) {
            stream.read();
            return;
        }

        stream.advance();
        while (true) {
            // Every branch either moves the reader on or returns; a branch that does neither would
            // leave the loop on the same node forever. Type 1 nodes recurse into a fresh table,
            // type 4 consumes the end tag, and type 0 stops.
            switch (stream.getNodeType()) {
                case 3:
                    addValue(table, key, parseValue(stream.getValue()));
                    stream.read();
                    break;

                case 1:
                    ObjectTable obj = new ObjectTable();
                    String childKey = stream.getLocalName();
                    childKey = this.nameMapper.add(childKey);

                    readObject(stream, childKey, obj);
                    // A child whose table holds one entry is stored as the value found under its
                    // own name, so text-only elements become plain values rather than nested
                    // tables. A single entry under another name, such as one attribute, keeps the
                    // table.
                    if (obj.size() == 1) {
                        String newKey = childKey;
                        ValueSlot single = obj.find(newKey, true);
                        addValue(table, childKey, single != null ? single : obj);
                    } else {
                        addValue(table, childKey, obj);
                    }
                    break;

                case 4:
                    stream.readEndElement();
                    return;

                case 0:
                    return;

                default:
                    stream.read();
                    break;
            }
        }
    }

    /**
     * Only FormatException2 is caught and reported; any other exception reaches the caller.
     */
    public void process(OutputStream2 input, LoadOptions2 options) throws Exception {
        try {
            this.options = JsonLoadSettings.from(options);

            if (this.options.isSheetImport()) {
                // Sheet import loads into whichever worksheet is last when the call is made, at
                // the configured start row and column, so at least one worksheet must exist.
                String name = this.context.getWorksheets().get(this.context.getWorksheets().getCount() - 1).getName();
                this.context.loadSheetFromStream(input, name, this.options.startRow, this.options.startColumn);
            } else {
                XmlReader xr = new XmlReader(input);
                xr.advance();
                // Puts the reader on the root element, whose local name becomes the key for the
                // root table.
                xr.moveToContent();

                ObjectTable root = new ObjectTable();
                String key = this.nameMapper.add(xr.getLocalName());
                readObject(xr, key, root);

                // Page setup is switched on and the export flag copies the load settings before
                // the tree is handed on.
                SaveOptions clone = new SaveOptions();
                clone.getPageSetup().setEnabled(true);
                clone.setExportEnabled(this.options.isExportEnabled());
                RangeCalculator.computeRenderBounds(root, 1000, true, this.context, clone);
            }
        } catch (FormatException2 ex) {
            ErrorResult er = ErrorResult.fromException(ex);
            this.options.getErrorHandler().handle(er);
        }
    }
}
