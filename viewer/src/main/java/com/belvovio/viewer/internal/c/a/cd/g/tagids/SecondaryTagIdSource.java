/*
 * Adds nothing, so it yields DefaultTagIdSource's fourteen tag ids.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagids;

public class SecondaryTagIdSource extends DefaultTagIdSource {

}
