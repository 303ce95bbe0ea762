/*
 * Imports the LUBM sample once with ImportOwlModel, then reads the store back through the resource
 * factory and OwlQuery. checkStatements, res and factory are static and package-visible, so
 * ImportInferenceTest runs the same assertions after its own import. res uses the one-argument
 * getResource, which throws AllontoException for an accession the import did not store; the last
 * test relies on that. The tests cover statements and their inverses, types, statements held in a
 * context resource (an enrolment with its source, a restriction) and a property that names its own
 * inverse.
 */
package fr.unice.bioinfo.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.OwlQuery;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plain import of the LUBM sample, read back from the store.
 */
public class ImportOwlModelTest {

	static final String UB = "http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#";
	static final String DEPT = "http://www.Department0.University0.edu";
	static ResourceFactory factory = AllontoFactory.getResourceFactory();

	@BeforeClass
	public static void importSample() throws Exception {
		System.setProperty( "OWL_FILE", "file:src/test/resources/lubm.owl" );
		ImportOwlModel.main( new String[0] );
	}

	static Resource res( String acc ) throws Exception {
		return factory.getResource( acc );
	}

	/**
	 * Checks what both import paths store: statements with their inverses, types and the
	 * reified statement in its context.
	 */
	static void checkStatements() throws Exception {
		Resource student = res( DEPT + "/GraduateStudent0" ), course = res( DEPT + "/GraduateCourse0" );
		Resource university = res( "http://www.University0.edu" );
		assertEquals( Collections.singleton( course ), student.getTargets( res( UB + "takesCourse" ) ) );
		// The reverse statement is read through the inverse that the import made for takesCourse.
		assertEquals( Collections.singleton( student ), course.getTargets( res( UB + "takesCourse" ).getInverse() ) );
		assertEquals( Collections.singleton( university ), student.getTargets( res( UB + "degreeFrom" ) ) );
		assertTrue( student.getResourceTypes().contains( res( UB + "GraduateStudent" ) ) );
		// getTarget gives the single value, here a literal whose toString is its text.
		assertEquals( "University0", university.getTarget( res( UB + "name" ) ).toString() );

		OwlQuery query = new OwlQuery();
		// The fourth term binds ?c to the context resource in which the statement is stored; only
		// x and c are selected.
		query.addQuery( "?x", "<" + UB + "takesCourse>", "?y", "?c" );
		query.setResultVars( java.util.Arrays.asList( new String[] { "x", "c" } ) );
		query.prepareQuery();
		// Each row is an Entity array in the order of setResultVars, so row[0] is x and row[1] is
		// c.
		Entity[] row = (Entity[])query.getResults().iterator().next();
		assertEquals( 1, query.getResults().size() );
		assertEquals( DEPT + "/UndergraduateStudent0", row[0].toString() );
		assertEquals( UB + "enrolment0", row[1].toString() );
		// The context resource itself carries statements, here where the enrolment came from.
		assertEquals( "registrar", ((Resource)row[1]).getTarget( res( UB + "source" ) ).toString() );
	}

	@Test
	public void storesStatementsInversesTypesAndContexts() throws Exception {
		checkStatements();
	}

	@Test
	public void aRestrictionIsStoredInItsContext() throws Exception {
		Resource chair = res( UB + "Chair" ), headOf = res( UB + "headOf" );
		// The restriction links Chair to headOf under the static-definition property, and its
		// context, named after the property with cntx appended, holds owl:onProperty.
		assertEquals( Collections.singleton( headOf ), chair.getTargets( factory.getStaticDefProperty() ) );
		assertEquals( Collections.singleton( headOf ), res( UB + "headOfcntx" ).getTargets( res( "http://www.w3.org/2002/07/owl#onProperty" ) ) );

		OwlQuery query = new OwlQuery();
		query.addQuery( "<" + UB + "Chair>", "<http://www.w3.org/2000/01/rdf-schema#subClassOf>", "?y", "?c" );
		query.setResultVars( Collections.singletonList( "y" ) );
		query.prepareQuery();
		Iterator it = query.getResults().iterator();
		assertEquals( UB + "Department", ((Entity[])it.next())[0].toString() );
		// Only one row comes back, so Department is the single subClassOf object found for Chair.
		assertTrue( !it.hasNext() );
	}

	@Test
	public void aPropertyDeclaringItsInverseUsesItForEveryStatement() throws Exception {
		// The alumni come from the sample's degreeFrom statements, read back through hasAlumnus,
		// the inverse that the sample declares.
		Set alumni = res( "http://www.University0.edu" ).getTargets( res( UB + "hasAlumnus" ) );
		assertTrue( alumni.contains( res( DEPT + "/FullProfessor0" ) ) );
		assertTrue( alumni.contains( res( DEPT + "/AssociateProfessor0" ) ) );
		assertTrue( alumni.contains( res( DEPT + "/AssistantProfessor0" ) ) );
		try {
			// Because degreeFrom has a declared inverse, no INT inverse is made for it, and the
			// lookup throws.
			res( UB + "degreeFromINT" );
			fail();
		}
		catch ( AllontoException expected ) {
		}
	}
}
