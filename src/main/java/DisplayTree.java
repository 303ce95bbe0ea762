/*
 * A Swing frame whose constructor opens a Hibernate session and looks up a resource by accession.
 * It wraps that resource in a DisplayableNode tree model and shows it in a scrolling JTree. A
 * custom renderer labels each node with the resource's name, and closing the window exits the JVM.
 */
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.apache.commons.configuration.Configuration;

public class DisplayTree extends JFrame {
	
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();

	/** Creates new form DisplayTree */
	public DisplayTree() {
		initComponents();
		
		Configuration config = AllontoFactory.getConfig().getConfiguration(); 
		
		// Prints the configured predefined.instanceof value to stderr.
		System.err.println("key1="+config.getProperty("predefined.instanceof"));
		
		try {
			HibernateUtil.createDefaultSession();
			Session sess = HibernateUtil.currentSession();

			Query q = sess.createQuery( "select res from Resource res where res.acc = :name" );
			q.setString( "name", "http://www.geneontology.org/owl/#GO_0005575" );
			Iterator it = q.iterate();
			
			// If the accession matches nothing, next() throws NoSuchElementException, which is not
			// handled here.
			Resource root = (Resource)it.next();
			DisplayableNode model = new DisplayableNode( root );

			JTree tree = new JTree( model );
			tree.setCellRenderer( new MyTreeRenderer() );
			
			getContentPane().add( new JScrollPane( tree ) );
			// The frame is packed again after the tree is added, so its size fits the tree; the
			// earlier pack in initComponents ran with no content.
			pack();
		
		}
		catch ( HibernateException he ) {
			he.printStackTrace();	
		}
	}
	private void initComponents() {

		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent evt ) {
				exitForm( evt );
			}
		} );

		pack();
	}


	/** Exit the Application */
	final void exitForm( WindowEvent evt ) {
		System.exit(0);
	}


	public static void main( final String args[] ) {
		final DisplayTree tree = new DisplayTree();
		tree.setVisible( true );

	}
	

	private static class MyTreeRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent( JTree tree, 
														Object value, 
														boolean sel, 
														boolean expanded, 
														boolean leaf, 
														int row, 
														boolean hasFocus) {
			// The cast holds because the model hands the tree only Resource nodes. A new plain
			// JLabel is returned on each call, so the selection and focus flags have no visual
			// effect.
			return new JLabel( ((Resource)value).getName() );
		}
	}


}
