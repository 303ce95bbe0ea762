/*
 * Imports the LUBM sample with USE_INFERENCE set, then runs the same statement checks as the plain
 * import. It also checks facts that come from the reasoner, such as headOf as a sub-property of
 * worksFor and GraduateStudent under Student. ImportOwlModel.main reads OWL_FILE and USE_INFERENCE
 * from system properties, and these stay set for the rest of the JVM.
 */
package fr.unice.bioinfo.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.bioinfo.allonto.datamodel.Resource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The import of the LUBM sample through Pellet.
 */
public class ImportInferenceTest {

	@BeforeClass
	public static void importSample() throws Exception {
		System.setProperty( "OWL_FILE", "file:src/test/resources/lubm.owl" );
		System.setProperty( "USE_INFERENCE", "true" );
		ImportOwlModel.main( new String[0] );
	}

	@Test
	public void storesStatementsInversesTypesAndContexts() throws Exception {
		ImportOwlModelTest.checkStatements();
	}

	@Test
	public void storesTheReasonersHierarchiesAndInverses() throws Exception {
		Resource worksFor = ImportOwlModelTest.res( ImportOwlModelTest.UB + "worksFor" );
		Resource headOf = ImportOwlModelTest.res( ImportOwlModelTest.UB + "headOf" );
		assertTrue( headOf.getTargets( ImportOwlModelTest.factory.getSubPropertyProperty() ).contains( worksFor ) );
		// The inverse made for a property is named after it with INT appended.
		assertEquals( ImportOwlModelTest.UB + "worksForINT", worksFor.getInverse().getAcc() );
		// the sample gives this link only through Student's definition and a restriction
		Resource student = ImportOwlModelTest.res( ImportOwlModelTest.UB + "GraduateStudent" );
		assertTrue( student.getTargets( ImportOwlModelTest.factory.getSubClassProperty() )
				.contains( ImportOwlModelTest.res( ImportOwlModelTest.UB + "Student" ) ) );
	}
}
