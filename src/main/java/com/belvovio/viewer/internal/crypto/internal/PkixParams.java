package com.belvovio.viewer.internal.crypto.internal;

import java.security.cert.CertPathParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Parameters for certificate path validation for PKIX algorithm.
 */
public class PkixParams implements CertPathParameters
{
    /**
     * All fields are final and are set only from a Builder, so an instance does not change after
     * build().
     */
    private final PathBuildParams buildParams;
    private final Set<X509Certificate> certificates;
    private final int maxPathLength;

    private PkixParams(Builder builder) 
    {
        this.buildParams = builder.buildParams;
        // This is a read-only view over the builder's set, not a copy. Changes made later to that
        // set through the builder would show through getCertificates().
        this.certificates = Collections.unmodifiableSet(builder.certificates);
        this.maxPathLength = builder.maxPathLength;
    }
    
    /**
     * Gets certification path build parameters.
     * 
     * @return Certification path build parameters.
     */    
    public final PathBuildParams getBuildParams()
    {
        return this.buildParams;
    }
    
    /**
     * Gets set of certificates.
     * 
     * @return Set of certificates.
     */    
    public final Set getCertificates()
    {
        return this.certificates;
    }
    
    /**
     * Gets maximum certificates chain length.
     * 
     * @return Maximum certificates chain length.
     */    
    public final int getMaxPathLength()
    {
        return this.maxPathLength;
    }
    
    /**
     * The same object is returned.
     * 
     * @return The same instance of the object.
     */
    @Override
    public Object clone() 
    {
        // This returns the same instance rather than a copy. Fields cannot be reassigned and the
        // certificate set rejects changes, so the shared instance is exposed only through
        // read-only access.
        return this;
    }
    
    /**
     * Generic builder for PkixParams.
     */
    public static final class Builder
    {
        private final PathBuildParams buildParams;
        /**
         * This default of 5 applies only to the PathBuildParams constructor. The
         * PKIXBuilderParameters constructor replaces it with the source value, which in JCA can be
         * -1 for no limit.
         */
        private int maxPathLength = 5;
        private Set<X509Certificate> certificates = new HashSet<>();
        
        /**
         * Initializes a new builder from JCA certification path build parameters.
         * 
         * @param sourceParams Source JCA certification path build parameters.
         */
        public Builder(PKIXBuilderParameters sourceParams)
        {
            // Both the build parameters and the maximum path length are taken from the same JCA
            // source object.
            this.buildParams = new PathBuildParams.Builder(sourceParams).build();
            this.maxPathLength = sourceParams.getMaxPathLength();
        }   

        /**
         * Initializes a new builder from certification path build parameters.
         * 
         * @param buildParams Certification path build parameters.
         */
        public Builder(PathBuildParams buildParams)
        {
            // Stored by reference; the maximum path length keeps its default of 5.
            this.buildParams = buildParams;
        }   

        /**
         * Builds compound object.
         * 
         * @return New PkixParams instance.
         */
        public final PkixParams build() 
        {
            return new PkixParams(this);
        }
    }
}
