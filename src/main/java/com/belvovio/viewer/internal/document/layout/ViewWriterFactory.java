/*
 * Creates a view writer for a given string extension.
 */
package com.belvovio.viewer.internal.document.layout;

public interface ViewWriterFactory {
  ViewWriter create(String extension);
}
