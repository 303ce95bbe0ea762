/*
 * Loads one resource from the allonto database through Hibernate, builds a prefuse graph around it
 * and shows it in a window where focusing a node adds that node's neighbours. connectNode turns
 * each property of a resource into an intermediate node, linking the source to the property node
 * and the property node to each target. It records its work in the shared static maps
 * displayedNodes and connected, so later expansions reuse existing nodes and skip links already
 * drawn. The constructor wires a registry, a renderer factory that chooses among the renderer
 * classes, and three action lists: filter (tree filter, radial layout, colors), update (colors,
 * repaint) and animate (animated moves, colors, repaint). A focus listener expands the focused
 * node, re-roots the tree filter and reruns filter and then animate.
 */
import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.action.RepaintAction;
import edu.berkeley.guir.prefuse.action.animate.ColorAnimator;
import edu.berkeley.guir.prefuse.action.animate.LocationAnimator;
import edu.berkeley.guir.prefuse.action.assignment.ColorFunction;
import edu.berkeley.guir.prefuse.action.filter.WindowedTreeFilter;
import edu.berkeley.guir.prefuse.activity.ActionList;
import edu.berkeley.guir.prefuse.activity.SlowInSlowOutPacer;
import edu.berkeley.guir.prefuse.collections.DOIItemComparator;
import edu.berkeley.guir.prefuse.event.FocusEvent;
import edu.berkeley.guir.prefuse.event.FocusListener;
import edu.berkeley.guir.prefuse.graph.DefaultEdge;
import edu.berkeley.guir.prefuse.graph.DefaultGraph;
import edu.berkeley.guir.prefuse.graph.DefaultNode;
import edu.berkeley.guir.prefuse.graph.Edge;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.graph.GraphLib;
import edu.berkeley.guir.prefuse.graph.Node;
import edu.berkeley.guir.prefuse.graph.Tree;
import edu.berkeley.guir.prefuse.render.Renderer;
import edu.berkeley.guir.prefuse.render.RendererFactory;
import edu.berkeley.guir.prefuse.render.ShapeRenderer;
import edu.berkeley.guir.prefuse.render.TextItemRenderer;
import edu.berkeley.guir.prefusex.controls.DragControl;
import edu.berkeley.guir.prefusex.controls.FocusControl;
import edu.berkeley.guir.prefusex.controls.NeighborHighlightControl;
import edu.berkeley.guir.prefusex.controls.PanControl;
import edu.berkeley.guir.prefusex.controls.ZoomControl;
import edu.berkeley.guir.prefusex.layout.RadialTreeLayout;

import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;
import fr.unice.bioinfo.allonto.datamodel.ResourceFactory;
import fr.unice.bioinfo.allonto.datamodel.StringValue;
import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * Displays an allonto resource graph with prefuse; a node is expanded when it gets the focus.
 */
public class PrefuseGraph extends JFrame {
    private static ResourceFactory resourceFactory = AllontoFactory.getResourceFactory();
    /**
     * Kept static so the focus listener can move the tree root to the newly focused node.
     */
    public static WindowedTreeFilter feye;
    /**
     * Filter, layout and color pass; it must run before animate whenever the graph or focus
     * changes.
     */
    public static ActionList filter;
    /**
     * Recolor and repaint only; handed to NeighborHighlightControl and cancelled by the focus
     * listener when pending.
     */
    public static ActionList update;
    /**
     * Interpolates items from their old locations and colors to those computed by filter.
     */
    public static ActionList animate;
    /**
     * Every property met by connectNode, kept across expansions; printed once after the first
     * expansion.
     */
    public static Set/*<Resource>*/ propset = new HashSet();
    /**
     * Holds both directions in one map: an entity maps to its graph node and that node maps back
     * to the entity, which is how the focus listener finds the entity behind a focused node.
     */
    private static final Map/*<Entity->Node|Node->Entity>*/ displayedNodes = new HashMap();
    /**
     * Source resource to the set of targets already linked from it; connectNode checks it so the
     * same source and target are never joined twice.
     */
    private static final Map/*<Resource, Set<Resource>>*/ connected = new HashMap();
    private ItemRegistry registry;
    private Graph graph;
    private Display display;
    /**
     * Properties in this set are skipped by connectNode.
     */
    private Set/*<Resource>*/ excludedProps = new HashSet();

    public PrefuseGraph() {
        try {
            HibernateUtil.createDefaultSession();
        } catch (HibernateException e1) {
            e1.printStackTrace();
        }
        // Resource/Node and Prop/Edge. Node/Resource is associated to a geometric shape and added in the graph
        this.graph = new DefaultGraph();
        try {

            HibernateUtil.createDefaultSession();
            Session sess = HibernateUtil.currentSession();
            // Looks up resources by accession; the bound name selects the root of the display.
            Query q = sess.createQuery("select res from Resource res where res.acc=:name");

            // Each setString replaces the previous value of the same parameter, so the query runs
            // with the last accession bound.
            q.setString("name", "http://www.cyc.com/2004/06/04/cyc#LudwigVanBeethoven");
            q.setString("name", "urn:lsid:uniprot.org.lsid.biopathways.org:flybase:FBgn0038372");
            q.setString("name", "http://www.geneontology.org/owl#GO_0008150");
            List/*<Resource>*/   result = q.list();
            System.err.println("list=" + result);
            // The first match becomes the root; with no match next() throws
            // NoSuchElementException, which the generic handler at the end catches, so no window
            // is built.
            Resource root = (Resource) result.iterator().next();
            System.err.println("root=" + root);
            // initialize the display
            // 1) add root node in the graph
            Node rootGN = new DefaultNode();
            rootGN.setAttribute("label", computeLabel(root));
            graph.addNode(rootGN);
            // A standalone node: not linked to the root and not in displayedNodes; its fixed
            // attribute makes FixedNodeRenderer give it constant bounds.
            Node fixedGN = new DefaultNode();
            fixedGN.setAttribute("label", "fixed");
            fixedGN.setAttribute("fixed", "yes");
            graph.addNode(fixedGN);
            // 2) update the displayedNode maps
            displayedNodes.put(root, rootGN);
            displayedNodes.put(rootGN, root);
            // 3) connect current node
            connectNode(root, graph, displayedNodes, connected, 1);
            System.err.println("The graph contains " + displayedNodes.size() + " node(s)");

            System.err.println("Displayed props");
            for (Iterator it = propset.iterator(); it.hasNext();) {
                Resource p = (Resource) it.next();
                System.err.println(p.getAcc() + " " + p.getName());
            }


            // initialize the registry (compute the prefuse graph)
            registry = new ItemRegistry(graph);
            // The filtered graph is a breadth-first spanning tree from the root's item, the tree
            // shape that the tree filter and the radial layout work on.
            NodeItem item = (NodeItem) registry.getNodeItem(rootGN);
            Tree t = GraphLib.breadthFirstTree(item);
            registry.setFilteredGraph(t);
            registry.setItemComparator(new DOIItemComparator());
            // set up the visualization
            display = new Display();
            Renderer nodeRenderer = new LabelTextRenderer();
            nodeRenderer = new FixedNodeRenderer();
            Renderer nodeRenderer2 = new TextItemRenderer();
            Renderer edgeRenderer = new EdgeWidthRenderer();
            Renderer aggrRenderer = null;
            // a vertex renderer that draws rounded-rectangles
            ((TextItemRenderer) nodeRenderer).setRoundedCorner(8, 8);
            ((ShapeRenderer) nodeRenderer2).setRenderType(0);
            // Property nodes (type prop) are drawn by nodeRenderer2, every other node by
            // nodeRenderer, and edges by EdgeWidthRenderer.
            DemoRendererFactory rf = new DemoRendererFactory(nodeRenderer,
                    nodeRenderer2, edgeRenderer);
            registry.setRendererFactory(rf);

            final MyColorFunction cb = new MyColorFunction();

            filter = new ActionList(registry);
            filter.add(feye = new WindowedTreeFilter(-2));
            filter.add(new RadialTreeLayout());
            filter.add(cb);

            update = new ActionList(registry);
            update.add(new MyColorFunction());
            update.add(new RepaintAction());
            // Runs for 1500 ms with 20 ms between steps; the slow-in slow-out pacer eases the
            // start and end of each move.
            animate = new ActionList(registry, 1500L, 20L);
            animate.setPacingFunction(new SlowInSlowOutPacer());
            animate.add(new LocationAnimator());
            animate.add(new ColorAnimator());
            animate.add(new RepaintAction());

            display.setItemRegistry(registry);
            display.setSize(700, 700);
            display.setBackground(Color.WHITE);

            // Focus changes made by this control fire the listener registered on the default focus
            // set below.
            display.addControlListener(new FocusControl());

            display.addControlListener(new DragControl());

            display.addControlListener(new PanControl());

            display.addControlListener(new ZoomControl());

            // Recolors through the update list, where MyColorFunction paints highlighted items in
            // (50, 50, 255).
            display.addControlListener(new NeighborHighlightControl(update));

            registry.getDefaultFocusSet().addFocusListener(new FocusListener() {
                public void focusChanged(FocusEvent e) {

                    // A pending recolor is dropped because filter recomputes colors and animate
                    // repaints below.
                    if (update.isScheduled()) {
                        update.cancel();
                    }
                    // Only the first node added to the focus set is expanded; when no node was
                    // added this is null and nothing happens.
                    Node node = (Node) e.getFirstAdded();
                    if (node != null) {
                        // Node-to-entity lookup in the shared map; for the fixed node it yields
                        // null, and connectNode then returns at its instanceof check.
                        Entity entity = (Entity) displayedNodes.get(node);
                        // update graph and display
                        connectNode(entity, graph, displayedNodes, connected, 1);
                        // Handing the graph to the registry again lets it pick up the nodes and
                        // edges just added.
                        registry.setGraph(graph);
                        System.err.println("graph contains " + graph.getNodeCount() + " nodes and " + graph.getEdgeCount() + " edges");
                        // The focused node becomes the tree root, so the following filter run lays
                        // out the radial tree around it.
                        feye.setTreeRoot(node);
                        // Order matters: filter computes the new layout and colors, then animate
                        // moves items from their old positions to the new ones.
                        filter.runNow();
                        animate.runNow();
                    }
                }
            });

            setDefaultCloseOperation(EXIT_ON_CLOSE);
            getContentPane().add(display, BorderLayout.CENTER);
            pack();
            setVisible(true);
            // First layout and animation of the initial graph, run once the frame is visible.
            filter.runNow();
            animate.runNow();
        } catch (HibernateException he) {
            he.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param source
     * @param graph
     * @param displayedNodes
     * @param connected
     * @param depth the number of link levels to expand
     */
    private void connectNode(
            Entity source,
            Graph graph,
            Map/*<Entity->Node|Node->Entity>*/ displayedNodes,
            Map/*<Entity, Set<Entity>>*/ connected,
            int depth) {
        // Only resources have arcs; literals and a null entity end the expansion here.
        if (!(source instanceof Resource)) return;
        // depth counts the remaining levels: a call with 2 adds targets and their targets, each
        // recursion subtracting one until it reaches 0.
        if (depth == 0) return;
        Map arcs = ((Resource) source).getArcs();
        if (arcs == null) return;
        Set/*<Resource>*/ resourceSet = arcs.keySet();
        if (resourceSet == null) return;
        // The source must already be in displayedNodes; every caller puts it there before calling.
        Node sourceGN = (Node) displayedNodes.get(source);
        for (Iterator/*<Resource>*/ it = resourceSet.iterator(); it.hasNext();) {
            Resource prop = (Resource) it.next();
            if (excludedProps.contains(prop)) continue;
            if (!propset.contains(prop)) {
                System.err.println("prop=" + prop.getName());
                propset.add(prop);
            }
            // A fresh property node for each property of this source, so a property shared by two
            // sources appears as two nodes; it is dropped when the property has no targets.
            Node propGN = new DefaultNode();
            propGN.setAttribute("label", computeLabel(prop));
            propGN.setAttribute("type", "prop");
            Set/*<Entity>*/ childs = ((Resource) source).getTargets(prop);
            if (childs == null) continue;
            // now, try to add each of the linked targets
            for (Iterator it2 = childs.iterator(); it2.hasNext();) {
                Entity children = (Entity) it2.next();
                // An entity already displayed keeps its node, so two sources pointing at the same
                // target share one node.
                Node childGN = (Node) displayedNodes.get(children);
                if (childGN == null) {
                    childGN = new DefaultNode();
                    childGN.setAttribute("label", computeLabel(children));
                    graph.addNode(childGN);
                }
                // already connected to this node ?
                Set c = (Set) connected.get(source);
                if (c != null) if (c.contains(children)) continue;


                // connect to source
                if (c == null) c = new HashSet();
                // The set is stored back because it may have just been created.
                c.add(children);
                connected.put(source, c);
                displayedNodes.put(children, childGN);
                displayedNodes.put(childGN, children);
                // Two edges per target: source to property node, tagged from so EdgeWidthRenderer
                // draws it with width 2, then property node to target with width 1. A property
                // with three targets therefore gets three source-to-property edges.
                Edge edge1 = new DefaultEdge(sourceGN, propGN);
                Edge edge2 = new DefaultEdge(propGN, childGN);
                edge1.setAttribute("type", "from");
                graph.addEdge(edge1);
                graph.addEdge(edge2);
                // Recursion ends because depth shrinks by one per level; a cycle back to an
                // earlier entity still adds that reverse link once before depth runs out.
                connectNode(children, graph, displayedNodes, connected, depth - 1);
            }
        }
        // Add type
        Set types = ((Resource) source).getResourceTypes();
        if (types == null) return;
        // Created once before the loop, so all types of this source share this one node, unlike
        // the per-property nodes above.
        Node propGN = new DefaultNode();
        propGN.setAttribute("label", "type");
        propGN.setAttribute("type", "prop");
        // now, try to add each of the linked types
        for (Iterator it2 = types.iterator(); it2.hasNext();) {
            Entity children = (Entity) it2.next();
            Node childGN = (Node) displayedNodes.get(children);
            if (childGN == null) {
                childGN = new DefaultNode();
                childGN.setAttribute("label", computeLabel(children));
                graph.addNode(childGN);
            }
            // already connected to this node ?
            Set c = (Set) connected.get(source);
            if (c != null) if (c.contains(children)) continue;

            // connect to source
            if (c == null) c = new HashSet();
            c.add(children);
            connected.put(source, c);
            displayedNodes.put(children, childGN);
            displayedNodes.put(childGN, children);
            Edge edge1 = new DefaultEdge(sourceGN, propGN);
            Edge edge2 = new DefaultEdge(propGN, childGN);
            edge1.setAttribute("type", "from");
            graph.addEdge(edge1);
            graph.addEdge(edge2);
            // Types are expanded with the same remaining depth as arc targets.
            connectNode(children, graph, displayedNodes, connected, depth - 1);
        }

    }

    /**
     * @param n
     * @return
     */
    public String computeLabel(Entity n) {
        String label = null;
        if (n instanceof Resource) {
            // Resources show as accession plus id in brackets: accession X with id 42 gives "X
            // [42]". Other entity kinds keep a null label.
            label = ((Resource) n).getAcc() + " [" + ((Resource) n).getId() + "]";
        } else if (n instanceof StringValue) {
            label = ((StringValue) n).getValue();
        }
        // A resource label always contains " [", so only a StringValue whose value is exactly
        // "subclass of" is renamed.
        if ("subclass of".equals(label)) {
            // trick for prettyness 
            label = "subsumed by";
        }
        return label;
    }

    /**
     * The constructor builds and shows the whole window.
     */
    public static void main(String[] args) {
        new PrefuseGraph();
    }

    /**
     * Chooses the renderer for node, property and edge items
     */
    static class DemoRendererFactory implements RendererFactory {
        private Renderer nodeRenderer1;
        private Renderer nodeRenderer2;
        private Renderer edgeRenderer;

        public DemoRendererFactory(Renderer nr1, Renderer nr2, Renderer er) {
            this.nodeRenderer1 = nr1;
            this.nodeRenderer2 = nr2;
            this.edgeRenderer = er;
        }

        /**
         * Nodes whose type attribute is prop get the second node renderer; items that are neither
         * nodes nor edges get null.
         */
        public Renderer getRenderer(VisualItem item) {
            if (item instanceof NodeItem) {
                String t = item.getAttribute("type");
                if ("prop".equals(t)) return nodeRenderer2;
                return nodeRenderer1;
            }
            if (item instanceof EdgeItem) return edgeRenderer;
            return null;
        }
    }

    /**
     * Colors for nodes, edges and highlighted items
     */
    public static class MyColorFunction extends ColorFunction {
        /**
         * Every item gets a white fill, nodes and others alike.
         */
        public Paint getFillColor(VisualItem item) {
            if (item instanceof NodeItem) {
                return Color.WHITE;
            } else {
                return Color.WHITE;
            }
        }

        /**
         * The highlight color is checked first; after it nodes are black, edges blue whatever
         * their type, and anything else black.
         */
        public Paint getColor(VisualItem item) {
            if (item.isHighlighted()) return new Color(50, 50, 255);
            if (item instanceof NodeItem) {
                return Color.BLACK;
            } else {
                if (item instanceof EdgeItem) {
                    String t = item.getAttribute("type");
                    if ("from".equals(t)) return Color.BLUE;
                    return Color.BLUE;
                }
            }
            return Color.BLACK;
        }

    }
}
