/*
 * Reads an OOXML styles part into the document's page list: document defaults, latent-style
 * settings and each style definition. readStyles walks the children of styles and hands
 * docDefaults, latentStyles and style to private readers; all of them share the one attribute
 * reader returned by ctx.getStyles(), reading the current element's attributes first and then
 * stepping through its children with seekElement named after the parent. Style definitions are
 * registered as they are read and queued in a StyleList whose applyTo runs once the whole part has
 * been read. Built-in spacing and font values fill in whatever document defaults the part leaves
 * out.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StyleSheetReader2 {

  /**
   * Delegates for pPr and rPr bodies, used for document defaults, styles and table-style
   * conditions alike.
   */
  private ParagraphPropsReader paragraphPropsReader;
  private RunPropsReader       runPropsReader;

  /**
   * Element and attribute names share this table, and each case label in the class is a position
   * in it, e.g. style is 2, rPr 5, pPr 6 and type 23; inserting a name shifts every later label.
   */
  private static final NameIndex styleTagNames = new NameIndex( //
      "docDefaults", "latentStyles", "style", "rPrDefault", "pPrDefault", //
      "rPr", "pPr", "count",                                              //
      "defLockedState", "defQFormat", "defSemiHidden",                    //
      "defUIPriority", "defUnhideWhenUsed", "lsdException",               //
      "locked", "name", "qFormat",                                        //
      "semiHidden", "uiPriority", "unhideWhenUsed",                       //
      "customStyle", "default", "styleId", "type",                        //
      "aliases", "basedOn", "next", "link", "autoRedefine",               //
      "hidden", "personal", "personalCompose", "personalReply", "rsid",   //
      "tblPr", "trPr", "tcPr", "tblStylePr"                               //
  );

  StyleSheetReader2(ParagraphPropsReader paragraphReader, RunPropsReader runReader) {
    this.paragraphPropsReader = paragraphReader;
    this.runPropsReader = runReader;
  }

  final void readStyles(XamlConverterBase ctx) throws Exception {
    // With styles skipped the method returns before any defaults are applied and before
    // finishAllStyles.
    if (ctx.getEnvironment().isSkipStyles()) {
      return;
    }

    OoxmlAttributeReader reader;
    boolean docDefaultsSeen = false;

    // When openRelatedPart returns null the whole read is skipped and, with docDefaultsSeen still
    // false, both fallback defaults are applied.
    if ((reader = ctx.openRelatedPart(ctx.getLookupCache().getStylesPath())) != null) {
      StyleList styleList = new StyleList();
      while (reader.seekElement("styles")) {
        switch (styleTagNames.indexOf(reader.getLocalName())) {
          case 0:
            docDefaultsSeen = true;
            readDocDefaults(ctx);
            break;

          case 1:
            readLatentStyles(ctx);
            break;

          case 2:
            readStyle(ctx, styleList);
            break;

          default:
            reader.skipElement();
            break;
        }
      }

      // Runs only after every style element has been read and registered, so the queued holders
      // are resolved against the complete set; popReader is reached only when a reader was opened.
      styleList.applyTo(ctx);
      ctx.popReader();
    }

    if (!docDefaultsSeen) {
      applyDefaultParagraphProps(ctx);
      applyDefaultRunProps(ctx);
    }

    // Reached whether or not a styles part was opened.
    ctx.getDocument().getPageList().finishAllStyles();
  }

  /**
   * A missing rPrDefault and a missing pPrDefault are each replaced by their built-in default on
   * their own, e.g. a docDefaults holding only pPrDefault still gets the default run fonts.
   */
  private void readDocDefaults(XamlConverterBase ctx) throws Exception {
    OoxmlAttributeReader reader = ctx.getStyles();
    boolean runDefaultsSeen = false;
    boolean paraDefaultsSeen = false;

    while (reader.seekElement("docDefaults")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 3:
          runDefaultsSeen = true;
          readRunDefaults(ctx);
          break;

        case 4:
          paraDefaultsSeen = true;
          readParagraphDefaults(ctx);
          break;

        default:
          reader.skipElement();
          break;
      }
    }

    if (!runDefaultsSeen) {
      applyDefaultRunProps(ctx);
    }
    if (!paraDefaultsSeen) {
      applyDefaultParagraphProps(ctx);
    }
  }

  private void readRunDefaults(XamlConverterBase ctx) throws Exception {
    ResourceEntry resources = ctx.getDocument().getPageList();
    OoxmlAttributeReader reader = ctx.getStyles();

    // Run properties go into the map returned by getParagraphDefaults, the same map
    // applyDefaultRunProps fills when rPrDefault is missing.
    while (reader.seekElement("rPrDefault")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 5:
          AttributeMap props = resources.getParagraphDefaults();
          runPropsReader.readRunProps(ctx, props);
          break;

        default:
          reader.skipElement();
          break;
      }
    }
  }

  private void readParagraphDefaults(XamlConverterBase ctx) throws Exception {
    ResourceEntry resources = ctx.getDocument().getPageList();
    OoxmlAttributeReader reader = ctx.getStyles();

    while (reader.seekElement("pPrDefault")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 6:
          PageBreakBox paraBox = resources.getCharacterDefaults();
          // pPr writes into the getCharacterDefaults box and also into the getParagraphDefaults
          // map.
          AttributeMap props = resources.getParagraphDefaults();
          paragraphPropsReader.readParagraphProps(ctx, paraBox, props);
          break;

        default:
          reader.skipElement();
          break;
      }
    }

    // finish is called even when no pPr child was found.
    resources.getCharacterDefaults().finish();
  }

  /**
   * The attributes set document-wide latent defaults; they must all be stored before the
   * lsdException loop, because readLsdException starts each entry from those defaults.
   */
  private static void readLatentStyles(XamlConverterBase ctx) {
    LatentStyles latent = ctx.getDocument().getPageList().getLatentStyles();
    OoxmlAttributeReader reader = ctx.getStyles();

    while (reader.hasNextAttribute()) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 7:
          latent.setCount(reader.getValueAsInt());
          break;

        case 8:
          latent.setDefLockedState(reader.getValueAsBoolean());
          break;

        case 9:
          latent.setDefQFormat(reader.getValueAsBoolean());
          break;

        case 10:
          latent.setDefSemiHidden(reader.getValueAsBoolean());
          break;

        case 11:
          latent.setDefUIPriority(reader.getValueAsInt());
          break;

        case 12:
          latent.setDefUnhideWhenUsed(reader.getValueAsBoolean());
          break;
      }
    }

    while (reader.seekElement("latentStyles")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 13:
          readLsdException(ctx);
          break;
      }
    }
  }

  /**
   * Any flag absent on the element keeps the latent default, e.g. with defQFormat true an
   * lsdException lacking qFormat is recorded with qFormat true.
   */
  private static void readLsdException(XamlConverterBase ctx) {
    LatentStyles latent;
    boolean locked = (latent = ctx.getDocument().getPageList().getLatentStyles()).getDefLockedState();
    String name = "";
    boolean qFormat = latent.getDefQFormat();
    boolean semiHidden = latent.getDefSemiHidden();
    int uiPriority = latent.getDefUIPriority();
    boolean unhideWhenUsed = latent.getDefUnhideWhenUsed();
    OoxmlAttributeReader reader = ctx.getStyles();

    while (reader.hasNextAttribute()) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 14:
          locked = reader.getValueAsBoolean();
          break;

        case 15:
          name = reader.getValue();
          break;

        case 16:
          qFormat = reader.getValueAsBoolean();
          break;

        case 17:
          semiHidden = reader.getValueAsBoolean();
          break;

        case 18:
          uiPriority = reader.getValueAsInt();
          break;

        case 19:
          unhideWhenUsed = reader.getValueAsBoolean();
          break;
      }
    }

    int lsdIndex;
    // The name is resolved through ColorParser3.parseLsdIndex; a result of 4094 means the entry is
    // not recorded.
    if ((lsdIndex = ColorParser3.parseLsdIndex(name)) != 4094) {
      latent.addException(new LatentStyleException(lsdIndex, locked, qFormat, semiHidden, uiPriority, unhideWhenUsed));
    }
  }

  /**
   * type starts at 1 when the attribute is absent; any attribute outside the four handled here is
   * reported through ctx.reportEvent and otherwise ignored.
   */
  private void readStyle(XamlConverterBase ctx, StyleList styleList) throws Exception {
    OoxmlAttributeReader reader = ctx.getStyles();
    ResourceEntry resources = ctx.getDocument().getPageList();
    boolean customStyle = false;
    String styleId = null;
    int type = 1;
    boolean isDefault = false;

    while (reader.hasNextAttribute()) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 20:
          customStyle = reader.getValueAsBoolean();
          break; // customStyle

        case 21:
          isDefault = reader.getValueAsBoolean();
          break; // default

        case 22:
          styleId = reader.getValue();
          break; // styleId

        case 23:
          type = PresenceUtil.parseStyleType(reader.getValue());
          break; // type

        default:
          ctx.reportEvent(16777216, 9, StringUtil.format(
              "Unexpected attribute '{0}' is occurred while reading document, ignored.", reader.getLocalName()));
          break;
      }
    }

    // The style object is created from type before the children are read, because rPr, pPr and the
    // table children write straight into its property sets.
    GroupChild style = GroupChild.createByType(type);
    EntryHolder holder = new EntryHolder(style);
    String name = null;
    String aliases = null;

    // Children not matched by a case, including tblPr, trPr, tcPr and tblStylePr, go to
    // readStyleChild.
    while (reader.seekElement("style")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 24:
          aliases = reader.getAttributeValue("val", null);
          break; // aliases

        case 25:
          holder.basedOnStyle = reader.getAttributeValue("val", null);
          break; // basedOn

        case 27:
          holder.linkedStyle = reader.getAttributeValue("val", null);
          break; // link

        case 6:
          paragraphPropsReader.readParagraphProps(ctx, style.getParagraphProps(), style.getCharacterProps());
          break;

        case 5:
          runPropsReader.readRunProps(ctx, style.getCharacterProps());
          break;

        case 15:
          name = reader.getAttributeValue("val", null);
          break; // name

        case 26:
          holder.nextStyle = reader.getAttributeValue("val", null);
          break; // next

        case 29:
          style.setAutoRedefine(reader.readBoolValue());
          break; // hidden

        case 33:
          int rsid;
          if ((rsid = RtfValueFormatter.parseHexInt(reader.getAttributeValue("val", null))) != Integer.MIN_VALUE) {
            style.setAuxIndex(rsid);
          }
          break; // rsid

        case 28:
          style.setQFormat(reader.readBoolValue());
          break; // autoRedefine

        case 17:
          style.setLocked(reader.readBoolValue());
          break; // semiHidden

        case 14:
          style.setPersonal(reader.readBoolValue());
          break; // locked

        case 19:
          style.setPersonalCompose(reader.readBoolValue());
          break; // unhideWhenUsed

        case 31:
          style.setPersonalReply(reader.readBoolValue());
          break; // personalCompose

        case 18:
          style.setPriority(reader.readIntValue());
          break; // uiPriority

        case 16:
          style.setSemiHidden(reader.readBoolValue());
          break; // qFormat

        case 32:
          style.setUnhideWhenUsed(reader.readBoolValue());
          break; // personalReply

        case 30:
          style.setHidden(reader.readBoolValue());
          break; // personal

        default:
          readStyleChild(ctx, style);
          break;
      }
    }

    // The name and styleId stand in for each other: a style with styleId Heading1 and no name
    // element is named Heading1, and a named style without styleId is indexed under its name.
    if (!StringUtils.hasText(name) && StringUtils.hasText(styleId)) {
      name = styleId;
    }

    if (StringUtils.hasText(name)) {
      NodeHelper.linkStyle(name, resources, customStyle, !customStyle, true, style);
      if (!StringUtils.hasText(styleId)) {
        styleId = name;
      }
      // ctx.putIndex records the style's index under styleId, and only for styles that ended up
      // with a name.
      ctx.putIndex(styleId, style.getStyleIndex());
    }

    String[] aliasArray = null;
    if (aliases != null) {
      // A comma-separated aliases value such as A,B becomes {A, B}; aliasArray stays null when no
      // aliases element was read.
      aliasArray = StringUtil.split(aliases, ',');
    }

    // Only a style whose getName is non-empty after linkStyle is added to resources and queued for
    // applyTo; a style with getStyleId 0 is queued without a basedOn name.
    if (StringUtils.hasText(style.getName())) {
      resources.addStyleWithAliases(style, aliasArray);
      if (style.getStyleId() == 0) {
        holder.basedOnStyle = null;
      }
      ListUtil.add(styleList, holder);
    }

    // Runs even for unnamed styles, storing this style in ctx.getParentStyles() under its type.
    if (isDefault) {
      ctx.getParentStyles().set(style.getType(), style);
    }
  }

  /**
   * Only styles that are HyperlinkTarget instances accept the table children; for any other style
   * the element is skipped whole.
   */
  private void readStyleChild(XamlConverterBase ctx, GroupChild style) throws Exception {
    OoxmlAttributeReader reader = ctx.getStyles();
    HyperlinkTarget target;

    if ((target = ArchiveUtil.as(style, HyperlinkTarget.class)) == null) {
      reader.skipElement();
      return;
    }

    switch (styleTagNames.indexOf(reader.getLocalName())) {
      case 37:
        target.addEntry(readTableStyle(ctx));
        break; // tblStylePr

      case 36:
        ServiceRegistry.getPageStore().readTableStyleProps(ctx, target.getTableAttrs());
        // Key 3050 is removed from the table attributes right after tcPr is read, so it never
        // stays on the style.
        target.getTableAttrs().remove(3050);
        break; // tcPr

      case 35:
        TableRowPropertiesReader.readRowProperties(ctx, target.getParaAttrs());
        break; // trPr

      case 34:
        TablePropertiesParser.readTablePropertiesNoStyle(ctx, target.getRunAttrs());
        break; // tblPr

      default:
        reader.skipElement();
        break;
    }
  }

  /**
   * Reads one conditional block: its type attribute, parsed by ColorParser3.parseTableType and 0
   * when absent, selects the PageRun, and each child gets a fresh property object before being
   * read, so a repeated child replaces the earlier one.
   */
  private PageRun readTableStyle(XamlConverterBase ctx) throws Exception {
    OoxmlAttributeReader reader = ctx.getStyles();
    int styleType = 0;

    while (reader.hasNextAttribute()) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 23:
          styleType = ColorParser3.parseTableType(reader.getValue());
          break; // type
      }
    }

    PageRun pageRun = new PageRun(styleType);

    while (reader.seekElement("tblStylePr")) {
      switch (styleTagNames.indexOf(reader.getLocalName())) {
        case 6:
          pageRun.setParagraphProps(new PageBreakBox());
          paragraphPropsReader.readParagraphProps(ctx, pageRun.getParagraphProps(), pageRun.getRunProps());
          break;

        case 5:
          pageRun.setRunProps(new AttributeMap());
          runPropsReader.readRunProps(ctx, pageRun.getRunProps());
          break;

        case 34:
          pageRun.setCellProps(new CellStyle());
          TablePropertiesParser.readTablePropertiesNoStyle(ctx, pageRun.getCellProps());
          break;

        case 35:
          pageRun.setRowProps(new CellStyle());
          TableRowPropertiesReader.readRowProperties(ctx, pageRun.getRowProps());
          break;

        case 36:
          pageRun.setTableProps(new Paragraph2());
          ServiceRegistry.getPageStore().readTableStyleProps(ctx, pageRun.getTableProps());
          break;
      }
    }

    return pageRun;
  }

  /**
   * Nothing is set when NodeHelper.isSupportedLocale accepts the locale id. Otherwise compat modes
   * 3 and 4 get 200 after-spacing and line spacing 276, and any other mode gets 160 and 259, both
   * with line rule 2.
   */
  private static void applyDefaultParagraphProps(XamlConverterBase ctx) {
    int localeId;
    if (NodeHelper.isSupportedLocale(localeId = ctx.getEnvironment().getSettings().getLocaleId())) {
      return;
    }

    PageBreakBox paraProps = ctx.getDocument().getPageList().getCharacterDefaults();

    switch (ctx.getEnvironment().getCompatMode()) {
      case 3:
      case 4:
        setDefaultSpacingLarge(paraProps);
        break;

      default:
        setDefaultSpacingSmall(paraProps);
        break;
    }
  }

  private static void setDefaultSpacingLarge(PageBreakBox props) {
    props.setSpacingAfter(200);
    props.setLineSpacing(276);
    props.setLineRule(2);
  }

  private static void setDefaultSpacingSmall(PageBreakBox props) {
    props.setSpacingAfter(160);
    props.setLineSpacing(259);
    props.setLineRule(2);
  }

  /**
   * Fills the getParagraphDefaults map with fixed fonts for the four scripts and size 22 for both
   * size fields, whatever the compat mode.
   */
  private static void applyDefaultRunProps(XamlConverterBase ctx) {
    AttributeMap props = ctx.getDocument().getPageList().getParagraphDefaults();

    ctx.getEnvironment().getCompatMode();
    setDefaultRunFonts(props);
  }

  private static void setDefaultRunFonts(AttributeMap attrs) {
    attrs.setAsciiFont        (FontFamily2.createFont(0x20004));
    attrs.setHAnsiFont        (FontFamily2.createFont(0x20004));
    attrs.setEastAsiaFont     (FontFamily2.createFont(0x20003));
    attrs.setCsFont           (FontFamily2.createFont(0x20002));
    attrs.setFontSize         (22);
    attrs.setFontSizeCs       (22);
  }

}
