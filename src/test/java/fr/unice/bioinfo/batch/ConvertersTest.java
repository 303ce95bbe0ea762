/*
 * Runs the Assoc2owl and Ensembl2owl batch converters through their main methods and checks the
 * files they write by loading them into Jena models and counting statements. Both converters take
 * their settings from static fields and the MAX_OBJECTS_PER_FILE system property, so settings
 * resets all of them before each test and sends output into a fresh temporary folder. Assoc2owl
 * writes to out and then to part files out-1 and on. Ensembl2owl writes one file per kind,
 * out-gene.owl, out-transcript.owl and out-translation.owl, and splits these as out-gene-1.owl and
 * so on.
 */
package fr.unice.bioinfo.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Assoc2owl on the GO association sample and Ensembl2owl on the Ensembl stand-in
 * (stubs/ensembl/start.sh must have been run), their output read with Jena.
 */
public class ConvertersTest {

	/**
	 * Assoc2owl writes its terms under this namespace and Ensembl2owl under the next one; GO terms
	 * keep the GO namespace in both.
	 */
	static final String ASSOC_NS = "http://ontology.example/owl/biowl#";
	static final String ENSEMBL_NS = "http://www.unice.fr/bioinfo/owl/biowl#";
	static final String GO = "http://www.geneontology.org/owl#";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	String out;

	@Before
	public void settings() {
		System.setProperty( "log4j.configuration", "target/classes/log4j.properties" );
		out = new File( folder.getRoot(), "out" ).getPath();
		// The static fields stay set between tests in the same JVM, so the filter and input files
		// that single tests change must be put back here.
		Assoc2owl.outputFile = out;
		Assoc2owl.inputFile = "src/test/resources/gene_association.fb";
		Assoc2owl.filterFile = null;
		Ensembl2owl.outputFile = out;
		Ensembl2owl.ensemblHost = "127.0.0.1";
		Ensembl2owl.ensemblDBName = "ensembl_stub";
		Ensembl2owl.specieId = "7227";
		Ensembl2owl.filterFile = null;
		// With 0, the plain Ensembl test finds all three genes in out-gene.owl, so no split
		// happens; the split test sets 2.
		System.setProperty( "MAX_OBJECTS_PER_FILE", "0" );
	}

	/**
	 * With a null base, Jena reads the stream as RDF/XML.
	 */
	static Model read( String file ) throws Exception {
		Model model = ModelFactory.createDefaultModel();
		model.read( new FileInputStream( file ), null );
		return model;
	}

	/**
	 * A null subject becomes a wildcard, so count(model, null, p) counts every statement with
	 * property p; the object is always a wildcard.
	 */
	static int count( Model model, String subject, String property ) {
		Resource s = subject == null ? null : model.createResource( subject );
		return model.listStatements( s, model.createProperty( property ), (RDFNode)null ).toList().size();
	}

	/**
	 * Counts the distinct subjects whose rdf:type is the given type.
	 */
	static int count( Model model, String type ) {
		return model.listSubjectsWithProperty( RDF.type, model.createResource( type ) ).toList().size();
	}

	@Test
	public void assoc2owlWritesClassesAndTheirAnnotations() throws Exception {
		Assoc2owl.main( new String[0] );
		Model model = read( out );
		assertTrue( model.contains( model.createResource( GO + "GO_0009987" ), RDF.type, OWL.Class ) );
		assertEquals( 2, count( model, GO + "GO_0008150", ASSOC_NS + "annotates" ) );
		assertEquals( 3, count( model, null, ASSOC_NS + "annotates" ) );
		assertEquals( 0, count( model, GO + "GO_0008152", RDF.type.getURI() ) ); // a malformed GO id, then NOT|contributes_to
		// A1 stands for one annotation, stated about its GO term with rdf:subject and carrying its
		// evidence code and two cross-references.
		Resource a1 = model.createResource( "http://ontology.example/owl/biowl#A1" );
		assertTrue( model.contains( a1, RDF.subject, model.createResource( GO + "GO_0008150" ) ) );
		assertTrue( model.contains( a1, model.createProperty( ASSOC_NS + "hasEvidence" ), model.createResource( ASSOC_NS + "TAS" ) ) );
		assertEquals( 2, count( model, a1.getURI(), ASSOC_NS + "xref" ) );
	}

	@Test
	public void assoc2owlKeepsTheFilteredGenesOnly() throws Exception {
		// The filter keeps one annotation and drops the class that only the removed genes referred
		// to.
		Assoc2owl.filterFile = "src/test/resources/filter.txt";
		Assoc2owl.main( new String[0] );
		Model model = read( out );
		assertEquals( 1, count( model, null, ASSOC_NS + "annotates" ) );
		assertEquals( 0, count( model, GO + "GO_0009987", RDF.type.getURI() ) );
	}

	@Test
	public void assoc2owlStartsAPartFileAfter100000Lines() throws Exception {
		File input = folder.newFile( "big.fb" );
		BufferedWriter w = new BufferedWriter( new FileWriter( input ) );
		// The tab-separated columns of one association line; the first %d numbers the gene and the
		// second gives the last digit of the GO id.
		String line = "FB\tFBgn%d\ta\t\tGO:000000%d\tPMID:1\tTAS\t\tP\tarc\t\tgene\ttaxon:7227\t20050101\tFlyBase\n";
		// The loop runs from 0 through 100000, which makes 100001 lines: the first 100000 name
		// GO:0000001 and the last names GO:0000002.
		for ( int i = 0; i <= 100000; i++ )
			w.write( String.format( line, i, i < 100000 ? 1 : 2 ) );
		w.close();
		Assoc2owl.inputFile = input.getPath();
		Assoc2owl.main( new String[0] );
		// The first 100000 lines fill out, so the 100001st line, the only GO_0000002 annotation,
		// goes to out-1.
		assertEquals( 100000, count( read( out ), GO + "GO_0000001", ASSOC_NS + "annotates" ) );
		Model part = read( out + "-1" );
		assertEquals( 1, count( part, null, ASSOC_NS + "annotates" ) );
		assertEquals( 1, count( part, GO + "GO_0000002", ASSOC_NS + "annotates" ) );
	}

	@Test
	public void ensembl2owlWritesGenesTranscriptsTranslationsAndXrefs() throws Exception {
		Ensembl2owl.main( new String[0] );
		Model genes = read( out + "-gene.owl" );
		assertEquals( 3, count( genes, ENSEMBL_NS + "Gene" ) );
		String gene = "http://www.unice.fr/bioinfo/owl/biowl#FBgn0000008";
		assertEquals( "arc", genes.getProperty( genes.createResource( gene ), genes.createProperty( ENSEMBL_NS + "fullName" ) ).getString() );
		assertEquals( 3, count( genes, gene, ENSEMBL_NS + "xref" ) );
		assertEquals( 7, count( genes, null, ENSEMBL_NS + "sourceDatabase" ) );
		Model transcripts = read( out + "-transcript.owl" );
		assertEquals( 3, count( transcripts, ENSEMBL_NS + "Transcript" ) );
		assertTrue( transcripts.contains( transcripts.createResource( "http://www.unice.fr/bioinfo/owl/biowl#FBtr0000003" ),
				transcripts.createProperty( ENSEMBL_NS + "transcribedFrom" ), transcripts.createResource( gene.replace( "08", "14" ) ) ) );
		Model translations = read( out + "-translation.owl" );
		assertEquals( 2, count( translations, ENSEMBL_NS + "Translation" ) );
		assertEquals( 2, count( translations, "http://www.unice.fr/bioinfo/owl/biowl#FBpp0000001", ENSEMBL_NS + "xref" ) );
	}

	@Test
	public void ensembl2owlKeepsTheFilteredGenesTheirTranscriptsAndTranslations() throws Exception {
		Ensembl2owl.filterFile = "src/test/resources/filter.txt";
		Ensembl2owl.main( new String[0] );
		assertEquals( 1, count( read( out + "-gene.owl" ), ENSEMBL_NS + "Gene" ) );
		// With only one gene kept, its two transcripts and one translation remain, the translation
		// being FBpp0000002.
		assertEquals( 2, count( read( out + "-transcript.owl" ), ENSEMBL_NS + "Transcript" ) );
		Model translations = read( out + "-translation.owl" );
		assertEquals( 1, count( translations, ENSEMBL_NS + "Translation" ) );
		assertEquals( 1, count( translations, "http://www.unice.fr/bioinfo/owl/biowl#FBpp0000002", RDF.type.getURI() ) );
	}

	@Test
	public void ensembl2owlSplitsAfterMaxObjectsPerFileRows() throws Exception {
		System.setProperty( "MAX_OBJECTS_PER_FILE", "2" );
		Ensembl2owl.main( new String[0] );
		// The files show the naming of a split: the first file has no number, and the files after
		// it count from 1.
		assertEquals( 1, count( read( out + "-gene.owl" ), ENSEMBL_NS + "Gene" ) );
		assertEquals( 1, count( read( out + "-gene-1.owl" ), ENSEMBL_NS + "Gene" ) );
		assertEquals( 1, count( read( out + "-gene-2.owl" ), ENSEMBL_NS + "Gene" ) );
		assertTrue( !new File( out + "-gene-3.owl" ).exists() );
	}
}
