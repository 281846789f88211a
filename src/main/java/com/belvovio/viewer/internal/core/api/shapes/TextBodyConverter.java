package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.core.api.shapes.common.archive.Archive;
import com.belvovio.viewer.internal.core.api.shapes.common.archive.ArchiveEntry;
import com.belvovio.viewer.internal.core.api.shapes.common.builders.TextBuilder;
import com.belvovio.viewer.internal.core.api.shapes.common.drawing.ColorConstants;
import com.belvovio.viewer.internal.core.api.shapes.common.hashing.HashCodes;
import com.belvovio.viewer.internal.core.api.shapes.common.io.MemoryStream;
import com.belvovio.viewer.internal.core.api.shapes.common.io.StreamReader;
import com.belvovio.viewer.internal.core.api.shapes.common.io.StringReader;
import com.belvovio.viewer.internal.core.api.shapes.common.lang.Operators;
import com.belvovio.viewer.internal.core.api.shapes.common.lang.StringSwitchMap;
import com.belvovio.viewer.internal.core.api.shapes.common.lang.Struct;
import com.belvovio.viewer.internal.core.api.shapes.common.records.BooleanPropertySet;
import com.belvovio.viewer.internal.core.api.shapes.common.records.BulletInfoRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.CharacterPropertiesBase;
import com.belvovio.viewer.internal.core.api.shapes.common.records.CharacterPropertiesRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.CharacterReplacementRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.CharacterRun;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ClientTextboxRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ComplexBlobProperty;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ComplexTextProperty;
import com.belvovio.viewer.internal.core.api.shapes.common.records.DateTimeFieldRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.FieldSettingsRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.FontCollectionRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.FontEntityRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.FooterFieldRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.IndentLevelRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.IndentRun;
import com.belvovio.viewer.internal.core.api.shapes.common.records.IndentRunsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.core.api.shapes.common.records.InteractiveContainerRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.InteractiveInfoRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.InteractiveRangeRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.InteractiveRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.MasterStyleLevel;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ParagraphPropertiesRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ParagraphRun;
import com.belvovio.viewer.internal.core.api.shapes.common.records.RecordBase;
import com.belvovio.viewer.internal.core.api.shapes.common.records.RunStyleRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.ShapeContainer;
import com.belvovio.viewer.internal.core.api.shapes.common.records.SlideNumberFieldRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.SpecialInfo;
import com.belvovio.viewer.internal.core.api.shapes.common.records.SpecialInfoRun;
import com.belvovio.viewer.internal.core.api.shapes.common.records.SpecialInfoRunsRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.StyleTextPropsRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TabStopRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TertiaryOptionsRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextBooleanProperty;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextCharsAtom;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextFieldRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextHeaderAtom;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextHeaderRefRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextRecordContainer;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextRuleRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextRulerAtom;
import com.belvovio.viewer.internal.core.api.shapes.common.records.TextRulerRecord;
import com.belvovio.viewer.internal.core.api.shapes.common.regex.RegexUtils;
import com.belvovio.viewer.internal.core.api.shapes.common.text.CharClassifier;
import com.belvovio.viewer.internal.core.api.shapes.common.text.XmlCharacters;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.CharExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.DoubleExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.FloatExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.IDisposable;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.IntExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.MathExtensions;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.ObjectExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.StringExtensions;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlConvert;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlDocument;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlNamespaceManager;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlNode;
import com.belvovio.viewer.internal.core.api.shapes.dotnet.system.xml.XmlNodeList;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.XmlLoadException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.generic.collections.KeyValuePair;
import com.belvovio.viewer.internal.core.api.shapes.generic.collections.OrderedDictionary;

import java.util.Iterator;

class TextBodyConverter {
    private static final StringSwitchMap VERTICAL_TYPES = new StringSwitchMap("horz", "vert", "vert270", "wordArtVert",
            "eaVert", "mongolianVert", "wordArtVertRtl");

    static void convert(ShapeContext context) {
        if (context.isWordArt()) {
            convertWordArt(context);
            return;
        }
        if (context.getTextHeader() != null) {
            convertText(context);
        }
    }

    static void convertText(ShapeContext context) {
        TextFrame frame = context.getTextFrame();
        readParagraphs(context);
        readTextProperties(context);
        TextRuleHolder ruleHolder = frame.textFormat.getTextInfo();
        if (context.getTextRules() != null) {
            ruleHolder.setRules(context.getTextRules().toArray(new TextRuleRecord[0]));
        }
    }

    private static void convertWordArt(ShapeContext context) {
        SlideShape shape = context.getShape();
        ShapeContainer container = shape.getShapeContainer();
        TextFrame frame = context.getTextFrame();
        readTextProperties(context);
        FillConverter.read(frame.getFrameFormat().getFill(), true, shape);
        frame.getParagraphs().clear();
        // property 192 holds the WordArt text
        ComplexTextProperty textProperty = Operators.as(container.getOptions().getProperties().get(192),
                ComplexTextProperty.class);
        if (textProperty == null) {
            throw new InvalidDataException();
        }
        if (container.getShapeRecord().getShapeType() == 136) {
            frame.textFormat.getWordArtInfo().setShapeKind((byte) 1);
        }
        String text = TextDecoder.decodeUnicode(textProperty.getComplexData());
        ParagraphList paragraphs = (ParagraphList) frame.getParagraphs();
        int position = 0;
        int[] positionRef = {0};
        String line;
        while ((line = LineReader.readLine(text, positionRef)) != null) {
            position = positionRef[0];
            Paragraph paragraph = (Paragraph) paragraphs.addParagraph();
            paragraph.getFormat().setAlignment(1);
            addWordArtRun((RunList) paragraph.getRuns(), (ParagraphFormat) paragraph.getFormat(), line, shape);
            paragraph.setHardBreak(true);
        }
        if (position < text.length() - 1) {
            String rest = position == 0 ? text : StringExtensions.substring(text, position, text.length() - position);
            Paragraph paragraph = (Paragraph) paragraphs.addParagraph();
            paragraph.getFormat().setAlignment(1);
            addWordArtRun((RunList) paragraph.getRuns(), (ParagraphFormat) paragraph.getFormat(), rest, shape);
            paragraph.setHardBreak(true);
        }
        finishWordArt(context);
    }

    private static void finishWordArt(ShapeContext context) {
        if (context.isWordArt()) {
            context.getTextFrame().textFormat.setWordArtMode((byte) 1);
        }
        WordArtConverter.apply(context);
        if (context.isWordArt()) {
            WordArtLayout.apply(context);
        }
    }

    private static void addWordArtRun(RunList runs, ParagraphFormat format, String text, SlideShape shape) {
        IRun run = runs.addRun();
        run.setText(text);
        RunFormatReader.read(run.getFormat(), shape);
    }

    private static void applyBullet(IParagraphFormat format, ParagraphFormat masterFormat, byte fontIndex,
            FontCollectionRecord fonts, ConversionContext conversion, boolean hasBullet) {
        if (fonts != null && format != null) {
            OrderedDictionary pictures = conversion.getBulletPictures();
            if ((fontIndex & 0xff) < fonts.getFonts().size()) {
                BulletInfoRecord bullet = ((FontEntityRecord) fonts.getFonts().get_Item(fontIndex & 0xff))
                        .getBulletInfo();
                if (!bullet.isDefault() && hasBullet) {
                    BulletFormat bulletFormat = format.getBulletFormat();
                    if (bullet.getPictureIndex().hasValue()
                            && (((Short) bullet.getPictureIndex().getValue()).shortValue() & 0xffff & 0xffff) != 65535
                            && pictures.containsKey((int) ((Short) bullet.getPictureIndex().getValue()).shortValue())) {
                        ((PictureBulletFormat) format.getBulletFormat()).getPicture().setImage(((PictureEntry) pictures
                                .get_Item(((Short) bullet.getPictureIndex().getValue()).intValue())).getImage());
                        bulletFormat.setType((byte) 3);
                    }
                    if (bullet.getBulletKind() == 0 && masterFormat != null && masterFormat.getBullet().hasBullet()
                            && bulletFormat.getType() == -1) {
                        bulletFormat.setType((byte) 1);
                        bulletFormat.setNumberingScheme((byte) -1);
                    }
                    if (bullet.getBulletKind() == 1) {
                        bulletFormat.setType((byte) 2);
                        bulletFormat.setNumberingScheme((byte) 3);
                        bulletFormat.setStartNumber((short) 1);
                    }
                    if (bullet.getAutoNumber() != null) {
                        bulletFormat.setNumberingScheme((byte) bullet.getAutoNumber().getScheme());
                        bulletFormat.setStartNumber(bullet.getAutoNumber().getStartAt());
                        bulletFormat.setType((byte) 2);
                    }
                }
            }
        }
    }

    private static void applyRuler(TextFrame frame, TextRulerRecord ruler) {
        ParagraphCollection paragraphs = frame.getParagraphs();
        IParagraphFormat[] levelFormats = new ParagraphFormat[5];
        for (int level = 0; level < 5; level++) {
            levelFormats[level] = frame.getFormat().getLevelFormats().getLevel(level);
        }
        TabStopList tabStops = null;
        if (ruler.getTabStops() != null) {
            tabStops = new TabStopList(null);
            Iterator iterator = ruler.getTabStops().iterator();
            try {
                while (iterator.hasNext()) {
                    TabStopRecord tabStop = (TabStopRecord) iterator.next();
                    tabStops.add(tabStop.getPosition() / 8.0, FormatConverter.toTabAlignment(tabStop.getType()));
                }
            } finally {
                if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        Iterator iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                ParagraphFormat format = (ParagraphFormat) paragraph.getFormat();
                short level = paragraph.getFormat().getLevel();
                if (ruler.getDefaultTabSize().hasValue()) {
                    format.setDefaultTabSize(FormatConverter.tabToPoints((Short) ruler.getDefaultTabSize().getValue()));
                }
                if (tabStops != null) {
                    ((TabStopList) format.getTabStops()).addAll(tabStops);
                }
                IndentLevelRecord indentLevel = ruler.getIndentLevel(level);
                if (indentLevel != null) {
                    FormatConverter.Indents indents = new FormatConverter.Indents();
                    indentLevel.getLeftMargin().copyTo(indents.leftMargin);
                    indentLevel.getIndent().copyTo(indents.indent);
                    // missing values are taken from the level defaults
                    if ((!indents.leftMargin.hasValue() || !indents.indent.hasValue()) && levelFormats[level] != null) {
                        FormatConverter.Indents inherited = new FormatConverter.Indents();
                        inherited.marginLeftPoints = levelFormats[level].getMarginLeft();
                        inherited.indentPoints = levelFormats[level].getIndent();
                        FormatConverter.indentsToMasterUnits(inherited);
                        if (!indents.leftMargin.hasValue()) {
                            inherited.leftMargin.copyTo(indents.leftMargin);
                        }
                        if (!indents.indent.hasValue()) {
                            inherited.indent.copyTo(indents.indent);
                        }
                    }
                    if (FloatExtensions.isNaN(format.getIndent()) && FloatExtensions.isNaN(format.getMarginLeft())) {
                        FormatConverter.indentsToPoints(indents);
                        format.setMarginLeft(indents.marginLeftPoints);
                        format.setIndent(indents.indentPoints);
                    }
                }
            }
        } finally {
            if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    static void readParagraphs(ShapeContext context) {
        TextRecordContainer header = context.getTextHeader();
        TextFrame frame = context.getTextFrame();
        ItemList siblings = context.getSiblingRecords();
        ConversionContext conversion = context.getContext();
        int textType = context.getTextType();
        ((TextFrameFormat) frame.getFormat()).getTextInfo().setTextType(new Nullable<>(Integer.valueOf(textType)));
        if (header.isPlaceholder()) {
            if (context.hasMasterStyle()) {
                if (context.getMasterStyle() != null) {
                    frame.textFormat.getMasterFormats().setTextType(new Nullable<Integer>(Integer.valueOf(textType)));
                    frame.textFormat.getMasterFormats().applyStyles(context.getMasterStyle().getParagraphStyles());
                }
            } else if (conversion.getMasterStyles().containsKey(textType)
                    && ((TextMasterStyle) conversion.getMasterStyles().get_Item(textType)).getParagraphStyles() != null) {
                if (frame.textFormat.getMasterFormats() == null) {
                    MasterLevelFormats formats = new MasterLevelFormats(frame.textFormat);
                    frame.textFormat.getMasterFormats().assign(formats);
                }
                frame.textFormat.getMasterFormats().mergeStyles(
                        ((TextMasterStyle) conversion.getMasterStyles().get_Item(textType)).getParagraphStyles());
            }
        }
        String text = "";
        if (header.hasText()) {
            text = header.getText();
            if (conversion.stripControlCharacters && !StringExtensions.isNullOrEmpty(text)) {
                text = RegexUtils.replace(text, "[\\u0001-\\u0008\\u000E-\\u001F]", "");
            }
        }
        TextChunkList chunks = header.hasText()
                ? new TextChunkList(text, (TextMasterStyle) conversion.getMasterStyles().get_Item(Integer.valueOf(textType)))
                : new TextChunkList(StringExtensions.EMPTY, null);
        if (header.hasStyleTextProps()) {
            chunks.applyStyles(header.getStyleTextProps());
        }
        if (header.hasIndentRuns()) {
            chunks.applyIndentRuns(header.getIndentRuns());
        }
        if (header.hasSpecialInfoRuns()) {
            chunks.applySpecialInfo(header.getSpecialInfoRuns());
        }
        if (header.hasFields()) {
            chunks.applyFields(header.getFields(), context.getShape().getSlide().getKind() > 4
                    ? conversion.getDocumentInfo().getFieldSettings()
                    : conversion.getDocumentInfo().getLegacyFieldSettings());
        }
        if (header.hasInteractiveRecords()) {
            chunks.applyInteractive(header.getInteractiveRecords(), context);
        }
        for (int i = 0; i < siblings.size(); i++) {
            switch (((RecordBase) siblings.get_Item(i)).getRecordHeader().getRecordType()) {
                case 4006:
                    RulerConverter.apply(frame.textFormat.getMasterFormats(),
                            ((TextRulerAtom) siblings.get_Item(i)).getRuler());
                    break;
                default:
                    break;
            }
        }
        for (int level = 0; level <= 8; level++) {
            IParagraphFormat levelFormat = frame.getFormat().getLevelFormats().getLevel(level);
            if (levelFormat != null && !((ParagraphFormat) levelFormat).equals(PresentationStyles.EMPTY_PARAGRAPH_FORMAT)) {
                RunStyleRecord defaults = conversion.getDocumentInfo().getTextMasterDefaults().getDefaultRunStyle();
                if (levelFormat.getDefaultRunFormat().getLatinFont() == null && defaults != null) {
                    Nullable fontIndex = defaults.getProperties().getLatinFontIndex().copy();
                    if (!fontIndex.hasValue()) {
                        fontIndex = new Nullable<>(Integer.valueOf(1049));
                    }
                    levelFormat.getDefaultRunFormat().setLatinFont(
                            FormatConverter.getFontName(((Integer) fontIndex.getValue()).intValue() & 0xffff));
                }
                if (levelFormat.getDefaultRunFormat().getEastAsianFont() == null && defaults != null) {
                    Nullable fontIndex = defaults.getProperties().getEastAsianFontIndex().copy();
                    if (!fontIndex.hasValue()) {
                        fontIndex = new Nullable<>(Integer.valueOf(0));
                    }
                    levelFormat.getDefaultRunFormat().setEastAsianFont(
                            FormatConverter.getFontName(((Integer) fontIndex.getValue()).intValue() & 0xffff));
                }
            }
        }
        chunks.build(context);
        if (header.hasRuler()) {
            applyRuler(frame, header.getRuler().getRuler());
        }
    }

    static void readTextProperties(ShapeContext context) {
        TextFrame frame = context.getTextFrame();
        ShapeContainer container = context.getShapeContainer();
        if (container == null) {
            return;
        }
        OptionsRecord options = container.getOptions();
        DocumentBase document;
        if (context.getShape() != null) {
            document = context.getShape().getSlide().getDocument();
        } else {
            document = frame.getDocument();
        }
        if (options == null) {
            return;
        }
        TextFrameFormat format = frame.textFormat;
        // margins are stored in EMU, 12700 EMU per point
        Margins margins = new Margins(Double.NaN);
        IntProperty left = (IntProperty) options.getProperties().get(129);
        if (left != null) {
            margins.left = (int) left.getValue() / 12700.0;
        }
        IntProperty top = (IntProperty) options.getProperties().get(130);
        if (top != null) {
            margins.top = (int) top.getValue() / 12700.0;
        }
        IntProperty right = (IntProperty) options.getProperties().get(131);
        if (right != null) {
            margins.right = (int) right.getValue() / 12700.0;
        }
        IntProperty bottom = (IntProperty) options.getProperties().get(132);
        if (bottom != null) {
            margins.bottom = (int) bottom.getValue() / 12700.0;
        }
        format.setMargins(margins.copy());
        IntProperty wrap = (IntProperty) options.getProperties().get(133);
        if (wrap != null) {
            format.setWrap((wrap.getValue() & 0xffffffffL) == 2L ? (byte) 0 : (byte) 1);
        } else if (context.isWordArt()) {
            BooleanPropertySet flags = Operators.as(options.getProperties().get(255), BooleanPropertySet.class);
            if (flags.isDefined() && flags.isEnabled()) {
                format.setWrap((byte) 0);
            }
        } else {
            format.setWrap((byte) -1);
        }
        IntProperty anchor = (IntProperty) options.getProperties().get(135);
        if (anchor != null) {
            format.setVerticalAnchor(EscherValues.toVerticalAnchor((int) anchor.getValue()));
            format.setAnchorCentered(EscherValues.toAnchorCentered((int) anchor.getValue()));
        } else {
            MasterShapeRef master = context.getShape() != null ? context.getShape().getMasterShape() : null;
            if (master != null) {
                IntProperty masterAnchor = (IntProperty) ((ShapeContainer) master.getContainer())
                        .getOptions().getProperties().get(135);
                if (masterAnchor != null) {
                    format.setVerticalAnchor(EscherValues.toVerticalAnchor((int) masterAnchor.getValue()));
                    format.setAnchorCentered(EscherValues.toAnchorCentered((int) masterAnchor.getValue()));
                } else {
                    format.setVerticalAnchor((byte) -1);
                    format.setAnchorCentered((byte) -1);
                }
            } else {
                format.setVerticalAnchor((byte) -1);
                format.setAnchorCentered((byte) -1);
            }
        }
        IntProperty textFlow = (IntProperty) options.getProperties().get(136);
        if (textFlow != null && (textFlow.getValue() & 0xffffffffL) != 0L && !context.isWordArt()) {
            byte direction = EscherValues.toTextDirection(textFlow.getValue());
            IRunFormat defaultRunFormat = frame.getPresentationStyles().getStyleLevels().getDefaultFormat()
                    .getDefaultRunFormat();
            String fontName = defaultRunFormat.getLatinFont();
            int fontKind = 0;
            FontRegistry.Entry[] entryRef = {null};
            boolean found = !StringExtensions.isNullOrEmpty(fontName) && FontRegistry.FONTS.tryGetValue(fontName, entryRef);
            FontRegistry.Entry entry = entryRef[0];
            if (found) {
                fontKind = entry.kind;
            }
            if (direction == 1 && !StringExtensions.isNullOrEmpty(defaultRunFormat.getLatinFont()) && fontKind == 1) {
                direction = 4;
            }
            format.setTextDirection(direction);
        } else {
            format.setTextDirection((byte) -1);
        }
        IntProperty rotation = (IntProperty) options.getProperties().get(137);
        if (rotation != null) {
            format.setRotation(((rotation.getValue() & 0xffffffffL) % 4L & 0xffffffffL) * 90L & 0xffffffffL);
        } else {
            format.setRotation(Float.NaN);
        }
        IntProperty textBooleans = (IntProperty) options.getProperties().get(191);
        if (textBooleans != null && (textBooleans.getValue() & 0xffffffffL & 0x20000L & 0xffffffffL) != 0L) {
            format.setAutofit((textBooleans.getValue() & 0xffffffffL & 2L & 0xffffffffL) == 2L ? (byte) 2 : (byte) 0);
        } else {
            format.setAutofit((byte) -1);
        }
        if (Operators.is(document, OpenXmlDocument.class)) {
            TertiaryOptionsRecord tertiaryOptions = container.getTertiaryOptions();
            if (tertiaryOptions != null && tertiaryOptions.getProperties().get(937) != null) {
                ComplexBlobProperty shapeXml = (ComplexBlobProperty) tertiaryOptions.getProperties().get(937);
                ArchiveEntry entry = Archive.open(new MemoryStream(shapeXml.getComplexData()))
                        .getEntry("drs/shapexml.xml");
                int minimumLength = 57;
                if (entry != null) {
                    MemoryStream stream = new MemoryStream();
                    try {
                        entry.extractTo(stream);
                        stream.seek(0L, 0);
                        if (stream.getLength() <= minimumLength) {
                            return;
                        }
                        XmlDocument xml;
                        try {
                            xml = new XmlDocument();
                            xml.loadStream(stream);
                        } catch (XmlLoadException e) {
                            // retry after removing characters that are invalid in XML
                            stream.seek(0L, 0);
                            StreamReader reader = new StreamReader(stream);
                            String content;
                            try {
                                content = XmlCharacters.removeInvalid(reader.readToEnd());
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                            StringReader stringReader = new StringReader(content);
                            try {
                                xml = new XmlDocument();
                                xml.loadReader(stringReader);
                            } finally {
                                if (stringReader != null) {
                                    stringReader.dispose();
                                }
                            }
                        }
                        XmlNamespaceManager namespaces = new XmlNamespaceManager(xml.getNameTable());
                        namespaces.addNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        namespaces.addNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                        frame.setFromOpenXml(true);
                        XmlNodeList bodyProperties = xml.selectNodes("p:sp/p:txBody/a:bodyPr", namespaces);
                        if (bodyProperties.getCount() == 1
                                && bodyProperties.item(0).getAttributes().getNamedItem("vert") != null) {
                            String value = bodyProperties.item(0).getAttributes().getNamedItem("vert").getValue();
                            switch (VERTICAL_TYPES.indexOf(value)) {
                                case 0:
                                    format.setTextDirection((byte) 0);
                                    break;
                                case 1:
                                    format.setTextDirection((byte) 1);
                                    break;
                                case 2:
                                    format.setTextDirection((byte) 2);
                                    break;
                                case 3:
                                    format.setTextDirection((byte) 3);
                                    break;
                                case 4:
                                    format.setTextDirection((byte) 4);
                                    break;
                                case 5:
                                    format.setTextDirection((byte) 5);
                                    break;
                                case 6:
                                    format.setTextDirection((byte) 6);
                                    break;
                                default:
                                    break;
                            }
                        }
                        XmlNodeList paragraphProperties = xml.selectNodes("p:sp/p:txBody/a:p/a:pPr", namespaces);
                        XmlNodeList paragraphNodes = xml.selectNodes("p:sp/p:txBody/a:p", namespaces);
                        if (paragraphProperties != null
                                && frame.getParagraphs().getCount() == paragraphProperties.getCount()) {
                            for (int i = 0; i < paragraphProperties.getCount(); i++) {
                                XmlNode properties = paragraphProperties.item(i);
                                IParagraphFormat paragraphFormat = frame.getParagraphs().get(i).getFormat();
                                float marginLeft = Float.NaN;
                                float marginRight = Float.NaN;
                                float indent = Float.NaN;
                                if (properties.getAttributes().getNamedItem("marL") != null) {
                                    marginLeft = (float) (XmlConvert.toInt32(properties.getAttributes()
                                            .getNamedItem("marL").getValue()) / 12700.0);
                                }
                                if (properties.getAttributes().getNamedItem("indent") != null) {
                                    indent = (float) (XmlConvert.toInt32(properties.getAttributes()
                                            .getNamedItem("indent").getValue()) / 12700.0);
                                }
                                paragraphFormat.setMarginLeft(marginLeft);
                                paragraphFormat.setMarginRight(marginRight);
                                paragraphFormat.setIndent(indent);
                                paragraphFormat.setFontAlignment((byte) 0);
                                XmlNodeList runProperties = paragraphNodes.item(i).selectNodes("a:r/a:rPr", namespaces);
                                if (runProperties != null
                                        && frame.getParagraphs().get(i).getRuns().getCount() >= runProperties.getCount()) {
                                    for (int j = 0; j < runProperties.getCount(); j++) {
                                        XmlNode runNode = runProperties.item(j);
                                        IRunFormat runFormat = frame.getParagraphs().get(i).getRuns().get(j).getFormat();
                                        if (runNode.getAttributes().getNamedItem("sz") != null) {
                                            runFormat.setFontHeight((float) (XmlConvert.toInt32(runNode.getAttributes()
                                                    .getNamedItem("sz").getValue()) / 100.0));
                                        }
                                        if (runNode.getAttributes().getNamedItem("spc") != null) {
                                            runFormat.setSpacing((float) (XmlConvert.toInt32(runNode.getAttributes()
                                                    .getNamedItem("spc").getValue()) / 100.0));
                                            if (MathExtensions.abs(runFormat.getSpacing()) <= 1.0F) {
                                                runFormat.setSpacing(0.0F);
                                            }
                                        }
                                    }
                                } else {
                                    XmlNodeList endProperties = paragraphNodes.item(i).selectNodes("a:endParaRPr", namespaces);
                                    if (endProperties != null && endProperties.getCount() == 0) {
                                        endProperties = paragraphNodes.item(paragraphNodes.getCount() - 1)
                                                .selectNodes("a:endParaRPr", namespaces);
                                    }
                                    if (endProperties != null && endProperties.getCount() > 0) {
                                        for (int j = 0; j < frame.getParagraphs().get(i).getRuns().getCount(); j++) {
                                            IRunFormat runFormat = frame.getParagraphs().get(i).getRuns().get(j).getFormat();
                                            if (endProperties.item(0).getAttributes().getNamedItem("sz") != null
                                                    && FloatExtensions.isNaN(runFormat.getFontHeight())) {
                                                runFormat.setFontHeight((float) (XmlConvert.toInt32(endProperties.item(0)
                                                        .getAttributes().getNamedItem("sz").getValue()) / 100.0));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        XmlNodeList autofit = bodyProperties.item(0).selectNodes("a:normAutofit", namespaces);
                        if (autofit.getCount() == 1) {
                            if (autofit.item(0).getAttributes().getNamedItem("fontScale") != null) {
                                format.setFontScale(XmlConvert.toInt32(autofit.item(0).getAttributes()
                                        .getNamedItem("fontScale").getValue()) / 100000.0F);
                            }
                            if (autofit.item(0).getAttributes().getNamedItem("lnSpcReduction") != null) {
                                format.setLineSpacingReduction(XmlConvert.toInt32(autofit.item(0).getAttributes()
                                        .getNamedItem("lnSpcReduction").getValue()) / 100000.0F);
                                Iterator iterator = frame.getParagraphs().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        ((IParagraph) iterator.next()).getFormat().setLineSpacing(100.0F);
                                    }
                                } finally {
                                    if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                                        ((IDisposable) iterator).dispose();
                                    }
                                }
                            }
                            format.setAutofit((byte) 1);
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
    }

    static void write(ShapeWriter writer) {
        writeProperties(writer);
        writeWordArt(writer);
        writeText(writer);
    }

    static void writeProperties(ShapeWriter writer) {
        TextShape textShape = Operators.as(writer.getTextObject(), TextShape.class);
        if (textShape != null && textShape.getTextFrame() != null) {
            TextFrame frame = (TextFrame) textShape.getTextFrame();
            TextFrameFormat format = new TextFrameFormat();
            format.copyFrom(frame.getFormat());
            MasterLink masterLink = writer.getMasterLink();
            TextShape masterShape = null;
            if (masterLink != null && masterLink.getMaster() != null) {
                masterShape = Operators.as(masterLink.getMaster().getTextObject(), TextShape.class);
            }
            if (masterShape != null) {
                TextFrame masterFrame = (TextFrame) masterShape.getTextFrame();
                if (masterFrame != null) {
                    TextFormatData formatData = masterFrame.getFormat().getFormatData();
                    if (format.getVerticalAnchor() == -1) {
                        format.setVerticalAnchor(masterFrame.getFormat().getVerticalAnchor());
                    }
                    format.setMargins(format.getMargins().merge(TextFrameFormat.marginsOf(formatData).copy()).copy());
                }
            }
            writeFormat(format, writer);
        }
    }

    private static void writeText(ShapeWriter writer) {
        TextWriter textWriter = writer.getTextWriter();
        if (textWriter == null) {
            return;
        }
        WriteContext writeContext = writer.getSlideWriter().getPresentationWriter().getWriteContext();
        TextFrame frame = writer.getTextWriter().getTextFrame();
        ClientTextboxRecord textbox = textWriter.getTextContainer();
        writer.prepareTextContainer();
        TextHeaderAtom headerAtom = new TextHeaderAtom(null);
        headerAtom.setTextType(textWriter.getTextType());
        textbox.addRecord(headerAtom);
        textWriter.setHeaderPending(false);
        TextCharsAtom charsAtom = new TextCharsAtom(null);
        if (!StringExtensions.isNullOrEmpty(frame.getText())) {
            textbox.addRecord(charsAtom);
        }
        ItemList paragraphRuns = new ItemList<>();
        ItemList characterRuns = new ItemList<>();
        ItemList specialInfoRuns = new ItemList<>();
        ItemList indentRuns = new ItemList<>();
        int position = 0;
        String text = "";
        int count = frame.getParagraphs().getCount();
        if (count == 0) {
            ParagraphRun paragraphRun = new ParagraphRun();
            CharacterRun characterRun = new CharacterRun();
            SpecialInfoRun specialInfoRun = new SpecialInfoRun();
            IParagraphFormat format = frame.getFormat().getLevelFormats().getDefaultFormat();
            IRunFormat runFormat = format.getDefaultRunFormat();
            paragraphRun.setIndentLevel(0);
            FormatConverter.writeParagraph(format, paragraphRun.getProperties(), writeContext);
            ParagraphPropertiesRecord originalParagraph = paragraphRun.getProperties().cloneRecord();
            textWriter.setCurrentLevel(paragraphRun.getIndentLevel());
            textWriter.applyParagraphDefaults(paragraphRun.getProperties());
            paragraphRun.getProperties().copyFrom(originalParagraph);
            FormatConverter.writeRunProperties(runFormat, characterRun.getProperties(), writeContext);
            FormatConverter.writeRunFonts(runFormat, characterRun.getProperties(), writeContext);
            CharacterPropertiesRecord originalRun = characterRun.getProperties().cloneRecord();
            textWriter.writeRunDiff(format, paragraphRun.getProperties(), characterRun.getProperties(), runFormat,
                    textWriter);
            textWriter.finishRun(characterRun.getProperties());
            characterRun.getProperties().copyFrom((CharacterPropertiesBase) originalRun);
            FormatConverter.writeSpecialInfo(specialInfoRun.getInfo(), format, runFormat);
            characterRun.setLength(1L);
            specialInfoRun.setLength(1L);
            paragraphRun.setLength(1L);
            specialInfoRuns.addItem(specialInfoRun);
            characterRuns.addItem(characterRun);
            paragraphRuns.addItem(paragraphRun);
        }
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) frame.getParagraphs().get(i);
            int paragraphStart = position;
            ParagraphRun paragraphRun = new ParagraphRun();
            paragraphRun.setIndentLevel(paragraph.getFormat().getLevel() & 0xffff);
            FormatConverter.writeParagraph(paragraph.getFormat(), paragraphRun.getProperties(), writeContext);
            ParagraphPropertiesRecord originalParagraph = paragraphRun.getProperties().cloneRecord();
            textWriter.setCurrentLevel(paragraphRun.getIndentLevel());
            textWriter.applyParagraphDefaults(paragraphRun.getProperties());
            paragraphRun.getProperties().copyFrom(originalParagraph);
            CharacterRun characterRun = null;
            SpecialInfoRun specialInfoRun = null;
            int runCount = paragraph.getRuns().getCount();
            for (int j = 0; j < runCount; j++) {
                Run run = Operators.as(paragraph.getRuns().get(j), Run.class);
                String runText = run.getTextValue();
                IRunFormat runFormat = run.getFormat();
                if (run.isField()) {
                    runText = "*";
                    writeField(run, textbox, position);
                }
                if (runText.length() >= 1 || paragraph.getEndRunFormat() == null) {
                    characterRun = new CharacterRun();
                    specialInfoRun = new SpecialInfoRun();
                    characterRun.setLength(runText.length() & 0xffffffffL);
                    specialInfoRun.setLength(runText.length() & 0xffffffffL);
                    writeRun(characterRun, paragraphRun, runFormat, paragraph, writeContext, textWriter);
                    characterRuns.addItem(characterRun);
                    FormatConverter.writeSpecialInfo(specialInfoRun.getInfo(), paragraph.getFormat(), runFormat);
                    specialInfoRuns.addItem(specialInfoRun);
                    if (runFormat.getCapitalization() == 2) {
                        runText = StringExtensions.toUpperInvariant(runText);
                    }
                    text = StringExtensions.concat(text, runText);
                    position += runText.length();
                }
            }
            if (characterRun != null) {
                if (paragraph.getEndRunFormat() == null) {
                    characterRun.setLength((characterRun.getLength() & 0xffffffffL) + 1L & 0xffffffffL);
                }
                if ((characterRun.getLength() & 0xffffffffL) == 0L) {
                    characterRuns.removeItem(characterRun);
                }
            }
            if (specialInfoRun != null) {
                if (paragraph.getEndRunFormat() == null) {
                    specialInfoRun.setLength((specialInfoRun.getLength() & 0xffffffffL) + 1L & 0xffffffffL);
                } else if ((specialInfoRun.getLength() & 0xffffffffL) == 0L) {
                    specialInfoRuns.removeItem(specialInfoRun);
                }
            }
            if (paragraph.getEndRunFormat() != null || runCount == 0) {
                CharacterRun endRun = new CharacterRun();
                endRun.setLength(1L);
                IRunFormat endFormat = paragraph.getEndRunFormat();
                if (endFormat == null) {
                    endFormat = paragraph.getFormat().getDefaultRunFormat();
                }
                writeRun(endRun, paragraphRun, endFormat, paragraph, writeContext, textWriter);
                characterRuns.addItem(endRun);
                SpecialInfoRun endInfoRun = new SpecialInfoRun();
                endInfoRun.setLength(1L);
                IRunFormat endInfoFormat = paragraph.getEndRunFormat();
                if (endInfoFormat == null) {
                    endInfoFormat = paragraph.getFormat().getDefaultRunFormat();
                }
                FormatConverter.writeSpecialInfo(endInfoRun.getInfo(), paragraph.getFormat(), endInfoFormat);
                specialInfoRuns.addItem(endInfoRun);
            }
            position++;
            if (i + 1 < count) {
                text = StringExtensions.concat(text, "\r");
            }
            paragraphRun.setLength(position - paragraphStart & 0xffffffffL);
            indentRuns.addItem(new IndentRun(paragraphRun.getLength(), paragraphRun.getIndentLevel()));
            paragraphRuns.addItem(paragraphRun);
        }
        charsAtom.setText(text);
        if (textWriter.writesIndentRunsOnly()) {
            if (indentRuns.size() > 0) {
                IndentRunsRecord indentRecord = new IndentRunsRecord(null);
                indentRecord.setRuns(indentRuns);
                if (!indentRecord.isEmpty()) {
                    textbox.addRecord(indentRecord);
                }
            }
        } else if (paragraphRuns.size() > 0 && characterRuns.size() > 0) {
            writeRuler(paragraphRuns, textbox, frame.getParagraphs());
            StyleTextPropsRecord styles = new StyleTextPropsRecord(null);
            styles.setParagraphRuns((ParagraphRun[]) paragraphRuns.toArray(new ParagraphRun[0]));
            styles.setCharacterRuns((CharacterRun[]) characterRuns.toArray(new CharacterRun[0]));
            styles.normalize();
            if (!styles.isEmpty()) {
                textbox.addRecord(styles);
            }
        }
        if (specialInfoRuns.size() > 0) {
            SpecialInfoRunsRecord specialInfo = new SpecialInfoRunsRecord(null);
            specialInfo.setRuns((SpecialInfoRun[]) specialInfoRuns.toArray(new SpecialInfoRun[0]));
            specialInfo.normalize();
            if (!specialInfo.isEmpty()) {
                textbox.addRecord(specialInfo);
            }
        }
        writeHyperlinks(frame, textbox, writeContext);
        if (textWriter.hasTextHeaderReference()) {
            TextRecordContainer header = textbox.getTextHeader();
            TextHeaderRefRecord reference = new TextHeaderRefRecord(null);
            textWriter.getMasterInfo().getHeaderReference().copyTo(reference);
            reference.setInstance(header.getHeaderAtom().getRecordHeader().getInstance());
            textbox.addRecord(reference);
            textbox.getCounter().setValue(reference.getIndex() + 1);
        }
    }

    private static boolean writeRun(CharacterRun characterRun, ParagraphRun paragraphRun, IRunFormat runFormat,
            Paragraph paragraph, WriteContext writeContext, TextWriter textWriter) {
        FormatConverter.writeRunProperties(runFormat, characterRun.getProperties(), writeContext);
        FormatConverter.writeRunFonts(runFormat, characterRun.getProperties(), writeContext);
        CharacterPropertiesRecord original = characterRun.getProperties().cloneRecord();
        boolean changed = textWriter.writeRunDiff(paragraph.getFormat(), paragraphRun.getProperties(),
                characterRun.getProperties(), runFormat, textWriter);
        textWriter.finishRun(characterRun.getProperties());
        if (textWriter.getMasterStyleLevel() != null) {
            IParagraphFormat levelFormat = textWriter.getLevelFormats().getLevel(paragraph.getFormat().getLevel());
            if (levelFormat != null) {
                IRunFormat levelRunFormat = levelFormat.getDefaultRunFormat();
                if (Nullable.areEqual(original.getAltFontIndex(), null)
                        && Nullable.notEqual(textWriter.getMasterStyleLevel().getRunStyle().getAltFontIndex(), null)
                        && runFormat.getLatinFont() != null && levelRunFormat.getLatinFont() != null
                        && !StringExtensions.areEqual(runFormat.getLatinFont(), levelRunFormat.getLatinFont())) {
                    characterRun.getProperties().setAltFontIndex(new Nullable<>());
                }
                if (original.getBold() == -1 && characterRun.getProperties().getBold() > -1
                        && levelRunFormat.getBold() == characterRun.getProperties().getBold()
                        && textWriter.getMasterStyleLevel().getRunStyle().getBold() == characterRun.getProperties().getBold()) {
                    characterRun.getProperties().setBold((byte) -1);
                }
                if (original.getItalic() == -1 && characterRun.getProperties().getItalic() > -1
                        && levelRunFormat.getItalic() == characterRun.getProperties().getItalic()
                        && textWriter.getMasterStyleLevel().getRunStyle().getItalic() == characterRun.getProperties().getItalic()) {
                    characterRun.getProperties().setItalic((byte) -1);
                }
            }
        }
        return changed;
    }

    private static void writeField(Run run, ClientTextboxRecord textbox, int position) {
        TextFieldRecord field = createFieldRecord(run);
        if (field != null) {
            boolean addNew = true;
            if (Operators.is(field, FooterFieldRecord.class) && textbox.getTextHeader().hasFooterField()) {
                ItemList existing = textbox.getTextHeader().getRecordsOfType(4089);
                if (existing != null) {
                    field = (TextFieldRecord) existing.get_Item(0);
                    addNew = false;
                }
            }
            if (Operators.is(field, DateTimeFieldRecord.class) && textbox.getTextHeader().hasDateTimeField()) {
                ItemList existing = textbox.getTextHeader().getRecordsOfType(4088);
                if (existing != null) {
                    field = (TextFieldRecord) existing.get_Item(0);
                    addNew = false;
                }
            }
            if (Operators.is(field, SlideNumberFieldRecord.class) && textbox.getTextHeader().hasSlideNumberField()) {
                ItemList existing = textbox.getTextHeader().getRecordsOfType(4056);
                if (existing != null) {
                    field = (TextFieldRecord) existing.get_Item(0);
                    addNew = false;
                }
            }
            field.setPosition(position);
            if (addNew) {
                textbox.addRecord(field);
            }
        }
    }

    private static TextFieldRecord createFieldRecord(Run run) {
        String fieldName = run.getField().getFieldType().getName();
        if (StringExtensions.areEqual(fieldName, FieldType.slideNumber().getName())) {
            return new SlideNumberFieldRecord(null);
        }
        if (StringExtensions.contains(fieldName, FieldType.dateTime().getName())) {
            DateTimeFieldRecord dateField = new DateTimeFieldRecord(null);
            dateField.setFormatId(EscherValues.toDateFormatId(fieldName,
                    FormatConverter.getScriptId(run.getFormat().getLatinFont()).copy()));
            return dateField;
        }
        return null;
    }

    private static void writeHyperlink(PendingRange range, ClientTextboxRecord textbox, WriteContext writeContext,
            boolean isClick) {
        HyperlinkConverter.write(range.hyperlink, isClick, range.text, textbox, writeContext);
        InteractiveRangeRecord record = new InteractiveRangeRecord(null);
        record.setType((short) (isClick ? 0 : 1));
        record.setStart(range.start);
        record.setEnd(range.end);
        textbox.addRecord(record);
    }

    private static void trackHyperlink(IHyperlink hyperlink, int position, String text, PendingRange[] rangeRef,
            ClientTextboxRecord textbox, WriteContext writeContext, boolean isClick) {
        if (hyperlink != null) {
            if (rangeRef[0] != null) {
                if (HyperlinkInfo.differ(rangeRef[0].hyperlink, (HyperlinkInfo) hyperlink)) {
                    rangeRef[0].end = position;
                    writeHyperlink(rangeRef[0], textbox, writeContext, isClick);
                    rangeRef[0] = new PendingRange();
                    rangeRef[0].hyperlink = (HyperlinkInfo) hyperlink;
                    rangeRef[0].start = position;
                    rangeRef[0].text = text;
                }
            } else {
                rangeRef[0] = new PendingRange();
                rangeRef[0].hyperlink = (HyperlinkInfo) hyperlink;
                rangeRef[0].start = position;
                rangeRef[0].text = text;
            }
        } else if (rangeRef[0] != null) {
            rangeRef[0].end = position;
            writeHyperlink(rangeRef[0], textbox, writeContext, isClick);
            rangeRef[0] = null;
        }
    }

    private static void writeHyperlinks(TextFrame frame, ClientTextboxRecord textbox, WriteContext writeContext) {
        int position = 0;
        PendingRange clickRange = null;
        PendingRange hoverRange = null;
        Iterator iterator = frame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Iterator runIterator = ((Paragraph) iterator.next()).getRuns().iterator();
                try {
                    while (runIterator.hasNext()) {
                        Run run = (Run) runIterator.next();
                        RunFormat runFormat = (RunFormat) run.getFormat();
                        PendingRange[] clickRef = {clickRange};
                        trackHyperlink(runFormat.getClickAction(), position, run.getTextValue(), clickRef, textbox,
                                writeContext, true);
                        clickRange = clickRef[0];
                        PendingRange[] hoverRef = {hoverRange};
                        trackHyperlink(runFormat.getHoverAction(), position, run.getTextValue(), hoverRef, textbox,
                                writeContext, false);
                        hoverRange = hoverRef[0];
                        position += run.getTextValue().length();
                    }
                } finally {
                    if (Operators.isInstanceOf(runIterator, IDisposable.class)) {
                        ((IDisposable) runIterator).dispose();
                    }
                }
                position++;
            }
        } finally {
            if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (clickRange != null) {
            clickRange.end = position;
            writeHyperlink(clickRange, textbox, writeContext, true);
        }
        if (hoverRange != null) {
            hoverRange.end = position;
            writeHyperlink(hoverRange, textbox, writeContext, false);
        }
    }

    private static void writeRuler(ItemList<ParagraphRun> paragraphRuns, ClientTextboxRecord textbox,
            ParagraphCollection paragraphs) {
        TextRulerAtom rulerAtom = new TextRulerAtom(null);
        TextRulerRecord ruler = null;
        // slots 0-4 are the indent levels, 5 the default tab size, 6 the tab stops
        boolean[] pending = {true, true, true, true, true, true, true};
        int index = 0;
        Iterator iterator = paragraphRuns.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ParagraphRun paragraphRun = (ParagraphRun) iterator.next();
                ParagraphPropertiesRecord properties = paragraphRun.getProperties();
                int level = paragraphRun.getIndentLevel() & 0xffff;
                if (properties.hasRulerData()) {
                    if (ruler == null) {
                        ruler = rulerAtom.getRuler();
                    }
                    if (pending[5] && properties.getDefaultTabSize().hasValue()) {
                        pending[5] = false;
                        ruler.setDefaultTabSize(new Nullable<>(Short.valueOf(((Short) properties.getDefaultTabSize()
                                .getValue()).shortValue())));
                    }
                    if (pending[6] && properties.getTabStops() != null) {
                        pending[6] = false;
                        ruler.setTabStops(properties.getTabStops());
                    }
                    if (pending[level] && (properties.getLeftMargin().hasValue() || properties.getIndent().hasValue())) {
                        IndentLevelRecord indentLevel = new IndentLevelRecord();
                        indentLevel.setLeftMargin(properties.getLeftMargin().copy());
                        indentLevel.setIndent(properties.getIndent().copy());
                        ruler.setIndentLevel(level, indentLevel);
                        if (!StringExtensions.areEqual(StringExtensions.trim(paragraphs.get(index).getText()),
                                StringExtensions.EMPTY)) {
                            pending[level] = false;
                        }
                    }
                }
                properties.setRulerDataPresent(false);
                index++;
            }
        } finally {
            if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (ruler != null) {
            textbox.addRecord(rulerAtom);
        }
    }

    static void writeFormat(TextFormat format, ShapeWriter writer) {
        OptionsRecord options = writer.getOptions();
        IntProperty textId = new IntProperty(128,
                writer.getSlideWriter().getPresentationWriter().getWriteContext().nextTextId() & 0xffffffffL);
        options.getProperties().add(textId);
        Margins margins = TextFrameFormat.effectiveMargins(format).copy();
        if (!DoubleExtensions.isNaN(margins.left)) {
            IntProperty property = new IntProperty(129,
                    Operators.castNumber(Double.valueOf(margins.left * 12700.0), 14));
            options.getProperties().add(property);
        }
        if (!DoubleExtensions.isNaN(margins.top)) {
            IntProperty property = new IntProperty(130,
                    Operators.castNumber(Double.valueOf(margins.top * 12700.0), 14));
            options.getProperties().add(property);
        }
        if (!DoubleExtensions.isNaN(margins.right)) {
            IntProperty property = new IntProperty(131,
                    Operators.castNumber(Double.valueOf(margins.right * 12700.0), 14));
            options.getProperties().add(property);
        }
        if (!DoubleExtensions.isNaN(margins.bottom)) {
            IntProperty property = new IntProperty(132,
                    Operators.castNumber(Double.valueOf(margins.bottom * 12700.0), 14));
            options.getProperties().add(property);
        }
        if (format.getWrap() != -1) {
            long wrapValue = format.getWrap() == 1 ? 0L : 2L;
            IntProperty property = new IntProperty(133, wrapValue);
            options.getProperties().add(property);
        }
        if (format.getVerticalAnchor() != -1 || format.getAnchorCentered() == 1) {
            IntProperty property = new IntProperty(135,
                    EscherValues.toAnchor(format.getVerticalAnchor(), format.getAnchorCentered()) & 0xffffffffL);
            options.getProperties().add(property);
        }
        if (format.getTextDirection() > 0) {
            IntProperty property = new IntProperty(136, EscherValues.fromTextDirection(format.getTextDirection()));
            options.getProperties().add(property);
        }
        if (!FloatExtensions.isNaN(((TextFrameFormat) format).getRotation())) {
            float rotation = ((TextFrameFormat) format).getRotation() % 360.0F;
            if (rotation < 0.0F) {
                rotation = 360.0F + rotation;
            }
            IntProperty property = new IntProperty(137, Operators.castNumber(
                    Double.valueOf(MathExtensions.round(rotation / 90.0F) % 4.0), 14));
            options.getProperties().add(property);
        }
        TextBooleanProperty booleans = new TextBooleanProperty();
        if (format.getAutofit() == 2) {
            booleans.setAutofit(true);
        }
        options.getProperties().add(booleans);
    }

    static void writeWordArt(ShapeWriter writer) {
        TextShape textShape = Operators.as(writer.getTextObject(), TextShape.class);
        if (textShape != null && textShape.getTextFrame() != null) {
            TextFrame frame = (TextFrame) textShape.getTextFrame();
            if (frame.textFormat.getTextSource() != 1) {
                return;
            }
            String text = frame.getText();
            if (text == null) {
                return;
            }
            OptionsRecord options = writer.getOptions();
            FillConverter.write(frame.getFormat().getFill(), options, writer.getSecondaryOptions(),
                    writer.getPresentationWriter().getWriteContext());
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\r') {
                text = StringExtensions.concat(text, "\r");
            }
            ComplexTextProperty textProperty = new ComplexTextProperty(192, text);
            options.getProperties().add(textProperty);
            int shapeType = WordArtConverter.toShapeType(((TextFrameFormat) frame.getFormat()).getWordArtInfo()
                    .getShapeKind());
            if (shapeType != 1) {
                writer.getShapeContainer().getShapeRecord().setShapeType(shapeType);
            }
            if (frame.getParagraphs().getCount() > 0 && frame.getParagraphs().get(0).getRuns().getCount() > 0) {
                RunFormatReader.write(frame.getParagraphs().get(0).getRuns().get(0).getFormat(), frame.getFormat(),
                        writer);
            }
        }
    }

    private static class TextChunkList {
        private ItemList<TextBodyConverter.TextChunk> chunks = new ItemList<>();
        private final TextMasterStyle masterStyle;
        private int index;
        private int remaining = 0;
        private int offset;
        private int chunkLength;
        private int position;

        TextChunkList(String text, TextMasterStyle masterStyle) {
            this.masterStyle = masterStyle;
            int length = text.length();
            if (length < 1) {
                TextBodyConverter.TextChunk chunk = new TextBodyConverter.TextChunk(this.masterStyle);
                chunk.text = StringExtensions.concatAll(new Object[]{"", Character.valueOf('\r')});
                chunks = new ItemList<>();
                chunks.addItem(chunk);
                return;
            }
            chunks = new ItemList<>();
            char[] separators = {'\r'};
            int paragraphIndex = 0;
            int start = 0;
            while (start < length) {
                int separator = StringExtensions.indexOfAny(text, separators, start);
                if (separator < 0) {
                    if (start < length) {
                        TextBodyConverter.TextChunk chunk = new TextBodyConverter.TextChunk(this.masterStyle);
                        chunks.addItem(chunk);
                        chunk.text = StringExtensions.substring(text, start, length - start);
                        chunk.paragraphIndex = paragraphIndex;
                        start = length;
                    }
                    continue;
                }
                if (separator > start) {
                    TextBodyConverter.TextChunk chunk = new TextBodyConverter.TextChunk(this.masterStyle);
                    chunks.addItem(chunk);
                    chunk.text = StringExtensions.substring(text, start, separator - start);
                    chunk.paragraphIndex = paragraphIndex;
                }
                TextBodyConverter.TextChunk breakChunk = new TextBodyConverter.TextChunk(this.masterStyle);
                chunks.addItem(breakChunk);
                breakChunk.text = StringExtensions.concatAll(new Object[]{"", Character.valueOf('\r')});
                breakChunk.paragraphIndex = paragraphIndex++;
                start = separator + 1;
            }
            if (!isEmpty()) {
                TextBodyConverter.TextChunk chunk = new TextBodyConverter.TextChunk(this.masterStyle);
                chunks.addItem(chunk);
                chunk.text = StringExtensions.concatAll(new Object[]{"", Character.valueOf('\r')});
                chunk.paragraphIndex = paragraphIndex++;
            }
        }

        final void reset() {
            moveTo(0);
            remaining = 0;
            position = 0;
        }

        final boolean isEmpty() {
            return chunks.size() == 0;
        }

        final boolean hasRemaining() {
            return remaining > 0;
        }

        private void moveTo(int index) {
            if (index >= 0 && index < chunks.size()) {
                this.index = index;
                chunkLength = chunks.get_Item(this.index).text.length();
                offset = 0;
            }
        }

        final void take(int count) {
            if (hasRemaining()) {
                throw new TextRunException("The previous run isn't depleted!");
            }
            this.remaining = count;
        }

        // returns the next chunk of the requested run, splitting a chunk when the run ends inside it
        final TextBodyConverter.TextChunk next() {
            while (remaining > 0) {
                int available = chunkLength - offset;
                TextBodyConverter.TextChunk chunk;
                if (remaining >= available) {
                    position += available;
                    remaining -= available;
                    chunk = chunks.get_Item(index);
                    moveTo(index + 1);
                } else {
                    position += remaining;
                    offset += remaining;
                    remaining = 0;
                    TextBodyConverter.TextChunk tail = new TextBodyConverter.TextChunk(chunks.get_Item(index), offset,
                            masterStyle);
                    chunk = chunks.get_Item(index);
                    chunks.insertItem(++index, tail);
                    moveTo(index);
                }
                if (chunk != null) {
                    return chunk;
                }
            }
            return null;
        }

        final void applyStyles(StyleTextPropsRecord styles) {
            reset();
            for (ParagraphRun paragraphRun : styles.getParagraphRuns()) {
                take((int) paragraphRun.getLength());
                while (hasRemaining()) {
                    TextBodyConverter.TextChunk chunk = next();
                    if (chunk != null) {
                        chunk.paragraphRun = paragraphRun;
                        chunk.level = (short) paragraphRun.getIndentLevel();
                        chunk.paragraphProperties = paragraphRun.getProperties();
                    }
                }
            }
            reset();
            for (CharacterRun characterRun : styles.getCharacterRuns()) {
                take((int) characterRun.getLength());
                while (hasRemaining()) {
                    TextBodyConverter.TextChunk chunk = next();
                    if (chunk != null) {
                        chunk.characterRun = characterRun;
                        chunk.characterProperties = characterRun.getProperties();
                    }
                }
            }
        }

        final void applyIndentRuns(IndentRunsRecord indentRecord) {
            reset();
            Iterator iterator = indentRecord.getRuns().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    IndentRun indentRun = (IndentRun) iterator.next();
                    take((int) indentRun.getLength());
                    while (hasRemaining()) {
                        TextBodyConverter.TextChunk chunk = next();
                        if (chunk != null) {
                            chunk.level = (short) indentRun.getIndentLevel();
                        }
                    }
                }
            } finally {
                if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        final void applySpecialInfo(SpecialInfoRunsRecord specialInfo) {
            reset();
            for (SpecialInfoRun specialInfoRun : specialInfo.getRuns()) {
                take((int) specialInfoRun.getLength());
                while (hasRemaining()) {
                    TextBodyConverter.TextChunk chunk = next();
                    if (chunk != null) {
                        chunk.specialInfo = specialInfoRun.getInfo();
                    }
                }
            }
        }

        public final void applyFields(ItemList<TextFieldRecord> fields, FieldSettingsRecord settings) {
            Iterator iterator = fields.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    TextFieldRecord field = (TextFieldRecord) iterator.next();
                    reset();
                    if (field.getPosition() > 0) {
                        take(field.getPosition());
                        while (hasRemaining()) {
                            next();
                        }
                    }
                    take(1);
                    TextBodyConverter.TextChunk chunk = next();
                    if (chunk == null) {
                        continue;
                    }
                    switch (field.getTypeCode() & 0xffff) {
                        case 4056:
                            chunk.fieldType = 20;
                            continue;
                        case 4087:
                            chunk.fieldType = ((DateTimeFieldRecord) field).getFormatId() & 0xff;
                            continue;
                        case 4088:
                            if (settings != null) {
                                chunk.fieldType = settings.getDateSettings().getDefaultFormat();
                                continue;
                            }
                            chunk.fieldType = 0;
                            continue;
                        case 4089:
                            chunk.fieldType = 22;
                            continue;
                        case 4090:
                            chunk.fieldType = 21;
                            continue;
                        case 4117:
                            {
                                CharacterReplacementRecord replacement = (CharacterReplacementRecord) field;
                                if (replacement.getPosition() > -1 && replacement.getPosition() < chunk.text.length()) {
                                    chunk.text = StringExtensions.replace(chunk.text,
                                            CharExtensions.toText(chunk.text.charAt(replacement.getPosition())),
                                            replacement.getReplacement());
                                }
                                continue;
                            }
                        default:
                            continue;
                    }
                }
            } finally {
                if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        final void applyInteractive(ItemList<InteractiveRecord> records, ShapeContext context) {
            if (records != null && records.size() >= 1) {
                OrderedDictionary hoverRanges = new OrderedDictionary<>();
                OrderedDictionary clickRanges = new OrderedDictionary<>();
                InteractiveInfoRecord info = null;
                boolean pending = false;
                for (int i = 0; i < records.size(); i++) {
                    if (Operators.is(records.get_Item(i), InteractiveContainerRecord.class)) {
                        info = ((InteractiveContainerRecord) records.get_Item(i)).getInfo();
                        if (info != null) {
                            pending = true;
                        }
                    } else if (Operators.is(records.get_Item(i), InteractiveRangeRecord.class) && pending) {
                        pending = false;
                        InteractiveRangeRecord range = (InteractiveRangeRecord) records.get_Item(i);
                        int length = range.getEnd() - range.getStart();
                        if (length > 0) {
                            InteractiveRange entry = new InteractiveRange();
                            entry.length = length;
                            entry.info = info;
                            if (range.getType() == 1) {
                                hoverRanges.addItem(Integer.valueOf(range.getStart()), entry.copy());
                            } else {
                                clickRanges.addItem(Integer.valueOf(range.getStart()), entry.copy());
                            }
                        }
                    }
                }
                if (hoverRanges.size() > 0) {
                    reset();
                    Iterator iterator = hoverRanges.iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair pair = (KeyValuePair) iterator.next();
                            if (position < ((Integer) pair.getKey()).intValue()) {
                                take(((Integer) pair.getKey()).intValue() - position);
                            }
                            while (hasRemaining()) {
                                next();
                            }
                            take(((InteractiveRange) pair.getValue()).length);
                            HyperlinkInfo hyperlink = HyperlinkConverter.read(((InteractiveRange) pair.getValue()).info,
                                    context.getShape());
                            while (hasRemaining()) {
                                TextBodyConverter.TextChunk chunk = next();
                                if (chunk != null) {
                                    chunk.hoverAction = hyperlink;
                                }
                            }
                        }
                    } finally {
                        if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
                if (clickRanges.size() > 0) {
                    reset();
                    Iterator iterator = clickRanges.iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair pair = (KeyValuePair) iterator.next();
                            if (position < ((Integer) pair.getKey()).intValue()) {
                                take(((Integer) pair.getKey()).intValue() - position);
                            }
                            while (hasRemaining()) {
                                next();
                            }
                            take(((InteractiveRange) pair.getValue()).length);
                            HyperlinkInfo hyperlink = HyperlinkConverter.read(((InteractiveRange) pair.getValue()).info,
                                    context.getShape());
                            while (hasRemaining()) {
                                TextBodyConverter.TextChunk chunk = next();
                                if (chunk != null) {
                                    chunk.clickAction = hyperlink;
                                }
                            }
                        }
                    } finally {
                        if (Operators.isInstanceOf(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
        }

        final void build(ShapeContext context) {
            ConversionContext conversion = context.getContext();
            TextFrame frame = context.getTextFrame();
            ParagraphCollection paragraphs = frame.getParagraphs();
            paragraphs.clear();
            if (isEmpty()) {
                return;
            }
            int size = chunks.size();
            chunks.get_Item(size - 1).text = StringExtensions.removeFrom(chunks.get_Item(size - 1).text,
                    chunks.get_Item(size - 1).text.length() - 1);
            int paragraphIndex = -1;
            boolean rendersFields = context.rendersFields();
            FontCollectionRecord fonts = context.getFontCollection();
            Paragraph paragraph = null;
            ParagraphPropertiesRecord paragraphProperties = null;
            CharacterPropertiesRecord characterProperties = null;
            ParagraphFormat baseFormat = new ParagraphFormat(null);
            ParagraphFormat paragraphFormat = null;
            RunFormat runFormat = null;
            boolean formatApplied = false;
            for (int i = 0; i < size; i++) {
                TextBodyConverter.TextChunk chunk = chunks.get_Item(i);
                ParagraphFormat masterFormat = null;
                if (frame.textFormat.getMasterFormats() != null) {
                    masterFormat = (ParagraphFormat) frame.textFormat.getMasterFormats().getLevel(chunk.level);
                }
                MasterStyleLevel styleLevel = null;
                if (chunk.getMasterStyle() != null && chunk.getMasterStyle().getStyleLevels()[0] != null) {
                    styleLevel = chunk.getMasterStyle().getStyleLevels()[0];
                }
                if (paragraphProperties != chunk.paragraphProperties) {
                    paragraphProperties = chunk.paragraphProperties;
                    if (paragraphProperties != null) {
                        paragraphFormat = new ParagraphFormat(baseFormat, frame);
                        FormatConverter.readParagraph(paragraphProperties, null, paragraphFormat, conversion);
                        paragraphFormat.setLevel(chunk.level);
                    } else {
                        paragraphFormat = null;
                    }
                }
                CharacterPropertiesRecord masterRunStyle = null;
                if (styleLevel != null) {
                    if (chunk.characterProperties == null) {
                        masterRunStyle = styleLevel.getRunStyle();
                    } else if (hasNoBasicFormatting(chunk.characterProperties)) {
                        masterRunStyle = new CharacterPropertiesRecord();
                        masterRunStyle.copyFrom(chunk.characterProperties);
                        copyBasicFormatting(masterRunStyle, styleLevel.getRunStyle());
                    }
                }
                if (characterProperties != chunk.characterProperties) {
                    characterProperties = chunk.characterProperties;
                    runFormat = new RunFormat(paragraphFormat);
                    if (characterProperties != null) {
                        FormatConverter.readRun(characterProperties, runFormat,
                                ((PresentationStyles) frame.getPresentationStyles()).getPresentation().getFontTable(),
                                context);
                        FormatConverter.resolveRun(runFormat, context);
                        if (masterFormat != null && runFormat.getTextFill().getSolid() != null
                                && runFormat.getFillFormat().getFillType() == -1) {
                            FillFormat masterFill = masterFormat.getLevelRunFormat().getEffectiveFill();
                            if (masterFill != null && masterFill.getFillType() == 1
                                    && MathExtensions.roundDigits(((SolidFill) masterFill.getFill()).getColor()
                                            .getBrightness(), 2) <= 0.5) {
                                ((SolidFill) runFormat.getTextFill().getSolid().getColorObject())
                                        .setColor(ColorConstants.getDarkColor().toColor());
                            }
                        }
                        if (styleLevel != null && masterFormat != null) {
                            if (runFormat.getBold() == 0 && masterFormat.getLevelRunFormat().getBold() == 0
                                    && styleLevel.getRunStyle().getBold() == 0) {
                                runFormat.setBold((byte) 1);
                            }
                            if (runFormat.getItalic() == 0 && masterFormat.getLevelRunFormat().getItalic() == 0
                                    && styleLevel.getRunStyle().getItalic() == 0) {
                                runFormat.setItalic((byte) 1);
                            }
                        }
                    }
                }
                if (fonts != null) {
                    byte fontIndex = 0;
                    if (masterFormat != null && masterFormat.getBullet().getFontSource().getFontIndex().hasValue()) {
                        fontIndex = (Byte) masterFormat.getBullet().getFontSource().getFontIndex().getValue();
                    }
                    if (characterProperties != null && characterProperties.getFontIndex().hasValue()) {
                        fontIndex = (Byte) characterProperties.getFontIndex().getValue();
                    }
                    TextBodyConverter.applyBullet(paragraphFormat, masterFormat, fontIndex, fonts, conversion,
                            paragraphProperties != null && !paragraphProperties.isDefault()
                                    && paragraphFormat.getBullet().getType() != 0);
                }
                if (chunk.specialInfo != null) {
                    FormatConverter.readSpecialInfo(chunk.specialInfo, paragraphFormat, runFormat);
                }
                if (paragraphIndex != chunk.paragraphIndex) {
                    formatApplied = false;
                    paragraphIndex = chunk.paragraphIndex;
                    paragraph = new Paragraph();
                    paragraphs.add(paragraph);
                    paragraph.getRuns().clear();
                }
                if (!formatApplied) {
                    if (paragraphFormat != null) {
                        ((ParagraphFormat) paragraph.getFormat()).copyFrom(paragraphFormat);
                        formatApplied = true;
                    }
                    paragraph.getFormat().setLevel(chunk.level);
                }
                if (chunk.text.length() == 1 && chunk.text.charAt(0) == '\r') {
                    chunk.text = "";
                }
                Run run = new Run(chunk.text);
                IRunFormat format = run.getFormat();
                if (i + 1 == size && chunk.text.length() == 0 && chunk.characterProperties != null && paragraph != null
                        && size > 1) {
                    paragraph.setEndRunFormat(format);
                } else {
                    paragraph.getRuns().add(run);
                }
                if (runFormat != null) {
                    ((RunFormat) format).copyFrom((RunFormatBase) runFormat);
                }
                if (masterRunStyle != null) {
                    RunFormat masterRunFormat = new RunFormat((ParagraphFormat) paragraph.getFormat());
                    FormatConverter.readRun(masterRunStyle, masterRunFormat,
                            ((PresentationStyles) frame.getPresentationStyles()).getPresentation().getFontTable(),
                            context);
                    applyDefaultFonts(masterRunFormat, conversion.getPresentationStyles().getPresentation().getFontTable());
                }
                if (fonts != null) {
                    short fontIndex = 0;
                    if (characterProperties != null && characterProperties.getFontIndex().hasValue()) {
                        fontIndex = (short) (((Byte) characterProperties.getFontIndex().getValue()).byteValue() & 0xff);
                    }
                    if (fontIndex < fonts.getFonts().size()) {
                        FontEntityRecord font = (FontEntityRecord) fonts.getFonts().get_Item(fontIndex);
                        if (!font.getFontEntry().isUnset()) {
                            ((RunFormat) format).getExtendedFormat().setFontData(font.getFontEntry().getFontData());
                        }
                    }
                }
                if (chunk.fieldType != -1) {
                    switch (chunk.fieldType) {
                        case 20:
                            run.setField(FieldType.slideNumber());
                            if (StringExtensions.contains(run.getTextValue(), "*")) {
                                run.setTextValue(StringExtensions.replace(run.getTextValue(), "*",
                                        StringExtensions.concatStrings("\u2039", "#", "\u203a")));
                            }
                            break;
                        case 21:
                            applyHeaderFooterField(run, FieldType.headerField(), rendersFields);
                            break;
                        case 22:
                            applyHeaderFooterField(run, FieldType.footerField(), rendersFields);
                            break;
                        default:
                            // 0-16 are date and time formats
                            if (chunk.fieldType >= 0 && chunk.fieldType < 17) {
                                if (StringExtensions.isNullOrEmpty(run.getFieldRunFormat().getLatinFont())
                                        && StringExtensions.isNullOrEmpty(run.getFieldRunFormat().getEastAsianFont())
                                        && masterFormat != null) {
                                    run.getFieldRunFormat().setLatinFont(masterFormat.getLevelRunFormat().getLatinFont());
                                    run.getFieldRunFormat().setEastAsianFont(
                                            masterFormat.getLevelRunFormat().getEastAsianFont());
                                }
                                run.setFieldFormat(EscherValues.formatDateField(chunk.fieldType,
                                        FormatConverter.getScriptId(format.getLatinFont()).copy()));
                            }
                            break;
                    }
                }
                if (chunk.clickAction != null) {
                    chunk.clickAction.attach(format);
                    format.setClickAction(chunk.clickAction);
                }
                if (chunk.hoverAction != null) {
                    chunk.hoverAction.attach(format);
                    format.setHoverAction(chunk.hoverAction);
                }
                // split the run so that symbol characters get the symbol font
                if (((RunFormat) format).getExtendedFormat().getSymbolFont() != null && run.getTextValue().length() > 1
                        && run.getField() == null && format.getLatinTypeface() != null
                        && (((FontInfo) format.getLatinTypeface()).getCharset() & 0xff) > 2) {
                    SymbolFont symbolFont = ((RunFormat) format).getExtendedFormat().getSymbolFont();
                    boolean wasSymbol = false;
                    boolean isSymbol = false;
                    TextBuilder builder = new TextBuilder();
                    for (int k = 0; k < run.getTextValue().length(); k++) {
                        char character = run.getTextValue().charAt(k);
                        isSymbol = CharClassifier.isSymbol(character);
                        if (wasSymbol != isSymbol && builder.getLength() > 0) {
                            Run part = new Run(run);
                            part.setTextValue(builder.toString());
                            if (wasSymbol) {
                                part.getFormat().setSymbolFont(symbolFont);
                            }
                            paragraph.getRuns().add(part);
                            builder.setLength(0);
                        }
                        builder.append(character);
                        wasSymbol = isSymbol;
                    }
                    if (builder.getLength() > 0) {
                        Run part = new Run(run);
                        part.setTextValue(builder.toString());
                        if (isSymbol) {
                            part.getFormat().setSymbolFont(symbolFont);
                        }
                        paragraph.getRuns().add(part);
                    }
                    paragraph.getRuns().remove(run);
                }
            }
        }

        private void applyHeaderFooterField(Run run, FieldType fieldType, boolean rendersFields) {
            if (rendersFields) {
                run.setField(fieldType);
            } else if ("*".equals(run.getText())) {
                run.setText(StringExtensions.EMPTY);
            }
        }

        private boolean hasNoBasicFormatting(CharacterPropertiesRecord properties) {
            if (!properties.getColor().hasValue() && properties.getBold() == -1 && properties.getItalic() == -1
                    && properties.getUnderline() == -1) {
                return true;
            }
            return false;
        }

        private void copyBasicFormatting(CharacterPropertiesRecord target, CharacterPropertiesRecord source) {
            target.setColor(source.getColor().copy());
            target.setBold(source.getBold());
            target.setItalic(source.getItalic());
            target.setUnderline(source.getUnderline());
        }

        private void applyDefaultFonts(IRunFormat format, FontTable fontTable) {
            if (format.getLatinTypeface() == null) {
                format.setLatinTypeface(fontTable.getFont(65535).toTypeface());
            }
            if (format.getEastAsianTypeface() == null) {
                format.setEastAsianTypeface(fontTable.getFont(65535).toTypeface());
            }
            if (format.getComplexTypeface() == null) {
                format.setComplexTypeface(fontTable.getFont(65535).toTypeface());
            }
        }

        private static class InteractiveRange extends Struct {
            int length;
            InteractiveInfoRecord info;
            private static final StringSwitchMap VERTICAL_TYPES = new StringSwitchMap("horz", "vert", "vert270",
                    "wordArtVert", "eaVert", "mongolianVert", "wordArtVertRtl");

            public InteractiveRange() {}

            public void copyTo(InteractiveRange target) {
                target.length = length;
                target.info = info;
            }

            public InteractiveRange copy() {
                InteractiveRange range = new InteractiveRange();
                copyTo(range);
                return range;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean equalsRange(InteractiveRange other) {
                return other.length == length && ObjectExtensions.areEqual(other.info, info);
            }

            @Override
            public int hashCode() {
                return HashCodes.combine(length, info);
            }

            @Override
            public boolean equals(Object obj) {
                if (ObjectExtensions.referenceEquals(null, obj)) {
                    return false;
                }
                if (ObjectExtensions.referenceEquals(this, obj)) {
                    return true;
                }
                if (!(obj instanceof InteractiveRange)) {
                    return false;
                }
                return equalsRange((InteractiveRange) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }
        }
    }

    private static class TextChunk {
        String text = "";
        int paragraphIndex = 0;
        short level = 0;
        ParagraphRun paragraphRun = null;
        ParagraphPropertiesRecord paragraphProperties = null;
        CharacterRun characterRun = null;
        CharacterPropertiesRecord characterProperties = null;
        SpecialInfo specialInfo = null;
        HyperlinkInfo clickAction = null;
        HyperlinkInfo hoverAction = null;
        int fieldType = -1;
        private final TextMasterStyle masterStyle;

        TextChunk(TextMasterStyle masterStyle) {
            this.masterStyle = masterStyle;
        }

        TextChunk(TextChunk source, int splitIndex, TextMasterStyle masterStyle) {
            if (splitIndex < 1) {
                throw new ArgumentOutOfRangeException("textSplitIndex",
                        "Start index for split the text too small!");
            }
            if (splitIndex + 1 > source.text.length()) {
                throw new ArgumentOutOfRangeException("textSplitIndex",
                        StringExtensions.concatStrings("Invalid start index for split the text (",
                        IntExtensions.toInvariantString(source.text.length()), " by ",
                        IntExtensions.toInvariantString(splitIndex), ")!"));
            }
            this.masterStyle = masterStyle;
            text = StringExtensions.substringFrom(source.text, splitIndex);
            source.text = StringExtensions.substring(source.text, 0, splitIndex);
            paragraphIndex = source.paragraphIndex;
            level = source.level;
            paragraphRun = source.paragraphRun;
            paragraphProperties = source.paragraphProperties;
            characterRun = source.characterRun;
            characterProperties = source.characterProperties;
            specialInfo = source.specialInfo;
            clickAction = source.clickAction;
            hoverAction = source.hoverAction;
        }

        public final TextMasterStyle getMasterStyle() {
            return masterStyle;
        }
    }

    private static class PendingRange {
        HyperlinkInfo hyperlink;
        int start;
        int end;
        String text;
    }
}
