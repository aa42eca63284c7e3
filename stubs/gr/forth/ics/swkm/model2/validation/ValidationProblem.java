// Stand-in for the SWKM library, which no registry serves: one problem the Validator found.
package gr.forth.ics.swkm.model2.validation;

public class ValidationProblem {

	private final String text;

	ValidationProblem(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
