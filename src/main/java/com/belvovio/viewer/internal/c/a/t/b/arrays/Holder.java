/*
 * Package-private subclass of Uri2 that adds no members.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

class Holder extends Uri2 {

}
