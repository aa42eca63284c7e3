/*
 * Swing window that collects an input path and an output folder, runs Convertor.convert when
 * Convert is pressed, and logs each result in a status area. actionPerformed tells the controls
 * apart by their action commands. Choosing or typing the input sets inputdir and files, and files
 * is null when the input is not a folder, which selects single-file conversion. Constructing the
 * window creates the Convertor, which loads and checks the schemas listed in ./Paths.txt before
 * the window is shown.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class GUI extends JFrame implements ActionListener {

	JTextField inputFolder = new JTextField(20);
 	JTextField outputFolder = new JTextField(13);
 	JTextArea statusText = new JTextArea("", 5, 30);
 	
 	JButton inBrowse = new JButton("Browse");
 	JButton outBrowse = new JButton("Browse");
 	JButton convert = new JButton("Convert");
 	
 	
   	JPanel inPanel = new JPanel();
   	JPanel outPanel = new JPanel();
   	JPanel statusPanel = new JPanel();
   	
	JFileChooser fcin=new JFileChooser();
	JFileChooser fcout=new JFileChooser();
   	
	 /**
	  * Set by Enter in the input field or by Browse; it may be a file or a folder.
	  */
	 File inputdir;
	 File outputdir;
	 /**
	  * Names in inputdir that MyFileNameFilter accepts; null when inputdir is not a readable
	  * folder, which Convert treats as a single file.
	  */
	 String[] files;
	 
   	/**
   	 * Log that grows over every conversion of the session and is never cleared.
   	 */
   	String outputText;
  	/**
  	 * Kept for the whole run; convert is static, but creating this sets Convertor's shared
  	 * RdfsParser.
  	 */
  	Convertor convertor;
  	public GUI() {
  		super("CIDOC CRM: XML-to-RDF");
    	setLayout(new BorderLayout());   	

 	   	
 		inPanel.setBorder(BorderFactory.createTitledBorder("XML Input File/Folder"));
 		outPanel.setBorder(BorderFactory.createTitledBorder("RDF Output Folder"));
 		statusPanel.setBorder(BorderFactory.createTitledBorder("Conversion Status"));

 		// BorderLayout puts the input at the top, the output in the middle, the Convert button at
 		// the right and the status below.
 		add(inPanel, BorderLayout.NORTH);
 		add(outPanel, BorderLayout.CENTER);
 		add(convert, BorderLayout.EAST);
 		add(statusPanel, BorderLayout.SOUTH);
	    

	    inputFolder.addActionListener(this);
	    inputFolder.setActionCommand("selectedInFolder");
	    
	    
	    outputFolder.addActionListener(this);
	    outputFolder.setActionCommand("selectedOutFolder");

	    statusText.setBounds(20, 20, 20, 20);
	    statusText.setText("Select Input folder.\nIf no output is specified same folder will be used");
 		    
	    inBrowse.addActionListener(this);
	    inBrowse.setActionCommand("pressedInBrowse");
	    
	    outBrowse.addActionListener(this);
	    outBrowse.setActionCommand("pressedOutBrowse");

	    convert.addActionListener(this);
	    convert.setActionCommand("Convert");
	    

	    inPanel.add(inputFolder);
	    inPanel.add(inBrowse);
	    
	    outPanel.add(outputFolder);
	    outPanel.add(outBrowse);
	    
	    fcin.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    // Directories stay visible in the chooser alongside .xml files.
	    FileNameExtensionFilter filter = new FileNameExtensionFilter("XML Files", "xml");
	    fcin.setFileFilter(filter);
	    
	    fcout.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	    
	    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    
		outputText="";
	    statusPanel.add(new JScrollPane(statusText));	    
	    // May end the program if ./Paths.txt is unreadable or its schemas fail validation.
	    convertor=new Convertor ();
    }
      
   /**
    * Builds, sizes and shows the window.
    */
   public static void showGUI(){
     	
		GUI tGUI=new GUI();
		tGUI.pack();
        tGUI.setVisible(true);
        
    
    }
   

	public void actionPerformed(ActionEvent e){
	    // Enter in either field takes the typed path as Browse takes the chosen file.
	    if("selectedInFolder".equals(e.getActionCommand())){
	    	// A typed path that is not a folder gives files null, the single-file case.
	    	inputdir = new File(inputFolder.getText());
	    	files=inputdir.list( new MyFileNameFilter() );
	    	inputFolder.setText(inputdir.getAbsolutePath());
	    	this.pack();
	    }
	    
	    if("selectedOutFolder".equals(e.getActionCommand())){
	    	outputdir = new File(outputFolder.getText());
	    }
	    
	    if ("pressedInBrowse".equals(e.getActionCommand()))
	    {
	    	int returnVal = fcin.showOpenDialog(this);
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            inputdir = fcin.getSelectedFile();
	            files=inputdir.list( new MyFileNameFilter() );
	   	        inputFolder.setText(inputdir.getAbsolutePath());
	        } 
	        // Cancel keeps the earlier choice.
	        this.pack();
         }
	    
	    if ("pressedOutBrowse".equals(e.getActionCommand()))
	    {
	    	int returnVal = fcout.showOpenDialog(this);
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            outputdir = fcout.getSelectedFile();
	            outputFolder.setText(outputdir.getAbsolutePath());
	        } 
	        this.pack();
         }
	    
	    
	    if ("Convert".equals(e.getActionCommand()))
        {
	    	 
	    	 if(inputdir==null) {
	    		 statusText.setText("Select input folder please!");
	    		 return;
	    	 } 	    	 
	    	 // The default output is taken for this press only; outputdir stays as the user set it.
	    	 File outdir=outputdir;
	    	 
	    	 if (files==null) {
	    	       try {
						// For one file the output defaults to the folder holding it.
						if (outdir==null)
							outdir=inputdir.getParentFile();
						outputText=outputText+"Converting "+inputdir.getName()+"...";
						statusText.setText(outputText);
		 	    		// Passes the bare file name plus its folder, which convert joins; true
		 	    		// means the written RDF failed validation.
		 	    		if (convertor.convert(inputdir.getName(), inputdir.getParentFile().getAbsolutePath(), outdir.getAbsolutePath()))
		 	    			outputText=outputText+"\nConversion completed with parsing errors...\nAll following conversions will be wrong.\nPlease restart!\n";		 	    			
		 	    		else
		 	    			outputText=outputText+"\nConversion completed successfully\n";
		 	    		statusText.setText(outputText);	    		
		 	    		this.pack();
					} catch (ConversionCrashedException e1) {
 		 	    		outputText=outputText +"Conversion FAILED!\n";
						statusText.setText(outputText);	    		
		 	    		this.pack();
 					}
		 	    	    
	    	 } else {
 	    		 // For a folder, the output defaults to the folder itself.
 	    		 if (outdir==null) {
 	    			 outdir = inputdir;
 	    		 }
	    		 // Each listed name is converted from inputdir into outdir.
	    		 for (int i=0; i<files.length;i++) {
	    		 
	    			try {
 	    				outputText=outputText+"Converting "+files[i]+"...";
	    		 		statusText.setText(outputText);
	    			//checking for conversion errors and flagging
	    		 		if (convertor.convert(files[i],inputdir.getAbsolutePath(), outdir.getAbsolutePath()))
	    		 			outputText=outputText +"\nConversion completed with parsing errors...\nAll following conversions will be wrong.\nPlease restart!\n";		 	    			
	    	 			else
 		 	    		outputText=outputText +"\nConversion completed successfully\n";
	    	 				statusText.setText(outputText);	    		
		 	    		this.pack();
					} catch (ConversionCrashedException e1) {
 		 	    		outputText=outputText +"Conversion FAILED!\n";
						statusText.setText(outputText);	    		
		 	    		this.pack();
					}
	    		 }  
	    	 }
 	    	// The separator closes the log entry of this press.
 	    	outputText=outputText+"---------------\n";
    		statusText.setText(outputText);
         }
    }
	public static void main(String[] args) {
		showGUI();
	}
}
