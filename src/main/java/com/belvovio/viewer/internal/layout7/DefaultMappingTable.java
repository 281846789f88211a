/*
 * Singleton mapping table, registered when the class loads and then given the single pair 31010 to
 * 8388635; getInstance returns that shared instance.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultMappingTable extends MappingTableBase {
	private static DefaultMappingTable instance = new DefaultMappingTable();
	
	static {
		new MappingTableBase().register(instance, true);
		instance.set(31010, 8388635);
	}

	@Override
	protected final Disposable getInstance() {
		return instance;
	}
}
