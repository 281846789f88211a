/*
 * Empty marker interface in the IPTC model package that declares no members.
 */
package com.belvovio.viewer.internal.c.a.n.internal.iptc.model;

public interface IptcTag {
}
