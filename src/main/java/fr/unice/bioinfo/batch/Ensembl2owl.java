/*
 * Exports Ensembl genes, transcripts and translations from a MySQL database into OWL/RDF-XML
 * files. main reads the split size and logging settings, then importOrganism runs three passes in
 * a fixed order over one JDBC connection: genes, then transcripts, then translations. Each pass
 * runs one query sorted by stable id, turns each run of adjacent rows sharing an id into one
 * element, and writes xref blocks through generateXrefsDesc. generateXrefsDesc also queues
 * reification statements in a shared buffer, which the pass flushes after each closing tag. An
 * optional filter set links the passes: the transcript pass adds the ids of the transcripts it
 * keeps, so the translation pass can filter on them.
 */
package fr.unice.bioinfo.batch;

import fr.unice.bioinfo.util.OwlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

/**
 * Reads Ensembl genes, transcripts and translations over JDBC and writes them as OWL/RDF-XML
 * files, one series of files per object type. Settings come from system properties: SPECIE,
 * ENSEMBLDB, ENSEMBLHOST, OUT, FILTER and MAX_OBJECTS_PER_FILE.
 */
public class Ensembl2owl {

    private static Log log = LogFactory.getLog(Ensembl2owl.class);

    /**
     * Loaded by name through reflection in initEnsemblConnection before any connection is opened.
     */
    static String driverName = "com.mysql.jdbc.Driver";
    /**
     * Read only when building the specie reference written inside each transcript element.
     */
    static String specieId = System.getProperty("SPECIE");
    static String ensemblDBName = System.getProperty("ENSEMBLDB");
    /**
     * Combined with ensemblDBName into the JDBC URL; the default host is used when ENSEMBLHOST is
     * not set.
     */
    static String ensemblHost = System.getProperty("ENSEMBLHOST", "ensembldb.ensembl.org");

    /**
     * Used as a path prefix only: each pass appends its own suffix, such as "-gene.owl" or
     * "-transcript-2.owl".
     */
    static String outputFile = System.getProperty("OUT");

    /**
     * Maximum number of result rows per output file before a pass starts a new file; main sets it,
     * and -1 or any value of zero or below turns splitting off.
     */
    static int maxInstances = -1;

    /**
     * Path of a file listing gene stable ids, one per line; importOrganism treats an empty value
     * the same as an unset one.
     */
    static String filterFile = System.getProperty("FILTER");

    /**
     * Counter behind the xref ids X1, X2 and so on; it is never reset, so ids keep increasing
     * across the gene, transcript and translation files of one run.
     */
    int xrefNb = 0;
    /**
     * Collects owl:Thing statements for the xrefs of the element being written. It is flushed and
     * emptied right after that element's closing tag, because those statements must sit outside
     * the element.
     */
    StringBuffer reificationStatements = new StringBuffer();

    public static void main(String[] args) {

        // A value that is not an integer, such as "abc", falls back to -1, so the run goes on
        // without splitting instead of failing.
        String strMaxObjects = System.getProperty("MAX_OBJECTS_PER_FILE");
        if (strMaxObjects != null) {
            try {
                maxInstances = Integer.parseInt(strMaxObjects);
            } catch (NumberFormatException nfe) {
                maxInstances = -1;
            }
        }
        // Logging is configured before the generator is built, so failures logged during the
        // export use this configuration.
        PropertyConfigurator.configure(System.getProperty("log4j.configuration"));

        Ensembl2owl generator = new Ensembl2owl();

        generator.importOrganism();
    }

    /**
     * Runs the three export passes in order and exits the JVM with status 1 on any read, write,
     * connection or SQL failure. The order matters: the transcript pass adds kept transcript ids
     * to the filter that the translation pass reads.
     */
    private void importOrganism() {

        // Turns an empty FILTER value into null, so the file is only opened when a real path is
        // given.
        if (filterFile != null && filterFile.length() == 0) filterFile = null;

        // Stays null when no filtering applies; every pass checks for null before looking up an
        // id.
        Set geneFilter = null;
        if (filterFile != null) {
            geneFilter = new HashSet();

            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(filterFile));
            } catch (IOException ioe) {
                log.fatal("Cannot read from filter file=" + filterFile);
                System.exit(1);
            }

            String line = null;

            try {
                while((line = in.readLine()) != null) {
                    // Trimming lets " ENSG1 " match "ENSG1"; lines that are blank after trimming
                    // are skipped.
                    String geneName = line.trim();
                    if (geneName.length() > 0)
                        geneFilter.add(geneName);
                }
                in.close();
            } catch (IOException ioe) {
                log.fatal("Problem occured when reading a line. Last read line=" + line);
                System.exit(1);
            }

            // A filter file that holds only blank lines becomes null, so everything is exported
            // instead of nothing.
            if (geneFilter.isEmpty())
                geneFilter = null;
        }

        PrintWriter out = null;
        try {
            // The first gene file is named OUT plus "-gene.owl"; later split parts get
            // "-gene-1.owl", "-gene-2.owl" and so on.
            out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-gene.owl", false)));
        } catch (IOException ioe) {
            log.fatal("Cannot create outputFile=" + outputFile);
            System.exit(1);
        }

        int nbInstances = 0;
        int nbFiles = 0;

        out.println(getHeader());

        // One connection serves all three passes.
        Connection conEnsembl = initEnsemblConnection();


        log.info("retrieving genes");

        try {
            Statement stmt = conEnsembl.createStatement();

            // Returns one row per gene and xref pair, so a gene with three xrefs gives three rows.
            // Sorting by stable id keeps those rows adjacent, and the element grouping below
            // relies on that.
            String query = "SELECT gene_stable_id.stable_id, gene_description.description, xref1.display_label, external_db.db_name, xref2.dbprimary_acc, seq_region.name, gene.seq_region_start, gene.seq_region_end, gene.seq_region_strand " +
                           "FROM gene INNER JOIN gene_stable_id USING (gene_id) " +
                           "LEFT JOIN gene_description USING (gene_id) " +
                           "LEFT JOIN xref AS xref1 on xref1.xref_id=gene.display_xref_id " +
                           "LEFT JOIN object_xref ON object_xref.ensembl_id=gene.gene_id " +
                           "LEFT JOIN xref AS xref2 on xref2.xref_id=object_xref.xref_id " +
                           "LEFT JOIN external_db USING (external_db_id) " + 
                           "LEFT JOIN seq_region ON seq_region.seq_region_id=gene.seq_region_id " +
                           "where object_xref.ensembl_object_type='gene' "+
                           "ORDER BY gene_stable_id.stable_id";

            // Id of the element currently open in the output; null until the first kept row.
            String memoGeneStableId = null;

            ResultSet rs = stmt.executeQuery(query);

            int nbPart = 0;

            int nbLines = 0;

            while(rs.next()) {

                String geneStableId = rs.getString("gene_stable_id.stable_id");

                // Filtered rows are skipped before nbInstances is incremented, so they never count
                // toward the file size.
                if (geneFilter != null) {
                    if (!geneFilter.contains(geneStableId))
                        continue;
                }

                String fullName = rs.getString("gene_description.description");
                String symbol = rs.getString("xref1.display_label");
                String dbName = rs.getString("external_db.db_name");
                String dbKey = rs.getString("xref2.dbprimary_acc");
                String chromosome = rs.getString("seq_region.name");
                String startPos = rs.getString("gene.seq_region_start");
                String endPos = rs.getString("gene.seq_region_end");
                String strand = rs.getString("gene.seq_region_strand");

                // Counts rows, not genes: a gene with four xrefs adds four.
                nbInstances++;

                // A new id closes the previous element, if there is one, and then opens a new one;
                // rows that repeat the id only add xrefs.
                if (!geneStableId.equals(memoGeneStableId)) {
                    if (memoGeneStableId != null) {
                        out.println(" </biowl:Gene>");

                        // The queued reifications are written after the closing tag and before any
                        // split, so they land in the same file as their element.
                        out.println(reificationStatements.toString());
                        reificationStatements = new StringBuffer();

                        // The split is checked only between elements, so an element is never cut
                        // across files. Example with maxInstances 3: rows A, A, then B make the
                        // count 3 when B arrives, so A is closed, file -gene-1.owl is opened, the
                        // count resets to 0 and B is written there; B's first row is not counted
                        // in the new file.
                        if (maxInstances > 0 && nbInstances >= maxInstances) {
                            out.println("</rdf:RDF>");
                            out.flush();
                            out.close();
                            nbFiles++;

                            try {
                                out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-gene-" + nbFiles + ".owl", false)));
                            } catch (IOException ioe) {
                                log.fatal("Cannot create outputFile=" + outputFile);
                                System.exit(1);
                            }

                            out.println(getHeader());

                            nbInstances = 0;
                        }
                    }

                    // Drop the trailing source annotation from the description
                    if (fullName != null) {
                        // For example, "kinase [Source:X;Acc:1]" becomes "kinase".
                        int index = fullName.indexOf(" [Source");

                        if (index != -1) {
                            fullName = fullName.substring(0, index);
                        }
                    }

                    out.println(" <biowl:Gene rdf:about=\"#" + geneStableId + "\">");

                    if (symbol != null) {
                        // Symbol and full name go through encodeInXML; chromosome, strand and
                        // positions are written as returned by the query.
                        out.println("   <biowl:symbol rdf:datatype=\"xsd:string\">" + encodeInXML(symbol) + "</biowl:symbol>");
                    }

                    if (fullName != null) {
                        out.println("   <biowl:fullName rdf:datatype=\"xsd:string\">" + encodeInXML(fullName) + "</biowl:fullName>");
                    }

                    if (chromosome != null) {
                        out.println("   <biowl:chromosome rdf:datatype=\"xsd:string\">" + chromosome + "</biowl:chromosome>");
                    }

                    if (strand != null) {
                        out.println("   <biowl:strand rdf:datatype=\"xsd:string\">" + strand + "</biowl:strand>");
                    }

                    if (startPos != null) {
                        out.println("   <biowl:startPos rdf:datatype=\"xsd:string\">" + startPos + "</biowl:startPos>");
                    }

                    if (endPos != null) {
                        out.println("   <biowl:endPos rdf:datatype=\"xsd:string\">" + endPos + "</biowl:endPos>");
                    }

                    // Adds the gene's own id as an xref whose database name is "drosophila_gene".
                    out.println(generateXrefsDesc("drosophila_gene", geneStableId, false));

                    memoGeneStableId = geneStableId;
                }

                // GO, EMBL, protein_id, the two Ens_Hs sources and a missing database are not
                // written as xrefs. The "go" check ignores case; the other names must match exactly.
                if (dbName != null && !"go".equalsIgnoreCase(dbName)
                    && !"EMBL".equals(dbName)
                    && !"protein_id".equals(dbName)
                    && !"Ens_Hs_transcript".equals(dbName)
                    && !"Ens_Hs_translation".equals(dbName)) {

                    // Runs for every row of the gene, including its first, so each kept external
                    // xref appears once per row.
                    out.println(generateXrefsDesc(dbName, dbKey, false));

                }

            }

            // The last element has no following id to close it, so it is closed here after the
            // loop.
            if (memoGeneStableId != null) {
                out.println(" </biowl:Gene>");

                out.println(reificationStatements.toString());
                reificationStatements = new StringBuffer();

            }

        } catch (SQLException e) {
            log.fatal("Error while the retrieving of ensembl genes");
            System.exit(1);
        }

        out.println("</rdf:RDF>");
        out.flush();
        out.close();
        


        log.info("retrieving transcripts");

        try {
            // Reuses the same writer variable; the gene file was closed just before this.
            out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-transcript.owl", false)));
        } catch (IOException ioe) {
            log.fatal("Cannot create outputFile=" + outputFile);
            System.exit(1);
        }

        // The row count and part number restart, so transcript parts are numbered from 1 again.
        nbInstances = 0;
        nbFiles = 0;

        out.println(getHeader());

        try {

            Statement stmt = conEnsembl.createStatement();

            // Same row-per-xref shape as the gene query, sorted by transcript stable id, with the
            // parent gene id on each row for filtering and linking.
            String query = "SELECT transcript_stable_id.stable_id, gene_stable_id.stable_id, xref1.display_label, external_db.db_name, xref2.dbprimary_acc " +
                           "FROM transcript INNER JOIN transcript_stable_id USING (transcript_id) " +
                           "INNER JOIN gene_stable_id ON transcript.gene_id=gene_stable_id.gene_id " +
                           "LEFT JOIN xref AS xref1 ON xref1.xref_id=transcript.display_xref_id " +
                           "LEFT JOIN object_xref ON object_xref.ensembl_id=transcript.transcript_id " +
                           "LEFT JOIN xref AS xref2 on xref2.xref_id=object_xref.xref_id " +
                           "INNER JOIN external_db USING (external_db_id) " +
                           "where object_xref.ensembl_object_type='transcript' "+
                           "ORDER BY transcript_stable_id.stable_id";

            String memoTranscriptStableId = null;

            ResultSet rs = stmt.executeQuery(query);

            while(rs.next()) {

                String transcriptStableId = rs.getString("transcript_stable_id.stable_id");
                String geneStableId = rs.getString("gene_stable_id.stable_id");

                // Transcripts are kept or dropped according to the id of the gene they come from.
                if (geneFilter != null) {
                    if (!geneFilter.contains(geneStableId))
                        continue;
                }

                // Kept transcripts let their translations pass the filter later on
                if (geneFilter != null) geneFilter.add(transcriptStableId);

                String symbol = rs.getString("xref1.display_label");
                String dbName = rs.getString("external_db.db_name");
                String dbKey = rs.getString("xref2.dbprimary_acc");

                nbInstances++;

                if (!transcriptStableId.equals(memoTranscriptStableId)) {
                  
                    if (memoTranscriptStableId != null) {
                        out.println(" </biowl:Transcript>");

                        out.println(reificationStatements.toString());
                        reificationStatements = new StringBuffer();

                        if (maxInstances > 0 && nbInstances >= maxInstances) {
                            out.println("</rdf:RDF>");
                            out.flush();
                            out.close();
                            nbFiles++;

                            try {
                                out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-transcript-" + nbFiles + ".owl", false)));
                            } catch (IOException ioe) {
                                log.fatal("Cannot create outputFile=" + outputFile);
                                System.exit(1);
                            }

                            out.println(getHeader());

                            nbInstances = 0;
                        }
                    }

                    out.println(" <biowl:Transcript rdf:about=\"#" + transcriptStableId + "\">");

                    // Every transcript points to one specie resource built from SPECIE.
                    out.println("   <biowl:specie rdf:resource=\"#specie" + specieId + "\"/>");

                    if (symbol != null) {
                        out.println("   <biowl:symbol rdf:datatype=\"xsd:string\">" + encodeInXML(symbol) + "</biowl:symbol>");
                    }

                    // Links to the gene element by its rdf:about id, which is written in the gene
                    // file.
                    out.println("   <biowl:transcribedFrom rdf:resource=\"#" + geneStableId + "\"/>");

                    out.println(generateXrefsDesc("drosophila_transcript", transcriptStableId, false));

                    memoTranscriptStableId = transcriptStableId;
                }

                // Same database exclusions as the gene pass, without its null test on the database
                // name.
                if (!"go".equalsIgnoreCase(dbName)
                    && !"EMBL".equals(dbName) 
                    && !"protein_id".equals(dbName)
                    && !"Ens_Hs_transcript".equals(dbName)
                    && !"Ens_Hs_translation".equals(dbName)) {

                    out.println(generateXrefsDesc(dbName, dbKey, false));

                }

            }

            if (memoTranscriptStableId != null) {
                out.println(" </biowl:Transcript>");

                out.println(reificationStatements.toString());
                reificationStatements = new StringBuffer();

            }

        } catch (SQLException e) {
            log.fatal("Error while retrieving Ensembl transcripts");
            System.exit(1);
        }


        log.info("retrieving translations");

        out.println("</rdf:RDF>");
        out.flush();
        out.close();


        log.info("retrieving transcripts");

        try {
            // Translations get their own file series, named OUT plus "-translation.owl" and then
            // "-translation-1.owl" and so on.
            out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-translation.owl", false)));
        } catch (IOException ioe) {
            log.fatal("Cannot create outputFile=" + outputFile);
            System.exit(1);
        }

        nbInstances = 0;
        nbFiles = 0;

        out.println(getHeader());


        try {

            Statement stmt = conEnsembl.createStatement();

            // Rows are one per translation and xref pair, sorted by translation stable id, and
            // carry the parent transcript id.
            String query = "SELECT translation_stable_id.stable_id, transcript_stable_id.stable_id, external_db.db_name, xref.dbprimary_acc " +
                           "FROM translation INNER JOIN translation_stable_id USING (translation_id) " +
                           "INNER JOIN transcript_stable_id ON translation.transcript_id=transcript_stable_id.transcript_id " +
                           " LEFT JOIN object_xref ON object_xref.ensembl_id=translation.translation_id " +
                           "LEFT JOIN xref on xref.xref_id=object_xref.xref_id " +
                           "INNER JOIN external_db USING (external_db_id) " +
                           "where object_xref.ensembl_object_type='translation' " +
                           "ORDER BY translation_stable_id.stable_id";

            String memoTranslationStableId = null;

            ResultSet rs = stmt.executeQuery(query);

            while(rs.next()) {

                String translationStableId = rs.getString("translation_stable_id.stable_id");
                String transcriptStableId = rs.getString("transcript_stable_id.stable_id");

                // Matches only transcript ids that the transcript pass added, because the set
                // otherwise holds gene ids.
                if (geneFilter != null) {
                    if (!geneFilter.contains(transcriptStableId))
                        continue;
                }

                String dbName = rs.getString("external_db.db_name");
                String dbKey = rs.getString("xref.dbprimary_acc");


                nbInstances++;

                if (!translationStableId.equals(memoTranslationStableId)) {
                  
                    if (memoTranslationStableId != null) {
                        out.println(" </biowl:Translation>");

                        out.println(reificationStatements.toString());
                        reificationStatements = new StringBuffer();

                        if (maxInstances > 0 && nbInstances >= maxInstances) {
                            out.println("</rdf:RDF>");
                            out.flush();
                            out.close();
                            nbFiles++;

                            try {
                                out = new PrintWriter (new BufferedWriter(new FileWriter(outputFile + "-translation-" + nbFiles + ".owl", false)));
                            } catch (IOException ioe) {
                                log.fatal("Cannot create outputFile=" + outputFile);
                                System.exit(1);
                            }

                            out.println(getHeader());

                            nbInstances = 0;
                        }
                    }

                    out.println(" <biowl:Translation rdf:about=\"#" + translationStableId + "\">");
                    // Links to the transcript element by its id in the transcript file.
                    out.println("   <biowl:translatedFrom rdf:resource=\"#" + transcriptStableId + "\"/>");

                    out.println(generateXrefsDesc("drosophila_translation", translationStableId, false));

                    memoTranslationStableId = translationStableId;
                }

                if (!"go".equalsIgnoreCase(dbName)
                    && !"EMBL".equals(dbName) 
                    && !"protein_id".equals(dbName)
                    && !"Ens_Hs_transcript".equals(dbName)
                    && !"Ens_Hs_translation".equals(dbName)) {

                    out.println(generateXrefsDesc(dbName, dbKey, false));
                }
            }

            if (memoTranslationStableId != null) {
                out.println(" </biowl:Translation>");
                out.println(reificationStatements.toString());
                reificationStatements = new StringBuffer();
            }

        } catch (SQLException e) {
            log.fatal("Error while the retrieving of ensembl translations");
            System.exit(1);
        }



        out.println("</rdf:RDF>");
        out.flush();
        out.close();
    }

    /**
     * Replaces each '&' and '<' with '-', so "A&B<C" becomes "A-B-C" and the text cannot break the
     * surrounding XML. The value must not be null, because the replace call is made on it.
     */
    private String encodeInXML(String value) {
        value = value.replace('&','-');
        value = value.replace('<','-');

        return value;
    }

    /**
     * Builds one biowl:xref block for a database name and accession, and as a side effect queues
     * its reification in reificationStatements. The caller must print that buffer after the
     * enclosing element's closing tag. Every call in this class passes false for isObsolete.
     */
    private String generateXrefsDesc(String dbName, String dbKey, boolean isObsolete) {

        // A name such as "A/B" becomes "A_B" before it is used in the database URI and the LSID.
        dbName = dbName.replace('/','_');

        // The accession must be non-null here, because encodeInXML calls replace on it.
        dbKey = encodeInXML(dbKey);

        // The database resource is the biowl namespace followed by the database name, and is
        // shared by the xref block and its reification.
        String dbAcc = "http://www.unice.fr/bioinfo/owl/biowl#" + dbName;

        // When OwlUtil returns null, the Dbxref is written with no rdf:about attribute.
        String lsid = OwlUtil.getLSID(dbName, dbKey);

        // The pre-increment makes the first xref "X1"; the same id ties the xref block to its
        // owl:Thing statement.
        String xrefId = "X" + (++xrefNb);

        String desc = "   <biowl:xref rdf:ID=\"" + xrefId + "\">\n"
                      + "     <biowl:Dbxref" + (lsid == null ? ">" : " rdf:about=\"" + lsid + "\">") + "\n"
                      + "       <biowl:acc rdf:datatype=\"xsd:string\">" + dbKey + "</biowl:acc>\n"
                      + "       <biowl:db rdf:resource=\"" + dbAcc + "\"/>\n";

        if (isObsolete)
            desc += "       <biowl:obsolete rdf:datatype=\"xsd:boolean\">true</biowl:acc>\n";

        desc += "     </biowl:Dbxref>\n";

        desc += "   </biowl:xref>";

        // Appends the reification statement now, since it cannot be written inside the element
        // being built.
        reificationStatements.append(generateXrefReification(xrefId, dbAcc));

        return desc;
    }

    /**
     * Builds the owl:Thing statement that gives the xref with this id its source database, written
     * outside the enclosing element.
     */
    private String generateXrefReification(String xrefId, String dbAcc) {
        String reif = "<owl:Thing rdf:about=\"#" + xrefId + "\">\n"
                      + "  <biowl:sourceDatabase rdf:resource=\"" + dbAcc + "\"/>\n"
                      + "</owl:Thing>\n";

        return reif;
    }

    /**
     * Returns the XML prologue, entity declarations and opening rdf:RDF tag that start every
     * output file; each pass ends the file with a matching "</rdf:RDF>".
     */
    private String getHeader() {
        return "<?xml version=\"1.0\"?>\n" +
               "<!DOCTYPE rdf:RDF [\n"+
               "<!ENTITY rdf     \"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" >\n" +
               "<!ENTITY rdfs    \"http://www.w3.org/2000/01/rdf-schema#\" >\n" +
               "<!ENTITY xsd     \"http://www.w3.org/2001/XMLSchema#\" >\n" +
               "<!ENTITY owl     \"http://www.w3.org/2002/07/owl#\" >\n" +
               "<!ENTITY biowl   \"http://www.unice.fr/bioinfo/owl/biowl#\" >\n" +
               "]>\n"+
               "<rdf:RDF\n" +
               "xmlns     = \"&biowl;\"\n" +
               "xmlns:owl = \"&owl;\"\n" +
               "xml:base  = \"http://www.unice.fr/bioinfo/owl/biowl\"\n" +
               "xmlns:biowl=\"http://www.unice.fr/bioinfo/owl/biowl#\"\n" +
               "xmlns:rdf = \"&rdf;\"\n" +
               "xmlns:rdfs= \"&rdfs;\"\n" +
               "xmlns:xsd = \"&xsd;\"\n" + 
               ">\n";
    }


    /**
     * Loads the MySQL driver and opens a connection to the configured host and database as the
     * anonymous user. On a missing driver or a failed connection it logs and exits, so callers
     * never receive null.
     */
    private Connection initEnsemblConnection() {

        try {
                Class.forName(driverName);
        } catch (ClassNotFoundException e) {
            log.fatal("Driver not found : " + driverName);
            System.exit(1);
        }
  
        Connection con = null;

        try {

            // The database name is appended after the host as the URL path, so ENSEMBLDB decides
            // which Ensembl schema all three queries read.
            con=DriverManager.getConnection("jdbc:mysql://" + ensemblHost + "/" + ensemblDBName, "anonymous", "");

        } catch (SQLException e) {
            log.fatal("Unable to establish a connection with Ensembl");
            System.exit(1);
        }

        return con;

    }

 
}
