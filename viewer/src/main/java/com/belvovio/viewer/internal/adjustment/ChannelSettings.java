package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;

/// Event data passed to channel change handlers.
public class ChannelSettings extends Marker {
}
