/*
 * Represents a form field. Attributes registered in the constructor back the layout getters, and a
 * ShapeRenderer measures and draws the field. The value lives in a value child, or in a name-keyed
 * map when useValueMap is set, with item lists as a fallback. setValueText updates or creates the
 * value element, remeasures each registered dependent and then remeasures this field. addItems and
 * clearItems act on the item lists the query finds, and binding queues fields whose bind child
 * uses dataRef matching on the parse context.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class XfaField extends ElementContainer implements EventListener, ElementKey, ResourceHandler {
  private static int instanceCount = 0;

  @Override
  public Object deepClone() {
    // The clone gets its own ShapeRenderer bound to the clone, so measuring the copy reads the
    // copy's attributes rather than the source's; its index restarts at 0.
    XfaField copy = (XfaField) super.deepClone();
    copy.sizer = new ShapeRenderer(copy);
    copy.setIndex(0);
    return copy;
  }

  @Override
  void bindAttributes(ParseContext context, XmlNode2 node) {
    super.bindAttributes(context, node);
    BindElement bind = TypeHelper.<BindElement>tryCast(this.getChildren().findByLabel("bind"), BindElement.class);
    if (bind != null && (bind.getMatchType().equals(EnumLookup.ExportMode.dataRef))) {
      context.getPendingNodes().addItem(this);
    }
  }

  private int index;

  int getIndex() {
    return index;
  }

  void setIndex(int value) {
    index = value;
  }

  private ShapeRenderer sizer;
  /**
   * Defaults are colSpan 1, anchor topLeft, presence visible, access open and mandatory "enable",
   * with rotate and every size at 0. The getters below cast these tags directly, so each attribute
   * must keep a value of its registered type.
   */
  XfaField() {
    ++instanceCount;
    sizer = new ShapeRenderer(this);
    ElementAttributeFactory.createObjectAttribute(this, "access", TypeHelper.<Enum>wrap(EnumLookup.ReadOnlyMode.open));
    ElementAttributeFactory.createStringAttribute(this, "accessKey", StringHelper.Empty);
    ElementAttributeFactory.createObjectAttribute(this, "anchorType", TypeHelper.<Enum>wrap(EnumLookup.AnchorPosition.topLeft));
    ElementAttributeFactory.createIntAttribute(this, "colSpan", 1);
    ElementAttributeFactory.createFloatAttribute(this, "h", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "w", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "x", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "y", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "maxH", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "maxW", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "minH", 0.0f);
    ElementAttributeFactory.createFloatAttribute(this, "minW", 0.0f);
    ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.<Enum>wrap(EnumLookup.VisibilityState.visible));
    ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.Empty);
    ElementAttributeFactory.createFloatAttribute(this, "rotate", 0.0f);
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "mandatory", "enable");
  }

  public EnumLookup.ReadOnlyMode getAccess() {
    return (EnumLookup.ReadOnlyMode) (this.getProperty("access").getTag());
  }

  public String getMandatory() {
    return (String) (this.getProperty("mandatory").getTag());
  }

  public EnumLookup.VisibilityState getPresence() {
    return (EnumLookup.VisibilityState) (this.getProperty("presence").getTag());
  }

  @Override
  ContentElement2 newElement() {
    return new XfaField();
  }

  @Override
  String getElementName() {
    return "field";
  }

  @Override
  String[] getChildNames() {
    return new String[]{AssistAttributeSet.getAssistName(), BindElement.elementName(), BorderElement.elementName(), CalculateField.typeName(), Caption.getCaption(), DescElement.getTagName(), Extras.elementName(), FontElement2.tagName(), FormatElement.tagName(), Items.elementName(), KeepElement.elementName(), MarginElement.getNodeName(), ParagraphElement.getNodeName(), TraversalElement.elementName(), UiElement.elementName(), ValidationTests.getValidateName(), BindItemsElement.elementName(), ConnectElement.getTagName(), Event2.elementName(), SetProperty.elementName(), ValueElement2.getTypeName()};
  }

  @Override
  public MarginElement getCalculation() {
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
    // An inactive field takes no space at all, while an invisible one still reports its measured
    // size; only render skips invisible fields.
    if ((getPresence().equals(EnumLookup.VisibilityState.inactive))) {
      return SizeF2.Empty;
    }
    return sizer.getSize();
  }

  /**
   * Forces a fresh measurement by resetting the sizer before reading its size; recalculateAll uses
   * this for dependent fields.
   */
  public SizeF2 recalculateSize() {
    sizer.reset();
    return sizer.getSize();
  }

  @Override
  public void setSize(SizeF2 value) {
    // Stores the width and height as the w and h attributes, then resets and remeasures so the
    // sizer reflects them. The getSize result is discarded.
    this.getProperty("w").setTag(TypeHelper.<Float>wrap(value.getWidth()));
    this.getProperty("h").setTag(TypeHelper.<Float>wrap(value.getHeight()));
    sizer.reset();
    this.getSize();
  }

  @Override
  public void render(ApsNodeCollection d, PointF2 location, SizeF2 size) {
    // Invisible fields draw nothing; every other presence, inactive included, is rendered by the
    // sizer.
    if ((getPresence().equals(EnumLookup.VisibilityState.invisible))) {
      return;
    }

    sizer.render(d, location.copy(), size.copy());
  }

  ValueElement2 getValue() {
    if (useValueMap) {
      return valueMap.getValue(getName());
    }

    return TypeHelper.<ValueElement2>tryCast(this.getChildren().findByLabel("value"), ValueElement2.class);
  }

  /**
   * A field counts as empty only when it has no value text and no item list with children.
   */
  boolean isEmptyValue() {
    String str = this.getValueText();
    if (str != null) {
      return false;
    }

    Items items = TypeHelper.<Items>tryCast(this.getChildren().findByLabel(Items.elementName()), Items.class);
    if (items != null && items.getChildren().getCount() > 0) {
      return false;
    }

    return true;
  }

  /**
   * Resolution order: the value element's text; otherwise, when an items child has children, its
   * item type; otherwise null. Example: a field with no value text but an items list of three
   * entries returns items.getItemType(), not null.
   */
  String getValueText() {
    ValueElement2 valueElement = null;
    if (useValueMap) {
      valueElement = valueMap.getValue(getName());
    } else {
      valueElement = TypeHelper.<ValueElement2>tryCast(this.getChildren().findByLabel(ValueElement2.getTypeName()), ValueElement2.class);
    }
    if (valueElement != null) {
      String str = valueElement.getValueText();
      if (str != null) {
        return str;
      }
    }

    Items items = TypeHelper.<Items>tryCast(this.getChildren().findByLabel(Items.elementName()), Items.class);
    if (items != null && items.getChildren().getCount() > 0) {
      return items.getItemType();
    }

    return null;
  }

  /**
   * If no value element exists and a non-empty items list has a choice list under the ui child,
   * the choice list takes the value and no value element is created. Otherwise a new value element
   * is added as a child, and to the map when that is enabled. After the text is stored, dependents
   * and then this field are remeasured.
   */
  void setValueText(String value) {
    ValueElement2 valueElement = null;
    if (useValueMap) {
      valueElement = valueMap.getValue(getName());
    } else {
      valueElement = TypeHelper.<ValueElement2>tryCast(this.getChildren().findByLabel(ValueElement2.getTypeName()), ValueElement2.class);
    }
    if (valueElement == null) {
      boolean handled = false;
      Items items = TypeHelper.<Items>tryCast(this.getChildren().findByLabel(Items.elementName()), Items.class);
      if (items != null && items.getChildren().getCount() > 0) {
        UiElement ui = TypeHelper.<UiElement>tryCast(this.getChildren().findByLabel(UiElement.elementName()), UiElement.class);
        ChoiceListElement choiceList = null;
        if (ui != null) {
          choiceList = TypeHelper.<ChoiceListElement>tryCast(ui.getChildren().findByLabel(ChoiceListElement.elementName()), ChoiceListElement.class);
        }
        if (choiceList != null) {
          choiceList.setValue(value);
          handled = true;
        }
      }

      if (!handled) {
        // The new element is created through the factory, owned by this field and given a text
        // node before the text is written below.
        valueElement = (ValueElement2) ElementFactory.getInstance().createElement(ValueElement2.getTypeName(), 1).newElement();
        valueElement.setOwner(this);
        valueElement.addTextNode();
        this.getChildren().add(valueElement);
        if (useValueMap) {
          valueMap.add(getName(), valueElement);
        }
      }
    }
    if (valueElement != null) {
      valueElement.setValueText(value);
    }

    // Dependents are remeasured before this field's own sizer is reset and read, even when the
    // choice list took the value.
    recalculateAll(dependents);
    sizer.reset();
    sizer.getSize();
  }

  void clearItems() {
    // Empties the children of every Items element the query returns; the lists themselves stay
    // attached to the field.
    ItemList it = query("..#items[*]");
    for (Object item : it.getItems()) {
      ((Items) item).getChildren().getItems().clear();
    }
  }

  /**
   * If the query finds no item lists, two are created and attached, the second with save true and
   * presence hidden. Each list then receives one new text entry: a list whose save tag converts to
   * true gets the display string, any other gets the export string. Example: addItems("1", "One")
   * on a field without lists puts "One" into the hidden list.
   */
  void addItems(String export, String display) {
    ItemList it = query("..#items[*]");
    if (!(it.getItems().size() > 0)) {
      // a visible item list plus a hidden one marked for saving
      Items first = new Items();
      this.getChildren().add(first);
      first.setOwner(this);
      it.add(first);
      Items second = new Items();
      second.getProperties().set_Item("save", new BooleanValue(true));
      TypedParser prop = new TypedParser();
      prop.setValue(TypeHelper.<Enum>wrap(EnumLookup.VisibilityState.hidden));
      second.getProperties().set_Item("presence", prop);
      this.getChildren().add(second);
      second.setOwner(this);
      it.add(second);
    }

    for (Object item : it.getItems()) {
      Items child = (Items) item;
      // The save property is cast to ValueHolder2 and its tag converted to boolean to pick which
      // string this list receives.
      boolean saveOption = TypeHelper.<Boolean>convert(((ValueHolder2) child.getProperties().get_Item("save")).getTag(), boolean.class);
      if (saveOption == true) {
        child.getChildren().getItems().addItem(new XfaText(child, display));
      } else {
        child.getChildren().getItems().addItem(new XfaText(child, export));
      }
    }
  }

  /**
   * Elements registered through setHandler, without duplicates; each is remeasured every time
   * setValueText runs.
   */
  private GenericList<ElementContainer> dependents = new GenericList<ElementContainer>();

  @Override
  public void setHandler(ElementContainer ec) {
    if (!dependents.containsItem(ec)) {
      dependents.addItem(ec);
    }
  }

  @Override
  public String getPathPrefix() {
    // The field's current value text serves as its path prefix, so the prefix is null when the
    // field has neither a value nor items.
    return this.getValueText();
  }

  /**
   * Fields are remeasured by resetting their sizer, and DrawShape elements by reading
   * getMeasuredSize. Any other dependent type is left untouched.
   */
  static void recalculateAll(GenericList<ElementContainer> dependents) {
    for (ElementContainer ec : dependents) {
      XfaField field = TypeHelper.<XfaField>tryCast(ec, XfaField.class);
      if (field != null) {
        field.recalculateSize();
        continue;
      }
      DrawShape shapeField = TypeHelper.<DrawShape>tryCast(ec, DrawShape.class);
      if (shapeField != null) {
        shapeField.getMeasuredSize();
      }
    }
  }

  /**
   * When true, getValue, getValueText and setValueText use valueMap keyed by getName() instead of
   * child lookups. It starts false, with a null map.
   */
  private boolean useValueMap = false;

  private MultiValueMap valueMap = null;

  /**
   * Walks up through the parents and returns the nearest SubformElement ancestor, or null when the
   * chain ends without one.
   */
  SubformElement findParentNode() {
    PropertyContainer node = this.getParent();
    while (node != null) {
      if (TypeHelper.isInstance(node, SubformElement.class)) {
        return (SubformElement) node;
      }

      node = node.getParent();
    }

    return null;
  }

  /**
   * Returns the image held in the value element, or null when there is no value, no image child,
   * or an image whose hasData() is false.
   */
  final ImageElement getImage() {
    ImageElement img = null;
    ValueElement2 valueElement = getValue();
    if (valueElement != null) {
      img = TypeHelper.<ImageElement>tryCast(valueElement.getChildren().findByLabel("image"), ImageElement.class);
      if (img != null && !img.hasData()) {
        return null;
      }
    }

    return img;
  }

  @Override
  public boolean checkBounds(PointF2[] points, SizeF2[] size) {
    // Bounds checking is delegated to DrawShape, which receives the rotate attribute so a rotated
    // field is tested at its angle.
    return DrawShape.checkBounds(points, size, TypeHelper.<Float>convert(this.getProperty("rotate").getTag(), float.class));
  }

  @Override
  public boolean isLocked() {
    return true;
  }
}
