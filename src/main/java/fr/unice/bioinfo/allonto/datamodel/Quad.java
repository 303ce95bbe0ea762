/*
 * Holds one stored statement row. Resource.store creates it, saves it and keeps it in the
 * subject's quad set. Resource.remove matches and deletes it. OwlQuery reads its four fields back
 * as a result row.
 */
package fr.unice.bioinfo.allonto.datamodel;

/**
 * One stored statement: subject, property, target and an optional context.
 */
public class Quad {

	private Long id;
	private Resource subject;
	private Resource property;
	private Entity target;
	private Resource context;

	/**
	 * No-argument constructor for Hibernate, which creates persistent objects through one before
	 * filling their fields.
	 */
	Quad() {
	}

	Quad( Resource subject, Resource property, Entity target, Resource context ) {
		this.subject = subject;
		this.property = property;
		this.target = target;
		this.context = context;
	}

	/**
	 * Compares property and target by Entity.equals, that is by id, and ignores subject and
	 * context. Resource.store adds its own context check on top.
	 */
	boolean matches( Resource p, Entity t ) {
		return property.equals( p ) && target.equals( t );
	}

	public Resource getSubject() {
		return subject;
	}

	public Resource getProperty() {
		return property;
	}

	public Entity getTarget() {
		return target;
	}

	public Resource getContext() {
		return context;
	}

	private Long getId() {
		return id;
	}

	private void setId( Long id ) {
		this.id = id;
	}

	private void setSubject( Resource subject ) {
		this.subject = subject;
	}

	private void setProperty( Resource property ) {
		this.property = property;
	}

	private void setTarget( Entity target ) {
		this.target = target;
	}

	private void setContext( Resource context ) {
		this.context = context;
	}
}
