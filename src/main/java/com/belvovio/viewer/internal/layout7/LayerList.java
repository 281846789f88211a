/*
 * Flattens the key/value entries of a CellStyle into named fields in one constructor pass, turning
 * integer codes into strings or PreferredWidth objects through formatter helpers. Next to the
 * values it keeps two tallies, propertyCount and changeCount: each key raises one, both or
 * neither, and some keys count only under a condition. The fixed-layout flag and version are taken
 * from the DocumentContext5 first because several cases depend on them. For non-root styles, a
 * closing step gives autoUpdate a default and adjusts changeCount, so that tally depends on the
 * final autoUpdate value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class LayerList {
    String styleName;
    String parentStyleName;
    String nextStyleName;
    String listStyleName;
    String color;
    String backgroundColor;
    String underlineColor;
    String strikeThroughColor;
    String lineThroughStyle;
    String underlineStyle;
    String overlineStyle;
    String fontSize;
    String overlineType;
    String fontWeight;
    /**
     * Starts true, so a style without key 4350 is treated as visible; only that key can clear it.
     */
    boolean isVisible = true;
    boolean isHidden;
    PreferredWidth parentFont;
    String fontFamilyName;
    PreferredWidth textFont;
    PreferredWidth shadowFont;
    BorderInfo borderTop;
    BorderInfo borderLeft;
    BorderInfo borderBottom;
    BorderInfo borderRight;
    BorderInfo borderAll;
    BorderInfo padding;
    LayoutStyle spacing;
    PreferredWidth emphasisFont;
    PreferredWidth baseFont;
    PreferredWidth strikeFont;
    PreferredWidth overlineFont;
    String language;
    String country;
    String countryAsian;
    Object bold;
    Object italic;
    Object autoUpdate;
    boolean hasWrap;
    String displayName;
    String description;
    String writingMode;
    /**
     * The constructor never assigns this field, so a freshly built instance holds null here.
     */
    String lastHint = null;

    /**
     * Raised by keys 4010, 4040, 4120, 4290, 4360 and 5015, by 4250 and 4260 only for positive
     * values, and by 4520 only in fixed layout; a repeated key counts again.
     */
    int propertyCount;
    /**
     * Raised by keys 4010, 4020, 4050 to 4100, 4140 and 4290 to 4340, by 4230 only in fixed layout
     * and by 4240 only for non-root styles; the closing step can shift it further.
     */
    int changeCount;
    int width;
    int indent;
    int height;
    int margin;
    boolean isFixed;
    int version;

    /**
     * Copies the properties of the given collection into the fields and counts
     * the ones that were found.
     */
    LayerList(CellStyle cellStyle, boolean root, DocumentContext5 context) {
        // Read before the loop because keys 4010, 4120 and 4230 consult isFixed; key 4520 asks the
        // context again instead.
        this.isFixed = context.isFixedLayout();
        this.version = context.getVersion();

        // Entries are read by position; each value is cast to the type its key implies, so a value
        // of another type throws ClassCastException, and keys without a case are skipped. A key
        // seen twice overwrites its field with the later value.
        for (int i = 0; i < cellStyle.getCount(); i++) {
            int id = cellStyle.getKeyAt(i);
            Object value = cellStyle.getValueAt(i);
            switch (id) {
                case 4005: {
                    // A style id of 0 means none, leaving styleName null; any other id is resolved
                    // to a name through the context.
                    if (((Integer) value).intValue() != 0) {
                        this.styleName = context.getStyleName((Integer) value);
                    }
                    break;
                }
                case 4010: {
                    // The value goes through Alignments.hAlignToString with the fixed flag and the
                    // context version, and that string is what fontFamilyName holds.
                    this.fontFamilyName = Alignments.hAlignToString(
                            (Integer) value, this.isFixed, context.getVersion());
                    this.propertyCount++;
                    this.changeCount++;
                    break;
                }
                case 4020: {
                    // A pixel count becomes a PreferredWidth; only changeCount moves, as with the
                    // other pixel-based keys below.
                    this.baseFont = PreferredWidth
                            .createFromPixels(((Integer) value).intValue());
                    this.changeCount++;
                    break;
                }
                case 4040: {
                    this.bold = (Boolean) value;
                    this.propertyCount++;
                    break;
                }
                case 4050: {
                    this.borderAll = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4060: {
                    this.borderBottom = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4070: {
                    this.borderTop = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4080: {
                    this.borderRight = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4090: {
                    this.borderLeft = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4100: {
                    this.padding = (BorderInfo) value;
                    this.changeCount++;
                    break;
                }
                case 4120: {
                    this.propertyCount++;
                    // This case ignores the entry's own value and reads both ids from the
                    // CellStyle itself; an Asian id of 0 leaves countryAsian null.
                    this.country = IntFormatter.format(
                            cellStyle.getCountryId());
                    int heightRule;
                    if ((heightRule = cellStyle.getCountryAsianId()) != 0) {
                        this.countryAsian = Alignments.heightRuleToString(heightRule,
                                this.isFixed);
                    }
                    break;
                }
                case 4140: {
                    // The stored number is first mapped by CellStyle.toLanguageId, then formatted
                    // as a code.
                    this.language = IntFormatter
                            .formatCode(CellStyle
                                    .toLanguageId(((Integer) value).intValue()));
                    this.changeCount++;
                    break;
                }
                case 4150: {
                    int intValue;
                    // Value 2 leaves underlineStyle null, while the neighbouring style keys skip
                    // only 0.
                    if ((intValue = ((Integer) value).intValue()) != 2) {
                        this.underlineStyle = ColorParser3
                                .underlineStyleToString(intValue);
                    }
                    break;
                }
                case 4160: {
                    int intValue;
                    if ((intValue = ((Integer) value).intValue()) != 0) {
                        this.lineThroughStyle = ColorParser3
                                .lineThroughStyleToString(intValue);
                    }
                    break;
                }
                case 4170: {
                    // Stored one below the written number: a value of 3 is formatted as 4. The
                    // same shift applies to fontWeight.
                    this.fontSize = IntFormatter
                            .format(((Integer) value).intValue() + 1);
                    break;
                }
                case 4180: {
                    int intValue;
                    if ((intValue = ((Integer) value).intValue()) != 0) {
                        this.overlineStyle = ColorParser3
                                .overlineStyleToString(intValue);
                    }
                    break;
                }
                case 4190: {
                    this.fontWeight = IntFormatter
                            .format(((Integer) value).intValue() + 1);
                    break;
                }
                case 4200: {
                    int intValue;
                    if ((intValue = ((Integer) value).intValue()) != 0) {
                        this.overlineType = ColorParser3
                                .overlineTypeToString(intValue);
                    }
                    break;
                }
                case 4210: {
                    this.backgroundColor = IntFormatter
                            .format((Integer) value);
                    break;
                }
                case 4220: {
                    this.color = IntFormatter.format(
                            (Integer) value);
                    break;
                }
                case 4230: {
                    // Stored as given; it raises changeCount only in fixed layout and never
                    // propertyCount.
                    this.parentFont = (PreferredWidth) value;
                    if (this.isFixed) {
                        this.changeCount++;
                    }

                    break;
                }
                case 4240: {
                    // Root styles drop this key; since the closing step is also skipped for roots,
                    // autoUpdate stays null on a root.
                    if (!root) {
                        this.autoUpdate = value;
                        this.changeCount++;
                    }
                    break;
                }
                case 4250: {
                    // The raw value is kept even when zero or negative, but only a positive one
                    // counts as a property; margin below follows the same rule.
                    this.indent = ((Integer) value).intValue();
                    if (this.indent > 0) {
                        this.propertyCount++;
                    }

                    break;
                }
                case 4260: {
                    this.margin = ((Integer) value).intValue();
                    if (this.margin > 0) {
                        this.propertyCount++;
                    }
                    break;
                }
                case 4270: {
                    this.strikeThroughColor = IntFormatter
                            .format((Integer) value);
                    break;
                }
                case 4280: {
                    this.underlineColor = IntFormatter
                            .format((Integer) value);
                    break;
                }
                case 4290: {
                    this.textFont = (PreferredWidth) value;
                    this.propertyCount++;
                    this.changeCount++;
                    break;
                }
                case 4300: {
                    this.emphasisFont = PreferredWidth.createFromPixels((Integer) value);
                    this.changeCount++;
                    break;
                }
                case 4310: {
                    this.strikeFont = PreferredWidth.createFromPixels((Integer) value);
                    this.changeCount++;
                    break;
                }
                case 4320: {
                    this.overlineFont = PreferredWidth.createFromPixels((Integer) value);
                    this.changeCount++;
                    break;
                }
                case 4330: {
                    this.spacing = (LayoutStyle) value;
                    this.changeCount++;
                    break;
                }
                case 4340: {
                    this.shadowFont = PreferredWidth.createFromPixels((Integer) value);
                    this.changeCount++;
                    break;
                }
                case 4350: {
                    this.isVisible = ((Boolean) value).booleanValue();
                    break;
                }
                case 4360: {
                    this.italic = (Boolean) value;
                    this.propertyCount++;
                    break;
                }
                case 4380: {
                    this.isHidden = ((Boolean) value).booleanValue();
                    break;
                }
                case 4400: {
                    this.writingMode = DecoyBlock.objectToIntString((Integer) value);
                    break;
                }
                case 4500: {
                    this.nextStyleName = IntFormatter.format(
                            (Integer) value);
                    break;
                }
                case 4510: {
                    this.listStyleName = IntFormatter.format(
                            (Integer) value);
                    break;
                }
                case 4520: {
                    // The entry's value is unused; the key's presence alone sets hasWrap, and only
                    // when the context reports fixed layout.
                    if (context.isFixedLayout()) {
                        this.hasWrap = true;
                        this.propertyCount++;
                    }

                    break;
                }
                case 5000: {
                    this.displayName = (String) value;
                    break;
                }
                case 5010: {
                    this.description = (String) value;
                    break;
                }
                case 5015: {
                    this.parentStyleName = IntFormatter.format(
                            (Integer) value);
                    this.propertyCount++;
                    break;
                }
                case 5104: {
                    this.width = ((Integer) value).intValue();
                    break;
                }
                case 5105: {
                    this.height = ((Integer) value).intValue();
                    break;
                }
                default:
                    break;
            }
        }

        // Worked example for a non-root style: with no 4240 key and a default of true, changeCount
        // gains one here and loses it below, net 0; with 4240 set to false it ends one higher.
        // autoUpdate must then hold a non-null Boolean, or the check below throws.
        if (!root) {
            if (this.autoUpdate == null) {
                this.autoUpdate = cellStyle.getAutoUpdateDefault();
                this.changeCount++;
            }

            if (((Boolean) this.autoUpdate).booleanValue()) {
                this.changeCount--;
            }
        }
    }
}
