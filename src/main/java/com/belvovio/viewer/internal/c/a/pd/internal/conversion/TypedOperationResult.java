/*
 * Extends OperationResult with a disposable payload, which is disposed of along with the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute2;

public final class TypedOperationResult<TResult extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable>
    extends OperationResult {
  private TResult result = null;

  /**
   * Goes through the message constructor with an empty message, so a successful typed result still
   * carries an ArgumentException2, unlike Success.
   */
  public TypedOperationResult(TResult result) {
    this(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty, true);
    this.result = result;
  }

  public TypedOperationResult(String errorMessage, boolean valid) {
    super(errorMessage, valid);
  }

  @PropertyAttribute2(name = "Result")
  public final TResult getResult() {
    return result;
  }

  @Override
  protected void onDispose(boolean disposing) {
    // The payload is null-checked because the error constructor leaves it null.
    if (disposing && result != null) {
      result.dispose();
    }
    super.onDispose(disposing);
  }
}
