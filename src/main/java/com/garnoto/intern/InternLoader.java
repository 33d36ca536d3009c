/*
 * Pulls new intern entries from a web page into its own InternDB, doing all the work in the
 * constructor on the calling thread. The latest stored counter is sent as the cnt query parameter,
 * each element with class "item" is stored, and the database is closed in finally even when the
 * fetch fails.
 */
package com.garnoto.intern;

import android.content.Context;

import com.garnoto.db.InternDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InternLoader {

    private InternDB internDB;

    public InternLoader(Context context) {

        internDB = new InternDB(context);

        // CHECK LAST INDEX
        System.out.println("INTERDB CRON :::" + internDB.getLatestCron());

        loadData("http://app-server.example/tech/new/jsoup/intern_news.php?cnt=" + internDB.getLatestCron());
    }

    private void loadData(String url) {

        try {

            Document document = Jsoup.connect(url).timeout(10000).get();

            Elements elements = document.getElementsByClass("item");

            Intern intern;

            for (Element element : elements) {

                // Fields are read by position from the item's anchors: counter, id, name, type,
                // detail, date, size and download URL. An item with fewer than eight anchors
                // throws.
                String cnt = element.getElementsByTag("a").get(0).text();
                String id = element.getElementsByTag("a").get(1).text();
                String name = element.getElementsByTag("a").get(2).text();
                String type = element.getElementsByTag("a").get(3).text();
                String detail = element.getElementsByTag("a").get(4).text();
                String pubdate = element.getElementsByTag("a").get(5).text();
                String size = element.getElementsByTag("a").get(6).text();
                String downloadUrl = element.getElementsByTag("a").get(7).text();


                // Only IOException is caught, so a non-numeric counter stops the loop, and the
                // rows added before it stay stored.
                intern = new Intern(Integer.parseInt(cnt), id, name, type, detail, pubdate, size, downloadUrl);

                internDB.addIntern(intern);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            internDB.close();

        }

    }

}
