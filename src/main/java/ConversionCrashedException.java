/**
 * Checked exception keeping its message only in its own field, read back through getError.
 */
@SuppressWarnings("serial")
public class ConversionCrashedException extends Exception {

	private String errormsg;
		
	public ConversionCrashedException(String errormsg){
		this.errormsg=errormsg;
	}
	
	public String getError() {
		return errormsg;
	}
}
