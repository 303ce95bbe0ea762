/*
 * Runs fourteen fixed RDQL queries against the ontology store reached through a Hibernate session,
 * and prints a sample of each result set with its timing. main opens the default session first,
 * passes each query string to testQuery in turn, and closes the session after the last query.
 * testQuery parses the RDQL text with Jena and copies each triple pattern, as subject, predicate
 * and object strings, into an OwlQuery together with the selected variables. It then evaluates the
 * query and prints up to ten result rows, followed by the total count and the elapsed
 * milliseconds. Every query declares the same rdf and lubm prefixes in its own USING clause.
 */
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdql.Query;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.OwlQuery;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestLUBM1 {
  
  private static Log log = LogFactory.getLog( TestLUBM1.class );
  
  private static ResourceFactory resourceFactory = 
    AllontoFactory.getResourceFactory();

  private static String ns = 
    "http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#";
  
  public static void main( String[] args ) throws Exception{
    // Only HibernateException is caught here. An AllontoException raised by testQuery leaves main
    // through its throws clause, and the closeSession call at the end is then not reached.
    try{
      //Hibernate Initialisation
      HibernateUtil.createDefaultSession();

      // q is reused for every query, and each query is announced on stdout by its label before
      // testQuery prints its rows.
      String q = null;
      System.out.println( "testNewQuery1" );
      // Both patterns share ?x, so a subject qualifies only if it has both the GraduateStudent
      // type and the takesCourse link to that one course.
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:GraduateStudent),"
        + "      (?x, lubm:takesCourse, <http://www.Department0.University0.edu/GraduateCourse0>) USING rdf "
        + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
        + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery2" );
      // The last three patterns join ?x, ?y and ?z in a triangle: the student is a member of
      // department ?z, ?z belongs to university ?y, and the student's undergraduate degree comes
      // from that same ?y.
      q = "SELECT ?x, ?y, ?z  WHERE (?x, rdf:type, lubm:GraduateStudent),"
          + "      (?y, rdf:type, lubm:University),"
          + "      (?z, rdf:type, lubm:Department),"
          + "      (?x, lubm:memberOf, ?z),"
          + "      (?z, lubm:subOrganizationOf, ?y),"
          + "      (?x, lubm:undergraduateDegreeFrom, ?y) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery3" );
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:Publication),"
          + "      (?x, lubm:publicationAuthor, <http://www.Department0.University0.edu/AssistantProfessor0>) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery4" );
      // Four result variables are selected, so every printed row has four cells: the professor and
      // its name, email and telephone values.
      q = "SELECT ?x, ?y1, ?y2, ?y3  WHERE (?x, rdf:type, lubm:Professor),"
          + "      (?x, lubm:worksFor, <http://www.Department0.University0.edu>),"
          + "      (?x, lubm:name, ?y1),"
          + "      (?x, lubm:emailAddress, ?y2),"
          + "      (?x, lubm:telephone, ?y3) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery5" );
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:Person),"
          + "      (?x, lubm:memberOf, <http://www.Department0.University0.edu>) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery6" );
      // A single type pattern with no join; the printed total counts every matching subject,
      // although only ten rows are shown.
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:Student) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery7" );
      // The fixed teacherOf pattern limits ?y to that professor's courses, and ?x must take one of
      // them.
      q = "SELECT ?x, ?y  WHERE (?x, rdf:type, lubm:Student),"
          + "      (?y, rdf:type, lubm:Course),"
          + "      (<http://www.Department0.University0.edu/AssociateProfessor0>, lubm:teacherOf, ?y),"
          + "      (?x, lubm:takesCourse, ?y) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery8" );
      q = "SELECT ?x, ?y, ?z  WHERE (?x, rdf:type, lubm:Student),"
          + "      (?y, rdf:type, lubm:Department),"
          + "      (?x, lubm:memberOf, ?y),"
          + "      (?y, lubm:subOrganizationOf, <http://www.University0.edu>),"
          + "      (?x, lubm:emailAddress, ?z) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery9" );
      // Another triangle join: the advisor ?y must also teach a course ?z that the student ?x
      // takes.
      q = "SELECT ?x, ?y, ?z  WHERE (?x, rdf:type, lubm:Student),"
          + "      (?y, rdf:type, lubm:Faculty),"
          + "      (?z, rdf:type, lubm:Course),"
          + "      (?x, lubm:advisor, ?y),"
          + "      (?x, lubm:takesCourse, ?z),"
          + "      (?y, lubm:teacherOf, ?z) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery10" );
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:Student),"
          + "      (?x, lubm:takesCourse, <http://www.Department0.University0.edu/GraduateCourse0>) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery11" );
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:ResearchGroup),"
          + "      (?x, lubm:subOrganizationOf, <http://www.University0.edu>) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery12" );
      // The USING clause sits on its own line here, but it declares the same two prefixes as the
      // other queries.
      q = "SELECT ?x, ?y  WHERE (?x, rdf:type, lubm:Chair),"
          + "      (?y, rdf:type, lubm:Department),"
          + "      (?x, lubm:worksFor, ?y),"
          + "      (?y, lubm:subOrganizationOf, <http://www.University0.edu>)"
          + " USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery13" );
      // The university is the fixed subject and ?x takes the object position, so the match follows
      // hasAlumnus from the university to the person.
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:Person),"
          + "      (<http://www.University0.edu>, lubm:hasAlumnus, ?x) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      
      System.out.println( "testNewQuery14" );
      q = "SELECT ?x  WHERE (?x, rdf:type, lubm:UndergraduateStudent) USING rdf "
          + " FOR <http://www.w3.org/1999/02/22-rdf-syntax-ns#>,"
          + "      lubm FOR <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#>";
      testQuery( q );
      
      // Reached only when all fourteen queries finished without throwing.
      HibernateUtil.closeSession();
    }
    catch( HibernateException he ){
      // The exception is printed and not rethrown, so main then returns normally.
      he.printStackTrace();
    }
  }
  
  
  
  /**
   * Convert and process a RDQL query
   * 
   * @param q
   *            a RDQL query
   * @throws AllontoException
   */
  private static void testQuery( String q ) throws AllontoException{
    // Jena's RDQL parser; getTriplePatterns returns the WHERE patterns as Triple objects built
    // from Nodes.
    Query qq = new Query( q );
    List triples = qq.getTriplePatterns();

    Iterator it = triples.iterator();

    OwlQuery oquery = new OwlQuery();

    while( it.hasNext() ){
      Triple triple = (Triple) it.next();
      Node subject = triple.getSubject();
      Node object = triple.getObject();
      Node predicate = triple.getPredicate();

      // One addQuery call per pattern, always in subject, predicate, object order, even though the
      // locals above are read with the object before the predicate.
      oquery.addQuery( subject.toString(), predicate.toString(), object
          .toString() );
    }

    // The SELECT variables from the RDQL text; their count also limits how many columns of each
    // tuple are printed below.
    oquery.setResultVars( qq.getResultVars() );

    //processing the Logic Query
    long t = System.currentTimeMillis();
    // prepareQuery runs before getResults. The timer starts just before it, so the measured time
    // covers evaluation, result retrieval and the printing of the sample rows.
    oquery.prepareQuery();
    Set results = oquery.getResults();
    // For example, query 4 selects ?x, ?y1, ?y2 and ?y3, which gives 4 printed cells per tuple.
    int nbResults = qq.getResultVars().size();
    int ctrMax = 10;
    it = results.iterator();
    // The post-decrement lets ctrMax values 10 down to 1 pass, so at most ten tuples are printed.
    // hasNext is tested first, so ctrMax only drops while rows remain.
    while( it.hasNext() && (ctrMax-- != 0) ){
      Entity[] tuple = (Entity[]) it.next();
      for( int column = 0; column < nbResults; column++ ){
        System.out.print( tuple[ column ] + " | " );
      }
      System.out.println( "" );
    }
    t = System.currentTimeMillis() - t;
    // results.size() counts every tuple in the set, not only the ten or fewer printed above.
    System.out.println( "#### " + results.size() + " results found in " + t
        + " ms" );

  }
}
