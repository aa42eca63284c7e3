/*
 * Loads the RDF schemas listed in ./Paths.txt into one model and checks them at construction,
 * ending the process if they fail. It then validates the RDF files that Convertor writes against
 * that model. The constructor reads the path triples, fills the paired lists that Convertor uses
 * for its xmlns declarations, and calls validateRdfs, which builds model; validate relies on that
 * model.
 */
import gr.forth.ics.swkm.model2.Model;
import gr.forth.ics.swkm.model2.ModelBuilder;
import gr.forth.ics.swkm.model2.io.Format;
import gr.forth.ics.swkm.model2.io.RdfIO;
import gr.forth.ics.swkm.model2.validation.ValidationHandler;
import gr.forth.ics.swkm.model2.validation.ValidationProblem;
import gr.forth.ics.swkm.model2.validation.Validator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RdfsParser{

	public ArrayList<String> uri;
	public ArrayList<String> namespace;
	ArrayList<String> filerdfs=new ArrayList<String>();
	/**
	 * validate reads into this same model each time; only validateRdfs builds it.
	 */
	Model model ;
 
	
	public boolean validate(String file) throws FileNotFoundException, IOException {
		
	    RdfIO.read (new java.io.File (file), Format.RDFXML).withBase (file).into (model);
	    // A one-element array lets the anonymous handler set the result.
	    final boolean[] errors = {false};
	    Validator.defaultValidator().validate (model, new ValidationHandler() {      
	        int count=1;
	        public void handleError (ValidationProblem p) { 	        	
	            System.out.println(count+ ") " + p);
	            count++;
	            errors[0]=true;
	        }
	        public void handleWarning (ValidationProblem w) {
	            System.out.println("Warning: " + w);
	        }
	      });  
	    return(errors[0]);
	}
	
	
	/**
	 * Each schema file is read with its own base uri. Any exception is printed and makes the
	 * result true, as an error does.
	 */
	public boolean validateRdfs() {
		final boolean errors[] = {false};
		
		try {
		model = ModelBuilder.newSparse().withTypeInference().build();
		for (int i=0; i<uri.size(); i++) {
			RdfIO.read (new java.io.File(filerdfs.get(i)), Format.RDFXML).withBase(uri.get(i)).into (model);
	     }
		
	    Validator.defaultValidator().validate (model, new ValidationHandler() {      
	        int count=1;
	        public void handleError (ValidationProblem p) {  	        	
	            System.out.println(count+ ") " + p);
	            count++;
	            errors[0]=true;
	        }
	        public void handleWarning (ValidationProblem w) {
	            System.out.println("Warning: " + w);
	        }
	      });
		} catch (Exception e) {
			System.out.println("Read/Validate Exception "+ e );
			errors[0]=true;
		}
	    return(errors[0]);
	}

	
	public RdfsParser() {

		uri = new ArrayList<String>();
		namespace = new ArrayList<String>();

		// each entry is a triple: schema file, base uri, namespace prefix
		ArrayList<String> mesa=read_paths("./Paths.txt");
		
		// Steps by three; a value count not divisible by three throws at get(i+1) or get(i+2).
		for (int i=0; i<mesa.size(); i+=3) {
			filerdfs.add(mesa.get(i));
			uri.add(mesa.get(i+1));
			namespace.add(mesa.get(i+2));
		}
		
		// Schema errors or a read failure end the program before any conversion.
		if (validateRdfs()) {
			System.exit(0);
		}
	}
	
	/**
	 * Reads key = value lines and keeps only the values, in file order.
	 */
	private ArrayList<String> read_paths(String filename){
		String line;
		ArrayList<String> array = new ArrayList<String>();
		
		try {
			FileInputStream fs= new FileInputStream(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(fs));

			line = br.readLine();
			while (line != null) {
				// Lines containing %% anywhere, and blank lines, are skipped.
				if (line.contains("%%") || line.trim().length()==0) {
					line = br.readLine();
					continue;
				}
				else
					array.add(line.split("=")[1].trim());
				line = br.readLine();
			}
			br.close();
		} catch (Exception e) {
			System.out.println("Reading Paths failed "+ e);
			JOptionPane.showMessageDialog(new JFrame(), "Path file incorrect");
			System.exit(0);
		}
		return array;
	}
	
}
