/*
 * A literal entity whose text is its value. ResourceFactory.getStringValue looks one up by that
 * text and can save a new one.
 */
package fr.unice.bioinfo.allonto.datamodel;

/**
 * A literal of the store.
 */
public class StringValue extends Entity {

	private String value;

	StringValue() {
	}

	public StringValue( String value ) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	private void setValue( String value ) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
