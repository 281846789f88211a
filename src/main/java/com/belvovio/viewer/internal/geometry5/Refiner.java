/*
 * Computes the lit color a light at origin contributes at a surface point. Each refine overload
 * builds normalized directions toward the light and toward the eye. It then lets an inherited
 * routine fill the ambient, diffuse and specular terms through one-element arrays, scales all
 * three by distance attenuation and returns their sum. One overload takes an Edge material with
 * computeForces; the other takes a single color with computeForcesAt.
 */
package com.belvovio.viewer.internal.geometry5;

public class Refiner extends ForceElement
{
    /**
     * The vector from the shaded point to this position gives both the light direction and the
     * attenuation distance.
     */
    public Vector3 origin;

    /**
     * If the attenuation denominator formed from these coefficients is zero, float division yields
     * infinity or NaN in the terms instead of throwing.
     */
    public float attenuationConstant;
    public float attenuationLinear;
    public float attenuationQuadratic;

    public static Vector3 refine (Refiner light, Edge material, Vector3 normal, Vector3 position, Vector3 eye)
    {
        Vector3 toLight = Vector3.subtract (light.origin, position).clone ();

        Vector3 ambientTerm = new Vector3 ();
        Vector3 diffuseTerm = new Vector3 ();
        Vector3 specularTerm = new Vector3 ();


        // These one-element arrays act as out parameters; reading slot 0 afterwards picks up the
        // result whether computeForces writes into the given vector or stores a new one.
        Vector3[] ambientOut = new Vector3[] {
                ambientTerm
        };

        Vector3[] diffuseOut = new Vector3[] {
                diffuseTerm
        };

        Vector3[] specularOut = new Vector3[] {
                specularTerm
        };


        computeForces (light, material, normal.clone (),
                       toLight.normalized ().clone (),
                       Vector3.subtract (eye, position).normalized ().clone (),
                       ambientOut, diffuseOut, specularOut);

        ambientOut[0].CloneTo (ambientTerm);
        diffuseOut[0].CloneTo (diffuseTerm);
        specularOut[0].CloneTo (specularTerm);


        // distance attenuation: 1 / (constant + linear * d + quadratic * d^2)
        float distance = toLight.length ();
        // With constant 1, linear 0, quadratic 0.5 and distance 2, attenuation is 1/(1 + 0 + 2) =
        // 1/3; ambient is scaled as well as diffuse and specular.
        float attenuation = 1.0f / (light.attenuationConstant +
                                   light.attenuationLinear * distance +
                                   light.attenuationQuadratic * (distance * distance));

        Vector3.multiply (ambientTerm, attenuation).CloneTo (ambientTerm);
        Vector3.multiply (diffuseTerm, attenuation).CloneTo (diffuseTerm);
        Vector3.multiply (specularTerm, attenuation).CloneTo (specularTerm);

        return Vector3.add (Vector3.add (ambientTerm, diffuseTerm), specularTerm);
    }


    /**
     * Follows the same steps as the material overload, but the surface is a single color given to
     * computeForcesAt.
     */
    public static Vector3 refine (Refiner light, Vector3 color, Vector3 normal, Vector3 position, Vector3 eye)
    {
        Vector3 toLight = Vector3.subtract (light.origin, position).clone ();

        Vector3 ambientTerm = new Vector3 ();
        Vector3 diffuseTerm = new Vector3 ();
        Vector3 specularTerm = new Vector3 ();


        Vector3[] ambientOut = new Vector3[] {
                ambientTerm
        };

        Vector3[] diffuseOut = new Vector3[] {
                diffuseTerm
        };

        Vector3[] specularOut = new Vector3[] {
                specularTerm
        };


        computeForcesAt (light, color.clone (),
                         normal.clone (),
                         toLight.normalized ().clone (),
                         Vector3.subtract (eye, position).normalized ().clone (),
                         ambientOut, diffuseOut, specularOut);

        ambientOut[0].CloneTo (ambientTerm);
        diffuseOut[0].CloneTo (diffuseTerm);
        specularOut[0].CloneTo (specularTerm);


        float distance = toLight.length ();
        float attenuation = 1.0f / (light.attenuationConstant +
                                   light.attenuationLinear * distance +
                                   light.attenuationQuadratic * (distance * distance));

        Vector3.multiply (ambientTerm, attenuation).CloneTo (ambientTerm);
        Vector3.multiply (diffuseTerm, attenuation).CloneTo (diffuseTerm);
        Vector3.multiply (specularTerm, attenuation).CloneTo (specularTerm);

        return Vector3.add (Vector3.add (ambientTerm, diffuseTerm), specularTerm);
    }
}
