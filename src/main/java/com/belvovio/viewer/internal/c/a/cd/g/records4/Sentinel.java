/*
 * Extends BaseRecord directly, unlike the other records here, and adds no members.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Sentinel extends BaseRecord {
}
