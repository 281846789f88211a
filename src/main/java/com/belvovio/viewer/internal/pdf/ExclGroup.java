/*
 * Models a group of fields in which the checked member supplies the group's value, and which also
 * serves as a layout box. getSelectedValue scans the child fields whose data type is a check
 * button, and setValue writes to the first field child. The geometry getters read the float and
 * int attributes registered in the constructor and convert the stored tags. render draws an
 * optional rectangle and border into one canvas. When the collection is nested and the group has
 * validation rules, it adds a red outline, then appends the canvas to the collection.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;

class ExclGroup extends ElementContainer implements ElementKey, ContentProvider {

  /**
   * Defaults are colSpan 1, layout position, anchor topLeft and presence visible, with every size
   * and coordinate at 0. A group without those attributes therefore reports zero geometry.
   */
  public ExclGroup() {
    ElementAttributeFactory.createObjectAttribute(this, "access", TypeHelper.<Enum>wrap(EnumLookup.ReadOnlyMode.open));
    ElementAttributeFactory.createStringAttribute(this, "accessKey", StringHelper.Empty);
    ElementAttributeFactory.createObjectAttribute(this, "anchorType", TypeHelper.<Enum>wrap(EnumLookup.AnchorPosition.topLeft));
    ElementAttributeFactory.createIntAttribute(this, "colSpan", 1);
    ElementAttributeFactory.createObjectAttribute(this, "layout", TypeHelper.<Enum>wrap(EnumLookup.LayoutMode.position));
    ElementAttributeFactory.createFloatAttribute(this, "maxH", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "maxW", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "minH", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "minW", 0.0f);
    ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.<Enum>wrap(EnumLookup.VisibilityState.visible));
    ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.Empty);
    ElementAttributeFactory.createFloatAttribute(this, "w", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "x", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "y", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "h", 0.0f);
  }

  /**
   * Returns the text of the first child field whose check button reports checked. If none is
   * checked, it falls back to the text of the first check-button field seen, and to an empty
   * string when the group has no such field. Children that are not fields, or whose data type is
   * not a check button, are skipped. Example: fields A (unchecked, "a") and B (checked, "b") give
   * "b"; with both unchecked they give "a".
   */
  String getSelectedValue() {
    String firstValue = StringHelper.Empty;
    boolean firstNoEmpty = true;
    for (PropertyContainer prop : this.getChildren().getItems()) {
      XfaField field = TypeHelper.<XfaField>tryCast(prop, XfaField.class);
      if (field == null) {
        continue;
      }

      CheckButtonField check = TypeHelper.<CheckButtonField>tryCast(field.findDataType(), CheckButtonField.class);
      if (check == null) {
        continue;
      }

      if (check.isChecked(field)) {
        return field.getValueText();
      }

      // Only the first unchecked check-button field sets the fallback; the flag stops later ones
      // from overwriting it.
      if (firstNoEmpty) {
        firstValue = field.getValueText();
        firstNoEmpty = false;
      }
    }

    return firstValue;
  }

  /**
   * Only the first child labelled "field" is updated. The write is skipped when there is no such
   * child, or when that field currently has no value text.
   */
  void setValue(String value) {
    XfaField field = TypeHelper.<XfaField>tryCast(this.getChildren().findByLabel("field"), XfaField.class);
    if (field == null || field.getValueText() == null) {
      return;
    }

    field.setValueText(value);
  }

  @Override
  ContentElement2 newElement() {
    return new ExclGroup();
  }

  @Override
  String getElementName() {
    return "exclGroup";
  }

  @Override
  String[] getChildNames() {
    return new String[]{AssistAttributeSet.getAssistName(), BindElement.elementName(), BorderElement.elementName(), CalculateField.typeName(), Caption.getCaption(), DescElement.getTagName(), Extras.elementName(), MarginElement.getNodeName(), ParagraphElement.getNodeName(), TraversalElement.elementName(), ValidationTests.getValidateName(), ConnectElement.getTagName(), Event2.elementName(), "field", SetProperty.elementName(), ValueElement2.getTypeName()};
  }

  private LayoutBox callback;

  @Override
  public EnumLookup.LayoutMode getSource() {
    return (EnumLookup.LayoutMode) (this.getProperty("layout").getTag());
  }

  @Override
  public void setSource(LayoutBox value) {
    callback = value;
  }

  @Override
  public MarginElement getCalculation() {
    // A missing margin is replaced by a new default MarginElement that this method does not add to
    // the group's children, so callers always receive a non-null margin.
    MarginElement margin = TypeHelper.<MarginElement>tryCast(this.getChildByName(MarginElement.getNodeName()), MarginElement.class);
    if (margin == null) {
      margin = new MarginElement();
    }
    return margin;
  }

  @Override
  public EnumLookup.AnchorPosition getAnchorType() {
    return (EnumLookup.AnchorPosition) (this.getProperty("anchorType").getTag());
  }

  @Override
  public float getX() {
    // Converts the stored tag to a float; the same conversion pattern serves every size and
    // position getter below.
    return TypeHelper.<Float>convert(this.getProperty("x").getTag(), float.class);
  }

  @Override
  public float getY() {
    return TypeHelper.<Float>convert(this.getProperty("y").getTag(), float.class);
  }

  @Override
  public float getHeight() {
    return TypeHelper.<Float>convert(this.getProperty("h").getTag(), float.class);
  }

  @Override
  public float getWidth() {
    return TypeHelper.<Float>convert(this.getProperty("w").getTag(), float.class);
  }

  @Override
  public float getMinHeight() {
    return TypeHelper.<Float>convert(this.getProperty("minH").getTag(), float.class);
  }

  @Override
  public float getMaxHeight() {
    return TypeHelper.<Float>convert(this.getProperty("maxH").getTag(), float.class);
  }

  @Override
  public float getMinWidth() {
    return TypeHelper.<Float>convert(this.getProperty("minW").getTag(), float.class);
  }

  @Override
  public float getMaxWidth() {
    return TypeHelper.<Float>convert(this.getProperty("maxW").getTag(), float.class);
  }

  @Override
  public int getColSpan() {
    return TypeHelper.<Integer>convert(this.getProperty("colSpan").getTag(), int.class);
  }

  @Override
  public SizeF2 getSize() {
    return SizeF2.Empty;
  }

  @Override
  public void setSize(SizeF2 value) {
  }

  @Override
  public void render(ApsNodeCollection d, PointF2 location, SizeF2 size) {
    // All drawing goes into this one canvas, which is added to the collection at the end even if
    // nothing was drawn into it.
    Canvas2 fillPath = new Canvas2();

    // The rectangle is looked up as a direct child first and only then inside the value child, so
    // a rectangle placed directly on the group wins over one in its value.
    RectangleElement rect = TypeHelper.<RectangleElement>tryCast(this.getChildByName(RectangleElement.getTagName()), RectangleElement.class);
    if (rect == null) {
      ValueElement2 valueElement = TypeHelper.<ValueElement2>tryCast(this.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
      if (valueElement != null) {
        rect = TypeHelper.<RectangleElement>tryCast(valueElement.getChildren().findByLabel(RectangleElement.getTagName()), RectangleElement.class);
      }
    }

    if (rect != null) {
      rect.renderElement(fillPath, location.copy(), size.copy(), 0.0f, 3, false);
    }

    BorderElement borderPath = TypeHelper.<BorderElement>tryCast(this.getChildByName(BorderElement.elementName()), BorderElement.class);
    if (borderPath != null) {
      borderPath.renderElement(fillPath, location.copy(), size.copy(), 0.0f, 3, false);
    }

    // The validation outline is drawn only when the collection reports itself nested and the group
    // has a validate child.
    if (d.isNested()) {
      ValidationTests validateRule = TypeHelper.<ValidationTests>tryCast(this.getChildByName(ValidationTests.getValidateName()), ValidationTests.class);
      if (validateRule != null) {
        // red outline marks a group that carries validation rules
        Path2 path = new Path2();
        PathFigure2 pathFigure = new PathFigure2();
        pathFigure.addRectangle(new Rectangle2(location.copy(), size.copy()));
        path.addFigure(pathFigure);
        pathFigure.setClosed(true);
        path.setPen(new Pen(DrColor.RED));
        fillPath.addNode(path);
      }
    }

    d.addApsNode(fillPath);
  }

  @Override
  public boolean isLocked() {
    return true;
  }

}
