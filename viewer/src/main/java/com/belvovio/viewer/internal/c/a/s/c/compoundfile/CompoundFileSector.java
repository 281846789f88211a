package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

/// <summary>
/// Compound file system sector
/// </summary>
public class CompoundFileSector {
    private byte[] data = null;
    
    /// <summary>
    /// Gets sector data.
    /// </summary>
    public byte[] getData() {
        return data;
    }
    
	/// <summary>
	/// Creates new instance of CompoundFileSector class.
	/// </summary>
	/// <param name="data">Sector data.</param> 
    public CompoundFileSector(byte[] data) {
        this.data = data;
    }
}
