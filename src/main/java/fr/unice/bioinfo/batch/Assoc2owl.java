/*
 * Converts a tab-separated GO association file into OWL/RDF XML text, taking its input, output and
 * optional gene-key filter paths from system properties. importFile first loads the filter keys,
 * then streams association rows and drops comments, rows with too few columns, NOT-qualified rows
 * and rows whose key is outside the filter. Consecutive rows with the same GO id become one
 * owl:Class that holds a biowl:annotates link per row. The matching owl:Thing descriptions, with
 * evidence and cross-references, are buffered in assocDef and written right after that class
 * closes. getHeader opens every output part, and generateXrefsDesc builds each cross-reference
 * block.
 */
package fr.unice.bioinfo.batch;

import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.util.Io;
import fr.unice.bioinfo.util.OwlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

/**
 * Converts a GO association file (ASSOC_FILENAME) into OWL, optionally
 * restricted to the gene keys listed in a FILTER file. The output is written
 * to OUT, split into several part files when it grows large.
 */
public class  Assoc2owl {

  private static Log log = LogFactory
          .getLog( Assoc2owl.class );

  private static ResourceFactory resourceFactory = AllontoFactory
          .getResourceFactory();

  /**
   * Name of the OWL output file
   */
  static String outputFile = System.getProperty( "OUT" );

  static String inputFile = System
          .getProperty( "ASSOC_FILENAME" );

  /**
   * Optional: when unset or empty, filtering is disabled.
   */
  static String filterFile = System
          .getProperty( "FILTER" );

  public static void main( String[] args ){
 
    // Logging is configured before any import work, so the fatal and warning messages below go to
    // the configured appenders.
    PropertyConfigurator.configure( System.getProperty( "log4j.configuration" ) );
    new Assoc2owl().importFile();

  }


  /**
   * read an input file, filter it according to input parameter filterFile and
   * write the valid associations into OWL output files
   */
  private void importFile(){
    // An empty FILTER value is treated the same as a missing one.
    if( filterFile != null && filterFile.length() == 0 ) filterFile = null;
    Set geneFilter = null;
    if( filterFile != null ){
      geneFilter = new HashSet();
      BufferedReader in = null;
      try{
        in = new BufferedReader( new FileReader( filterFile ) );
      }
      catch( IOException ioe ){
        log.fatal( "Cannot read from filter file=" + filterFile );
        System.exit( 1 );
      }
      String line = null;
      try{
        // Each trimmed, non-empty line becomes one key and is compared against the second column
        // (db key) of each row; duplicate lines collapse into one set entry.
        while( (line = in.readLine()) != null ){
          String geneName = line.trim();
          if( geneName.length() > 0 ){
            geneFilter.add( geneName );
          }
        }
        in.close();
      }
      catch( IOException ioe ){
        log.fatal( "Problem occured when reading a line. Last read line="
                + line );
        System.exit( 1 );
      }
      //if no symbol is present into the filter, no filter is available any
      // more.
      if( geneFilter.isEmpty() ){
        // With an empty set every row is kept, not none.
        geneFilter = null;
      }
    }

    PrintWriter out = null;

    try{
      // append is false, so an existing OUT file is overwritten. Later parts use the same name
      // with a suffix.
      out = new PrintWriter( new BufferedWriter( new FileWriter( outputFile,
              false ) ) );
    }
    catch( IOException ioe ){
      log.fatal( "Cannot create outputFile=" + outputFile );
      System.exit( 1 );
    }

    out.println( getHeader() );

    // nbLines counts the data rows read since the current part was opened, and nbPart is the
    // suffix of the current part file.
    int nbPart = 0;
    int nbLines = 0;

    BufferedReader in = Io.initReader( inputFile );

    //Loop on the association lines
    String importStmt = null;
    String memoGoId = null;
    int assocNb = 0;
    StringBuffer assocDef = null;

    // The loop stops at end of input, and also at the first statement that is blank after
    // trimming, so rows after an empty line are not read.
    while( (importStmt = Io.readNextImportStmt( in, inputFile )) != null ){
      importStmt = importStmt.trim();
      if( importStmt.length() == 0 ) break;
      //else if line starts with '!' : it is a comment
      else if( importStmt.startsWith( "!" ) ){
        // Comment lines go to stderr and are not counted in nbLines.
        System.err.println( importStmt );
        continue;
      }

      nbLines++;
      //need to add some spaces to be correctly processed by the
      // tokenizer
      while( importStmt.indexOf( "\t\t" ) != -1 ){
        // StringTokenizer skips empty tokens between adjacent tabs, which would shift the columns,
        // so each empty column is padded with a space and later trimmed to "". replaceAll matches
        // do not overlap, so "a\t\t\tb" becomes "a\t \t\tb" on the first pass and "a\t \t \tb" on
        // the second, hence the loop.
        importStmt = importStmt.replaceAll( "\t\t", "\t \t" );
      }
      String assoc_dbname = null;
      String assoc_dbkey = null;
      String assoc_symbol = null;
      String assoc_not = null;
      String assoc_goId = null;
      String assoc_dbRefs = null;
      String assoc_evidence = null;
      String assoc_with = null;
      String assoc_aspect = null;
      String assoc_geneName = null;
      String assoc_synonyms = null;
      String assoc_type = null;
      String assoc_taxon = null;
      String assoc_date = null;
      String assoc_assignedBy = null;

      String current_dbname = null;
      String current_dbkey = null;

      StringTokenizer st = new StringTokenizer( importStmt, "\t" );
      try{
        // The fifteen columns are read in fixed order. A row with fewer tokens raises
        // NoSuchElementException and is skipped with a warning; tokens past the fifteenth are
        // ignored.
        assoc_dbname = st.nextToken().trim();
        assoc_dbkey = st.nextToken().trim();
        assoc_symbol = st.nextToken().trim();
        assoc_not = st.nextToken().trim();
        assoc_goId = st.nextToken().trim();
        assoc_dbRefs = st.nextToken().trim();
        assoc_evidence = st.nextToken().trim();
        assoc_with = st.nextToken().trim();
        assoc_aspect = st.nextToken().trim();
        assoc_geneName = st.nextToken().trim();
        assoc_geneName.replaceAll( "\"", "'" );

        assoc_synonyms = st.nextToken().trim();
        assoc_synonyms.replaceAll( "\"", "'" );
        assoc_type = st.nextToken().trim();
        assoc_taxon = st.nextToken().trim();
        assoc_date = st.nextToken().trim();
        assoc_assignedBy = st.nextToken().trim();

      }
      catch( NoSuchElementException e ){
        log.warn( "problem of format in line '" + importStmt + "'" );
        continue;
      }
      //Do not load NOT assoc, NOT alone or among other qualifiers ("NOT|contributes_to")
      if( ("|" + assoc_not + "|").toUpperCase().indexOf( "|NOT|" ) != -1 ) continue;
      //Filter to include the correct dbkey, if present
      if( geneFilter != null && !geneFilter.contains( assoc_dbkey ) ) continue;

      // Rows reaching this point passed the NOT test, which wraps the qualifier in pipes:
      // "NOT|contributes_to" becomes "|NOT|CONTRIBUTES_TO|" and is dropped, while an empty
      // qualifier gives "||" and is kept.
      String specieId = "0";
      if( assoc_taxon != null && assoc_taxon.startsWith( "taxon:" ) ){
        specieId = assoc_taxon.substring( 6 );
      }
      // A new owl:Class starts whenever the GO id differs from the last one used, so rows must be
      // grouped by GO id to share a class; a GO id that reappears later opens a second owl:Class
      // with the same rdf:about.
      String assocId = null;

      //A new entry is about to start
      if( !assoc_goId.equals( memoGoId ) ){

        //Save old assoc data
        if( memoGoId != null ){
          // The class is closed before its buffered owl:Thing entries are printed, so those
          // entries sit beside the class and not inside it.
          out.println( " </owl:Class>" );
          out.println( assocDef );
          assocDef = null;
        }
        // Enough lines written: close this part and start a new output file
        if( nbLines >= 100000 ){
          // Parts are only split at a class boundary, so a class and its owl:Thing entries never
          // straddle two files. For example, once 100000 data rows have been counted, the next
          // change of GO id closes this part and opens the next one.
          nbLines = 0;
          out.println( " </rdf:RDF>" );
          out.flush();
          out.close();
          out = null;
          nbPart++;
        }
        if( out == null ){
          // Part 0 is written to OUT itself, and later parts to OUT-1, OUT-2 and so on, each
          // starting with its own header.
          String fileName = outputFile;
          if( nbPart != 0 ){
            fileName += "-" + nbPart;
          }
          try{
            out = new PrintWriter( new BufferedWriter( new FileWriter(
                    fileName, false ) ) );
          }
          catch( IOException ioe ){
            log.fatal( "Cannot create outputFile=" + fileName );
            System.exit( 1 );
          }
          out.println( getHeader() );
        }
        String goId = null;
//      Verification that the GO Accession number is well named
        if( !assoc_goId.startsWith( "GO:" ) ){
          // The row is skipped. The previous class was already closed above, and memoGoId is
          // reset, so the next row opens a fresh class even if it has the same id.
          log.error( "Go accession key '" + assoc_goId + " ' is not well formed" );
          memoGoId = null;
          continue;
        } 
        // For example, "GO:0008150" becomes "GO_0008150", written as rdf:about="&go;GO_0008150".
        goId = assoc_goId.substring( 3 ); 
        goId = "GO_" + goId;
        out.println( " <owl:Class rdf:about=\"&go;" + goId + "\">" );
        memoGoId = assoc_goId;
      }
      // assocNb is never reset, so the ids A1, A2, and so on stay unique across all parts. Each
      // rdf:ID here is matched by the rdf:about="#A<n>" of its owl:Thing in assocDef.
      assocId = "A" + (++assocNb);
      out
      .println( "   <biowl:annotates rdf:ID=\"" + assocId + "\" rdf:resource=\"" 
                + OwlUtil.getLSID(assoc_dbname, assoc_dbkey) + "\"/>");
      // prepare the assoc seccond part
      if( assocDef == null ){
        // The first entry of a class starts the buffer, and later entries are separated by a
        // newline.
        assocDef = new StringBuffer();
      }
      else{
        assocDef.append( "\n" );
      }
      assocDef.append( " <owl:Thing rdf:about=\"#" + assocId + "\">\n" );
      // The evidence code is appended to the biowl namespace and written as a resource reference.
      assocDef.append( "   <biowl:hasEvidence rdf:resource=\"&biowl;"+ assoc_evidence +"\"/>\n" );

      //Split the db references into database name and key
      StringTokenizer st2 = new StringTokenizer( assoc_dbRefs, "|" );
      while(st2.hasMoreTokens()){
        // References are separated by "|" and split on ":". For example, "PMID:12345" gives dbName
        // PMID and dbKey 12345; a reference with no ":" is skipped, and in "a:b:c" only "b" is
        // kept as the key.
        String dbRef = st2.nextToken().trim();
        StringTokenizer st3 = new StringTokenizer(dbRef,":");
        if(!st3.hasMoreTokens()) continue;
        String dbName = st3.nextToken().trim();
        if(!st3.hasMoreTokens()) continue;
        String dbKey = st3.nextToken().trim();
        String xrefsDesc = generateXrefsDesc(dbName, dbKey);
        if(xrefsDesc != null){
        	assocDef.append(xrefsDesc);
        	assocDef.append("\n");
        }
      }
      assocDef.append( " </owl:Thing>" );
    }
    // The last group has no following GO id to trigger its output, so it is written here.
    if( memoGoId != null ){
      out.println( " </owl:Class>" );
      out.println( assocDef );
      assocDef = null;
    }
    // Closes the root element that getHeader left open in the current part.
    out.println( "</rdf:RDF>" );
    out.flush();
    out.close();
  }

  private String generateXrefsDesc(String dbName, String dbKey){
  	// dbName is appended to the biowl namespace to form the database resource. The returned block
  	// has no trailing newline, so the caller adds one.
  	String dbAcc = "http://ontology.example/owl/biowl#" + dbName;
    String desc = "   <biowl:xref>\n     <biowl:Dbxref>\n       <biowl:acc rdf:datatype=\"xsd:string\">"+ dbKey + "</biowl:acc>\n";
    desc += "       <biowl:db rdf:resource=\"" + dbAcc + "\"/>\n";
    desc += "     </biowl:Dbxref>\n";
    desc += "   </biowl:xref>";
    return desc; 
  }

  private String getHeader(){
    // The DOCTYPE entities let &go; and &biowl; expand inside attribute values. The header ends
    // with rdf:RDF still open, so each part must be closed with </rdf:RDF>.
    return "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE rdf:RDF [\n"
            + "<!ENTITY rdf     \"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" >\n"
            + "<!ENTITY rdfs    \"http://www.w3.org/2000/01/rdf-schema#\" >\n"
            + "<!ENTITY xsd     \"http://www.w3.org/2001/XMLSchema#\" >\n"
            + "<!ENTITY owl     \"http://www.w3.org/2002/07/owl#\" >\n"
            + "<!ENTITY go      \"http://www.geneontology.org/owl#\" >\n"
            + "<!ENTITY biowl   \"http://ontology.example/owl/biowl#\" >\n"
            + "]>\n"
            + "<rdf:RDF\n"
            + "xmlns        = \"&biowl;\"\n"
            + "xmlns:owl    = \"&owl;\"\n"
            + "xmlns:go     = \"&go;\"\n"
            + "xml:base     = \"http://ontology.example/owl/biowl\"\n"
            + "xmlns:biowl  = \"http://ontology.example/owl/biowl#\"\n"
            + "xmlns:rdf    = \"&rdf;\"\n"
            + "xmlns:rdfs= \"&rdfs;\"\n"
            + "xmlns:xsd    = \"&xsd;\"\n" + ">\n";
  }

}
