/*
 * Downloads new department news and stores them in DeptNewsDB, all within the constructor, so the
 * call blocks and DeptFragment runs it on a worker thread. The request carries the database's
 * getLatestCron value as the cnt parameter. Each element of class item is read by position as
 * seven links: cnt, id, owner, pubdate, header, content and url. An IOException sets failed, and
 * the database is closed in every case.
 */
package com.garnoto.department;

import android.content.Context;

import com.garnoto.db.DeptNewsDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DeptNewsLoader {

	private DeptNewsDB deptNewsDB;
	private boolean failed;
	public DeptNewsLoader(Context context) {
		this.deptNewsDB = new DeptNewsDB(context);
		loadData("http://news-server.example/tech/new/jsoup/dept_news.php?cnt="+deptNewsDB.getLatestCron());
	}

	private void loadData(String address) {

		String cnt,id,owner,pubdate,header,content,url;
		try {
			
			int timeout = 1000*10;
			Document doc = Jsoup.connect(address).timeout(timeout).get();
			Elements elements = doc.getElementsByClass("item");

			for (Element element : elements) {

				// An item with fewer than seven links, or a cnt that is not a number, throws past
				// the IOException catch; items stored before it stay stored.
				cnt = element.getElementsByTag("a").get(0).text();
				id = element.getElementsByTag("a").get(1).text();
				owner = element.getElementsByTag("a").get(2).text();
				pubdate = element.getElementsByTag("a").get(3).text();
				header = element.getElementsByTag("a").get(4).text();
				content = element.getElementsByTag("a").get(5).text();
				url = element.getElementsByTag("a").get(6).text();

				this.deptNewsDB.addNews(new DeptNews(Integer.parseInt(cnt), id, owner, pubdate, header, content, url));

			}
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}finally{
				this.deptNewsDB.close();
		}

	}

	/** True when the news could not be downloaded; what was stored before stays. */
	public boolean failed() {
		return failed;
	}
}
