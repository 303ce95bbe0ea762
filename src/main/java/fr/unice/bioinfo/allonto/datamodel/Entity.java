package fr.unice.bioinfo.allonto.datamodel;

/**
 * Persistent root of the store: a resource or a string value. Two entities are equal when they
 * have the same id, so entities read in different sessions compare as the same.
 */
public abstract class Entity {

	private Long id;

	public Long getId() {
		return id;
	}

	private void setId( Long id ) {
		this.id = id;
	}

	public boolean equals( Object o ) {
		// An entity with no id yet equals only itself, so two unsaved entities never compare
		// equal.
		return o == this || ( id != null && o instanceof Entity && id.equals( ((Entity)o).id ) );
	}

	public int hashCode() {
		// The hash changes from identity to the id's hash once an id is set. An entity should
		// therefore be saved before it becomes a hash set member or a map key.
		return id == null ? System.identityHashCode( this ) : id.hashCode();
	}
}
