/*
 * Downloads news items as HTML and stores them through PersonnelNewsDB. All the work happens
 * inside the constructor, which blocks on the network and so must not run on the main thread. The
 * request carries either one staff member's id plus getLatestCron for that id, or only the overall
 * getLatestCron value. loadData reads each element of class "item" as seven anchors in a fixed
 * order and adds one PersonnelNews per item. Afterwards, failed() tells whether the download hit
 * an IOException.
 */
package com.garnoto.personnel;

import android.content.Context;

import com.garnoto.db.PersonnelNewsDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PersonnelNewsLoader {
	
	PersonnelNewsDB personnelNewsDB;
	private boolean failed;
	
	public PersonnelNewsLoader(Context context , String personnel_id){
		this.personnelNewsDB = new PersonnelNewsDB(context);
		loadData("http://cemobil-server.example/tech/new/jsoup/personnel_news_v2.php?id=" + personnel_id + "&cnt=" + personnelNewsDB.getLatestCron(personnel_id));
	}
	
	public PersonnelNewsLoader(Context context){
		this.personnelNewsDB = new PersonnelNewsDB(context);
		System.out.println("personnel news loader :::" + personnelNewsDB.getLatestCron());
		loadData("http://cemobil-server.example/tech/new/jsoup/personnel_news_v2.php?cnt=" + personnelNewsDB.getLatestCron());
	}
	
	private void loadData(String address){
		try {
			// Connecting and reading wait up to 10000 ms before the IOException path is taken.
			Document doc = Jsoup.connect(address).timeout(10000).get();
			Elements items = doc.getElementsByClass("item");
			String cnt, id, personnel_id, pubdate, title , content ,url;
			
			for (Element item : items) {
				// Anchor positions 0 to 6 hold cnt, id, personnel_id, pubdate, title, content and
				// url. cnt is parsed as an int, and only IOException is caught here.
				cnt = item.getElementsByTag("a").get(0).text();
				id = item.getElementsByTag("a").get(1).text();
				personnel_id = item.getElementsByTag("a").get(2).text();
				pubdate = item.getElementsByTag("a").get(3).text();
				title = item.getElementsByTag("a").get(4).text();
				content = item.getElementsByTag("a").get(5).text();
				url = item.getElementsByTag("a").get(6).text();
				personnelNewsDB.addNews(new PersonnelNews(personnel_id , Integer.parseInt(cnt) , id , title , content ,pubdate ,url));
			}
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		finally{
			// The database closes in every case, so a loader serves one download and is then
			// discarded.
			personnelNewsDB.close();
		}
		
	}
	
	/** True when the news could not be downloaded; what was stored before stays. */
	public boolean failed(){
		return failed;
	}
	
}
