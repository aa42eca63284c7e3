// Stand-in for the SWKM library, which no registry serves: receives what the Validator finds.
package gr.forth.ics.swkm.model2.validation;

public interface ValidationHandler {

	void handleError(ValidationProblem p);

	void handleWarning(ValidationProblem w);
}
