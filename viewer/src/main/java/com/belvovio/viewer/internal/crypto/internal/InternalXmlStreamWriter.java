package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamWriter;

/// <summary>An XMLStreamWriter type used internally.</summary>
public interface InternalXmlStreamWriter extends XMLStreamWriter {}
