/*
 * Imports a LUBM sample once, then runs the command-line query programs with standard input and
 * output redirected and checks the printed rows. It then checks two OwlQuery rules directly: an
 * unknown constant gives an empty result, and an unbound result variable raises AllontoException.
 * Every test reads what the class setup imported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.batch.ImportOwlModel;
import fr.unice.bioinfo.util.OwlQuery;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query programs on the LUBM sample, and the rules of OwlQuery they rest on.
 */
public class QueryProgramsTest {

	static final String UB = "http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#";
	static final String DEPT = "http://www.Department0.University0.edu";

	@BeforeClass
	public static void importSample() throws Exception {
		System.setProperty( "OWL_FILE", "file:src/test/resources/lubm.owl" );
		ImportOwlModel.main( new String[0] );
	}

	interface Program {
		void run() throws Exception;
	}

	/** What the program prints, with the input file as its standard input. */
	static String output( String input, Program program ) throws Exception {
		// The saved streams are restored in finally, so a failing program does not leave later
		// tests reading its input or writing into the buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			if ( input != null )
				System.setIn( new FileInputStream( input ) );
			System.setOut( new PrintStream( bytes, true ) );
			program.run();
		}
		finally {
			System.setIn( in );
			System.setOut( out );
		}
		return bytes.toString();
	}

	@Test
	public void rdqlQueryPrintsTheRows() throws Exception {
		String out = output( "src/test/resources/query.rdql", new Program() {
			public void run() throws Exception {
				RDQLQuery.main( new String[0] );
			}
		} );
		// The first output line gives the row count, and the query in that input file is expected
		// to yield exactly one row.
		assertTrue( out, out.startsWith( "#### 1 results found" ) );
		// Each row prints its values separated by " | " and ends with a trailing separator.
		assertTrue( out, out.contains( DEPT + "/GraduateStudent0 | " + DEPT + " | http://www.University0.edu | " ) );
	}

	@Test
	public void contextualQueryPrintsTheContexts() throws Exception {
		String out = output( "src/test/resources/contextual.txt", new Program() {
			public void run() throws Exception {
				ContextualQuery.main( new String[0] );
			}
		} );
		assertTrue( out, out.startsWith( "#### 1 results found" ) );
		// The fourth value is the context in which the matching statement was stored.
		assertTrue( out, out.contains( DEPT + "/UndergraduateStudent0 | " + DEPT + "/Course0 | " + UB + "enrolment0 | registrar | " ) );
	}

	@Test
	public void testLUBM1PrintsEachQuerysRowsAndCount() throws Exception {
		String out = output( null, new Program() {
			public void run() throws Exception {
				TestLUBM1.main( new String[0] );
			}
		} );
		// Each block is a testNewQueryN header, then rows ending in " | " plus a newline, then the
		// count line. Group 2 holds all the rows and group 3 holds the printed count.
		Matcher counts = Pattern.compile( "testNewQuery(\\d+)\n((?:.* \\| \n)*)#### (\\d+) results" ).matcher( out );
		int queries = 0;
		while ( counts.find() ) {
			queries++;
			String rows = counts.group( 2 );
			// Counts the newlines in the row block. For "a | \nb | \n", removing the newlines
			// shortens it by 2, which must equal the printed count.
			assertEquals( out, Integer.parseInt( counts.group( 3 ) ), rows.length() - rows.replace( "\n", "" ).length() );
		}
		assertEquals( out, 14, queries );
		assertTrue( out, out.contains( "testNewQuery4\n" + DEPT + "/AssociateProfessor0 | AssociateProfessor0 | " ) );
	}

	@Test
	public void lubmTestRunsEveryQueryNbTestsTimes() throws Exception {
		System.setProperty( "NB_TESTS", "2" );
		String out = output( null, new Program() {
			public void run() throws Exception {
				unit.src.LUBMTest.main( new String[0] );
			}
		} );
		assertTrue( out, out.contains( "OK (15 tests)" ) );
		Matcher found = Pattern.compile( "(\\d+) result\\(s\\) found" ).matcher( out );
		int runs = 0;
		while ( found.find() ) {
			runs++;
			// Every run must find at least one row.
			assertTrue( out, Integer.parseInt( found.group( 1 ) ) > 0 );
		}
		// With NB_TESTS set to 2, the 15 tests give 15 × 2 = 30 "found" lines.
		assertEquals( 30, runs );
	}

	@Test
	public void aConstantTheStoreLacksGivesNoRow() throws Exception {
		OwlQuery query = new OwlQuery();
		// Course9 is not in the sample, so resolving the constant throws inside prepareQuery.
		// prepareQuery logs this and returns with the results it had just emptied.
		query.addQuery( "?x", "<" + UB + "takesCourse>", "<" + DEPT + "/Course9>" );
		query.setResultVars( Collections.singletonList( "?x" ) );
		query.prepareQuery();
		assertTrue( query.getResults().isEmpty() );
	}

	@Test
	public void aResultVariableNoPatternBindsIsAnError() {
		OwlQuery query = new OwlQuery();
		query.addQuery( "?x", "<" + UB + "takesCourse>", "?y" );
		// setResultVars turns z into ?z, which no pattern names, so prepareQuery throws before any
		// matching, after having reset the results to empty.
		query.setResultVars( Collections.singletonList( "z" ) );
		try {
			query.prepareQuery();
			fail();
		}
		catch ( AllontoException expected ) {
			assertTrue( query.getResults().isEmpty() );
		}
	}
}
