/*
 * Turns one XML file into an RDF/XML file and has RdfsParser validate the result. convert parses
 * the input with DOM, writes the rdf:RDF header with one xmlns per prefix from rdfsparser, and
 * passes the document to traverse_dom, which walks it recursively. Elements whose names begin with
 * P, L, E, CL or R go to found_identifier, found_STRING_elem or found_only_text, which write their
 * content and call traverse_dom again for the children. All state is static: the constructor must
 * run before convert to set rdfsparser, and pinakasUUIDs keeps uuids across every file of the run.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Convertor  {

	static Document document;
    /**
     * Set only by the constructor; convert uses its prefix lists and its validate method.
     */
    static RdfsParser rdfsparser;	
    
    /**
     * Rows of {identifier text, class name, uuid}. The list is never cleared, so one identifier
     * and class keep one uuid across all files converted in the process.
     */
    static ArrayList<String[]> pinakasUUIDs=new ArrayList<String[]>();  
    
	public Convertor() {
		rdfsparser= new RdfsParser();	
	 }

	/**
	 * Returns true only when the written RDF fails validation; parse and I/O problems are printed
	 * and give false. Paths are joined with File.separator. The output name replaces the literal
	 * text ".xml" with ".rdf", e.g. "data.xml" becomes "data.rdf".
	 */
	public static boolean convert(String in, String pathin, String pathout) throws ConversionCrashedException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		boolean errors=false;
		PrintWriter out=null;
		
	    try {
	        // external entities and DTDs are not resolved
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
	        document = builder.parse( new File(pathin + File.separator + in) );
	 
	        // false overwrites rather than appends, and the text is written as UTF-8.
	        OutputStreamWriter outfileout= new OutputStreamWriter(new FileOutputStream(pathout + File.separator + in.replace(".xml", ".rdf"), false), "UTF8");
	   	    // println autoflushes, so the closing tag is already in the file before validate reads
	   	    // it.
	   	    out = new PrintWriter(outfileout, true);
	   	    
	   	    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
	   		"<rdf:RDF xml:lang=\"en\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" " +
	   		"xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"");
	   	    
	   	    for (int i=0; i<rdfsparser.uri.size(); i++) {
	   	    	out.println("  xmlns:" + rdfsparser.namespace.get(i) + "= \"" + rdfsparser.uri.get(i)+ "\"");
	   	    }
	   	    out.println(">\n");

	        NodeList root = document.getChildNodes();
	        traverse_dom(root,0,out);
	        
	        out.println("</rdf:RDF>");
	               
	        System.out.println(pathout + File.separator + in.replace(".xml", ".rdf")+ "\n\n\n");   	        
	        if (errors= rdfsparser.validate(pathout + File.separator + in.replace(".xml", ".rdf")))
	        	System.out.println("\n\nerrors in " +pathout + File.separator+ in.replace(".xml", ".rdf")+ "\n\n\n");   	        

	    } 
	    catch (SAXException sxe) {
	        Exception  x = sxe;
	        if (sxe.getException() != null)
	            x = sxe.getException();
	        System.out.println("***Convert: Error generated during parsing --->"+x+"\n\n");   
	    }
	    catch (ParserConfigurationException pce) {
	    	System.out.println("***Convert: Parser with specified options can't be built --->"+pce+"\n\n");   	    	 
	    }
	    catch (IOException ioe) {
	    	System.out.println("***Convert: I/O error ---> "+ioe+"\n\n");   	    	 
	    }
	    finally {
	    	if (out!=null)
	    		out.close();
	    }
	    return errors;
	}
	
	/**
	 * Writes RDF for a list of siblings at the given tab depth. A matched element gets tags (E
	 * names get none) and its content from one found_* method, which recurses. Any other non-text
	 * node writes nothing, but its children are walked one level deeper.
	 */
	public static void traverse_dom(NodeList nodeslist, int depth, PrintWriter out) throws ConversionCrashedException {
		        
		for (int i=0;i<nodeslist.getLength();i++) {
					
			Node searchedbyelem=nodeslist.item(i);
			NodeList nodenum;
			
			if (searchedbyelem.getNodeName().compareTo("#text")==0)
				continue;

			// Only the leading letters count: "P14_x" or "CL1" match, while "C1" or "in_class" do
			// not.
			if ((searchedbyelem.getNodeName().charAt(0)=='P' || searchedbyelem.getNodeName().charAt(0)=='L' || 
				 searchedbyelem.getNodeName().charAt(0)=='E' || searchedbyelem.getNodeName().startsWith("CL") ||
				 searchedbyelem.getNodeName().charAt(0)=='R')) {
				
				if ( searchedbyelem.getNodeName()	.charAt(0)!='E') {	
				
					for (int k=0; k<depth;k++) {
						out.print("\t");
					}			
					out.print("<"+find_namespace(searchedbyelem.getNodeName())+":"+format_string(searchedbyelem.getNodeName()));
	
					if(searchedbyelem.hasAttributes()) {
						for (int k=0;k<searchedbyelem.getAttributes().getLength();k++){
							out.print(" ");
							out.print(searchedbyelem.getAttributes().item(k).getNodeName()+"=\""+escape_xml(searchedbyelem.getAttributes().item(k).getNodeValue())+"\"");
						}
							
					}
					out.print(">\n");				
				}
									
				Node elemid,elemclass;
				elemid=find_identifier(searchedbyelem);
				// The search starts at the first child; an element with no child has no class.
				Node first=searchedbyelem.getFirstChild();
				// find_next_class looks only past its argument, so a first child named in_class
				// has to be tested here.
				elemclass=(first==null || first.getNodeName().compareTo("in_class")==0) ? first : find_next_class(first);
			        
				int numofclasses=0;
				nodenum=searchedbyelem.getChildNodes();
				for (int i1=0; i1<nodenum.getLength(); i1++) {
					if (nodenum.item(i1).getNodeName().compareTo("in_class")==0)
						numofclasses++;
				}
				
				// Identifier wins over String, which wins over leading text; with none of them the
				// children are not visited at all.
				if (elemid!=null)   
		        	found_identifier(searchedbyelem, elemid, elemclass, depth, out, numofclasses);    		 
		         else	
		        	 if (find_string(searchedbyelem)!=null)
		        		 found_STRING_elem(searchedbyelem,depth,out);
		        	 else
		        		 if (find_nonempty_string(searchedbyelem.getFirstChild())!=null)
		        		 	found_only_text(searchedbyelem,depth,out);
		
				if ( searchedbyelem.getNodeName()	.charAt(0)!='E') {					
					
					for (int k=0; k<depth;k++) {
						out.print("\t");
					}			
					out.print("</"+find_namespace(searchedbyelem.getNodeName())+":"+format_string(searchedbyelem.getNodeName())+">\n");
					
				}
				out.flush();
		        continue;
			} 
			// Unmatched elements, the root among them if its name does not match, add a depth
			// level but write no tags.
			traverse_dom(searchedbyelem.getChildNodes(),depth+1,out);		
		}	
	}

	public static void found_identifier(Node elemname, Node elemid, Node elemclass, int depth, PrintWriter out, int numofclasses) throws ConversionCrashedException {
	
		Node classname=elemclass;
		Node previousclass = classname;
		
		while(classname!=null) {
			if (classname!=elemclass) {
				for (int i1=0; i1<depth+1;i1++) {
					out.print("\t");
				}
				
				out.print("</"+find_namespace(get_value(previousclass))+":"+format_string(get_value(previousclass))+">\n");
				
				for (int i1=0; i1<depth;i1++) {
					out.print("\t");
				}			
				
				out.print("</"+find_namespace(elemname.getNodeName())+":"+format_string(elemname.getNodeName())+">\n");
				
				for (int i1=0; i1<depth;i1++) {
					out.print("\t");
				}			
				out.print("<"+find_namespace(elemname.getNodeName())+":"+format_string(elemname.getNodeName())+">\n");
				
			}
		
			for (int i1=0; i1<depth+1;i1++) {
				out.print("\t");
			}
			String keimeno=get_value(elemid);
			
			String lowercase=keimeno.toLowerCase();
			if ( (lowercase.contains("http://") || lowercase.contains("ftp://") || lowercase.contains("file://") ||  lowercase.contains("uuid:") || lowercase.contains("urn:") || lowercase.contains("guid:"))) {
				out.print("<"+find_namespace(get_value(classname))+":"+format_string(get_value(classname))+" rdf:about=\"" + format_string(keimeno) + "\">\n");
			} else {
				String[] pinakas={keimeno, get_value(classname), ""};
				String uuid=null;
				
				// With one class, a row matches on the identifier plus either the same class or a
				// stored class of "".
				if (numofclasses==1)
					uuid=checkDuplicate(pinakas,"");			    	
			    else {
					// With several classes the previous class also matches, so the classes of one
					// element share a uuid. E.g. "Rome" with A then B and no earlier Rome row: A
					// finds nothing and gets a new uuid, then B matches row Rome/A and reuses it.
					uuid=checkDuplicate(pinakas, get_value(previousclass));
					// Setting pinakas[2] below still updates this row, because the list holds the
					// same array.
					pinakas[2]=uuid;
					pinakasUUIDs.add(pinakas);
				}
			    
				// No match: the row gets a random uuid. In the several-class case the same array
				// is then listed twice.
				if (uuid.equals("")) {
					pinakas[2]=giveRandomUUID();
					uuid= "uuid:" + pinakas[2];
				    pinakasUUIDs.add(pinakas);
				}
				else
					uuid="uuid:"+uuid;
				
				// The label is written escaped, without format_string.
				out.print("<"+find_namespace(get_value(classname))+":"+format_string(get_value(classname))+" rdf:about=\""+format_string(uuid)+"\" rdfs:label=\""+escape_xml(keimeno)+"\">\n");
			}
			// keep the previous class to close it before the next one
			previousclass=classname;
			classname=find_next_class(classname);
		}
		out.flush();
		traverse_dom(elemname.getChildNodes(), depth+1, out);
		
		for (int i1=0; i1<depth+1;i1++) {
			out.print("\t");
		}
		// previousclass now holds the last class, whose node is still open. With no in_class it is
		// null and the tag gets get_value's marker text.
		out.print("</"+find_namespace(get_value(previousclass))+":"+format_string(get_value(previousclass))+">\n");
	}
	
	/**
	 * Prints the String child's text, escaped, one level deeper, then walks all children; the
	 * caller has already checked that find_string is not null.
	 */
	public static void found_STRING_elem(Node mainelem, int depth, PrintWriter out) throws ConversionCrashedException {
		Node strval;
		strval=find_string(mainelem);
	
		for (int i1=0; i1<depth+1;i1++) {
			out.print("\t");
		}		
		
		out.print(" "+escape_xml(strval.getNodeValue())+"\n");		
		
		traverse_dom(mainelem.getChildNodes(),depth+1,out);
	}

	public static void found_only_text(Node mainelem, int depth, PrintWriter out) throws ConversionCrashedException {
		Node strval;
		strval=find_nonempty_string(mainelem.getFirstChild());
	
		for (int i1=0; i1<depth+1;i1++) {
			out.print("\t");
		}		
		
		out.print(" "+escape_xml(strval.getNodeValue())+"\n");		
		
		traverse_dom(mainelem.getChildNodes(),depth+1,out);
	}

	public static Node find_identifier(Node elem) {
		
		Node temp;
		
		for (temp=elem.getFirstChild(); temp!=null; temp=temp.getNextSibling())
			if (temp.getNodeName().compareTo("Identifier")==0)
				return temp;
		return null;
	}
	
	/**
	 * Only the first String child is tried; blank text there gives null even if a later String has
	 * text.
	 */
	public static Node find_string(Node elem) {
		
		Node temp;
		
		for (temp=elem.getFirstChild(); temp!=null; temp=temp.getNextSibling())
			if (temp.getNodeName().compareTo("String")==0)
				return (find_nonempty_string(temp.getFirstChild()));
		
		return null;
	}

	/**
	 * Skips blank text siblings and returns the first text with content, but returns null at the
	 * first non-text node: ["\n ", "Rome"] gives "Rome", while ["\n ", <P1>, "Rome"] gives null.
	 */
	public static Node find_nonempty_string(Node elem) {
		
		Node temp;
		
		for (temp=elem; temp!=null; temp=temp.getNextSibling()) {
			if (temp.getNodeName().compareTo("#text")!=0)
				return null;
			else {
				if (temp.getNodeValue().trim().length()==0) {
					continue;
				}
				return temp;
			}
		}	
		return null;
	}

	
	public static Node find_next_class(Node elem) {
		
		Node temp;
		
		for (temp=elem.getNextSibling(); temp!=null; temp=temp.getNextSibling()) {
			if (temp.getNodeName().compareTo("in_class")==0)
				return temp;
		}
		return null;
	}
	
	/**
	 * Returns the comma-separated parts, untrimmed, or null when there is no comma. The -1 limit
	 * keeps empty trailing parts, e.g. "A, B," gives ["A", " B", ""].
	 */
	public static String[] is_multiple_instantiation(String cl) {
	
		if (cl.indexOf(",")!= -1) {
			System.out.println("multiclass"+cl);
			String[] classes_array= cl.split(",", -1);
			System.out.println("multinodes"+classes_array[0].trim()+classes_array[1].trim());
			return classes_array;
		}
		return null;
	}
	
	public static String format_string(String toFormat) {

		// E.g. " Man Made Object " gives "Man_Made_Object"; markup is escaped as in escape_xml.
		return escape_xml(toFormat.trim().replace(' ', '_'));
	}
	
	public static String escape_xml(String toEscape) {
		
		// & is replaced first so the later entities are not escaped twice; > and ' are left as
		// they are, e.g. a<b&c gives a&lt;b&amp;c.
		return toEscape.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
	
	/**
	 * Returns the text of the first child, with fixed marker strings for a missing node or child;
	 * an element as first child gives null.
	 */
	public static String get_value(Node n) {
			
		if (n==null)
			return "node_null_error";
		if (n.getFirstChild()==null)
			return "child_node_null_error";
		return n.getFirstChild().getNodeValue();
	}		
	
	public static String giveRandomUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Linear scan where the first match wins: a match needs the same identifier and either the
	 * same class or the class named by node. Returns the stored uuid, or "" when none matches.
	 */
	public static String checkDuplicate(String [] array, String node) {
		
		if (pinakasUUIDs.isEmpty())
			return "";
		
		for (int i1=0;i1<pinakasUUIDs.size(); i1++) {

			String [] temp =pinakasUUIDs.get(i1);
			if ((temp[0].equals(array[0])) && ((temp [1].equals(array[1]))||temp[1].equals(node))){
				return temp[2];
			}
		}
		return "";
	}
	
	/**
	 * P or E give crm, D or L give crmdig, F, CL or R give frbr, and anything else gives "", which
	 * writes tags like ":name".
	 */
	public static String find_namespace(String nodename) {
		String namespace="";
		
		if (nodename.charAt(0)=='P' || nodename.charAt(0)=='E')
			namespace="crm";
		else if (nodename.charAt(0)=='D' || nodename.charAt(0)=='L')
			    namespace="crmdig";
		else if (nodename.charAt(0)=='F' || nodename.startsWith("CL") || nodename.charAt(0)=='R')
			    namespace="frbr";
		return namespace;
	}


}
