package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

/// Represents the font record.
public abstract class FontRecord extends DeepCopyable {
}
