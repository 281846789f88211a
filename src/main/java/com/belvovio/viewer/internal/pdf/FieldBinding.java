/*
 * Script binding for XfaField objects. build declares the methods and properties scripts may use.
 * invoke handles the names listed in accessorKeys itself and passes every other name to
 * PropertyAccessHandler. Reading the value gives null when the field has no value text. Writing
 * first removes the child whose name XmlWriter.getTypeName() returns, then stores the new text.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class FieldBinding extends PropertyAccessHandler {

  final static RuntimeType classRef = TypeHelper.toRuntimeType(XfaField.class);

  /**
   * The position of each name is the case number in invoke's switch: 0–1 read the value, 2–3 write
   * it, 4 parentSubform, 5 clearItems, 6 addItem, 7 isNull. Inserting a name shifts every later
   * case.
   */
  private static final NameIndex accessorKeys = new NameIndex(
    "get_{default}",
    "get_rawValue",
    "set_{default}",
    "set_rawValue",
    "get_parentSubform",
    "clearItems",
    "addItem",
    "get_isNull");

  @Override
  public void build() {
    declareMethod("addItem");
    declareMethod("boundItem");
    declareMethod("clearItems");
    declareMethod("execCalculate");
    declareMethod("execEvent");
    declareMethod("execInitialize");
    declareMethod("execValidate");
    declareProperty("{default}", 3);
    declareProperty("access", 3);
    declareProperty("accessKey", 3);
    declareProperty("anchorType", 3);
    declareProperty("borderColor", 3);
    declareProperty("borderWidth", 3);
    declareProperty("colSpan", 3);
    declareProperty("fillColor", 3);
    declareProperty("fontColor", 3);
    declareProperty("formatMessage", 3);
    declareProperty("formattedValue", 3);
    declareProperty("h", 3);
    declareProperty("hAlign", 3);
    declareProperty("locale", 3);
    declareProperty("mandatory", 3);
    declareProperty("mandatoryMessage", 3);
    declareProperty("maxH", 3);
    declareProperty("maxW", 3);
    declareProperty("minH", 3);
    declareProperty("minW", 3);
    declareProperty("parentSubform", 1);
    declareProperty("presence", 3);
    declareProperty("rawValue", 3);
    declareProperty("relevant", 3);
    declareProperty("rotate", 3);
    declareProperty("use", 3);
    declareProperty("usehref", 3);
    declareProperty("validationMessage", 3);
    declareProperty("vAlign", 3);
    declareProperty("w", 3);
    declareProperty("x", 3);
    declareProperty("y", 3);
    declareProperty("rawValue", 3);
    declareProperty("isNull", 1);
  }

  @Override
  public RuntimeType getReturnType() {
    return classRef;
  }

  @Override
  protected RuntimeType getParentType() {
    return PropertyContainerSchema.containerType;
  }

  @Override
  protected JsValue invoke(String name, JsValue target, JsValue[] args) {
    // The target must wrap an XfaField; any other object makes this cast throw ClassCastException.
    XfaField obj = (XfaField) target.getObject();
    switch (accessorKeys.indexOf(name)) {
      case 0:
      case 1:
        return obj.getValueText() == null ? nullValue() : wrapValue(obj.getValueText());
      case 2:
      case 3:
        // A null argument clears the field: the type-named child is removed only when value text
        // is currently present, so clearing an empty field does nothing.
        if (args[0].getObject() == null) {
          if (obj.getValueText() != null)
            obj.getChildren().remove(obj.getChildren().findChild(XmlWriter.getTypeName()));
        } else {
          // For a non-null argument, any existing type-named child is removed first. The text is
          // then stored unless the argument's string form is exactly "NaN"; in that case the child
          // is gone and no new text is set.
          if (obj.getChildByName(XmlWriter.getTypeName()) != null)
            obj.getChildren().remove(obj.getChildren().findChild(XmlWriter.getTypeName()));

          if (!"NaN".equals(args[0].toString()))
            obj.setValueText(args[0].toString());
        }
        return undefinedValue();
      case 4:
        // Returns the parent subform's text as built by ElementTextWriter, or undefined when
        // findParentNode finds no parent.
        SubformElement p_0 = obj.findParentNode();
        if (p_0 != null) {
          TextBuilder builder = new TextBuilder();
          ElementTextWriter.write(p_0, builder);
          return wrapValue(builder.toString());
        }
        return undefinedValue();
      case 5:
        obj.clearItems();
        return undefinedValue();
      case 6:
        // With a single argument, a one-space string is passed as the second value; with two or
        // more, the second argument's string form is passed.
        obj.addItems(args[0].toString(), args.length == 1 ? " " : args[1].toString());
        return undefinedValue();
      case 7:
        // isNull reports isEmptyValue as a script boolean rather than checking the value text for
        // null.
        return boolValue(obj.isEmptyValue());
      default:
        return super.invoke(name, target, args);
    }
  }
}
