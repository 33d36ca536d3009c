package com.garnoto.yemekhane;

import android.content.Context;

import com.garnoto.db.YemekDB;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YemekLoader {
    private YemekDB yemekDB;
    private boolean failed;
    
    public YemekLoader(Context c) {
    	yemekDB = new YemekDB(c);
        loadData("http://menu.example/tech/new/jsoup/yemekhane.php");
    }
    
    private void loadData(String url) {

        try {

            // Blocking network call with a 10 s (10000 ms) timeout. Only IOException is caught
            // below, and the finally block closes the database either way.
            Document document = Jsoup.connect(url).timeout(10000).get();
            // The stored rows are emptied only once the page has come, so a failed fetch keeps them.
            yemekDB.dropTable();
            Elements items = document.getElementsByClass("item");
                        
            for(Element item:items) {
                // Each item needs at least six anchors, and anchor 4 is never read. A shorter item is
                // skipped.
                if(item.getElementsByTag("a").size() < 6)
                	continue;
            	Yemek yemek = new Yemek();
                String time			= item.getElementsByTag("a").get(0).text();
                String launch10	  	= item.getElementsByTag("a").get(1).text();
                String launch20	  	= item.getElementsByTag("a").get(2).text();
                String dinner10		= item.getElementsByTag("a").get(3).text();
                String dinner20		= item.getElementsByTag("a").get(5).text();

				// Tarihi set et
                yemek.setTime(time);
                // Yemek listesine ansızın NULL string eklenmiş! Kaldırıyoruz.
				String[] items10 = (launch10 + "| | | ").split("\\|");
				// Each list is padded with three space parts, so a list of fewer than four parts
				// (even an empty one) still splits into four or more; a missing part holds a space.
				// In "a||c|d" the empty second part is kept and stored as a space.
				String[] items20 = (launch20 + "| | | ").split("\\|");
				String[] dinners10 = (dinner10 + "| | | ").split("\\|");
				String[] dinners20 = (dinner20 + "| | | ").split("\\|");

				//launch10 . yemek başlıyor...
				if(items10[0].length() == 0 || items10[0].equals("NULL") )
					yemek.setLaunch10(" ");
				else
					yemek.setLaunch10(items10[0]);

				if(items10[1].length() == 0 || items10[1].equals("NULL") )
					yemek.setLaunch11(" ");
				else
					yemek.setLaunch11(items10[1]);

				if(items10[2].length() == 0 || items10[2].equals("NULL") )
					yemek.setLaunch12(" ");
				else
					yemek.setLaunch12(items10[2]);

				// A missing fourth entry is stored as a space, the same as an empty or NULL one.
				if(items10.length==3)
					yemek.setLaunch13(" ");
				else if(items10[3].length() == 0 || items10[3].equals("NULL") )
					yemek.setLaunch13(" ");
				else
					yemek.setLaunch13(items10[3]);

				//launch20 . yemek başlıyor...
				if(items20[0].length() == 0 || items20[0].equals("NULL") )
					yemek.setLaunch20(" ");
				else
					yemek.setLaunch20(items20[0]);

				if(items20[1].length() == 0 || items20[1].equals("NULL") )
					yemek.setLaunch21(" ");
				else
					yemek.setLaunch21(items20[1]);

				if(items20[2].length() == 0 || items20[2].equals("NULL") )
					yemek.setLaunch22(" ");
				else
					yemek.setLaunch22(items20[2]);


				if(items20.length==3)
					yemek.setLaunch23(" ");
				else if(items20[3].length() == 0 || items20[3].equals("NULL") )
					yemek.setLaunch23(" ");
				else
					yemek.setLaunch23(items20[3]);

				//dinner10. yemek başlıyor...
				if(dinners10[0].length() == 0 || dinners10[0].equals("NULL") )
					yemek.setDinner10(" ");
				else
					yemek.setDinner10(dinners10[0]);


				if(dinners10[1].length() == 0 || dinners10[1].equals("NULL") )
					yemek.setDinner11(" ");
				else
					yemek.setDinner11(dinners10[1]);


				if(dinners10[2].length() == 0 || dinners10[2].equals("NULL") )
					yemek.setDinner12(" ");
				else
					yemek.setDinner12(dinners10[2]);

				if(dinners10.length <= 3)
					yemek.setDinner13(" ");
				else if(dinners10[3].length() == 0 || dinners10[3].equals("NULL") )
					yemek.setDinner13(" ");
				else
					yemek.setDinner13(dinners10[3]);

				//dinner20. yemek başlıyor...
				if(dinners20[0].length() == 0 || dinners20[0].equals("NULL") )
					yemek.setDinner20(" ");
				else
					yemek.setDinner20(dinners20[0]);


				if(dinners20[1].length() == 0 || dinners20[1].equals("NULL") )
					yemek.setDinner21(" ");
				else
					yemek.setDinner21(dinners20[1]);


				if(dinners20[2].length() == 0 || dinners20[2].equals("NULL") )
					yemek.setDinner22(" ");
				else
					yemek.setDinner22(dinners20[2]);

				if(dinners20.length == 3)
					yemek.setDinner23(" ");
				else if(dinners20[3].length() == 0 || dinners20[3].equals("NULL") )
					yemek.setDinner23(" ");
				else
					yemek.setDinner23(dinners20[3]);


                // Rows are inserted one item at a time, so items stored before a failure remain in
                // the table.
                yemekDB.addYemek(yemek);
            }

        } catch(IOException e) { e.printStackTrace(); failed = true; } finally { yemekDB.close(); }

    }

    /** True when the menu could not be downloaded; the stored menu stays. */
    public boolean failed() {
        return failed;
    }
}
