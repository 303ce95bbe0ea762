/*
 * Reads a query description from standard input, echoes every line to stderr and skips lines
 * starting with '#'. VAR= lines name result variables, and QUERY= lines are parsed into subject,
 * property, target and optional context, then added to one OwlQuery. Only after input ends are the
 * result variables set and a Hibernate session opened. doQuery then prepares the query, times it
 * and prints at most maxResults tuples.
 */
import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.datamodel.StringValue;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.OwlQuery;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContextualQuery {

	private static Log log = LogFactory.getLog( ContextualQuery.class );
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
	
	/**
	 * Static and decremented while printing, so the limit is used up by the printing loop rather
	 * than restored.
	 */
	static int maxResults = 10;
	
	public static void main( String[] args ) throws Exception {
		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		String line;
		StringBuffer buffer = new StringBuffer();
		
		OwlQuery oquery = new OwlQuery();
		List queryVars = new ArrayList();
		while((line = in.readLine()) != null) {
			System.err.println( line );
			if ( ! line.startsWith( "#" ) ) {
				if ( line.startsWith( "VAR=" ) ) {
					String var = line.substring( 4 );
					// The name is trimmed, so "VAR= x " records "x".
					queryVars.add( var.trim() );
				}
				
				if ( line.startsWith( "QUERY=" ) ) {
					String query = line.substring( 6 );
					// For example, "QUERY=(a, P, b)" becomes "a, P, b" after the parentheses are
					// stripped. Splitting on spaces and commas then yields three tokens with no
					// context.
					if ( ! query.startsWith("(") || ! query.endsWith(")") ) {
						System.out.println("query must be enclosed with braces");
						System.exit(1);
					}
					query = query.substring(1, query.length()-1);
					StringTokenizer st = new StringTokenizer( query, " ,");
					int nbtokens = st.countTokens();
					// Three tokens leave the context null, four supply one, and any other count
					// ends the program.
					if ( nbtokens < 3 || nbtokens > 4 ) {
						System.err.println("a query must be composed of 3 or four elements");
						System.exit(1);
					}
					String subject = st.nextToken();
					String property = st.nextToken();
					String target = st.nextToken();
					String context = null;
					if ( st.hasMoreTokens() )
						context = st.nextToken();
					else 
						context = null;
					
					oquery.addQuery( subject, property, target, context );
				}
			}
		}
		
		oquery.setResultVars( queryVars );
		
		try {
			HibernateUtil.createDefaultSession();
			HibernateUtil.currentSession();
			
			doQuery( oquery );
			
			HibernateUtil.closeSession();
		}
		catch (HibernateException he) {
			he.printStackTrace();
		}
	}
	private static void doQuery( OwlQuery oquery ) throws AllontoException {
		long t = System.currentTimeMillis();
		// The query must be prepared before getResults; the reported time covers both calls.
		oquery.prepareQuery();
		Set results = oquery.getResults();
		int nbResults = results.size();
		t = System.currentTimeMillis()-t;
		
		System.out.println( "#### "+nbResults+" results found in "+t+" ms" );
		if ( nbResults > maxResults ) {
			System.out.println( "#### displaying first "+maxResults+" results" );	
		}
		
		
		// hasNext is tested first, so the counter is decremented only when a tuple exists. The
		// post-decrement compares the old value, so a limit of 10 prints 10 tuples.
		for ( Iterator it=results.iterator(); it.hasNext() && maxResults-- != 0 ; ) {
			Entity[] tuple = (Entity[])it.next();
			for ( int i=0; i < tuple.length; i++ ) {
				// Entities that are neither StringValue nor Resource print as "null".
				String ident = null;
				if ( tuple[i] instanceof StringValue )
					ident = ((StringValue)tuple[i]).getValue();
				else if ( tuple[i] instanceof Resource )
					ident = ((Resource)tuple[i]).getAcc();					
				System.out.print( ident+" | " );		
			}
			System.out.println("");
		}
		
	}

}
