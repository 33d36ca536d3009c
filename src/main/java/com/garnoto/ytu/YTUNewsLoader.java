/*
 * Downloads a news page when constructed, turns each item's link texts into news records and
 * stores them through the database helper, then closes it. Callers check failed() afterwards to
 * learn whether the download worked.
 */
package com.garnoto.ytu;

import android.content.Context;

import com.garnoto.db.YTUNewsDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YTUNewsLoader {
    
    /**
     * Opened in the constructor and closed in loadData's finally block, so it cannot be used once
     * construction ends.
     */
    private YTUNewsDB ytuNewsDB;
    private boolean failed;
    
    public YTUNewsLoader(Context context) {
        ytuNewsDB = new YTUNewsDB(context);
        // The query sends the latest cron value the database already holds.
        String url = "http://newsfeed.example/tech/new/jsoup/ytu_news.php?cnt=" + ytuNewsDB.getLatestCron(); 
        loadData(url);
    }
    
    private void loadData(String url) {
        try {
            Document doc = Jsoup.connect(url).timeout(10000).get();
            Elements elements = doc.getElementsByClass("item");
            for (Element element : elements) {
                // Link texts are read by position: 0 id, 2 date, 3 header, 4 detail, 5 link.
                String news_id = element.getElementsByTag("a").get(0).text();
                String category = element.getElementsByTag("a").get(1).text();
                String date = element.getElementsByTag("a").get(2).text();
                String header = element.getElementsByTag("a").get(3).text();
                String detail = element.getElementsByTag("a").get(4).text();
                String detail_link = element.getElementsByTag("a").get(5).text();
                ytuNewsDB.addNews(new YTUNews(Integer.parseInt(news_id), 
                                    news_id, header, detail, date, detail_link));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Set only on an IOException; other exceptions propagate out of the constructor.
            failed = true;
        } finally {
            ytuNewsDB.close();
        }
    }

    /** True when the news could not be downloaded; what was stored before stays. */
    public boolean failed() {
        return failed;
    }
}
