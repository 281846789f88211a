package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

/// <summary>
/// Default string format handler.
/// </summary>

public class DefaultStringFormatHandler extends StringFormatHandler {
}
