package com.garnoto.personnellist;

import android.content.Context;

import com.garnoto.db.PersonnelDB;
import com.garnoto.personnel.Personnel;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Downloads the personnel list when constructed and, once it has arrived, replaces the stored list
 * with it; if the download fails, the stored list stays and failed() says so. The constructor does
 * blocking network I/O, so it is run on a worker thread.
 */
public class PersonnelInfoLoader {
	private PersonnelDB personnelDB;
	private boolean failed;

	public PersonnelInfoLoader(Context context) {
		personnelDB = new PersonnelDB(context);
		loadData("http://data-source.example/tech/new/jsoup/personnel_list.php");
	}

	private void loadData(String address) {
		try {
			Document doc = Jsoup.connect(address).timeout(10000)
					.get();
			personnelDB.dropTable();
			// Each "item" element must hold at least eight <a> tags, in order: sequence (an
			// integer), id, name, rank, branch, position, mail, url.
			Elements elements = doc.getElementsByClass("item");
			for (Element e : elements) {
				int sequnce = Integer.parseInt(e.getElementsByTag("a").get(0)
						.text());
				String id = e.getElementsByTag("a").get(1).text();
				String name = e.getElementsByTag("a").get(2).text();
				String rank = e.getElementsByTag("a").get(3).text();
				String branch = e.getElementsByTag("a").get(4).text();
				String position = e.getElementsByTag("a").get(5).text();
				String mail = e.getElementsByTag("a").get(6).text();
				String url = e.getElementsByTag("a").get(7).text();
				personnelDB.addPersonnel(new Personnel(sequnce, id, "1", name,
						rank, branch, position, mail, url));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			failed = true;
		} finally {
			// The database is closed in every case, so an instance cannot store anything after
			// construction.
			personnelDB.close();
		}
	}

	public boolean failed() {
		return failed;
	}
}
