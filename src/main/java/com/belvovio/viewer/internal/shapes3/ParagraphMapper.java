package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathContentElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.OfficeMathContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.Paragraph;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropertiesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRun3;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ParagraphMapper {

    static final char[] carriageReturnChars = new char[]{'\r'};

    private static final StringIndexMap elementKinds = new StringIndexMap(
            new String[]{"fld", "r", "br", "m", "oMathPara", "oMath"});

    public static void buildParagraphs(final ParagraphCollection paragraphs,
                                       final Paragraph[] sources,
                                       final SlideRenderContext renderContext) {
        if (sources == null)
            return;

        paragraphs.clear();

        for (int i = 0; i < sources.length; i++) {
            final Paragraph source = sources[i];

            ParagraphItem item = ((ParagraphCollectionImpl) paragraphs).createParagraph();
            ParagraphPropertiesConverter.applyParagraphProperties(item.getParagraphFormat(),
                    source.getPPr(), renderContext);

            ShapeText previous = null;
            TextPortionCollection2 portions = (TextPortionCollection2) item.getRuns();

            for (int c = 0; c < source.getChildren().size(); c++) {
                final ElementHolder child = (ElementHolder) source.getChildren().get_Item(c);
                ShapeText current = null;

                if (!StringUtil.equals(child.getName(), "m")) {
                    current = portions.createPortion();
                }

                switch (elementKinds.indexOf(child.getName())) {
                    case 0: // fld
                    case 1: { // r
                        RunProperties3 runProperties;
                        String text;

                        if ("fld".equals(child.getName())) {
                            final TextRun3 fieldRun = (TextRun3) child
                                    .getElement();

                            current.setLanguage(fieldRun.getType());
                            ParagraphPropertiesConverter
                                    .applyParagraphProperties(((HeaderFooter) current
                                                    .getTextFont()).getSettings()
                                                    .getParagraphProperties(),
                                            fieldRun.getParagraphProperties(),
                                            renderContext);

                            ((HeaderFooter) current.getTextFont()).getSettings()
                                    .setFieldId(fieldRun.getElementId().getValue());
                            runProperties = fieldRun.getRunProperties();

                            final String fieldText = fieldRun.getText();
                            text = fieldText == null ? "" : fieldText;
                        } else {
                            final TextRun textRun = (TextRun) child
                                    .getElement();
                            runProperties = textRun.getRunProperties();
                            text = textRun.getText();
                        }

                        TextCharacterPropertiesParser.write(
                                current.getTextBody(), runProperties,
                                renderContext);

                        final int[] position = new int[]{0};
                        int lastIndex = 0;

                        for (String line = null; (line = nextLine(text, position)) != null; ) {
                            lastIndex = position[0];

                            current.setText(line);

                            ((Paragraph2) item).setDirty(true);

                            previous = null;

                            item = ((ParagraphCollectionImpl) paragraphs).createParagraph();
                            ParagraphPropertiesConverter.applyParagraphProperties(
                                    item.getParagraphFormat(),
                                    source.getPPr(), renderContext);

                            portions = (TextPortionCollection2) item.getRuns();
                            current = portions.createPortion();
                            TextCharacterPropertiesParser.write(
                                    current.getTextBody(), runProperties,
                                    renderContext);
                        }

                        current.setText(lastIndex > 0
                                ? StringUtil.substring(text, lastIndex)
                                : text);

                        break;
                    }

                    case 2: { // br
                        final RunPropertiesContainer lineBreak = (RunPropertiesContainer) child
                                .getElement();

                        current.setText("\u000b");
                        current.getTextBody().setHyperlink(findPreviousRunProperties(portions, previous));
                        TextCharacterPropertiesParser.write(
                                current.getTextBody(),
                                lineBreak.getRunProperties(), renderContext);

                        break;
                    }

                    case 3: { // m
                        final ElementHolder mathContent = ((MathContentElement) child
                                .getElement()).getMathContent();

                        current = new MathParagraph();
                        MathContainer container = (MathContainer) ((MathParagraph) current)
                                .getContainer();

                        switch (elementKinds.indexOf(mathContent.getName())) {
                            case 4: // oMathPara
                                MathParagraphWriter.writeMathParagraph(
                                        container,
                                        (OfficeMathContainer) mathContent
                                                .getElement(), renderContext);
                                break;

                            case 5: { // oMath
                                final MathElement2 mathElement = (MathElement2) mathContent
                                        .getElement();
                                final MathContainer2 mathContainer = new MathContainer2();

                                MathBlockFiller.fillMathBlock(mathContainer,
                                        mathElement, renderContext);
                                container.add(mathContainer);

                                break;
                            }

                            default:
                                throw new InvalidStateException(StringUtil
                                        .concat("Unknown element \"", mathContent
                                                .getName(), "\""));
                        }

                        portions.addPortion(current);

                        break;
                    }

                    default:
                        throw new InvalidStateException(StringUtil.concat(
                                "Unknown element \"", child.getName(), "\""));
                }

                if (previous != null
                        && !TypeUtil.isInstance(previous,
                        MathParagraph.class)
                        && !TypeUtil
                        .isInstance(
                                current,
                                MathParagraph.class)
                        && previous.getTextBody().equals(current.getTextBody())
                        && previous.getTextFont() == null
                        && current.getTextFont() == null) {
                    previous.setText(StringUtil.concat(
                            ((TextPortion) previous).getDisplayText(),
                            ((TextPortion) current).getDisplayText()));
                    portions.removeLast();
                } else {
                    previous = current;
                }
            }

            final RunProperties3 endProperties = source.getEndParaRPr();
            final Paragraph2 previousParagraph = (Paragraph2) item;

            if (endProperties != null)
            {
                final TextPortionCollection2 portionList = (TextPortionCollection2) previousParagraph.getRuns();
                final TextPortion portion = new TextPortion();

                portion.setContainer(portionList);

                final PortionFormat format = new PortionFormat(portion);
                previousParagraph.notifyParentChanged(format);

                TextCharacterPropertiesParser.write(format, endProperties, renderContext);

                portion.setContainer((TextPortionCollection2) null);
                ((PortionFormat) format).attachTo((TextPortion)null);
                previousParagraph.setParent(format);

                if (portionList.getCount() == 0) {
                    new TextPortion((PortionFormat) format, portionList);
                }
            }
            else if ("".equals(((Paragraph2) item).getPlainText())
                    && paragraphs.getCount() >= 2)
            {
                final ParagraphItem previousItem = paragraphs.get(paragraphs.getCount() - 2);
                if (previousItem.getRuns().getCount() > 0)
                {
                    PortionFormat tpf = (PortionFormat) portions.createPortion().getTextBody();
                    tpf.attachBase((ElementBaseType) (PortionFormat) previousItem.getRuns()
                            .getPortionAt(previousItem.getRuns().getCount() - 1)
                            .getTextBody());
                }
            }

        }
    }

    public static void writeParagraphs(ParagraphCollection paragraphs,
                                       final NullaryFunction<Paragraph> paragraphFactory, final SlideExportContext exportContext) {
        if (paragraphs.getCount() == 0) {
            paragraphFactory.invoke();
        } else {
            Paragraph2 previous = null;

            Paragraph paragraph = null;

            Iterator paragraphIterator = paragraphs.getEnumerator();
            try {
                while (paragraphIterator.hasNext()) {
                    Paragraph2 item = (Paragraph2) paragraphIterator.next();

                    if (previous != null && previous.isDirty()
                            && previous.getFormatInternal().matches(item.getFormatInternal())) {
                        paragraph.setEndParaRPr(null);

                        if (previous.getRuns().getCount() > 0) {
                            final TextPortion portion = (TextPortion) previous
                                    .getRuns()
                                    .getPortionAt(
                                            previous.getRuns().getCount() - 1);
                            final TextRun lastRun = (TextRun) paragraph
                                    .addChildByName("r")
                                    .getElement();

                            TextCharacterPropertiesParser.read(
                                    portion.getTextBody(),
                                    new NullaryFunction() {
                                        @Override
                                        public String getDelegateId() {
                                            return System.identityHashCode(lastRun)
                                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
                                        }

                                        public RunProperties3 getProperties() {
                                            return lastRun
                                                    .createRunProperties();
                                        }

                                        @Override
                                        public Object invoke() {
                                            return getProperties();
                                        }
                                    }, exportContext);
                            lastRun.setText("\r\n");
                        }
                    } else {
                        final Paragraph created = paragraphFactory.invoke();
                        paragraph = created;

                        ParagraphPropertiesConverter.writeParagraphProperties(
                                item.getParagraphFormat(),
                                new NullaryFunction() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(created)
                                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddPPr()";
                                    }

                                    public ParagraphProperties2 getParagraphProperties() {
                                        return created.addPPr();
                                    }

                                    @Override
                                    public Object invoke() {
                                        return getParagraphProperties();
                                    }
                                }, exportContext);
                    }

                    Iterator runIterator = item.getRuns().getEnumerator();
                    try {
                        while (runIterator.hasNext()) {
                            final ShapeText portion = (ShapeText) runIterator.next();

                            if (TypeUtil.isInstance(portion,
                                    MathParagraph.class)) {
                                final MathParagraph mathParagraph = TypeUtil
                                        .cast(portion,
                                                MathParagraph.class);
                                OfficeMathContainer officeMath = (OfficeMathContainer) ((MathContentElement) paragraph
                                        .addChildByName("m")
                                        .getElement())
                                        .create("oMathPara")
                                        .getElement();

                                MathParagraphWriter
                                        .writeMathParagraphRuns(
                                                (MathContainer) mathParagraph
                                                        .getContainer(),
                                                officeMath, exportContext);

                                continue;
                            }

                            if (portion.getTextFont() != null
                                    || !"".equals(((TextPortion) portion).getDisplayText())) {
                                final String[] parts = StringUtil.split(((TextPortion) portion)
                                        .getDisplayText(), '\u000b');

                                for (int i = 0; i < parts.length; i++) {
                                    if (!"".equals(parts[i])
                                            || portion.getTextFont() != null) {
                                        if (portion.getTextFont() != null) {
                                            final TextRun3 field = (TextRun3) paragraph
                                                    .addChildByName("fld")
                                                    .getElement();

                                            field.copyElementIdTo(((HeaderFooter) portion
                                                    .getTextFont()).getSettings()
                                                    .getFieldId().getValue());

                                            if (portion.getTextFont().getType() != null
                                                    && portion.getTextFont()
                                                    .getType()
                                                    .getTypeName() != null
                                                    && portion.getTextFont()
                                                    .getType()
                                                    .getTypeName()
                                                    .length() != 0) {
                                                field.setType(portion
                                                        .getTextFont()
                                                        .getType()
                                                        .getTypeName());
                                            }

                                            ParagraphPropertiesConverter
                                                    .writeParagraphProperties(
                                                            ((HeaderFooter) portion
                                                                    .getTextFont())
                                                                    .getSettings()
                                                                    .getParagraphProperties(),
                                                            new NullaryFunction() {
                                                                @Override
                                                                public String getDelegateId() {
                                                                    return System
                                                                            .identityHashCode(field)
                                                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddPPr()";
                                                                }

                                                                public ParagraphProperties2 getParagraphProperties() {
                                                                    return field
                                                                            .addParagraphProperties();
                                                                }

                                                                @Override
                                                                public Object invoke() {
                                                                    return getParagraphProperties();
                                                                }
                                                            },
                                                            exportContext);
                                            TextCharacterPropertiesParser.read(
                                                    portion.getTextBody(),
                                                    new NullaryFunction() {
                                                        @Override
                                                        public String getDelegateId() {
                                                            return System
                                                                    .identityHashCode(field)
                                                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddRPr()";
                                                        }

                                                        public RunProperties3 getProperties() {
                                                            return field.addRunProperties();
                                                        }

                                                        @Override
                                                        public Object invoke() {
                                                            return getProperties();
                                                        }
                                                    }, exportContext);

                                            field.setText(parts[i]);
                                        } else {
                                            final TextRun run = (TextRun) paragraph
                                                    .addChildByName("r")
                                                    .getElement();

                                            TextCharacterPropertiesParser
                                                    .read(portion
                                                                    .getTextBody(),
                                                            new NullaryFunction() {
                                                                @Override
                                                                public String getDelegateId() {
                                                                    return System
                                                                            .identityHashCode(run)
                                                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
                                                                }

                                                                public RunProperties3 getProperties() {
                                                                    return run.createRunProperties();
                                                                }

                                                                @Override
                                                                public Object invoke() {
                                                                    return getProperties();
                                                                }
                                                            },
                                                            exportContext);

                                            run.setText(parts[i]);
                                        }
                                    }

                                    if (i < parts.length - 1) {
                                        final RunPropertiesContainer lineBreak = (RunPropertiesContainer) paragraph
                                                .addChildByName("br")
                                                .getElement();

                                        TextCharacterPropertiesParser
                                                .read(portion
                                                                .getTextBody(),
                                                        new NullaryFunction() {
                                                            @Override
                                                            public String getDelegateId() {
                                                                return System
                                                                        .identityHashCode(lineBreak)
                                                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextLineBreakElementData.AddRPr()";
                                                            }

                                                            public RunProperties3 getProperties() {
                                                                return lineBreak
                                                                        .addRunProperties();
                                                            }

                                                            @Override
                                                            public Object invoke() {
                                                                return getProperties();
                                                            }
                                                        }, exportContext);
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(runIterator,
                                Disposable.class)) {
                            ((Disposable) runIterator)
                                    .dispose();
                        }
                    }

                    final Paragraph paragraphRef = paragraph;

                    if (item.getParent() != null) {
                        TextCharacterPropertiesParser
                                .read(item.getParent(),
                                        new NullaryFunction() {
                                            @Override
                                            public String getDelegateId() {
                                                return System
                                                        .identityHashCode(paragraphRef)
                                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
                                            }

                                            public RunProperties3 getProperties() {
                                                return paragraphRef
                                                        .addEndParaRPr();
                                            }

                                            @Override
                                            public Object invoke() {
                                                return getProperties();
                                            }
                                        }, exportContext);

                    } else if (item
                            .getRuns().getCount() > 0) {
                        final ShapeText lastPortion = item
                                .getRuns()
                                .getPortionAt(
                                        item
                                                .getRuns().getCount() - 1);

                        if ("".equals(((TextPortion) lastPortion)
                                .getDisplayText())) {
                            TextCharacterPropertiesParser.read(
                                    lastPortion.getTextBody(),
                                    new NullaryFunction() {
                                        @Override
                                        public String getDelegateId() {
                                            return System
                                                    .identityHashCode(paragraphRef)
                                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
                                        }

                                        public RunProperties3 getProperties() {
                                            return paragraphRef
                                                    .addEndParaRPr();
                                        }

                                        @Override
                                        public Object invoke() {
                                            return getProperties();
                                        }
                                    }, exportContext);
                        }
                    }

                    previous = item;
                }
            } finally {
                if (TypeUtil.isAssignable(paragraphIterator,
                        Disposable.class)) {
                    ((Disposable) paragraphIterator)
                            .dispose();
                }
            }
        }
    }

    // Uses the portion's own hyperlink target, falling back to that of the portion before it.
    private static Visitor findPreviousRunProperties(final ShapeTextCollection portions, final ShapeText portion) {
        if (portion == null || portion.getTextBody() == null)
            return null;

        if (portion.getTextBody().getHyperlinkTarget() != null)
            return portion.getTextBody().getHyperlinkTarget();

        final int index = portions.indexOf(portion);
        if (index < 1)
            return null;

        return portions.getPortionAt(index - 1).getTextBody().getHyperlinkTarget();
    }

    // Returns the text up to the next line break and moves position past it, or null when no break is left.
    static String nextLine(final String text, final int[] position) {
        int lineEnd = StringUtil.indexOfAny(text, carriageReturnChars, position[0]);

        if (lineEnd < 0)
            return null;

        final String line = StringUtil.substring(text, position[0], lineEnd - position[0]);
        if (lineEnd < text.length() - 1
                && (text.charAt(lineEnd) == '\r' && text.charAt(lineEnd + 1) == '\n' || text
                .charAt(lineEnd) == '\n' && text.charAt(lineEnd + 1) == '\r'))
            ++lineEnd;

        position[0] = lineEnd + 1;

        return line;
    }
}
