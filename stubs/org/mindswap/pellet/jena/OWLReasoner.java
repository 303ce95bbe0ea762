/*
 * Stand-in for Pellet 1's OWLReasoner, which no registry serves: hands on to the served Pellet 2,
 * which reasons over the statements read.
 */
package org.mindswap.pellet.jena;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import org.mindswap.pellet.KnowledgeBase;

public class OWLReasoner {
    private OntModel model;

    /** Reads the ontology at the URL. */
    public void load(String url) {
        model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        model.read(url);
    }

    /** Pellet's knowledge base over the statements read, prepared and classified. */
    public KnowledgeBase getKB() {
        PelletInfGraph graph = (PelletInfGraph) ModelFactory.createInfModel(
                PelletReasonerFactory.theInstance().create(), model).getGraph();
        graph.prepare();
        KnowledgeBase kb = graph.getKB();
        kb.classify();
        return kb;
    }

    /** The statements as read. */
    public Model getModel() {
        return model;
    }
}
