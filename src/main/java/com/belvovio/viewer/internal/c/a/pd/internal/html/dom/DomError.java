package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

//
// * Concrete descriptor of an error that occurred during the document processing.
//

public class DomError implements SystemArray {

  //
  // * The severity of the error.
  //

  private byte severity;

  //
  // * The textual message for the error.
  //

  private String message;

  //
  // * The type of the error.
  //

  private String type;

  //
  // * The detailed exception that caused this error (if any).
  //

  private Object relatedException;

  //
  // * The data related to this error.
  //

  private Object relatedData;

  //
  // * The location of the error.
  //

  private DomLocator location;

  //
  // * Instantiates an HTML error.
  // *
  // * @param severity The severity of the error.
  // * @param message The message details of the error.
  // * @param type The type of the error.
  // * @param relatedException The object of the related exception.
  // * @param relatedData An object with data related to that particular error.
  // * @param location The location that caused the problem.
  //

  public DomError(
      byte severity,
      String message,
      String type,
      Object relatedException,
      Object relatedData,
      DomLocator location) {
    // Every value is fixed at construction, because the class has no setters. Any of the object
    // arguments may be null, including relatedException and location.
    this.severity = severity;
    this.message = message;
    this.type = type;
    this.relatedException = relatedException;
    this.relatedData = relatedData;
    this.location = location;
  }

  //
  // * The severity of the error.
  //

  @Override
  public byte getSeverity() {
    return severity;
  }

  //
  // * The textual message for the error.
  //

  @Override
  public String getMessage() {
    return message;
  }

  //
  // * The type of the error.
  //

  @Override
  public String getType() {
    return type;
  }

  //
  // * The detailed exception that caused this error (if any).
  //

  @Override
  public Object getRelatedException() {
    return relatedException;
  }

  //
  // * The data related to this error.
  //

  @Override
  public Object getRelatedData() {
    return relatedData;
  }

  //
  // * The location of the error. May be null.
  //

  @Override
  public DomLocator getLocation() {
    return location;
  }
}
