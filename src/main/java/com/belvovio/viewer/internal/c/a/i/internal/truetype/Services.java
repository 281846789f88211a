/*
 * Holds one eagerly created, process-wide instance with a data source, an environment and a
 * resource loader, each given a default when that instance is built. The data source and the
 * environment can be replaced through setters; the resource loader cannot.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class Services
{
    private Services()
    {
        
    }
    
    private static Services instance = new Services();
    
    public static Services getInstance()
    {
        return instance;
    }
    
    private Element3 dataSource;
    
    public Element3 getDataSource()
    {
        return dataSource;
    }
    
    public void setDataSource(
        Element3 value)
    {
        dataSource = value;
    }
    
    private FormulaEvaluator environment;
    
    public FormulaEvaluator getEnvironment()
    {
        return environment;
    }
    
    public void setEnvironment(
        FormulaEvaluator value)
    {
        environment = value;
    }
    
    private ProcessorFactory resourceLoader;
    
    public ProcessorFactory getResourceLoader()
    {
        return resourceLoader;
    }
    
    {
        // This instance initializer runs as part of construction, so the defaults are in place
        // before getInstance can return the instance.
        dataSource = new DefaultElement3();
        environment = new OpenOptions();
        resourceLoader = new DefaultProcessorFactory();
    }
}
