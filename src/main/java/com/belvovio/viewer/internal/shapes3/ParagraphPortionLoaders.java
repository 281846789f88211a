package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.DateTimeField;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink6;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpanElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.converters.engines.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.converters.engines.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Iterator;

class ParagraphPortionLoaders {
    // maps element names of a paragraph to the loader that turns them into a portion
    private static final Dictionary2<String, PortionLoader> PortionLoaders;

    static {
        PortionLoaders = new Dictionary2();
        PortionLoaders.set_Item("_TEXT", new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadTextPortion(Aspose" +
                        ".Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadTextPortion(portion, pElementData, element, styleBuilder,
                        pFontFace);
            }
        });
        PortionLoaders.set_Item("text:span", new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadSpanPortion(Aspose" +
                        ".Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadFieldPortion(portion, pElementData, element, styleBuilder,
                        pFontFace);
            }
        });
        PortionLoaders.set_Item(TextRunWriter.lineBreakTag, new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadLineBreak(Aspose" +
                        ".Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadLineBreak(portion, pElementData, element, styleBuilder, pFontFace);
            }
        });
        PortionLoaders.set_Item(TextRunWriter.hyperlinkTag, new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadLink(Aspose.Slides" +
                        ".Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadLink(portion, pElementData, element, styleBuilder, pFontFace);
            }
        });
        PortionLoaders.set_Item(TextRunWriter.pageNumberTag, new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadPageNumber(Aspose" +
                        ".Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadPageNumber(portion, pElementData, element, styleBuilder,
                        pFontFace);
            }
        });
        PortionLoaders.set_Item(TextRunWriter.dateTag, new PortionLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadDate(Aspose.Slides" +
                        ".Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser" +
                        ".odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject," +
                        "Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext," +
                        "Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
            }

            @Override
            public boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
                return ParagraphPortionLoaders.loadDate(portion, pElementData, element, styleBuilder, pFontFace);
            }
        });
    }

    public static void loadParagraph(Paragraph2 paragraph, TextFrame frame, TextContainer2 pElementData,
                                     StyleCollectionBuilder styleBuilder, FontFace fontFace) {
        if (paragraph == null) {
            throw new ArgumentNullException3("paragraph");
        }
        if (pElementData == null) {
            throw new ArgumentNullException3("pElementData");
        }
        paragraph.getRuns().clear();
        if (StringChecks.isNotNone(fontFace)) {
            StyleApplier3.applyParagraphStyle(paragraph, fontFace.getTypeface(), styleBuilder);
        }
        if (StringChecks.hasValue(pElementData.getStyleName())) {
            StyleApplier3.applyParagraphStyle(paragraph, pElementData.getStyleName(), styleBuilder);
        }

        Iterator iterator = pElementData.getChildren().iterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder element = (ElementHolder) iterator.next();
                if (!PortionLoaders.containsKey(element.getName())) {
                    continue;
                }

                TextPortion portion = new TextPortion();
                if (PortionLoaders.containsKey(element.getName())) {
                    paragraph.getRuns().add(portion);
                }

                if (PortionLoaders.get_Item(element.getName()).load(portion, pElementData, element,
                        styleBuilder, fontFace)) {
                    applyFallbackStyle(paragraph, portion, frame.getFrameFormat().getTextStyle().getDefaultParagraphFormat());
                    attachPortionStyle(portion, (PortionFormat) paragraph.getParagraphFormat().getFont(),
                            frame);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!StringUtil.isEmpty(pElementData.getId()) && !styleBuilder.getListStyles().containsKey(pElementData.getId())) {
            styleBuilder.getListStyles().addItem(pElementData.getId(), paragraph);
        }

    }

    private static void applyFallbackStyle(Paragraph2 paragraph, TextPortion portion, ParagraphFormat2 paragraphFormat) {
        if (portion.getEffectiveFormat().getFillFormat() == null && portion.getEffectiveFormat().getLineFormat() == null && portion.getEffectiveFormat().getFill().getFillType() == -1 && paragraphFormat.getFont().getFill().getFillType() == -1 && paragraph.getParagraphFormat().getFont().getFill().getFillType() == -1) {
            portion.getEffectiveFormat().getFill().setFillType((byte) 1);
            ((ColorFormat) portion.getEffectiveFormat().getFill().getSolidFillColor()).setColorValue(ArgbColor.namedColor35().duplicate());
        }

    }

    private static void attachPortionStyle(TextPortion portion, PortionFormat portionStyle, TextFrame frame) {
        portion.getEffectiveFormat().setEffectiveData(TextPortionConverter.resolveFont(portion, portionStyle, null, frame));
    }

    private static boolean loadFieldPortion(TextPortion portion, TextContainer2 pElementData, ElementHolder element, StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            SpanElement e = (SpanElement) TypeUtil.cast(element.getElement(), SpanElement.class);
            if (e == null) {
                throw new ImageFormatException();
            } else {
                TextRunWriter.writePortion(portion, e, styleBuilder, FontFace.getEmpty());
                return true;
            }
        }
    }

    private static boolean loadTextPortion(TextPortion portion, TextContainer2 data, ElementHolder element, StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            String text = (String) TypeUtil.cast(element.getTarget(), String.class);
            if (text == null) {
                throw new ImageFormatException();
            } else if (StringChecks.isBlank(text)) {
                return false;
            } else {
                if (StringChecks.isNotNone(pFontFace) && pFontFace.getPitchFamily() != 10) {
                    StyleApplier3.applyPortionStyle(portion, pFontFace.getTypeface(), styleBuilder);
                }

                portion.assignText(text);
                return true;
            }
        }
    }

    private static boolean loadLineBreak(TextPortion portion, TextContainer2 data, ElementHolder element, StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            // a vertical tab marks a soft line break inside the paragraph
            portion.assignText("\u000b");
            return true;
        }
    }

    private static boolean loadLink(TextPortion portion, TextContainer2 data, ElementHolder element, StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            MutableString text = new MutableString();
            Hyperlink6 link = (Hyperlink6) element.getElement();
            Iterator iterator = link.getChildren().iterator();

            try {
                while (iterator.hasNext()) {
                    ElementHolder child = (ElementHolder) iterator.next();
                    if ("_TEXT".equals(child.getName())) {
                        text.appendString((String) child.getTarget());
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            TextRunWriter.writeHyperlink(portion.getEffectiveFormat(), link, styleBuilder);
            portion.assignText(text.toString());
            return true;
        }
    }

    private static boolean loadPageNumber(TextPortion portion, TextContainer2 data, ElementHolder element,
                                          StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            if (StringChecks.isNotNone(pFontFace) && pFontFace.getPitchFamily() != 10) {
                StyleApplier3.applyPortionStyle(portion, pFontFace.getTypeface(), styleBuilder);
            }

            portion.setFieldText("slidenum");
            ((HeaderFooter) portion.getField()).applyTextStyle(new StyleGuid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
            portion.assignText(StringUtil.concat("\u2039", "#", "\u203a"));
            return true;
        }
    }

    private static boolean loadDate(TextPortion portion, TextContainer2 data, ElementHolder element,
                                    StyleCollectionBuilder styleBuilder, FontFace pFontFace) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        } else {
            if (StringChecks.isNotNone(pFontFace) && pFontFace.getPitchFamily() != 10) {
                StyleApplier3.applyPortionStyle(portion, pFontFace.getTypeface(), styleBuilder);
            }

            DateTimeField dateField = (DateTimeField) element.getElement();
            if (dateField.getFixed() != 1) {
                portion.setField(HeaderFooterType.getDateTime());
                ((HeaderFooter) portion.getField()).applyTextStyle(new StyleGuid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
            } else if (!StringUtil.isEmpty(dateField.getText())) {
                portion.assignText(dateField.getText());
            }

            return true;
        }
    }

    private abstract static class PortionLoader extends Delegate {
        public abstract boolean load(TextPortion portion, TextContainer2 pElementData, ElementHolder element,
                                     StyleCollectionBuilder styleBuilder, FontFace pFontFace);
    }
}
