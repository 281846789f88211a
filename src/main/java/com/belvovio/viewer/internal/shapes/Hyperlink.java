/*
 * Models one link over a cell area, with an address, display text and target, optionally tied to a
 * HyperlinkCollection whose worksheet holds the linked cell. setAddress classifies the address as
 * it is stored. getText and setText keep the text in step with the top-left cell of the range, and
 * applyToCell gives that cell the workbook's hyperlink style, creating the style if it is absent.
 * toHtml renders an anchor with escaped address and text. getLinkType sorts the address into -1,
 * 0, 1 or 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.shapes.system.util.StringUtils;

public class Hyperlink {
    private HyperlinkCollection owner;
    /**
     * Set only by setAddress, for a non-web address whose second character is ':'.
     */
    private boolean hasDrive;
    private boolean relative;
    String address;
    String text;
    CellArea range;
    private String target;

    Hyperlink(HyperlinkCollection owner, CellArea range) {
        this.owner = owner;
        this.range = range;
    }

    Hyperlink() {
    }

    /**
     * Falls back to the address when the text is null or empty. Both values pass through
     * encodeHtml, which turns a null into the string "null".
     */
    String toHtml() {
        String txt = StringUtils.isNullOrEmpty(this.text) ? this.address : this.text;
        return "<a href=\"" + encodeHtml(this.address) + "\">" + encodeHtml(txt) + "</a>";
    }

    /**
     * Replaces &, <, >, the double quote and the single quote with entities; for example a&"b
     * becomes a&amp;&quot;b.
     */
    private static String encodeHtml(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    public String getAddress() {
        return this.address;
    }

    void setAddress(String value, boolean checkHttp) {
        if (value == null) {
            this.address = null;
        } else {
            String raw = value.toLowerCase();
            if (!raw.startsWith("http:") && !raw.startsWith("www.") && !raw.startsWith("https:") && !raw.startsWith("mailto:")) {
                this.relative = true;
                if (value.length() > 2 && value.charAt(1) == ':') {
                    this.hasDrive = true;
                }
            }

            if (checkHttp && raw.startsWith("www.")) {
                this.address = "http://" + value;
            } else {
                this.address = value;
            }
        }

    }

    /**
     * When the link is attached and the top-left cell of its range has tag type 4, the cached text
     * is refreshed from that cell's string value, with an apostrophe prefixed if the cell format
     * is text. Otherwise the last stored text is returned.
     */
    public String getText() {
        Worksheet2 ws = this.owner == null ? null : this.owner.getWorksheet();
        if (ws != null) {
            Cell2 cell = ws.getCells().getCell(this.range.startColumn, this.range.startRow, true);
            if (cell != null && cell.tag.type == 4) {
                this.text = cell.getStringValue();
                if (cell.getFormat().isText()) {
                    this.text = "'" + this.text;
                }
            }
        }

        return this.text;
    }

    /**
     * Mode 0 only stores the text. With a worksheet, any mode but 2 writes the value into a type-0
     * cell, or takes the text from a type-4 cell's DrawState2 name; any mode but 1 applies the
     * hyperlink style. Mode 3, which add uses, therefore does both.
     */
    void setText(String value, int mode) {
        this.text = value;
        if (mode != 0) {
            Worksheet2 ws = this.owner == null ? null : this.owner.getWorksheet();
            if (ws != null) {
                Cell2 cell = ws.getCells().getCell(this.range.startColumn, this.range.startRow, false);
                if (mode != 2) {
                    switch (cell.tag.type) {
                        case 0:
                            cell.setStringValue(value);
                            this.text = value;
                            break;
                        case 4:
                            this.text = ((DrawState2) cell.tag.value).name;
                    }
                }

                if (mode != 1) {
                    this.applyToCell(cell);
                }
            } else {
                this.text = value;
            }

        }
    }

    /**
     * Finds the hyperlink style by builtin id 8, then by the name "Hyperlink". If neither exists,
     * it builds one from the workbook's default font, blue with underline style 1, and registers
     * it. The cell's style then takes that index and copies its font before being set back on the
     * cell.
     */
    void applyToCell(Cell2 cell) {
        RenderContext2 rc = cell.getHost().workbook;
        CellStyle cs = cell.getCellStyle();
        int idx = rc.getStyles().indexOf(8);
        if (idx < 0) {
            idx = rc.getStyles().indexOf("Hyperlink");
        }

        CellStyle s;
        if (idx < 0) {
            FontInfo3 fi = rc.getDefaultFont();
            s = new CellStyle(rc);
            s.setUserDefined(false);
            s.setName("Hyperlink");
            s.builtinId = 8;
            s.getFont().setFontName(fi.getName(), true, fi.getFamily());
            s.getFont().setSize(fi.getSize());
            s.getFont().setBold(false);
            s.getFont().setItalic(false);
            s.getFont().setColor(ArgbColor.blue());
            s.getFont().setUnderlineStyle(1);
            idx = rc.getStyles().add(s, false, null);
        } else {
            s = rc.getStyles().getAt(idx);
        }

        cs.styleIndex = idx;
        CopyContext cpx = new CopyContext(0);
        cs.getFont().copyFrom(s.getFont(), cpx);
        cell.setStyle(cs);
    }

    /**
     * Stores the text without touching any cell, unlike the two-argument overload.
     */
    void setText(String value) {
        this.text = value;
    }

    public CellArea getRange() {
        return this.range;
    }

    void setRange(CellArea value) {
        this.range = value;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Takes the range through CellArea.copy rather than by reference; owner, relative and hasDrive
     * are not copied.
     */
    void copyFrom(Hyperlink h, CopyContext cpx) {
        this.range = CellArea.copy(h.range);
        this.address = h.address;
        this.text = h.text;
        this.target = h.target;
    }

    /**
     * Copies address, target and text but keeps the range given to the constructor. For a context
     * that is not detached or shallow and has mode 2: if the address is a defined name in the
     * source workbook but not in this link's workbook, the name is added there. That check needs
     * both links to have owners with worksheets.
     */
    void copyAndSync(Hyperlink h, CopyContext cpx) {
        this.address = h.address;
        this.target = h.target;
        this.text = h.text;
        if (cpx != null && !cpx.isDetached() && !cpx.isShallow() && cpx.mode == 2 && h.owner.getWorksheet().workbook.getNames().find(h.address) != null && this.owner.getWorksheet().workbook.getNames().find(h.address) == null) {
            this.owner.getWorksheet().workbook.getNames().add(h.address);
        }

    }

    /**
     * Equal when address, target and text all match; the range is ignored, which lets mergeItem
     * join the areas of otherwise identical links.
     */
    boolean isSameAs(Hyperlink h) {
        return !StringUtils.areEqual(this.address, h.address) ? false : (!StringUtils.areEqual(this.target, h.target) ? false : StringUtils.areEqual(this.text, h.text));
    }

    int getLinkType(RenderContext2 rc) {
        if (StringUtils.isNullOrEmpty(this.address)) {
            return -1;
        } else {
            String raw = this.address.toLowerCase();
            if (!raw.startsWith("http:") && !raw.startsWith("www.") && !raw.startsWith("https:") && !raw.startsWith("mailto:") && !raw.startsWith("my-scheme:")) {
                if ((raw.length() <= 1 || raw.charAt(1) != ':') && !raw.startsWith("\\\\")) {
                    if (RegexSplitter.match(raw, "^\\w+:", 66).isSuccess()) {
                        return 0;
                    } else {
                        int index = StringSearch.indexOf(this.address, '!');
                        if (index != -1) {
                            String sheet = this.address.substring(0, 0 + index);
                            if (sheet.indexOf('\\') == -1 && sheet.indexOf('/') == -1 && sheet.indexOf("file:///") == -1) {
                                return 2;
                            } else {
                                return rc.findSheet(StringUtils.escape(sheet, '\'')) != null ? 2 : 1;
                            }
                        } else {
                            // Overwrites the stored address with its escaped form, so later calls
                            // see the escaped value.
                            this.address = StringUtils.escape(this.address, '\'');
                            if (rc.findSheet(this.address) != null) {
                                return 2;
                            } else if (rc.getNames().indexOf(this.address, -1, true) != -1) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    }
                } else {
                    return 1;
                }
            } else {
                return raw.indexOf(91) != -1 ? 1 : 0;
            }
        }
    }
}
