/*
 * Creates an ElementAction on request; creation may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

interface WriterFactory {
   ElementAction createAction() throws Exception;
}
