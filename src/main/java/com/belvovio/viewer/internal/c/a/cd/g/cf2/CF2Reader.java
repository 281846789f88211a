/*
 * Parses a line-based CF2 drawing into a CF2Image. read() runs a state machine: after a $BOF line
 * and a version of at most 2, each section header (ORDER, AUX, MAIN, SUB, $EOF) picks a handler
 * that consumes lines until END hands control back to section dispatch. The handlers fill
 * properties, line type definitions, MAIN settings and drawn elements, sharing the image, the
 * current SUB and a pending text element whose text is the next accepted line. Every format
 * violation throws the same export exception; at the end a MAIN section is required, and the image
 * gets its unit and size. isValidHeader and readStandardMessages draw from the same line reader as
 * read().
 */
package com.belvovio.viewer.internal.c.a.cd.g.cf2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Aux;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Line;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2LineTypeDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Main;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Order;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Property;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2PropertyCustom;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2PropertyStandard;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2StandardMessage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Sub;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2SubInsert;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2SystemCoordinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Text;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.core.text.TextReader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.system.io.StreamReader;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;

public class CF2Reader {


    /**
     * read() skips any line with a character outside this set without error, so such a line
     * neither changes the state nor becomes the text of a pending text element.
     */
    private final RegexMatcher lineValidPattern = new RegexMatcher("^[A-Za-z0-9_\\,\\-\\+\\%\\$\\:\\.\\s]+$");
    private final RegexMatcher versionPattern = new RegexMatcher("^V(?<versnumber>[0-9]+)$");
    /**
     * Group 1 is the keyword and group 2 the optional tail with its leading comma. There is no end
     * anchor, so trailing text is not checked: "SUB,part 2" gives the name "part".
     */
    private final RegexMatcher sectionPattern = new RegexMatcher("^(?<sectiontype>[A-Z\\$]+){1}(,(?<name>[A-Za-z0-9_\\-\\+]+))?");
    /**
     * Group 2 is the whole ",content" tail, which callers strip of its comma; the content allows
     * no spaces.
     */
    private final RegexMatcher elementPattern = new RegexMatcher("^(?<nameelement>[A-Z]+){1}(,(?<containt>[A-Za-z0-9_\\-\\+\\,\\.]+))?$");
    /**
     * Group 1 is the whole name alternative, group 2 the standard number, group 3 the custom name
     * and group 4 the content. Content may contain colons, but a custom name cannot, so the first
     * colon separates them.
     */
    private final RegexMatcher propertyPattern = new RegexMatcher("^(%(?<standart>[0-9]+)|(?<custom>[A-Za-z0-9_\\-\\+\\,\\.\\s]+)){1}[\\s]*:[\\s]*(?<containt>[A-Za-z0-9_:\\-\\+\\,\\.\\s]+)$");
    /**
     * Group 3 repeats one character at a time, so its captures are the single characters that
     * follow the line type number.
     */
    private final RegexMatcher lineTypePattern = new RegexMatcher("^(?<index>[0-9]+){1},(?<linetype>[0-9]+){1}(.)+");
    private final RegexMatcher standardMessagePattern = new RegexMatcher("^(?<groupindex>[0-9]+){1},(?<language>[A-Za-z0-9_\\-\\.\\s]+){1},(?<containt>[A-Za-z0-9_\\,\\-\\+\\%\\$\\:\\.\\s]*){1}$");

    /**
     * Groups 1 and 3 are x and y; each number adds an inner group (2 and 4), which is why callers
     * skip the even numbers.
     */
    private final RegexMatcher signedPointPattern = new RegexMatcher("^(?<x>[+-]?([0-9]*[.])?[0-9]+){1},(?<y>[+-]?([0-9]*[.])?[0-9]+){1}$");
    private final RegexMatcher unsignedPointPattern = new RegexMatcher("^(?<x>([0-9]*[.])?[0-9]+){1},(?<y>([0-9]*[.])?[0-9]+){1}$");
    /**
     * Group 1 is the sub name, and groups 2, 4, 6, 8 and 10 are x, y, angle, scale x and scale y;
     * the scales are unsigned.
     */
    private final RegexMatcher subInsertPattern = new RegexMatcher(Strings.concat(new String[]{
            "^(?<subname>[A-Za-z0-9_\\-\\s]+){1},",
            "(?<x>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<y>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<angle>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<scalex>([0-9]*[.])?[0-9]+){1},",
            "(?<scaley>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * Groups: p 1, t 2, at 3, sx 4, sy 6, ex 8, ey 10, bridge count 12, bridge width 13; every
     * decimal number adds one inner group right after it.
     */
    private final RegexMatcher linePattern = new RegexMatcher(Strings.concat(new String[]{
            "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},", "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<ex>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<ey>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<nBridges>[0-9]+){1},(?<wBridges>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * Same layout as a line up to ey 10, then cx 12, cy 14, the direction 16 (only 1, +1 or -1),
     * the bridge count 17 and the bridge width 18.
     */
    private final RegexMatcher arcPattern = new RegexMatcher(Strings.concat(new String[]{
            "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},",
            "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<ex>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<ey>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<cx>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<cy>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<dir>[+-]?1){1},(?<nBridges>[0-9]+){1},(?<wBridges>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * After p, t, at, sx and sy come angle 8, height 10 and width 12; height and width take no
     * sign.
     */
    private final RegexMatcher textPattern = new RegexMatcher(Strings.concat(new String[]{
            "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},",
            "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
            "(?<angle>[+-]?([0-9]*[.])?[0-9]+){1},", "(?<height>([0-9]*[.])?[0-9]+){1},",
            "(?<width>([0-9]*[.])?[0-9]+){1}$"}));


    final TextReader reader;
    /**
     * Image being filled; read() sets it, and every handler writes into it.
     */
    public CF2Image image;

    /**
     * SUB that receives element lines in state 6; it is switched each time a SUB header is read.
     */
    CF2Sub currentSub;
    /**
     * Text element made by the last T line that still waits for its text; it is non-null only
     * until the next accepted line in MAIN or SUB.
     */
    CF2Text currentText;

    private static final StringIndexMap keywords = new StringIndexMap(
            "ORDER", "AUX", "MAIN", "SUB", "$EOF",
            "UM", "UI", "LL", "UR", "SCALE", "C", "L", "A", "T", "X", "I", "G");

    /**
     * read, isValidHeader and readStandardMessages all draw lines from this one reader, so each
     * call continues where the previous one stopped.
     */
    public CF2Reader(OutputSink input) {
        this.reader = new StreamReader(input);

    }

    public final void read(CF2Image image) {
        this.image = image;
        // states: 0 expects $BOF, 1 the version, 2 a section header,
        // 3 ORDER, 4 AUX, 5 MAIN, 6 SUB, 7 after $EOF
        int state = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            // Blank lines are ignored in every state. After $EOF the first blank line ends the
            // parse, even if more lines follow.
            if (line.length() == 0) {
                if (state == 7) {
                    break;
                }

                continue;
            }

            if (!lineValidPattern.match(line).isSuccess()) {
                continue;
            }

            // Each handler returns the next state: its own number to stay, 2 after END, or a
            // section state from a header. State 7 has no case, so non-blank lines after $EOF are
            // read and ignored.
            switch (state) {
                case 0:
                    // The first accepted line must be exactly $BOF, with nothing around it.
                    if (!"$BOF".equals(line)) {
                        throw new ExportErrorFactory().newInvalidVersionException(128);
                    }
                    state = 1;
                    break;

                case 1:
                    Match2 match = versionPattern.match(line);
                    if (!match.isSuccess()) {
                        throw new ExportErrorFactory().newInvalidVersionException(128);
                    }
                    // Group 1 is the version number: V2 passes, V3 throws.
                    if (HandleConverter.parseInt(match.getGroups().get(1).getValue()) > 2) {
                        throw new ExportErrorFactory().newInvalidVersionException(128);
                    }
                    state = 2;
                    break;

                case 2:
                    state = handleSectionLine(line);
                    break;

                case 3:
                    state = handlePropertyLine(line);
                    break;

                case 4:
                    state = handleLineTypeLine(line);
                    break;

                case 5:
                    state = handleMainLine(line);
                    break;

                case 6:
                    state = handleElementLine(line);
                    break;
            }
        }

        // Running out of lines before $EOF, for example in a file cut off inside MAIN, throws
        // here.
        if (state != 7) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }

        finishImage();
    }

    /**
     * Reads every remaining line as "group,language,content" into a map keyed by group index, then
     * by normalized language. Lines that don't match are skipped, and no $BOF or sections are
     * expected. For example, "3,EN,Door open" is stored under group 3 with the content "Door
     * open"; content may be empty.
     */
    public final Dictionary2<Integer, Dictionary2<String, CF2StandardMessage>> readStandardMessages() {
        Dictionary2<Integer, Dictionary2<String, CF2StandardMessage>> result = new Dictionary2<Integer, Dictionary2<String, CF2StandardMessage>>();
        String line;
        CF2StandardMessage message;
        while ((line = reader.readLine()) != null) {
            Match2 match = standardMessagePattern.match(line);
            if (!match.isSuccess()) {
                continue;
            }
            message = new CF2StandardMessage();
            message.groupIndex = HandleConverter.parseInt(match.getGroups().get(1).getValue());
            message.language = Strings.normalize(match.getGroups().get(2).getValue());
            message.content = match.getGroups().get(3).getValue();

            // The inner map for a group is created when that group's first message arrives.
            if (!result.containsKey(message.groupIndex)) {
                result.addItem(message.groupIndex, new Dictionary2<String, CF2StandardMessage>());
            }

            // A repeated group and language pair goes through set_Item, not addItem.
            result.get_Item(message.groupIndex).set_Item(message.language, message);
        }

        return result;
    }

    /**
     * Checks only the first two lines: $BOF, then a version of at most 2. It consumes them, so a
     * later read() on the same instance would take the third line as its first.
     */
    public final boolean isValidHeader() {
        if (!"$BOF".equals(reader.readLine())) {
            return false;
        }

        Match2 match = versionPattern.match(reader.readLine());
        if (!match.isSuccess()) {
            return false;
        }

        if (HandleConverter.parseInt(match.getGroups().get(1).getValue()) > 2) {
            return false;
        }

        return true;
    }

    /**
     * Turns a header line into the next state and creates the matching part of the image. ORDER,
     * AUX and MAIN may each appear once, SUB needs a non-empty name not used before, and $EOF ends
     * the sections. Sections may come in any order.
     */
    public final int handleSectionLine(String line) {
        Match2 match = sectionPattern.match(line);
        if (!match.isSuccess()) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }
        String keyword = match.getGroups().get(1).getValue();
        String name = match.getGroups().get(2).getValue();

        // The name group carries the comma from the pattern, so "SUB,door" yields "door" only
        // after this step.
        if (name.length() > 0 && name.charAt(0) == ',') {
            name = name.substring(1);
        }

        // Any keyword outside positions 0–4, including element keywords such as L, reaches the
        // default case and throws.
        switch (keywords.indexOf(keyword)) {
            case 0:
                if (image.order != null) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }

                image.order = new CF2Order();
                return 3;

            case 1:
                if (image.aux != null) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }

                image.aux = new CF2Aux();
                return 4;

            case 2:
                if (image.main != null) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }

                // The MAIN name may be empty, because only SUB checks it.
                image.main = new CF2Main(name);
                return 5;

            case 3:
                if (Strings.isNullOrEmpty(name) || image.subs.containsKey(name)) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                // Switching currentSub here sends all following element lines to this SUB.
                image.subs.addItem(name, currentSub = new CF2Sub(name));
                return 6;

            case 4:
                return 7;

            default:
                throw new ExportErrorFactory().newInvalidVersionException(128);
        }
    }

    /**
     * Handles one line inside a SUB: text for a pending T element, END, or an element line. Only
     * L, A and T lines add to currentSub; other keywords match the pattern but add nothing.
     */
    public final int handleElementLine(String line) {

        // This check must come before END: the line after a T element is its text even if it reads
        // END. "T,..." followed by "END" stores END as the text and keeps the section open.
        if (applyTextContent(line)) {
            return 6;
        }


        if ("END".equals(line)) {
            return 2;
        }

        Match2 match = elementPattern.match(line);
        if (!match.isSuccess()) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }
        String type = match.getGroups().get(1).getValue();
        String value = match.getGroups().get(2).getValue();

        if (value.length() > 0 && value.charAt(0) == ',') {
            value = value.substring(1);
        }

        CF2DrawnElement element = createElement(type, value);
        if (element != null) {
            currentSub.elements.addItem(element);
        }

        return 6;
    }

    /**
     * Parses one AUX line, "index,type,values…", into a line type definition keyed by index. A
     * repeated index throws, but a failure while parsing the type or its values only drops that
     * line, and the parse stays in AUX.
     */
    public final int handleLineTypeLine(String line) {
        if ("END".equals(line)) {
            return 2;
        }

        Match2 match = lineTypePattern.match(line);
        if (!match.isSuccess()) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }

        CF2LineTypeDefinition definition = new CF2LineTypeDefinition();
        definition.index = HandleConverter.parseInt(match.getGroups().get(1).getValue());
        if (image.aux.lineTypes.containsKey(definition.index)) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }

        // Any runtime exception in this block lands in the catch, which returns before the
        // definition is added.
        try {
            definition.lineType = HandleConverter.parseInt(match.getGroups().get(2).getValue());

            switch (definition.lineType) {
                case 40:
                    // Types 40 and 46 keep a single value, parsed from the first capture of group
                    // 3.
                    definition.values.addItem(HandleConverter.parseInt(match.getGroups().get(3).getCaptures().get(0).getValue()));
                    break;

                case 46:
                    definition.values.addItem(HandleConverter.parseInt(match.getGroups().get(3).getCaptures().get(0).getValue()));
                    break;

                // Other types take every comma-separated field after the second comma. For
                // "3,12,1.5,0.5" the commas sit at 1 and 4, so the prefix is "1.5,0.5" and the
                // values are 1.5 and 0.5.
                default:
                    String prefix = "";
                    int commaIndex = line.indexOf(',', 0);
                    if (commaIndex > 0) {
                        commaIndex = line.indexOf(',', commaIndex + 1);
                    }

                    if (commaIndex > 0) {
                        prefix = line.substring(commaIndex + 1);
                    }

                    for (String part : prefix.split(",")) {
                        definition.values.addItem(HandleConverter.parseNumber(part, Binder.getInvariantCulture()));
                    }

                    break;
            }
        } catch (RuntimeException ignored) {
            return 4;
        }

        image.aux.lineTypes.addItem(definition.index, definition);
        return 4;
    }

    /**
     * Handles one line inside MAIN: pending text, END, the UM, UI, LL, UR and SCALE settings, C
     * sub inserts, or drawn elements through createElement. A repeated setting line replaces the
     * earlier value.
     */
    public final int handleMainLine(String line) {


        if (applyTextContent(line)) {
            return 5;
        }

        if ("END".equals(line)) {
            return 2;
        }

        Match2 match = elementPattern.match(line);
        if (!match.isSuccess()) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }
        String type = match.getGroups().get(1).getValue();
        String value = match.getGroups().get(2).getValue();

        if (value.length() > 0 && value.charAt(0) == ',') {
            value = value.substring(1);
        }

        switch (keywords.indexOf(type)) {
            case 5:
                // finishImage turns UI into inches and any other system into millimeters.
                image.main.coordinateSystem = CF2SystemCoordinate.UM;
                break;

            case 6:
                image.main.coordinateSystem = CF2SystemCoordinate.UI;
                break;

            case 7:
                // "LL,-10.5,20" gives lowerLeft (-10.5, 20) from groups 1 and 3.
                Match2 match2 = signedPointPattern.match(value);
                if (!match2.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                image.main.lowerLeft = new Nullable<PointF2>(new PointF2(
                        HandleConverter.parseNumber(match2.getGroups().get(1).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match2.getGroups().get(3).getValue(), Binder.getInvariantCulture())));
                break;

            case 8:
                match2 = signedPointPattern.match(value);
                if (!match2.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                image.main.upperRight = new Nullable<PointF2>(new PointF2(
                        HandleConverter.parseNumber(match2.getGroups().get(1).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match2.getGroups().get(3).getValue(), Binder.getInvariantCulture())));
                break;

            case 9:
                // The scale uses the unsigned pattern, so a sign on either factor throws.
                match2 = unsignedPointPattern.match(value);
                if (!match2.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                image.main.scale = new PointF2(
                        HandleConverter.parseNumber(match2.getGroups().get(1).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match2.getGroups().get(3).getValue(), Binder.getInvariantCulture()));
                break;

            case 10:
                // "C,door,10,5,90,1,1" inserts SUB "door" at (10, 5), rotated by 90, with scale
                // (1, 1). The name is stored as text and not looked up, so the SUB may be defined
                // before or after this line.
                match2 = subInsertPattern.match(value);
                if (!match2.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                CF2SubInsert insert = new CF2SubInsert();
                insert.name = match2.getGroups().get(1).getValue();
                insert.position = new PointF2(
                        HandleConverter.parseNumber(match2.getGroups().get(2).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match2.getGroups().get(4).getValue(), Binder.getInvariantCulture()));
                insert.angle = HandleConverter.parseNumber(match2.getGroups().get(6).getValue(), Binder.getInvariantCulture());
                insert.scale = new PointF2(HandleConverter.parseNumber(match2.getGroups().get(8).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match2.getGroups().get(10).getValue(), Binder.getInvariantCulture()));
                image.main.elements.addItem(insert);
                break;

            default:
                // L, A and T become elements here; X, I, G and unknown keywords return null and
                // are dropped.
                CF2DrawnElement element = createElement(type, value);
                if (element != null) {
                    image.main.elements.addItem(element);
                }
                break;
        }

        return 5;
    }

    /**
     * Parses one ORDER line and appends it in file order: "%12: 5 mm" becomes standard property 12
     * with the content "5 mm", and "Width: 3" becomes a custom property.
     */
    public final int handlePropertyLine(String line) {
        if ("END".equals(line)) {
            return 2;
        }

        Match2 match = propertyPattern.match(line);
        if (!match.isSuccess()) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }
        String marker = match.getGroups().get(1).getValue();
        // kind is true only for the % form.
        boolean kind = marker.length() > 0 && marker.charAt(0) == '%';
        String standardName = "";
        String customName = "";
        String empty = "";
        String content;

        if (kind) {
            standardName = match.getGroups().get(2).getValue();
            content = match.getGroups().get(4).getValue();
        } else {
            customName = match.getGroups().get(3).getValue();
            content = match.getGroups().get(4).getValue();
        }

        CF2Property property;

        // standardName stays empty exactly when the % form was not used, since group 2 needs at
        // least one digit.
        if (Strings.areEqual(standardName, Strings.EMPTY)) {
            property = new CF2PropertyCustom(customName, content);
        } else {
            property = new CF2PropertyStandard(HandleConverter.parseInt(standardName), content);
        }

        image.order.properties.addItem(property);
        return 3;
    }

    // the line following a text element holds that element's text
    private boolean applyTextContent(String content) {
        if (currentText == null) {
            return false;
        }

        // The element is already in its element list, so setting the text here updates it in
        // place. Clearing currentText limits it to a single line.
        currentText.text = content;
        currentText = null;
        return true;
    }

    /**
     * Builds an L, A or T element from the comma-separated value and throws if the value doesn't
     * match that type's pattern. Any other type returns null, so callers add nothing.
     */
    public final CF2DrawnElement createElement(String type, String value) {

        switch (keywords.indexOf(type)) {
            case 11:
                Match2 match = linePattern.match(value);
                if (!match.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                CF2Line line = new CF2Line();
                line.pointSize = HandleConverter.parseInt(match.getGroups().get(1).getValue());
                // A failing line type parse is swallowed, and the field keeps its initial value
                // while the other fields are still read.
                try {
                    line.lineType = HandleConverter.parseInt(match.getGroups().get(2).getValue());
                } catch (RuntimeException ignored) {

                }
                line.auxType = HandleConverter.parseInt(match.getGroups().get(3).getValue());
                line.position = new PointF2(HandleConverter.parseNumber(match.getGroups().get(4).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(6).getValue(), Binder.getInvariantCulture()));
                line.endPoint = new PointF2(HandleConverter.parseNumber(match.getGroups().get(8).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(10).getValue(), Binder.getInvariantCulture()));
                line.bridgeCount = HandleConverter.parseInt(match.getGroups().get(12).getValue());
                line.bridgeWidth = HandleConverter.parseNumber(match.getGroups().get(13).getValue(), Binder.getInvariantCulture());

                return line;

            case 12:
                match = arcPattern.match(value);
                if (!match.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                CF2ArcElement arc = new CF2ArcElement();
                arc.pointSize = HandleConverter.parseInt(match.getGroups().get(1).getValue());
                try {
                    arc.lineType = HandleConverter.parseInt(match.getGroups().get(2).getValue());
                } catch (RuntimeException ignored) {

                }
                arc.auxType = HandleConverter.parseInt(match.getGroups().get(3).getValue());
                arc.position = new PointF2(HandleConverter.parseNumber(match.getGroups().get(4).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(6).getValue(), Binder.getInvariantCulture()));
                arc.endPoint = new PointF2(HandleConverter.parseNumber(match.getGroups().get(8).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(10).getValue(), Binder.getInvariantCulture()));
                arc.center = new PointF2(HandleConverter.parseNumber(match.getGroups().get(12).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(14).getValue(), Binder.getInvariantCulture()));
                // Only a direction that parses to 1 sets clockwise; -1 leaves it false.
                arc.clockwise = HandleConverter.parseInt(match.getGroups().get(16).getValue()) == 1;
                arc.bridgeCount = HandleConverter.parseInt(match.getGroups().get(17).getValue());
                arc.bridgeWidth = HandleConverter.parseNumber(match.getGroups().get(18).getValue(), Binder.getInvariantCulture());

                return arc;

            case 13:
                match = textPattern.match(value);
                if (!match.isSuccess()) {
                    throw new ExportErrorFactory().newInvalidVersionException(128);
                }
                // The text element is both returned for adding and kept in currentText, so the
                // next accepted line becomes its text.
                currentText = new CF2Text();
                currentText.pointSize = HandleConverter.parseInt(match.getGroups().get(1).getValue());
                try {
                    currentText.lineType = HandleConverter.parseInt(match.getGroups().get(2).getValue());
                } catch (RuntimeException ignored) {

                }
                currentText.auxType = HandleConverter.parseInt(match.getGroups().get(3).getValue());
                currentText.position = new PointF2(HandleConverter.parseNumber(match.getGroups().get(4).getValue(), Binder.getInvariantCulture()),
                        HandleConverter.parseNumber(match.getGroups().get(6).getValue(), Binder.getInvariantCulture()));
                currentText.angle = HandleConverter.parseNumber(match.getGroups().get(8).getValue(), Binder.getInvariantCulture());
                // Height comes from group 10 and width from group 12; the odd groups in between
                // are inner number parts.
                currentText.size.setHeight(HandleConverter.parseNumber(match.getGroups().get(10).getValue(), Binder.getInvariantCulture()));
                currentText.size.setWidth(HandleConverter.parseNumber(match.getGroups().get(12).getValue(), Binder.getInvariantCulture()));

                return currentText;
        }

        return null;
    }

    /**
     * Requires a MAIN section, then sets the unit from its coordinate system (UI means inches,
     * anything else millimeters) before the image updates its size.
     */
    private void finishImage() {
        if (image.main == null) {
            throw new ExportErrorFactory().newInvalidVersionException(128);
        }

        image.setUnit(image.main.coordinateSystem == CF2SystemCoordinate.UI
                ? LengthUnit.Inch
                : LengthUnit.Millimeter);
        image.updateSize();
    }
}
