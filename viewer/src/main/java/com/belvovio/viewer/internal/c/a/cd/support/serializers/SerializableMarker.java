/*
 * Marker: SerializerRegistry serializes types that share it with their base type's serializer.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serializers;

public interface SerializableMarker
{
}
