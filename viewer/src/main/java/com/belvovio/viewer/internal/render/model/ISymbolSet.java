/*
 * Empty interface declaring no members, usable only as a type marker.
 */
package com.belvovio.viewer.internal.render.model;

public interface ISymbolSet {

}
