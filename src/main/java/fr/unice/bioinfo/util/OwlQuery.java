package fr.unice.bioinfo.util;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdql.Query;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Quad;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A conjunctive query over the store: patterns (subject, property, object[, context]) whose
 * elements are variables (?x), literals ("x" or 'x'), URIs (<uri>) or accessions as written.
 * Patterns sharing a variable are joined; a pattern on the type property matches resource types.
 */
public class OwlQuery {

	private static Log log = LogFactory.getLog( OwlQuery.class );
	/**
	 * Taken once when the class loads, so every query uses the program's single factory.
	 */
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
	private static final String[] COLUMNS = { "subject", "property", "target", "context" };

	private List/*<String[]>*/ patterns = new ArrayList();
	private List/*<String>*/ resultVars = new ArrayList();
	private Set/*<Entity[]>*/ results = new LinkedHashSet();

	public void addQuery( String subject, String property, String object ) {
		addQuery( subject, property, object, null );
	}

	public void addQuery( String subject, String property, String object, String context ) {
		patterns.add( new String[] { subject, property, object, context } );
	}

	/**
	 * @param vars variable names, with or without '?', in the order of the result columns
	 */
	public void setResultVars( List vars ) {
		resultVars = new ArrayList();
		for ( Iterator it = vars.iterator(); it.hasNext(); ) {
			String var = it.next().toString();
			// Example: "x" and "?x" both name the variable ?x.
			resultVars.add( isVariable( var ) ? var : "?" + var );
		}
	}

	/**
	 * Takes the triple patterns and the result variables of an RDQL query.
	 */
	public void setRDQLQuery( String rdql ) {
		Query query = new Query( rdql );
		for ( Iterator it = query.getTriplePatterns().iterator(); it.hasNext(); ) {
			Triple triple = (Triple)it.next();
			// RDQL patterns carry no context, so each is added with a null one.
			addQuery( triple.getSubject().toString(), triple.getPredicate().toString(), triple.getObject().toString() );
		}
		setResultVars( query.getResultVars() );
	}

	/**
	 * @return the distinct rows found by prepareQuery, each an Entity[] in result variable order
	 */
	public Set getResults() {
		return results;
	}

	public void prepareQuery() throws AllontoException {
		// Reset first, so any failure below leaves no rows from an earlier run.
		results = new LinkedHashSet();
		if ( patterns.isEmpty() )
			throw new AllontoException( "the query has no pattern" );
		Set vars = new HashSet();
		// Collects every element, constants and nulls too. A result variable only has to appear in
		// some pattern.
		for ( Iterator it = patterns.iterator(); it.hasNext(); )
			vars.addAll( Arrays.asList( (String[])it.next() ) );
		for ( Iterator it = resultVars.iterator(); it.hasNext(); ) {
			String var = (String)it.next();
			if ( !vars.contains( var ) )
				throw new AllontoException( "no pattern binds the result variable " + var );
		}
		List constants = new ArrayList();
		try {
			for ( Iterator it = patterns.iterator(); it.hasNext(); ) {
				String[] pattern = (String[])it.next();
				Entity[] values = new Entity[4];
				for ( int i = 0; i < 4; i++ )
					if ( pattern[i] != null && !isVariable( pattern[i] ) )
						values[i] = resolve( pattern[i] );
				constants.add( values );
			}
		}
		catch ( AllontoException ae ) {
			// A constant the store lacks means no row can match. The query therefore ends with an
			// empty result rather than an error.
			log.info( ae.getMessage() );
			return;
		}
		try {
			Entity typeProperty = resourceFactory.getTypeProperty();
			List bindings = new ArrayList();
			// The join starts from one empty binding. Each pattern replaces the list with its
			// extensions, and an empty list ends the query with no rows.
			bindings.add( new HashMap() );
			for ( int p = 0; p < patterns.size(); p++ ) {
				String[] pattern = (String[])patterns.get( p );
				List next = new ArrayList();
				for ( Iterator it = bindings.iterator(); it.hasNext(); ) {
					Map binding = (Map)it.next();
					// A fresh copy per binding, so filling in bound variables does not alter the
					// constants used for other bindings.
					Entity[] key = ((Entity[])constants.get( p )).clone();
					for ( int i = 0; i < 4; i++ )
						if ( key[i] == null && pattern[i] != null )
							key[i] = (Entity)binding.get( pattern[i] );
					// Any context element, even a variable, limits the pattern to statements made
					// in a context.
					for ( Iterator rows = match( key, pattern[3] != null, typeProperty ).iterator(); rows.hasNext(); ) {
						Entity[] row = (Entity[])rows.next();
						Map extended = new HashMap( binding );
						if ( bind( extended, pattern, row ) )
							next.add( extended );
					}
				}
				bindings = next;
			}
			Set seen = new HashSet();
			for ( Iterator it = bindings.iterator(); it.hasNext(); ) {
				Map binding = (Map)it.next();
				Entity[] tuple = new Entity[resultVars.size()];
				for ( int i = 0; i < tuple.length; i++ )
					tuple[i] = (Entity)binding.get( resultVars.get( i ) );
				// Arrays compare by identity, so the list view is what makes equal rows
				// duplicates. The results set alone would keep them all.
				if ( seen.add( Arrays.asList( tuple ) ) )
					results.add( tuple );
			}
		}
		catch ( HibernateException he ) {
			throw new AllontoException( he.getMessage() );
		}
	}

	private static boolean isVariable( String element ) {
		return element.startsWith( "?" );
	}

	private static Entity resolve( String element ) throws AllontoException {
		char first = element.charAt( 0 );
		String inner = element.substring( 1, element.length() - 1 );
		if ( first == '"' || first == '\'' )
			return resourceFactory.getStringValue( inner, false );
		return resourceFactory.getResource( first == '<' ? inner : element );
	}

	/**
	 * Binds each variable of the pattern to its value in the row; false when a variable already
	 * holds another value.
	 */
	private static boolean bind( Map binding, String[] pattern, Entity[] row ) {
		for ( int i = 0; i < 4; i++ ) {
			if ( pattern[i] == null || !isVariable( pattern[i] ) )
				continue;
			// Checked after each put, so a variable used twice in one pattern, as in ?x p ?x, must
			// get the same value in both places.
			if ( binding.containsKey( pattern[i] ) && !row[i].equals( binding.get( pattern[i] ) ) )
				return false;
			binding.put( pattern[i], row[i] );
		}
		return true;
	}

	/**
	 * The stored statements, as {subject, property, target, context}, that agree with the non-null
	 * elements of the key. With a context element, only statements made in a context match; a key
	 * whose property is the type property matches resource types.
	 */
	private static List match( Entity[] key, boolean inContext, Entity typeProperty ) throws HibernateException {
		List rows = new ArrayList();
		// Type statements are read from the resource types, not from quads. The key's context is
		// not used here, and the rows carry a null context.
		if ( key[1] != null && key[1].equals( typeProperty ) ) {
			net.sf.hibernate.Query q = HibernateUtil.currentSession().createQuery(
					"select r, t from Resource r join r.resourceTypes t where 1 = 1"
					+ ( key[0] == null ? "" : " and r.id = :subject" )
					+ ( key[2] == null ? "" : " and t.id = :target" ) );
			if ( key[0] != null )
				q.setLong( "subject", key[0].getId().longValue() );
			if ( key[2] != null )
				q.setLong( "target", key[2].getId().longValue() );
			for ( Iterator it = q.list().iterator(); it.hasNext(); ) {
				Object[] pair = (Object[])it.next();
				rows.add( new Entity[] { (Entity)pair[0], key[1], (Entity)pair[1], null } );
			}
			return rows;
		}
		// The 1 = 1 lets every condition start with "and", whatever the key holds.
		StringBuffer hql = new StringBuffer( "from Quad q where 1 = 1" );
		for ( int i = 0; i < 4; i++ )
			if ( key[i] != null )
				hql.append( " and q." ).append( COLUMNS[i] ).append( ".id = :" ).append( COLUMNS[i] );
		// A given context already excludes null, so this test is needed only for a variable
		// context.
		if ( inContext && key[3] == null )
			hql.append( " and q.context is not null" );
		net.sf.hibernate.Query q = HibernateUtil.currentSession().createQuery( hql.toString() );
		for ( int i = 0; i < 4; i++ )
			if ( key[i] != null )
				q.setLong( COLUMNS[i], key[i].getId().longValue() );
		for ( Iterator it = q.list().iterator(); it.hasNext(); ) {
			Quad quad = (Quad)it.next();
			rows.add( new Entity[] { quad.getSubject(), quad.getProperty(), quad.getTarget(), quad.getContext() } );
		}
		return rows;
	}
}
