/*
 * Holds a named material: ambient, diffuse, specular and emissive Vector3 values plus a shininess
 * number, which Refiner.refine passes to computeForces as a whole.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class Edge
{
    public String name = Strings.EMPTY;
    public Vector3 ambient = new Vector3 ();
    public Vector3 diffuse = new Vector3 ();

    public Vector3 specular = new Vector3 ();
    public Vector3 emissive = new Vector3 ();

    public float shininess;

    public Edge (String name, Vector3 ambient, Vector3 diffuse, Vector3 specular, Vector3 emissive, float shininess)
    {
        this.name = name;
        // The fields keep the Vector3 instances created by their initializers; the argument values
        // reach them through CloneTo, and the argument references are never stored.
        ambient.CloneTo (this.ambient);
        diffuse.CloneTo (this.diffuse);
        specular.CloneTo (this.specular);
        emissive.CloneTo (this.emissive);
        this.shininess = shininess;
    }
}
