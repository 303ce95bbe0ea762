package fr.unice.bioinfo.allonto.datamodel;

import fr.unice.bioinfo.allonto.persistence.HibernateUtil;
import fr.unice.bioinfo.allonto.util.AllontoFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * A named node of the store. Its statements are quads (this, property, target, context); rdf:type
 * is held as the resource types. Storing a statement whose property has an inverse also stores
 * the inverse statement on the target, so that the graph can be walked both ways.
 */
public class Resource extends Entity {

	/** getTargets flag: also follow the properties stored as sub-properties of the property. */
	public static final int USE_SUBPROPERTIES = 1;
	/** getTargets flag: follow the property again from each target. */
	public static final int TRANSITIVE_SEARCH = 2;

	private String acc;
	private Resource inverse;
	private boolean namedProperty = true;
	private boolean transitive;
	/**
	 * Every statement whose subject is this resource. The inverse side of a statement lives in the
	 * target's own set.
	 */
	private Set/*<Quad>*/ quads = new HashSet();
	private Set/*<Resource>*/ resourceTypes = new HashSet();

	Resource() {
	}

	Resource( String acc ) {
		this.acc = acc;
	}

	public String getAcc() {
		return acc;
	}

	public String toString() {
		return acc;
	}

	/**
	 * The value of the name property when the resource has one, else its accession.
	 */
	public String getName() {
		try {
			Entity name = getTarget( AllontoFactory.getResourceFactory().getNameProperty() );
			// Falls back to the accession when there is no name target, or when the target is a
			// resource rather than a string value.
			return name instanceof StringValue ? ((StringValue)name).getValue() : acc;
		}
		catch ( AllontoException ae ) {
			// Unchecked, so that getName declares nothing. Only fetching the name property can
			// fail here.
			throw new IllegalStateException( ae.getMessage() );
		}
	}

	public Resource getInverse() {
		return inverse;
	}

	public void setInverse( Resource inverse ) {
		this.inverse = inverse;
	}

	public boolean hasInverse() {
		return inverse != null;
	}

	public void setNamedProperty( boolean namedProperty ) {
		this.namedProperty = namedProperty;
	}

	public void setTransitive( boolean transitive ) {
		this.transitive = transitive;
	}

	public Set getResourceTypes() {
		return resourceTypes;
	}

	public void addResourceType( Resource type ) {
		resourceTypes.add( type );
	}

	public void addTarget( Resource property, Entity target ) throws AllontoException {
		addTarget( property, target, null );
	}

	/**
	 * Stores (this, property, target, context) unless it is already stored, and, when the target
	 * is a resource and the property has an inverse, (target, inverse, this, context).
	 */
	public void addTarget( Resource property, Entity target, Resource context ) throws AllontoException {
		// The inverse statement gets the same context. When the property is its own inverse and
		// the target is this resource, the second store finds the first quad and adds nothing.
		store( property, target, context );
		if ( target instanceof Resource && property.getInverse() != null )
			((Resource)target).store( property.getInverse(), this, context );
	}

	/**
	 * A statement counts as stored when property and target match and both contexts are null or
	 * equal. The scan is linear in this resource's quads.
	 */
	private void store( Resource property, Entity target, Resource context ) throws AllontoException {
		for ( Iterator it = quads.iterator(); it.hasNext(); ) {
			Quad quad = (Quad)it.next();
			if ( quad.matches( property, target )
					&& ( context == null ? quad.getContext() == null : context.equals( quad.getContext() ) ) )
				return;
		}
		Quad quad = new Quad( this, property, target, context );
		try {
			// Saved before it joins the set, so a failed save leaves the in-memory statements
			// unchanged.
			HibernateUtil.currentSession().save( quad );
		}
		catch ( HibernateException he ) {
			throw new AllontoException( he.getMessage() );
		}
		quads.add( quad );
	}

	/**
	 * Removes (this, property, target) in every context, and the inverse statements.
	 */
	public void removeTarget( Resource property, Entity target ) throws AllontoException {
		// Unlike addTarget, this ignores contexts: every matching statement goes, whatever its
		// context.
		remove( property, target );
		if ( target instanceof Resource && property.getInverse() != null )
			((Resource)target).remove( property.getInverse(), this );
	}

	private void remove( Resource property, Entity target ) throws AllontoException {
		try {
			for ( Iterator it = quads.iterator(); it.hasNext(); ) {
				Quad quad = (Quad)it.next();
				if ( quad.matches( property, target ) ) {
					HibernateUtil.currentSession().delete( quad );
					// Removing through the iterator is what allows deleting while walking the set.
					// If a delete fails part way, the quads already deleted stay out of the set.
					it.remove();
				}
			}
		}
		catch ( HibernateException he ) {
			throw new AllontoException( he.getMessage() );
		}
	}

	/**
	 * Every property of this resource's statements, with its targets.
	 */
	public Map getArcs() {
		// One entry per property, in the iteration order of the quad set, which a hash set does
		// not fix.
		Map arcs = new LinkedHashMap();
		for ( Iterator it = quads.iterator(); it.hasNext(); ) {
			Quad quad = (Quad)it.next();
			Set targets = (Set)arcs.get( quad.getProperty() );
			if ( targets == null )
				arcs.put( quad.getProperty(), targets = new LinkedHashSet() );
			targets.add( quad.getTarget() );
		}
		return arcs;
	}

	public Entity getTarget( Resource property ) {
		Set targets = getTargets( property );
		// With several targets, which one comes back depends on set order. Null when there is
		// none.
		return targets == null ? null : (Entity)targets.iterator().next();
	}

	/**
	 * The targets of this resource through the property, or null when there is none.
	 */
	public Set getTargets( Resource property ) {
		return getTargets( property, 0 );
	}

	public Set getTargets( Set/*<Resource>*/ properties ) {
		Set targets = new LinkedHashSet();
		collect( properties, false, targets );
		// Null rather than an empty set when nothing matched, as for the other getTargets.
		return targets.isEmpty() ? null : targets;
	}

	/**
	 * Example: with a p b and b p c, flags 0 give {b} and TRANSITIVE_SEARCH gives {b, c}. With
	 * USE_SUBPROPERTIES, statements through any sub-property of p count as p.
	 */
	public Set getTargets( Resource property, int flags ) {
		Set properties = new HashSet();
		properties.add( property );
		if ( ( flags & USE_SUBPROPERTIES ) != 0 )
			addSubProperties( property, properties );
		Set targets = new LinkedHashSet();
		collect( properties, ( flags & TRANSITIVE_SEARCH ) != 0, targets );
		return targets.isEmpty() ? null : targets;
	}

	/**
	 * Breadth-first walk from this resource. A target joins the work list only the first time it
	 * enters the result, so cycles end. String values are collected but never followed. This
	 * resource is in the result only when a statement leads back to it.
	 */
	private void collect( Set properties, boolean transitive, Set targets ) {
		List todo = new ArrayList();
		todo.add( this );
		for ( int i = 0; i < todo.size(); i++ ) {
			for ( Iterator it = ((Resource)todo.get( i )).quads.iterator(); it.hasNext(); ) {
				Quad quad = (Quad)it.next();
				if ( properties.contains( quad.getProperty() ) && targets.add( quad.getTarget() )
						&& transitive && quad.getTarget() instanceof Resource )
					todo.add( quad.getTarget() );
			}
		}
	}

	/**
	 * Adds the resources stored as sub-properties of the property, and theirs in turn.
	 */
	private static void addSubProperties( Resource property, Set properties ) {
		try {
			Resource subPropertyOf = AllontoFactory.getResourceFactory().getSubPropertyProperty();
			Session sess = HibernateUtil.currentSession();
			// Matches by id, so the property and the sub-property property must already have been
			// saved.
			Query q = sess.createQuery( "select q.subject from Quad q where q.property.id = :p and q.target.id = :t" );
			q.setLong( "p", subPropertyOf.getId().longValue() );
			q.setLong( "t", property.getId().longValue() );
			for ( Iterator it = q.list().iterator(); it.hasNext(); ) {
				Resource sub = (Resource)it.next();
				// The add guard stops cycles in the sub-property chain. Example: q a sub-property
				// of p and r of q give {p, q, r} for p.
				if ( properties.add( sub ) )
					addSubProperties( sub, properties );
			}
		}
		catch ( Exception e ) {
			// Turns every failure, checked or not, into an unchecked one, so getTargets declares
			// no exception.
			throw new IllegalStateException( e.getMessage() );
		}
	}

	private void setAcc( String acc ) {
		this.acc = acc;
	}

	private boolean isNamedProperty() {
		return namedProperty;
	}

	private boolean isTransitive() {
		return transitive;
	}

	private Set getQuads() {
		return quads;
	}

	private void setQuads( Set quads ) {
		this.quads = quads;
	}

	private void setResourceTypes( Set resourceTypes ) {
		this.resourceTypes = resourceTypes;
	}
}
