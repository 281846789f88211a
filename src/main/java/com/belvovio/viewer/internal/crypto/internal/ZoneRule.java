package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

/**
 * Base class for structure elements that have kids.
 */
abstract class ZoneRule extends StructElement {
  /** The children. */
  private ArrayList<Binding> children = new ArrayList<>();

  /**
   * Initializes a new instance of the ZoneRule class.
   *
   * @param context The resources.
   */
  protected ZoneRule(ResourceContext context) {
    super(context);
  }

  /**
   * Resolves the objects contained in tree.
   *
   * @param context The resolve context.
   */
  @Override
  protected void resolve(TreeContext context)
      throws Exception {
    // Children are bound in the order they were added.
    for (Binding aChildren : this.children) {
      Binding binding = aChildren;
      binding.bind(context);
    }
  }

  /**
   * Lets the visitor visit this element and adds it to the children.
   *
   * @param visitor The visitor to be added.
   */
  public final void accept(Visitor visitor) {
    // The visitor is visited before it is recorded as a child.
    visitor.visit(this);

    ElementBinding visitorTuple = new ElementBinding(visitor);
    ListUtil.add(this.children, visitorTuple);
  }

  public final void addTransform(int modifiedMcid, String parameters) {
    TransformResult e = new TransformResult(modifiedMcid, parameters);
    ListUtil.add(this.children, e);
  }

  public final void addChild(StructElement childElement, String structElementTag) {
    ChildBinding tuple = new ChildBinding(childElement, structElementTag);
    ListUtil.add(this.children, tuple);
  }

  /**
   * Writes the kids (K) entry of this element.
   *
   * @param writer The writer that contain the PDF document.
   */
  protected final void writeKids(PdfWriter writer)
      throws Exception {
    // With no children, no /K entry is written at all.
    if (this.children.size() == 0) {
      return;
    }

    // Each child is followed by a space, so the output ends with a space before the closing
    // bracket, as in "/K [a b ]".
    writer.write("/K [");
    {
      for (Binding child : this.children) {
        Binding binding = child;
        binding.writeTo(writer);
        writer.write(" ");
      }
    }
    writer.write("]");
  }
}
