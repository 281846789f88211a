/*
 * Holds a text run's property children as one list per child element name, filled from XML and
 * written back out. The reading constructor walks the element's children, finds each child's local
 * name in elementNames, builds the element type tied to that position from the reader and appends
 * it to the matching list. writeTo emits every stored item list by list, in the fixed order of
 * elementNames, between a call to addRelationship and a call to writeEndElement on the writer.
 * Both constructors call initFields first, so every list exists before any item is added or
 * written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Text Run Properties
 */
public class RunProperties5 extends XmlElementBase {
    /**
     * One list per recognised child name, declared in the same order as elementNames; a list stays
     * empty when its child never appeared, and holds several items when the same child appeared
     * several times, because each occurrence is appended rather than replacing the one before.
     */
    private ItemList<ValueElement14> rStyleItems;
    private ItemList<RunFonts> rFontsItems;
    private ItemList<WordValueElement2> boldItems;
    /**
     * Kept apart from boldItems even though both hold WordValueElement2, so that items read from
     * "bCs" are written back under "bCs" and items read from "b" under "b".
     */
    private ItemList<WordValueElement2> boldCsItems;
    private ItemList<WordValueElement2> italicItems;
    private ItemList<WordValueElement2> italicCsItems;
    private ItemList<WordValueElement2> capsItems;
    private ItemList<WordValueElement2> smallCapsItems;
    private ItemList<WordValueElement2> strikeItems;
    private ItemList<WordValueElement2> doubleStrikeItems;
    private ItemList<WordValueElement2> outlineItems;
    private ItemList<WordValueElement2> shadowItems;
    private ItemList<WordValueElement2> embossItems;
    private ItemList<WordValueElement2> imprintItems;
    private ItemList<WordValueElement2> noProofItems;
    private ItemList<WordValueElement2> snapToGridItems;
    private ItemList<WordValueElement2> vanishItems;
    private ItemList<WordValueElement2> webHiddenItems;
    private ItemList<ThemedColorElement> colorItems;
    private ItemList<IntValueElement6> spacingItems;
    /**
     * Filled from children whose local name is "w", the same text as the prefix writeTo passes to
     * every child.
     */
    private ItemList<IntValueElement> widthItems;
    private ItemList<ValueElement15> kernItems;
    private ItemList<IntValueElement5> positionItems;
    /**
     * sizeItems, sizeCsItems and kernItems share the ValueElement15 type; only the list an item
     * lands in decides whether it is written back as "sz", "szCs" or "kern".
     */
    private ItemList<ValueElement15> sizeItems;
    private ItemList<ValueElement15> sizeCsItems;
    private ItemList<WordValueElement3> highlightItems;
    private ItemList<WordColorElement> underlineItems;
    private ItemList<WidthElement> effectItems;
    private ItemList<FontEmphasis> borderItems;
    private ItemList<ShapeFactory> shadingItems;
    private ItemList<WordIdElement2> fitTextItems;
    private ItemList<LineWidth> vertAlignItems;
    private ItemList<WordValueElement2> rtlItems;
    private ItemList<WordValueElement2> complexScriptItems;
    private ItemList<IntValueElement2> emphasisItems;
    private ItemList<Language> languageItems;
    private ItemList<EastAsianLayout> eastAsianLayoutItems;
    private ItemList<WordValueElement2> specVanishItems;
    private ItemList<WordValueElement2> oMathItems;
    /**
     * Each name's position is the case number the constructor's switch uses to pick a list, and
     * writeTo follows the same order; inserting a name shifts every later position, so adding one
     * before "b" would move "b" to 3 and send bold children into the boldCsItems case unless every
     * later case number moves with it.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("rStyle", "rFonts", "b", "bCs", "i", "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "snapToGrid", "vanish", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "eastAsianLayout", "specVanish", "oMath");


    /**
     * Initializes a new instance of the RunProperties5 class.
     * Uses the specified reader to get the data that initializes its field.
     *
     * @param reader The reader that contains the data to be read.
     */
    public RunProperties5(final XmlReader reader) {
        // Must run before parseChildren, because the handler calls addItem on these lists and each
        // field is still null until initFields assigns it, which would end in a
        // NullPointerException on the first recognised child.
        this.initFields();
        // parseChildren is handed an anonymous ChildHandler whose handleChild is called for the
        // children being parsed; the handler reaches this instance's lists through
        // RunProperties5.this and uses the final reader parameter captured from the constructor.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The switch key is the position of the captured reader's current local name in
                // elementNames; for a child named "i" indexOf gives 4, so the case below builds a
                // WordValueElement2 and appends it to italicItems.
                switch (RunProperties5.elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // Every case passes the same reader to the element's constructor, so that
                        // constructor reads the content of the child the reader is positioned on
                        // before the item is stored.
                        ValueElement14 rStyle = new ValueElement14(reader);
                        RunProperties5.this.rStyleItems.addItem(rStyle);
                        break;
                    case 1:
                        // "rFonts" is the only name at position 1 and is the only child read as
                        // RunFonts.
                        RunFonts rFonts = new RunFonts(reader);
                        RunProperties5.this.rFontsItems.addItem(rFonts);
                        break;
                    case 2:
                        // Positions 2 to 17 all build WordValueElement2; only the list they are
                        // appended to differs, and that list alone decides the name used when
                        // writing.
                        WordValueElement2 bold = new WordValueElement2(reader);
                        RunProperties5.this.boldItems.addItem(bold);
                        break;
                    case 3:
                        WordValueElement2 boldCs = new WordValueElement2(reader);
                        RunProperties5.this.boldCsItems.addItem(boldCs);
                        break;
                    case 4:
                        WordValueElement2 italic = new WordValueElement2(reader);
                        RunProperties5.this.italicItems.addItem(italic);
                        break;
                    case 5:
                        WordValueElement2 italicCs = new WordValueElement2(reader);
                        RunProperties5.this.italicCsItems.addItem(italicCs);
                        break;
                    case 6:
                        WordValueElement2 caps = new WordValueElement2(reader);
                        RunProperties5.this.capsItems.addItem(caps);
                        break;
                    case 7:
                        WordValueElement2 smallCaps = new WordValueElement2(reader);
                        RunProperties5.this.smallCapsItems.addItem(smallCaps);
                        break;
                    case 8:
                        WordValueElement2 strike = new WordValueElement2(reader);
                        RunProperties5.this.strikeItems.addItem(strike);
                        break;
                    case 9:
                        // The child name is "dstrike" while the list is named doubleStrikeItems;
                        // writeTo writes these items back as "dstrike".
                        WordValueElement2 doubleStrike = new WordValueElement2(reader);
                        RunProperties5.this.doubleStrikeItems.addItem(doubleStrike);
                        break;
                    case 10:
                        WordValueElement2 outline = new WordValueElement2(reader);
                        RunProperties5.this.outlineItems.addItem(outline);
                        break;
                    case 11:
                        WordValueElement2 shadow = new WordValueElement2(reader);
                        RunProperties5.this.shadowItems.addItem(shadow);
                        break;
                    case 12:
                        WordValueElement2 emboss = new WordValueElement2(reader);
                        RunProperties5.this.embossItems.addItem(emboss);
                        break;
                    case 13:
                        WordValueElement2 imprint = new WordValueElement2(reader);
                        RunProperties5.this.imprintItems.addItem(imprint);
                        break;
                    case 14:
                        WordValueElement2 noProof = new WordValueElement2(reader);
                        RunProperties5.this.noProofItems.addItem(noProof);
                        break;
                    case 15:
                        WordValueElement2 snapToGrid = new WordValueElement2(reader);
                        RunProperties5.this.snapToGridItems.addItem(snapToGrid);
                        break;
                    case 16:
                        WordValueElement2 vanish = new WordValueElement2(reader);
                        RunProperties5.this.vanishItems.addItem(vanish);
                        break;
                    case 17:
                        WordValueElement2 webHidden = new WordValueElement2(reader);
                        RunProperties5.this.webHiddenItems.addItem(webHidden);
                        break;
                    case 18:
                        // "color" at position 18 is the only child read as ThemedColorElement.
                        ThemedColorElement color = new ThemedColorElement(reader);
                        RunProperties5.this.colorItems.addItem(color);
                        break;
                    case 19:
                        IntValueElement6 spacing = new IntValueElement6(reader);
                        RunProperties5.this.spacingItems.addItem(spacing);
                        break;
                    case 20:
                        // The child named "w" at position 20 goes to widthItems as an
                        // IntValueElement.
                        IntValueElement w = new IntValueElement(reader);
                        RunProperties5.this.widthItems.addItem(w);
                        break;
                    case 21:
                        // Positions 21, 23 and 24 ("kern", "sz", "szCs") all build ValueElement15
                        // and differ only by target list; for "sz" indexOf gives 23 and the item
                        // lands in sizeItems.
                        ValueElement15 kern = new ValueElement15(reader);
                        RunProperties5.this.kernItems.addItem(kern);
                        break;
                    case 22:
                        IntValueElement5 position = new IntValueElement5(reader);
                        RunProperties5.this.positionItems.addItem(position);
                        break;
                    case 23:
                        ValueElement15 sz = new ValueElement15(reader);
                        RunProperties5.this.sizeItems.addItem(sz);
                        break;
                    case 24:
                        ValueElement15 szCs = new ValueElement15(reader);
                        RunProperties5.this.sizeCsItems.addItem(szCs);
                        break;
                    case 25:
                        WordValueElement3 highlight = new WordValueElement3(reader);
                        RunProperties5.this.highlightItems.addItem(highlight);
                        break;
                    case 26:
                        // The child named "u" is read as WordColorElement into underlineItems, and
                        // writeTo writes it back as "u".
                        WordColorElement u = new WordColorElement(reader);
                        RunProperties5.this.underlineItems.addItem(u);
                        break;
                    case 27:
                        WidthElement effect = new WidthElement(reader);
                        RunProperties5.this.effectItems.addItem(effect);
                        break;
                    case 28:
                        // "bdr" is read as FontEmphasis and appended to borderItems.
                        FontEmphasis bdr = new FontEmphasis(reader);
                        RunProperties5.this.borderItems.addItem(bdr);
                        break;
                    case 29:
                        // "shd" is read as ShapeFactory and appended to shadingItems.
                        ShapeFactory shd = new ShapeFactory(reader);
                        RunProperties5.this.shadingItems.addItem(shd);
                        break;
                    case 30:
                        WordIdElement2 fitText = new WordIdElement2(reader);
                        RunProperties5.this.fitTextItems.addItem(fitText);
                        break;
                    case 31:
                        LineWidth vertAlign = new LineWidth(reader);
                        RunProperties5.this.vertAlignItems.addItem(vertAlign);
                        break;
                    case 32:
                        WordValueElement2 rtl = new WordValueElement2(reader);
                        RunProperties5.this.rtlItems.addItem(rtl);
                        break;
                    case 33:
                        // The child named "cs" at position 33 is stored in complexScriptItems and
                        // written back as "cs".
                        WordValueElement2 cs = new WordValueElement2(reader);
                        RunProperties5.this.complexScriptItems.addItem(cs);
                        break;
                    case 34:
                        // "em" at position 34 is read as IntValueElement2 into emphasisItems.
                        IntValueElement2 em = new IntValueElement2(reader);
                        RunProperties5.this.emphasisItems.addItem(em);
                        break;
                    case 35:
                        Language lang = new Language(reader);
                        RunProperties5.this.languageItems.addItem(lang);
                        break;
                    case 36:
                        EastAsianLayout eastAsianLayout = new EastAsianLayout(reader);
                        RunProperties5.this.eastAsianLayoutItems.addItem(eastAsianLayout);
                        break;
                    case 37:
                        WordValueElement2 specVanish = new WordValueElement2(reader);
                        RunProperties5.this.specVanishItems.addItem(specVanish);
                        break;
                    case 38:
                        WordValueElement2 oMath = new WordValueElement2(reader);
                        RunProperties5.this.oMathItems.addItem(oMath);
                        break;
                    // Any local name matching none of the 39 cases leaves every list unchanged and
                    // returns false, so parseChildren is told this child was not taken.
                    default:
                        return false;
                }

                // Returning true tells parseChildren that the child was consumed after its item
                // was appended.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the RunProperties5 class.
     */
    public RunProperties5() {
        // Without a reader every list is left empty, so writeTo on such an instance emits only
        // addRelationship and writeEndElement with no children between them until items are added.
        this.initFields();
    }

    /**
     * Creates a fresh, empty list for every field and replaces any list already assigned; a field
     * left out here would stay null and make both the reading constructor and writeTo fail on it.
     */
    private void initFields() {
        this.rStyleItems = new ItemList<ValueElement14>();
        this.rFontsItems = new ItemList<RunFonts>();
        this.boldItems = new ItemList<WordValueElement2>();
        this.boldCsItems = new ItemList<WordValueElement2>();
        this.italicItems = new ItemList<WordValueElement2>();
        this.italicCsItems = new ItemList<WordValueElement2>();
        this.capsItems = new ItemList<WordValueElement2>();
        this.smallCapsItems = new ItemList<WordValueElement2>();
        this.strikeItems = new ItemList<WordValueElement2>();
        this.doubleStrikeItems = new ItemList<WordValueElement2>();
        this.outlineItems = new ItemList<WordValueElement2>();
        this.shadowItems = new ItemList<WordValueElement2>();
        this.embossItems = new ItemList<WordValueElement2>();
        this.imprintItems = new ItemList<WordValueElement2>();
        this.noProofItems = new ItemList<WordValueElement2>();
        this.snapToGridItems = new ItemList<WordValueElement2>();
        this.vanishItems = new ItemList<WordValueElement2>();
        this.webHiddenItems = new ItemList<WordValueElement2>();
        this.colorItems = new ItemList<ThemedColorElement>();
        this.spacingItems = new ItemList<IntValueElement6>();
        this.widthItems = new ItemList<IntValueElement>();
        this.kernItems = new ItemList<ValueElement15>();
        this.positionItems = new ItemList<IntValueElement5>();
        this.sizeItems = new ItemList<ValueElement15>();
        this.sizeCsItems = new ItemList<ValueElement15>();
        this.highlightItems = new ItemList<WordValueElement3>();
        this.underlineItems = new ItemList<WordColorElement>();
        this.effectItems = new ItemList<WidthElement>();
        this.borderItems = new ItemList<FontEmphasis>();
        this.shadingItems = new ItemList<ShapeFactory>();
        this.fitTextItems = new ItemList<WordIdElement2>();
        this.vertAlignItems = new ItemList<LineWidth>();
        this.rtlItems = new ItemList<WordValueElement2>();
        this.complexScriptItems = new ItemList<WordValueElement2>();
        this.emphasisItems = new ItemList<IntValueElement2>();
        this.languageItems = new ItemList<Language>();
        this.eastAsianLayoutItems = new ItemList<EastAsianLayout>();
        this.specVanishItems = new ItemList<WordValueElement2>();
        this.oMathItems = new ItemList<WordValueElement2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Uses the prefix and localName the caller passes in, while each child below is always
        // written with the fixed prefix "w" and its own name, whatever prefix this element was
        // given.
        writer.addRelationship(prefix, localName, null);

        // Each block gets an iterator over one list, writes its items in the order they were
        // appended and then disposes the iterator; blocks run in elementNames order, so input with
        // "i" before "b" is written with "b" first, then "i".
        Iterator<ValueElement14> rStyleEnum = this.rStyleItems.getEnumerator();
        try {
            while (rStyleEnum.hasNext()) {
                ValueElement14 rStyle = rStyleEnum.next();
                rStyle.writeTo("w", writer, "rStyle");
            }
        } finally {
            // Runs in finally so an iterator that implements Disposable is disposed even when a
            // child's writeTo throws; an iterator that does not implement it is simply left alone.
            if (TypeUtil.isAssignable(rStyleEnum, Disposable.class)) ((Disposable) rStyleEnum).dispose();
        }

        // Font children are written right after rStyle, keeping the position-1 slot of
        // elementNames.
        Iterator<RunFonts> rFontsEnum = this.rFontsItems.getEnumerator();
        try {
            while (rFontsEnum.hasNext()) {
                RunFonts rFonts = rFontsEnum.next();
                rFonts.writeTo("w", writer, "rFonts");
            }
        } finally {
            if (TypeUtil.isAssignable(rFontsEnum, Disposable.class)) ((Disposable) rFontsEnum).dispose();
        }

        // An instance holding two bold items writes "b" twice here, once per stored item, before
        // any "bCs" item.
        Iterator<WordValueElement2> boldEnum = this.boldItems.getEnumerator();
        try {
            while (boldEnum.hasNext()) {
                WordValueElement2 bold = boldEnum.next();
                bold.writeTo("w", writer, "b");
            }
        } finally {
            if (TypeUtil.isAssignable(boldEnum, Disposable.class)) ((Disposable) boldEnum).dispose();
        }

        Iterator<WordValueElement2> boldCsEnum = this.boldCsItems.getEnumerator();
        try {
            while (boldCsEnum.hasNext()) {
                WordValueElement2 boldCs = boldCsEnum.next();
                boldCs.writeTo("w", writer, "bCs");
            }
        } finally {
            if (TypeUtil.isAssignable(boldCsEnum, Disposable.class)) ((Disposable) boldCsEnum).dispose();
        }

        Iterator<WordValueElement2> italicEnum = this.italicItems.getEnumerator();
        try {
            while (italicEnum.hasNext()) {
                WordValueElement2 italic = italicEnum.next();
                italic.writeTo("w", writer, "i");
            }
        } finally {
            if (TypeUtil.isAssignable(italicEnum, Disposable.class)) ((Disposable) italicEnum).dispose();
        }

        Iterator<WordValueElement2> italicCsEnum = this.italicCsItems.getEnumerator();
        try {
            while (italicCsEnum.hasNext()) {
                WordValueElement2 italicCs = italicCsEnum.next();
                italicCs.writeTo("w", writer, "iCs");
            }
        } finally {
            if (TypeUtil.isAssignable(italicCsEnum, Disposable.class)) ((Disposable) italicCsEnum).dispose();
        }

        Iterator<WordValueElement2> capsEnum = this.capsItems.getEnumerator();
        try {
            while (capsEnum.hasNext()) {
                WordValueElement2 caps = capsEnum.next();
                caps.writeTo("w", writer, "caps");
            }
        } finally {
            if (TypeUtil.isAssignable(capsEnum, Disposable.class)) ((Disposable) capsEnum).dispose();
        }

        Iterator<WordValueElement2> smallCapsEnum = this.smallCapsItems.getEnumerator();
        try {
            while (smallCapsEnum.hasNext()) {
                WordValueElement2 smallCaps = smallCapsEnum.next();
                smallCaps.writeTo("w", writer, "smallCaps");
            }
        } finally {
            if (TypeUtil.isAssignable(smallCapsEnum, Disposable.class)) ((Disposable) smallCapsEnum).dispose();
        }

        Iterator<WordValueElement2> strikeEnum = this.strikeItems.getEnumerator();
        try {
            while (strikeEnum.hasNext()) {
                WordValueElement2 strike = strikeEnum.next();
                strike.writeTo("w", writer, "strike");
            }
        } finally {
            if (TypeUtil.isAssignable(strikeEnum, Disposable.class)) ((Disposable) strikeEnum).dispose();
        }

        // Written under "dstrike", matching the name the constructor read, not the field's longer
        // name.
        Iterator<WordValueElement2> doubleStrikeEnum = this.doubleStrikeItems.getEnumerator();
        try {
            while (doubleStrikeEnum.hasNext()) {
                WordValueElement2 dStrike = doubleStrikeEnum.next();
                dStrike.writeTo("w", writer, "dstrike");
            }
        } finally {
            if (TypeUtil.isAssignable(doubleStrikeEnum, Disposable.class)) ((Disposable) doubleStrikeEnum).dispose();
        }

        Iterator<WordValueElement2> outlineEnum = this.outlineItems.getEnumerator();
        try {
            while (outlineEnum.hasNext()) {
                WordValueElement2 outline = outlineEnum.next();
                outline.writeTo("w", writer, "outline");
            }
        } finally {
            if (TypeUtil.isAssignable(outlineEnum, Disposable.class)) ((Disposable) outlineEnum).dispose();
        }

        Iterator<WordValueElement2> shadowEnum = this.shadowItems.getEnumerator();
        try {
            while (shadowEnum.hasNext()) {
                WordValueElement2 shadow = shadowEnum.next();
                shadow.writeTo("w", writer, "shadow");
            }
        } finally {
            if (TypeUtil.isAssignable(shadowEnum, Disposable.class)) ((Disposable) shadowEnum).dispose();
        }

        Iterator<WordValueElement2> embossEnum = this.embossItems.getEnumerator();
        try {
            while (embossEnum.hasNext()) {
                WordValueElement2 emboss = embossEnum.next();
                emboss.writeTo("w", writer, "emboss");
            }
        } finally {
            if (TypeUtil.isAssignable(embossEnum, Disposable.class)) ((Disposable) embossEnum).dispose();
        }

        Iterator<WordValueElement2> imprintEnum = this.imprintItems.getEnumerator();
        try {
            while (imprintEnum.hasNext()) {
                WordValueElement2 imprint = imprintEnum.next();
                imprint.writeTo("w", writer, "imprint");
            }
        } finally {
            if (TypeUtil.isAssignable(imprintEnum, Disposable.class)) ((Disposable) imprintEnum).dispose();
        }

        Iterator<WordValueElement2> noProofEnum = this.noProofItems.getEnumerator();
        try {
            while (noProofEnum.hasNext()) {
                WordValueElement2 noProof = noProofEnum.next();
                noProof.writeTo("w", writer, "noProof");
            }
        } finally {
            if (TypeUtil.isAssignable(noProofEnum, Disposable.class)) ((Disposable) noProofEnum).dispose();
        }

        Iterator<WordValueElement2> snapToGridEnum = this.snapToGridItems.getEnumerator();
        try {
            while (snapToGridEnum.hasNext()) {
                WordValueElement2 snapToGrid = snapToGridEnum.next();
                snapToGrid.writeTo("w", writer, "snapToGrid");
            }
        } finally {
            if (TypeUtil.isAssignable(snapToGridEnum, Disposable.class)) ((Disposable) snapToGridEnum).dispose();
        }

        Iterator<WordValueElement2> vanishEnum = this.vanishItems.getEnumerator();
        try {
            while (vanishEnum.hasNext()) {
                WordValueElement2 vanish = vanishEnum.next();
                vanish.writeTo("w", writer, "vanish");
            }
        } finally {
            if (TypeUtil.isAssignable(vanishEnum, Disposable.class)) ((Disposable) vanishEnum).dispose();
        }

        Iterator<WordValueElement2> webHiddenEnum = this.webHiddenItems.getEnumerator();
        try {
            while (webHiddenEnum.hasNext()) {
                WordValueElement2 webHidden = webHiddenEnum.next();
                webHidden.writeTo("w", writer, "webHidden");
            }
        } finally {
            if (TypeUtil.isAssignable(webHiddenEnum, Disposable.class)) ((Disposable) webHiddenEnum).dispose();
        }

        // Color items follow the sixteen WordValueElement2 blocks, as "color" follows "webHidden"
        // in elementNames.
        Iterator<ThemedColorElement> colorEnum = this.colorItems.getEnumerator();
        try {
            while (colorEnum.hasNext()) {
                ThemedColorElement color = colorEnum.next();
                color.writeTo("w", writer, "color");
            }
        } finally {
            if (TypeUtil.isAssignable(colorEnum, Disposable.class)) ((Disposable) colorEnum).dispose();
        }

        Iterator<IntValueElement6> spacingEnum = this.spacingItems.getEnumerator();
        try {
            while (spacingEnum.hasNext()) {
                IntValueElement6 spacing = spacingEnum.next();
                spacing.writeTo("w", writer, "spacing");
            }
        } finally {
            if (TypeUtil.isAssignable(spacingEnum, Disposable.class)) ((Disposable) spacingEnum).dispose();
        }

        // The width items are written with both prefix and local name "w", matching position 20
        // where they were read.
        Iterator<IntValueElement> widthEnum = this.widthItems.getEnumerator();
        try {
            while (widthEnum.hasNext()) {
                IntValueElement w = widthEnum.next();
                w.writeTo("w", writer, "w");
            }
        } finally {
            if (TypeUtil.isAssignable(widthEnum, Disposable.class)) ((Disposable) widthEnum).dispose();
        }

        Iterator<ValueElement15> kernEnum = this.kernItems.getEnumerator();
        try {
            while (kernEnum.hasNext()) {
                ValueElement15 kern = kernEnum.next();
                kern.writeTo("w", writer, "kern");
            }
        } finally {
            if (TypeUtil.isAssignable(kernEnum, Disposable.class)) ((Disposable) kernEnum).dispose();
        }

        Iterator<IntValueElement5> positionEnum = this.positionItems.getEnumerator();
        try {
            while (positionEnum.hasNext()) {
                IntValueElement5 position = positionEnum.next();
                position.writeTo("w", writer, "position");
            }
        } finally {
            if (TypeUtil.isAssignable(positionEnum, Disposable.class)) ((Disposable) positionEnum).dispose();
        }

        // "sz" is written before "szCs", matching positions 23 and 24 in elementNames.
        Iterator<ValueElement15> sizeEnum = this.sizeItems.getEnumerator();
        try {
            while (sizeEnum.hasNext()) {
                ValueElement15 sz = sizeEnum.next();
                sz.writeTo("w", writer, "sz");
            }
        } finally {
            if (TypeUtil.isAssignable(sizeEnum, Disposable.class)) ((Disposable) sizeEnum).dispose();
        }

        Iterator<ValueElement15> sizeCsEnum = this.sizeCsItems.getEnumerator();
        try {
            while (sizeCsEnum.hasNext()) {
                ValueElement15 szCs = sizeCsEnum.next();
                szCs.writeTo("w", writer, "szCs");
            }
        } finally {
            if (TypeUtil.isAssignable(sizeCsEnum, Disposable.class)) ((Disposable) sizeCsEnum).dispose();
        }

        Iterator<WordValueElement3> highlightEnum = this.highlightItems.getEnumerator();
        try {
            while (highlightEnum.hasNext()) {
                WordValueElement3 highlight = highlightEnum.next();
                highlight.writeTo("w", writer, "highlight");
            }
        } finally {
            if (TypeUtil.isAssignable(highlightEnum, Disposable.class)) ((Disposable) highlightEnum).dispose();
        }

        // Underline items are written back as "u", the same short name the constructor matched.
        Iterator<WordColorElement> underlineEnum = this.underlineItems.getEnumerator();
        try {
            while (underlineEnum.hasNext()) {
                WordColorElement u = underlineEnum.next();
                u.writeTo("w", writer, "u");
            }
        } finally {
            if (TypeUtil.isAssignable(underlineEnum, Disposable.class)) ((Disposable) underlineEnum).dispose();
        }

        Iterator<WidthElement> effectEnum = this.effectItems.getEnumerator();
        try {
            while (effectEnum.hasNext()) {
                WidthElement effect = effectEnum.next();
                effect.writeTo("w", writer, "effect");
            }
        } finally {
            if (TypeUtil.isAssignable(effectEnum, Disposable.class)) ((Disposable) effectEnum).dispose();
        }

        // FontEmphasis items from borderItems are written back under "bdr".
        Iterator<FontEmphasis> borderEnum = this.borderItems.getEnumerator();
        try {
            while (borderEnum.hasNext()) {
                FontEmphasis bdr = borderEnum.next();
                bdr.writeTo("w", writer, "bdr");
            }
        } finally {
            if (TypeUtil.isAssignable(borderEnum, Disposable.class)) ((Disposable) borderEnum).dispose();
        }

        // ShapeFactory items from shadingItems are written back under "shd".
        Iterator<ShapeFactory> shadingEnum = this.shadingItems.getEnumerator();
        try {
            while (shadingEnum.hasNext()) {
                ShapeFactory shd = shadingEnum.next();
                shd.writeTo("w", writer, "shd");
            }
        } finally {
            if (TypeUtil.isAssignable(shadingEnum, Disposable.class)) ((Disposable) shadingEnum).dispose();
        }

        Iterator<WordIdElement2> fitTextEnum = this.fitTextItems.getEnumerator();
        try {
            while (fitTextEnum.hasNext()) {
                WordIdElement2 fitText = fitTextEnum.next();
                fitText.writeTo("w", writer, "fitText");
            }
        } finally {
            if (TypeUtil.isAssignable(fitTextEnum, Disposable.class)) ((Disposable) fitTextEnum).dispose();
        }

        Iterator<LineWidth> vertAlignEnum = this.vertAlignItems.getEnumerator();
        try {
            while (vertAlignEnum.hasNext()) {
                LineWidth vertAlign = vertAlignEnum.next();
                vertAlign.writeTo("w", writer, "vertAlign");
            }
        } finally {
            if (TypeUtil.isAssignable(vertAlignEnum, Disposable.class)) ((Disposable) vertAlignEnum).dispose();
        }

        Iterator<WordValueElement2> rtlEnum = this.rtlItems.getEnumerator();
        try {
            while (rtlEnum.hasNext()) {
                WordValueElement2 rtl = rtlEnum.next();
                rtl.writeTo("w", writer, "rtl");
            }
        } finally {
            if (TypeUtil.isAssignable(rtlEnum, Disposable.class)) ((Disposable) rtlEnum).dispose();
        }

        // complexScriptItems are written under "cs", the name read at position 33.
        Iterator<WordValueElement2> complexScriptEnum = this.complexScriptItems.getEnumerator();
        try {
            while (complexScriptEnum.hasNext()) {
                WordValueElement2 cs = complexScriptEnum.next();
                cs.writeTo("w", writer, "cs");
            }
        } finally {
            if (TypeUtil.isAssignable(complexScriptEnum, Disposable.class)) ((Disposable) complexScriptEnum).dispose();
        }

        // IntValueElement2 items from emphasisItems are written under "em".
        Iterator<IntValueElement2> emphasisEnum = this.emphasisItems.getEnumerator();
        try {
            while (emphasisEnum.hasNext()) {
                IntValueElement2 em = emphasisEnum.next();
                em.writeTo("w", writer, "em");
            }
        } finally {
            if (TypeUtil.isAssignable(emphasisEnum, Disposable.class)) ((Disposable) emphasisEnum).dispose();
        }

        // Language items are written under "lang", the name they were read from at position 35.
        Iterator<Language> languageEnum = this.languageItems.getEnumerator();
        try {
            while (languageEnum.hasNext()) {
                Language lang = languageEnum.next();
                lang.writeTo("w", writer, "lang");
            }
        } finally {
            if (TypeUtil.isAssignable(languageEnum, Disposable.class)) ((Disposable) languageEnum).dispose();
        }

        Iterator<EastAsianLayout> eastAsianLayoutEnum = this.eastAsianLayoutItems.getEnumerator();
        try {
            while (eastAsianLayoutEnum.hasNext()) {
                EastAsianLayout eastAsianLayout = eastAsianLayoutEnum.next();
                eastAsianLayout.writeTo("w", writer, "eastAsianLayout");
            }
        } finally {
            if (TypeUtil.isAssignable(eastAsianLayoutEnum, Disposable.class)) ((Disposable) eastAsianLayoutEnum).dispose();
        }

        Iterator<WordValueElement2> specVanishEnum = this.specVanishItems.getEnumerator();
        try {
            while (specVanishEnum.hasNext()) {
                WordValueElement2 specVanish = specVanishEnum.next();
                specVanish.writeTo("w", writer, "specVanish");
            }
        } finally {
            if (TypeUtil.isAssignable(specVanishEnum, Disposable.class)) ((Disposable) specVanishEnum).dispose();
        }

        // oMath is the last name in elementNames, so these items are written after every other
        // list.
        Iterator<WordValueElement2> oMathEnum = this.oMathItems.getEnumerator();
        try {
            while (oMathEnum.hasNext()) {
                WordValueElement2 oMath = oMathEnum.next();
                oMath.writeTo("w", writer, "oMath");
            }
        } finally {
            if (TypeUtil.isAssignable(oMathEnum, Disposable.class)) ((Disposable) oMathEnum).dispose();
        }

        // Runs after all 39 lists have been written, and also when every list is empty, pairing
        // with the addRelationship call at the start of this method.
        writer.writeEndElement();
    }
}
