package fr.unice.bioinfo.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Line reading for the converters; a file that cannot be read ends the program.
 */
public class Io {

  private static Log log = LogFactory.getLog( Io.class );

  public static BufferedReader initReader( String fileName ){
    try{
      return new BufferedReader( new FileReader( fileName ) );
    }
    catch( IOException ioe ){
      // Ends the JVM with status 1 rather than passing the error up.
      log.fatal( "Cannot read from file=" + fileName );
      System.exit( 1 );
      // Not reached when the exit succeeds; present because the method must return a value.
      return null;
    }
  }

  /**
   * @return the next line, or null at the end of the file
   */
  public static String readNextImportStmt( BufferedReader reader, String fileName ){
    try{
      return reader.readLine();
    }
    catch( IOException ioe ){
      log.fatal( "Problem occured when reading file=" + fileName );
      System.exit( 1 );
      // Not reached when the exit succeeds; present because the method must return a value.
      return null;
    }
  }
}
