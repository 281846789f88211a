package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

public class ShapeText implements IndexedStore, ItemSource, Cloneable {

  /**
   * Indicates whether the text is enabled.
   */
  private boolean enabled;

  /**
   * The format of the text.
   */
  private Story textFormat;

  /**
   * The format of the paragraphs.
   */
  private ShapeAttributes paragraphFormat;

  /**
   * The text body.
   */
  private ParagraphInfo textBody;

  /**
   * Gets the list formats.
   */
  private RunList listFormats;

  /**
   * The owner context.
   */
  private StyleContext2 document;

  /**
   * Both levels start at 1.
   */
  private int startLevel = 1;

  private int endLevel = 1;

  private ListFormat runFormat;

  /**
   * Optional fill for the text.
   */
  private ScaledValueSet fill;

  /**
   * Listen collection.
   */
  private Shading3<ContentNode> listenerList;

  /**
   * Initializes a new instance of the Text class.
   *
   * @param owner The StyleContext to attach the text.
   */
  ShapeText(final StyleContext2 owner) {
    this.document = owner;
  }

  /**
   * A shallow clone with the paragraph format, body, character format, fill and listeners replaced
   * by copies. The run format, cached run list and owner stay shared with the original.
   */
  ShapeText deepCopy() {
    ShapeText copy = (ShapeText) memberwiseClone();
    copyFieldsTo(copy);
    return copy;
  }


  /**
   * Attaches the text to the owner context.
   *
   * @param owner The owner StyleContext.
   */
  final void attach(StyleContext2 owner) {
    this.document = owner;
  }

  /**
   * Replaces the shared parts of the clone with copies.
   *
   * @param clone The clone.
   */
  protected void copyFieldsTo(ShapeText clone) {
    // Each part is copied only when present, so a null part stays null in the clone.
    if (this.paragraphFormat != null) {
      clone.paragraphFormat = this.paragraphFormat.deepCopy();
    }

    if (this.textBody != null) {
      clone.textBody = this.textBody.deepCopy();
    }

    if (this.textFormat != null) {
      clone.textFormat = this.textFormat.copy();
    }

    if (this.fill != null) {
      clone.fill = this.fill.copy();
    }

    if (this.listenerList != null) {
      clone.listenerList = PropertyHolder.copyMap(this.listenerList);
    }
  }

  /**
   * Ensures the text body is initialized.
   */
  private void ensureTextBody() {
    // An existing body or run list is kept; only missing parts are created.
    if (this.textBody == null) {
      this.textBody = new ParagraphInfo();
    }

    if (this.textBody.getRuns() == null) {
      this.textBody.setRuns(createTextBody());
    }
  }

  /**
   * Creates the default text body.
   *
   * @return The text body.
   */
  private ParagraphList createTextBody() {
    // One paragraph with one run, both using the run format's id, or null when no run format is
    // set.
    ParagraphList paragraphs = new ParagraphList();

    ParagraphPart paragraph = new ParagraphPart(null,
        this.runFormat != null ? this.runFormat.getId() : null);
    applyDefaults(paragraph.getState());
    paragraph.addRun(new TextHolder(this.runFormat != null
        ? this.runFormat.getId() : null));
    paragraphs.add(paragraph);
    return paragraphs;
  }

  /**
   * Applies the default properties to the specified properties.
   *
   * @param paragraphState The paragraph state to initialize.
   */
  private static void applyDefaults(ViewState paragraphState) {
    // Fixed defaults: indent 1400, width 1200, height 0 and scale 0, with no hanging or bullets.
    paragraphState.setDirty(true);

    ListFormat format = paragraphState.getAnnotations();
    format.setIndent(new IntValue(1400));
    format.setHanging(false);
    format.setBulleted(false);
    format.setSpacing(0);
    format.setSpacingAfter(0);
    format.setWidth(new IntValue(1200));
    format.setHeight(new IntValue(0));
    format.setScale(0.0);

    ChildSelector colorSelector = new ChildSelector();
    // The selector starts at index 12, and the two transforms are applied in list order:
    // modulation 0.65, then offset 0.35.
    colorSelector.setStartIndex(12);

    LumModTransform lymModulate = new LumModTransform();
    lymModulate.setValue(0.65);
    LumOffsetTransform lymOffset = new LumOffsetTransform();
    lymOffset.setValue(0.35);
    ListUtil.add(colorSelector.getTransforms(), lymModulate);
    ListUtil.add(colorSelector.getTransforms(), lymOffset);

    format.setContent(new ElementSequence(colorSelector));
  }

  /**
   * Gets the first formatting.
   *
   * @param paragraphs The paragraphs.
   * @return The first formatting.
   */
  private static ListFormat firstRunFormat(ParagraphList paragraphs) {
    // Returns the first run that is not a ContentFrame. If there is none, it uses the first
    // paragraph's indent pair, and an empty list throws IndexOutOfBoundsException.
    for (Object item : paragraphs.getItems()) {
      ParagraphPart paragraph = (ParagraphPart) item;
      for (StyledSource run : paragraph.getChildren()) {
        if (!(run instanceof ContentFrame)) {
          return run.getSettings();
        }
      }
    }
    return ((ParagraphPart) paragraphs.getItems().get(0)).getIndentPair();
  }

  @Deprecated
  @Override
  public Object fetch(final int propertyId) {
    return fetchRange(propertyId, 0);
  }

  @Deprecated
  @Override
  public Object fetchRange(final int propertyId, final int index) {
    // The index is ignored; every read goes to the run format.
    return PropertyMapper.getProperty(getRunFormat(), propertyId,
        getStyleSheet(), true);
  }

  @Deprecated
  @Override
  public Object fetchDefault(final int propertyId) {
    return AttributeMap.getDefault(propertyId);
  }

  @Deprecated
  @Override
  public void store(final int propertyId, final Object value) {
    // The value goes to the run format and to every run.
    PropertyMapper.setProperty(getRunFormat(), propertyId, value,
        getStyleSheet());

    for (ListFormat format : getRuns()) {
      PropertyMapper.setProperty(format, propertyId, value, getStyleSheet());
    }
  }

  @Deprecated
  @Override
  public void removeAt(final int propertyId) {
    ListFormat format = getRunFormat();
    PropertyMapper.markChanged(format, propertyId);

    for (ListFormat f : getRuns()) {
      PropertyMapper.markChanged(f, propertyId);
    }
  }

  @Deprecated
  @Override
  public void clearAll() {
    getRunFormat().clear();
    for (ListFormat f : getRuns()) {
      f.clear();
    }
  }

  /**
   * Sets the text.
   *
   * @param value The text.
   */
  public void setText(String value) {
    // Text for which StringUtils.hasText is false removes the whole body.
    if (!StringUtils.hasText(value)) {
      this.textBody = null;
      return;
    }

    ensureTextBody();

    // Taken before the runs are cleared, so the new run keeps the old first formatting.
    ListFormat runFormat = firstRunFormat(this.textBody.getRuns());
    ArrayList paragraphs = this.textBody.getRuns().getItems();

    // Keeps only the first paragraph; an empty list has already failed in firstRunFormat.
    while (paragraphs.size() != 1) {
      paragraphs.remove(paragraphs.size() - 1);
    }

    ParagraphPart paragraph = (ParagraphPart) paragraphs.get(0);
    paragraph.getChildren().clear();

    TextHolder item = new TextHolder(runFormat.getId());

    paragraph.addRun(item);
    this.textBody.setNumbering((DrawingState) null);

    item.setText(value);
  }


  /**
   * Gets or sets the start level.
   */
  final int getStartLevel() {
    return this.startLevel;
  }

  final void setStartLevel(int sl) {
    this.startLevel = sl;
  }

  /**
   * Gets or sets the end level.
   */
  final int getEndLevel() {
    return this.endLevel;
  }

  final void setEndLevel(int el) {
    this.endLevel = el;
  }

  /**
   * Gets or sets a value indicating whether this instance is enabled.
   *
   * @return True if the instance is enabled; otherwise, false.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Gets or sets the fill.
   */
  final ScaledValueSet getFill() {
    return this.fill;
  }

  final void setFill(ScaledValueSet f) {
    this.fill = f;
  }

  /**
   * Gets the format of the paragraphs.
   */
  final ShapeAttributes getParagraphFormat() {
    if (this.paragraphFormat == null) {
      this.paragraphFormat = new ShapeAttributes();
    }
    return this.paragraphFormat;
  }

  final void setParagraphFormat(ShapeAttributes pf) {
    this.paragraphFormat = pf;
  }

  /**
   * Gets or sets the text body.
   */
  final ParagraphInfo getTextBody() {
    return this.textBody;
  }

  final void setTextBody(ParagraphInfo tb) {
    this.textBody = tb;
  }

  /**
   * Gets the character format.
   */
  final Story getCharacterFormat() {
    if (this.textFormat == null) {
      this.textFormat = new Story();
    }
    return this.textFormat;
  }

  /**
   * Gets the run format.
   */
  private ListFormat getRunFormat() {
    if (this.runFormat == null) {
      this.runFormat = new ListFormat();
    }
    return this.runFormat;
  }

  /**
   * Gets the list formats.
   */
  private RunList getRuns() {
    // Built once and cached, so a later setText or setTextBody does not refresh it. With no body
    // it is built over null.
    if (this.listFormats == null) {
      ArrayList items = this.textBody != null && this.textBody.getRuns() != null
          ? this.textBody.getRuns().getItems() : null;
      this.listFormats = new RunList(items, false);
    }
    return this.listFormats;
  }

  /**
   * Gets the paragraphs stylesheet.
   *
   * @return The paragraphs stylesheet.
   */
  private FontClass getStyleSheet() {
    // Needs an attached owner; without one this fails.
    return this.document.getStyleData().getParagraphs();
  }

  @Deprecated
  @Override
  public Shading3<ContentNode> getItems() {
    return this.listenerList;
  }

  @Deprecated
  @Override
  public void setItems(Shading3<ContentNode> value) {
    this.listenerList = value;
  }

  /**
   * The class implements Cloneable, so the catch only wraps the checked exception.
   */
  protected Object memberwiseClone() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
