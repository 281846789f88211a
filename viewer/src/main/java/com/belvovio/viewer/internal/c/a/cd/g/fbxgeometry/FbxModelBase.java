/*
 * Empty abstract base type that declares no members here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry;

public abstract class FbxModelBase {
}
