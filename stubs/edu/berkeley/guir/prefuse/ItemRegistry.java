/* Stand-in for the prefuse alpha toolkit, which no registry serves:  makes and holds the items of a graph, the filtered tree, the renderers and the focus. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Edge;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.graph.Node;
import edu.berkeley.guir.prefuse.graph.Tree;
import edu.berkeley.guir.prefuse.render.RendererFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemRegistry {
    private final Map nodeItems = new HashMap();
    private final List nodeItemList = new ArrayList();
    private final List edgeItemList = new ArrayList();
    private final FocusSet focusSet = new FocusSet();
    private Tree filteredGraph;
    private Comparator comparator;
    private RendererFactory rendererFactory;
    Display display;

    public ItemRegistry(Graph graph) {
        setGraph(graph);
    }

    /** Makes a new item for each node and edge of the graph. */
    public void setGraph(Graph graph) {
        nodeItems.clear();
        nodeItemList.clear();
        edgeItemList.clear();
        for (Iterator it = graph.getNodes().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            NodeItem item = new NodeItem(this, node);
            nodeItems.put(node, item);
            nodeItemList.add(item);
        }
        for (Iterator it = graph.getEdges().iterator(); it.hasNext();) {
            Edge edge = (Edge) it.next();
            edgeItemList.add(new EdgeItem(this, edge, getNodeItem(edge.getFirstNode()),
                    getNodeItem(edge.getSecondNode())));
        }
    }

    public NodeItem getNodeItem(Node node) {
        return (NodeItem) nodeItems.get(node);
    }

    public List getNodeItems() {
        return nodeItemList;
    }

    public List getEdgeItems() {
        return edgeItemList;
    }

    public Tree getFilteredGraph() {
        return filteredGraph;
    }

    public void setFilteredGraph(Tree tree) {
        filteredGraph = tree;
    }

    /**
     * The comparator is only stored and nothing in this stub reads it, so items are drawn in graph
     * order; in prefuse it orders the items for drawing.
     */
    public void setItemComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public RendererFactory getRendererFactory() {
        return rendererFactory;
    }

    public void setRendererFactory(RendererFactory rendererFactory) {
        this.rendererFactory = rendererFactory;
    }

    public FocusSet getDefaultFocusSet() {
        return focusSet;
    }

    public Display getDisplay() {
        return display;
    }
}
