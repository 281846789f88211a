/*
 * Anything that reports how many items it holds through count().
 */
package com.belvovio.viewer.internal.layout7;

interface Countable {
  int count();
}
