/*
 * Gives an item a name that can be read and replaced.
 */
package com.belvovio.viewer.internal.layout7;

interface NamedItem {
   String getName();

   void setName(String name);
}
