/*
 * Imports a GO sample once, then drives the tree window, its tree model, the graph window and the
 * instance-store report against it. The tree tests check that subclasses appear as children. The
 * graph test clicks a node and checks that the graph grows, and the report test reads its log
 * output for gene counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.render.RendererFactory;
import edu.berkeley.guir.prefuse.render.TextItemRenderer;

import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.util.AllontoFactory;
import fr.unice.bioinfo.batch.ImportRdf;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows and the GO report on the GO sample (the windows need a display: run under xvfb-run).
 */
public class ViewersTest {

	static final String GO = "http://www.geneontology.org/owl";

	@BeforeClass
	public static void importSample() throws Exception {
		System.setProperty( "OWL_FILE", "src/test/resources/go.rdf" );
		ImportRdf.main( new String[0] );
	}

	/**
	 * Throws AllontoException when the accession was not imported, so a missing sample term fails
	 * the test.
	 */
	static Resource res( String acc ) throws Exception {
		return AllontoFactory.getResourceFactory().getResource( acc );
	}

	@Test
	public void displayTreeShowsTheRootAndItsSubclasses() throws Exception {
		// Swing components are built and inspected on the event thread. invokeAndWait rethrows a
		// failed assertion wrapped in InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait( new Runnable() {
			public void run() {
				DisplayTree frame = new DisplayTree();
				frame.setVisible( true );
				// Expects the tree inside a scroll pane that is the first component of the content
				// pane.
				JTree tree = (JTree)((JScrollPane)frame.getContentPane().getComponent( 0 )).getViewport().getView();
				assertTrue( frame.isShowing() );
				assertEquals( "cellular_component", ((Resource)tree.getModel().getRoot()).getName() );
				// Three rows: the root and the two children that the next test finds under it.
				assertEquals( 3, tree.getRowCount() );
				frame.dispose();
			}
		} );
	}

	@Test
	public void displayableNodeGivesTheSubclassesAsChildren() throws Exception {
		Resource root = res( GO + "/#GO_0005575" ), cell = res( GO + "/#GO_0005623" ), leaf = res( GO + "/#GO_0005622" );
		DisplayableNode model = new DisplayableNode( root );
		assertEquals( 2, model.getChildCount( root ) );
		Set names = new HashSet();
		for ( int i = 0; i < 2; i++ ) {
			Object child = model.getChild( root, i );
			// getIndexOfChild must give back the index used with getChild.
			assertEquals( i, model.getIndexOfChild( root, child ) );
			names.add( ((Resource)child).getName() );
		}
		assertEquals( new HashSet( java.util.Arrays.asList( new String[] { "cell", "extracellular region" } ) ), names );
		// The cell term's first child is the leaf term, so children are found two levels below the
		// root.
		assertEquals( leaf, model.getChild( cell, 0 ) );
		assertFalse( model.isLeaf( cell ) );
		assertTrue( model.isLeaf( leaf ) );
		assertEquals( 0, model.getChildCount( leaf ) );
	}

	/**
	 * Reads a field declared by the object's own class, private or not, through reflection.
	 * Superclass fields are not searched.
	 */
	static Object field( Object owner, String name ) throws Exception {
		Field f = owner.getClass().getDeclaredField( name );
		f.setAccessible( true );
		return f.get( owner );
	}

	/**
	 * Returns null when no node item of the registry has a label starting with the accession
	 * followed by " [".
	 */
	static NodeItem item( ItemRegistry registry, String acc ) {
		for ( Iterator it = registry.getNodeItems().iterator(); it.hasNext(); ) {
			NodeItem item = (NodeItem)it.next();
			String label = item.getAttribute( "label" );
			// The " [" suffix stops a longer accession that shares the prefix from matching.
			if ( label != null && label.startsWith( acc + " [" ) )
				return item;
		}
		return null;
	}

	/** A point of the item that no item drawn over it covers. */
	static Point visiblePoint( ItemRegistry registry, NodeItem item ) {
		RendererFactory renderers = registry.getRendererFactory();
		List items = registry.getNodeItems();
		// Bounds come from the text renderer, so the item must be drawn by a TextItemRenderer.
		Rectangle2D bounds = ((TextItemRenderer)renderers.getRenderer( item )).getBoundsRef( item );
		// Samples every second pixel inside the bounds, skipping the border pixel.
		for ( int x = (int)bounds.getMinX() + 1; x < bounds.getMaxX(); x += 2 )
			for ( int y = (int)bounds.getMinY() + 1; y < bounds.getMaxY(); y += 2 ) {
				Point p = new Point( x, y );
				boolean covered = false;
				// Only items after this one in the registry list are tested as covering the point.
				for ( int i = items.indexOf( item ) + 1; i < items.size(); i++ )
					covered |= renderers.getRenderer( (NodeItem)items.get( i ) ).locatePoint( p, (NodeItem)items.get( i ) );
				if ( !covered )
					return p;
			}
		// fail throws, so the following return is never reached.
		fail( "the item is hidden" );
		return null;
	}

	@Test
	public void prefuseGraphShowsTheRootsNeighboursAndExpandsAClickedNode() throws Exception {
		PrefuseGraph frame = new PrefuseGraph();
		// The frame is expected to be showing as soon as it is constructed.
		assertTrue( frame.isShowing() );
		Graph graph = (Graph)field( frame, "graph" );
		ItemRegistry registry = (ItemRegistry)field( frame, "registry" );
		Display display = (Display)field( frame, "display" );
		NodeItem child = item( registry, GO + "#GO_0009987" );
		assertTrue( item( registry, GO + "#GO_0008150" ) != null && child != null );
		// Before the click, the term GO_0044237 is not drawn, so the test can show that expanding
		// the child adds it.
		assertTrue( item( registry, GO + "#GO_0044237" ) == null );
		int nodes = graph.getNodeCount();

		Point p = visiblePoint( registry, child );
		// A single click at a pixel of the child that no other node covers. Dispatching it on the
		// event thread lets the display's listeners finish before the assertions run.
		final MouseEvent click = new MouseEvent( display, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false );
		SwingUtilities.invokeAndWait( new Runnable() {
			public void run() {
				click.getComponent().dispatchEvent( click );
			}
		} );
		assertTrue( graph.getNodeCount() > nodes );
		assertTrue( item( registry, GO + "#GO_0044237" ) != null );
		frame.dispose();
	}

	@Test
	public void compareWithInstanceStoreCountsDirectAndSubsumedGenes() throws Exception {
		StringWriter log = new StringWriter();
		// Captures the report's log4j output in memory so its text can be searched.
		Logger.getLogger( CompareWithInstanceStore.class ).addAppender( new WriterAppender( new SimpleLayout(), log ) );
		CompareWithInstanceStore.main( new String[0] );
		assertTrue( log.toString(), log.toString().contains( "term=biological_process" ) );
		// The log must report 2 genes on one retrieval and 3 on another.
		assertTrue( log.toString(), log.toString().contains( "retrieved 2 genes" ) );
		assertTrue( log.toString(), log.toString().contains( "retrieved 3 genes" ) );
	}
}
