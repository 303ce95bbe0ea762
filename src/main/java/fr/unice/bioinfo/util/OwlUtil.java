package fr.unice.bioinfo.util;

/**
 * Identifiers shared by the converters.
 */
public class OwlUtil {

  /**
   * The LSID of a database entry, for example
   * urn:lsid:uniprot.org.lsid.biopathways.org:flybase:FBgn0038372; null when the name or the key
   * is missing.
   */
  public static String getLSID( String dbName, String dbKey ){
    if( dbName == null || dbName.length() == 0 || dbKey == null || dbKey.length() == 0 ) return null;
    // Only the database name is lowercased and the key keeps its case: FlyBase with FBgn0038372
    // gives ...:flybase:FBgn0038372.
    return "urn:lsid:uniprot.org.lsid.biopathways.org:" + dbName.toLowerCase() + ":" + dbKey;
  }
}
