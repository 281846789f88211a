/*
 * Script binding for ExclGroup objects. It declares the group's layout and value properties and
 * handles the default and rawValue accessors itself. Reading either accessor gives the selected
 * value, or null when getSelectedValue returns null. Writing either passes the first argument's
 * string form to setValue. Every other name goes to PropertyAccessHandler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ValueBinding extends PropertyAccessHandler {

  final static RuntimeType classRef = TypeHelper.toRuntimeType(ExclGroup.class);

  /**
   * Positions 0 and 1 are the getters and 2 and 3 the setters; the switch in invoke relies on this
   * order.
   */
  private static final NameIndex accessorKeys = new NameIndex(
    "get_{default}",
    "get_rawValue",
    "set_{default}",
    "set_rawValue");

  @Override
  public void build() {
    declareProperty("{default}", 3);
    declareProperty("access", 3);
    declareProperty("accessKey", 3);
    declareProperty("anchorType", 3);
    declareProperty("borderColor", 3);
    declareProperty("borderWidth", 3);
    declareProperty("colSpan", 3);
    declareProperty("fillColor", 3);
    declareProperty("h", 3);
    declareProperty("hAlign", 3);
    declareProperty("layout", 3);
    declareProperty("mandatory", 3);
    declareProperty("mandatoryMessage", 3);
    declareProperty("maxH", 3);
    declareProperty("maxW", 3);
    declareProperty("minH", 3);
    declareProperty("minW", 3);
    declareProperty("presence", 3);
    declareProperty("rawValue", 3);
    declareProperty("relevant", 3);
    declareProperty("transient", 3);
    declareProperty("use", 3);
    declareProperty("usehref", 3);
    declareProperty("validationMessage", 3);
    declareProperty("vAlign", 3);
    declareProperty("w", 3);
    declareProperty("x", 3);
    declareProperty("y", 3);
    declareProperty("rawValue", 3);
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
    // The target must wrap an ExclGroup, or this cast throws ClassCastException.
    ExclGroup obj = (ExclGroup) target.getObject();
    switch (accessorKeys.indexOf(name)) {
      case 0:
      case 1:
        return obj.getSelectedValue() == null ? nullValue() : wrapValue(obj.getSelectedValue());
      case 2:
      case 3:
        // Needs at least one argument; only the first one is used, converted with toString.
        obj.setValue(args[0].toString());
        return undefinedValue();
      default:
        return super.invoke(name, target, args);
    }
  }
}
