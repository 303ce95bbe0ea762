/*
 * Reads an RDQL query from standard input, runs it against the allonto database through OwlQuery
 * inside a Hibernate session, and prints at most maxResults result tuples. main gathers the query
 * text and opens and closes the session around doQuery. doQuery times the query, prints a count
 * line and then one line per tuple.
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
import java.util.Iterator;
import java.util.Set;

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performs RDQL queries on an allonto database. The query is read from standard input.
 */
public class RDQLQuery {
    private static Log log = LogFactory.getLog(RDQLQuery.class);
    private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();

    /**
     * Upper bound on printed tuples; doQuery decrements it while printing, so afterwards it holds
     * the unused remainder.
     */
    static int maxResults = 10;

    /**
     * Reads the query from standard input (lines starting with '#' are ignored)
     * and prints the first results.
     *
     * @param args
     */
    public static void main(String args[]) throws Exception {

        // wait for input
        BufferedReader in = new BufferedReader(
                new InputStreamReader(System.in));
        String line = null;
        StringBuffer sb = new StringBuffer();
        // Every line is echoed to stderr, but only lines not starting with # join the query, each
        // followed by a space so adjacent lines stay separate words.
        while ((line = in.readLine()) != null) {
            System.err.println(line);
            if (!line.startsWith("#")) {
                sb.append(line);
                sb.append(" ");
            }
        }
        // Empty input only prints this message; the empty string is still passed to doQuery.
        if (sb.length() == 0) {
            System.err.println("RDQLQuery: an input stream must be specified");
        }
        // perform query
        try {
            HibernateUtil.createDefaultSession();
            HibernateUtil.currentSession();
            doQuery(sb.toString());
            HibernateUtil.closeSession();
        } catch (HibernateException he) {
            he.printStackTrace();
        }
    }

    /**
     * @param q     the RDQL query to perform
     */
    private static void doQuery(String q)
            throws AllontoException {
        OwlQuery oquery = new OwlQuery();
        oquery.setRDQLQuery(q);
        // The measured time covers preparing the query and fetching the result set.
        long t = System.currentTimeMillis();
        oquery.prepareQuery();
        Set/*<Entity[]>*/ results = oquery.getResults();
        int nbResults = results.size();
        t = System.currentTimeMillis() - t;

        // print the result
        System.out.println("#### " + nbResults + " results found in " + t + " ms");
        if (nbResults > maxResults)
            System.out.println("#### displaying first " + maxResults + " results");
        // hasNext is tested first, so maxResults is only decremented for an existing tuple: with 3
        // results and maxResults 10, three lines print and maxResults ends at 7; with 25 results
        // the loop stops after 10.
        for (Iterator iter = results.iterator(); iter.hasNext() && (maxResults-- != 0);) {
            Entity[] tuple = (Entity[]) iter.next();

            for (int i = 0; i < tuple.length; i++) {
                // ident stays null for an entity that is neither a StringValue nor a Resource, and
                // that cell then prints as null.
                String ident = null;
                // we treat here the StringValues, their 'value' attribute is printed
                if (tuple[i] instanceof StringValue) {
                    ident = ((StringValue) tuple[i]).getValue();
                } else if (tuple[i] instanceof Resource) {
                    ident = ((Resource) tuple[i]).getAcc();
                }

                System.out.print(ident + " | ");
            }
            System.out.println("");
        }
    }
}
