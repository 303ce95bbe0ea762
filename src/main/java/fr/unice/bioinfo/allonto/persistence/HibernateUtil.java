/*
 * Builds the session factory once from the mapping file and gives each thread its own session over
 * a JDBC connection opened from the configured URL, user and password. currentSession opens that
 * session on first use or after it was closed, so callers never open one themselves. closeSession
 * detaches it from the thread and closes both the session and its connection. ResourceFactory
 * clears its cache whenever the returned session object changes.
 */
package fr.unice.bioinfo.allonto.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.cfg.Environment;

/**
 * Holds each thread's default session. Its JDBC connection is opened here, from the
 * hibernate.connection.* settings, and keeps autocommit on, so whatever a session flushes is
 * committed.
 */
public class HibernateUtil {

	private static Configuration configuration;
	private static SessionFactory sessionFactory;
	private static final ThreadLocal session = new ThreadLocal();

	/**
	 * Synchronized so that threads asking for their first session at the same time build a single
	 * factory. The configuration is kept for its connection properties.
	 */
	private static synchronized SessionFactory getSessionFactory() throws HibernateException {
		if ( sessionFactory == null ) {
			configuration = new Configuration().addResource( "fr/unice/bioinfo/allonto/datamodel/Allonto.hbm.xml" );
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * Opens the default session of this thread, unless it is open already.
	 */
	public static void createDefaultSession() throws HibernateException {
		Session s = (Session)session.get();
		// A closed session left in the thread is replaced, not reused.
		if ( s != null && s.isOpen() )
			return;
		SessionFactory factory = getSessionFactory();
		Properties p = configuration.getProperties();
		try {
			Connection conn = DriverManager.getConnection( p.getProperty( Environment.URL ),
					p.getProperty( Environment.USER ), p.getProperty( Environment.PASS, "" ) );
			session.set( factory.openSession( conn ) );
		}
		catch ( SQLException e ) {
			throw new HibernateException( "cannot connect to the store", e );
		}
	}

	public static Session currentSession() throws HibernateException {
		createDefaultSession();
		return (Session)session.get();
	}

	public static void closeSession() throws HibernateException {
		Session s = (Session)session.get();
		// Cleared before closing, so even when closing fails the next currentSession opens a fresh
		// session.
		session.set( null );
		if ( s != null && s.isOpen() ) {
			try {
				// Session.close hands back the JDBC connection that was passed to openSession.
				// Closing that too releases the connection opened in createDefaultSession.
				s.close().close();
			}
			catch ( SQLException e ) {
				throw new HibernateException( "cannot close the store connection", e );
			}
		}
	}
}
