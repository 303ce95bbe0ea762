/*
 * Presents a Resource graph as a read-only Swing TreeModel. A node's children are its targets
 * along the single property named by the predefined.specialize configuration key. Each query
 * method calls getTargets afresh, so getChild and getIndexOfChild agree only if the returned set
 * iterates in the same order on each call. The listener methods and valueForPathChanged do
 * nothing, so no change events are ever fired.
 */
import fr.unice.bioinfo.allonto.datamodel.AllontoException;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DisplayableNode implements TreeModel {

	private static Log log = LogFactory.getLog( DisplayableNode.class );
	private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();

	private Resource root;
	private Set properties = new HashSet();
	
	
	public DisplayableNode( Resource res ) {
		Configuration config = AllontoFactory.getConfig().getConfiguration(); 
		root = res;
		
		System.err.println("specialize==="+config.getString("predefined.specialize"));
		
		try {
			// If the lookup fails, the property set stays empty.
			properties.add( resourceFactory.getResource( config.getString("predefined.specialize") )  );
		}
		catch (AllontoException ae ) {
			ae.printStackTrace();
		}
	}
	
	
	public Object getChild(Object node, int index) {
		// The set is copied into a list so it can be indexed by position.
		List childs = new ArrayList( ((Resource)node).getTargets( properties ) );

		return childs.get(index);		
	}
	public int getChildCount(Object node) {
		Set childs = ((Resource)node).getTargets( properties );
		if ( childs == null )
			return 0;
		else 
			return childs.size();
	}
	
	public int getIndexOfChild(Object node, Object child) {
		List childs = new ArrayList( ((Resource)node).getTargets( properties ) );

		return childs.indexOf(child);
	}

	public boolean isLeaf(Object node) {
		Set childs = ((Resource)node).getTargets( properties );
		// Only a null result makes a leaf; an empty set gives a non-leaf with zero children.
		if ( childs == null )
			return true;
		else
			return false;
	}

	public void addTreeModelListener(TreeModelListener l) {}
	public Object getRoot() {return root;}
	public void removeTreeModelListener(TreeModelListener l) {}
	public void valueForPathChanged(TreePath path, Object newValue) {}

}
