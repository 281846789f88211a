/*
 * Writes one material as an MTL block: a newmtl header, then ambient, diffuse and specular colors,
 * shininess and a fixed illumination line. The wrapped material is set once in the constructor and
 * read by both the name getter and the writer. Its three points supply the Ka, Kd and Ks
 * components, and its weight supplies Ns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.c.a.cd.core.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.io.file.LineWriter;

/// <summary>
/// Represents exportable MTL material.
/// </summary>
public class MtlMaterialWriter implements MtlWritable
{
	private Edge material;

	public final Edge getMaterial()
	{
		return material;
	}

	private void setMaterial(Edge value)
	{
		material = value;
	}

	/**
	 The name of the object.
	*/
	@Override
	public final String getName()
	{
		return getMaterial().name;
	}

	/**
	 Initializes the instance.
	
	 @param tmaterial MTL material.
	*/
	public MtlMaterialWriter(Edge tmaterial)
	{
		setMaterial(tmaterial);
	}

	/**
	 Generate textual presentation and writes it to the writer.
	
	 @param writer The writer to write to.
	*/
	@Override
	public final void writeTo(LineWriter writer)
	{
		// Every value is formatted with the invariant culture and four decimal places, so output
		// does not depend on the host locale; all lines are built before the first write.
		String nameLine = Strings.format(CultureInfo.getInvariantCulture(), "newmtl {0}", new Object[] { getName() });
		
		String ambientLine = Strings.format(CultureInfo.getInvariantCulture(), 
				"Ka {0:0.0000} {1:0.0000} {2:0.0000}", 
				new Object[] { getMaterial().pointA.x, getMaterial().pointA.y, getMaterial().pointA.z });
		
		String diffuseLine = Strings.format(CultureInfo.getInvariantCulture(), 
				"Kd {0:0.0000} {1:0.0000} {2:0.0000}", 
				new Object[] { getMaterial().pointB.x, getMaterial().pointB.y, getMaterial().pointB.z });
		
		String specularLine = Strings.format(CultureInfo.getInvariantCulture(), 
				"Ks {0:0.0000} {1:0.0000} {2:0.0000}", 
				new Object[] { getMaterial().pointC.x, getMaterial().pointC.y, getMaterial().pointC.z });
		
		String shininessLine = Strings.format(CultureInfo.getInvariantCulture(), 
				"Ns {0:0.0000}", 
				new Object[] { getMaterial().weight });
		
		writer.writeLine(nameLine);
		writer.writeLine(ambientLine);
		writer.writeLine(diffuseLine);
		writer.writeLine(specularLine);
		writer.writeLine(shininessLine);
		// Illumination model 2 is written for every material, whatever its values.
		writer.writeLine("illum 2");
	}
}
