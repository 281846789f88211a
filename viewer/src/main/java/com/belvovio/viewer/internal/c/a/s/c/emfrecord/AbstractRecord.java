package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

/// <summary>
/// Represents abstract EMF record.
/// </summary>
public abstract class AbstractRecord extends FontRecord {
}
