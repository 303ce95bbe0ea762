/*
 * Lazily creates one shared ResourceFactory and one configuration behind synchronized getters, so
 * concurrent first calls build a single instance. The factory's cache and memory-caching flag are
 * therefore shared by every caller.
 */
package fr.unice.bioinfo.allonto.util;

import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.DataConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Gives the program's resource factory and the configuration read from allonto.properties on
 * the classpath.
 */
public class AllontoFactory {

	private static ResourceFactory resourceFactory;
	private static DataConfiguration config;

	public static synchronized ResourceFactory getResourceFactory() {
		if ( resourceFactory == null )
			resourceFactory = new ResourceFactory();
		return resourceFactory;
	}

	public static synchronized DataConfiguration getConfig() {
		if ( config == null ) {
			try {
				config = new DataConfiguration( new PropertiesConfiguration( "allonto.properties" ) );
			}
			catch ( ConfigurationException ce ) {
				// A missing or unreadable properties file becomes an unchecked error, so callers
				// need not declare it.
				throw new IllegalStateException( ce.getMessage() );
			}
		}
		return config;
	}
}
