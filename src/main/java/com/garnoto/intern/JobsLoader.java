/*
 * Fetches job entries into JobsDB inside its constructor, on the calling thread. It sends the
 * latest stored counter as the cnt query parameter. It then reads the first eight anchors of each
 * "item" element by position into an Intern and stores it with addJob. The database is closed in
 * finally, also after a failed fetch.
 */
package com.garnoto.intern;

import android.content.Context;

import com.garnoto.db.JobsDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JobsLoader {
	
	private JobsDB jobsDB;

	public JobsLoader(Context context) {
		
		jobsDB = new JobsDB(context);
		
		// CHECK LAST INDEX
		
		
		loadData("http://app-server.example/tech/new/jsoup/jobs_news.php?cnt="+jobsDB.getLatestCron());
		
	}
	
	private void loadData(String url) {
		
		try {
			
			Document document = Jsoup.connect(url).timeout(10000).get();
			
			Elements elements = document.getElementsByClass("item");
			
			Intern intern;
			
			for(Element element : elements) {
				
				String cnt = element.getElementsByTag("a").get(0).text();
				String id = element.getElementsByTag("a").get(1).text();
				String name = element.getElementsByTag("a").get(2).text();
				String type = element.getElementsByTag("a").get(3).text();
				String detail = element.getElementsByTag("a").get(4).text();
				String pubdate = element.getElementsByTag("a").get(5).text();
				String size = element.getElementsByTag("a").get(6).text();
				String downloadUrl = element.getElementsByTag("a").get(7).text();

				// A non-numeric counter throws past the IOException handler, and the rows already
				// added stay stored.
				intern = new Intern(Integer.parseInt(cnt), id, name, type, detail, pubdate, size, downloadUrl);
				
				jobsDB.addJob(intern);
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			jobsDB.close();
			
		}
	}
}
