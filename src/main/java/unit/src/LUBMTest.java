/*
 * Runs fifteen RDQL benchmark queries against the Allonto store under JUnit, repeating each a
 * configurable number of times and printing the result counts and timings. setUp opens the default
 * Hibernate session, reads the repetition count and records a start timestamp in static fields.
 * Each test method builds a query string and passes it to bench, which loops over doQuery, derives
 * the total from the shared timestamp, closes the session and prints the total and the average.
 * setUp must therefore run before bench, because bench reads the timestamp and closes the session
 * that setUp opened.
 */
package unit.src;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.OwlQuery;

import java.util.Set;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LUBMTest extends TestCase {
	private static Log log = LogFactory.getLog(LUBMTest.class);
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
	/**
	 * Number of times bench repeats a query; setUp resets it to 1 before each test unless NB_TESTS
	 * overrides it.
	 */
	private static int nbTests;
	/**
	 * Holds the start timestamp taken in setUp until bench overwrites it with the elapsed
	 * milliseconds, so it means a start time before bench and a duration after.
	 */
	private static long execTime;
	/**
	 * The text runner calls setUp before every test method, so each test gets its own session,
	 * repetition count and start time.
	 */
	public static void main(String arg[]) throws HibernateException{
		TestRunner.run(LUBMTest.class);
	}

	protected void setUp() throws HibernateException {
		HibernateUtil.createDefaultSession();
		nbTests=1;
		String n = System.getProperty("NB_TESTS");
		// A non-numeric NB_TESTS makes parseInt throw NumberFormatException, so the test fails in
		// setUp. With a value of 0 the loop in bench never runs, and the average division throws
		// ArithmeticException.
		if (n!=null) nbTests = Integer.parseInt(n);
		// The timestamp is taken before the test method runs, so the measured total also includes
		// building the query string.
		execTime=System.currentTimeMillis();
	}
	/************************************************************************************
	 * QUERY TESTS
	 ************************************************************************************/
	public void testLUBM1() throws HibernateException {
		// The USING ... FOR clause binds the rdf and lubm prefixes used in the WHERE patterns; a
		// ?variable that appears in several patterns must take the same value in all of them.
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:GraduateStudent),"+
					"      (?x, lubm:takesCourse, <http://www.Department0.University0.edu/GraduateCourse0>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM1");
	}
	public void testLUBM2() throws HibernateException {
		// Six patterns join three typed variables: x is a member of z, z is a sub-organization of
		// y, and x has an undergraduate degree from y.
		String q = "SELECT ?x, ?y, ?z "+
					" WHERE (?x, rdf:type, lubm:GraduateStudent),"+
					"      (?y, rdf:type, lubm:University),"+
					"      (?z, rdf:type, lubm:Department),"+
					"      (?x, lubm:memberOf, ?z),"+
					"      (?z, lubm:subOrganizationOf, ?y),"+
					"      (?x, lubm:undergraduateDegreeFrom, ?y) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
	bench(q,"testLUBM2");
	}
	public void testLUBM3() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:Publication),"+
					"      (?x, lubm:publicationAuthor, <http://www.Department0.University0.edu/AssistantProfessor0>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM3");
	}
	public void testLUBM4() throws HibernateException {
		String q = "SELECT ?x, ?y1, ?y2, ?y3 "+
					" WHERE (?x, rdf:type, lubm:Professor),"+
					"      (?x, lubm:worksFor, <http://www.Department0.University0.edu>),"+
					"      (?x, lubm:name, ?y1),"+
					"      (?x, lubm:emailAddress, ?y2),"+
					"      (?x, lubm:telephone, ?y3) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM4");
	}
	public void testLUBM5() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:Person),"+
					"      (?x, lubm:memberOf, <http://www.Department0.University0.edu>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM5");
	}
	public void testLUBM6() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:Student) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM6");
	}
	public void testLUBM7() throws HibernateException {
		String q = "SELECT ?x, ?y "+
					" WHERE (?x, rdf:type, lubm:Student),"+
					"      (?y, rdf:type, lubm:Course),"+
					"      (<http://www.Department0.University0.edu/AssociateProfessor0>, lubm:teacherOf, ?y),"+
					"      (?x, lubm:takesCourse, ?y) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM7");
	}
	public void testLUBM8() throws HibernateException {
		String q = "SELECT ?x, ?y, ?z "+
					" WHERE (?x, rdf:type, lubm:Student),"+
					"      (?y, rdf:type, lubm:Department),"+
					"      (?x, lubm:memberOf, ?y),"+
					"      (?y, lubm:subOrganizationOf, <http://www.University0.edu>),"+
					"      (?x, lubm:emailAddress, ?z) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM8");
	}
	public void testLUBM9() throws HibernateException {
		String q = "SELECT ?x, ?y, ?z "+
					" WHERE (?x, rdf:type, lubm:Student),"+
					"      (?y, rdf:type, lubm:Faculty),"+
					"      (?z, rdf:type, lubm:Course),"+
					"      (?x, lubm:advisor, ?y),"+
					"      (?x, lubm:takesCourse, ?z),"+
					"      (?y, lubm:teacherOf, ?z) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM9");
	}
/**
 * Same pattern as testLUBM1 but typed lubm:Student instead of lubm:GraduateStudent.
 */
public void testLUBM10() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:Student),"+
					"      (?x, lubm:takesCourse, <http://www.Department0.University0.edu/GraduateCourse0>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM10");
	
	}
	public void testLUBM11() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:ResearchGroup),"+
					"      (?x, lubm:subOrganizationOf, <http://www.University0.edu>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM11");	
	}
	public void testLUBM12() throws HibernateException {
		String q = "SELECT ?x, ?y "+
					" WHERE (?x, rdf:type, lubm:Chair),"+
					"      (?y, rdf:type, lubm:Department),"+
					"      (?x, lubm:worksFor, ?y),"+
					"      (?y, lubm:subOrganizationOf, <http://www.University0.edu>) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM12");	
	}
	public void testLUBM13() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:Person),"+
					"      (<http://www.University0.edu>, lubm:hasAlumnus, ?x) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM13");	
	}
	public void testLUBM14() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:UndergraduateStudent) USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM14");	
	}
	/**
	 * The second pattern matches a single-quoted string literal as the object, not a resource URI.
	 */
	public void testLUBM15() throws HibernateException {
		String q = "SELECT ?x "+
					" WHERE (?x, rdf:type, lubm:UndergraduateStudent) ,"+
					"     (?x, lubm:name, 'UndergraduateStudent0') USING rdf "+
					" FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"+
					"      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
		bench(q,"testLUBM15");	
	}

	/**
	 * Example: with nbTests=3 and 601 ms elapsed, the output is totalTime=601ms and average=200ms,
	 * because long division truncates.
	 */
	private static void bench(String q,String mess) throws HibernateException {
		System.out.println("benchmark for "+mess+" ("+nbTests+" times)");
		for (int i=0;i<nbTests;i++)
			doQuery(q);
		// Elapsed time is computed once, after all repetitions, from the timestamp recorded in
		// setUp.
		execTime=System.currentTimeMillis()-execTime;
		// Every repetition in the loop shares the session opened in setUp, and it is closed only
		// here, after the loop.
		HibernateUtil.closeSession();
		System.out.println("totalTime="+execTime+"ms. average="+execTime/nbTests+"ms");		
	}
	
	/**
	 * Each call creates a fresh OwlQuery, so no prepared state is carried over between
	 * repetitions.
	 */
	private static void doQuery(String q) {
		// Per-query start time, separate from the total kept in execTime.
		long tt = System.currentTimeMillis();
		OwlQuery oquery = new OwlQuery();
		oquery.setRDQLQuery(q);
		try {
			oquery.prepareQuery();
		} catch (AllontoException ae) {
			ae.printStackTrace();
		}
		Set results = oquery.getResults();
		// The printed time covers creating, preparing and fetching the results of this one query,
		// and is printed once per repetition.
		System.out.println(results.size()+" result(s) found in "+(System.currentTimeMillis()-tt)+"ms");
	}
}
