/*
 * Runs a project search on the department site and collects every result row as a Project. The
 * constructor does all the work: it URL-encodes the filter values, fetches the first result page
 * and parses its table. It then reads the pagination list to fetch and parse further pages with
 * the same filters. getProjects returns what was gathered, and failed reports whether a download
 * threw an IOException.
 */
package com.garnoto.loader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProjectLoader {
	
	private ArrayList<Project> projects;  // Projelerin tutulacagi liste.
	/**
	 * Set only when a download throws IOException; an encoding error leaves it false.
	 */
	private boolean failed;
	private String p_name;                  // Projenin adini tutar.
	private String p_type;              // Projenin tipini tutar.
	private String p_instructor;               // Projenin danismanini tutar.
	private String p_time;       // Projenin akademik yilini tutar.
	
	public ProjectLoader(String p_name, String p_type, String p_instructor, String p_time){
		this.p_instructor = p_instructor;
		this.p_type = p_type;
		this.p_time = p_time;
		this.p_name = p_name;
		projects = new ArrayList<Project>();
		connecttor();
	}
	
	private void connecttor(){

		
		try {
			// Encoding is done in place, so the fields keep the encoded text that the later page
			// URLs reuse; p_type is inserted as given.
			p_name = URLEncoder.encode(p_name, "UTF-8");
			p_instructor = URLEncoder.encode(p_instructor , "UTF-8");
			p_time = URLEncoder.encode(p_time, "UTF-8");
			String url = "https://www.ce.yildiz.edu.tr/project?ProjectSearch%5Btitle%5D="+p_name+"&ProjectSearch%5Btype%5D="+p_type+"&ProjectSearch%5Bdiskdate%5D="+p_time+
							"&ProjectSearch%5Bsupervisor%5D="+p_instructor+"&yt0=G%C3%B6nder";
			Document doc = Jsoup.connect(url).timeout(10*1000).get();
			Elements table = doc.select("table[class=tablestyle]").first().getElementsByTag("tr");   // Buradan gerçek veriyi ayıklıyoruz.
			
			// These locals shadow the fields of the same names, which is why the paging URL
			// reaches the filters through this.; p_name is not shadowed and so is read from the
			// encoded field.
			String projectname, p_instructor, p_type, p_time, projectUrl;
			
			// Row 0 is skipped; each later row gives the name and link from the anchor in cell 0,
			// the instructor from cell 1, the academic year from cell 2 and the type from cell 3.
			for (int i = 1; i < table.size(); i++) {
				Element tableRow = table.get(i);
				projectname =  tableRow.getElementsByTag("td").get(0).getElementsByTag("a").first().ownText();
				p_instructor = tableRow.getElementsByTag("td").get(1).ownText();
				p_type = tableRow.getElementsByTag("td").get(3).ownText();
				p_time = tableRow.getElementsByTag("td").get(2).ownText();
				// abs:href makes jsoup resolve the link against the page's address, yielding an
				// absolute URL.
				projectUrl = tableRow.getElementsByTag("td").get(0).getElementsByTag("a").first().attr("abs:href");
				
				projects.add(new Project(projectname, p_instructor, p_type, p_time, projectUrl));
			}
			
			Elements pagination = doc.select("div.pagination").first().getElementsByTag("li");
			
			if(pagination.size() != 0){ 
				// Pages 2 through the entry count minus four are fetched, e.g. eight entries give
				// pages 2, 3 and 4; with five or fewer entries the loop does not run.
				for (int i = 2; i <= pagination.size()-4; i++) {
					Document doc1 = Jsoup.connect("http://www.ce.yildiz.edu.tr/project/"+i+"?ProjectSearch%5Btitle%5D="+p_name+"&ProjectSearch%5Btype%5D="+this.p_type+"&ProjectSearch%5Bdiskdate%5D="+this.p_time+
							"&ProjectSearch%5Bsupervisor%5D="+this.p_instructor+"&yt0=G%C3%B6nder").timeout(10*1000).get();
					Elements table1 = doc1.select("table[class=tablestyle]").first().getElementsByTag("tr");
					for (int j = 1; j < table1.size(); j++) {
						Element tableRow = table1.get(j);
						projectname =  tableRow.getElementsByTag("td").get(0).getElementsByTag("a").first().ownText();
						p_instructor = tableRow.getElementsByTag("td").get(1).ownText();
						p_type = tableRow.getElementsByTag("td").get(3).ownText();
						p_time = tableRow.getElementsByTag("td").get(2).ownText();
						projectUrl = tableRow.getElementsByTag("td").get(0).getElementsByTag("a").first().attr("abs:href");
						
						projects.add(new Project(projectname, p_instructor, p_type, p_time, projectUrl));
					}
				}
			}
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		
		
	}
	
	public ArrayList<Project> getProjects(){
		return projects;
	}

	/** True when a page could not be downloaded; the list then holds only what came before. */
	public boolean failed(){
		return failed;
	}

}
