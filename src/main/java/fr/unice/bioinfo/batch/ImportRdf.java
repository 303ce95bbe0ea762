package fr.unice.bioinfo.batch;

import com.hp.hpl.jena.rdf.arp.ALiteral;
import com.hp.hpl.jena.rdf.arp.ARP;
import com.hp.hpl.jena.rdf.arp.AResource;
import com.hp.hpl.jena.rdf.arp.ParseException;
import com.hp.hpl.jena.rdf.arp.StatementHandler;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Imports RDF (read by ARP) into the Allonto store.
 * The file or URL to read is given by the OWL_FILE system property;
 * a file name is turned into a file URL used as the base.
 */

public class ImportRdf {
	private static Log log = LogFactory.getLog(ImportRdf.class);

	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
	private static Resource instanceOfProperty = null;
	private static Resource subPropertyProperty = null;
	private static Resource subClassProperty = null;
	private static Resource nameProperty = null;
	private static Resource trueProperty = null;
	private static Resource annotatesProperty = null;
	private static Resource identifiesProperty = null;
	private static Resource inverseProperty = null;
	private static Resource typeProperty = null;
	private Configuration config = null;

	private static List ignoredPredicates;// this is a list of String (the predicate accession)
	private static Resource currentStatement=null;// the statement resource that is supposed to be a reified statement
	private static Resource subjectOfReifiedStatement=null;// the subject in the reified statement
	private static Resource predicateOfReifiedStatement=null;// the predicate in the reified statement
	private static Entity objectOfReifiedStatement=null;// the object in the reified statement, a resource or a string value
	private static String xmlBase=null;

	public static void main(String[] args) throws AllontoException
	{
		new ImportRdf().process();
	}
	
	private void process() throws AllontoException {
		Configuration config = AllontoFactory.getConfig().getConfiguration();
		ignoredPredicates = config.getList("ignored.predicate");
		instanceOfProperty = resourceFactory.getResource(config.getString("predicate.instanceof", "INSTANCEOF"),true);
		annotatesProperty = resourceFactory.getResource(config.getString("predicate.annotates","ANNOTATES"),true);
		identifiesProperty = resourceFactory.getResource(config.getString("predicate.identifies","IDENTIFIES"),true);
		inverseProperty = resourceFactory.getInverseProperty();
		subPropertyProperty = resourceFactory.getSubPropertyProperty();
		subClassProperty = resourceFactory.getSubClassProperty();
		nameProperty = resourceFactory.getNameProperty();
		trueProperty = resourceFactory.getTrueProperty();
		typeProperty = resourceFactory.getTypeProperty();
		// Resources are cached in memory for the whole import; the session is flushed only once,
		// after ARP has read everything.
		resourceFactory.setMemoryCached(true);
		// Create a Hibernate session
		try {
			// A HibernateException here is taken to mean a default session already exists, so it
			// is swallowed and the current session is reused.
			HibernateUtil.createDefaultSession();
		} 
		catch (HibernateException he) { //nop Session already created
		}
		String owlFile=System.getProperty("OWL_FILE");
        arp = new ARP();
        arp.getHandlers().setStatementHandler(new SH());
        InputStream in;
        String baseURL;
        try {
            // Reading OWL_FILE as a local file comes first; any failure, including a null
            // property, falls through to reading it as a URL.
            File owlFileObj = new File(owlFile);
            in = new FileInputStream(owlFileObj);
            URL url = owlFileObj.toURL();
            baseURL = url.toExternalForm();
            if (baseURL.startsWith("file:/") && !baseURL.startsWith("file://"))
                // Not really a URL but it is for ARP
                baseURL = "file://" + baseURL.substring(5);
        } catch (Exception ignore) //TODO could just as well be a NPE
        {
            // Try it as a URL
            try {
                URL url = new URL(owlFile);
                in = url.openStream();
                baseURL = url.toExternalForm();
            } catch (Exception e) {
                System.err.println("ARP: Failed to open: " + owlFile);
                // Both failures are printed, the file attempt and the URL attempt, and the import
                // stops without flushing the session.
                System.err.println("    " + ParseException.formatMessage(ignore));
                System.err.println("    " + ParseException.formatMessage(e));
                return;
            }
        }

        process(in, baseURL, owlFile);
        try {
			// The flush happens only here, so statements handled before a parse error are still
			// written.
			Session sess = HibernateUtil.currentSession();
			sess.flush();
			sess.close();
			// This is logged at error level so it shows even when info logging is off.
			log.error("done...");		
        } 
        catch (HibernateException he) {
        	throw new AllontoException(he.getMessage());
        }
	}
   
    private void process(InputStream in, String defaultBase, String sourceUrl)
    {
        // xmlBase is never assigned in this class, so the default base is always used.
        String baseToUse = xmlBase == null ? defaultBase : xmlBase;

        try
        {
            arp.load(in, baseToUse);
        } catch (IOException e)
        {
            System.err.println("Error: " + sourceUrl + ": " + ParseException.formatMessage(e));
        } catch (SAXParseException spe)
        {
        } catch (SAXException sax)
        {
            System.err.println("Error: " + sourceUrl + ": " + ParseException.formatMessage(sax));
        }
    }

    private static ARP arp;

	/**
	 * to check if a predicate should be ignored..
	 */
	private static boolean isIgnoredPredicate(String predAcc) {
		// The list comes from the "ignored.predicate" setting, and entries are matched against the
		// full predicate URI.
		if (ignoredPredicates.contains(predAcc)) {
			log.info("The predicate "+predAcc+" is ignored");
			return true;
		}
		return false;
	}
	/**
	 * @param subjectAcc
	 * @param predicateAcc
	 * @param objectNode either a Resource instance or a StringValue instance
	 * @throws AllontoException
	 */
	private static void addQuad(String subjectAcc, String predicateAcc, Entity objectNode,Resource contextNode) throws AllontoException {
		Resource subjectResource = resourceFactory.getResource(subjectAcc,true);
		Resource predicateResource = resourceFactory.getResource(predicateAcc,true);
		// The identity comparison depends on the factory returning the same cached instance for an
		// accession, which memory caching provides.
		if (predicateResource==typeProperty) {
			subjectResource.addResourceType((Resource)objectNode);
			// Only one reified statement is tracked at a time. A new rdf:Statement that arrives
			// before the previous one is complete replaces it, and the replacement is logged.
			if (((Resource)objectNode).getAcc().equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#Statement")) {
				if (currentStatement!=null) {
					log.error("the previous statement has not been processed");
					log.error("previous statement="+currentStatement);
					log.error("current statement="+subjectResource);
				}
				currentStatement=subjectResource;
			}
			return;			
		}
		else if (predicateResource.equals(annotatesProperty)) {
			if (objectNode instanceof Resource) {
				// The annotates target is redirected to the first resource that the object
				// identifies. If there is none, the quad is dropped.
				Set targets = ((Resource)objectNode).getTargets(identifiesProperty,Resource.USE_SUBPROPERTIES);
				if ((targets!=null)&&(targets.iterator().hasNext())) 
					objectNode=(Entity)targets.iterator().next();
				else {
					log.error("problem creating quad=("+subjectResource+","+predicateResource+","+objectNode+","+contextNode);
					log.error("The objectNode is not used to identify a resource");
					return;		
				}
			}
			else {
				log.error("the target of an annotates property is not a resource");
				log.error("quad=("+subjectResource+","+predicateResource+","+objectNode+","+contextNode);
				// A literal target for annotates aborts the whole JVM, and nothing is flushed.
				System.exit(1);
			}
		}
		if (predicateResource.equals(inverseProperty)) {
			if (contextNode!=null) {
				log.error("Context specified for an inverse property");
				System.exit(1);
			}
			subjectResource.setInverse((Resource)objectNode);
			return;
		}
		else {
			// The created inverse has the accession of the predicate plus "INT" and is marked as
			// unnamed. For example, "...#knows" becomes "...#knowsINT".
			if (predicateResource.getInverse()==null) {
				// no inverse defined for this predicate.
				// => one is created
				Resource inverseRes = resourceFactory.getResource(predicateResource.getAcc()+"INT",true);
				inverseRes.setNamedProperty(false);
				predicateResource.setInverse(inverseRes);
			}
		}
		subjectResource.addTarget(predicateResource,objectNode,contextNode);
		// reified statement handling
		// 1) detecting when the statement is fully described
		// 2) remove the statement with the 4 variables
		// 3) create the proper statement with the proper context
		if (currentStatement==subjectResource) {
			// The subject and predicate are resources; the object may also be a literal.
			if (predicateAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#subject"))
				subjectOfReifiedStatement = (Resource)objectNode;
			if (predicateAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#predicate"))
				predicateOfReifiedStatement = (Resource)objectNode;
			if (predicateAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#object"))
				objectOfReifiedStatement = objectNode;
			
			if (	(subjectOfReifiedStatement!=null) &&
					(predicateOfReifiedStatement!=null) &&
					(objectOfReifiedStatement!=null)) {
				// a detailed statement has been detected
				// the original statement must be removed
				// and a reified statement must be created.
				subjectOfReifiedStatement.removeTarget(predicateOfReifiedStatement,objectOfReifiedStatement);
				subjectOfReifiedStatement.addTarget(predicateOfReifiedStatement,objectOfReifiedStatement,currentStatement);
				// reset for the next reified statement
				currentStatement=null;
				subjectOfReifiedStatement=null;
				predicateOfReifiedStatement=null;
				objectOfReifiedStatement=null;
			}
		}
	}
	
	public static String toString(Object o) {
		return o.toString();
	}

    private static class SH implements StatementHandler
    {
        public SH()
        {
        }

        public void statement(AResource subj, AResource pred, AResource obj)
        {
        	// Every resource-valued triple is echoed to stdout, which adds output cost on large
        	// imports.
        	System.out.println("spo: " + subj + ", " + pred + ", " + obj);
        	String predAcc=pred.getURI();
			if (isIgnoredPredicate(predAcc)) return;
			String subjAcc=null;
			// Blank nodes are stored under ARP's anonymous ID. This ID is scoped to the parse, so
			// the same blank node loaded in separate runs becomes different resources.
			if (subj.isAnonymous()) subjAcc = subj.getAnonymousID();
			else subjAcc = subj.getURI();
			String objAcc=null;
			if (obj.isAnonymous()) objAcc = obj.getAnonymousID();
			else objAcc = obj.getURI();
			Entity objectNode;
			try {
				objectNode = resourceFactory.getResource(objAcc,true);
				addQuad(subjAcc,predAcc,objectNode,null);
			} catch (AllontoException ae) {
				ae.printStackTrace();
			}
        }

        public void statement(AResource subj, AResource pred, ALiteral lit)
        {
        	String predAcc=pred.getURI();
			if (isIgnoredPredicate(predAcc)) return;
			String subjAcc=null;
			if (subj.isAnonymous()) subjAcc = subj.getAnonymousID();
			else subjAcc = subj.getURI();
			Entity objectNode;
			try {
				// The literal's toString is stored as a string value. Any language tag or datatype
				// is not kept separately.
				objectNode = resourceFactory.getStringValue(lit.toString(),true);
				addQuad(subjAcc,predAcc,objectNode,null);
			} catch (AllontoException ae) {
				ae.printStackTrace();
			}
        }

    }

}
