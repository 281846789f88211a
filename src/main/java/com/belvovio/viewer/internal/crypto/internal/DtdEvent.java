/*
 * Represents a DTD event whose entity and notation lists are copied from its DtdSource on first
 * request and then cached. Without a source, both getters return null.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.Location;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.NotationDeclaration;

/**
 * 
 * DTD event.
 */
public final class DtdEvent extends DtdEventBase {
	private DtdSource source;
	private List<EntityDeclaration> entityList = null;
	private List<NotationDeclaration> notationList = null;

	public DtdEvent(Location location, String rootName, String publicId, String systemId, String internalSubset,
			DtdSource source) {
		super(location, rootName, publicId, systemId, internalSubset, source);
		this.source = source;
	}

	public DtdEvent(Location location, String rootName, String internalSubset) {
		// Passes null for the public ID, system ID and source, so getEntities and getNotations
		// return null for events built this way.
		this(location, rootName, null, null, internalSubset, null);
	}

    /**
     * Get the list of entity declarations.
     *
     * @return List. The entity declarations.
     */
	@Override
	public final List<EntityDeclaration> getEntities() {
		// The copy is made only once, so later changes to the source are not seen and every call
		// returns the same list object.
		if (entityList == null && source != null) {
			entityList = new ArrayList<EntityDeclaration>(source.getEntities());
		}
		return entityList;
	}

    /**
     * Get the list of notation declarations.
     *
     * @return List. The notation declarations.
     */
	@Override
	public final List<NotationDeclaration> getNotations() {
		if (notationList == null && source != null) {
			notationList = new ArrayList<NotationDeclaration>(source.getNotations());
		}
		return notationList;
	}
}
