/*
 * Gives out sequential ids from one counter shared by pages and objects. Resources are keyed by
 * ids they already carry.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

final class ObjectRegistry {
	private int idCounter = 0;
	
	private IndexedMap<Resource> resources = new IndexedMap<Resource>();
	private ArrayList<Page> pages = new ArrayList<Page>();
	private IndexedMap<CellType> objects = new IndexedMap<CellType>();

	public final Page createPage(String name) {
		// The page gets the next id and a reference back to this registry.
		Page w = new Page(name, nextId(), this);
		ListUtil.add(pages, w);
		return w;
	}

	public final void addResource(Resource resource) {
		resources.put(resource.getId(), resource);
	}

	public final void addObject(CellType value) {
		// The object is stored under its current getId() before its reference is given a fresh
		// counter id, so the two ids can differ.
		objects.put(value.getId(), value);
		value.getReference().assignId(nextId());
		
	}
	
	public final Resource getResource(int id) {
		return resources.get(id);
	}

	public final CellType getObject(int fieldId) {
		return objects.get(fieldId);
	}

	private int nextId() {
		return idCounter++;
	}
	
	public final ArrayList<Page> getPages() {
		return pages;
	}
	
	/**
	 * This is the next id to be issued, which also equals the number of ids issued so far.
	 */
	public final int getIdCount() {
		return idCounter;
	}	
	
	public final IndexedMap<CellType> getObjects() {
		return objects;
	}
}
