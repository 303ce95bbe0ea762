/*
 * Stand-in for the RDQL query class of Jena 2.4 and before, which no registry serves: parses the
 * query with ARQ's RDQL syntax and gives its triple patterns and result variables.
 */
package com.hp.hpl.jena.rdql;

import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementVisitorBase;
import com.hp.hpl.jena.sparql.syntax.ElementWalker;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final com.hp.hpl.jena.query.Query query;
    private final List triplePatterns = new ArrayList();

    public Query(String rdql) {
        query = QueryFactory.create(rdql, Syntax.syntaxRDQL);
        ElementWalker.walk(query.getQueryPattern(), new ElementVisitorBase() {
            public void visit(ElementTriplesBlock block) {
                triplePatterns.addAll(block.getPattern().getList());
            }
        });
    }

    /** The triple patterns (com.hp.hpl.jena.graph.Triple), in the order written. */
    public List getTriplePatterns() {
        return triplePatterns;
    }

    /** The selected variable names, without '?'. */
    public List getResultVars() {
        return query.getResultVars();
    }
}
