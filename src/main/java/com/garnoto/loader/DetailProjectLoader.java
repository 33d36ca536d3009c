/*
 * Downloads one project page and turns each row of its first table of class tablestyle into a
 * ProjectItem, built from the own text of the row's first two cells. The constructor does the
 * fetch, so the list is already filled when getProjectItems is called.
 */
package com.garnoto.loader;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailProjectLoader {

	private ArrayList<ProjectItem> projectItems;     // Projelerin item degerlerini tutacak liste.
	private String projectURL;
	
	public DetailProjectLoader(String projectURL){
		this.projectURL = projectURL;
		projectItems = new ArrayList<ProjectItem>();
		connector();
	}
	
	private void connector(){
		
		try {
			Document doc = Jsoup.connect(projectURL).timeout(10*1000).get();
			Elements table = doc.select("table[class=tablestyle]").first().getElementsByTag("tr");
			
			for (Element element : table) {
				projectItems.add(new ProjectItem(element.child(0).ownText(), element.child(1).ownText()));
			}
			
		} catch (IOException e) {
			// On a download failure only the stack trace is printed and the list stays empty.
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<ProjectItem> getProjectItems(){
		return projectItems;
	}
	
}
