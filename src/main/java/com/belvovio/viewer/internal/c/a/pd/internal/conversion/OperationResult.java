/*
 * Reports the outcome of a conversion step as a validity flag, an error message and an optional
 * ArgumentException2. Success is one shared valid instance with an empty message and no exception.
 * The public constructors build results either from a message and a flag or from a caught
 * exception. Disposal calls the onDispose hook, which subclasses override to release what they
 * hold, before DisposeHelper runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute2;

public class OperationResult implements com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable {
  public static final OperationResult Success = new OperationResult();
  private boolean valid;
  private String errorMessage;
  private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2 exception;

  /**
   * An exception is created from the message even when valid is true, so getException is non-null
   * for every result built this way.
   */
  public OperationResult(String errorMessage, boolean valid) {
    setErrorMessage(errorMessage);
    setValid(valid);
    setException(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2(
        errorMessage));
  }

  public OperationResult(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2 exception) {
    setException(exception);
    setErrorMessage(exception.getMessage());
    setValid(false);
  }

  private OperationResult() {
    setErrorMessage(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.Empty);
    setValid(true);
  }

  @PropertyAttribute2(name = "IsValid")
  public final boolean isValid() {
    return valid;
  }

  @PropertyAttribute2(name = "IsValid")
  protected final void setValid(boolean value) {
    valid = value;
  }

  @PropertyAttribute2(name = "ErrorMessage")
  public final String getErrorMessage() {
    return errorMessage;
  }

  /**
   * This setter is public, so a change made on Success is seen by every caller holding that shared
   * instance.
   */
  @PropertyAttribute2(name = "ErrorMessage")
  public final void setErrorMessage(String value) {
    errorMessage = value;
  }

  @PropertyAttribute2(name = "Exception")
  public final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2 getException() {
    return exception;
  }

  @PropertyAttribute2(name = "Exception")
  private void setException(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2 value) {
    exception = value;
  }

  protected void onDispose(boolean disposing) {
  }

  @Override
  public final void dispose() {
    onDispose(true);
    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper.dispose(this);
  }
}
