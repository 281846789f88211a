package com.belvovio.viewer.internal.crypto.internal;

import java.util.Map;

final class ValueAssignment extends ShortTable {
  /** The holder with the target and the source of the value. */
  private ValueHolder holder;

  /**
   * Initializes a new instance of the ValueAssignment class.
   *
   * @param parent The parent node.
   * @param holder The holder with identifiers to store result.
   */
  ValueAssignment(Node parent, ValueHolder holder) {
    super(parent);
    this.holder = holder;
  }

  /**
   * Evaluates this node by copying the source value to the target.
   *
   * @return Execution result.
   */
  @Override
  protected final int execute(ProcessingContext context, Node parentDocumentNode, Map heap,
                              DefaultState result)
      throws Exception {
    // The source value is read each time the node executes, not when the node is constructed.
    this.holder.getTarget()
               .setValue(this.holder.getSource()
                                    .getValue());

    // Returns 3 regardless of the copied value.
    return 3;
  }
}
