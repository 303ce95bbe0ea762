package fr.unice.bioinfo.allonto.datamodel;

import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.FlushMode;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * Finds and creates the resources and string values of the store, in the current session.
 * Nothing is read from the database until an entity is asked for.
 */
public class ResourceFactory {

	/**
	 * Off by default: every lookup then queries the session.
	 */
	private boolean memoryCached = false;
	/** Every entity that the current session got through this factory; read while memory caching is on. */
	private final Map cache = new HashMap();
	/**
	 * The session the cache was filled in. A different current session empties the cache.
	 */
	private Session cachedSession;

	/**
	 * Keeps one instance per accession in memory, so that resources can be compared with ==.
	 */
	public void setMemoryCached( boolean memoryCached ) {
		this.memoryCached = memoryCached;
	}

	/**
	 * @throws AllontoException when no resource has this accession
	 */
	public Resource getResource( String acc ) throws AllontoException {
		return getResource( acc, false );
	}

	public Resource getResource( String acc, boolean create ) throws AllontoException {
		// A new Resource is built on every call with create set, but saved only when the query
		// finds none.
		return (Resource)find( "from Resource r where r.acc = :key", acc, create ? new Resource( acc ) : null );
	}

	public StringValue getStringValue( String value, boolean create ) throws AllontoException {
		return (StringValue)find( "from StringValue s where s.value = :key", value, create ? new StringValue( value ) : null );
	}

	public void createResourcesIfNeeded( Set/*<Object>*/ accs ) throws AllontoException {
		for ( Iterator it = accs.iterator(); it.hasNext(); )
			getResource( it.next().toString(), true );
	}

	public void createStringValuesIfNeeded( Set/*<Object>*/ values ) throws AllontoException {
		for ( Iterator it = values.iterator(); it.hasNext(); )
			getStringValue( it.next().toString(), true );
	}

	public Resource getTypeProperty() throws AllontoException {
		return getPredefined( "type" );
	}

	public Resource getSubClassProperty() throws AllontoException {
		return getPredefined( "subclass" );
	}

	public Resource getSubPropertyProperty() throws AllontoException {
		return getPredefined( "subproperty" );
	}

	public Resource getInverseProperty() throws AllontoException {
		return getPredefined( "inverse" );
	}

	public Resource getNameProperty() throws AllontoException {
		return getPredefined( "name" );
	}

	public Resource getTrueProperty() throws AllontoException {
		return getPredefined( "true" );
	}

	public Resource getStaticDefProperty() throws AllontoException {
		return getPredefined( "staticdef" );
	}

	private Resource getPredefined( String name ) throws AllontoException {
		// The accession comes from the configuration key predefined.<name>. The resource is
		// created when the store lacks it, so these getters never fail with not found.
		return getResource( AllontoFactory.getConfig().getConfiguration().getString( "predefined." + name ), true );
	}

	/**
	 * The entity that the query finds for the key; else the given new entity, saved; else an
	 * AllontoException.
	 */
	private Entity find( String hql, String key, Entity created ) throws AllontoException {
		try {
			Session sess = HibernateUtil.currentSession();
			if ( sess != cachedSession ) {
				// Entities belong to the session that loaded them, so cached ones are dropped when
				// the thread's session changes.
				cache.clear();
				cachedSession = sess;
			}
			// The query text is part of the key, so a resource and a string value with the same
			// text get separate entries.
			String cacheKey = hql + key;
			Entity entity = memoryCached ? (Entity)cache.get( cacheKey ) : null;
			if ( entity == null ) {
				Query q = sess.createQuery( hql );
				q.setString( "key", key );
				FlushMode mode = sess.getFlushMode();
				// With the cache on, pending saves are not flushed before the query. The mode is
				// restored in finally even when the query fails.
				if ( memoryCached )
					sess.setFlushMode( FlushMode.NEVER ); // what this session made is in the cache
				Iterator it;
				try {
					it = q.list().iterator();
				}
				finally {
					sess.setFlushMode( mode );
				}
				// The first row wins if the query finds several.
				if ( it.hasNext() )
					entity = (Entity)it.next();
				else if ( created != null )
					sess.save( entity = created );
				else
					throw new AllontoException( "not found in the store: " + key );
				// Written even when memory caching is off. It is read only once caching is turned
				// on in the same session.
				cache.put( cacheKey, entity );
			}
			return entity;
		}
		catch ( HibernateException he ) {
			throw new AllontoException( he.getMessage() );
		}
	}
}
