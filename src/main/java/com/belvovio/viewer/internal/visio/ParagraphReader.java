/*
 * Reads the paragraph rows of a text section into a ParagraphCollection. parseContent steps
 * through the elements and dispatches on each name's position in PARAGRAPH_KEYS. A Row element
 * selects or creates the current paragraph, and every later cell element writes into that
 * paragraph until the next Row. Measure cells go through applyMeasure. Enumerated cells set a
 * formula with applyUnits and then an integer V value. BulletStr is stored as a string, and
 * BulletFont may turn a font name into its ID through the document's font table.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.diagram.visio.common.system.IntFormatter;
import com.belvovio.viewer.internal.core.diagram.visio.common.text.lookup.NameIndex;

/**
 * Represents paragraph reader.
 */
class ParagraphReader extends ElementLoaderBase {
    /**
     * Positions in this list are the case labels in parseContent. Inserting or reordering a name
     * shifts every later case, and Row must stay at 0.
     */
    private static final NameIndex PARAGRAPH_KEYS = new NameIndex("Row", "IndFirst", "IndLeft", "IndRight", "SpLine",
            "SpBefore", "SpAfter", "HorzAlign", "Bullet", "BulletStr", "BulletFont", "LocalizeBulletFont",
            "BulletFontSize", "TextPosAfterBullet", "Flags");
    private ParagraphCollection paragraphs;
    private VisioDocument document;
    /**
     * Current paragraph, set only by newParagraph. Every cell loader dereferences it, so a cell
     * element arriving before any Row throws a NullPointerException.
     */
    private Paragraph paragraph;

    /**
     * Initializes a new instance of the ParagraphReader class.
     *
     * @param node       The node.
     * @param paragraphs The paragraphs.
     * @param document   The document.
     * @param context    The context.
     */
    public ParagraphReader(NamedNode node, ParagraphCollection paragraphs, VisioDocument document,
                           ReadContext context) {
        super(node, context);
        this.paragraphs = paragraphs;
        this.document = document;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder key = new ValueHolder();
        key.setValue("");
        // Each pass stores the next element's name in key. A name whose index matches no case
        // label is ignored by the switch.
        while (reader.moveToNextElement(key, "Section")) {
            switch (PARAGRAPH_KEYS.indexOf(key.getValue())) {
                case 0:
                    newParagraph();
                    break;
                case 1:
                    loadIndFirst();
                    break;
                case 2:
                    loadIndLeft();
                    break;
                case 3:
                    loadIndRight();
                    break;
                case 4:
                    loadSpLine();
                    break;
                case 5:
                    loadSpBefore();
                    break;
                case 6:
                    loadSpAfter();
                    break;
                case 7:
                    loadHorzAlign();
                    break;
                case 8:
                    loadBullet();
                    break;
                case 9:
                    loadBulletStr();
                    break;
                case 10:
                    loadBulletFont();
                    break;
                case 11:
                    loadLocalizeBulletFont();
                    break;
                case 12:
                    loadBulletFontSize();
                    break;
                case 13:
                    loadTextPosAfterBullet();
                    break;
                case 14:
                    loadFlags();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // These handler names are only registered strings; parseContent does not use them and
        // calls the loader methods directly.
        getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewPara")});
        getHandlers().register("IndFirst", new ElementHandler[]{new ElementHandler(this, "LoadIndFirst")});
        getHandlers().register("IndLeft", new ElementHandler[]{new ElementHandler(this, "LoadIndLeft")});
        getHandlers().register("IndRight", new ElementHandler[]{new ElementHandler(this, "LoadIndRight")});
        getHandlers().register("SpLine", new ElementHandler[]{new ElementHandler(this, "LoadSpLine")});
        getHandlers().register("SpBefore", new ElementHandler[]{new ElementHandler(this, "LoadSpBefore")});
        getHandlers().register("SpAfter", new ElementHandler[]{new ElementHandler(this, "LoadSpAfter")});
        getHandlers().register("HorzAlign", new ElementHandler[]{new ElementHandler(this, "LoadHorzAlign")});
        getHandlers().register("Bullet", new ElementHandler[]{new ElementHandler(this, "LoadBullet")});
        getHandlers().register("BulletStr", new ElementHandler[]{new ElementHandler(this, "LoadBulletStr")});
        getHandlers().register("BulletFont", new ElementHandler[]{new ElementHandler(this, "LoadBulletFont")});
        getHandlers().register("LocalizeBulletFont",
                new ElementHandler[]{new ElementHandler(this, "LoadLocalizeBulletFont")});
        getHandlers().register("BulletFontSize", new ElementHandler[]{new ElementHandler(this, "LoadBulletFontSize")});
        getHandlers().register("TextPosAfterBullet",
                new ElementHandler[]{new ElementHandler(this, "LoadTextPosAfterBullet")});
        getHandlers().register("Flags", new ElementHandler[]{new ElementHandler(this, "LoadFlags")});
    }

    /**
     * Loads new paragraph to collection.
     */
    public void newParagraph() {
        // A Row without IX looks up Integer.MIN_VALUE, so all such rows share that one key.
        int idx = getAttributes().getInt("IX", Integer.MIN_VALUE);
        // A paragraph with the same IX is reused, so two Row elements with IX=0 leave one
        // paragraph that the second row's cells update.
        if (paragraphs.isExist(idx))
            paragraph = paragraphs.getAt(idx);
        else {
            // A new paragraph is tied to this reader's source node and gets its IX before it is
            // added.
            paragraph = new Paragraph(getSource());
            paragraph.setIX(idx);
            paragraphs.add(paragraph);
        }
    }

    /**
     * Applies value to paragraphs IndFirst value.
     */
    public void loadIndFirst() {
        applyMeasure(paragraph.getTopMargin());
    }

    /**
     * Applies value to paragraphs IndLeft value.
     */
    public void loadIndLeft() {
        applyMeasure(paragraph.getBottomMargin());
    }

    /**
     * Applies value to paragraphs IndRight value.
     */
    public void loadIndRight() {
        applyMeasure(paragraph.getLeftMargin());
    }

    /**
     * Applies value to paragraphs SpLine value.
     */
    public void loadSpLine() {
        applyMeasure(paragraph.getRightMargin());
    }

    /**
     * Applies value to paragraphs SpBefore value.
     */
    public void loadSpBefore() {
        applyMeasure(paragraph.getFirstLineIndent());
    }

    /**
     * Applies value to paragraphs SpAfter value.
     */
    public void loadSpAfter() {
        applyMeasure(paragraph.getSpaceBefore());
    }

    /**
     * Applies value to paragraphs HorzAlign value.
     */
    public void loadHorzAlign() {
        applyUnits(paragraph.getTabStops().getUfe());
        // When V is absent, Integer.MIN_VALUE is stored and overwrites any earlier value; the same
        // happens in loadBullet and loadLocalizeBulletFont.
        paragraph.getTabStops().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Applies value to paragraphs Bullet value.
     */
    public void loadBullet() {
        applyUnits(paragraph.getLineSpacing().getUfe());
        paragraph.getLineSpacing().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Applies value to paragraphs BulletStr value.
     */
    public void loadBulletStr() {
        applyStr2Value(paragraph.getStyleName());
    }

    /**
     * Applies value to paragraphs BulletFont value.
     */
    public void loadBulletFont() {
        applyUnits(paragraph.getDropCap().getUfe());
        // Temporary holder that applyString fills from the element, so the text can be inspected
        // before deciding what to store.
        StrValue str = new StrValue("");
        applyString(str);

        // Purely numeric text is taken as a font ID directly, so "3" stores 3 without a lookup.
        if (StringUtils.isDigits(str.getValue()))
            paragraph.getDropCap().setValue(IntFormatter.parse(str.getValue()));
        else {
            Font font = null;
            // Empty text skips the font lookup and leaves font null.
            if (str.getValue().length() > 0) {
                font = document.getFonts().getByName(str.getValue());
            }
            // An unknown or empty name keeps the current value, so a failed lookup never clears an
            // earlier setting. A known name stores that font's ID.
            paragraph.getDropCap().setValue((font != null) ? font.getID() : paragraph.getDropCap().getValue());
        }
    }

    /**
     * Applies value to paragraphs LocalizeBulletFont value.
     */
    public void loadLocalizeBulletFont() {
        applyUnits(paragraph.getShading().getUfe());
        paragraph.getShading().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Applies value to paragraphs BulletFontSize value.
     */
    public void loadBulletFontSize() {
        applyMeasure(paragraph.getSpaceAfter());
    }

    /**
     * Applies value to paragraphs TextPosAfterBullet value.
     */
    public void loadTextPosAfterBullet() {
        applyMeasure(paragraph.getLineHeight());
    }

    /**
     * Applies value to paragraphs Flags value.
     */
    public void loadFlags() {
        // Flags is applied as a fraction rather than read from V as an integer.
        applyFraction(paragraph.getKeepWithNext());
    }
}
