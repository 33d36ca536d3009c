/*
 * Robolectric tests for the project search flow. A search form of four text rows (name, type,
 * term, advisor) opens a results screen with those values as string extras, and the type text is
 * first turned into a code. Results rows open a detail screen with the project's page address, and
 * the detail screen lists label and value rows. Refreshes are checked both online and offline.
 */
package com.garnoto.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnoto.AppTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import edu.pelratro.cemobil.R;

public class ProjectTest extends AppTestSupport {

	/**
	 * The page address of the first result row; the detail test opens the same page directly.
	 */
	private static final String URL = "https://www.ce.yildiz.edu.tr/project/view/101";

	private static List<View> searchRows(ProjectMainActivity search) {
		return rows((ListView) search.findViewById(R.id.project_search_list_view));
	}

	/** Fills the four fields (name, type, term, advisor) and taps search. */
	private static void search(ProjectMainActivity search, String... fields) throws Exception {
		List<View> rows = searchRows(search);
		// Expects at least four fields, one per search row, or it throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 4; i++)
			((EditText) rows.get(i).findViewById(R.id.project_search_edittext)).setText(fields[i]);
		click(search, R.id.project_search_button_layout);
	}

	private static ProjectItemActivity results(String name, String type, String time, String advisor) throws Exception {
		ProjectItemActivity results = launch(new Intent(app(), ProjectItemActivity.class).putExtra("name", name)
				.putExtra("type", type).putExtra("time", time).putExtra("advisor", advisor));
		settle();
		return results;
	}

	private static void lastRowOnly(ProjectMainActivity search) {
		ListView list = (ListView) search.findViewById(R.id.project_search_list_view);
		// Selecting index 3 and laying the list out only 80 pixels high leaves the last of the
		// four rows on screen.
		list.setSelection(3);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 80);
	}

	/**
	 * Extras are read in the order search fills them: name, type, time, advisor.
	 */
	private static List<String> extras(Intent results) {
		return Arrays.asList(results.getStringExtra("name"), results.getStringExtra("type"),
				results.getStringExtra("time"), results.getStringExtra("advisor"));
	}

	@Test
	public void searchOpensTheResultsWithTheFourFieldsAndResetEmptiesThem() throws Exception {
		ProjectMainActivity search = launch(ProjectMainActivity.class);
		search(search, "Proje", "Bitirme", "2013", "KAYA");
		Intent results = nextStarted(search);
		assertEquals(ProjectItemActivity.class.getName(), results.getComponent().getClassName());
		// The type text "Bitirme" is sent as "1" while the other fields pass through unchanged.
		assertEquals(Arrays.asList("Proje", "1", "2013", "KAYA"), extras(results));

		// The keyboard or a scroll leaves only the last row on screen: every row is still read and reset.
		lastRowOnly(search);
		click(search, R.id.project_search_button_layout);
		assertEquals(Arrays.asList("Proje", "1", "2013", "KAYA"), extras(nextStarted(search)));
		lastRowOnly(search);
		click(search, R.id.project_intro_reflesh_button);
		for (View row : searchRows(search))
			assertEquals("", text(row, R.id.project_search_edittext));

		search(search, "", "Ara", "", "");
		assertEquals("0", nextStarted(search).getStringExtra("type"));
		search(search, "", "İkisi", "", "");
		// "İkisi" maps to the "any type" code, so with all other fields empty no parameter is left
		// and the search is refused.
		assertEquals("En az bir parametre girmelisiniz.", toast());
		offline();
		search(search, "Proje", "", "", "");
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void searchMapsTheTypeTextToAraBitirmeOrAny() throws Exception {
		ProjectMainActivity search = launch(ProjectMainActivity.class);
		// Each pair is the type text entered and the code expected: the upper-case forms still map
		// to "0" and "1", and any other text, including empty, gives "-1".
		String[][] cases = { { "ARA", "0" }, { "BITIRME", "1" }, { "İkisi", "-1" }, { "Staj", "-1" }, { "", "-1" } };
		for (String[] c : cases) {
			search(search, "Proje", c[0], "", "");
			// The typed text is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], nextStarted(search).getStringExtra("type"));
		}
	}

	@Test
	public void resultsListEveryPageWithNameAdvisorAndTypeAndTheirRowButtonsWork() throws Exception {
		// Type "-1" and empty fields ask for every project; the 11 rows cover every result page.
		ProjectItemActivity results = results("", "-1", "", "");
		ListView list = (ListView) results.findViewById(R.id.project_item_list_view);
		assertEquals(11, list.getAdapter().getCount());
		List<View> rows = rows(list);
		assertEquals(Arrays.asList("Proje 1", "Doç. Dr. Ayşe KAYA", "B"), Arrays.asList(
				text(rows.get(0), R.id.project_item_name_text), text(rows.get(0), R.id.project_item_advisor_name_text),
				text(rows.get(0), R.id.project_type_text)));
		assertEquals("A", text(rows.get(1), R.id.project_type_text));

		// A long click shows the row's detail and share buttons before they are clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, rows.get(0), 0, 0);
		rows.get(0).findViewById(R.id.project_detail_button_layout).performClick();
		Intent detail = nextStarted(results);
		assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(URL, detail.getStringExtra("url"));
		assertFacebookPost(rows.get(0).findViewById(R.id.project_facebook_button_layout), URL, "Projeyi paylaşmaktan vazgeçtiniz.");

		click(results, R.id.project_item_reflesh_button);
		// A refresh reloads the same 11 rows rather than adding to them.
		assertEquals(11, list.getAdapter().getCount());
		offline();
		click(results, R.id.project_item_reflesh_button);
		// These screens use a toast without the leading "Lütfen" of the other offline messages.
		assertEquals("İnternet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void detailListsTheLabelAndValueRowsOfTheProjectsPage() throws Exception {
		ProjectDetailActivity detail = launch(new Intent(app(), ProjectDetailActivity.class).putExtra("url", URL));
		settle();
		ListView list = (ListView) detail.findViewById(R.id.project_item_listView);
		List<View> rows = rows(list);
		assertEquals("Proje Adı", text(rows.get(0), R.id.project_item_tag_text));
		assertEquals("Proje 1", text(rows.get(0), R.id.project_item_content_text));
		// Row 3 holds the advisor's value.
		assertEquals("Doç. Dr. Ayşe KAYA", text(rows.get(3), R.id.project_item_content_text));

		click(detail, R.id.project_reflesh_button);
		assertEquals(5, list.getAdapter().getCount());
		offline();
		click(detail, R.id.project_reflesh_button);
		assertEquals("İnternet bağlantınızı kontrol ediniz.", toast());
	}
}
