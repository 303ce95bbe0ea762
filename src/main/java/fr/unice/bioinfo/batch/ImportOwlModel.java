/*
 * Loads an OWL file and stores its contents through Allonto's ResourceFactory and the current
 * Hibernate session. With inference, a Pellet OWLReasoner loads the file: its properties, classes,
 * individuals and model subjects are bulk-created first, then property and class hierarchies are
 * wired, then every statement is stored. Without inference, a plain Jena OntModel is read:
 * properties are collected and created, then their inverse and transitive flags are set, then all
 * subjects, objects and literals are bulk-created before the statements are stored. Each statement
 * becomes a quad (subject, predicate, object, optional context) through addQuad, and a reified
 * statement gets a context resource. The predicate fields and ignoredPredicates are filled by
 * parse, so the processing methods rely on parse having run first.
 */
package fr.unice.bioinfo.batch;

import aterm.ATermAppl;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.Restriction;
import com.hp.hpl.jena.ontology.SymmetricProperty;
import com.hp.hpl.jena.ontology.TransitiveProperty;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RSIterator;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mindswap.pellet.KnowledgeBase;
import org.mindswap.pellet.Role;
import org.mindswap.pellet.jena.OWLReasoner;

/**
 * This application imports an Owl model in Allonto.
 * 
 * The name of the Owl file is given by the OWL_FILE system property; inference
 * is used when the USE_INFERENCE system property is set.
 * 
 */

public class ImportOwlModel {

	/** Logger. */
	private static Log log = LogFactory.getLog(ImportOwlModel.class);
	/**
	 * Shared by every instance; parse switches on memory caching before any lookup is made.
	 */
	private static ResourceFactory resourceFactory = AllontoFactory
			.getResourceFactory();

	/**
	 * Well-known predicate resources fetched once in parse and stay null until then; addQuad and
	 * the process methods compare against them or attach edges with them.
	 */
	private Resource instanceOfProperty = null;

	private Resource subPropertyProperty = null;

	private Resource subClassProperty = null;

	private Resource nameProperty = null;

	private Resource trueProperty = null;

	private Resource annotatesProperty = null;

	private Resource identifiesProperty = null;

	private Resource inverseProperty = null;

	/**
	 * addQuad compares against this with == rather than equals, so it relies on the factory
	 * returning the same object for the rdf:type predicate each time.
	 */
	private Resource typeProperty = null;

	/**
	 * Used by processRestriction to link a subject to the property its restriction is on.
	 */
	private Resource staticDefProperty = null;

	/**
	 * Fixed to the owl:onProperty URI in parse; processRestriction links the per-property "cntx"
	 * resource to the property through it.
	 */
	private Resource onProperty = null;

	private Configuration config = null;
	/**
	 * Predicate URIs read from the "ignored.predicate" configuration key; processStatements skips
	 * any statement whose predicate URI is in this list.
	 */
	private List ignoredPredicates;

	/**
	 * Instantiates a new import owl model.
	 */
	public ImportOwlModel() {
		super();
	}

	/**
	 * Main method that allows to load the dataset.
	 * 
	 * @param args
	 *            the arguments
	 * 
	 * @exception AllontoException
	 *                the exception
	 */
	public static void main(String[] args) throws AllontoException {

		try {
			HibernateUtil.createDefaultSession();
		} catch (HibernateException he) {
		}

		// OWL_FILE is passed on unchecked, and inference is on when USE_INFERENCE is set to any
		// value, an empty one included.
		String owlFile = System.getProperty("OWL_FILE");
		String inference = System.getProperty("USE_INFERENCE");

		ImportOwlModel model = new ImportOwlModel();
		model.parse(owlFile, inference != null);
	}

	/**
	 * Runs the whole import: it resolves the special predicates from configuration, takes the
	 * inference or plain branch, then flushes and closes the session. The order inside each branch
	 * matters, because resources are bulk-created and flushed before the steps that look them up
	 * and link them.
	 */
	public void parse(String owlFile, boolean useInference)
			throws AllontoException {

		resourceFactory.setMemoryCached(true);
		// Progress is logged at error level throughout, so it shows even when lower levels are
		// filtered.
		log.error("processing owl file=" + owlFile);

		// With no configuration an empty BaseConfiguration is used, so each getString below falls
		// back to its default; for example a missing predicate.instanceof key yields the accession
		// "INSTANCEOF".
		Configuration config = AllontoFactory.getConfig().getConfiguration();
		if (config == null) {
			config = new BaseConfiguration();
		}

		ignoredPredicates = config.getList("ignored.predicate");

		instanceOfProperty = resourceFactory.getResource(config
				.getString("predicate.instanceof", "INSTANCEOF"),
				true);

		annotatesProperty = resourceFactory.getResource(config
				.getString("predicate.annotates", "ANNOTATES"),
				true);

		identifiesProperty = resourceFactory.getResource(config
				.getString("predicate.identifies", "IDENTIFIES"),
				true);

		// The owl:onProperty resource is fixed rather than configurable, unlike the three
		// predicates above.
		onProperty = resourceFactory.getResource("http://www.w3.org/2002/07/owl#onProperty",
				true);

		inverseProperty = resourceFactory.getInverseProperty();

		subPropertyProperty = resourceFactory.getSubPropertyProperty();

		subClassProperty = resourceFactory.getSubClassProperty();

		nameProperty = resourceFactory.getNameProperty();

		trueProperty = resourceFactory.getTrueProperty();

		typeProperty = resourceFactory.getTypeProperty();

		staticDefProperty = resourceFactory.getStaticDefProperty();

		if (useInference) {

			// Pellet loads and parses the file itself; the KnowledgeBase taken from it supplies
			// the sets of properties, classes and individuals used below.
			OWLReasoner ont = new OWLReasoner();
			ont.load(owlFile);
			log.error("prepare");
			log.error("classify");

			////////////////////////////////////////////////////////////////////////
			// create resources from classes and property hierarchies
			// and save them in the database
			////////////////////////////////////////////////////////////////////////     

			KnowledgeBase kb = ont.getKB();

			// Properties, classes and individuals are created before the model's subjects, and all
			// of them before any hierarchy edge is added, so later lookups find existing
			// resources.
			createResources(kb.getProperties());
			log.error("1");
			createResources(kb.getClasses());
			log.error("2");
			createResources(kb.getIndividuals());
			log.error("3");

			Set resourcesToCreate = new HashSet();
			{

				// Anonymous subjects that are restrictions or RDF lists get no resource of their
				// own; other blank nodes are keyed by their toString form, while named subjects
				// use their URI.
				ResIterator rit = ont.getModel().listSubjects();

				while (rit.hasNext()) {

					com.hp.hpl.jena.rdf.model.Resource subject = rit.nextResource();

					String subjectAcc = null;
					if (subject.isAnon()) {
						// restrictions and lists are not stored as resources
						if (subject.canAs(Restriction.class))
							continue;

						if (subject.canAs(RDFList.class))
							continue;

						subjectAcc = subject.toString();

					} else
						subjectAcc = subject.getURI();

					resourcesToCreate.add(subjectAcc);
				}
				
				createResources(resourcesToCreate);
				
				////////////////////////////////////////////////////////////////////////
				// 
				// process the properties
				// 
				////////////////////////////////////////////////////////////////////////

				processProperties(kb);



				////////////////////////////////////////////////////////////////////////
				// 
				// process class hierarchies
				// 
				////////////////////////////////////////////////////////////////////////

				processClasses(kb);

				// Statements are stored last, from the reasoner's model, after the subproperty and
				// subclass edges from the knowledge base are in place.
				processStatements(ont.getModel());
			}		}

		else { // don't use inference

			// OWL_MEM gives an in-memory ontology model with no reasoner attached, so only
			// asserted triples are seen in this branch.
			OntModel ont = ModelFactory.createOntologyModel(
					OntModelSpec.OWL_MEM, null);
			ont.read(owlFile);

			// The sets hold accession strings, so a resource met several times is created only
			// once; allProperties keeps the Jena Property objects that processProperties needs.
			Set resourcesToCreate = new HashSet();

			Set propertiesToCreate = new HashSet();

			Set stringValuesToCreate = new HashSet();

			Set allProperties = new HashSet();

			Set allClasses = new HashSet();

			Set allIndividuals = new HashSet();

			log.error("collecting resources to create");

			{
				// Only named classes are listed, so anonymous class expressions are not collected
				// here.
				ExtendedIterator cit = ont.listNamedClasses();
				while (cit.hasNext()) {

					com.hp.hpl.jena.rdf.model.Resource res = (com.hp.hpl.jena.rdf.model.Resource)cit.next();
					resourcesToCreate.add(res.getURI());
				}
				cit.close();
			}

			{
				// Each property listing below adds to both sets; a property found by several
				// listings, such as a transitive object property, is kept once because both are
				// sets.
				ExtendedIterator pit = ont.listAnnotationProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listDatatypeProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listFunctionalProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listInverseFunctionalProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listObjectProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listOntProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listSymmetricProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			{
				ExtendedIterator pit = ont.listTransitiveProperties();
				while (pit.hasNext()) {

					Property prop = (Property)pit.next();
					propertiesToCreate.add(prop.getURI());
					allProperties.add(prop);
				}
				pit.close();
			}

			log.error("starting creating properties");
			// Properties are created and flushed before processProperties, which looks each one up
			// by URI and may create its inverse.
			createResources(propertiesToCreate);
			log.error("properties created");

			processProperties(allProperties);

			{
				// Same subject rule as the inference branch: anonymous restrictions and lists are
				// skipped, other blank nodes are keyed by toString.
				ResIterator rit = ont.listSubjects();

				while (rit.hasNext()) {

					com.hp.hpl.jena.rdf.model.Resource subject = rit.nextResource();

					String subjectAcc = null;
					if (subject.isAnon()) {
						// restrictions and lists are not stored as resources
						if (subject.canAs(Restriction.class))
							continue;

						if (subject.canAs(RDFList.class))
							continue;

						subjectAcc = subject.toString();

					} else
						subjectAcc = subject.getURI();

					resourcesToCreate.add(subjectAcc);
				}
			}

			{
				// Literals are kept only by lexical form, so typed or language-tagged literals
				// with the same text, such as "123" typed as an integer and a plain "123", become
				// one string value.
				NodeIterator oit = ont.listObjects();

				while (oit.hasNext()) {
					RDFNode object = oit.nextNode();
					if (object.canAs(Literal.class)) {

						stringValuesToCreate
						.add(object.as(Literal.class).getLexicalForm());

					} else if (object.canAs(com.hp.hpl.jena.rdf.model.Resource.class)) {
						com.hp.hpl.jena.rdf.model.Resource res = object.as(com.hp.hpl.jena.rdf.model.Resource.class);
						String subjectAcc = null;
						// Anonymous objects follow the subject rule, so a restriction used as an
						// object is left to processRestriction rather than created here.
						if (res.isAnon()) {
							if (res.canAs(Restriction.class))
								continue;

							if (res.canAs(RDFList.class))
								continue;

							subjectAcc = res.toString();

						} else
							subjectAcc = res.getURI();

						resourcesToCreate.add(subjectAcc);
					}
				}
			}

			// Resources and string values must exist before processStatements, which fetches them
			// again for every triple.
			createResources(resourcesToCreate);
			createStringValues(stringValuesToCreate);

			// Statements are read from the same OntModel, so only asserted triples become quads.
			processStatements(ont);
		}

		// A final flush and close; a failure ends the import with an AllontoException.
		try {
			Session sess = HibernateUtil.currentSession();
			sess.flush();
			sess.close();
			log.error("done...");
		} catch (HibernateException he) {
			throw new AllontoException(he.getMessage());
		}
	}

	/**
	 * Bulk-creates the given accessions through the factory and flushes the current session; a
	 * Hibernate failure is rethrown as an AllontoException carrying only its message.
	 */
	public void createResources(Set resourcesSet) throws AllontoException {

		log.error("about to create " + resourcesSet.size() + " resources");

		resourceFactory.createResourcesIfNeeded(resourcesSet);

		try {
			Session sess = HibernateUtil.currentSession();
			sess.flush();
		} catch (HibernateException he) {
			throw new AllontoException(he.getMessage());
		}

		log.error("done.");
	}

	/**
	 * Same pattern as createResources, for literal lexical forms.
	 */
	public void createStringValues(Set literalsSet) throws AllontoException {

		log.error("about to create " + literalsSet.size() + " literals");

		resourceFactory.createStringValuesIfNeeded(
				literalsSet);

		try {
			Session sess = HibernateUtil.currentSession();
			sess.flush();
		} catch (HibernateException he) {
			throw new AllontoException(he.getMessage());
		}

		log.error("done.");
	}

	/**
	 * For each class, Pellet's direct subclasses come back as a set of sets of equivalent classes,
	 * and every member gets a subclass edge to the parent; for example, direct subclasses {B} and
	 * {C, D} for A yield B to A, C to A and D to A.
	 */
	public void processClasses(KnowledgeBase kb) throws AllontoException {

		/////////////////////////////
		// process class hierarchy //
		/////////////////////////////

		log.info("Processing classes");

		Set classes = kb.getClasses();

		Iterator cit = classes.iterator();
		while (cit.hasNext()) {

			ATermAppl clazz = (ATermAppl) cit.next();
			Resource res = resourceFactory.getResource(clazz.toString(),
					true);

			Set subClasses = kb.getSubClasses(clazz, true);
			if (subClasses != null) {
				Iterator it = subClasses.iterator();
				while (it.hasNext()) {

					Set eqSubClasses = (Set) it.next();
					Iterator it2 = eqSubClasses.iterator();
					while (it2.hasNext()) {
						ATermAppl subClass = (ATermAppl) it2.next();
						Resource subRes = resourceFactory
								.getResource(subClass.toString(), true);
						subRes.addTarget(subClassProperty, res);
					}
				}
			}
		}
	}

	/**
	 * Wires the property hierarchy from the knowledge base in the same set-of-equivalence-sets way
	 * as processClasses, then sets each property's inverse and transitive flag from its Pellet
	 * role.
	 */
	public void processProperties(KnowledgeBase kb) throws AllontoException {

		/////////////////////////////////
		// process property hierarchy //
		/////////////////////////////////

		log.info("Processing properties");

		Set properties = kb.getProperties();

		Iterator pit = properties.iterator();
		while (pit.hasNext()) {

			ATermAppl prop = (ATermAppl) pit.next();
			Resource res = resourceFactory.getResource(prop.toString());

			Set subProperties = kb.getSubProperties(prop, true);
			if (subProperties != null) {
				Iterator it = subProperties.iterator();
				while (it.hasNext()) {

					Set eqSubProperties = (Set) it.next();
					Iterator it2 = eqSubProperties.iterator();
					while (it2.hasNext()) {
						ATermAppl subProperty = (ATermAppl) it2.next();
						Resource subRes = resourceFactory
								.getResource(subProperty.toString(), true);
						subRes.addTarget(subPropertyProperty, res);
					}
				}
			}

			Role role = kb.getProperty(prop);

			// With several declared inverses, only the first one the iterator gives is used.
			if (!kb.getInverses(prop).isEmpty()) {
				Resource inverseProp = resourceFactory.getResource(kb
						.getInverses(prop).iterator().next().toString(), true);
				res.setInverse(inverseProp);
			} else if (role.isSymmetric())
				res.setInverse(res);
			else if (!res.hasInverse() && !role.isDatatypeRole()) {
				// we will need to create an inverse

				Resource inverseRes = resourceFactory.getResource(
						prop.toString() + "INT", true);
				inverseRes.setNamedProperty(false);

				res.setInverse(inverseRes);
			}

			if (role.isTransitive()) {
				res.setTransitive(true);
			}
		}
	}

	/**
	 * Jena counterpart of the knowledge-base version, with no hierarchy step: getInverse finds a
	 * property declared as the inverse of this one, and getInverseOf reads this property's own
	 * inverseOf, the first being preferred when both exist.
	 */
	public void processProperties(Set properties) throws AllontoException {

		/////////////////////////////////
		// process property hierarchy //
		/////////////////////////////////

		log.info("Processing properties");

		Iterator pit = properties.iterator();
		while (pit.hasNext()) {

			Property prop = (Property) pit.next();
			Resource res = resourceFactory.getResource(prop.getURI());
			if (prop.canAs(OntProperty.class)) {
				OntProperty ontProp = prop.as(OntProperty.class);
				if (ontProp.hasInverse() || ontProp.getInverseOf() != null) {
					OntProperty inverse = ontProp.getInverse();
					if (inverse == null)
						inverse = ontProp.getInverseOf();
					Resource inverseProp = resourceFactory.getResource(
							inverse.getURI(), true);
					res.setInverse(inverseProp);
				} else if (ontProp.canAs(SymmetricProperty.class)) {
					// A symmetric property is its own inverse.
					res.setInverse(res);	
				}
				if (ontProp.canAs(TransitiveProperty.class))
					res.setTransitive(true);
			}

			// Every property that Jena cannot view as a datatype property and that still lacks an
			// inverse gets the synthetic "INT" inverse, just as in the knowledge-base version.
			if (!prop.canAs(DatatypeProperty.class) && !res.hasInverse()) {
				// we will need to create an inverse

				Resource inverseProp = resourceFactory.getResource(
						prop.getURI() + "INT", true);
				inverseProp.setNamedProperty(false);

				res.setInverse(inverseProp);

			}
		}
	}

	/**
	 * Adds each individual's direct types, given by Pellet as sets of equivalent classes, as
	 * resource types of that individual.
	 */
	public void processIndividuals(KnowledgeBase kb)
	throws AllontoException {

		///////////////////////////////////////////
		// process individuals hierarchy //
		///////////////////////////////////////////

		log.info("Processing individuals");

		Set individuals = kb.getIndividuals();

		Iterator iit = individuals.iterator();
		while (iit.hasNext()) {

			ATermAppl ind = (ATermAppl) iit.next();

			Resource indRes = resourceFactory.getResource(ind
					.toString(), true);

			Set types = kb.getTypes(ind, true);
			if (types != null) {
				Iterator it = types.iterator();
				while (it.hasNext()) {

					Set eqTypes = (Set) it.next();
					Iterator it2 = eqTypes.iterator();
					while (it2.hasNext()) {
						ATermAppl type = (ATermAppl) it2.next();
						Resource typeRes = resourceFactory
								.getResource(type.toString(),
										true);
						indRes.addResourceType(typeRes);
					}
				}
			}
		}
	}

	/**
	 * Streams every statement of the model into quads: it skips ignored predicates and anonymous
	 * list subjects, maps the subject to an accession and the object to an Entity, hands anonymous
	 * restriction objects to processRestriction, and adds one quad per reification, or a single
	 * quad with no context.
	 */
	public void processStatements(Model model) throws AllontoException {

		log.info("Processing statements");

		log.error(model.size() + " statements to be processed");

		StmtIterator it = model.listStatements();

		////////////////////////////////////////////////////////////////////////////
		//      add the statements to their corresponding quads via Jena/Pellet   //
		///////////////////////////////////////////////////////////////////////////     

		int ctr1000 = 0;
		int ctr = 0;

		while (it.hasNext()) {

			// The counter is bumped before the statement is read, so skipped statements count too;
			// the 10000th iteration triggers the first flush and logs 10000, the 20000th logs
			// 20000.
			if (++ctr == 10000) {
				ctr = 0;
				ctr1000++;
				log.error("statements processed=" + ctr1000 * 10000);
				try {
					Session sess = HibernateUtil
							.currentSession();
					sess.flush();
				} catch (HibernateException he) {
					throw new AllontoException(he.getMessage());
				}
				log.error("done.");
			}

			Statement statement = it.nextStatement();

			log.info("processing " + statement.asTriple());

			com.hp.hpl.jena.rdf.model.Property predicate = statement
			.getPredicate();

			String predicateAcc = predicate.getURI();

			// A fatal input here ends the whole JVM with status 1 at once, and the later flush in
			// parse never runs; the other System.exit calls behave the same.
			if (predicateAcc == null) {
				log.fatal("the following predicate is not an URI: " + predicate);
				System.exit(1);
			}

			if (ignoredPredicates.contains(predicateAcc)) {
				log.info("The predicate " + predicateAcc + " is ignored");
				log.info("subject=" + statement.getSubject());
				log.info("object=" + statement.getObject());
				continue;
			}

			com.hp.hpl.jena.rdf.model.Resource subject = statement
			.getSubject();

			String subjectAcc = null;

			if (subject.isAnon()) {

				// Unlike in the creation phase, an anonymous restriction is kept as a subject,
				// keyed by its toString form; only anonymous lists are skipped.
				if (subject.canAs(Restriction.class))
					subjectAcc = subject.toString();

				else {

					if (subject.canAs(RDFList.class))
						continue;

					subjectAcc = subject.toString();

					log.info("created Anonymous subject=" + subjectAcc);
					log.info("predicate=" + predicateAcc);
					log.info("object=" + statement.getObject());
				}

			} else {
				subjectAcc = subject.getURI();
				if (subjectAcc == null) {
					log.fatal("the following subject has no URI: " + subject);
					System.exit(1);
				}
			}

			com.hp.hpl.jena.rdf.model.RDFNode object = statement
			.getObject();

			Entity objectNode = null;

			// Literal objects map to string values by lexical form, matching what parse created in
			// bulk.
			if (object.canAs(Literal.class))
				objectNode = resourceFactory.getStringValue(
						object.as(Literal.class).getLexicalForm(), true);

			else if (object.canAs(com.hp.hpl.jena.rdf.model.Resource.class)) {
				com.hp.hpl.jena.rdf.model.Resource res = object.as(com.hp.hpl.jena.rdf.model.Resource.class);
				if (!res.isAnon()) {
					String resAcc = res.getURI();
					if (resAcc == null) {
						log.fatal("the following resource has no URI: " + res);
						System.exit(1);
					}

					objectNode = getResourceOrProperty(res);

				} else {
					// A statement whose object is an anonymous restriction is not stored as is;
					// processRestriction turns it into quads on the restriction's property.
					if (object.canAs(Restriction.class)) {
						processRestriction(object.as(Restriction.class),
										subjectAcc, predicateAcc);

						continue;
					} else {
						objectNode = resourceFactory.getResource(
								res.toString(), true);

						log.info("created Anonymous object=" + res.getId().toString());
						log.info("predicate=" + predicateAcc);
						log.info("object=" + statement.getObject());
					}
				}

			} else {
				log.fatal("the following object is not an URI, a blank node nor a Literal: " + object);
				System.exit(1);
			}

			// Skips the statement when no object Entity was obtained.
			if (objectNode == null)
				continue;

			// Each reification of the statement yields its own quad, its context being a resource
			// built from that reification's extra statements.
			if (statement.isReified()) {

				RSIterator rsI = statement.listReifiedStatements();
				while (rsI.hasNext()) {

					ReifiedStatement rs = rsI.nextRS();
					log.info("statementReified=" + rs.getStatement().asTriple());
					log.info("ReifiedBy=" + rs);

					Resource contextResource = null;

					StmtIterator si = model.listStatements(rs, null,
							(RDFNode) null);
					while (si.hasNext()) {
						Statement st = si.nextStatement();
						com.hp.hpl.jena.rdf.model.Resource pred = st
						.getPredicate();
						String predAcc = pred.getURI();

						if (predAcc == null) {
							log.warn("the following predicate is not an URI: " + pred);
							continue;
						}

						// The four reification vocabulary triples only restate the statement, so
						// they are skipped; only other statements about the reification become
						// context annotations.
						if (predAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#subject")
								|| predAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#predicate")
								|| predAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#object")
								|| predAcc.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))
							continue;

						// The context resource is created on the first annotating statement; if a
						// reification has none, the context stays null and the quad matches an
						// unreified one.
						if (contextResource == null) {

							String contextAcc = null;

							if (rs.isAnon()) {
								contextAcc = rs.getId().toString();

							} else
								contextAcc = rs.getURI();

							if (contextAcc == null) {
								log.fatal("Found a reified statement with no identifier");
								System.exit(1);
							}

							contextResource = resourceFactory
									.getResource(contextAcc, true);
						}

						Resource contextProp = resourceFactory
								.getResource(predAcc, true);

						// Context predicates get the same synthetic "INT" inverse as ordinary
						// predicates in addQuad.
						if (contextProp.getInverse() == null) {

							Resource inverseRes = resourceFactory.getResource(
									predAcc + "INT", true);
							inverseRes.setNamedProperty(false);
							contextProp.setInverse(inverseRes);
						}

						RDFNode target = st.getObject();

						Entity contextTarget = null;

						if (target.canAs(Literal.class))
							contextTarget = resourceFactory.getStringValue(
									target.as(Literal.class).getLexicalForm(), true);

						else if (target.canAs(com.hp.hpl.jena.rdf.model.Resource.class)) {
							com.hp.hpl.jena.rdf.model.Resource res = target.as(com.hp.hpl.jena.rdf.model.Resource.class);
							if (!res.isAnon()) {
								String resAcc = res.getURI();
								if (resAcc == null) {
									log.fatal("the following resource has no URI: " + res);
									System.exit(1);
								}

								contextTarget = resourceFactory.getResource(
										res.getURI(), true);
							} else {
								if (target.canAs(Restriction.class)) {
									log.fatal("code needed to handle restriction used in reification");
									System.exit(1);
								} else {
									contextTarget = resourceFactory
											.getResource(res.toString(),
													true);

								}
							}

						} else {
							log.fatal("the following object is not an URI, a blank node nor a Literal: " + target);
							System.exit(1);
						}
						contextResource.addTarget(contextProp, contextTarget);
					}

					addQuad(subjectAcc, predicateAcc, objectNode, contextResource);

				}
			} else {
				addQuad(subjectAcc, predicateAcc, objectNode, null);
			}
		}
	}

	/**
	 * Named object resources are always fetched by URI through getResource with the flag set to
	 * true.
	 */
	private Entity getResourceOrProperty(com.hp.hpl.jena.rdf.model.Resource res) throws AllontoException {
		return resourceFactory.getResource(res.getURI(), true);
	}

	/**
	 * Applies the special predicates in order: rdf:type adds a resource type, annotates swaps the
	 * object for the resource it identifies, and the inverse predicate sets an inverse; each of
	 * these returns early, and any other predicate gets a synthetic inverse if needed before a
	 * target is added with the context.
	 */
	private void addQuad(String subjectAcc, String predicateAcc, Entity objectNode, Resource contextNode)
	throws AllontoException {
		Resource subjectResource = resourceFactory.getResource(subjectAcc,
				true);
		Resource predicateResource = resourceFactory.getResource(
				predicateAcc, true);

		if (predicateResource == typeProperty) {
			subjectResource.addResourceType((Resource) objectNode);
			return;
		}

		if (predicateResource.equals(annotatesProperty)) {

			if (objectNode instanceof Resource) {
				// For annotates, an object O that identifies R turns (S, annotates, O) into (S,
				// annotates, R); if O identifies several resources, only the first one returned is
				// used, and if none, the quad is dropped after logging.
				Set targets = ((Resource) objectNode).getTargets(
						identifiesProperty, Resource.USE_SUBPROPERTIES);
				if (targets == null || !targets.iterator().hasNext()) {

					log.error("problem creating quad=(" + subjectResource + "," + predicateResource + "," + objectNode + "," + contextNode);
					log.error("The objectNode is not used to identify a resource");

					return;

				} else
					objectNode = (Entity) targets.iterator().next();

			} else {
				log.error("the target of an annotates property is not a resource");
				log.error("quad=(" + subjectResource + "," + predicateResource + "," + objectNode + "," + contextNode);
				System.exit(1);
			}
		}

		// An inverse declaration cannot carry a context; the object becomes the subject's inverse
		// instead of a target.
		if (predicateResource.equals(inverseProperty)) {
			if (contextNode != null) {
				log.error("Context specified for an inverse property");
				System.exit(1);
			}
			subjectResource.setInverse((Resource) objectNode);
			return;
		}

		// Each predicate used in a quad has an inverse before addTarget, creating "accINT" when
		// none exists.
		if (predicateResource.getInverse() == null) {
			Resource inverseRes = resourceFactory
			.getResource(
					predicateResource.getAcc() + "INT", true);
			inverseRes.setNamedProperty(false);
			predicateResource.setInverse(inverseRes);
		}

		subjectResource.addTarget(predicateResource, objectNode,
				contextNode);
	}

	/**
	 * Returns the plain string form.
	 */
	public static String toString(Object obj) {
		return obj.toString();
	}


	/**
	 * Handles (subject, predicate, restriction) by reading the restriction's owl:onProperty
	 * property P and storing (subject, staticDef, P). For allValuesFrom, hasValue and
	 * someValuesFrom it also stores (subject, predicate, value) with the restriction as context;
	 * for example, (Car, subClassOf, _:r) with _:r on hasPart someValuesFrom Wheel yields (Car,
	 * staticDef, hasPart) and (Car, subClassOf, Wheel, _:r).
	 */
	private void processRestriction(Restriction restriction, String subjectAcc, String predicateAcc) throws AllontoException {


		Statement stmt = restriction.getModel().getProperty(restriction,
				restriction.getModel().createProperty("http://www.w3.org/2002/07/owl#onProperty"));
		if (stmt == null) {
			log.warn("OnProperty should be specified for restriction");
			return;
		}

		RDFNode n = stmt.getObject();
		if (n == null) {
			log.fatal("the target of a 'onProperty' is null");
			System.exit(1);
		}

		Property prop = null;
		String propAcc = null;

		if (n.canAs(Property.class)) {

			prop = n.as(Property.class);
			if (prop == null) {
				log.fatal("Problem during the conversion of a RDFNode to a Property");
				System.exit(1);
			}

			// A property with no URI drops the restriction after logging, so no staticDef quad is
			// added.
			propAcc = prop.getURI();
			if (propAcc == null) {
				log.error("The OnProperty of a restriction must have a valid URI");
				return;
			}

		} else {
			log.error("the target of a 'onProperty' is not a property");
			System.exit(1);
		}

		Entity objectNode = resourceFactory.getResource(propAcc, true);

		addQuad(subjectAcc, this.staticDefProperty.getAcc(), objectNode, null);

		Object value = null;
		if (restriction.isAllValuesFromRestriction()) {
			value = restriction.asAllValuesFromRestriction().getAllValuesFrom();
		} else if (restriction.isHasValueRestriction()) {
			value = restriction.asHasValueRestriction().getHasValue();
		} else if (restriction.isSomeValuesFromRestriction()) {
			value = restriction.asSomeValuesFromRestriction().getSomeValuesFrom();
		} else if (restriction.isCardinalityRestriction()
				|| restriction.isMaxCardinalityRestriction()
				|| restriction.isMinCardinalityRestriction()) {
			// Cardinality restrictions stop here, so only the staticDef quad records them.
			return;

		} else {
			log.error("type of restriction not expected=" + restriction);
			System.exit(1);
		}

		if (value == null) {
			log.error("The value of a restriction is null");
			return;
		}

		// If the value is neither a literal nor a resource, objectNode keeps the property resource
		// set above, and the quad points at P.
		if (((RDFNode) value).canAs(Literal.class))
			objectNode = resourceFactory.getStringValue(
					((RDFNode) value).as(Literal.class).getLexicalForm(), true);

		else if (((RDFNode) value).canAs(com.hp.hpl.jena.rdf.model.Resource.class)) {
			com.hp.hpl.jena.rdf.model.Resource res = ((RDFNode) value).as(com.hp.hpl.jena.rdf.model.Resource.class);
			if (!res.isAnon()) {
				String resAcc = res.getURI();
				if (resAcc == null) {
					log.fatal("the following target of restriction has no URI: " + res);
					System.exit(1);
				}

				objectNode = resourceFactory.getResource(resAcc, true);
			} else {

				log.fatal("Restriction on anonymous classes is not suported");
				System.exit(1);
			}

		}

		// The "accCntx" resource is linked to P through owl:onProperty, but the variable is then
		// replaced, so the quad's context is the resource keyed by the restriction's toString
		// form.
		Resource contextNode = resourceFactory.getResource(
				propAcc + "cntx", true);
		Resource propertyNode = resourceFactory.getResource(propAcc, true);
		contextNode.addTarget(this.onProperty, propertyNode);
		contextNode = resourceFactory.getResource(restriction.toString(), true);
		addQuad(subjectAcc, predicateAcc, objectNode, contextNode);
	}

}
