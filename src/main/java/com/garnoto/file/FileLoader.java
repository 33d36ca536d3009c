package com.garnoto.file;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//Personel Dosya linklerini indirir
public class FileLoader {
	/**
	 * The constructor does the network fetch synchronously, so a FileLoader must be created off
	 * the main thread.
	 */
	private String url;
	private ArrayList<UniversalFile> universalFiles;
	private boolean failed;
	public FileLoader(String url){
		this.url = url;
		universalFiles = new ArrayList<UniversalFile>();
		loader();	
		
	}
	//Linklerini indiren ve dosya listesini oluşturan fonksiyon 
	private void loader(){		
		try {			
			// Uses a 10 second timeout. A page without a div.icons element, such as an error or
			// login page, fails as a network error does: the list stays empty and failed() is true.
			Element main = Jsoup.connect(url)
					.timeout(10 * 1000)
					.get().select("div.icons").first();
			if (main == null)
				throw new IOException("No file list at " + url);
			Elements folderElements = main.getElementsByClass("foldericon");
			for (Element e : folderElements) {
				Element temp = e.getElementsByTag("a").first();
				String fileURL = temp.attr("abs:href"), containFile, fileName, type;
				
				String tempTitle = e.attr("title");
				// A title such as "<b>Klasör:</b> Ders<br><b>Dosya Sayısı:</b> 3" becomes
				// "Ders;;3", giving the name "Ders" and the count "3". At least two parts are
				// required.
				tempTitle=tempTitle.replace("<b>Klasör:</b> ", "");	
				tempTitle=tempTitle.replace("<br><b>", ";;");		
				tempTitle=tempTitle.replace("Dosya Sayısı:</b> ", "");
				String[] tokens = tempTitle.split(";;");
				
				containFile = tokens[1];
				fileName = tokens[0];
				type = "folder";
				universalFiles.add(new UniversalFile(fileName, type, fileURL, containFile));
			}
			Elements fileElements = main.getElementsByClass("fileicon");
			for (Element e : fileElements) {
				Element temp = e.getElementsByTag("a").first();
				String fileURL = temp.attr("abs:href"), intro, fileName, fileSize,type;
				String tempTitle = e.attr("title");
				// File titles become name;;type;;size, optionally followed by ;;description. The
				// type from the page is not used.
				tempTitle=tempTitle.replace("<b>Dosya:</b> ", "");	
				tempTitle=tempTitle.replace("<br><b>", ";;");	
				tempTitle=tempTitle.replace("Dosya Tipi:</b> ", "");
				tempTitle=tempTitle.replace("Dosya Boyutu:</b> ", "");
				tempTitle=tempTitle.replace("Açıklama:</b> ", "");
				String[] tokens = tempTitle.split(";;");
				
				fileName = tokens[0];
				fileSize = tokens[2];
				
				if(tokens.length > 3)
					intro = tokens[3];
				else
					intro="Açıklama bulunmamaktadır.";
				type="file";
				// The first match wins, and contains() looks anywhere in the name, so each longer
				// extension is tested before the shorter one it contains. The type stays "file"
				// when nothing matches.
				if(fileName.contains(".pdf"))
					type="pdf";
				else if(fileName.contains(".rar"))
					type="rar";
				else if(fileName.contains(".exe"))
					type="exe";
				else if(fileName.contains(".pptx"))
					type="pptx";
				else if(fileName.contains(".ppt"))
					type="ppt";
				else if(fileName.contains(".docx"))
					type="docx";
				else if(fileName.contains(".doc"))
					type="doc";
				else if(fileName.contains(".xlsx"))
					type="xlsx";
				else if(fileName.contains(".xls"))
					type="xls";
				else if(fileName.contains(".txt"))
					type="txt";
				else if(fileName.contains(".zip"))
					type="zip";
				else if(fileName.contains(".odt"))
					type="odt";
				else if(fileName.contains(".jpg"))
					type="jpg";
				else if(fileName.contains(".jpg"))
					type="jpg";
				else if(fileName.contains(".png"))
					type="png";
				universalFiles.add(new UniversalFile(fileName, type, fileURL,
						intro, fileSize));
			}
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}		
		

	}
	public ArrayList<UniversalFile> getUniversalFiles(){
		return this.universalFiles;
	}
	public boolean failed(){
		return this.failed;
	}

}
