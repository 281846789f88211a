/*
 * Empty abstract base type that declares no members.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class ParserStateBase {
}
