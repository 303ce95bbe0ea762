/*
 * Creates resources in the store through the shared factory and checks the statement API. Adding a
 * statement also records its reverse under the property's inverse, and removing a statement takes
 * both away. Reads can follow sub-properties or chains of statements, an unknown accession is
 * refused, and a flushed statement is still readable from a new session. Each test uses its own
 * accession prefix (a, ra, sa, na).
 */
package fr.unice.bioinfo.allonto.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The store as the importers use it: statements, their inverses and the ways of reading them.
 */
public class ResourceTest {

	private final ResourceFactory factory = AllontoFactory.getResourceFactory();

	/**
	 * Passing true lets the factory create a missing resource; the one-argument form throws
	 * AllontoException for an unknown accession, as anUnknownAccessionIsAnError checks.
	 */
	private Resource res( String acc ) throws AllontoException {
		return factory.getResource( acc, true );
	}

	/**
	 * The inverse's accession is the property's plus INT, so p gets pINT; reverse statements are
	 * then read through getInverse.
	 */
	private Resource property( String acc ) throws AllontoException {
		Resource p = res( acc );
		p.setInverse( res( acc + "INT" ) );
		return p;
	}

	private static HashSet set( Object[] values ) {
		return new HashSet( Arrays.asList( values ) );
	}

	@Test
	public void aStatementIsStoredOnceWithItsInverse() throws Exception {
		Resource a = res( "a" ), b = res( "b" ), p = property( "p" );
		a.addTarget( p, b );
		// The count below shows the repeat is not stored again: it finds two quads, one under p
		// and one under pINT, both matching p%.
		a.addTarget( p, b );
		assertEquals( set( new Object[] { b } ), a.getTargets( p ) );
		assertEquals( set( new Object[] { a } ), b.getTargets( p.getInverse() ) );
		assertEquals( 2, HibernateUtil.currentSession().find( "from Quad q where q.property.acc like 'p%'" ).size() );
	}

	@Test
	public void removeTargetRemovesTheStatementAndItsInverse() throws Exception {
		Resource a = res( "ra" ), b = res( "rb" ), c = res( "rc" ), p = property( "rp" );
		a.addTarget( p, b, c );
		a.removeTarget( p, b );
		// With no target left, getTargets gives null rather than an empty set.
		assertNull( a.getTargets( p ) );
		assertNull( b.getTargets( p.getInverse() ) );
	}

	@Test
	public void subPropertiesAndTransitiveSearch() throws Exception {
		Resource a = res( "sa" ), b = res( "sb" ), c = res( "sc" ), p = property( "sp" ), q = property( "sq" );
		q.addTarget( factory.getSubPropertyProperty(), p );
		a.addTarget( q, b );
		b.addTarget( p, c );
		c.addTarget( p, a );
		// a only has q towards b, so a plain read of p finds nothing.
		assertNull( a.getTargets( p ) );
		assertEquals( set( new Object[] { b } ), a.getTargets( p, Resource.USE_SUBPROPERTIES ) );
		// From b the walk goes b to c, then c to a; a has no p statement of its own, so the result
		// is c and a.
		assertEquals( set( new Object[] { c, a } ), b.getTargets( p, Resource.TRANSITIVE_SEARCH ) );
		// Together: a reaches b through q, then b reaches c and c reaches a, so all three come
		// back, a itself included.
		assertEquals( set( new Object[] { a, b, c } ),
				a.getTargets( p, Resource.USE_SUBPROPERTIES | Resource.TRANSITIVE_SEARCH ) );
	}

	@Test
	public void anUnknownAccessionIsAnError() {
		try {
			factory.getResource( "nowhere" );
			fail();
		}
		catch ( AllontoException expected ) {
		}
	}

	@Test
	public void aNewSessionReadsBackWhatAClosedOneFlushed() throws Exception {
		Resource a = res( "na" ), p = property( "np" );
		a.addTarget( p, factory.getStringValue( "value", true ) );
		// Flushing before the close writes the statement; the read then goes through a new session
		// and the one-argument getResource.
		HibernateUtil.currentSession().flush();
		HibernateUtil.closeSession();
		HibernateUtil.createDefaultSession();
		assertEquals( "value", factory.getResource( "na" ).getTarget( factory.getResource( "np" ) ).toString() );
	}
}
