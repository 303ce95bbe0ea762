/*
 * Imports the GO sample once with ImportRdf, taking a plain file path rather than a file: URL,
 * then checks the store. It covers subclass links and their inverses, types, and an annotation
 * stored with a context resource that carries its evidence code. It also covers a literal-valued
 * statement held in a context and the ANNOTATES link from a gene to its GO term.
 */
package fr.unice.bioinfo.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.OwlQuery;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The import of the GO sample through ARP, read back from the store.
 */
public class ImportRdfTest {

	/**
	 * The sample's ids appear in two forms, GO/#GO_... and GO#GO_..., and the tests append either
	 * form.
	 */
	static final String GO = "http://www.geneontology.org/owl";
	/**
	 * The last two digits of the gene id are appended by each test, so 08 and 24 name two genes.
	 */
	static final String FLY = "urn:lsid:uniprot.org.lsid.biopathways.org:flybase:FBgn00000";
	static ResourceFactory factory = AllontoFactory.getResourceFactory();

	@BeforeClass
	public static void importSample() throws Exception {
		System.setProperty( "OWL_FILE", "src/test/resources/go.rdf" );
		ImportRdf.main( new String[0] );
	}

	@Test
	public void storesStatementsInversesTypesAndTheReifiedStatementInItsContext() throws Exception {
		Resource cell = factory.getResource( GO + "/#GO_0005623" ), top = factory.getResource( GO + "/#GO_0005575" );
		Resource subClassOf = factory.getSubClassProperty();
		assertEquals( Collections.singleton( top ), cell.getTargets( subClassOf ) );
		// Two classes state subClassOf towards the top class; both are reached through the inverse
		// of subClassOf.
		assertEquals( 2, top.getTargets( subClassOf.getInverse() ).size() );
		assertTrue( top.getResourceTypes().contains( factory.getResource( "http://www.w3.org/2002/07/owl#Class" ) ) );

		OwlQuery query = new OwlQuery();
		// GOANNOTATE, EVIDENCE and ANNOTATES are bare accessions without a namespace, so the
		// pattern gives them without angle brackets.
		query.addQuery( "<" + GO + "#GO_0008150>", "GOANNOTATE", "?gene", "?c" );
		query.setResultVars( java.util.Arrays.asList( new String[] { "gene", "c" } ) );
		query.prepareQuery();
		assertEquals( 1, query.getResults().size() );
		Entity[] row = (Entity[])query.getResults().iterator().next();
		assertEquals( FLY + "08", row[0].toString() );
		assertEquals( GO + "#A1", row[1].toString() );
		assertEquals( "TAS", ((Resource)row[1]).getTarget( factory.getResource( "EVIDENCE" ) ).toString() );
		// The HQL counts the stored Quad rows directly, matching subject and property accessions
		// concatenated into the query text.
		assertEquals( 2, HibernateUtil.currentSession().find(
				"from Quad q where q.subject.acc = '" + GO + "#GO_0008150' and q.property.acc = 'GOANNOTATE'" ).size() );

		// a reified statement whose object is a literal
		query = new OwlQuery();
		// A literal-valued statement is found the same way: ?name binds the label and ?c binds its
		// context L1.
		query.addQuery( "<" + GO + "/#GO_0005623>", "<http://www.w3.org/2000/01/rdf-schema#label>", "?name", "?c" );
		query.setResultVars( java.util.Arrays.asList( new String[] { "name", "c" } ) );
		query.prepareQuery();
		assertEquals( 1, query.getResults().size() );
		row = (Entity[])query.getResults().iterator().next();
		assertEquals( "cell", row[0].toString() );
		assertEquals( GO + "#L1", row[1].toString() );
	}

	@Test
	public void annotatesReachesWhatItsObjectIdentifies() throws Exception {
		Resource gene = factory.getResource( FLY + "24" );
		assertEquals( Collections.singleton( factory.getResource( GO + "#GO_0008150" ) ),
				gene.getTargets( factory.getResource( "ANNOTATES" ) ) );
	}
}
