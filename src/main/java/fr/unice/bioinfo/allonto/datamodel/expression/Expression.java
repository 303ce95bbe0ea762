package fr.unice.bioinfo.allonto.datamodel.expression;

import fr.unice.bioinfo.allonto.datamodel.Entity;
import fr.unice.bioinfo.allonto.datamodel.Resource;

/**
 * A condition on a resource: its property has the given value.
 */
public class Expression {

	private final Resource property;
	private final Entity value;

	/**
	 * Instances come only from eq, which pairs a property with the value it must have.
	 */
	private Expression( Resource property, Entity value ) {
		this.property = property;
		this.value = value;
	}

	public static Expression eq( Resource property, Entity value ) {
		return new Expression( property, value );
	}
}
