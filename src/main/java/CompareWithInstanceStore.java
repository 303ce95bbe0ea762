/*
 * Opens a default Hibernate session, looks up one resource by its accession string, follows its
 * IDENTIFIES link, and then times two ways of collecting GOANNOTATE targets: those attached
 * directly to that term, and the union of those attached to every resource reached transitively
 * through SUBSUMED_BY. Counts and elapsed times go to the log at error level. The session has to
 * be created before currentSession is asked for it.
 */
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.datamodel.StringValue;
import fr.unice.bioinfo.allonto.datamodel.expression.Expression;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompareWithInstanceStore {

	private static Log log = LogFactory.getLog( CompareWithInstanceStore.class );
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
	
	
	public static void main( String[] args ) throws Exception {
		
		try {
			// The timer is reset before each phase, so each logged time covers only that phase.
			long t = System.currentTimeMillis();
			HibernateUtil.createDefaultSession();
			Session sess = HibernateUtil.currentSession();
			
			Resource 		subsumesProperty 				= resourceFactory.getResource( "SUBSUME" );
			Resource 		subsumedByProperty 			= resourceFactory.getResource( "SUBSUMED_BY" );
			Resource 		nameProperty 					= resourceFactory.getResource( "NAME" );
			Resource 		annotateProperty 				= resourceFactory.getResource( "GOANNOTATE" );
			Resource 		identifiesProperty 			= resourceFactory.getResource( "IDENTIFIES" );
			Set 			assoc 							= null;
			int 			ctr 								= 0;
			
			Query q = sess.createQuery( "select res from Resource res where res.acc = :name" );
			q.setString( "name", "GO:0008150" );
			Iterator it = q.iterate();
			// If no resource has this accession, next() throws NoSuchElementException, which the
			// HibernateException handler does not catch.
			Resource oTerm = (Resource)it.next();
			oTerm = (Resource)oTerm.getTarget( identifiesProperty ); // on recupere le concept de la classe OWL
						
			log.error( "retrieved term="+oTerm+" in "+(System.currentTimeMillis()-t)+"ms"  );
			log.error( "term="+oTerm.getTarget( nameProperty )  );
			
			t = System.currentTimeMillis();
			assoc = oTerm.getTargets( annotateProperty );
			int size = 0;
			// getTargets may return null when there are no targets, so the count then stays 0.
			if ( assoc != null ) size = assoc.size();
			log.error( "retrieved "+size+" genes in "+(System.currentTimeMillis()-t)+"ms"  );
			
			t = System.currentTimeMillis();
			// A fresh HashSet replaces the direct targets, so a gene annotated on several subsumed
			// terms is counted once; two subterms sharing one gene add 1, not 2.
			assoc = new HashSet();
			Set subsumed = oTerm.getTargets( subsumedByProperty, Resource.TRANSITIVE_SEARCH );
			Iterator it2 = subsumed.iterator();
			while ( it2.hasNext() ) {
				Resource subTerm = (Resource)it2.next();
				
				// Each subterm's own GOANNOTATE targets are merged, and a null result is skipped.
				Set targets = subTerm.getTargets( annotateProperty );
				if ( targets != null )
					assoc.addAll( targets );
			}
			log.error( "retrieved "+assoc.size()+" genes in "+(System.currentTimeMillis()-t)+"ms"  );
			
			t = System.currentTimeMillis();
			Expression.eq( resourceFactory.getResource( "EVIDENCE" ), new StringValue( "TAS" ) );
			
			HibernateUtil.closeSession();
		}
		catch (HibernateException he) {
			he.printStackTrace();
		}
		
	}
	
}
