/*
 * Copies text run character properties between a RunProperties3 element and a portion format seen
 * as a ShapeTextOwner. write reads a parsed element into the owner: line, fill, effect and
 * highlight data go to their serializers, and the underline line and fill choices are resolved by
 * element name through lnFillNames. It then copies the plain settings, fonts and hyperlinks. read
 * goes the other way: it skips default formats and may swap in a copy backed by effective data. It
 * then gives the serializers factories and suppliers that create children on the run when called.
 * Both directions cast the owner to PortionFormat, so any other ShapeTextOwner fails there.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontFace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextCharacterPropertiesParser
{
    /**
     * Class-wide monitor used only by read.
     */
    private static final Object lock = new Object();

    /**
     * Copies parsed character properties into a text portion's format.
     * 
     * @param owner The format to fill.
     * @param props The parsed character properties; nothing is done when null.
     * @param context The context passed to the nested readers.
     */
    public static void write(final ShapeTextOwner owner, RunProperties3 props, SlideRenderContext context)
    {
        if (props == null)
            return;

        // Only the line is guarded against null. Fill, effects and highlight are passed on as
        // returned, null included, which leaves null handling to their serializers.
        if (props.getLine() != null)
            LineFormatSerializer.applyLineProperties(owner.getLineFormat(), props.getLine());
        
        FillFormatSerializer.applyFillProperties(owner.getFillFormat(), props.getFillProperties(), context);

        EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource()
        {
            @Override
            public Effects getEffectTarget()
            {
                return owner.getEffectFormat();
            }
        }, props.getEffects(), context);

        ColorFormatSerializer.applyColorReference(owner.getHighlightColor(), props.getHighlight());

        if (props.getUnderlineLine() != null)
        {
            // The cases match the positions of "uLnTx" and "uLn" in lnFillNames. Any other name,
            // including a fill name such as "uFill", reaches the default branch and throws with
            // the name in the message.
            switch (lnFillNames.indexOf(props.getUnderlineLine().getName()))
            {
                // For "uLnTx", no element content is read; only source 0 is stored. For "uLn", the
                // element's line properties are copied into the underline line format, and then
                // source 1 is stored.
                case 0:
                    owner.setUnderlineLineSource((byte)0);
                    break;
                case 1:
                    LineProperties w = (LineProperties)props.getUnderlineLine().getElement();
                    LineFormatSerializer.applyLineProperties(owner.getUnderlineLineFormat(), w);
                    owner.setUnderlineLineSource((byte)1);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"",
                        props.getUnderlineLine().getName(), "\""));
            }
        }
        
        if (props.getUnderlineFill() != null)
        {
            switch (lnFillNames.indexOf(props.getUnderlineFill().getName()))
            {
                // Same scheme as the underline line, using positions 2 and 3. Here the element is
                // a FillProperties, and its inner fill is passed on rather than the element
                // itself.
                case 2:
                    owner.setUnderlineFillSource((byte)0);
                    break;
                case 3:
                    FillProperties underlineFill = (FillProperties)props.getUnderlineFill().getElement();
                    FillFormatSerializer.applyFillProperties(owner.getUnderlineFillFormat(), underlineFill.getFill(), context);
                    owner.setUnderlineFillSource((byte)1);
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"",
                        props.getUnderlineFill().getName(), "\""));
            }
        }

        // Plain settings are copied as returned, with no defaults or range checks in this method.
        owner.setKumimoji(props.getKumimoji());
        owner.setLang(props.getLang());
        owner.setAltLang(props.getAltLang());
        owner.setFontSize(props.getFontSize());
        owner.setBold(props.getBold());
        owner.setItalic(props.getItalic());
        owner.setUnderline(props.getUnderline());
        owner.setStrike(props.getStrike());
        owner.setKerning(props.getKerning());
        owner.setCapitalization(props.getCapitalization());
        owner.setSpacing(props.getSpacing());
        owner.setNormalizeHeight(props.getNormalizeHeight());
        owner.setBaseline(props.getBaseline());
        owner.setNoProof(props.getNoProof());
        owner.setSmartTagClean(props.getSmartTagClean());
        owner.setBookmark(props.getBookmark());

        ((PortionFormat)owner).setError(props.getError());

        // 0xFFFFFFFF marks an unset smart tag id.
        if ((props.getSmartTagId() & 0xffffffffL) != 4294967295L)
            ((PortionFormat)owner).getSmartTag().setId(props.getSmartTagId());

        // Each font is converted and set only when its element is present, so an absent font
        // leaves the owner's current font untouched.
        if (props.getLatin() != null)
            owner.setLatinFont(FontStyles.toFontInfo(props.getLatin()));
        
        if (props.getEa() != null)
            owner.setEastAsianFont(FontStyles.toFontInfo(props.getEa()));
        
        if (props.getCs() != null)
            owner.setComplexScriptFont(FontStyles.toFontInfo(props.getCs()));
        
        if (props.getSym() != null)
            owner.setSymbolFont(FontStyles.toFontInfo(props.getSym()));

        HyperlinkUtils.applyHyperlinks(owner, props.getHlinkClick(), props.getHlinkMouseOver(), context);
    }

    /**
     * A null owner returns at once, because casting null succeeds and the null test
     * short-circuits. A non-PortionFormat owner fails at the cast.
     */
    public static void read(final ShapeTextOwner owner, final NullaryFunction<RunProperties3> supplier, SlideExportContext context)
    {
        PortionFormat format = (PortionFormat)owner;
        // The lock covers only the null and default check; the export below runs outside it.
        synchronized (lock)
        {
            if (owner == null || format.isDefaultFormat())
                return;
        }

        // Serialize a copy that falls back to the portion's effective data.
        if (context.isReady() && TypeUtil.isInstance(format.getParent(), TextPortion.class) &&
            format.getRoot() != null && format.getParent().getParent() != null && format.getAncestor() != null &&
            format.getOwner() != null)
        {
            // Reached only when the context is ready, the parent is a TextPortion, and the root,
            // grandparent, ancestor and owner are all set. Otherwise format stays the owner
            // itself.
            TextStyle3 effectiveData = format.getEffectiveDataInternal();
            // Effective data is read from the original before the copy exists. The copy then takes
            // the owner's values through assign and falls back to that data, and every later read
            // in this method uses the copy.
            format = new PortionFormat();
            format.assign((ElementBaseType)(PortionFormat)owner);
            format.setFallbackData(effectiveData);
        }

        // The run is obtained only after the default check. It is shared by all the factories and
        // suppliers below, and each of their ids pairs the run's identity hash with a fixed
        // method-name string.
        final RunProperties3 run = supplier.invoke();
        LineFormatSerializer.applyLinePropertiesSupplier(format.getLineFormat(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
            }

            @Override
            public Object invoke()
            {
                return getLineProperties();
            }

            public LineProperties getLineProperties()
            {
                return run.createLine();
            }
        });

        FillFormatSerializer.applyFillPropertiesFactory(format.getFillFormat(), new ElementHolder.Factory()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name)
            {
                return run.createFillProperties(name);
            }
        }, context);

        EffectListWriter.applyEffectsFromElement(format.getEffectFormat(), new ElementHolder.Factory()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(String name)
            {
                return run.createEffectProperties(name);
            }
        }, context);

        // The highlight element comes from run.createHighlight only when the color serializer
        // invokes this supplier.
        ColorFormatSerializer.applyDeferredColor(format.getHighlightColor(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
            }

            @Override
            public Object invoke()
            {
                return getHighlightColor();
            }

            public ColorChoice5 getHighlightColor()
            {
                return run.createHighlight();
            }
        });

        // Source -1 writes nothing, 0 only creates a "uLnTx" element, and 1 creates "uLn" filled
        // from the underline line format. Any other value throws, mirroring the name switch in
        // write.
        switch (format.getUnderlineLineSource())
        {
            case -1:
                break;
            case 0:
                run.createUnderlineLine("uLnTx");
                break;
            case 1:
                LineProperties w = (LineProperties)run.createUnderlineLine("uLn").getElement();
                LineFormatSerializer.applyLinePropertiesModel(format.getUnderlineLineFormat(), w);
                break;
            default:
                throw new InvalidStateException();
        }

        // Same mapping for the underline fill: -1 writes nothing, 0 only creates "uFillTx", and 1
        // creates "uFill" whose inner fill is produced through the factory below.
        switch (format.getUnderlineFillSource())
        {
            case -1:
                break;
            case 0:
                run.createUnderlineFill("uFillTx");
                break;
            case 1:
                // The FillProperties wrapper is created first, so the factory's id and create
                // calls refer to this wrapper and not to run.
                final FillProperties underlineFill = (FillProperties)run.createUnderlineFill("uFill").getElement();
                FillFormatSerializer.applyUnderlineFillPropertiesFactory(format.getUnderlineFillFormat(), new ElementHolder.Factory()
                {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(underlineFill) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name)
                    {
                        return underlineFill.createFill(name);
                    }
                }, true, context);

                break;
            default:
                throw new InvalidStateException();
        }

        // These plain settings are copied back without conditions, the reverse of the copy in
        // write.
        run.setKumimoji(format.getKumimoji());
        run.setLang(format.getLang());
        run.setAltLang(format.getAltLang());
        run.setFontSize(format.getFontSize());
        run.setBold(format.getBold());
        run.setItalic(format.getItalic());
        run.setUnderline(format.getUnderline());
        run.setStrike(format.getStrike());
        run.setKerning(format.getKerning());
        run.setCapitalization(format.getCapitalization());
        run.setSpacing(format.getSpacing());
        run.setNormalizeHeight(format.getNormalizeHeight());
        run.setBaseline(format.getBaseline());
        run.setNoProof(format.getNoProof());
        run.setSmartTagClean(format.getSmartTagClean());

        // For example, an id of -1 masked with 0xffffffffL gives 4294967295, so it is skipped and
        // the run keeps its own value.
        if ((format.getSmartTag().getId() & 0xffffffffL) != 4294967295L)
            run.setSmartTagId(format.getSmartTag().getId());

        run.setBookmark(format.getBookmark());
        run.setError(format.getError());

        // Each of the four fonts gets its own supplier, which creates the matching child (latin,
        // ea, cs or sym) on run when FontStyles invokes it.
        FontStyles.applyFontLazy(format.getLatinFont(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
            }

            @Override
            public Object invoke()
            {
                return getFontFace();
            }

            public FontFace2 getFontFace()
            {
                return run.createLatin();
            }
        });

        FontStyles.applyFontLazy(format.getEastAsianFont(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
            }

            @Override
            public Object invoke()
            {
                return getFontFace();
            }

            public FontFace2 getFontFace()
            {
                return run.createEa();
            }
        });

        FontStyles.applyFontLazy(format.getComplexScriptFont(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
            }

            @Override
            public Object invoke()
            {
                return getFontFace();
            }

            public FontFace2 getFontFace()
            {
                return run.createCs();
            }
        });

        FontStyles.applyFontLazy(format.getSymbolFont(), new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
            }

            @Override
            public Object invoke()
            {
                return getFontFace();
            }

            public FontFace2 getFontFace()
            {
                return run.createSym();
            }
        });

        // The click and mouse-over hyperlinks each get a separate supplier. HyperlinkUtils
        // receives format, which may be the fallback copy, rather than the original owner.
        HyperlinkUtils.applyHyperlinksLazy(format, new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkClick()";
            }

            @Override
            public Object invoke()
            {
                return getHyperlink();
            }

            public Hyperlink3 getHyperlink()
            {
                return run.createHlinkClick();
            }
        }, new NullaryFunction()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(run) +
                    "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkMouseOver()";
            }

            @Override
            public Object invoke()
            {
                return getHyperlink();
            }

            public Hyperlink3 getHyperlink()
            {
                return run.createHlinkMouseOver();
            }
        }, context);
    }

    /**
     * The order of these names fixes the indexes both underline switches in write depend on:
     * "uLnTx" is 0, "uLn" 1, "uFillTx" 2 and "uFill" 3. Reordering the names would send valid
     * elements to the throwing default branch.
     */
    private static final StringIndexMap lnFillNames = new StringIndexMap("uLnTx", "uLn", "uFillTx", "uFill");
}
