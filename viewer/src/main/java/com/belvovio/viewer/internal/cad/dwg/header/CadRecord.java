/*
 * Empty package-private base extended by CadContext, CadDocument and ChunkHeader; it adds no state
 * or behaviour.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

class CadRecord {
}
